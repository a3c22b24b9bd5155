// Stand-in for the Google Maps SDK (Google Play services) class of the same name; the real SDK is
// absent here. A dash of a stroke pattern.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public Dash(float length) {
        super(length);
    }

    @Override
    public String toString() {
        return "[Dash: length=" + length + "]";
    }
}
