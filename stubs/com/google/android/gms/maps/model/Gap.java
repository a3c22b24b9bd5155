// Stand-in for the Google Maps SDK (Google Play services) class of the same name; the real SDK is
// absent here. A gap of a stroke pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }

    @Override
    public String toString() {
        return "[Gap: length=" + length + "]";
    }
}
