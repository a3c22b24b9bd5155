/*
 * Checks MyApplication by itself, with no activity: subscription state read from saved
 * preferences, a setting kept across a restart, bar and clock positions, the flight ETA and fuel
 * sums, and the route key. Each test reads and writes the running application. restart() builds a
 * second instance over the same base context, so the test can assert what a fresh start would read
 * back from storage.
 */
package com.bellato.Base;

import android.content.Context;
import android.content.ContextWrapper;

import com.bellato.Models.Products;
import com.bellato.Models.Stations;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The MyApplication rules the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * The running Robolectric application; values set on it are the ones a restart must read back.
     */
    private MyApplication globals;
    private PreferenceManager prefs;

    @Before
    public void setUp() {
        globals = (MyApplication) RuntimeEnvironment.getApplication();
        // Writes to the same preference store the app reads, so a test can plant a value before
        // calling restart().
        prefs = new PreferenceManager(globals);
    }

    /** A new start of the app on the same device storage: a fresh instance, created as the system does. */
    private MyApplication restart() {
        MyApplication fresh = new MyApplication();
        // attachBaseContext is protected on ContextWrapper, hence the reflective call. Attaching
        // the running app's base context before onCreate makes the fresh instance read the same
        // stored preferences.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, fresh, "attachBaseContext",
                ClassParameter.from(Context.class, globals.getBaseContext()));
        fresh.onCreate();
        return fresh;
    }

    @Test
    public void subscriptionComesOnlyFromALiveRecordedKey() {
        long now = globals.getNow();
        assertTrue(globals.getSubs().isEmpty());
        assertTrue(globals.checkFree());

        // The non-live start flag alone is no purchase.
        prefs.savePrefBoolean(Constants.ANNUALSUB, true);
        assertTrue(restart().checkFree());

        // The stored string holds a key, a start and an end in epoch seconds, and a product. This
        // window runs from a minute ago to an hour ahead, so the purchase is live and its key and
        // product are read back.
        prefs.savePrefString(Constants.SIM, "k." + (now - 60) + "." + (now + 3600) + ".AREA");
        MyApplication paid = restart();
        assertEquals(Arrays.asList(Products.AREA), paid.getSubs());
        assertFalse(paid.checkFree());
        assertEquals(Products.AREA, paid.getProd());
        assertEquals("k", paid.getKey());

        // The same key with a window that ended a minute ago falls back to FREE.
        prefs.savePrefString(Constants.SIM, "k." + (now - 7200) + "." + (now - 60) + ".AREA");
        MyApplication expired = restart();
        assertTrue(expired.checkFree());
        assertEquals(Products.FREE, expired.getProd());
        // An empty stored string also leaves the app free.
        prefs.savePrefString(Constants.SIM, "");
        assertTrue(restart().checkFree());
    }

    @Test
    public void settingSurvivesARestart() {
        globals.setFlightAltitude(9500);
        assertEquals(9500, restart().getFlightAltitude());
    }

    @Test
    public void barTimeAndClockAngles() {
        int now = (int) globals.getNow();
        // Worked numbers for a bar 240 wide: with scale 1, twelve hours ahead lands at 120, the
        // middle; with scale 2, six hours does, so the scale halves the span. An hour back gives 0
        // and two days ahead gives 240, so results stay inside the width.
        assertEquals(0, globals.toBarTime(now - 3600, 240, 1), 0.01);
        assertEquals(120, globals.toBarTime(now + 43200, 240, 1), 0.01);
        assertEquals(120, globals.toBarTime(now + 21600, 240, 2), 0.01);
        assertEquals(240, globals.toBarTime(now + 2 * 86400, 240, 1), 0.01);

        // Step per hour, read modulo 360 so a second ticking over the top of the dial doesn't matter.
        double at = globals.toDegrees(now, -18000, true, 1);
        assertTrue(at >= 0 && at < 360);
        // With scale 1, one hour turns the hand 15 degrees, a 24-hour dial; with scale 2, two
        // hours turn it 60 degrees, or 30 per hour.
        assertEquals(15, Math.floorMod(Math.round(globals.toDegrees(now + 3600, -18000, true, 1) - at), 360));
        assertEquals(60, Math.floorMod(Math.round(globals.toDegrees(now + 7200, -18000, true, 2) - globals.toDegrees(now, -18000, true, 2)), 360));
    }

    /**
     * 300 nm at 6000 ft: climb 600 fpm at 90 kt (10 min, 15 nm), descent 500 fpm at 150 kt
     * (12 min, 30 nm), cruise 255 nm at 120 kt (2 h 7.5 min).
     */
    @Test
    public void etaAndFuelFromTheAircraftCells() {
        globals.setFlightAltitude(6000);
        globals.setClimbFPM(600);
        globals.setClimbGS(90);
        globals.setClimbBurn(12);
        globals.setGs(120);
        globals.setBurn(8);
        globals.setDecendFPM(500);
        globals.setDecendGS(150);
        globals.setDecendBurn(6);
        globals.setTaxiGal(1.5);
        // Before setTotalMiles, the whole 240 nm is timed at cruise: 240 / 120 = 2 h.
        assertEquals(2.0, globals.getETAtime(240), 1e-9);
        globals.setTotalMiles(300);
        // 9 nm lies within the 15 nm climb, so it takes 9 / 90 = 0.1 h.
        assertEquals(0.1, globals.getETAtime(9), 1e-9);
        assertEquals(1.0 / 6 + 100.0 / 120, globals.getETAtime(115), 1e-9);
        assertEquals(1.0 / 6 + 2.125 + 0.2, globals.getETAtime(300), 1e-9);
        // Fuel is climb 12 gph × 1/6 h = 2, cruise 8 × 2.125 = 17, descent 6 × 0.2 = 1.2, plus 1.5
        // taxi, giving 21.7 gallons as a one-decimal string.
        assertEquals("21.7", globals.getFuelUsed());
    }

    @Test
    public void routeKeyAndIndexes() {
        globals.setRouteStart("KORD");
        globals.getFixes().addAll(Arrays.asList("GIJ", "MYPT*-84.5*41.9"));
        globals.setRouteEnd("KCLE");
        // The flight key is ":D " followed by the departure, the fixes in order and the
        // destination, separated by spaces.
        assertEquals(":D KORD GIJ MYPT*-84.5*41.9 KCLE", globals.setRoute());

        List<Stations> list = Arrays.asList(new Stations(), new Stations(), new Stations());
        list.get(0).setIdx(7);
        list.get(2).setIdx(7);
        // reIndex numbers the list by position, overwriting both duplicate 7s and the unset middle
        // index.
        globals.reIndex(list);
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(list.get(0).getIdx(), list.get(1).getIdx(), list.get(2).getIdx()));
    }
}
