// Stand-in for Google Places' PlaceAutocomplete (the Places API, not served in a form this code calls): its
// IntentBuilder starts PlaceAutocompleteActivity, a search over its own short list of places (the bounds bias is
// taken and not used); RESULT_ERROR and getStatus read an error result's extras.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

public final class PlaceAutocomplete {

    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    private PlaceAutocomplete() {
    }

    /** The error of a RESULT_ERROR result: extras EXTRA_STATUS_CODE and EXTRA_STATUS_MESSAGE. */
    public static Status getStatus(Context context, Intent intent) {
        if (intent == null) {
            return new Status(CommonStatusCodes.ERROR);
        }
        return new Status(intent.getIntExtra(PlaceAutocompleteActivity.EXTRA_STATUS_CODE, CommonStatusCodes.ERROR),
                intent.getStringExtra(PlaceAutocompleteActivity.EXTRA_STATUS_MESSAGE));
    }

    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            // The bounds are ignored here, unlike Places, which biases its suggestions toward
            // them.
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(activity, PlaceAutocompleteActivity.class);
            intent.putExtra(PlaceAutocompleteActivity.EXTRA_MODE, mode);
            return intent;
        }
    }
}
