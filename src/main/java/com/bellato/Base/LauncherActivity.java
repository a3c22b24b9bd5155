package com.bellato.Base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellato.CircleView.CircleMainActivity;
import com.bellato.Settings.LegalActivity;

/**
 * The app's start: the licence screen until it has been agreed, the circle view after.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing flag reads as true, so a fresh install goes to the licence screen first.
        boolean legalFirstTime = new PreferenceManager(this).getPrefBoolean(Constants.LEGALFIRSTTIME, true);
        startActivity(new Intent(this, legalFirstTime ? LegalActivity.class : CircleMainActivity.class));
        // Finishing removes this screen, so Back from the next screen does not return here.
        finish();
    }
}
