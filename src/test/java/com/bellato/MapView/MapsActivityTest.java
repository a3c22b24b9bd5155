/*
 * Drives MapsActivity the way the app reaches it: a flight search in the circle view, the bar
 * view, then the bar view's Map button, with TestSupport.server() called first in every test. It
 * checks what the map draws: the route polyline, station markers tagged with their codes, untagged
 * distance ticks and the fuel-out marker, AIRMET polygons and chart ground overlays. Route edits
 * are simulated with touch events placed by a Web Mercator conversion from LatLng to screen
 * pixels, plus a direct call to the map's long-click listener. Chart and radar files are copied
 * into files/<kind> before the map opens. NATIVE graphics gives marker icons real pixels for the
 * icon and red-marker checks, and the qualifiers fix screen size and density so pixel positions
 * repeat.
 */
package com.bellato.MapView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bellato.BarViewPackage.BarViewActivity;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Models.Stations;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.R;
import com.bellato.TestSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.SphericalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map of a route search, its layers, and route editing on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MapsActivityTest {

    /**
     * Airport positions used for near() checks and as drag targets. near() allows 1000 m, so these
     * need not match the drawn points exactly.
     */
    private static final LatLng KORD = new LatLng(41.9786, -87.9048), GIJ = new LatLng(41.7686, -86.3185),
            KCLE = new LatLng(41.4117, -81.8498), KSBN = new LatLng(41.7087, -86.3173);

    private MyApplication globals;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** A flight search from the circle view's popup, the Bar button, then the bar view's Map. */
    private MapsActivity openMap(String route, int departureMinutes) {
        // setup() runs create, start and resume, so the circle view's views exist for the search.
        CircleMainActivity circle = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        TestSupport.circleSearch(circle, R.id.flightAddAiport, route);
        circle.findViewById(R.id.barview).performClick();
        BarViewActivity bar = Robolectric.buildActivity(BarViewActivity.class,
                shadowOf(circle).getNextStartedActivity()).setup().get();
        ((SeekBar) bar.findViewById(R.id.seekBar1)).setProgress(departureMinutes);
        bar.findViewById(R.id.mapview).performClick();
        Intent intent = shadowOf(bar).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        // The map intent forwards its result, so a result set by the map, such as a tapped
        // station, goes to the activity that started the bar view.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // Waits until the route is drawn, or until the trip list is found empty when the search
        // gave no trip.
        TestSupport.waitFor(() -> map(map).getPolylines().size() > 0 || globals.getTripList().isEmpty());
        return map;
    }

    private static SupportMapFragment fragment(MapsActivity a) {
        return (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    private static GoogleMap map(MapsActivity a) {
        return fragment(a).getMap();
    }

    /** A subscriber's saved key, as Subscriptions stores it after a purchase the server granted. */
    private void subscriber() {
        long now = globals.getNow();
        // Dot-separated parts, with a start 100 s before now and an end 30 days after it (30 ×
        // 86400 s).
        String sim = "K." + (now - 100) + "." + (now + 30 * 86400) + ".FLIGHT";
        new PreferenceManager(globals).savePrefString(com.bellato.Base.Constants.SIM, sim);
        // Parsed into the application directly so it holds the subscription before the map opens.
        globals.parseKeyParts(sim);
    }

    /** Places the prognosis charts in files/prognosis as PrognosisDownloadService unzips them. */
    private void prognosisCharts() throws Exception {
        charts("prognosis", "prognosis0.png", "prognosis1.png", "prognosis2.png", "prognosis3.png");
    }

    private void charts(String kind, String... names) throws Exception {
        File dir = new File(globals.getFilesDir(), kind);
        // mkdirs must create the folder, so each kind can be set up only once per test.
        assertTrue(dir.mkdirs());
        for (String name : names) {
            // Every file is a copy of the same source, kind + "0.png", so the images are alike and
            // the checks tell them apart by file name only.
            Files.copy(new File("stubs/data/charts/" + kind, kind + "0.png").toPath(), new File(dir, name).toPath());
        }
    }

    private static Marker marker(GoogleMap map, String tag) {
        // Returns the first marker with an equal tag, or null. Station markers carry lower-case
        // codes as tags.
        for (Marker m : map.getMarkers()) {
            if (tag.equals(m.getTag())) return m;
        }
        return null;
    }

    private static List<Marker> untagged(GoogleMap map) {
        List<Marker> list = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Collects markers with no tag, such as distance ticks, the fuel-out marker and AIRMET
            // labels.
            if (m.getTag() == null) list.add(m);
        }
        return list;
    }

    /** The fuel-out marker: the untagged marker drawn red. */
    private static Marker red(GoogleMap map) {
        for (Marker m : untagged(map)) {
            android.graphics.Bitmap icon = m.getIcon().getBitmap();
            // Samples the icon's centre pixel, and red above 150 with green under 100 counts as
            // red.
            int c = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
            if (Color.red(c) > 150 && Color.green(c) < 100) return m;
        }
        return null;
    }

    /** The screen point of a position on the map stand-in (its projection, inverted). */
    private static Point screen(MapsActivity a, LatLng p) {
        GoogleMap map = map(a);
        View view = fragment(a).getView();
        // world is the map's width in pixels at this zoom, 256 × 2^zoom. At zoom 6 that is 16384
        // px, so 1° of longitude is 16384 / 360 ≈ 45.5 px.
        double world = 256 * Math.pow(2, map.getCameraPosition().zoom);
        LatLng c = map.getCameraPosition().target;
        double x = view.getWidth() / 2.0 + (p.longitude - c.longitude) * world / 360;
        // Screen y grows downward, so a point north of the centre gets a smaller y. The Mercator
        // difference is scaled by world / 2π, and bearing and tilt are not taken into account.
        double y = view.getHeight() / 2.0 + (mercator(c.latitude) - mercator(p.latitude)) * world / (2 * Math.PI);
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    private static double mercator(double lat) {
        // Mercator y in radians: 0 at the equator and about 0.81 at KORD's 41.98°.
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    /** A finger held at `from`, the map's long press there, a drag to `to` and the lift. */
    private static void longPressAndDrag(MapsActivity a, LatLng from, LatLng to) {
        drag(a, from, to, true);
    }

    private static void drag(MapsActivity a, LatLng from, LatLng to, boolean longPress) {
        View touchView = fragment(a).getView();
        Point p = screen(a, from), q = screen(a, to);
        long t = SystemClock.uptimeMillis();
        // All events share the down time t, and the move and the lift are stamped 600 and 700 ms
        // later.
        touchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        if (longPress) {
            // The long press is delivered by calling the map's long-click listener with the
            // projected press point, without waiting for a timed gesture.
            map(a).getOnMapLongClickListener().onMapLongClick(map(a).getProjection().fromScreenLocation(p));
        }
        touchView.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, q.x, q.y, 0));
        touchView.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, q.x, q.y, 0));
        // Idles so the dialogs and redraws queued by the gesture are done before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i).toString());
        return items;
    }

    private static android.app.AlertDialog latestPlatformDialog() {
        // The route dialogs are platform android.app.AlertDialog instances, and this returns the
        // most recent one the shadow recorded.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> platformItems(android.app.AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) items.add(list.getItemAtPosition(i).toString());
        return items;
    }

    private static void near(LatLng expected, LatLng actual) {
        // Passes within 1000 m of the expected position.
        assertTrue(expected + " vs " + actual, SphericalUtil.computeDistanceBetween(expected, actual) < 1000);
    }

    @Test
    public void stationMarkersRouteAirmetsPrognosisAndMarkerTapReturnsStation() throws Exception {
        subscriber();
        prognosisCharts();
        MapsActivity a = openMap("KORD GIJ KCLE", 60);
        // Waits until AIRMETs are loaded and more than one prognosis timestamp exists.
        TestSupport.waitFor(() -> !globals.filterAirmets().isEmpty() && globals.getPrognosisTimeStamps().size() > 1);
        GoogleMap map = map(a);

        List<LatLng> route = map.getPolylines().get(0).getPoints();
        // Three route points, one per searched station, in search order.
        assertEquals(3, route.size());
        near(KORD, route.get(0));
        near(GIJ, route.get(1));
        near(KCLE, route.get(2));
        // Stations near the route also get markers, tagged in lower case, and a C172 tag is among
        // them.
        for (String station : new String[]{"kord", "kmdw", "gij", "ksbn", "ktol", "kcle", "C172"}) {
            assertNotNull(station, marker(map, station));
        }
        for (int layer : new int[]{R.id.windLayout, R.id.mapWxLayout, R.id.tempLayout, R.id.offLayout}) {
            android.graphics.Bitmap before = marker(map, "kord").getIcon().getBitmap();
            a.findViewById(layer).performClick();
            // Each layer button must change the kord icon. For offLayout the condition is false
            // whatever the icon, so that click is only checked not to throw.
            assertFalse(before.sameAs(marker(map, "kord").getIcon().getBitmap()) && layer != R.id.offLayout);
        }

        a.findViewById(R.id.airmetLayout).performClick();
        assertFalse(map.getPolygons().isEmpty());

        a.findViewById(R.id.prognosisLayout).performClick();
        // The first overlay is prognosis0.png, and its bounds have a fixed south-west corner.
        GroundOverlay chart = map.getGroundOverlays().get(0);
        assertTrue(chart.getImage().getPath().endsWith("prognosis/prognosis0.png"));
        assertEquals(new LatLng(16.021936, -142.326981), chart.getBounds().southwest);
        assertEquals(View.VISIBLE, a.findViewById(R.id.validityText).getVisibility());

        // Tapping the ksbn marker ends the map with RESULT_OK and the upper-case code in the
        // "result" extra.
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "ksbn"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("KSBN", shadowOf(a).getResultIntent().getStringExtra("result"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void addUserPointOnLegThenUpdateReQueriesRoute() {
        MapsActivity a = openMap("KORD GIJ KCLE", 60);
        // onLeg is the midpoint of the GIJ–KCLE leg, where the press starts, and point is where
        // the finger lifts.
        LatLng onLeg = SphericalUtil.interpolate(GIJ, KCLE, 0.5), point = new LatLng(42.2, -84.6);

        longPressAndDrag(a, onLeg, point);
        android.app.AlertDialog fix = latestPlatformDialog();
        // A long press on a leg offers Add Point and Cancel.
        assertEquals(List.of("Add Point", "Cancel"), platformItems(fix));
        shadowOf(fix).clickOnItem(0);
        android.app.AlertDialog name = latestPlatformDialog();
        EditText input = (EditText) shadowOf(name).getView();
        // The name field starts with the application's next default name.
        assertEquals(globals.getNextDefaultUserPointName(), input.getText().toString());
        input.setText("my pt");
        name.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The point is stored as MYPT, in upper case with the space removed.
        assertTrue(new DatabaseHandler(a).ifValueExists("custompoints", "icao", "MYPT", "*"));
        assertEquals(2, globals.getFixes().size());
        assertEquals("GIJ", globals.getFixes().get(0).toUpperCase());
        // The new entry is name*longitude*latitude, so index 2 is the latitude and index 1 the
        // longitude. It follows GIJ because the press was on the leg after GIJ.
        String[] mypt = globals.getFixes().get(1).split("\\*");
        assertEquals("MYPT", mypt[0]);
        near(point, new LatLng(Double.parseDouble(mypt[2]), Double.parseDouble(mypt[1])));
        // The same list is saved to preferences under "fixes".
        assertEquals(globals.getFixes(), new PreferenceManager(a).getListString("fixes"));
        // updateView shows that the route has changed but has not been searched again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.updateView).getVisibility());

        a.findViewById(R.id.updateText).performClick();
        // Update searches again, and the wait ends once a marker tagged mypt is drawn.
        TestSupport.waitFor(() -> marker(map(a), "mypt") != null);
        List<LatLng> route = map(a).getPolylines().get(0).getPoints();
        near(GIJ, route.get(1));
        near(point, route.get(2));
        // The four route points are KORD, GIJ, MYPT and KCLE, and the trip list holds mypt as a
        // POINT.
        assertEquals(4, route.size());
        assertTrue(globals.getTripList().stream().anyMatch(t -> t.getId().equals("mypt")
                && t.getType() == com.bellato.Models.TRIP_TYPE.POINT));
    }

    /** A user drag of the map's departure slider (the listener acts only on user changes). */
    private static void departure(MapsActivity a, int minutes) {
        SeekBar seekBar = a.findViewById(R.id.seekBar1);
        // setProgress comes first so the bar holds the value. The listener is then called by hand
        // with fromUser true.
        seekBar.setProgress(minutes);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, minutes, true);
    }

    /**
     * updateCurrentMapImage: the timestamp slot i (i >= 1) that holds now + departure shows image
     * i - 1 of files/prognosis in name order, labelled "Valid: start to start + 6 h"; without
     * chart files the Prognosis button shows nothing.
     */
    @Test
    public void prognosisChartFollowsDepartureSlot() throws Exception {
        // Without chart files the Prognosis button adds no overlay. This first map is finished
        // before the second one opens.
        MapsActivity a = openMap("KORD GIJ KCLE", 60);
        a.findViewById(R.id.prognosisLayout).performClick();              // no files yet
        assertTrue(map(a).getGroundOverlays().isEmpty());
        a.finish();

        // The files are copied before the second map opens, so it can read them.
        prognosisCharts();
        MapsActivity b = openMap("KORD GIJ KCLE", 60);
        TestSupport.waitFor(() -> globals.getPrognosisTimeStamps().size() == 5);
        List<Integer> slots = globals.getPrognosisTimeStamps();           // issue, then 4 six-hour starts
        b.findViewById(R.id.prognosisLayout).performClick();
        GroundOverlay chart = map(b).getGroundOverlays().get(0);
        // At the opening departure, slot 1 holds now + departure, so image 0 shows.
        assertTrue(chart.getImage().getPath().endsWith("prognosis0.png"));
        TextView valid = b.findViewById(R.id.validityText);
        assertEquals(" Valid: " + globals.getLocal(slots.get(1)) + " to " + globals.getLocal(slots.get(1) + 6 * 3600),
                valid.getText().toString());

        int minutes = (int) ((slots.get(3) + 600 - globals.getNow()) / 60);   // 10 min into slot 3
        // For example, with slot 3 at now + 46800 s, (46800 + 600) / 60 = 790 minutes. Slot 3 then
        // holds the departure, so image 2 shows.
        departure(b, minutes);
        assertEquals(globals.getLocal(), ((TextView) b.findViewById(R.id.etdText)).getText().toString());
        // There is still one overlay, and the same object now points at prognosis2.png, so the
        // image is replaced rather than a second overlay added.
        assertEquals(1, map(b).getGroundOverlays().size());
        assertTrue(chart.getImage().getPath().endsWith("prognosis2.png"));
        assertEquals(" Valid: " + globals.getLocal(slots.get(3)) + " to " + globals.getLocal(slots.get(3) + 6 * 3600),
                valid.getText().toString());
    }

    /** SigWx picks its chart by the outlook timestamps; radar frames play in time order. */
    @Test
    public void outlookChartAtALateDepartureAndRadarFramesInTimeOrder() throws Exception {
        charts("outlook", "outlook0.png", "outlook1.png", "outlook2.png");
        // The radar frames are created out of time order so that the sort can be seen.
        String[] frames = {"0820", "0800", "0840", "0700", "0720", "0740"};
        for (int i = 0; i < frames.length; i++) frames[i] = "us_radar_" + frames[i] + "_n0q.png";
        charts("radar", frames);
        MapsActivity a = openMap("KMSP KORD KPIT", 1201);
        // 1201 / 120 is 10 by integer division, the value the bar view set for getHr.
        assertEquals(1201 / 120, globals.getHr());                          // as the bar view set it
        // The map's own slider is set too, through the user path.
        departure(a, 1201);
        TestSupport.waitFor(() -> globals.getOutLookTimeStamps().size() == 4);
        List<Integer> slots = globals.getOutLookTimeStamps();               // issue, then 3 six-hour starts
        a.findViewById(R.id.sigWxLayout).performClick();
        // Slot 3 holds the departure, so outlook2.png shows.
        assertTrue(map(a).getGroundOverlays().get(0).getImage().getPath().endsWith("outlook/outlook2.png"));
        assertEquals(" Valid: " + globals.getLocal(slots.get(3)) + " to " + globals.getLocal(slots.get(3) + 6 * 3600),
                ((TextView) a.findViewById(R.id.validityText)).getText().toString());

        a.findViewById(R.id.radarLayout).performClick();
        File[] inTimeOrder = a.radarFiles.clone();                          // named by HHMM
        // File arrays sort by path name. The HHMM in the names makes that 0700, 0720, 0740, 0800,
        // 0820, 0840, which is time order.
        java.util.Arrays.sort(inTimeOrder);
        assertTrue(a.radarFiles.length > 1);
        assertEquals(List.of(inTimeOrder), List.of(a.radarFiles));
    }

    /**
     * Distance ticks: in miles mode one grey tick every 100 nm from the start of each leg; in time
     * mode ticks by flight time; a red marker where the fuel runs out (milesTillEmpty) when that
     * is short of the route.
     */
    @Test
    public void distanceAndTimeTicksWithFuelOutMarker() {
        MapsActivity a = openMap("KORD GIJ KCLE", 60);
        GoogleMap map = map(a);
        // KORD-GIJ (about 72 nm) has no tick; GIJ-KCLE (about 202 nm) has ticks at 100 and 200 nm.
        List<Marker> ticks = untagged(map);
        assertEquals(2, ticks.size());
        // The first tick lies 100 nm (185200 m) from GIJ, within 2 km.
        assertEquals(100 * 1852, SphericalUtil.computeDistanceBetween(GIJ, ticks.get(0).getPosition()), 2000);
        // With the default fuel the range is longer than the route, so no red marker is drawn yet.
        assertTrue(globals.milesTillEmpty() > globals.getTotalMiles());

        // The mode text alternates between "1 hr" and "100 mi", and each click redraws the ticks.
        a.findViewById(R.id.minhrText).performClick();
        assertEquals("1 hr", ((TextView) a.findViewById(R.id.minhrText)).getText().toString());
        assertFalse(untagged(map).isEmpty());
        a.findViewById(R.id.minhrText).performClick();
        assertEquals("100 mi", ((TextView) a.findViewById(R.id.minhrText)).getText().toString());
        assertEquals(2, untagged(map).size());

        globals.setGallons(15);                                   // fuel for about 150 nm
        double empty = globals.milesTillEmpty();
        assertTrue(empty < globals.getTotalMiles());
        // Two clicks return to miles mode and redraw with the new range, giving the two ticks plus
        // the red marker, three untagged markers.
        a.findViewById(R.id.minhrText).performClick();
        a.findViewById(R.id.minhrText).performClick();
        assertEquals(3, untagged(map).size());
        Marker red = red(map);
        assertNotNull(red);
        // placed the remaining fuel distance past the start of the leg where it runs out
        double pastGij = empty - SphericalUtil.computeDistanceBetween(KORD, GIJ) / 1852 * 0.869 * 1.1508;
        // 0.869 × 1.1508 ≈ 1.0000, so pastGij is the fuel distance minus the KORD–GIJ leg in
        // nautical miles. The red marker must lie no more than 10 nm short of that distance past
        // GIJ.
        assertTrue(SphericalUtil.computeDistanceBetween(GIJ, red.getPosition()) / 1852 > pastGij - 10);
    }

    /** Fuel that runs out on a leg too short for any tick still gets its red marker, in both modes. */
    @Test
    public void fuelOutMarkerOnALegShorterThanATick() {
        // A single leg of about 72 nm, shorter than the 100 nm tick spacing.
        MapsActivity a = openMap("KORD GIJ", 60);
        globals.setGallons(4);
        double empty = globals.milesTillEmpty();
        // 4 gallons runs out part way along the leg.
        assertTrue(empty > 0 && empty < globals.getTotalMiles());
        for (String mode : new String[]{"1 hr", "100 mi"}) {
            // The first click turns to time mode and the second back to miles. The red marker must
            // appear in each mode, at the fuel distance from KORD within 2 km.
            a.findViewById(R.id.minhrText).performClick();
            assertEquals(mode, ((TextView) a.findViewById(R.id.minhrText)).getText().toString());
            Marker red = red(map(a));
            assertNotNull(mode, red);
            assertEquals(empty * 1852, SphericalUtil.computeDistanceBetween(KORD, red.getPosition()), 2000);
        }
    }

    /** A map without a route (as from a list search) with a user point and no radar frames yet. */
    @Test
    public void mapWithoutRouteOrRadarFrames() {
        Stations point = new Stations();
        point.setIcao("MYPT");
        point.setLat(41.9);
        point.setLng(-84.5);
        point.setType(TRIP_TYPE.POINT);
        // The point is stored and loaded before the map opens, so it is among the map's stations.
        new DatabaseHandler(globals).addUserPoint(point);
        globals.retrieveCustomPoints();
        // Built without an intent, so the map opens with no route.
        MapsActivity a = Robolectric.buildActivity(MapsActivity.class).setup().get();
        a.findViewById(R.id.minhrText).performClick();                     // no route to tick
        assertEquals("1 hr", ((TextView) a.findViewById(R.id.minhrText)).getText().toString());
        for (int layer : new int[]{R.id.windLayout, R.id.tempLayout, R.id.offLayout}) {
            a.findViewById(layer).performClick();
        }
        // Layer changes must not add the user point again, so it appears once in the extra
        // stations.
        assertEquals(1, globals.getStationsExtra().stream().filter(s -> "MYPT".equals(s.getIcao())).count());

        a.findViewById(R.id.radarLayout).performClick();                   // no radar folder
        assertTrue(new File(globals.getFilesDir(), "radar").mkdirs());
        a.updateRadarFiles();                                              // an empty one
        // Off and then Radar again rebuild the layer from the empty folder, and no overlay is
        // added.
        a.findViewById(R.id.offLayout).performClick();
        a.findViewById(R.id.radarLayout).performClick();
        assertTrue(map(a).getGroundOverlays().isEmpty());
    }

    /**
     * AIRMET polygons: vertices from the [lng, lat] points, fill at half the colour's alpha, a label
     * marker at the vertex mean, SIGMETs with a 10 px black border, AIRMETs with a 5 px border of
     * their colour; those not in effect when the route passes them are not drawn.
     */
    @Test
    public void airmetPolygonsStyledByTypeAndTime() {
        // The subscription and the outlook setting are in place before the map opens, and
        // departure 0 starts the time checks from now.
        subscriber();
        globals.setOutlook(true);
        MapsActivity a = openMap("KSTL KORD", 0);
        TestSupport.waitFor(() -> !globals.filterAirmets().isEmpty());
        a.findViewById(R.id.airmetLayout).performClick();
        GoogleMap map = map(a);
        Polygon sigmet = null, outlook = null;
        for (Polygon p : map.getPolygons()) {
            // Polygons are picked by their first vertex. With the data given as [lng, lat],
            // LatLng(37.5, -91.5) is that pair reversed.
            if (p.getPoints().get(0).equals(new LatLng(37.5, -91.5))) sigmet = p;
            if (p.getPoints().get(0).equals(new LatLng(39.0, -87.5))) outlook = p;
        }
        assertNotNull(sigmet);
        assertEquals(Color.BLACK, sigmet.getStrokeColor());
        assertEquals(10f, sigmet.getStrokeWidth(), 0);
        // No stroke pattern, so the border is solid.
        assertNull(sigmet.getStrokePattern());
        // 0x80 is 128 of 255, half the alpha of an opaque colour.
        assertEquals(0x80, Color.alpha(sigmet.getFillColor()));
        // the OUTLOOK starts 2 h from now, after the route passes its nearest corner
        assertNull(outlook);
        Polygon ifr = map.getPolygons().stream().filter(p -> p.getPoints().get(0).equals(new LatLng(41.0, -88.9)))
                .findFirst().get();
        assertEquals(5f, ifr.getStrokeWidth(), 0);
        // Masking with 0xffffff drops the alpha, so the border and the fill share the same RGB.
        assertEquals(ifr.getStrokeColor() & 0xffffff, ifr.getFillColor() & 0xffffff);
        assertEquals(0x80, Color.alpha(ifr.getFillColor()));
        // The label marker is untagged and sits at the mean of the vertices, (38.5, -90.0).
        assertTrue(untagged(map).stream().anyMatch(m -> m.getPosition().equals(new LatLng(38.5, -90.0))));
        // TURB over Iowa lies west of the route: filtered by its 18000 ft floor
        assertFalse(map.getPolygons().stream().anyMatch(p -> p.getPoints().get(0).longitude == -95.0));
    }

    /**
     * A long press within 5 mi of an interior route point offers Delete / Move / Cancel; Delete
     * drops the fix; Move then a drag offers the airports near the drop and replaces the fix;
     * Cancel in "Add a fix" puts the drawn route back; a long press away from the route does nothing.
     */
    @Test
    public void deleteMoveAndCancelRoutePoints() {
        MapsActivity a = openMap("KORD GIJ KCLE", 60);
        // Kept so the test can show that a press far from the route opens no dialog, because the
        // latest dialog stays this object.
        android.app.AlertDialog before = latestPlatformDialog();
        // The press and the lift are at the same point, so there is no drag.
        longPressAndDrag(a, new LatLng(45.5, -84.0), new LatLng(45.5, -84.0));     // far from the route
        assertTrue(before == latestPlatformDialog());
        assertEquals(View.GONE, a.findViewById(R.id.editingText).getVisibility());

        // A long press on the leg midpoint, dragged away, opens the add dialog. Its last item,
        // Cancel, must leave the polyline as it was.
        LatLng onLeg = SphericalUtil.interpolate(GIJ, KCLE, 0.5);
        List<LatLng> drawn = map(a).getPolylines().get(0).getPoints();
        longPressAndDrag(a, onLeg, new LatLng(42.5, -84.0));
        android.app.AlertDialog cancel = latestPlatformDialog();
        shadowOf(cancel).clickOnItem(platformItems(cancel).size() - 1);
        assertEquals(drawn, map(a).getPolylines().get(0).getPoints());

        LatLng nearGij = new LatLng(GIJ.latitude + 0.03, GIJ.longitude);          // about 2 mi north
        // 0.03° of latitude is 1.8 nm, about 2.1 statute miles, which is inside the 5 mi reach of
        // the interior point GIJ.
        longPressAndDrag(a, nearGij, nearGij);
        android.app.AlertDialog edit = latestPlatformDialog();
        assertEquals(List.of("Delete gij", "Move gij", "Cancel"), platformItems(edit));
        shadowOf(edit).clickOnItem(1);                                           // Move
        assertEquals("Moving gij", ((TextView) a.findViewById(R.id.editingText)).getText().toString());
        assertTrue(a.findViewById(R.id.editingText).isShown());
        // While moving, a plain drag without a long press carries GIJ to KSBN.
        drag(a, GIJ, KSBN, false);
        android.app.AlertDialog fix = latestPlatformDialog();
        List<String> offered = platformItems(fix);
        // The drop offers Add Point, then nearby airports with ksbn first, then Cancel.
        assertEquals("Add Point", offered.get(0));
        assertEquals("ksbn", offered.get(1));
        assertEquals("Cancel", offered.get(offered.size() - 1));
        shadowOf(fix).clickOnItem(1);
        // Choosing ksbn replaces gij in the route's list, and Update appears.
        assertEquals(List.of("ksbn"), globals.getFixes());
        assertEquals(View.VISIBLE, a.findViewById(R.id.updateView).getVisibility());

        // 0.02° north of KSBN is about 1.2 nm, so the press lands on the new route point.
        LatLng nearKsbnOnPath = new LatLng(KSBN.latitude + 0.02, KSBN.longitude);
        longPressAndDrag(a, nearKsbnOnPath, nearKsbnOnPath);
        android.app.AlertDialog delete = latestPlatformDialog();
        assertEquals("Delete ksbn", platformItems(delete).get(0));
        // Delete removes ksbn, which leaves no interior route points.
        shadowOf(delete).clickOnItem(0);
        assertTrue(globals.getFixes().isEmpty());
    }
}
