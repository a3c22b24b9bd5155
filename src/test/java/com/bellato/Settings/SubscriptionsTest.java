/*
 * Covers the Subscriptions screen and the circle view's subscription check. Purchases are seeded
 * with IabHelper.addPurchaseForTest before a screen is built, because the screens read them while
 * they start, and they are cleared after every test. Constants.ISAPPLIVE is static, so its value
 * is captured when each test instance is created and put back in tearDown, which keeps one test's
 * live mode from reaching the next. The subscriptions tests end in the free version, whether by
 * purchase, restore or a server refusal. The circle-view tests show the area and flight buttons
 * only while a purchase counts.
 */
package com.bellato.Settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.CircleView.CircleMainActivity;
import com.bellato.IAP.IabHelper;
import com.bellato.IAP.IabResult;
import com.bellato.IAP.Purchase;
import com.bellato.R;
import com.bellato.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Subscriptions screen and the circle view's subscription check. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /**
     * JUnit creates a new instance for each test, so this reads the static flag before the test
     * body changes it.
     */
    private final boolean wasLive = Constants.ISAPPLIVE;
    private MyApplication globals;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        globals = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Constants.ISAPPLIVE = wasLive;
        // Seeded purchases are static as well and would leak into later tests if they were not
        // cleared here.
        IabHelper.clearPurchasesForTest();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the newest dialog; if no dialog has been shown, getLatestDialog gives null and this
     * throws.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewtext)).getText().toString();
    }

    /** Settings → Subscription opens the screen; its rows come from the billing stand-in. */
    private Subscriptions openFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView menu = settings.findViewById(R.id.settingRecyclerView);
        // The menu is measured and laid out by hand at 480×800 so position 10, the Subscription
        // entry, gets a view holder that can be clicked.
        menu.scrollToPosition(10);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 800);
        menu.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Subscriptions.class.getName(), intent.getComponent().getClassName());
        final Subscriptions screen = Robolectric.buildActivity(Subscriptions.class, intent).setup().get();
        final RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The products arrive asynchronously, so the wait ends only when both product rows are
        // bound.
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
        return screen;
    }

    @Test
    public void productsListedPurchaseAndRestoreEndUnpaid() {
        // An owned annual purchase is seeded before the screen opens, which gives the later
        // restore something to send.
        IabHelper.addPurchaseForTest(new Purchase(Constants.ITEM_ID_ANNUAL, "GPA.0001", System.currentTimeMillis(), ""));
        Subscriptions screen = openFromSettings();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // getChildAt counts visible children, and the list has not scrolled, so child 0 is the
        // annual product.
        View annual = rows.getChildAt(0);
        assertEquals("Annual Subscription", text(annual, R.id.headerText));
        assertEquals("Route and area searches for one year", text(annual, R.id.details));
        assertEquals("$49.99", text(annual, R.id.priceText));
        assertEquals("7 Day Subscription", text(rows.getChildAt(1), R.id.headerText));
        assertEquals("$4.99", text(rows.getChildAt(1), R.id.priceText));
        // The status text lies outside the list, so it is looked up from the window's decor view.
        assertEquals("Free Version", text(screen.getWindow().getDecorView(), R.id.statusValue));

        // Purchase: the stand-in store ends the flow unpaid; nothing is recorded.
        annual.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Free Version", text(screen.getWindow().getDecorView(), R.id.statusValue));
        assertTrue(globals.getSubs().isEmpty());

        // Restore of the owned purchase: POST restore3, which the server answers "no previous purchase".
        screen.findViewById(R.id.restorePurchase).performClick();
        // The restore answer comes back asynchronously, so the status text is polled rather than
        // checked right after the click.
        TestSupport.waitFor(() -> "No Previous Purchase".equals(text(screen.getWindow().getDecorView(), R.id.statusValue)));
        assertEquals("No previous purchase found.", dialogText());
        assertTrue(globals.getSubs().isEmpty());
        assertTrue(globals.checkFree());
        // The SIM preference is still empty after the refused restore.
        assertEquals("", new PreferenceManager(globals).getPrefString(Constants.SIM, ""));
    }

    /**
     * Restore is sent only for owned purchases; a store-approved purchase that the server refuses
     * (purchase2) stays unpaid even though the app sets its ANNUALSUB flag first.
     */
    @Test
    public void restoreNeedsAPurchaseAndServerRefusalKeepsFreeVersion() {
        final Subscriptions screen = openFromSettings();
        screen.findViewById(R.id.restorePurchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no purchase seeded, the restore click leaves the loader hidden and the status
        // unchanged once the looper is idle.
        assertEquals(View.GONE, screen.findViewById(R.id.loaderView).getVisibility());
        assertEquals("Free Version", text(screen.getWindow().getDecorView(), R.id.statusValue));

        // The test plays the store approving the purchase, so the app goes on to purchase2.
        screen.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "ok"),
                new Purchase(Constants.ITEM_ID_ANNUAL, "GPA.0002", System.currentTimeMillis(), ""));
        // Both conditions are needed: the loader hides and the error dialog appears
        // asynchronously.
        TestSupport.waitFor(() -> screen.findViewById(R.id.loaderView).getVisibility() == View.GONE
                && ShadowDialog.getLatestDialog() != null);
        assertEquals("There was an error with your purchase", dialogText());
        // ANNUALSUB is already true, yet no subscription is recorded and the status stays free.
        assertTrue(new PreferenceManager(globals).getPrefBoolean(Constants.ANNUALSUB, false));
        assertTrue(globals.getSubs().isEmpty());
        assertEquals("Free Version", text(screen.getWindow().getDecorView(), R.id.statusValue));
    }

    @Test
    public void liveCircleViewShowsAreaAndFlightOnlyForAPurchase() {
        // Switching the flag on enables the subscription check in the circle view; tearDown
        // restores it.
        Constants.ISAPPLIVE = true;
        CircleMainActivity free = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, free.findViewById(R.id.areaAddAiportImage).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.flightAddAiportImage).getVisibility());
        assertFalse(new PreferenceManager(globals).getPrefBoolean(Constants.ANNUALSUB, false));

        IabHelper.addPurchaseForTest(new Purchase(Constants.ITEM_ID_ANNUAL, "GPA.0003", System.currentTimeMillis(), ""));
        // A second activity is built after seeding, because the check runs while the activity is
        // set up.
        CircleMainActivity paid = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, paid.findViewById(R.id.areaAddAiportImage).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.flightAddAiportImage).getVisibility());
    }

    /** A 7-day purchase counts within its week; an older one shows nothing. */
    @Test
    public void weeklyPurchaseCountsForSevenDaysOnly() {
        Constants.ISAPPLIVE = true;
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24L * 3600 * 1000;
        // A weekly purchase 8 days old falls outside seven days, so the flight button stays
        // hidden.
        IabHelper.addPurchaseForTest(new Purchase(Constants.ITEM_ID_WEEK, "GPA.0004", System.currentTimeMillis() - 8 * day, ""));
        CircleMainActivity expired = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, expired.findViewById(R.id.flightAddAiportImage).getVisibility());

        // The expired purchase stays seeded; adding a 6-day-old one is enough to make the flight
        // button visible and to set WEEKLYSUB.
        IabHelper.addPurchaseForTest(new Purchase(Constants.ITEM_ID_WEEK, "GPA.0005", System.currentTimeMillis() - 6 * day, ""));
        CircleMainActivity current = Robolectric.buildActivity(CircleMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, current.findViewById(R.id.flightAddAiportImage).getVisibility());
        assertTrue(new PreferenceManager(globals).getPrefBoolean(Constants.WEEKLYSUB, false));
    }
}
