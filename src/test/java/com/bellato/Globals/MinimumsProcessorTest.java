package com.bellato.Globals;

import android.view.View;
import android.widget.EditText;

import com.bellato.Base.Colors;
import com.bellato.Base.MyApplication;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.CircleView.PersonalMinimums;
import com.bellato.Models.Stations;
import com.bellato.Models.TimeSegment;
import com.bellato.R;
import com.bellato.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6 (the Mins toggle on the circle view) and the rules of MinimumsProcessor. */
@RunWith(RobolectricTestRunner.class)
public class MinimumsProcessorTest {

    private MyApplication globals;
    private Colors colors;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
        colors = Colors.getInstance(globals);
    }

    private static Stations find(MyApplication globals, String icao) {
        for (Stations s : globals.getStationsList()) {
            if (s.getIcao().equalsIgnoreCase(icao)) return s;
        }
        throw new AssertionError(icao + " not listed");
    }

    @Test
    public void minsToggleColoursBelowMinimumsAndOffRestores() {
        CircleMainActivity circle = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        ((EditText) circle.findViewById(R.id.editTextAddAirport)).setText("KORD KGRR KSBN");
        circle.findViewById(R.id.locationAddAiport).performClick();
        TestSupport.waitFor(() -> globals.getStationsList().size() == 3
                && circle.findViewById(R.id.loaderView).getVisibility() != View.VISIBLE);
        Stations grr = find(globals, "KGRR");
        Stations ord = find(globals, "KORD");
        int metarColour = grr.getMetar().getColor();
        assertTrue(grr.getMetar().getMin().isEmpty());

        View mins = circle.findViewById(R.id.personalMinText);
        mins.performClick();
        assertTrue(globals.isMinsOn());
        // KGRR (LIFR, 1/2 sm, VV003) is below the default minimums of 3 sm and 1000 ft.
        assertEquals(colors.MINCOLOR, grr.getMetar().getColor());
        assertEquals(Arrays.asList("0.5 sm", "300"), grr.getMetar().getMin());
        TimeSegment first = grr.getTaf().getTimes()[0];
        assertEquals(colors.MINCOLOR, first.getColor());
        assertFalse(first.getMin().isEmpty());
        // KORD (VFR) stays as it was.
        assertTrue(ord.getMetar().getMin().isEmpty());
        assertTrue(ord.getMetar().getColor() != colors.MINCOLOR);

        mins.performClick();
        assertFalse(globals.isMinsOn());
        assertEquals(metarColour, grr.getMetar().getColor());
        assertTrue(grr.getMetar().getMin().isEmpty());
        assertTrue(first.getMin().isEmpty());
        assertTrue(first.getColor() != colors.MINCOLOR);

        mins.performLongClick();
        assertEquals(PersonalMinimums.class.getName(),
                shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
    }
}
