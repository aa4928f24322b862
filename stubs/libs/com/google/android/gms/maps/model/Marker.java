// Stand-in for Google Maps' Marker (a renderer, not rebuilt): a marker GoogleMap keeps; it draws nothing and
// remembers its position, title, rotation and visibility.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private final String title;
    private float rotation;
    private boolean visible = true;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }
}
