// Stand-in for Google Maps' Projection (a renderer, not rebuilt): GoogleMap.getProjection() hands one out; the app
// calls nothing on it, and nothing is drawn, so it holds nothing.
package com.google.android.gms.maps;

public final class Projection {

    Projection() {
    }
}
