/*
 * Robolectric tests drive AddStations through its real views, then check the application globals,
 * the history table and the saved last search. Each test shares one application instance with the
 * screens it builds, so values written by one screen are read by the next screen and by the
 * assertions. search, row, tap and enter are click helpers that idle the main looper or wait
 * before reading a view, because list rows exist only once bound.
 */
package com.bellato.AddStationsPackage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Models.Aircraft;
import com.bellato.R;
import com.bellato.TestSupport;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find Wx searches, the station list tab and the history tab (Load / Edit Search); and the
 * aircraft tab's cells, clamped by saveCells.
 */
@RunWith(RobolectricTestRunner.class)
public class AddStationsTest {

    private MyApplication globals;

    @Before
    public void setUp() throws Exception {
        // TestSupport.server runs before each test, ahead of every screen built below.
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs a search from the Find Wx tab and waits for the circle view to be opened. */
    private AddStations search(AddStations screen) {
        screen.findViewById(R.id.enterStation).performClick();
        // The search ends by finishing the screen, so once isFinishing is true the next activity
        // has been started.
        TestSupport.waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CircleMainActivity.class.getName(), next.getComponent().getClassName());
        return screen;
    }

    /** The text of a row of the station list or history tab; tapping it taps the row. */
    private static TextView row(AddStations screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Idling lets the list bind its rows; findViewHolderForAdapterPosition returns null for a
        // row not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textview);
    }

    /**
     * Clicks the parent of the row's text view rather than the text itself.
     */
    private static void tap(AddStations screen, int position) {
        ((View) row(screen, position).getParent()).performClick();
    }

    private JSONArray history() {
        DatabaseHandler db = new DatabaseHandler(globals);
        // History is read from the database, not from the screen.
        return db.getTableDATA(db.getTableHistory());
    }

    @Test
    public void areaSearchThenStationListThenHistoryEditAndLoad() throws Exception {
        AddStations screen = Robolectric.buildActivity(AddStations.class).setup().get();
        // A dialog is up when the screen opens and is dismissed first.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // It opens in its default Flight mode, drawn as fligtSelected draws it.
        assertEquals(ContextCompat.getColor(screen, R.color.lightblue), ((TextView) screen.findViewById(R.id.flight)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(screen, R.color.darkblue), ((TextView) screen.findViewById(R.id.list)).getCurrentTextColor());
        assertTrue(((EditText) screen.findViewById(R.id.stationEditText)).getHint().toString().endsWith("Destination"));
        // The radius layout switches to an area search before the station text is typed.
        screen.findViewById(R.id.radiusLayout).performClick();
        ((EditText) screen.findViewById(R.id.stationEditText)).setText("kord 75");
        search(screen);

        assertEquals(5, globals.getStationsOrig().size());
        // The input "kord 75" is stored upper-cased: the history name is "AREA KORD 75" and the
        // last search is ":R KORD 75".
        assertEquals("AREA KORD 75", history().getJSONObject(0).getString("name"));
        PreferenceManager prefs = new PreferenceManager(globals);
        assertEquals(":R KORD 75", prefs.getPrefString(Constants.LASTSEARCH, ""));

        // Station list tab: the searched station is black, the others white.
        screen = Robolectric.buildActivity(AddStations.class).setup().get();
        // A fresh screen's station list tab shows the searched KORD first, drawn black.
        screen.findViewById(R.id.stationListLayout).performClick();
        assertTrue(row(screen, 0).getText().toString().startsWith("KORD "));
        assertEquals(Color.BLACK, row(screen, 0).getCurrentTextColor());
        assertEquals(Color.WHITE, row(screen, 1).getCurrentTextColor());

        // History tab: Edit Search puts the stations back and the next Enter rewrites that row.
        screen.findViewById(R.id.historyLayout).performClick();
        tap(screen, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the row's dialog is Edit Search; item 0, used below, is Load.
        shadowOf(choice).clickOnItem(1);
        EditText stations = screen.findViewById(R.id.stationEditText);
        assertEquals("KORD 75", stations.getText().toString());
        stations.setText("KIND 100");
        search(screen);
        // Still one row: the edited search replaced the KORD row instead of adding one.
        assertEquals(1, history().length());
        assertEquals("AREA KIND 100", history().getJSONObject(0).getString("name"));
        assertEquals(":R KIND 100", prefs.getPrefString(Constants.LASTSEARCH, ""));
        assertEquals(3, globals.getStationsOrig().size());

        // Load re-runs a stored search without adding a row.
        new DatabaseHandler(globals).addHistory("LIST KORD KMDW");
        screen = Robolectric.buildActivity(AddStations.class).setup().get();
        screen.findViewById(R.id.historyLayout).performClick();
        // The list search added straight to the table shows at position 1, after the area row.
        assertEquals("LIST KORD KMDW", row(screen, 1).getText().toString());
        tap(screen, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(CircleMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Load keeps the count at two and records the list search with the ":L" prefix.
        assertEquals(2, history().length());
        assertEquals(":L KORD KMDW", prefs.getPrefString(Constants.LASTSEARCH, ""));
        assertEquals(2, globals.getStationsOrig().size());
    }

    /** Types a value in the aircraft tab's cell at a position and presses Enter; returns the cell. */
    private static EditText enter(AddStations screen, int position, String value) {
        RecyclerView cells = screen.findViewById(R.id.aircraftRecyclerView);
        // Scrolling then idling binds the cell, so its view holder can be found.
        cells.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        EditText cell = cells.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.editText);
        cell.setText(value);
        // Only an Enter key down is sent, and the test relies on it to store the cell.
        cell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return cell;
    }

    @Test
    public void aircraftCellsAreClampedOnEnterAndKeptOverTabsAndStop() {
        org.robolectric.android.controller.ActivityController<AddStations> controller =
                Robolectric.buildActivity(AddStations.class).setup();
        AddStations screen = controller.get();
        screen.findViewById(R.id.aircraftLayout).performClick();
        // Rows without a trip: 2 fuel, 4-6 cruise GS/altitude/burn, 8-10 climb, 12-14 descent, 16 taxi.
        assertEquals("5000", enter(screen, 2, "9000").getText().toString());
        // Each entry lies outside its range: fuel 9000 is stored as 5000, and GS 0.5, below 1,
        // becomes 10.
        assertEquals("10", enter(screen, 4, "0.5").getText().toString());
        RecyclerView cells = screen.findViewById(R.id.aircraftRecyclerView);
        // A data row hides its header text view.
        assertEquals(View.GONE, cells.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.textviewheader).getVisibility());
        enter(screen, 5, "100");
        enter(screen, 6, "600");
        enter(screen, 8, "10.5");
        enter(screen, 9, "20000");
        enter(screen, 10, "0.5");
        enter(screen, 12, "1500");
        enter(screen, 13, "5");
        enter(screen, 14, "0.05");
        enter(screen, 16, "-3");
        assertEquals(5000, globals.getGallons());
        assertEquals(10, globals.getGs());
        assertEquals(10, globals.getOrigGs());
        // Altitude 100 feet is below 350, so 350; climb GS 10.5 is below 11, so 10; descent burn
        // 0.05 becomes 0.1; taxi -3 becomes 0.
        assertEquals(350, globals.getFlightAltitude());
        assertEquals(500.0, globals.getBurn(), 0);
        assertEquals(10, globals.getClimbGS());
        assertEquals(10000, globals.getClimbFPM());
        assertEquals(1.0, globals.getClimbBurn(), 0);
        assertEquals(999, globals.getDecendGS());
        assertEquals(10, globals.getDecendFPM());
        assertEquals(0.1, globals.getDecendBurn(), 0);
        assertEquals(0.0, globals.getTaxiGal(), 0);

        // Changing tab and coming back replays the cells into globals: the edits stay, a flight
        // level stays one in its cell, and a cell that is not a number changes nothing.
        screen.findViewById(R.id.historyLayout).performClick();
        // Switching to flight levels while on another tab makes the next altitude entry a level.
        globals.setAltitudeUnit(1);
        screen.findViewById(R.id.aircraftLayout).performClick();
        enter(screen, 2, "40");
        // 85 stays 85 in its cell while globals hold 8500 feet.
        assertEquals("85", enter(screen, 5, "85").getText().toString());
        // "-" is not a number, so burn stays 500.
        enter(screen, 6, "-");
        screen.findViewById(R.id.historyLayout).performClick();
        screen.findViewById(R.id.aircraftLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("85", ((EditText) cells.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.editText)).getText().toString());
        screen.findViewById(R.id.findWxLayout).performClick();
        // Stopping replays every cell into globals once more, and the values stay as entered: fuel
        // 40, altitude 85 x 100 = 8500.
        controller.pause().stop();
        assertEquals(40, globals.getGallons());
        assertEquals(8500, globals.getFlightAltitude());
        assertEquals(500.0, globals.getBurn(), 0);
        assertEquals(10000, globals.getClimbFPM());
        assertEquals(0.0, globals.getTaxiGal(), 0);
    }

    @Test
    public void planePopupListsTheSavedProfiles() {
        DatabaseHandler db = new DatabaseHandler(globals);
        // Two profiles are stored before the screen opens, so the popup can list them.
        for (String tail : new String[]{"N123AB", "N456CD"}) {
            Aircraft aircraft = new Aircraft();
            aircraft.setTailNumber(tail);
            db.addAircrafts(aircraft);
        }
        AddStations screen = Robolectric.buildActivity(AddStations.class).setup().get();
        screen.findViewById(R.id.plane).performClick();
        RecyclerView planes = screen.findViewById(R.id.planeRecyclerView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.planePopUp).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // The second stored profile is at position 1.
        assertEquals("N456CD", ((TextView) planes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).getText().toString());
    }
}
