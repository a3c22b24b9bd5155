// Stand-in for the Google Maps SDK (Google Play services) class of the same name; the real SDK is
// absent here. An image over map bounds, kept in its GoogleMap's list; remove() takes it out.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> owner;
    private BitmapDescriptor image;
    private final LatLngBounds bounds;

    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) {
        this.owner = owner;
        image = options.getImage();
        bounds = options.getBounds();
    }

    public void remove() {
        owner.remove(this);
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
