package com.bellato.AddStationsPackage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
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
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: Find Wx searches, the station list tab and the history tab (Load / Edit Search). */
@RunWith(RobolectricTestRunner.class)
public class AddStationsTest {

    private MyApplication globals;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs a search from the Find Wx tab and waits for the circle view to be opened. */
    private AddStations search(AddStations screen) {
        screen.findViewById(R.id.enterStation).performClick();
        TestSupport.waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CircleMainActivity.class.getName(), next.getComponent().getClassName());
        return screen;
    }

    /** The text of a row of the station list or history tab; tapping it taps the row. */
    private static TextView row(AddStations screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textview);
    }

    private static void tap(AddStations screen, int position) {
        ((View) row(screen, position).getParent()).performClick();
    }

    private JSONArray history() {
        DatabaseHandler db = new DatabaseHandler(globals);
        return db.getTableDATA(db.getTableHistory());
    }

    @Test
    public void areaSearchThenStationListThenHistoryEditAndLoad() throws Exception {
        AddStations screen = Robolectric.buildActivity(AddStations.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        screen.findViewById(R.id.radiusLayout).performClick();
        ((EditText) screen.findViewById(R.id.stationEditText)).setText("kord 75");
        search(screen);

        assertEquals(5, globals.getStationsOrig().size());
        assertEquals("AREA KORD 75", history().getJSONObject(0).getString("name"));
        PreferenceManager prefs = new PreferenceManager(globals);
        assertEquals(":R KORD 75", prefs.getPrefString(Constants.LASTSEARCH, ""));

        // Station list tab: the searched station is black, the others white.
        screen = Robolectric.buildActivity(AddStations.class).setup().get();
        screen.findViewById(R.id.stationListLayout).performClick();
        assertTrue(row(screen, 0).getText().toString().startsWith("KORD "));
        assertEquals(Color.BLACK, row(screen, 0).getCurrentTextColor());
        assertEquals(Color.WHITE, row(screen, 1).getCurrentTextColor());

        // History tab: Edit Search puts the stations back and the next Enter rewrites that row.
        screen.findViewById(R.id.historyLayout).performClick();
        tap(screen, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        EditText stations = screen.findViewById(R.id.stationEditText);
        assertEquals("KORD 75", stations.getText().toString());
        stations.setText("KIND 100");
        search(screen);
        assertEquals(1, history().length());
        assertEquals("AREA KIND 100", history().getJSONObject(0).getString("name"));
        assertEquals(":R KIND 100", prefs.getPrefString(Constants.LASTSEARCH, ""));
        assertEquals(3, globals.getStationsOrig().size());

        // Load re-runs a stored search without adding a row.
        new DatabaseHandler(globals).addHistory("LIST KORD KMDW");
        screen = Robolectric.buildActivity(AddStations.class).setup().get();
        screen.findViewById(R.id.historyLayout).performClick();
        assertEquals("LIST KORD KMDW", row(screen, 1).getText().toString());
        tap(screen, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestSupport.waitFor(screen::isFinishing);
        assertEquals(CircleMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, history().length());
        assertEquals(":L KORD KMDW", prefs.getPrefString(Constants.LASTSEARCH, ""));
        assertEquals(2, globals.getStationsOrig().size());
    }
}
