// Stand-in for Google Maps' GoogleMap (a renderer, not rebuilt): draws nothing; keeps the markers, polylines,
// camera position and my-location flag it is given, readable through plain getters.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records markers, polylines, camera target and zoom, and the my-location flag, and draws nothing.
 * For bounds updates it derives the zoom itself, capped at 21.
 */
public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2;
    private boolean myLocationEnabled;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns nothing, unlike Google Maps, where addPolyline returns the Polyline it adds.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.bounds != null) {
            cameraZoom = fitZoom(update);
        } else if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    /** Nothing is drawn, so the move is made at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * There is no permission check here, unlike Google Maps, which throws SecurityException when
     * location permission is not granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Projection getProjection() {
        return new Projection();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<PolylineOptions> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // The largest zoom at which the bounds fit the given pixels (256-pixel Mercator tiles), at most 21.
    private static float fitZoom(CameraUpdate update) {
        double lngSpan = update.bounds.northeast.longitude - update.bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360;
        }
        double latSpan = mercatorY(update.bounds.northeast.latitude) - mercatorY(update.bounds.southwest.latitude);
        double lngZoom = log2((update.width - 2.0 * update.padding) * 360 / (256 * Math.max(lngSpan, 1e-9)));
        double latZoom = log2((update.height - 2.0 * update.padding) * 2 * Math.PI / (256 * Math.max(latSpan, 1e-9)));
        return (float) Math.max(0, Math.min(21, Math.min(lngZoom, latZoom)));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
