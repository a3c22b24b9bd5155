package com.bellato.IAP;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bellato.Base.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the store's billing service (the in-app billing helper), whose store app is absent
 * here. It answers as for a user who has paid nothing: setup succeeds, an inventory query gives
 * the details of the known products and no purchase, a purchase flow ends cancelled, and consume
 * reports each purchase consumed. Only a test's own call to addPurchaseForTest puts a purchase in
 * the next inventories; nothing in the app calls it. Listeners are called on the main thread, after
 * the async flag is cleared, so a listener may start the next call, as with the real helper.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";
    private static final List<Purchase> testPurchases = new ArrayList<Purchase>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private boolean mAsyncInProgress = false;

    /** The key is accepted and not used: the stand-in store checks no signatures. */
    public IabHelper(Activity activity, String base64PublicKey) {
    }

    /** Test hook: the purchase is owned in every later inventory until it is consumed. */
    public static void addPurchaseForTest(Purchase purchase) {
        synchronized (testPurchases) {
            testPurchases.add(purchase);
        }
    }

    /** Test hook: forgets every purchase added by addPurchaseForTest. */
    public static void clearPurchasesForTest() {
        synchronized (testPurchases) {
            testPurchases.clear();
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * The library helper throws IllegalStateException when setup was already done; this stub runs
     * setup again on every call.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        post(new Runnable() {
            public void run() {
                mSetupDone = true;
                if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    public void flagEndAsync() {
        mAsyncInProgress = false;
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                inventory.addPurchase(purchase);
                addDetails(inventory, purchase.getSku());
            }
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                addDetails(inventory, sku);
            }
        }
        // Unlike the library helper, which throws IllegalStateException when setup is not done or
        // another async operation is in progress, this stub checks neither and only sets the flag.
        mAsyncInProgress = true;
        post(new Runnable() {
            public void run() {
                flagEndAsync();
                if (listener != null) listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        endUnpaid(sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        endUnpaid(sku, listener);
    }

    /** No purchase screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        final List<Purchase> consumed = new ArrayList<Purchase>(purchases);
        final List<IabResult> results = new ArrayList<IabResult>();
        synchronized (testPurchases) {
            for (Purchase purchase : consumed) {
                testPurchases.remove(purchase);
                results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            }
        }
        mAsyncInProgress = true;
        post(new Runnable() {
            public void run() {
                flagEndAsync();
                if (listener != null) listener.onConsumeMultiFinished(consumed, results);
            }
        });
    }

    private void endUnpaid(String sku, final OnIabPurchaseFinishedListener listener) {
        logDebug("Purchase flow for " + sku + " ends unpaid.");
        mAsyncInProgress = true;
        post(new Runnable() {
            public void run() {
                flagEndAsync();
                if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            }
        });
    }

    /** Details of the products the stand-in store knows; other SKUs get none. */
    private static void addDetails(Inventory inventory, String sku) {
        if (Constants.ITEM_ID_ANNUAL.equals(sku)) {
            inventory.addSkuDetails(new SkuDetails(sku, "Annual Subscription", "Route and area searches for one year", "$49.99"));
        } else if (Constants.ITEM_ID_WEEK.equals(sku)) {
            inventory.addSkuDetails(new SkuDetails(sku, "7 Day Subscription", "Route and area searches for seven days", "$4.99"));
        }
    }

    private void post(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed) runnable.run();
            }
        });
    }

    private void logDebug(String message) {
        if (mDebugLog) Log.d(TAG, message);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }
}
