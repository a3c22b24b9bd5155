// Stand-in for the Google Maps SDK (Google Play services) interface of the same name; the real SDK
// is absent here. Called on the main thread once the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
