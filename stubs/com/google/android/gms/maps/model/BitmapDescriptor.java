// Stand-in for the Google Maps SDK (Google Play services) class of the same name; the real SDK is
// absent here. Keeps the source it was made from (file path, bitmap or resource id) so a test can
// read which image the app chose.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final String path;
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(String path, Bitmap bitmap, int resourceId) {
        this.path = path;
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** File path given to fromPath, else null. */
    public String getPath() {
        return path;
    }

    /** Bitmap given to fromBitmap, else null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Resource id given to fromResource, else 0. */
    public int getResourceId() {
        return resourceId;
    }
}
