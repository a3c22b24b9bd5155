/*
 * Builds and shows a reusable yes/no alert from the custom_dialog layout, sized to the screen
 * width less 100 pixels, and passes button taps to a ButtonListener set through
 * setCustomButtonListener. Each showAlertDialog call creates a fresh Dialog and keeps it in a
 * field, which dismissDialog then closes. The listener is read when a button is tapped, so it can
 * be set before or after the dialog is shown. Neither button closes the dialog itself, so it stays
 * open after a tap unless the listener calls dismissDialog or the user presses back.
 */
package com.bellato.Helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bellato.R;

public class DialogManager {

    private Context context;
    /**
     * Holds only the most recently shown dialog; an earlier one is no longer reachable from here
     * once it is replaced.
     */
    private Dialog dialog;
    private DialogManager.ButtonListener customButtonListener;
    private TextView textView, textViewHeader;

    public DialogManager(Context context) {
        this.context = context;
    }


    /**
     * Callbacks for the two buttons, invoked from their click handlers on the UI thread.
     */
    public interface ButtonListener
    {
        public void yesButtonListener();
        public void noButtonListener();
    }

    public ButtonListener getCustomButtonListener() {
        return this.customButtonListener;
    }

    public void setCustomButtonListener(ButtonListener customButtonListener) {
        this.customButtonListener = customButtonListener;
    }

    /**
     * headerText and text must be non-null, because their length() is read. An empty one hides its
     * TextView. The no button's text comes before the yes button's, as every caller passes them
     * ("No", "Yes" or "", "Ok"). hiddenNo of 1 hides the no button.
     */
    public void showAlertDialog(String headerText, String text, String noButtonText, String yesButtonText, int hiddenNo) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(true);
        // Back closes the dialog, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.whiteroundback);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Copying the current attributes first keeps the other window settings and changes only
        // the width; on a 1080-pixel-wide display the dialog becomes 980 pixels wide.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width-100;

        dialog.getWindow().setAttributes(lp);

        textView = dialog.findViewById(R.id.textViewtext);
        textViewHeader = dialog.findViewById(R.id.textViewHeader);

        textView.setText(text);
        // Only an empty string hides the header; a header made of spaces still shows.
        if(headerText.length() == 0)
            textViewHeader.setVisibility(View.GONE);
        textViewHeader.setText(headerText);
        if(text.length() == 0)
            textView.setVisibility(View.GONE);

        Button yesButton = dialog.findViewById(R.id.button_yes);
        yesButton.setText(yesButtonText);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (customButtonListener != null) customButtonListener.yesButtonListener();
            }
        });

        Button noButton = dialog.findViewById(R.id.button_no);
        noButton.setText(noButtonText);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonListener != null) customButtonListener.noButtonListener();
            }
        });

        // Any other value, such as 0, leaves both buttons visible.
        if (hiddenNo == 1) noButton.setVisibility(View.GONE);

        dialog.show();
    }

    public void dismissDialog()
    {
        // Throws NullPointerException if called before any showAlertDialog, since dialog is only
        // assigned there.
        dialog.dismiss();
    }
}
