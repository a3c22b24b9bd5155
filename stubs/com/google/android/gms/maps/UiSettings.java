// Stand-in for the Google Maps SDK (Google Play services) class of the same name; the real SDK is
// absent here. Keeps the gesture flags the app sets (all enabled at first, as in the real map).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean scroll = true, zoom = true, tilt = true, rotate = true;

    public void setAllGesturesEnabled(boolean enabled) {
        scroll = enabled;
        zoom = enabled;
        tilt = enabled;
        rotate = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }

    public boolean isTiltGesturesEnabled() {
        return tilt;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }
}
