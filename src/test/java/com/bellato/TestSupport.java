package com.bellato;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.bellato.Base.PreferenceManager;
import com.bellato.server.WxServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement server, started once for the test run, and a wait that runs the main looper
 * while the app's network and AsyncTask work finishes on real threads.
 */
public final class TestSupport {

    private static WxServer server;

    private TestSupport() {
    }

    /**
     * Starts the replacement server once and points the app at it. Also drops the kept
     * PreferenceManager: its getInstance keeps the first Context, while Robolectric gives each test
     * a new Application with empty preferences.
     */
    public static synchronized WxServer server() throws IOException {
        if (server == null) {
            server = WxServer.start(0);
        }
        // The property and the instance reset run on every call, so a test must call server()
        // before it starts an activity that builds a PreferenceManager.
        System.setProperty("com.bellato.server", server.baseUrl());
        ReflectionHelpers.setStaticField(PreferenceManager.class, "mInstance", null);
        return server;
    }

    /**
     * A search as the user makes it on the circle view: past the first-run welcome list ("Load
     * Weather", its last item) if it shows, the text typed in the add-station popup and List, Area
     * or Flight pressed; waits until the loader is gone.
     */
    public static void circleSearch(Activity circle, int button, String text) {
        Dialog welcome = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog with a list counts as the welcome list; any other latest
        // dialog is left alone.
        if (welcome instanceof AlertDialog && welcome.isShowing() && ((AlertDialog) welcome).getListView() != null) {
            ListView items = ((AlertDialog) welcome).getListView();
            shadowOf(items).performItemClick(items.getCount() - 1);
        }
        circle.findViewById(R.id.addStationIcon).performClick();
        ((EditText) circle.findViewById(R.id.editTextAddAirport)).setText(text);
        circle.findViewById(button).performClick();
        // This returns once the loader is hidden, which can be before any station is loaded.
        waitFor(() -> circle.findViewById(R.id.loaderView).getVisibility() != View.VISIBLE);
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, because the awaited work runs on real threads that
        // idling the looper does not advance.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Each pass runs the tasks posted to the main thread, then sleeps 20 ms so that
                // the background threads can progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing and sets the flag again for the
                // caller.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle runs the tasks posted while the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
