/*
 * Opens the map, taps its filter button and works the dialog that appears. On the filter page, a
 * text row, a switch and a picker row write their values into the application's settings. On the
 * User Points page, an Edit toggle shows delete buttons and a delete asks for confirmation. Two
 * points are written to the database and loaded into the application before the map opens, so the
 * points list has rows. After a delete, the application list, the database table and the list's
 * adapter are each checked.
 */
package com.bellato.MapView;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellato.Base.MyApplication;
import com.bellato.Database.DatabaseHandler;
import com.bellato.Models.Stations;
import com.bellato.Models.TRIP_TYPE;
import com.bellato.R;
import com.bellato.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AIRMET filter dialog, its filter rows and the User Points page. */
@RunWith(RobolectricTestRunner.class)
public class AirFilterDialogTest {

    private MyApplication globals;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Scrolls the position into view and idles the main looper so the RecyclerView lays it out.
     * findViewHolderForAdapterPosition gives null for a position that is not bound, which would
     * fail here with a NullPointerException.
     */
    private static View row(View page, int list, int position) {
        RecyclerView rows = page.findViewById(list);
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A POINT-type station with the given name and coordinates, in the shape addUserPoint takes.
     */
    private static Stations point(String name, double lat, double lng) {
        Stations point = new Stations();
        point.setIcao(name);
        point.setLat(lat);
        point.setLng(lng);
        point.setType(TRIP_TYPE.POINT);
        return point;
    }

    @Test
    public void filterRowsAndUserPointsDelete() {
        DatabaseHandler db = new DatabaseHandler(globals);
        db.addUserPoint(point("MYPT", 41.9, -84.5));
        db.addUserPoint(point("LAKE", 42.2, -87.1));
        // Loads the stored points into the application so that the dialog's points page lists
        // them.
        globals.retrieveCustomPoints();

        MapsActivity map = Robolectric.buildActivity(MapsActivity.class).setup().get();
        map.findViewById(R.id.sigmentFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read after idling, so the dialog opened by the click has been shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("Air/Sigment Filter", ((TextView) root.findViewById(R.id.headerText)).getText().toString());

        // Filter page: a text row, a switch and the Ice picker, each written into globals.
        ((EditText) row(root, R.id.recyclerView, 2).findViewById(R.id.editText)).setText("70000");
        ((Switch) row(root, R.id.recyclerView, 5).findViewById(R.id.mySwitch)).performClick();
        // The switch state after the click, kept to check that the picker steps leave it
        // unchanged.
        boolean ifr = globals.isIfrAirmet();
        // Opening the picker row and choosing its position 3 sets the turbulence level to 3.
        row(root, R.id.recyclerView, 8).findViewById(R.id.pickerTextView).performClick();
        row(root, R.id.pickerRecyclerview, 3).performClick();
        assertEquals(3, globals.getTurbLevel());
        row(root, R.id.recyclerView, 8).findViewById(R.id.pickerTextView).performClick();
        // Closing the picker with its back control keeps the earlier choice, and the row label
        // then reads "Sever".
        root.findViewById(R.id.pickerback).performClick();                // closed without a choice
        assertEquals(3, globals.getTurbLevel());
        assertEquals("Sever", ((TextView) row(root, R.id.recyclerView, 8).findViewById(R.id.pickerTextView)).getText().toString());
        // The 70000 typed into the text row reads back as 59999, so the floor is capped.
        assertEquals(59999, globals.getEnRouteFloor());
        assertEquals(ifr, globals.isIfrAirmet());

        // User Points page: Edit shows the delete icons; delete asks, then removes the point.
        ((ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Idles so that the page change and its header update have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("User Points", ((TextView) root.findViewById(R.id.headerText)).getText().toString());
        TextView edit = root.findViewById(R.id.editText);
        View first = row(root, R.id.userPointsRecyclerView, 0);
        assertEquals("MYPT", ((TextView) first.findViewById(R.id.icaoName)).getText().toString());
        // Delete buttons stay hidden until Edit is pressed, and the button then reads "Done".
        assertEquals(View.GONE, first.findViewById(R.id.deleteButton).getVisibility());
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        // The row is fetched again after Edit, so the check reads the view bound now.
        first = row(root, R.id.userPointsRecyclerView, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.deleteButton).getVisibility());
        first.findViewById(R.id.deleteButton).performClick();

        Dialog ask = ShadowDialog.getLatestDialog();
        // Deleting opens a second dialog, not the filter dialog itself.
        assertNotSame(dialog, ask);
        TextView yes = ask.findViewById(R.id.button_yes);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        // One point, LAKE, is left in the application list, the database table and the adapter,
        // and the filter dialog stays open.
        assertEquals(1, globals.getCustomPoints().size());
        assertEquals("LAKE", globals.getCustomPoints().get(0).getIcao());
        assertEquals(1, db.getTableDATA(DatabaseHandler.POINTS_TABLE).length());
        RecyclerView points = root.findViewById(R.id.userPointsRecyclerView);
        assertEquals(1, points.getAdapter().getItemCount());
        assertTrue(dialog.isShowing());
    }
}
