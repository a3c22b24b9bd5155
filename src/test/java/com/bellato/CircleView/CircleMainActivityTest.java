/*
 * Runs CircleMainActivity under Robolectric with TestSupport's server: the welcome dialog and
 * tutorial, searches by list, area and flight and the key each one sends, the subscription offer
 * when the app is live, the timed Update, and sharing a screenshot. Most tests start through
 * firstStart, which picks an item in the first-run dialog, and then search with
 * TestSupport.circleSearch. The helpers read the activity's endpoint, stationsList and viewpager
 * fields and the saved preferences to see what was sent and shown. Constants.ISAPPLIVE is static
 * and one test sets it, so tearDown puts it back.
 */
package com.bellato.CircleView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.Database.DatabaseHandler;
import com.bellato.R;
import com.bellato.TestSupport;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-run tutorial, search, refresh and share from the circle view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CircleMainActivityTest {

    /**
     * The running application, whose getters show the state the activity has set.
     */
    private MyApplication globals;
    private PreferenceManager prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
        // Reads the preferences the activity saves, such as the last search and its key prefix.
        prefs = new PreferenceManager(globals);
    }

    @After
    public void tearDown() {
        // ISAPPLIVE is a static flag shared by every test in the process; leaving it true would
        // put later tests behind the subscription offer.
        Constants.ISAPPLIVE = false;
    }

    /** The texts shown in the window, tooltips included. */
    static List<String> texts(View v, List<String> out) {
        // Only shown views with text count, so hidden tutorial slides are not matched; newlines
        // become spaces so a phrase wrapped over lines still matches.
        if (v instanceof TextView && ((TextView) v).length() > 0 && v.isShown()) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            // Walks the whole view tree depth first, in child order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    static boolean shows(CircleMainActivity a, String text) {
        // Searches every text under the window's decor view and matches on substrings, so "Hour
        // Hand" also finds a longer text that contains it.
        for (String t : texts(a.getWindow().getDecorView(), new ArrayList<>())) {
            if (t.contains(text)) return true;
        }
        return false;
    }

    /** Starts the circle view on its first run and picks the welcome dialog's item. */
    static CircleMainActivity firstStart(String item) {
        // setup() runs the whole start, which on a first run shows the welcome dialog whose items
        // the tutorial test checks.
        CircleMainActivity a = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = welcome.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(item)) {
                // Clicking through the list view's shadow picks the item as a tap would, and
                // waitFor with a condition that is already true serves here and elsewhere as a
                // pause after an action.
                shadowOf(items).performItemClick(i);
                TestSupport.waitFor(() -> true);
                return a;
            }
        }
        // An item name the dialog does not offer fails the test instead of returning a
        // half-started activity.
        throw new AssertionError("no item " + item);
    }

    /** The search key the app sent to the server. */
    static String sentKey(CircleMainActivity a) throws Exception {
        // Takes the text after "&key=" up to the next "&" and URL-decodes it, so "&key=%3AL+KORD&"
        // yields ":L KORD"; another "&" must follow the key, or substring throws.
        String q = a.endpoint.substring(a.endpoint.indexOf("&key=") + 5);
        return URLDecoder.decode(q.substring(0, q.indexOf('&')), "UTF-8");
    }

    static List<String> pages(CircleMainActivity a) {
        List<String> icaos = new ArrayList<>();
        // One entry per pager page, read from the same positions in stationsList, so pages and the
        // station list must line up.
        for (int i = 0; i < a.viewpager.getAdapter().getCount(); i++) {
            icaos.add(a.stationsList.get(i).getIcao().toUpperCase());
        }
        return icaos;
    }

    @Test
    public void firstRunTutorialStepsThroughSlidesAndExits() {
        CircleMainActivity a = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        // On a first run the welcome dialog is showing, with these three items in this order.
        assertTrue(welcome.isShowing());
        ListView items = welcome.getListView();
        assertEquals("Start Tutorial", items.getAdapter().getItem(0).toString());
        assertEquals("Load Demo Flight", items.getAdapter().getItem(1).toString());
        assertEquals("Load Weather", items.getAdapter().getItem(2).toString());

        // Start Tutorial loads the demo flight and sets demo mode 1, the first slide.
        shadowOf(items).performItemClick(0);
        TestSupport.waitFor(() -> globals.getDemomode() == 1 && shows(a, "A Quick Tutorial."));
        assertTrue(shows(a, "KORD GIJ KCLE has been loaded."));
        assertEquals(View.VISIBLE, a.findViewById(R.id.nextTutorial).getVisibility());

        // Next moves to demo mode 2 and removes slide 1's text.
        a.findViewById(R.id.nextTutorial).performClick();
        TestSupport.waitFor(() -> shows(a, "This is a 24 Hour clock."));
        assertEquals(2, globals.getDemomode());
        assertTrue(shows(a, "Hour Hand"));
        assertFalse(shows(a, "A Quick Tutorial."));

        // Exit sets demo mode back to 0, hides both tutorial buttons, brings back the top bar and
        // clears the run-tutorial flag.
        a.findViewById(R.id.exitTutorial).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(0, globals.getDemomode());
        assertFalse(shows(a, "24 Hour clock"));
        assertEquals(View.GONE, a.findViewById(R.id.nextTutorial).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.exitTutorial).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.topBarContent).getVisibility());
        assertFalse(globals.isRunTutorial());
    }

    @Test
    public void listSearchShowsOneClockPageEachAndSavesIt() throws Exception {
        // Load Weather opens the add-station popup instead of the tutorial.
        CircleMainActivity a = firstStart("Load Weather");
        assertEquals(View.VISIBLE, a.findViewById(R.id.addStationPopUp).getVisibility());

        // A list search typed in lower case: the pages come back upper-cased, one per station in
        // the order typed, and the popup closes.
        TestSupport.circleSearch(a, R.id.locationAddAiport, "kord kmdw");

        assertEquals(List.of("KORD", "KMDW"), pages(a));
        assertEquals(View.GONE, a.findViewById(R.id.addStationPopUp).getVisibility());
        ClockView clock = a.viewpager.getChildAt(0).findViewById(R.id.clockView);
        assertNotNull(clock);
        View etd = a.viewpager.getChildAt(0).findViewById(R.id.seekbarText), dots = a.findViewById(R.id.indicator);
        int[] e = new int[2], d = new int[2];
        etd.getLocationOnScreen(e);
        dots.getLocationOnScreen(d);
        assertTrue(dots.isShown() && etd.isShown() && e[1] + etd.getHeight() <= d[1]);   // the page dots leave the ETD text clear
        // The search is saved as ":L " plus its idents, its key prefix as "LIST ", and one history
        // row named from the prefix and the idents.
        assertEquals(":L KORD KMDW", prefs.getPrefString(Constants.LASTSEARCH, ""));
        assertEquals("LIST ", prefs.getPrefString(Constants.KEYINITIAL, ""));
        JSONArray history = new DatabaseHandler(a).getTableDATA("history");
        assertEquals(1, history.length());
        assertEquals("LIST KORD KMDW", history.getJSONObject(0).getString("name"));
        Colors colors = Colors.getInstance(a);                                        // connected: no "no connection" look
        assertTrue(colors.CURRENT_BACKGROUND != colors.BACKGROUND_NO_CONNECTION);
    }

    @Test
    public void searchKeyRules() throws Exception {
        CircleMainActivity a = firstStart("Load Weather");

        // fewer than 3 characters: refused silently, nothing is sent
        Dialog before = ShadowDialog.getLatestDialog();
        // Two characters are under the three-character minimum, so the endpoint stays empty and no
        // new dialog appears.
        TestSupport.circleSearch(a, R.id.locationAddAiport, "KO");
        assertEquals("", a.endpoint);
        assertSame(before, ShadowDialog.getLatestDialog());

        // a flight needs a departure and a destination
        TestSupport.circleSearch(a, R.id.flightAddAiport, "KORD");
        // A flight with a single station is refused with this alert, and nothing is sent.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("A departure and destination are required for a flight.",
                ((TextView) alert.findViewById(R.id.textViewtext)).getText().toString());
        assertEquals("", a.endpoint);

        // an area without a radius gets 75 nm
        TestSupport.circleSearch(a, R.id.areaAddAiport, "KORD");
        // An area with no radius is sent with 75; the pages are the stations the test server
        // returns for it.
        assertEquals(":R KORD 75", sentKey(a));
        assertEquals(List.of("KORD", "KMDW", "KRFD", "KMKE", "KSBN"), pages(a));
        assertEquals("AREA ", prefs.getPrefString(Constants.KEYINITIAL, ""));

        // an area with a radius keeps it
        TestSupport.circleSearch(a, R.id.areaAddAiport, "KIND 100");
        assertEquals(":R KIND 100", sentKey(a));

        // a free list search keeps the first 5 stations
        assertTrue(globals.checkFree());
        // Seven stations on the free plan: only the first five are sent, trim allows for spacing
        // at the end, and the saved last search equals the sent key exactly.
        TestSupport.circleSearch(a, R.id.locationAddAiport, "KORD KMDW KRFD KMKE KSBN KIND KLAF");
        assertEquals(":L KORD KMDW KRFD KMKE KSBN", sentKey(a).trim());
        assertEquals(sentKey(a), prefs.getPrefString(Constants.LASTSEARCH, ""));   // what Update re-sends
        assertEquals(5, pages(a).size());

        // a flight with two stations goes out with :D
        TestSupport.circleSearch(a, R.id.flightAddAiport, "KORD GIJ KCLE");
        // A flight key starts with ":D", and the fix GIJ between the airports stays in it.
        assertEquals(":D KORD GIJ KCLE", sentKey(a));
        assertEquals("FLIGHT ", prefs.getPrefString(Constants.KEYINITIAL, ""));
    }

    @Test
    public void areaAndFlightNeedTheSubscriptionWhenLive() {
        // With the app live and no subscription, the area and flight buttons lose their images,
        // and tapping them offers a subscription instead of searching.
        Constants.ISAPPLIVE = true;
        CircleMainActivity a = firstStart("Load Weather");
        assertEquals(View.GONE, a.findViewById(R.id.areaAddAiportImage).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.flightAddAiportImage).getVisibility());

        ((EditText) a.findViewById(R.id.editTextAddAirport)).setText("KORD");
        a.findViewById(R.id.areaAddAiport).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Do you Want to subscibe",
                ((TextView) offer.findViewById(R.id.textViewtext)).getText().toString());
        // Declining the offer leaves nothing sent and the area image still hidden.
        offer.findViewById(R.id.button_no).performClick(); // "No"
        TestSupport.waitFor(() -> true);
        assertEquals("", a.endpoint);
        assertEquals(View.GONE, a.findViewById(R.id.areaAddAiportImage).getVisibility());

        // The flight button makes the same offer, and again nothing is sent.
        a.findViewById(R.id.flightAddAiport).performClick();
        assertEquals("Do you Want to subscibe", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.textViewtext)).getText().toString());
        assertEquals("", a.endpoint);
    }

    @Test
    public void updateRerunsTheLastSearchAfterThreeMinutes() throws Exception {
        CircleMainActivity a = firstStart("Load Weather");
        TestSupport.circleSearch(a, R.id.locationAddAiport, "KORD KMDW");

        // Right after a search, Update is refused with a toast, and the endpoint is still the
        // search's own "get10andriod" request.
        a.findViewById(R.id.update).performClick();
        assertEquals("Try again in a minute or two", ShadowToast.getTextOfLatestToast());
        assertTrue(a.endpoint.startsWith("wx24api/get10andriod"));

        // Moving the last update 200 s back, past three minutes, lets Update run: the loader
        // shows, then hides once the reply is in.
        globals.setLastUpdate((int) globals.getNow() - 200);
        a.findViewById(R.id.update).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loaderView).getVisibility());
        TestSupport.waitFor(() -> a.findViewById(R.id.loaderView).getVisibility() != View.VISIBLE);
        // Update re-sends the saved last search through "get10?", resets the last-update time to
        // about now, shows "Update: 0" and keeps the same pages.
        assertTrue(a.endpoint.startsWith("wx24api/get10?"));
        assertEquals(":L KORD KMDW", sentKey(a));
        assertTrue(globals.getNow() - globals.getLastUpdate() < 60);
        assertEquals("Update: 0", ((TextView) a.findViewById(R.id.update)).getText().toString());
        assertEquals(List.of("KORD", "KMDW"), pages(a));
    }

    @Test
    public void shareSendsTheScreenshotThroughTheFileProvider() throws Exception {
        CircleMainActivity a = firstStart("Load Weather");
        TestSupport.circleSearch(a, R.id.locationAddAiport, "KORD KMDW");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = "com.example.share.Share";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), target);

        a.findViewById(R.id.share).performClick();

        // Share writes the screenshot to screenshot.png in the app's files directory before it
        // starts the chooser.
        File shot = new File(a.getFilesDir(), "screenshot.png");
        assertTrue(shot.length() > 0);
        try (FileInputStream in = new FileInputStream(shot)) {
            assertEquals(0x89, in.read()); // PNG, as its name and type say
            assertEquals('P', in.read());
        }
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the file as a content URI from the
        // app's file provider and a text naming the page's station and its name, followed by the
        // server's base URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.bellato.fileprovider/files/screenshot.png", uri.toString());
        assertEquals("Weather for:  KORD  Chicago O'Hare Intl\n" + TestSupport.server().baseUrl(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        // a station picked in the bar view that the circle view did not show gets the last page
        TestSupport.circleSearch(a, R.id.flightAddAiport, "KORD GIJ KCLE");
        // Walks the flight's extra stations from last to first and keeps the first one whose ident
        // has no clock page.
        String extra = null;
        for (int i = globals.getStationsExtra().size() - 1; i >= 0 && extra == null; i--) {
            String icao = globals.getStationsExtra().get(i).getIcao().toUpperCase();
            extra = pages(a).contains(icao) ? null : icao;
        }
        a.findViewById(R.id.barview).performClick();
        // Feeds back a result as if that station's name had been picked in the bar view, and its
        // ident becomes the last page.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", extra));
        assertEquals(extra, pages(a).get(pages(a).size() - 1));
        TestSupport.waitFor(() -> true);
        a.findViewById(R.id.share).performClick();
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text now names the picked station.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Weather for:  " + extra + "  "));
    }

    @Test
    public void startsWithoutPagesTakeTogglesKeepTheLaunchedPopupAndStopTheClock() {
        CircleMainActivity a = firstStart("Load Weather");
        // With no station page yet, the offset and colour buttons still work: offset switches to
        // Zulu and the forecast model to 1.
        a.findViewById(R.id.offsetText).performClick();           // no station page yet
        assertEquals("Zulu", ((TextView) a.findViewById(R.id.offsetText)).getText().toString());
        a.findViewById(R.id.colortype).performClick();
        assertEquals(1, globals.getForecastModel());

        globals.setLaunched(true);                                // a start that opens the add-station popup
        // A second activity built after setLaunched(true) opens with the add-station popup
        // visible.
        ActivityController<CircleMainActivity> launched = Robolectric.buildActivity(CircleMainActivity.class).setup();
        assertEquals(View.VISIBLE, launched.get().findViewById(R.id.addStationPopUp).getVisibility());

        TextView zulu = launched.get().findViewById(R.id.zuluText);
        launched.pause().stop().destroy();
        // After destroy, the Zulu text is cleared and the main looper is run for 3 s; a clock
        // still ticking would write the time back.
        zulu.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", zulu.getText().toString());              // the clock stopped with it
    }
}
