package com.bellato.BarViewPackage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellato.AddStationsPackage.AddStations;
import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.CircleView.PersonalMinimums;
import com.bellato.Models.Airmet;
import com.bellato.Models.AirmetSegment;
import com.bellato.Models.Stations;
import com.bellato.Models.TAFSegment;
import com.bellato.R;
import com.bellato.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bar view of a route search, its rows, gestures and controls, and initStations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BarViewActivityTest {

    /**
     * The shared application instance; the activities keep their state here, so the tests read
     * their results from it.
     */
    private MyApplication globals;

    @Before
    public void setUp() throws Exception {
        // Called before any activity is built, since every search below goes to this server.
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** A flight search from the circle view's add-station popup, then its Bar button. */
    private BarViewActivity barAfterCircleSearch(String route) {
        // setup() takes the activity through create, start and resume, so the popup's views are
        // ready to use.
        CircleMainActivity circle = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        TestSupport.circleSearch(circle, R.id.flightAddAiport, route);
        return openBar(circle);
    }

    /**
     * A flight search with a user point (NAME*lng*lat): the circle popup keeps only ICAO letters
     * and digits, so the app takes such a route from Find Wx (AddStations), which opens the
     * circle view.
     */
    private BarViewActivity barAfterFindWxFlight(String route) {
        AddStations add = Robolectric.buildActivity(AddStations.class).setup().get();
        add.findViewById(R.id.flightLayout).performClick();
        ((EditText) add.findViewById(R.id.stationEditText)).setText(route);
        add.findViewById(R.id.enterStation).performClick();
        // The intent for the circle view only exists once AddStations has taken the route and is
        // finishing.
        TestSupport.waitFor(add::isFinishing);
        Intent toCircle = shadowOf(add).getNextStartedActivity();
        CircleMainActivity circle = Robolectric.buildActivity(CircleMainActivity.class, toCircle).setup().get();
        // The condition already holds, so this only runs the waiting step itself, letting the
        // circle view's load finish before Bar is pressed.
        TestSupport.waitFor(() -> true);
        return openBar(circle);
    }

    private BarViewActivity openBar(CircleMainActivity circle) {
        circle.findViewById(R.id.barview).performClick();
        Intent intent = shadowOf(circle).getNextStartedActivity();
        // Check where the Bar button leads before building that screen from the intent, because
        // the intent carries the route extras.
        assertEquals(BarViewActivity.class.getName(), intent.getComponent().getClassName());
        BarViewActivity bar = Robolectric.buildActivity(BarViewActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return bar;
    }

    private static List<Stations> stations(BarViewActivity bar) {
        // tempStations is the adapter's filtered list, and row i of the list shows element i.
        return ((BarViewAdapter) ((RecyclerView) bar.findViewById(R.id.barRecyclerView)).getAdapter()).tempStations;
    }

    private static List<String> rows(BarViewActivity bar) {
        List<String> rows = new ArrayList<>();
        for (Stations s : stations(bar)) {
            // Upper-cased so the comparison doesn't depend on the case in which a station was
            // stored.
            rows.add(s.getIcao().toUpperCase() + ":" + s.getType());
        }
        return rows;
    }

    /** Binds row i as the list does and draws its bar alone onto a bitmap (the view's own canvas). */
    private static Bitmap drawRow(BarViewActivity bar, int i) {
        RecyclerView list = bar.findViewById(R.id.barRecyclerView);
        // This builds a new holder rather than using the one on screen, so the drawing doesn't
        // depend on which rows the RecyclerView has laid out.
        BarViewAdapter.MyViewHolder holder = ((BarViewAdapter) list.getAdapter()).createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        View row = holder.itemView;
        // The width is exactly the list's and the height is left open, so the row takes its own
        // height.
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        BarView barView = row.findViewById(R.id.barView);
        // The measure and layout steps come first: with a zero width or height,
        // Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(barView.getWidth(), barView.getHeight(), Bitmap.Config.ARGB_8888);
        barView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean painted(Bitmap bitmap) {
        // Checks every fourth pixel each way; 0 is the new bitmap's transparent fill, so any other
        // value means something was drawn.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (bitmap.getPixel(x, y) != 0) return true;
            }
        }
        return false;
    }

    private static void touch(View view, float fromX, float toX) {
        // Both events share one down time; the fixed y and the 300 px move between them make a
        // horizontal swipe.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the next frames
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rowPerStationDrawsChangesLayerAndStationNameReturnsIt() {
        BarViewActivity bar = barAfterFindWxFlight("KORD GIJ MYPT*-84.5*41.9 KCLE");

        // Airports and the fix come in route order, with extra airports along the legs; the user
        // point and the PIREP come last, wherever they sit in the route.
        assertEquals(List.of("KORD:AIRPORT", "KMDW:AIRPORT", "GIJ:NAV", "KSBN:AIRPORT", "KTOL:AIRPORT",
                "KCLE:AIRPORT", "MYPT:POINT", "C172:PIREP"), rows(bar));
        for (int i = 0; i < rows(bar).size(); i++) {
            assertTrue("row " + i + " drew nothing", painted(drawRow(bar, i)));
        }
        // KORD's bar is green (VFR) now and its forecast turns to IFR later: the bar is coloured.
        Bitmap kord = drawRow(bar, 0);
        assertNotEquals(kord.getPixel(10, kord.getHeight() / 2), 0xffcccccc);

        RecyclerView list = bar.findViewById(R.id.barRecyclerView);
        // This cast fails if the list's background is anything other than a plain colour.
        int back = ((android.graphics.drawable.ColorDrawable) list.getBackground()).getColor();
        assertTrue(android.graphics.Color.luminance(back) < 0.3f);   // the bars draw their idents in white
        // Robolectric gives each test a new application, so the layer here starts at 0 (weather).
        assertEquals(0, globals.getTafData());
        // getChildAt counts visible children, which matches row indexes only while the list is
        // unscrolled.
        touch(list.getChildAt(0), 100, 400);                      // swipe right: next layer (clouds)
        assertEquals(1, globals.getTafData());
        touch(list.getChildAt(0), 400, 100);                      // swipe left: back to weather
        assertEquals(0, globals.getTafData());

        // Child 2 is GIJ's row; a tap on its name returns that ident to the caller.
        list.getChildAt(2).findViewById(R.id.stationName).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(bar).getResultCode());
        assertEquals("GIJ", shadowOf(bar).getResultIntent().getStringExtra("result"));
        assertTrue(bar.isFinishing());
    }

    @Test
    public void timeFormatMinsMetTafBaseTempoAndDepartureSlider() {
        BarViewActivity bar = barAfterCircleSearch("KORD GIJ KCLE");

        // The label cycles Local, Zulu, Offset; Zulu sets offset 0 and Offset sets 1.
        assertEquals("Local", text(bar, R.id.offsetButton));
        bar.findViewById(R.id.offsetButton).performClick();
        assertEquals("Zulu", text(bar, R.id.offsetButton));
        assertEquals(0, globals.getTimeOffset());
        assertEquals(globals.getZuluETA(), text(bar, R.id.etaText));
        bar.findViewById(R.id.offsetButton).performClick();
        assertEquals("Offset", text(bar, R.id.offsetButton));
        assertEquals(1, globals.getTimeOffset());

        bar.findViewById(R.id.minsText).performClick();            // on: layer 6 (minimums)
        assertTrue(globals.isMinsOn());
        assertEquals(6, globals.getTafData());
        assertTrue(painted(drawRow(bar, 0)));
        bar.findViewById(R.id.minsText).performClick();            // off: the layer before
        assertFalse(globals.isMinsOn());
        assertEquals(0, globals.getTafData());
        View mins = bar.findViewById(R.id.minsText);               // held: the minimums screen, no toggle
        // A touch held for one second, longer than the long-press timeout, opens the minimums
        // screen instead of toggling the layer.
        long t = SystemClock.uptimeMillis();
        mins.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mins.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PersonalMinimums.class.getName(), shadowOf(bar).getNextStartedActivity().getComponent().getClassName());
        assertFalse(globals.isMinsOn());

        bar.findViewById(R.id.tafText).performClick();             // METAR bars for airports
        assertEquals("MET", text(bar, R.id.tafText));
        assertTrue(globals.isBarViewMetarMode());
        // INVISIBLE rather than GONE, so the Base/Tempo control keeps its place in the layout.
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.baseText).getVisibility());
        assertTrue(painted(drawRow(bar, 0)));                      // BarMetarView
        bar.findViewById(R.id.tafText).performClick();
        assertEquals("TAF", text(bar, R.id.tafText));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.baseText).getVisibility());

        bar.findViewById(R.id.baseText).performClick();
        assertEquals("Tempo", text(bar, R.id.baseText));
        assertTrue(globals.isTempoData());
        assertTrue(painted(drawRow(bar, 0)));
        bar.findViewById(R.id.baseText).performClick();
        assertEquals("Base", text(bar, R.id.baseText));
        assertFalse(globals.isTempoData());

        String etd = text(bar, R.id.etdText);
        ((SeekBar) bar.findViewById(R.id.seekBar1)).setProgress(240);   // depart in 4 hours
        assertEquals(240, globals.getDeptTime());
        assertEquals(globals.getNow() + 240 * 60, globals.getFlightStarttime(), 2);
        assertNotEquals(etd, text(bar, R.id.etdText));
    }

    /**
     * initStations: stations farther from the route than the boundary are left out; each forecast
     * model keeps only stations with its data (points, fixes and active PIREPs where the model
     * allows them); a PIREP goes inactive two hours after its report time.
     */
    @Test
    public void initStationsBoundaryModelAvailabilityAndPirepAge() {
        BarViewActivity bar = barAfterFindWxFlight("KORD GIJ MYPT*-84.5*41.9 KCLE");
        ImageView model = bar.findViewById(R.id.changeBarMode);
        List<String> taf = List.of("KORD:AIRPORT", "KMDW:AIRPORT", "GIJ:NAV", "KSBN:AIRPORT", "KTOL:AIRPORT",
                "KCLE:AIRPORT", "MYPT:POINT", "C172:PIREP");
        // The default boundary is 25 nm from the route.
        assertEquals(taf, rows(bar));   // KGRR (63 nm), KFWA (52), KDTW (30) are beyond 25 nm

        model.performClick();           // NDFD: airports with NDFD rows only
        assertEquals(1, globals.getForecastModel());
        // Each model has its own icon; NDFD shows barcld.
        assertEquals(R.drawable.barcld, shadowOf(model.getDrawable()).getCreatedFromResId());
        // NDFD drops the fix, the point and the PIREP, since none of them has NDFD rows.
        assertEquals(List.of("KORD:AIRPORT", "KMDW:AIRPORT", "KSBN:AIRPORT", "KTOL:AIRPORT", "KCLE:AIRPORT"),
                rows(bar));
        model.performClick();           // MOS: MOS stations, fixes, points and active PIREPs
        assertEquals(2, globals.getForecastModel());
        assertEquals(taf, rows(bar));

        // Setting the boundary alone doesn't re-filter; the next model click does, now taking in
        // KGRR (63 nm), KFWA (52) and KDTW (30).
        globals.setBoundary(100);
        ((SeekBar) bar.findViewById(R.id.seekBar1)).setProgress(180);   // depart in 3 hours
        model.performClick();           // back to TAF, re-filtered
        assertEquals(0, globals.getForecastModel());
        assertEquals(List.of("KORD:AIRPORT", "KMDW:AIRPORT", "GIJ:NAV", "KSBN:AIRPORT", "KGRR:AIRPORT",
                "KFWA:AIRPORT", "KTOL:AIRPORT", "KDTW:AIRPORT", "KCLE:AIRPORT", "MYPT:POINT"), rows(bar));
    }

    private static AirmetSegment segment(String type, int st, int et, int color) {
        AirmetSegment s = new AirmetSegment();
        s.setType(type);
        s.setSt(st);
        s.setEt(et);
        s.setColor(color);
        return s;
    }

    /**
     * The airmet row of an airport, a nav fix and a PIREP shows a convective SIGMET, and no outlook
     * while the outlook setting is off; a PEMPO group with a probability draws its dashes; before
     * sunrise, with the sun times of the coming day given, the hours of daylight are not shaded.
     */
    @Test
    public void barsDrawConvectiveOutlookPempoAndDaylight() {
        BarViewActivity bar = barAfterFindWxFlight("KORD GIJ MYPT*-84.5*41.9 KCLE");
        // Scale 2 puts 12 hours across the bar width, so toBarTime(now + 6 h, width, 2) is the
        // middle of the row.
        int now = (int) globals.getNow(), hour = 3600, width = drawRow(bar, 0).getWidth();
        // Turned off before drawing, so the OUTLOOK segment below must not appear.
        globals.setOutlook(false);
        for (int i : new int[] {0, 2, 7}) {                       // KORD, GIJ, C172
            Airmet airmet = new Airmet();
            airmet.addConvSegments(segment("SIGMET", now, now + 2 * hour, Color.RED));
            airmet.addConvSegments(segment("OUTLOOK", now + 4 * hour, now + 8 * hour, Color.BLUE));
            stations(bar).get(i).setAirmet(airmet);
            Bitmap b = drawRow(bar, i);
            // The top pixel row holds the airmet strip; now + 1 h lies inside the SIGMET's 0–2 h
            // span.
            assertEquals(rows(bar).get(i), Color.RED, b.getPixel((int) globals.toBarTime(now + hour, width, 2), 2));
            // now + 6 h lies inside the OUTLOOK's 4–8 h span, which stays undrawn while the
            // outlook is off.
            assertNotEquals(rows(bar).get(i), Color.BLUE, b.getPixel((int) globals.toBarTime(now + 6 * hour, width, 2), 2));
        }

        Stations kord = stations(bar).get(0);
        TAFSegment parent = null;
        // Takes the last segment that has child groups; the test data must give KORD one, or
        // parent stays null.
        for (TAFSegment s : kord.getTaf().getSegments()) {
            if (s.getChilds().length > 0) parent = s;
        }
        TAFSegment pempo = parent.getChilds()[0];                     // KORD's TEMPO 7-11 h as a PEMPO 30
        pempo.setType("PEMPO");
        pempo.setProb(30);
        Bitmap drawn = drawRow(bar, 0);                               // its strip under the dash row
        // x at 9.5 h falls inside the 7–11 h group; the strip colour is checkColor of the parent
        // and the group.
        assertEquals(Colors.getInstance(bar).checkColor(parent.getColor(), pempo.getColor()),
                drawn.getPixel((int) globals.toBarTime(now + 19 * hour / 2, width, 2), drawn.getHeight() / 5 + 18));

        kord.setSunriseUTC(now + Constants.DAYSECONDS + 2 * hour);    // sun up 2 h to 11 h from now
        kord.setSunsetUTC(now + Constants.DAYSECONDS + 11 * hour);
        kord.setNextrise(now + 2 * Constants.DAYSECONDS + 2 * hour);
        Bitmap b = drawRow(bar, 0);
        int y = b.getHeight() / 5 + 5;                                // above the bar, under the airmet rows
        // 0.5 h from now is before sunrise and 6 h is inside daylight, so the two shades must
        // differ.
        assertNotEquals(b.getPixel((int) globals.toBarTime(now + hour / 2, width, 2), y),
                b.getPixel((int) globals.toBarTime(now + 6 * hour, width, 2), y));
    }
}
