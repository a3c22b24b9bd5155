/*
 * Wraps a map view in a FrameLayout that sees every touch before passing it on unchanged to its
 * children. A down event sets the shared static MapsActivity.mMapIsTouched flag and an up event
 * clears it. Both up and move events report the finger's position to the hosting MapsActivity
 * through UpdateMapAfterUserInterection.
 */
package com.bellato.Helper;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bellato.MapView.MapsActivity;

public class TouchableWrapper extends FrameLayout {

    private UpdateMapAfterUserInterection updateMapAfterUserInterection;

    public interface UpdateMapAfterUserInterection {
        void onUpdateMapAfterUserInterection(Point point);
    }

    public TouchableWrapper(Context context) {
        super(context);
        // The context must be a MapsActivity; any other context throws ClassCastException here.
        updateMapAfterUserInterection = (MapsActivity) context;
    }

    /**
     * Only the UP and MOVE cases report a position.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Uses getAction, not getActionMasked, so a second finger's down or up carries pointer
        // bits and matches no case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MapsActivity.mMapIsTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Coordinates are relative to this view and cut to whole pixels, so 120.7 becomes
                // 120.
                int upX = (int) ev.getX();
                int upY = (int) ev.getY();
                Point upPoint = new Point();
                upPoint.x = upX;
                upPoint.y = upY;
                MapsActivity.mMapIsTouched = false;
                updateMapAfterUserInterection.onUpdateMapAfterUserInterection(upPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                Point movePoint = new Point();
                movePoint.x = moveX;
                movePoint.y = moveY;
                updateMapAfterUserInterection.onUpdateMapAfterUserInterection(movePoint);
                break;
        }
        // The event always continues to the children, so the map still receives it.
        return super.dispatchTouchEvent(ev);
    }
}
