/*
 * Builder for a one-shot text tip placed over the activity's decor view next to a target. The
 * setters only store options. show builds the styled TextView and places it at once if the target
 * is laid out; otherwise a global-layout listener places it later. place measures the tip,
 * computes its spot from the target's on-screen position and keeps it inside the decor. close
 * removes both the view and any waiting listener, and the closed flag stops a late place.
 */
package com.bellato;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A small tooltip for the tutorial: a rounded, coloured TextView laid over the activity's decor
 * view beside a target view (above, below, left or right of it). It is placed once the target has
 * been laid out; autoHide(true, ms) removes it after ms, and close() removes it at any time.
 */
public class ViewTooltip {

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    private final Activity activity;
    private final View target;
    private int color = Color.BLACK;
    private int textGravity = Gravity.START;
    private String text = "";
    private int textColor = Color.WHITE;
    private Position position = Position.TOP;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean withShadow;
    private int corner;
    private boolean autoHide;
    private int duration;

    private TextView tipView;
    /**
     * Held so that close, or the listener itself, can unregister it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set by close and checked by place, so closing before layout means the tip is never added.
     */
    private boolean closed;

    private ViewTooltip(Activity activity, View target) {
        this.activity = activity;
        this.target = target;
    }

    /**
     * A detached fragment gives a null activity, which makes show return without doing anything.
     */
    public static ViewTooltip on(Fragment fragment, View view) {
        return new ViewTooltip(fragment.getActivity(), view);
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip setTextGravity(int textGravity) {
        this.textGravity = textGravity;
        return this;
    }

    public ViewTooltip text(String text) {
        this.text = text;
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip padding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return this;
    }

    public ViewTooltip withShadow(boolean withShadow) {
        this.withShadow = withShadow;
        return this;
    }

    public ViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, int duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    /** Builds the tooltip and places it as soon as the target view has been laid out. */
    public void show() {
        // tipView stays set after close, so each instance shows at most once.
        if (activity == null || target == null || tipView != null) return;
        closed = false;

        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);

        tipView = new TextView(activity);
        tipView.setText(text);
        tipView.setTextColor(textColor);
        tipView.setGravity(textGravity);
        tipView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tipView.setBackground(background);
        // The elevation is 8 pixels, with no density scaling.
        if (withShadow) tipView.setElevation(8);

        if (target.isLaidOut()) {
            place();
        } else {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A global layout pass can fire before the target itself is laid out, so the
                    // listener waits until it is, then unregisters before placing.
                    if (target.isLaidOut()) {
                        removeLayoutListener();
                        place();
                    }
                }
            };
            target.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /** Removes the tooltip; a tooltip not placed yet will not appear. */
    public void close() {
        closed = true;
        removeLayoutListener();
        if (tipView != null && tipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
    }

    private void removeLayoutListener() {
        if (layoutListener != null) {
            target.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    private void place() {
        // A closed tip or a finishing activity is never added.
        if (closed || activity.isFinishing()) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

        int decorWidth = decor.getWidth();
        // Once the decor is measured, the tip may be at most the decor's width and wraps its text;
        // before that, its width is unbounded.
        int widthSpec = decorWidth > 0
                ? View.MeasureSpec.makeMeasureSpec(decorWidth, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tipView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = tipView.getMeasuredWidth();
        int h = tipView.getMeasuredHeight();

        int[] targetLoc = new int[2];
        int[] decorLoc = new int[2];
        target.getLocationOnScreen(targetLoc);
        decor.getLocationOnScreen(decorLoc);
        // Target offsets are taken relative to the decor, not the screen, because the margins set
        // below are decor coordinates.
        int tx = targetLoc[0] - decorLoc[0];
        int ty = targetLoc[1] - decorLoc[1];
        int tw = target.getWidth();
        int th = target.getHeight();

        int x, y;
        switch (position) {
            case LEFT:
                // LEFT puts the tip's right edge on the target's left edge, centred vertically;
                // RIGHT mirrors it.
                x = tx - w;
                y = ty + th / 2 - h / 2;
                break;
            case RIGHT:
                x = tx + tw;
                y = ty + th / 2 - h / 2;
                break;
            case BOTTOM:
                x = tx + tw / 2 - w / 2;
                y = ty + th;
                break;
            case TOP:
            default:
                // TOP, also the default, centres the tip over the target: a target at 100,300
                // sized 80 by 40 with a 120 by 50 tip gives x = 100 + 40 - 60 = 80 and y = 300 -
                // 50 = 250.
                x = tx + tw / 2 - w / 2;
                y = ty - h;
                break;
        }
        // keep it on screen
        if (decorWidth > 0) x = Math.min(x, decorWidth - w);
        if (decor.getHeight() > 0) y = Math.min(y, decor.getHeight() - h);
        // The floors at zero run after the caps, so a tip larger than the decor sticks to the left
        // or top edge.
        x = Math.max(x, 0);
        y = Math.max(y, 0);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // TOP|LEFT gravity makes the margins plain offsets from the decor's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = x;
        params.topMargin = y;
        decor.addView(tipView, params);

        if (autoHide) {
            // close runs duration milliseconds later on the tip's own queue; a duration left at 0
            // closes on the next loop.
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, duration);
        }
    }
}
