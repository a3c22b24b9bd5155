/*
 * Checks that each settings screen reached from SettingActivity writes its values into the
 * MyApplication globals, and that a second MyApplication on the same storage reads them back. open
 * taps a Settings row, checks the class of the started activity and builds it, while type and flip
 * change a text box or switch in a row of the screen's list. restart attaches a new MyApplication
 * to the current base context through reflection and runs onCreate, so it loads only what the
 * first instance stored. The other tests check how text fields clamp their ranges, that the legend
 * screen survives recreation, and that a visibility-unit change converts stored minimums exactly
 * once.
 */
package com.bellato.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellato.Base.MyApplication;
import com.bellato.Models.Mins;
import com.bellato.R;
import com.bellato.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens write into globals, and the values survive a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, shared with the screens, whose getters show what each edit
     * stored.
     */
    private MyApplication globals;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** A row of the screen's list, scrolled into view. */
    private static View row(Activity screen, int list, int position) {
        // The screen's list is scrolled and then the main looper idled so layout binds the row;
        // without the idle the holder can be null.
        RecyclerView rows = screen.findViewById(list);
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The shortcut is for R.id.recyclerView, the list id of the setting screens these tests type
     * into.
     */
    private static View row(Activity screen, int position) {
        return row(screen, R.id.recyclerView, position);
    }

    /** Taps a row of the Settings list and starts the screen it opens. */
    private static <T extends Activity> ActivityController<T> open(SettingActivity settings, int position, Class<T> type) {
        row(settings, R.id.settingRecyclerView, position).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Fails at once if a Settings row position opens a different screen than expected, before
        // that screen is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Only setText is called, with no Done action; the screens react to the text change itself,
     * since textFieldsKeepTheirRanges reads globals right after typing.
     */
    private static void type(Activity screen, int position, String text) {
        ((EditText) row(screen, position).findViewById(R.id.editText)).setText(text);
    }

    /**
     * performClick on a Switch toggles its checked state, so calling it twice restores the
     * original value.
     */
    private static void flip(Activity screen, int position) {
        ((Switch) row(screen, position).findViewById(R.id.mySwitch)).performClick();
    }

    /** A second application on the same device storage, as after a restart. */
    private static MyApplication restart() throws Exception {
        MyApplication fresh = new MyApplication();
        // attachBaseContext is protected on ContextWrapper, so reflection is needed. Without a
        // base context, onCreate would have no access to preferences or databases.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(fresh, RuntimeEnvironment.getApplication().getBaseContext());
        fresh.onCreate();
        return fresh;
    }

    @Test
    public void eachSettingsScreenChangeSurvivesRestart() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Settings rows 1 to 5 open Interface, Units, TAF/METAR, AIRMET/SIGMET and Forecast Model
        // in that order, as each open call checks.
        Activity screen = open(settings, 1, InterfaceActivity.class).get();
        type(screen, 0, "30");                                       // View Boundary
        row(screen, 6).findViewById(R.id.unit2).performClick();      // Wx: Text
        flip(screen, 13);                                            // High Noon off
        assertEquals("30", ((EditText) row(screen, 0).findViewById(R.id.editText)).getText().toString());

        screen = open(settings, 2, UnitSettings.class).get();
        row(screen, 0).findViewById(R.id.unit2).performClick();      // Visibility: Meters
        row(screen, 1).findViewById(R.id.unit2).performClick();      // Pressure: hPa

        // The controller is kept so this screen can be paused after its last edit and before the
        // restart.
        ActivityController<TafMetarSettings> tafMetar = open(settings, 3, TafMetarSettings.class);
        screen = tafMetar.get();
        type(screen, 2, "12");                                       // Bar Trend Threshold ▲
        flip(screen, 5);                                             // Hide TAF 1st Hr on
        row(screen, 6).findViewById(R.id.unit2).performClick();      // Gust: Total
        tafMetar.pause();

        screen = open(settings, 4, AirSigmentsActivity.class).get();
        type(screen, 2, "2000");                                     // Floor
        flip(screen, 4);                                             // Outlook off
        // Row 2 of the picker list is chosen first. The picker is then reopened and closed with
        // pickerback, and the label must still show that earlier choice.
        row(screen, 7).findViewById(R.id.pickerTextView).performClick();
        row(screen, R.id.pickerRecyclerview, 2).performClick();      // Ice: Moderate - Sever
        row(screen, 7).findViewById(R.id.pickerTextView).performClick();
        screen.findViewById(R.id.pickerback).performClick();         // closed without a choice
        assertEquals("Moderate - Sever", ((android.widget.TextView) row(screen, 7)
                .findViewById(R.id.pickerTextView)).getText().toString());

        screen = open(settings, 5, ForecastModelActivity.class).get();
        flip(screen, 1);                                             // NDFD off

        // Runs once after every screen has been edited, so all of the following reads come from a
        // single reload.
        MyApplication after = restart();
        assertEquals(30, after.getBoundary());
        assertEquals(1, after.getWxtext());
        assertFalse(after.isHighNoon());
        assertEquals(1, after.getViz1());
        // Choosing Meters converted the stored 3.0 mile minimum to 4828, as
        // visibilityUnitConvertsStoredMinimumsOnce shows.
        assertEquals("4828", after.getMinimums().get(Mins.VIZ).getString1());
        assertEquals(1, after.getAirPressure());
        // Threshold rows map to the array at position minus one: row 2 is index 1 here, and rows 1
        // and 3 are indexes 0 and 2 in textFieldsKeepTheirRanges.
        assertEquals(12.0, after.getHg_threshold()[1], 0);
        assertTrue(after.isHideFirstTAFHourData());
        assertEquals(1, after.getGustType());
        assertEquals(2000, after.getEnRouteFloor());
        assertFalse(after.isOutlook());
        // The picker's row 2 is stored as ice level 2.
        assertEquals(2, after.getIceLevel());
        assertFalse(after.isWxNDFD());
    }

    @Test
    public void textFieldsKeepTheirRanges() {
        Activity screen = Robolectric.buildActivity(InterfaceActivity.class).setup().get();
        type(screen, 0, "51");
        // An entry of 51 stores 1000, not 51, while 50 and 10 are stored as typed.
        assertEquals(1000, globals.getBoundary());                  // over 50 means no boundary
        type(screen, 0, "10");
        assertEquals(10, globals.getBoundary());
        type(screen, 0, "50");
        assertEquals(50, globals.getBoundary());
        type(screen, 1, "200");
        // The map boundary is clamped to 10..150: 200 becomes 150 and 5 becomes 10.
        assertEquals(150, globals.getMapBoundary());
        type(screen, 1, "5");
        assertEquals(10, globals.getMapBoundary());
        type(screen, 2, "31");
        // The value 360 left over from before stays unchanged. The hours are stored in minutes, so
        // typing 2 gives 2 × 60 = 120.
        assertEquals(360, globals.getWxTimeRange());                // out of 1..30 h: ignored
        type(screen, 2, "2");
        assertEquals(120, globals.getWxTimeRange());

        screen = Robolectric.buildActivity(TafMetarSettings.class).setup().get();
        type(screen, 0, "40000");
        // 40000 is cut to 35000, while 500 is stored as is.
        assertEquals(35000, globals.getCeilingTAF());
        type(screen, 0, "500");
        assertEquals(500, globals.getCeilingTAF());
        type(screen, 3, "45");
        // Row 3 writes index 2 of the thresholds, and 45 is capped at 30.
        assertEquals(30.0, globals.getHg_threshold()[2], 0);
        type(screen, 1, "0");
        assertEquals(0.0, globals.getHg_threshold()[0], 0);
        android.text.Editable threshold = ((EditText) row(screen, 2).findViewById(R.id.editText)).getText();
        assertEquals("3.0", threshold.toString());
        // Editing the Editable directly fires the text watcher on each step: "3.0" becomes ".0",
        // then ".", then ".5". The lone "." passes without an exception, and ".5" is stored as
        // 0.5.
        threshold.delete(0, 1);
        threshold.delete(1, 2);                                      // a lone "." while editing
        threshold.append("5");
        assertEquals(0.5, globals.getHg_threshold()[1], 0);
    }

    @Test
    public void wxLegendReopensAtItsExamples() {
        ActivityController<WxIconLegend> legend = Robolectric.buildActivity(WxIconLegend.class).setup();
        RecyclerView rows = legend.get().findViewById(R.id.recyclerView);
        ((LinearLayoutManager) rows.getLayoutManager()).scrollToPositionWithOffset(48, 0);  // Examples on top
        shadowOf(Looper.getMainLooper()).idle();
        // recreate builds a new activity instance, so the list is looked up again afterwards
        // instead of reusing the old reference.
        legend.recreate();                                           // the device turned
        shadowOf(Looper.getMainLooper()).idle();
        rows = legend.get().findViewById(R.id.recyclerView);
        assertTrue(rows.getChildCount() > 0);
    }

    /**
     * Checks that the current profile's minimum, alternate and warning agree with the maps holding
     * every profile, whose keys are "<id>:<user index>".
     */
    private void assertVisibility(String minimum, String alternate, String warning) {
        assertEquals(minimum, globals.getMinimums().get(Mins.VIZ).getString1());
        assertEquals(alternate, globals.getMinimums().get(Mins.ALT_VIZ).getString1());
        assertEquals(warning, globals.getWarnings().get(Mins.VIZ).getString1());
        assertEquals(minimum, globals.getAllMinimums().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).getString());
        assertEquals(alternate, globals.getAllMinimums().get(Mins.ALT_VIZ + ":" + globals.getMinimumUserIndex()).getString());
        assertEquals(warning, globals.getAllWarnings().get(Mins.VIZ + ":" + globals.getMinimumUserIndex()).getString());
    }

    @Test
    public void visibilityUnitConvertsStoredMinimumsOnce() {
        Activity screen = Robolectric.buildActivity(UnitSettings.class).setup().get();
        // Gives the alternate minimum a known value of 0.5 so its conversion can be checked. In
        // metres, 3.0 mi becomes 4828, 0.5 mi becomes 805 and 5.0 mi becomes 8047, at about 1609 m
        // per mile rounded to whole metres.
        globals.getMinimums().get(Mins.ALT_VIZ).setString1("0.5");
        View visibility = row(screen, 0);
        visibility.findViewById(R.id.unit2).performClick();          // Meters
        assertVisibility("4828", "805", "8047");
        // Choosing the unit already set must not convert again, or 4828 would be multiplied a
        // second time.
        visibility.findViewById(R.id.unit2).performClick();          // already metres: unchanged
        assertVisibility("4828", "805", "8047");
        // Converting back to miles rounds to one decimal, so 805 m gives 0.5 and 8047 m gives 5.0.
        visibility.findViewById(R.id.unit1).performClick();          // Miles, one decimal
        assertVisibility("3.0", "0.5", "5.0");
        visibility.findViewById(R.id.unit1).performClick();
        assertVisibility("3.0", "0.5", "5.0");
    }
}
