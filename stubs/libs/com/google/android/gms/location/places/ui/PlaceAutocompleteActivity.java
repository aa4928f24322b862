// Stand-in for Google Places' autocomplete screen (the Places API, not served in a form this code calls): a text
// field and a "Done" button; Done answers RESULT_OK with the typed text as the address and the lat/lng this
// screen was started with (extras EXTRA_LAT, EXTRA_LNG); an empty field or back answers RESULT_CANCELED.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class PlaceAutocompleteActivity extends Activity {

    public static final String EXTRA_MODE = "places.mode";
    public static final String EXTRA_ADDRESS = "places.address";
    public static final String EXTRA_LAT = "places.lat";
    public static final String EXTRA_LNG = "places.lng";
    public static final String EXTRA_STATUS_CODE = "places.status_code";
    public static final String EXTRA_STATUS_MESSAGE = "places.status_message";

    private EditText query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        query = new EditText(this);
        query.setHint("Search a place");
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pick();
            }
        });
        layout.addView(query);
        layout.addView(done);
        setContentView(layout);
    }

    private void pick() {
        String address = query.getText().toString().trim();
        if (address.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(EXTRA_ADDRESS, address);
            result.putExtra(EXTRA_LAT, getIntent().getDoubleExtra(EXTRA_LAT, 0));
            result.putExtra(EXTRA_LNG, getIntent().getDoubleExtra(EXTRA_LNG, 0));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
