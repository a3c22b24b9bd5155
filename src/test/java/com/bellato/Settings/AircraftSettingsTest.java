/*
 * Runs the aircraft-profile flow end to end under Robolectric. The circle view's plane button
 * starts AircraftSettings, whose add and edit buttons start NewAircraft for a result, and the form
 * writes the aircrafts table that aircrafts() reads back. The helpers reach RecyclerView rows by
 * scrolling and then idling the main looper, because a view holder exists only for a row that has
 * been laid out and bound. The single test runs its steps in a fixed order: add, then edit that
 * same row, then a performance cell. Each later assertion relies on the database rows and globals
 * the earlier steps left.
 */
package com.bellato.Settings;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellato.AddStationsPackage.NewAircraft;
import com.bellato.Base.MyApplication;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.Database.DatabaseHandler;
import com.bellato.R;
import com.bellato.TestSupport;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Aircraft profiles from New Aircraft listed in Aircraft Settings, and its cells. */
@RunWith(RobolectricTestRunner.class)
public class AircraftSettingsTest {

    /**
     * The Robolectric application cast to MyApplication, which is the same object the activities
     * use, so settings the screens change can be read here directly.
     */
    private MyApplication globals;

    /**
     * Runs before each test, so every test starts with TestSupport.server() called and globals
     * bound.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * scrollToPosition only requests a scroll, and idling the main looper lets layout run so
     * findViewHolderForAdapterPosition returns a bound holder. If the position is not bound, the
     * holder is null and reading itemView throws a NullPointerException.
     */
    private static View rowOf(Activity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills the New Aircraft rows given as position, text pairs. */
    private static void fill(NewAircraft form, String... pairs) {
        // Pairs are read two at a time: the even index is the row position, parsed with
        // Integer.parseInt, and the odd index is its text, so "1","N123AB" types into row 1. An
        // odd-length argument list fails on the last pair.
        for (int i = 0; i < pairs.length; i += 2) {
            View row = rowOf(form, R.id.recyclerViewNewAircraft, Integer.parseInt(pairs[i]));
            ((EditText) row.findViewById(R.id.editText)).setText(pairs[i + 1]);
        }
    }

    /** Focuses the box at a position, then moves the focus to the next row's box; returns the box. */
    private static EditText leave(NewAircraft form, int position) {
        EditText box = rowOf(form, R.id.recyclerViewNewAircraft, position).findViewById(R.id.editText);
        box.requestFocus();
        // Giving focus to the next row's box takes it away from the first box, so whatever the
        // form does when a box loses focus runs here; row position + 1 must exist.
        rowOf(form, R.id.recyclerViewNewAircraft, position + 1).findViewById(R.id.editText).requestFocus();
        return box;
    }

    /**
     * Builds a new DatabaseHandler on each call and returns every row of the aircrafts table, so
     * each assertion sees what is stored at that moment.
     */
    private JSONArray aircrafts() {
        DatabaseHandler db = new DatabaseHandler(globals);
        return db.getTableDATA(db.getTableAircrafts());
    }

    @Test
    public void profileAddedAndEditedIsListedAndCellsAreSaved() throws Exception {
        // Starting from the circle view means AircraftSettings is opened by the plane button's
        // real intent rather than built directly.
        CircleMainActivity circle = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        circle.findViewById(R.id.plane).performClick();
        ActivityController<AircraftSettings> controller = Robolectric.buildActivity(AircraftSettings.class,
                shadowOf(circle).getNextStartedActivity()).setup();
        AircraftSettings settings = controller.get();

        // Add: Save refuses while a field is empty, then stores the aircraft.
        settings.findViewById(R.id.addPlaneTextView).performClick();
        // The next started for-result intent is captured so the form can be built from it and its
        // result fed back later; the edit step checks the same request code.
        ShadowActivity.IntentForResult add = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(999, add.requestCode);
        NewAircraft form = Robolectric.buildActivity(NewAircraft.class, add.intent).setup().get();
        // Row 17 is left empty here, as are rows 4, 8, 12 and 16, which Save later does without,
        // so this first Save must be refused.
        fill(form, "1", "N123AB", "2", "C172", "3", "14000", "5", "110", "6", "6500", "7", "9",
                "9", "75", "10", "700", "11", "12", "13", "120", "14", "500", "15", "6");
        form.findViewById(R.id.save).performClick();
        assertEquals("Some text fields missing", ShadowToast.getTextOfLatestToast());
        // A refused Save leaves the form open, which is shown by isFinishing staying false.
        assertFalse(form.isFinishing());
        // A row scrolled back into view still shows what was typed; a lone "-" is refused.
        assertEquals("N123AB", ((EditText) rowOf(form, R.id.recyclerViewNewAircraft, 1)
                .findViewById(R.id.editText)).getText().toString());
        // A row holding only "-" counts as not filled in, so Save is refused again.
        fill(form, "17", "-");
        form.findViewById(R.id.save).performClick();
        assertFalse(form.isFinishing());
        fill(form, "17", "1.5");
        form.findViewById(R.id.save).performClick();
        assertTrue(form.isFinishing());
        assertEquals(1, aircrafts().length());
        // Feeds the form's return back into AircraftSettings. The list shows the new row after
        // this, even though the result code is RESULT_CANCELED and the data is null.
        shadowOf(settings).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        View listed = rowOf(settings, R.id.planeRecyclerView, 0);
        assertEquals("N123AB", ((TextView) listed.findViewById(R.id.name)).getText().toString());

        // Edit: the form opens with the stored values and Save updates that row. With flight levels
        // the stored 6500 ft shows as 65 however often the box is left; a climb rate above 999 stays.
        globals.setAltitudeUnit(1);
        listed.findViewById(R.id.edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(999, edit.requestCode);
        assertTrue(edit.intent.getBooleanExtra("isedit", false));
        form = Robolectric.buildActivity(NewAircraft.class, edit.intent).setup().get();
        assertEquals("C172", ((EditText) rowOf(form, R.id.recyclerViewNewAircraft, 2)
                .findViewById(R.id.editText)).getText().toString());
        // Leaving the altitude box once here and again on the next line must keep 65.0, not divide
        // it again to 0.65.
        leave(form, 6);
        assertEquals("65.0", leave(form, 6).getText().toString());
        fill(form, "1", "N456CD", "5", "140", "10", "1500");
        // A climb rate of 1500 is kept as typed when its box loses focus, and it is later stored
        // as 1500.0.
        assertEquals("1500", leave(form, 10).getText().toString());
        form.findViewById(R.id.save).performClick();
        assertEquals("Aircraft updated", ShadowToast.getTextOfLatestToast());
        // Still one row, so Save in edit mode updated the stored aircraft instead of inserting a
        // second one.
        assertEquals(1, aircrafts().length());
        assertEquals(140.0, aircrafts().getJSONObject(0).getDouble("cruise_Kts"), 0);
        // Although the form showed 65, the stored altitude stays in feet as 6500.
        assertEquals(6500.0, aircrafts().getJSONObject(0).getDouble("cruise_Altitude"), 0);
        assertEquals(1500.0, aircrafts().getJSONObject(0).getDouble("climb_climbRate"), 0);
        // The ground fuel use of 1.5 saved in the add step is untouched by the edit.
        assertEquals(1.5, aircrafts().getJSONObject(0).getDouble("ground_FuelUse"), 0);
        shadowOf(settings).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertEquals("N456CD", ((TextView) rowOf(settings, R.id.planeRecyclerView, 0)
                .findViewById(R.id.name)).getText().toString());

        // A performance cell: Done clamps it into globals, and it is still there after the screen stops.
        EditText fuel = rowOf(settings, R.id.aircraftRecyclerView, 2).findViewById(R.id.editText);
        fuel.setText("9000");
        // The Done action applies the limit: 9000 is replaced by 5000 in the box.
        fuel.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("5000", fuel.getText().toString());
        // Pausing and stopping the screen comes before the read, and globals must still hold 5000
        // afterwards.
        controller.pause().stop();
        assertEquals(5000, globals.getGallons());
    }
}
