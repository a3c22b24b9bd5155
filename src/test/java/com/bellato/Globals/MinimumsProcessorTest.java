/*
 * Exercises personal minimums and warnings, first through the circle view's Mins text and then by
 * running MinimumsProcessor.makeMinsfromJSON directly on stations built by hand. A click on the
 * Mins text toggles them on airports found by a circle search, and a long press opens
 * PersonalMinimums. The rule tests choose the active minimums and warnings with `only`, add
 * stations to the application's station list with `airport` and `time`, and call `run`. They then
 * read the reason strings from getMin and getWarn and the colour each item ends with. Stations
 * stay in that list for the rest of a test, so every run evaluates all of them again.
 */
package com.bellato.Globals;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.CircleView.PersonalMinimums;
import com.bellato.Models.MOS;
import com.bellato.Models.Metar;
import com.bellato.Models.Mins;
import com.bellato.Models.Page;
import com.bellato.Models.Stations;
import com.bellato.Models.TAFSegment;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.Models.TimeSegment;
import com.bellato.Models.WarningModels;
import com.bellato.Models.WxIcon;
import com.bellato.R;
import com.bellato.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mins toggle on the circle view and the rules of MinimumsProcessor. */
@RunWith(RobolectricTestRunner.class)
public class MinimumsProcessorTest {

    private MyApplication globals;
    private Colors colors;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
        // Colors.getInstance supplies the MINCOLOR, WARNING and ALTERNATE_COLOR values that the
        // assertions compare against.
        colors = Colors.getInstance(globals);
    }

    /**
     * Matches the ICAO code ignoring case. A missing code fails at the lookup with the code in the
     * message, rather than returning null and causing a NullPointerException later.
     */
    private static Stations find(MyApplication globals, String icao) {
        for (Stations s : globals.getStationsList()) {
            if (s.getIcao().equalsIgnoreCase(icao)) return s;
        }
        throw new AssertionError(icao + " not listed");
    }

    @Test
    public void minsToggleColoursBelowMinimumsAndOffRestores() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the search.
        CircleMainActivity circle = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        TestSupport.circleSearch(circle, R.id.locationAddAiport, "KORD KGRR KSBN");
        assertEquals(3, globals.getStationsList().size());
        Stations grr = find(globals, "KGRR");
        Stations ord = find(globals, "KORD");
        // The colour before Mins is turned on, kept so the test can check that turning Mins off
        // restores it.
        int metarColour = grr.getMetar().getColor();
        assertTrue(grr.getMetar().getMin().isEmpty());

        View mins = circle.findViewById(R.id.personalMinText);
        // The colours and reasons read straight after this click show that the toggle applies the
        // minimums at once, with no separate call.
        mins.performClick();
        assertTrue(globals.isMinsOn());
        // KGRR (LIFR, 1/2 sm, VV003) is below the default minimums of 3 sm and 1000 ft.
        assertEquals(colors.MINCOLOR, grr.getMetar().getColor());
        assertEquals(Arrays.asList("0.5 sm", "300"), grr.getMetar().getMin());
        // The first TAF time segment of KGRR is checked too, so the toggle is seen to reach
        // forecasts as well as the METAR.
        TimeSegment first = grr.getTaf().getTimes()[0];
        assertEquals(colors.MINCOLOR, first.getColor());
        assertFalse(first.getMin().isEmpty());
        // KSBN lists both reasons, visibility first and then ceiling, because both are under the
        // defaults.
        assertEquals(Arrays.asList("2.0 sm", "800"), find(globals, "KSBN").getMetar().getMin());
        // KORD (VFR, 12G20 kt) is above the minimums but meets the default 20 kt wind warning.
        assertTrue(ord.getMetar().getMin().isEmpty());
        assertEquals(colors.WARNING, ord.getMetar().getColor());
        assertEquals(Arrays.asList("20 kt"), ord.getMetar().getWarn());

        // A second click turns Mins off. Colours return to their earlier values and every reason
        // list empties, including the wind warning on KORD and the TAF segment's reasons.
        mins.performClick();
        assertFalse(globals.isMinsOn());
        assertEquals(metarColour, grr.getMetar().getColor());
        assertTrue(grr.getMetar().getMin().isEmpty());
        assertTrue(ord.getMetar().getWarn().isEmpty());
        assertTrue(first.getMin().isEmpty());
        assertTrue(first.getColor() != colors.MINCOLOR);

        long t = SystemClock.uptimeMillis();                       // a held press opens the editor only
        mins.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling past the long-press timeout, with 200 ms of margin, lets the view's pending
        // long-press callback run before ACTION_UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        mins.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PersonalMinimums.class.getName(),
                shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
        // The long press leaves Mins off, so it did not also count as a click.
        assertFalse(globals.isMinsOn());
    }

    // ---- Rules, on stations built by hand and run as the app runs the processor ----

    private static final int HOLD = 0xff00ff00;

    /** Turns every item of the map off, then on with the given values (key, value, key, value...). */
    private static void only(Map<Mins, WarningModels> map, Object... items) {
        // Items alternate a Mins key and its String value. A key absent from the map throws
        // NullPointerException, and a value of the wrong type at either position throws
        // ClassCastException.
        for (WarningModels m : map.values()) m.setaBoolean(false);
        for (int i = 0; i < items.length; i += 2) {
            map.get((Mins) items[i]).setString1((String) items[i + 1]);
            map.get((Mins) items[i]).setaBoolean(true);
        }
    }

    /**
     * Ice and turbulence codes start empty, so only the weather codes count unless a test sets
     * them afterwards.
     */
    private static WxIcon icon(String codes, String ending, boolean ts, boolean vicinity) {
        WxIcon icon = new WxIcon();
        icon.setIcons(codes);
        icon.setEnding(ending);
        icon.setTs(ts);
        icon.setVicinity(vicinity);
        icon.setIce("");
        icon.setTurb("");
        return icon;
    }

    /** An airport with a METAR (viz sm, ceiling ft, wind kt, gust kt or -2) and no TAF. */
    private Stations airport(double viz, int ceiling, int wind, int gust, WxIcon... icons) {
        Metar metar = new Metar();
        metar.setViz(viz);
        metar.setCeiling(ceiling);
        metar.setWindSpeed(wind);
        metar.setGust(gust);
        metar.setIcons(icons);
        // With no cloud layers, cloud codes such as CB add no reasons unless a test sets layers.
        metar.setLayers(new String[0]);
        // HOLD is both the current and the hold colour, so an item that no rule touched, or one
        // that was reset, reads back as HOLD.
        metar.setColor(HOLD);
        metar.setHoldColor(HOLD);
        Stations station = new Stations();
        // The code is K plus the list size before the add, so successive airports in a test get
        // different codes.
        station.setIcao("K" + globals.getStationsList().size());
        station.setType(TRIP_TYPE.AIRPORT);
        station.setMetar(metar);
        globals.getStationsList().add(station);
        return station;
    }

    /**
     * A TAF time segment in the same units as `airport`: visibility in sm, ceiling in ft, and wind
     * and gust in kt.
     */
    private static TimeSegment time(double viz, int ceiling, int ws, int gu) {
        TimeSegment t = new TimeSegment();
        t.setViz(viz);
        t.setCeiling(ceiling);
        t.setWs(ws);
        t.setGu(gu);
        t.setColor(HOLD);
        t.setHoldColor(HOLD);
        return t;
    }

    private void run() {
        // A new processor is built for each call over both application lists, so stations added by
        // earlier calls are evaluated again.
        new MinimumsProcessor(globals, globals, colors, globals.getStationsList(), globals.getStationsExtra())
                .makeMinsfromJSON();
    }

    @Test
    public void visibilityLimitIsTruncatedAndCheckedInMilesOrMetres() {
        globals.setMinsOn(true);
        only(globals.getWarnings());
        only(globals.getMinimums(), Mins.VIZ, "3.9");
        Metar above = airport(3.5, -1, 5, -2).getMetar();   // 3.5 > (int) 3.9
        // Exactly 3.0 sm meets the limit, so the comparison is inclusive. The reason is printed
        // with one decimal.
        Metar at = airport(3.0, -1, 5, -2).getMetar();
        // Zero visibility is skipped rather than reported as below the limit.
        Metar zero = airport(0, -1, 5, -2).getMetar();
        run();
        assertEquals(Collections.emptyList(), above.getMin());
        assertEquals(HOLD, above.getColor());
        assertEquals(Arrays.asList("3.0 sm"), at.getMin());
        assertEquals(colors.MINCOLOR, at.getColor());
        assertEquals(Collections.emptyList(), zero.getMin());

        // In metric mode the limit is in metres while station visibility stays in statute miles.
        // The expected strings show 1000 m or more printed in km with one decimal, and shorter
        // distances in metres.
        globals.setViz1(1);
        only(globals.getMinimums(), Mins.VIZ, "5000");
        run();
        // 3.5 sm = 5632.6 m, above the limit; 3 sm = 4827.9 m; 0.5 sm = 804.65 m
        assertEquals(Collections.emptyList(), above.getMin());
        assertEquals(Arrays.asList("4.8 km"), at.getMin());
        // This station is added after the first metric run, and the next run evaluates it along
        // with the earlier stations.
        Metar low = airport(0.5, -1, 5, -2).getMetar();
        run();
        assertEquals(Arrays.asList("804.65 m"), low.getMin());
    }

    @Test
    public void windUsesTheGustWhenReportedAndMeetsTheLimitInclusively() {
        globals.setMinsOn(true);
        only(globals.getWarnings());
        // 25.9 acts as 25: speeds of 25 and 26 kt qualify and 24 kt does not.
        only(globals.getMinimums(), Mins.WIND, "25.9");
        // With a gust reported (anything other than -2), the 25 kt gust is compared instead of the
        // 15 kt wind.
        Metar gusting = airport(10, -1, 15, 25).getMetar();
        Metar steady = airport(10, -1, 26, -2).getMetar();
        Metar below = airport(10, -1, 24, -2).getMetar();
        Stations station = airport(10, -1, 5, -2);
        // The TAF segment follows the same gust rule, so 10G25 gives "25 kt" and MINCOLOR.
        TimeSegment segment = time(10, -1, 10, 25);
        station.getTaf().setTimes(new TimeSegment[]{segment});
        MOS mosGust = new MOS();
        mosGust.setWs(20);
        mosGust.setGu(30);   // MOS compares the sustained speed only
        mosGust.setIcons(new WxIcon[0]);
        MOS mosSteady = new MOS();
        mosSteady.setWs(25);
        mosSteady.setIcons(new WxIcon[0]);
        station.setMos(new MOS[]{mosGust, mosSteady});
        run();
        // The MOS entries belong to a station whose own METAR wind of 5 kt stays under the limit,
        // so only they and the segment are affected.
        assertEquals(Arrays.asList("25 kt"), gusting.getMin());
        assertEquals(Arrays.asList("26 kt"), steady.getMin());
        assertEquals(Collections.emptyList(), below.getMin());
        assertEquals(Arrays.asList("25 kt"), segment.getMin());
        assertEquals(colors.MINCOLOR, segment.getColor());
        assertEquals(Collections.emptyList(), mosGust.getMin());
        assertEquals(Arrays.asList("25 kt"), mosSteady.getMin());
    }

    @Test
    public void ceilingAtOrBelowTheLimitWithNoCeilingIgnored() {
        globals.setMinsOn(true);
        only(globals.getWarnings());
        // 500.5 acts as 500: 500 ft counts, 501 ft does not, and -1 means no ceiling.
        only(globals.getMinimums(), Mins.CEILING, "500.5");
        Metar at = airport(10, 500, 5, -2).getMetar();
        Metar above = airport(10, 501, 5, -2).getMetar();
        Metar none = airport(10, -1, 5, -2).getMetar();
        // A ceiling of 0 is reported as "0", unlike zero visibility.
        Stations station = airport(10, 0, 5, -2);
        TAFSegment low = new TAFSegment();
        low.setCeiling(400);
        low.setViz(10);
        low.setGu(-2);
        low.setHoldColor(HOLD);
        // The child segment has no ceiling and keeps HOLD, so a parent below minimums does not
        // colour its children.
        TAFSegment child = new TAFSegment();
        child.setCeiling(-1);
        child.setViz(10);
        child.setGu(-2);
        child.setColor(HOLD);
        child.setHoldColor(HOLD);
        low.setChilds(new TAFSegment[]{child});
        station.getTaf().setSegments(new TAFSegment[]{low});
        run();
        assertEquals(Arrays.asList("500"), at.getMin());
        assertEquals(Collections.emptyList(), above.getMin());
        assertEquals(Collections.emptyList(), none.getMin());
        assertEquals(Arrays.asList("0"), station.getMetar().getMin());
        // The parent segment was given only a hold colour, and it is now MINCOLOR because 400 ft
        // is under 500.
        assertEquals(colors.MINCOLOR, low.getColor());
        assertEquals(HOLD, child.getColor());
    }

    @Test
    public void warningsGiveWayToMinimumsAndMinsOffResets() {
        globals.setMinsOn(true);
        // The warnings of 3000 ft and 5 sm sit above the minimums of 1000 ft and 3 sm.
        only(globals.getWarnings(), Mins.CEILING, "3000", Mins.VIZ, "5");
        only(globals.getMinimums(), Mins.CEILING, "1000", Mins.VIZ, "3");
        // 4 sm and 2000 ft meet both warnings but neither minimum. The result is the WARNING
        // colour, two warning reasons and no minimum reason.
        Metar warned = airport(4, 2000, 5, -2).getMetar();
        // 800 ft meets both the warning and the minimum, so it is listed in both lists and the
        // minimum colour wins.
        Metar below = airport(10, 800, 5, -2).getMetar();
        Stations filtered = airport(2, 2000, 5, -2);
        // The 2 sm visibility of this station would meet both visibility limits. Only its 2000 ft
        // ceiling warning is expected.
        globals.setMinsFollowAirmetFiltering(true);
        filtered.setAirmetFilteredOut(true);   // visibility is then not checked, the ceiling still is
        run();
        assertEquals(colors.WARNING, warned.getColor());
        assertEquals(Arrays.asList("4.0 sm", "2000"), warned.getWarn());
        assertEquals(Collections.emptyList(), warned.getMin());
        assertEquals(colors.MINCOLOR, below.getColor());
        assertEquals(Arrays.asList("800"), below.getWarn());
        assertEquals(Arrays.asList("800"), below.getMin());
        assertEquals(Arrays.asList("2000"), filtered.getMetar().getWarn());
        assertEquals(Collections.emptyList(), filtered.getMetar().getMin());

        // With Mins off, a run clears every reason list and returns each colour to its hold
        // colour.
        globals.setMinsOn(false);
        run();
        for (Metar m : new Metar[]{warned, below, filtered.getMetar()}) {
            assertEquals(HOLD, m.getColor());
            assertTrue(m.getWarn().isEmpty() && m.getMin().isEmpty());
        }
    }

    @Test
    public void weatherCodesMatchWholeTokensAndHeavyExceptHeavyDrizzle() {
        globals.setMinsOn(true);
        only(globals.getMinimums());
        only(globals.getWarnings(), Mins.TS, "0", Mins.VCTS, "0", Mins.FG, "0", Mins.PLUS, "0",
                Mins.CB, "0", Mins.RA, "0");
        // "TS:RA" holds two tokens, "+DZ" is heavy drizzle and does not count as heavy, and "MIFG"
        // does not match FG because only whole tokens match.
        Stations first = airport(10, -1, 5, -2, icon("TS:RA", "-", true, false),
                icon("+DZ", "+", false, false), icon("MIFG", "", false, false));
        // Only the BKN layer carries CB, and the expected reasons come out as TS, CB, RA in that
        // order.
        first.getMetar().setLayers(new String[]{"OVC:800", "SCT:4500:X", "BKN:2500:CB"});
        // This station's METAR is null, and the run still goes on to process the next station.
        airport(10, -1, 5, -2).setMetar(null);   // a station the server sent no METAR for
        // A vicinity thunderstorm is reported as VCTS rather than TS, and heavy rain gives both
        // "+" and "RA".
        Metar second = airport(10, -1, 5, -2, icon("TS", "", true, true), icon("FG", "", false, false),
                icon("RA", "+", false, false)).getMetar();
        run();
        assertEquals(Arrays.asList("TS", "CB", "RA"), first.getMetar().getWarn());
        assertEquals(Arrays.asList("VCTS", "FG", "+", "RA"), second.getWarn());
        assertEquals(colors.WARNING, second.getColor());
    }

    @Test
    public void tafIcingAndTurbulenceLevelsCompareTheCodeEnding() {
        globals.setMinsOn(true);
        only(globals.getMinimums());
        Stations station = airport(10, -1, 5, -2);
        // Each row sets both levels to the same value. Levels 0 and 1 read the plain codes as
        // light and moderate. At level 2 a plain ICE still gives Mod Ice, but a plain TURB gives
        // nothing and TURB+ gives Hvy Turb. At level 3 only ICE+ and TURBX count, as Sev Ice and
        // Ext Turb.
        String[][] cases = {
                // level, ice code, turb code, expected reasons
                {"0", "ICE", "TURB", "Lt Ice,Lt Turb"},
                {"1", "ICE", "TURB", "Mod Ice,Mod Turb"},
                {"2", "ICE", "TURB+", "Mod Ice,Hvy Turb"},
                {"2", "", "TURB", ""},
                {"3", "ICE", "TURB+", ""},
                {"3", "ICE+", "TURBX", "Sev Ice,Ext Turb"},
        };
        for (String[] c : cases) {
            only(globals.getWarnings(), Mins.TAF_ICE, c[0], Mins.TAF_TURB, c[0]);
            WxIcon ice = icon("", "", false, false);
            ice.setIce(c[1]);
            WxIcon turb = icon("", "", false, false);
            turb.setTurb(c[2]);
            TimeSegment segment = time(10, -1, 5, -2);
            segment.setIcons(new WxIcon[]{ice, turb});
            // Each case replaces the station's TAF times with a new segment, so reasons from the
            // previous case cannot carry over.
            station.getTaf().setTimes(new TimeSegment[]{segment});
            run();
            List<String> expected = c[3].isEmpty() ? Collections.emptyList() : Arrays.asList(c[3].split(","));
            // The joined case row is the assertion message, so a failure names the row.
            assertEquals(String.join("/", c), expected, segment.getWarn());
            // An empty reason list leaves the segment at HOLD, and any reason colours it WARNING.
            assertEquals(expected.isEmpty() ? HOLD : colors.WARNING, segment.getColor());
        }
    }

    @Test
    public void alternateOnlyAtTheRouteEndBelowAlternateCeilingOrVisibility() {
        globals.setMinsOn(true);
        only(globals.getWarnings());
        // The segment at exactly 2000 ft and 3.0 sm keeps HOLD, so the 2000.9 limit acts as 2000
        // and both alternate checks are strictly below.
        only(globals.getMinimums(), Mins.ALT_CEILING, "2000.9", Mins.ALT_VIZ, "3.0");
        Stations end = airport(10, -1, 5, -2);
        // Only the route's end airport is checked, and here it is named in lower case.
        globals.setRouteEnd(end.getIcao().toLowerCase());
        TimeSegment low = time(10, 1999, 5, -2);
        TimeSegment atLimits = time(3.0, 2000, 5, -2);
        TimeSegment poorViz = time(2.9, 5000, 5, -2);
        // Zero visibility counts as below the alternate limit, unlike in the minimums check.
        TimeSegment noViz = time(0, 5000, 5, -2);
        // With no ceiling and 10 sm, nothing applies.
        TimeSegment noCeiling = time(10, -1, 5, -2);
        end.getTaf().setTimes(new TimeSegment[]{low, atLimits, poorViz, noViz, noCeiling});
        MOS mos = new MOS();
        mos.setCeiling(1000);
        mos.setViz(10);
        mos.setIcons(new WxIcon[0]);
        end.setMos(new MOS[]{mos});
        // 1 sm and 500 ft at an airport that is not the route end give no alternate colour, and no
        // other minimum is active.
        TimeSegment elsewhere = time(1, 500, 5, -2);
        airport(10, -1, 5, -2).getTaf().setTimes(new TimeSegment[]{elsewhere});
        run();
        int alt = colors.ALTERNATE_COLOR;
        assertEquals(alt, low.getColor());
        assertEquals(HOLD, atLimits.getColor());
        assertEquals(alt, poorViz.getColor());
        assertEquals(alt, noViz.getColor());
        assertEquals(HOLD, noCeiling.getColor());
        // The MOS at the end airport, with a 1000 ft ceiling, is coloured as an alternate too.
        assertEquals(alt, mos.getColor());
        assertEquals(HOLD, elsewhere.getColor());
    }

    @Test
    public void flightPageMosReasonsAreClearedOnEachRun() {
        globals.setMinsOn(true);
        // With the flight page set, the station placed only in getStationsExtra is evaluated.
        globals.setPage(Page.FPV);
        only(globals.getWarnings(), Mins.WIND, "20");
        only(globals.getMinimums(), Mins.WIND, "25");
        MOS mos = new MOS();
        // 30 kt is over both the 20 kt warning and the 25 kt minimum, so it is listed in both.
        mos.setWs(30);
        mos.setIcons(new WxIcon[0]);
        mos.setHoldColor(HOLD);
        Stations station = new Stations();
        station.setIcao("KFPV");
        station.setMos(new MOS[]{mos});
        globals.getStationsExtra().add(station);
        run();
        assertEquals(Arrays.asList("30 kt"), mos.getMin());
        assertEquals(Arrays.asList("30 kt"), mos.getWarn());
        // Dropping to 10 kt and running again empties both lists and gives back the hold colour,
        // so reasons do not pile up across runs.
        mos.setWs(10);
        run();
        assertEquals(Collections.emptyList(), mos.getMin());
        assertEquals(Collections.emptyList(), mos.getWarn());
        assertEquals(HOLD, mos.getColor());
    }
}
