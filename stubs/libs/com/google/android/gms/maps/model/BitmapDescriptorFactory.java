// Stand-in for Google Maps' BitmapDescriptorFactory (a renderer, not rebuilt): a marker icon from a drawable id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // Needs no initialization here, unlike Maps, which throws before the map is initialized.
        return new BitmapDescriptor(resourceId);
    }
}
