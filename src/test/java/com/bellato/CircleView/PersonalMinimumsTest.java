/*
 * Exercises the Personal Minimums screen by typing into rows of its lists, switching tabs and
 * reading back the minimums and warnings stored on the application object. row idles the looper,
 * then forces a measure and layout at a fixed 1200 × 6000 px, so that rows far down a list, such
 * as position 16, exist for findViewByPosition; type builds on row. The first test follows edits
 * from the screen through saving and their effect on a METAR to a rebuilt application; the second
 * runs a table of typed values against the range each field accepts.
 */
package com.bellato.CircleView;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.Globals.MinimumsProcessor;
import com.bellato.Models.Metar;
import com.bellato.Models.Mins;
import com.bellato.Models.Stations;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.Models.WxIcon;
import com.bellato.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Personal Minimums screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class PersonalMinimumsTest {

    private MyApplication globals;
    private PersonalMinimums screen;

    @Before
    public void setUp() {
        globals = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Must run before row or type, which read from screen.
     */
    private void open() {
        screen = Robolectric.buildActivity(PersonalMinimums.class).setup().get();
    }

    /** The row at a position of a list on the screen, after the pending layout has run. */
    private View row(int list, int position) {
        // Runs pending main-thread work first, so adapter updates land before the forced layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView view = screen.findViewById(list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1200, 6000);
        // findViewByPosition returns only rows that were laid out, so the fixed height must reach
        // the position asked for.
        return view.getLayoutManager().findViewByPosition(position);
    }

    private void type(int position, String text) {
        ((EditText) row(R.id.recyclerView, position).findViewById(R.id.valueEditText)).setText(text);
    }

    /**
     * The stored minimum for a key, as its string form.
     */
    private String min(Mins key) {
        return globals.getMinimums().get(key).getString1();
    }

    @Test
    public void editsOnTheThreeTabsAreSavedOnBackAppliedAndKeptAfterARestart() {
        // A station at 900 ft, below the default 1000 ft minimum, while Mins is on.
        Metar metar = new Metar();
        metar.setCeiling(900);
        metar.setViz(10);
        metar.setGust(-2);
        metar.setIcons(new WxIcon[0]);
        metar.setLayers(new String[0]);
        Stations station = new Stations();
        station.setType(TRIP_TYPE.AIRPORT);
        station.setIcao("KAAA");
        station.setMetar(metar);
        globals.getStationsList().add(station);
        globals.setMinsOn(true);
        // Applies the default minimums before the screen opens, so 900 ft is flagged against the
        // default 1000 ft.
        new MinimumsProcessor(globals, globals, Colors.getInstance(globals), globals.getStationsList(),
                globals.getStationsExtra()).makeMinsfromJSON();
        assertEquals(Arrays.asList("900"), metar.getMin());

        open();
        type(0, "800");                                   // Ceiling (ft)
        type(1, "12");                                    // Visibility: out of range, kept
        row(R.id.recyclerView, 2).findViewById(R.id.switch1).performClick();   // Wind on
        // Row 16 holds the icing minimum; tapping it opens the picker, and picker row 2 sets
        // Severe, which is stored as "2".
        TextView icing = row(R.id.recyclerView, 16).findViewById(R.id.valueTextView);
        assertEquals("Moderate", icing.getText().toString());   // stored "1"
        icing.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pickerLayout).getVisibility());
        row(R.id.pickerRecyclerview, 2).performClick();   // Severe
        assertEquals(View.GONE, screen.findViewById(R.id.pickerLayout).getVisibility());
        assertEquals("Severe", ((TextView) row(R.id.recyclerView, 16).findViewById(R.id.valueTextView))
                .getText().toString());
        // Turning the wind switch on is expected to enable its edit field once the row is bound
        // again.
        assertTrue(row(R.id.recyclerView, 2).findViewById(R.id.valueEditText).isEnabled());   // Wind, rebound

        // On the IFR tab, row 1 is the alternate visibility; the warnings tab has 20 rows, and its
        // row 2 is the wind warning.
        screen.findViewById(R.id.ifrLayout).performClick();
        assertEquals("Alternate Visibility (sm)",
                ((TextView) row(R.id.recyclerView, 1).findViewById(R.id.mainText)).getText().toString());
        type(1, "2.5");
        screen.findViewById(R.id.warningsLayout).performClick();
        assertEquals(20, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        type(2, "15");
        // Back saves and finishes the screen; accepted values are stored in double form, so "800"
        // becomes "800.0", and the out-of-range visibility leaves the default "3.0".
        screen.findViewById(R.id.back).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("800.0", min(Mins.CEILING));
        assertEquals("3.0", min(Mins.VIZ));
        assertTrue(globals.getMinimums().get(Mins.WIND).isaBoolean());
        assertEquals("2", min(Mins.TAF_ICE));
        assertEquals("2.5", min(Mins.ALT_VIZ));
        assertEquals("15.0", globals.getWarnings().get(Mins.WIND).getString1());
        // Applied: 900 ft is no longer below the minimums.
        assertEquals(Collections.emptyList(), metar.getMin());

        // A restart: a new application over the same storage loads what was saved.
        MyApplication restarted = new MyApplication();
        // attachBaseContext is protected, so it is called by reflection; sharing the base context
        // gives the new application the same stored preferences.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, globals.getBaseContext()));
        // onCreate is expected to load the minimums and warnings saved by the first instance.
        restarted.onCreate();
        assertEquals("800.0", restarted.getMinimums().get(Mins.CEILING).getString1());
        assertTrue(restarted.getMinimums().get(Mins.WIND).isaBoolean());
        assertEquals("2", restarted.getMinimums().get(Mins.TAF_ICE).getString1());
        assertEquals("2.5", restarted.getMinimums().get(Mins.ALT_VIZ).getString1());
        assertEquals("15.0", restarted.getWarnings().get(Mins.WIND).getString1());
    }

    @Test
    public void valuesOutsideTheirOpenRangesKeepTheStoredValue() {
        open();
        // The ranges are open: ceiling (0, 25000), visibility (0, 11) in miles, wind below 100.
        // Within each row the rejected values come before the accepted one, so each rejection
        // keeps the default.
        String[][] minimums = {
                // row, typed, stored after saving
                {"0", "", "1000"}, {"0", "0", "1000"}, {"0", "25000", "1000"}, {"0", "24999", "24999.0"},
                {"1", "11", "3.0"}, {"1", "0", "3.0"}, {"1", "10.5", "10.5"},
                {"2", "100", "30"}, {"2", "99", "99.0"},
        };
        // Indexed by the row number in the first column.
        Mins[] keys = {Mins.CEILING, Mins.VIZ, Mins.WIND};
        for (String[] c : minimums) {
            type(Integer.parseInt(c[0]), c[1]);
            screen.saveVisibleRows();
            // The message joins the case, e.g. "0/25000/1000". The comparison is numeric, so
            // "1000" and "1000.0" both match.
            assertEquals(String.join("/", c), Double.parseDouble(c[2]),
                    Double.parseDouble(min(keys[Integer.parseInt(c[0])])), 0);
        }
        globals.setViz1(1);   // metres
        type(1, "10000");
        screen.saveVisibleRows();
        // In metres 10000 is out of range, so the 10.5 accepted earlier stays; 9999 is then
        // accepted.
        assertEquals("10.5", min(Mins.VIZ));
        type(1, "9999");
        screen.saveVisibleRows();
        assertEquals("9999.0", min(Mins.VIZ));

        screen.findViewById(R.id.ifrLayout).performClick();
        type(0, "25000");
        type(1, "11");
        // Saves both typed IFR rows at once; both are out of range, so 2000 and 3.0 stay stored.
        screen.saveVisibleRows();
        assertEquals(2000, Double.parseDouble(min(Mins.ALT_CEILING)), 0);
        assertEquals("3.0", min(Mins.ALT_VIZ));
    }
}
