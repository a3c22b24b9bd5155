// Stand-in for the Google Maps SDK (Google Play services) class of the same name; the real SDK is
// absent here. Maps a screen point through the current camera, linearly in Web Mercator
// coordinates: the camera target sits at the centre of the map view, and at zoom z the whole world
// is 256 * 2^z pixels wide (screen density ignored, no tilt or bearing). So longitude moves
// linearly with x, and latitude follows the Mercator y, which is linear in screen y.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final LatLng target;
    private final float zoom;
    private final int width, height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double worldPx = GoogleMap.worldPixels(zoom);
        double lng = target.longitude + (point.x - width / 2.0) * 360.0 / worldPx;
        double y = GoogleMap.mercatorY(target.latitude) - (point.y - height / 2.0) * 2 * Math.PI / worldPx;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(y))), lng);
    }
}
