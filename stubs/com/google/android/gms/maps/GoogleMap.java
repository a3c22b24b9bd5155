// Stand-in for the Google Maps SDK (Google Play services) class of the same name; the real SDK is
// absent here and nothing is drawn. The map keeps what the app adds (markers, polylines, polygons,
// ground overlays), the camera, the listeners and the UiSettings, with public getters so that what
// the app computed can be read. Camera: starts at (0, 0) zoom 2; moveCamera applies the update at
// once and then, as the real map does after a move, posts onCameraIdle to the main looper. A bounds
// update centres the bounds and takes the greatest zoom (clamped to 2..21) at which they fit into
// the given box less padding, with the world 256 * 2^zoom pixels wide in Web Mercator.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;

    /** The view the map is shown in (for the Projection's size); null means the display's size. */
    View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private LatLngBounds cameraBounds;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnCameraIdleListener onCameraIdleListener;

    public GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, polylines);
        polylines.add(p);
        return p;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon p = new Polygon(options, polygons);
        polygons.add(p);
        return p;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay g = new GroundOverlay(options, groundOverlays);
        groundOverlays.add(g);
        return g;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        groundOverlays.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, viewWidth(), viewHeight());
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            // The zoom is stored as given, without the 2..21 clamp of the bounds branch; the real
            // map keeps the camera within its zoom range.
            camera = new CameraPosition(update.target, update.zoom);
            cameraBounds = null;
        } else {
            LatLngBounds b = update.bounds;
            double east = b.northeast.longitude;
            if (east < b.southwest.longitude) east += 360;
            double lngFraction = (east - b.southwest.longitude) / 360.0;
            double yNorth = mercatorY(b.northeast.latitude), ySouth = mercatorY(b.southwest.latitude);
            double latFraction = (yNorth - ySouth) / (2 * Math.PI);
            double w = Math.max(1, update.width - 2 * update.padding);
            double h = Math.max(1, update.height - 2 * update.padding);
            double zoom = Math.min(log2(w / 256.0 / lngFraction), log2(h / 256.0 / latFraction));
            if (Double.isNaN(zoom)) zoom = MAX_ZOOM;
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
            double midY = (yNorth + ySouth) / 2;
            LatLng center = new LatLng(Math.toDegrees(Math.atan(Math.sinh(midY))),
                    b.southwest.longitude + (east - b.southwest.longitude) / 2);
            camera = new CameraPosition(center, (float) zoom);
            cameraBounds = b;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    /** Bounds of the last bounds camera update, or null if the last update was a target and zoom. */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    /**
     * Only stored: nothing in this stub calls it, whereas the real map calls it when a marker is
     * tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public OnMapLongClickListener getOnMapLongClickListener() {
        return onMapLongClickListener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public OnCameraIdleListener getOnCameraIdleListener() {
        return onCameraIdleListener;
    }

    /**
     * The real GoogleMap has no getters for what was added; these read-only views let tests
     * inspect it.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public List<GroundOverlay> getGroundOverlays() {
        return Collections.unmodifiableList(groundOverlays);
    }

    private int viewWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth()
                : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight()
                : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    static double worldPixels(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
