/*
 * Shows the user's subscription status and lets them buy or restore an annual or weekly in-app
 * subscription. onCreate fills the status fields from MyApplication, then starts the billing
 * helper. Once setup succeeds, it queries inventory for both SKUs, builds the adapter rows and
 * keeps one Purchase per SKU for restoring. purchaseApp launches a purchase by list position, and
 * its result comes back through onActivityResult to mPurchaseFinishedListener, which reports it to
 * the server. Both the server purchase reply and the restore reply can store a new sim string,
 * parse it into globals and call setup again to refresh the fields.
 */
package com.bellato.Settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellato.Base.Colors;
import com.bellato.Base.Constants;
import com.bellato.Base.MyApplication;
import com.bellato.Base.PreferenceManager;
import com.bellato.Helper.DialogManager;
import com.bellato.IAP.IabHelper;
import com.bellato.IAP.IabResult;
import com.bellato.IAP.Inventory;
import com.bellato.IAP.Purchase;
import com.bellato.IAP.SkuDetails;
import com.bellato.Models.InventoryDetails;
import com.bellato.Models.Products;
import com.bellato.Networking.APIHandler;
import com.bellato.Networking.RestoreModel;
import com.bellato.Networking.SubscriptionSuccesfulModel;
import com.bellato.R;
import com.bellato.Settings.Adapters.SubscriptionsAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscriptions extends AppCompatActivity implements View.OnClickListener{

    MyApplication globals;
    private ImageView back;
    private TextView statusValue, purchasedValue, expiresValue, restore;
    private SubscriptionsAdapter adapter;
    private RelativeLayout loaderView;
    private RecyclerView recyclerView;
    private IabHelper mHelper;
    PreferenceManager preferenceManager;
    Products prod = Products.FREE;
    Colors colorsClass;
    /**
     * additionalSkuList and skuCodeList are parallel: index 0 holds the annual SKU with code 101,
     * and index 1 holds the weekly SKU with code 102. purchaseApp reads both with the same
     * position, so they must be added in matching order.
     */
    private List<String> additionalSkuList = new ArrayList<>();
    private List<Integer> skuCodeList = new ArrayList<>();
    /**
     * Request codes passed to the purchase flow, which later return in onActivityResult for the
     * helper to match.
     */
    private int SKU_REQUEST_CODE_ANNUAL = 101;

    private int SKU_REQUEST_CODE_WEEKLY = 102;

    static final String TAG = "WXPILOT_INAPP";

    /**
     * Rows shown by the adapter, in the same order as the SKUs that had details in the inventory.
     */
    List<InventoryDetails> list = new ArrayList<>();
    /**
     * One entry per SKU that had details; onClick skips null entries when restoring.
     */
    List<Purchase> purchaseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);

        globals = (MyApplication)getApplication();
        colorsClass = new Colors(this);
        preferenceManager = new PreferenceManager(this);

        initViews();
        setup();

        // The public key from Constants is handed to IabHelper, which uses it for its purchase
        // checks.
        String subscriptionKey = Constants.base64EncodedPublicKey;
        mHelper = new IabHelper(this, subscriptionKey);
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                //now we can get all the additional product details from Google play
                //below are our product IDs of our In App products

                loaderView.setVisibility(View.VISIBLE);
                // The SKU lists are filled only inside a successful setup callback, so purchaseApp
                // needs this to have run first or its get calls go out of range.
                additionalSkuList.add(Constants.ITEM_ID_ANNUAL);
                additionalSkuList.add(Constants.ITEM_ID_WEEK);
                skuCodeList.add(SKU_REQUEST_CODE_ANNUAL);
                skuCodeList.add(SKU_REQUEST_CODE_WEEKLY);

                // Passing true asks for item details for the listed SKUs, and the inventory
                // arrives in the listener below.
                mHelper.queryInventoryAsync(true, additionalSkuList,
                        new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                if (result.isFailure()) {
                                    return;
                                } else {
                                    // SKUs that have no details are skipped, so the list can hold
                                    // fewer than two rows.
                                    for (String tempSku : additionalSkuList) {
                                        if (inventory.hasDetails(tempSku)) {

                                            SkuDetails skuDetails = inventory.getSkuDetails(tempSku);
                                            list.add(new InventoryDetails(skuDetails.getTitle(), skuDetails.getDescription(), skuDetails.getPrice()));

                                            Purchase purchase = inventory.getPurchase(tempSku);
                                            purchaseList.add(purchase);
                                        }
                                    }

                                    loaderView.setVisibility(View.GONE);
                                    // The adapter is built only after the loop, so it receives the
                                    // complete list at once.
                                    adapter = new SubscriptionsAdapter(Subscriptions.this, list);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(Subscriptions.this));
                                    recyclerView.setAdapter(adapter);
                                }
                            }
                        });
            }
        });
    }

    /** Views */
    private void initViews(){
        back = findViewById(R.id.back);
        statusValue = findViewById(R.id.statusValue);
        purchasedValue = findViewById(R.id.purchasedValue);
        expiresValue = findViewById(R.id.expiresValue);
        restore = findViewById(R.id.restorePurchase);
        recyclerView = findViewById(R.id.recyclerView);
        loaderView = findViewById(R.id.loaderView);

        back.setOnClickListener(this);
        restore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.restorePurchase:
                // Sends one restore request per held purchase, so holding both subscriptions sends
                // two requests and can show two dialogs.
                for(Purchase purchase:purchaseList)
                {
                    if(purchase != null)
                    {
                        postRestore(purchase.getOrderId());
                    }
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        Log.d(TAG, "Destroying helper.");
        // Disposing and nulling the helper lets the setup callback and onActivityResult see that
        // the activity is gone and stop.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Logs the message as an error, then shows it in a plain dialog through alert.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Builds a dialog whose single neutral OK button closes it, with no further action.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }


    /**
     * Accepts every purchase; the developer payload is read but not checked.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * For example, position 1 picks the weekly SKU and request code 102, launched as a "subs"
     * item. Any position outside 0 to 1 throws.
     */
    public void purchaseApp(int position)
    {
        String productId = additionalSkuList.get(position);
        int skuRequestCode = skuCodeList.get(position);
        mHelper.launchSubscriptionPurchaseFlow(this, productId, skuRequestCode, mPurchaseFinishedListener, "subs");
    }

    /**
     * Called by the helper after the purchase screen returns. On success it matches the SKU
     * against the two known IDs and posts it to the server, and any other SKU is ignored.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }
            if (purchase.getSku().equals(Constants.ITEM_ID_ANNUAL)) {
                Log.i("App", "has been purchased");
                hitPurchaseServer(Constants.ITEM_ID_ANNUAL);
            }
            else if (purchase.getSku().equals(Constants.ITEM_ID_WEEK)) {
                hitPurchaseServer(Constants.ITEM_ID_WEEK);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        // The helper returns true only when it consumed the result. Otherwise the result goes to
        // the normal activity handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /** Functions */
    private void setup(){
        // A stored value of 1 is replaced by the current time minus 60 seconds, for both the
        // install time and the expiry time.
        if (globals.getInstallSecs() == 1)
            globals.setInstallSecs((int) (globals.getNow() - 60));

        if (globals.getExpireSecs() == 1)
            globals.setExpireSecs((int) (globals.getNow() - 60));

        // An empty subscription list shows the free state with no expiry. Otherwise the product
        // name, the purchase date and the days left are shown.
        if (globals.getSubs().size() == 0){

            statusValue.setText("Free Version");
            expiresValue.setText("");
            purchasedValue.setText(getPurchaseData());
        }else {
            statusValue.setText("ACTIVE " + globals.getProd().toString());
            statusValue.setTextColor(colorsClass.VFR);
            purchasedValue.setText(getPurchaseData());
            expiresValue.setText(getExpiryDate());
        }
    }

    /**
     * Install seconds are multiplied by 1000 to make milliseconds for Date. The shared formatter
     * in Constants is set to UTC on every call, which also changes it for any other code that uses
     * it.
     */
    public String getPurchaseData(){
        long unix_seconds = globals.getInstallSecs();
        Date date = new Date(unix_seconds * 1000L);
        Constants.fullDateNoTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        return Constants.fullDateNoTime.format(date);
    }

    private String getExpiryDate(){
        // Seconds left are divided by 60, 60 and 24. For example, 172800 seconds left gives "2
        // days".
        return (globals.getExpireSecs() - globals.getNow())  / 60 / 60 / 24 + " days";
    }

    /** Server Talks */
    private void hitPurchaseServer(final String productID){
        // The request carries the current sim string, the bought product ID and the app version
        // from globals.
        SubscriptionSuccesfulModel model = new SubscriptionSuccesfulModel(globals.getSim(),
                productID,
                globals.getVersion());

        loaderView.setVisibility(View.VISIBLE);

        APIHandler.POSTSubscription(model, new APIHandler.APICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                loaderView.setVisibility(View.GONE);

                // The local subscription flag is saved as soon as the call succeeds, before the
                // status field in the reply is read.
                if (productID.equalsIgnoreCase(Constants.ITEM_ID_ANNUAL))
                    preferenceManager.savePrefBoolean(Constants.ANNUALSUB, true);

                if (productID.equalsIgnoreCase(Constants.ITEM_ID_WEEK))
                    preferenceManager.savePrefBoolean(Constants.WEEKLYSUB, true);


                Toast.makeText(Subscriptions.this, "Success", Toast.LENGTH_LONG).show();

                // If "status" or "sim" is missing, getString throws and the catch only prints the
                // trace, so no dialog appears.
                try {
                    String status = result.getString("status");
                    String sim = result.getString("sim");

                    // Status "0" stores the returned sim string, parses it into globals and reruns
                    // setup so the status fields show the new subscription.
                    if(status.equalsIgnoreCase("0")){
                        preferenceManager.savePrefString(Constants.SIM, sim);
                        globals.parseKeyParts(sim);
                        setup();
                        errorMessage("Success", "Your subscribed to product", false);

                    }else if(status.equalsIgnoreCase("1")){
                        errorMessage("Error",
                                "There was a server error.  Please try again later. \nStatus:" + status, false);

                    }else {
                        errorMessage("Error", "There was an error with your purchase", false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {
                loaderView.setVisibility(View.GONE);
                Toast.makeText(Subscriptions.this, "Failed", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Posts an order ID with the stored key and the app version. The reply's "key" field picks one
     * of three outcomes.
     */
    private void postRestore(String orderId){
        RestoreModel model = new RestoreModel(orderId, globals.getKey(), globals.getVersion());
        loaderView.setVisibility(View.VISIBLE);

        APIHandler.POSTRestore(model, new APIHandler.APICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                loaderView.setVisibility(View.GONE);

                try {
                    String status = result.getString("status");
                    String subStatus = result.getString("key");

                    if(status.equalsIgnoreCase("0")){
                        if(status.equalsIgnoreCase("0")) {
                            if (subStatus.equalsIgnoreCase("A")) {
                                // The sim string is split on literal dots, and the second part
                                // becomes the install seconds. For example, "abc.12345" gives
                                // 12345, and a string with no dot gives 0.
                                String[] exploded = result.getString("sim").split("\\.");
                                int unixSeconds;
                                if (exploded.length > 1)
                                    unixSeconds = Integer.parseInt(exploded[1]);
                                else
                                    unixSeconds = 0;

                                globals.setInstallSecs(unixSeconds);
                                purchasedValue.setText(getPurchaseData());
                                statusValue.setTextColor(colorsClass.IFR);
                                statusValue.setText("No Previous Purchase");
                                expiresValue.setText("-");
                                purchasedValue.setText("-");

                                errorMessage("Unable to Restore", "No previous purchase found.", false);

                            } else if (subStatus.equalsIgnoreCase("C")) {
                                statusValue.setTextColor(colorsClass.IFR);
                                // prod is assigned only at its declaration in this class, so this
                                // shows the FREE value.
                                statusValue.setText("EXPIRED " + prod.toString());
                                expiresValue.setText("Expired:");

                                errorMessage("Unable to Restore", "Your subscription has expired.", false);

                            } else if (subStatus.equalsIgnoreCase("D")) {
                                // Restoring follows the same path as a successful purchase: store
                                // the sim string, parse it and refresh the view.
                                preferenceManager.savePrefString(Constants.SIM, result.getString("sim"));
                                globals.parseKeyParts(result.getString("sim"));
                                setup();

                                errorMessage("Success", "Your purchase was restored", false);
                            }

                        }else {
                            errorMessage("Error", "There was an error with your purchase", false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject result) {

            }
        });

    }

    /** Network Errors */
    private void errorMessage(String title, String description, final boolean check){

        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setCustomButtonListener(new DialogManager.ButtonListener() {
            @Override
            public void yesButtonListener() {
                dialogManager.dismissDialog();
                if(check){
                    finish();
                }
            }

            @Override
            public void noButtonListener() {
                dialogManager.dismissDialog();
            }
        });

        dialogManager.showAlertDialog(title, description, "", "Ok", 1);
    }

}
