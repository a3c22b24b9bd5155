/*
 * Gathers app-wide static values: byte arrays, shared date and number formatters, a fixed
 * latitude/longitude box and string constants, plus three standalone helpers. globalHideKeyboard
 * walks a view tree recursively and gives each non-EditText view a touch listener that calls
 * hideKeyboard. hideKeyboard closes the soft keyboard using the focused view's window token.
 * drawableToBitmap and isInteger share no state with the rest.
 */
package com.bellato.Base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class Constants {

    public static final byte[] baseUrl = new byte[] { 98, -58, 77, 44, 37, -59, 25, -117, -64, 112, -5, 34, 41, -34, 51, -23, -100, 112, -94, 112, -87, 46, 22, 25, 64, 18, -6, 116, -111, -124, -31, 6 };
    public static final byte[] chartBaseUrl = new byte[] { 85, -10, -68, -28, 53, -115, -107, 71, -28, -122, 49, 115, -115, -74, 23, 26, 86, 39, 92, 89, -113, -112, -17, 50, 68, 14, 1, -94, -90, 25, 117, 61 };
    public static final byte[] baseShareUrl = new byte[] { 49, 23, -20, 6, 116, -28, 66, -114, 46, -15, 17, 9, -78, 1, 90, -16, -112, 36, 65, 120, 70, -48, -103, 9, 11, 8, 47, -60, 38, -87, 17, -46 };
    public static String mapBoundary = "75";

    public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Each formatter is a single shared object built with the default locale and time zone.
     * SimpleDateFormat keeps mutable state while it works, so threads that use one at the same
     * moment need their own copy or a lock.
     */
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat airFormatter = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat fullDate = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Despite the name, this pattern puts 24-hour hours and minutes after the year-month-day date.
     */
    public static final SimpleDateFormat fullDateNoTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Groups by thousands and shows no fraction digits: 1234567 formats as "1,234,567", and 1234.6
     * as "1,235" under the default half-even rounding.
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
    /**
     * LatLngBounds takes its south-west corner first, and bottomLeftCoordinate is south and west
     * of this point; the box spans about 28.76 degrees of latitude and 61.10 of longitude. Both
     * corners must stay declared above newarkBounds, whose initialiser reads them.
     */
    public static final LatLng topRightCoordinate = new LatLng(50.415611, -66.529989);
    public static final LatLng bottomLeftCoordinate = new LatLng(21.654333, -127.629361);
    public static final LatLngBounds newarkBounds = new LatLngBounds(bottomLeftCoordinate, topRightCoordinate);
    public static boolean ISAPPLIVE = false;
    /**
     * 24 × 60 × 60 seconds.
     */
    public static int DAYSECONDS = 86400;
    public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Every view except an EditText, layout containers included, gets the listener, which replaces
     * any touch listener it already had. Views added to the tree after this call are not covered.
     */
    public static void globalHideKeyboard(View view, final Activity activity) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity);
                    // Returning false leaves the touch unconsumed, so the view's normal click and
                    // scroll handling still runs.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                globalHideKeyboard(innerView, activity);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // If the Drawable is a BitmapDrawable, use its Bitmap directly.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Otherwise, create a new Bitmap with the drawable and draw the
        // drawable onto the Canvas. A drawable with no intrinsic size, such as a colour, gets 1 px.
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // These bounds are set on the caller's own drawable and stay changed after the method
        // returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Integer.parseInt accepts only an optional sign and digits within int range, so " 42", "4.0"
     * and "2147483648" all give false; a null string also throws NumberFormatException and so
     * returns false.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            System.out.println("Wrong number");
            return false;
        }
        return true;
    }

    public static String SIM = "sim";
    public static String ISAPPFIRSTTIME = "isappfirsttime";
    public static String LEGALFIRSTTIME = "legalfirsttime";

    public static String TRIPKEY = "trips";
    public static String KEYINITIAL = "keyinitial";
    public static String LASTSEARCH = "lastsearch";
    public static String LOCATION = "location";
    /**
     * Its value "stations" is the same key that PreferenceManager.saveUserModel writes under.
     */
    public static String STATIONKEY = "stations";
    public static String HISTORYLIST = "historylist";

    public static String WEEKLYSUB = "weeklysub";
    public static String ANNUALSUB = "annualsub";

    public static String MAINJSON = "mainjson";
 
    public static String ITEM_ID_WEEK = "7day";
    public static String ITEM_ID_ANNUAL = "flight.andriod";

    public static String sim = "e9cb9c81-d8be-4d38-8747-442825974d7a";
    public static String alpha = "ABDCDEFGHIJKLMNOPQRSTUVWXYZ0987654321 &";

    public static String routeEnd = "";
}
