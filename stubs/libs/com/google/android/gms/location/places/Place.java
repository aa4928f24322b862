// Stand-in for Google Places' Place (the Places API, not served in a form this code calls): a picked place, its
// address and position, as PlacePicker.getPlace reads them from a result Intent's extras.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getAddress();

    LatLng getLatLng();
}
