package com.bellato;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import com.bellato.Base.LauncherActivity;
import com.bellato.Base.MyApplication;
import com.bellato.Settings.LegalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the replacement server, runs the
 * app from its launcher under Robolectric, writes target/start/screen.png of the screen shown and
 * prints the texts on it. With -Dsearch=":L KORD KMDW" (or ":R ..." / ":D ...") the licence is
 * agreed in this run and the search is made from the circle view's add-station popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement server: " + TestSupport.server().baseUrl());
        String search = System.getProperty("search", "").trim();

        // next returns the activity the launcher started, or the launcher itself if it started
        // none.
        Activity shown = next(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        // The licence is agreed only when a search is asked for, so a plain run shows the legal
        // screen as a first start would.
        if (shown instanceof LegalActivity && !search.isEmpty()) {
            shown.findViewById(R.id.agree).performClick();
            shown = next(shown);
        }
        // search needs the shown activity to be the circle view, holding the add-station views it
        // clicks.
        if (!search.isEmpty()) {
            search(shown, search);
        }
        // With a condition that already holds, waitFor only idles the main looper once, so posted
        // layout and drawing are done before the capture.
        TestSupport.waitFor(() -> true);
        View root = shown.getWindow().getDecorView().getRootView();
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        // The decor view must be laid out by now: a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
        printTexts(root);
    }

    /** Starts the activity that the given one started, as the system would. */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return from;
        }
        Class<? extends Activity> type;
        try {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Built with the started intent so the new activity sees its extras, as it would when the
        // system starts it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    /** Types the search in the add-station popup and presses the button of its kind. */
    private static void search(Activity circle, String search) {
        // The search needs at least two characters, or substring throws. Any prefix other than :D
        // or :R presses the List button.
        String kind = search.substring(0, 2).toUpperCase();
        int button = kind.equals(":D") ? R.id.flightAddAiport
                : kind.equals(":R") ? R.id.areaAddAiport : R.id.locationAddAiport;
        TestSupport.circleSearch(circle, button, search.substring(2).trim());
        MyApplication globals = (MyApplication) RuntimeEnvironment.getApplication();
        // This wait is stricter than circleSearch's: it also needs at least one station loaded, so
        // a search that finds none fails after 20 seconds.
        TestSupport.waitFor(() -> !globals.getStationsList().isEmpty()
                && circle.findViewById(R.id.loaderView).getVisibility() != View.VISIBLE);
    }

    /**
     * Prints the non-empty text of each visible TextView, depth first. An invisible or gone view
     * skips its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof Button && ((TextView) view).length() == 0)) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                // Newlines become spaces so that each text stays on one output line.
                System.out.println("  " + text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
