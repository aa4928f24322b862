// Stand-in for Google Places' PlacePicker (the Places API, not served in a form this code calls): getPlace reads
// the pick from a result Intent's extras (PlaceAutocompleteActivity.EXTRA_ADDRESS, EXTRA_LAT, EXTRA_LNG).
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlacePicker {

    private PlacePicker() {
    }

    /** The picked place, or null when the Intent carries no position. */
    public static Place getPlace(Intent intent, Context context) {
        if (intent == null || !intent.hasExtra(PlaceAutocompleteActivity.EXTRA_LAT)
                || !intent.hasExtra(PlaceAutocompleteActivity.EXTRA_LNG)) {
            return null;
        }
        final String address = intent.getStringExtra(PlaceAutocompleteActivity.EXTRA_ADDRESS);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(PlaceAutocompleteActivity.EXTRA_LAT, 0),
                intent.getDoubleExtra(PlaceAutocompleteActivity.EXTRA_LNG, 0));
        return new Place() {
            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }
}
