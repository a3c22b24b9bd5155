/*
 * Drives the launcher through the licence screen. While the terms are not agreed, each launch
 * leads to LegalActivity; once they are agreed, the launcher goes straight to the circle view, so
 * the choice is kept between launches.
 */
package com.bellato.Base;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;



import com.bellato.CircleView.CircleMainActivity;
import com.bellato.R;
import com.bellato.Settings.LegalActivity;
import com.bellato.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher keeps the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private Intent launch() {
        // Each call builds a new launcher and reads the activity it started from the application's
        // shadow.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void licenceGateUntilAgreedThenCircleView() {
        Intent first = launch();
        assertEquals(LegalActivity.class.getName(), first.getComponent().getClassName());

        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, first).setup().get();
        ((Button) legal.findViewById(R.id.disagree)).performClick();
        // Disagreeing shows an alert, keeps the licence screen open and starts nothing, and a
        // fresh launch still goes to the licence screen.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(legal.isFinishing());
        assertNull(shadowOf(legal).getNextStartedActivity());
        assertEquals(LegalActivity.class.getName(), launch().getComponent().getClassName());

        ((Button) legal.findViewById(R.id.agree)).performClick();
        // Agreeing closes the screen and opens the circle view, and the launch after it skips the
        // licence, so the agreement is stored.
        assertTrue(legal.isFinishing());
        assertEquals(CircleMainActivity.class.getName(),
                shadowOf(legal).getNextStartedActivity().getComponent().getClassName());
        assertEquals(CircleMainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
