// Stand-in for the Google Maps SDK (Google Play services) class of the same name; the real SDK is
// absent here. One element of a stroke pattern (Dash or Gap) with its length in pixels.
package com.google.android.gms.maps.model;

public class PatternItem {
    public final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
