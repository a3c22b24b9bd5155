/*
 * Drives the circle view page inside an activity started with weather loaded and a three-station
 * route, then sends synthetic touch sequences at chosen distances from the clock centre. It checks
 * the display modes kept on the application object, the popup texts, the mini map's route and
 * radar overlay, and the arcs the clock draws. ring turns a radius into page coordinates and touch
 * dispatches one MotionEvent. tap, doubleTap and fling compose touches and then advance the main
 * looper, so delayed handlers have run before any assertion. page looks up the fragment for the
 * pager's current item, so it must be called again after the pager moves.
 */
package com.bellato.CircleView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.MapView.AirFilterDialog;
import com.bellato.R;
import com.bellato.TestSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle view's controls: clock taps, double taps, flings, toggles, list, slider, mini map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CircleViewFragmentTest {

    /**
     * The application object; every mode, radius and time the assertions read is taken from it.
     */
    private MyApplication globals;
    private CircleMainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
        activity = CircleMainActivityTest.firstStart("Load Weather");
        // The three identifiers give the route whose first page is KORD and whose mini map
        // polyline has three points.
        TestSupport.circleSearch(activity, R.id.flightAddAiport, "KORD GIJ KCLE");
    }

    /**
     * Finds the attached fragment whose currentPosition equals the pager's current item.
     */
    private CircleViewFragment page() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleViewFragment
                    && ((CircleViewFragment) f).currentPosition == activity.viewpager.getCurrentItem()) {
                return (CircleViewFragment) f;
            }
        }
        // Fails the test instead of returning null when no attached fragment matches the current
        // item.
        throw new AssertionError("no page");
    }

    /**
     * Renders the whole view tree into an off-screen bitmap; the view must already be laid out,
     * because createBitmap rejects a zero width or height.
     */
    private static void draw(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A point at distance r right of the clock centre, in the page's coordinates. */
    private float[] ring(CircleViewFragment f, double r) {
        // The point lies on the horizontal line through the clock centre, shifted right by r. getX
        // and getY are relative to the clock's parent, so r = 0 gives the centre itself, and the
        // integer halving drops half a pixel on odd sizes.
        ClockView c = f.clockView;
        return new float[]{(float) (c.getX() + c.getWidth() / 2 + r), c.getY() + c.getHeight() / 2};
    }

    private static void touch(View v, long down, long at, int action, float x, float y) {
        // Meta state is 0, and the event goes back to the pool once the view has handled it.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(CircleViewFragment f, double r) {
        float[] p = ring(f, r);
        // Both events share the down time t, and the release comes 20 ms after the press.
        long t = SystemClock.uptimeMillis();
        touch(f.getView(), t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(f.getView(), t, t + 20, MotionEvent.ACTION_UP, p[0], p[1]);
        // Advances the main looper's clock by 500 ms, so that messages posted with a delay up to
        // that long run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void doubleTap(CircleViewFragment f, double r) {
        float[] p = ring(f, r);
        long t = SystemClock.uptimeMillis();
        touch(f.getView(), t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(f.getView(), t, t + 20, MotionEvent.ACTION_UP, p[0], p[1]);
        // The second press starts 120 ms after the first, and each press and release pair carries
        // its own down time.
        touch(f.getView(), t + 120, t + 120, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(f.getView(), t + 120, t + 140, MotionEvent.ACTION_UP, p[0], p[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Starts at the clock centre, then sends four moves 10 ms apart, each a quarter of dy; dy =
     * -400 gives offsets of -100, -200, -300 and -400 px (upward), and the release comes at t + 50
     * ms.
     */
    private void fling(CircleViewFragment f, float dy) {
        float[] p = ring(f, 0);
        long t = SystemClock.uptimeMillis();
        touch(f.getView(), t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
        for (int i = 1; i <= 4; i++) {
            touch(f.getView(), t, t + 10 * i, MotionEvent.ACTION_MOVE, p[0], p[1] + dy * i / 4);
        }
        touch(f.getView(), t, t + 50, MotionEvent.ACTION_UP, p[0], p[1] + dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Reads the current text of a TextView in the activity by id.
     */
    private String popup(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void clockTapsDoubleTapsFlingsAndAirmets() {
        CircleViewFragment f = page();
        assertEquals("KORD", f.stationName.getText().toString().substring(0, 4));
        // Tap positions follow these radii: r = 0 is the centre, metar / 2 falls inside the METAR
        // radius, and (metar + taf) / 2 falls between the METAR and TAF radii.
        double metar = globals.getMetarRadius(), taf = globals.getTafRadius();

        tap(f, 0);
        assertEquals(1, globals.getMetarData());
        tap(f, (metar + taf) / 2);
        assertEquals(1, globals.getTafData());

        // A double tap in the METAR area is expected to open the popup with the raw METAR; the
        // same gesture in the TAF band shows the raw TAF.
        doubleTap(f, metar / 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popUpLayout).getVisibility());
        assertEquals("METAR", popup(R.id.headerText));
        assertTrue(popup(R.id.text).startsWith("KORD "));
        doubleTap(f, (metar + taf) / 2);
        assertEquals("RAW TAF", popup(R.id.headerText));
        assertTrue(popup(R.id.text).startsWith("TAF KORD"));

        // An upward fling moves the TAF mode from 1 to 2, and a downward fling returns it to 1.
        fling(f, -400);
        assertEquals(2, globals.getTafData());
        fling(f, 400);
        assertEquals(1, globals.getTafData());

        draw(f.getView()); // the AIRMET ring is armed by drawing the clock
        // A point midway between the TAF radius and the convective AIRMET radius.
        tap(f, (taf + globals.getAirmetCONVRadius()) / 2);
        assertEquals("Airmets", popup(R.id.headerText));
        assertTrue(popup(R.id.text).contains("IFR Airmet"));

        f.getView().findViewById(R.id.airmetsText).performClick();
        TestSupport.waitFor(() -> true);
        // ORs over all fragments, so the flag is true if any of them is an AirFilterDialog.
        boolean filter = false;
        for (Fragment d : activity.getSupportFragmentManager().getFragments()) {
            filter |= d instanceof AirFilterDialog;
        }
        assertTrue(filter);
    }

    @Test
    public void modelTempoAndTimeFormatToggles() {
        TextView base = activity.findViewById(R.id.baseText);
        TextView offset = activity.findViewById(R.id.offsetText);
        assertEquals(View.VISIBLE, base.getVisibility()); // KORD has a TEMPO

        // Each click flips the label between Tempo and Base, and the tempo flag follows the label.
        base.performClick();
        assertEquals("Tempo", base.getText().toString());
        assertTrue(globals.isTempoData());
        base.performClick();
        assertEquals("Base", base.getText().toString());
        assertEquals(false, globals.isTempoData());

        // The time label cycles Local, Zulu, Offset, Local; after each click the stored offset is
        // 0, 1 or 2 respectively.
        assertEquals("Local", offset.getText().toString());
        offset.performClick();
        assertEquals("Zulu", offset.getText().toString());
        assertEquals(0, globals.getTimeOffset());
        offset.performClick();
        assertEquals("Offset", offset.getText().toString());
        assertEquals(1, globals.getTimeOffset());
        offset.performClick();
        assertEquals("Local", offset.getText().toString());
        assertEquals(2, globals.getTimeOffset());

        // Each click steps the forecast model 0 → 1 → 2 → 0. The Base/Tempo toggle is expected to
        // be hidden under model 1 and visible again under model 0.
        activity.findViewById(R.id.colortype).performClick();
        assertEquals(1, globals.getForecastModel()); // NDFD
        assertTrue(base.getVisibility() != View.VISIBLE);
        activity.findViewById(R.id.colortype).performClick();
        assertEquals(2, globals.getForecastModel()); // MOS
        activity.findViewById(R.id.colortype).performClick();
        assertEquals(0, globals.getForecastModel()); // TAF
        assertEquals(View.VISIBLE, base.getVisibility());
    }

    @Test
    public void stationListJumpsToAPageAndTheSliderMovesTheEta() {
        // Tapping the station name opens the station list, and the wait lasts until more than one
        // row exists.
        page().stationName.performClick();
        RecyclerView list = activity.findViewById(R.id.stationRecyclerView);
        TestSupport.waitFor(() -> list.getChildCount() > 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Choosing row 1 moves the pager to page 1 and hides the list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, activity.viewpager.getCurrentItem());
        assertEquals(View.GONE, list.getVisibility());

        TestSupport.waitFor(() -> true);
        // page() is called again because the pager has moved.
        SeekBar slider = page().seekBar;
        assertEquals(View.VISIBLE, slider.getVisibility());
        // x lies a quarter of the way along the track, inside the horizontal padding.
        float x = slider.getPaddingLeft() + (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight()) * 0.25f;
        long t = SystemClock.uptimeMillis();
        touch(slider, t, t, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f);
        touch(slider, t, t + 20, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f);
        // A quarter of the track is expected to give 360 minutes, i.e. 21600 s added to now
        // (within 2 s). The value is also saved under "deptTime".
        assertEquals(360, globals.getDeptTime());
        assertEquals(globals.getNow() + 360 * 60, globals.getFlightStarttime(), 2);
        assertEquals(360, new PreferenceManager(activity).getPrefInt("deptTime", -1));
    }

    @Test
    public void metarModeThreeShowsTheMiniMapWithRouteAndRadar() {
        // Radar frames must be present before the map opens, because the overlay assertions read
        // activity.files.
        TestSupport.waitFor(() -> activity.files != null && activity.files.length > 0);
        CircleViewFragment f = page();
        // Three centre taps step the METAR mode to 3, which shows the mini map.
        tap(f, 0);
        tap(f, 0);
        tap(f, 0);
        assertEquals(3, globals.getMetarData());
        draw(f.getView());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapViewLayout).getVisibility());
        GoogleMap map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(3, route.size()); // KORD GIJ KCLE
        assertEquals(Constants.newarkBounds, map.getGroundOverlays().get(0).getBounds());
        assertTrue(map.getGroundOverlays().get(0).getImage().getPath().contains("/radar/"));
        File[] inTimeOrder = activity.files.clone();                      // frames named by HHMM
        // Comparing a sorted copy with the original checks that the array is already in ascending
        // name order.
        Arrays.sort(inTimeOrder);
        assertEquals(List.of(inTimeOrder), List.of(activity.files));

        // Tapping the touch layer over the map closes it and resets the METAR mode to 0.
        activity.findViewById(R.id.mapTouchView).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mapViewLayout).getVisibility());
        assertEquals(0, globals.getMetarData());
    }

    @Test
    public void clockGreysAnOldMetarAndDrawsTheTfr() {
        // Used to pick out arcs by the colours the clock paints with.
        Colors colors = new Colors(activity);
        globals.setClockCircleView(true);
        globals.getStationsList().get(0).getMetar().setIssueTime((int) globals.getNow() - 9000); // KORD, 2.5 h old
        List<Float> grey = new ArrayList<>(), tfr = new ArrayList<>();
        ClockView c = page().clockView;
        // A Canvas whose drawArc records the sweep by paint colour and draws nothing; all other
        // drawing still goes to the bitmap.
        c.draw(new Canvas(Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                if (paint.getColor() == colors.SCREEN) grey.add(sweep);
                if (paint.getColor() == colors.DARK_RED) tfr.add(sweep);
            }
        });
        assertEquals(List.of(360f), grey); // over two hours old: the METAR area is greyed out
        assertEquals(1, tfr.size()); // KORD's TFR: from 2 h ago to 20 h ahead, drawn from now
        // A sweep of 300° is 20 hours at 15° per hour, so the dial spans 24 hours and the two past
        // hours are not drawn.
        assertEquals(300, tfr.get(0), 1);
    }

    @Test
    public void theMiniMapShowsTheRouteBeforeAnyRadarFrame() {
        TestSupport.waitFor(() -> activity.files != null);   // the first download is in ...
        activity.files = null;                                // ... and this start came before it
        CircleViewFragment f = page();
        tap(f, 0);
        tap(f, 0);
        tap(f, 0);
        draw(f.getView());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapViewLayout).getVisibility());
        GoogleMap map = ((MapView) activity.findViewById(R.id.mapview)).getMap();
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        // With no frames the route is still drawn, but no ground overlay is added.
        assertEquals(0, map.getGroundOverlays().size());
    }

    @Test
    public void aDoubleTapOpensThePopupOnceAndAFlingLeavesThePirepLayer() {
        CircleViewFragment f = page();
        double metar = globals.getMetarRadius(), taf = globals.getTafRadius();
        // A point inside the METAR radius.
        float[] p = ring(f, metar / 2);
        long t = SystemClock.uptimeMillis();
        touch(f.getView(), t, t, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(f.getView(), t, t + 20, MotionEvent.ACTION_UP, p[0], p[1]);
        touch(f.getView(), t + 120, t + 120, MotionEvent.ACTION_DOWN, p[0], p[1]);
        // The popup is checked after the second press and before its release, so it is expected to
        // open on the second press.
        View popup = activity.findViewById(R.id.popUpLayout);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Hidden by hand so the next check can tell whether the second release opens it again.
        popup.setVisibility(View.GONE);
        touch(f.getView(), t + 120, t + 140, MotionEvent.ACTION_UP, p[0], p[1]);
        assertEquals(View.GONE, popup.getVisibility());   // the second release does not open it again

        // Taps the TAF band up to six times, stopping as soon as mode 5 is reached.
        for (int i = 0; i < 6 && globals.getTafData() != 5; i++) {
            tap(f, (metar + taf) / 2);
        }
        assertEquals(5, globals.getTafData());            // PIREPs, shown raw
        assertTrue(globals.isPirepRaw());
        // An upward fling from mode 5 wraps to mode 0 and clears the raw-PIREP flag.
        fling(f, -400);
        assertEquals(0, globals.getTafData());
        assertFalse(globals.isPirepRaw());
    }

    @Test
    public void theCardDrawsItsCircle() {
        // The card is laid out at 200 × 200 px and drawn, and its centre pixel is expected to be
        // black.
        CustomCardView card = new CustomCardView(activity);
        card.layout(0, 0, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(b));
        assertEquals(Color.BLACK, b.getPixel(100, 100));
    }
}
