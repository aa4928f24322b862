// Stand-in for Google Places' autocomplete screen (the Places API, not served in a form this code calls): a small
// place search over its own short list (a few places in each city the stand-in server serves). As the rider types,
// it lists the places whose name contains the text, without regard to case; tapping one answers RESULT_OK with the
// name as the address and its position (extras EXTRA_ADDRESS, EXTRA_LAT, EXTRA_LNG). Back, or Done with nothing
// chosen, answers RESULT_CANCELED.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlaceAutocompleteActivity extends Activity {

    public static final String EXTRA_MODE = "places.mode";
    public static final String EXTRA_ADDRESS = "places.address";
    public static final String EXTRA_LAT = "places.lat";
    public static final String EXTRA_LNG = "places.lng";
    public static final String EXTRA_STATUS_CODE = "places.status_code";
    public static final String EXTRA_STATUS_MESSAGE = "places.status_message";

    /** The places it knows: name, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"Connaught Place", 28.6315, 77.2167},
            {"India Gate", 28.6129, 77.2295},
            {"Lodhi Garden", 28.5931, 77.2197},
            {"Qutub Minar", 28.5245, 77.1855},
            {"Indira Gandhi International Airport", 28.5562, 77.1000},
            {"Gateway of India", 18.9220, 72.8347},
            {"Marine Drive", 18.9440, 72.8230},
            {"Juhu Beach", 19.0988, 72.8267},
            {"Chhatrapati Shivaji Maharaj International Airport", 19.0896, 72.8656},
            {"Kenyatta Avenue", -1.2841, 36.8233},
            {"Nairobi National Museum", -1.2744, 36.8145},
            {"Karura Forest", -1.2397, 36.8337},
            {"Jomo Kenyatta International Airport", -1.3192, 36.9278},
    };

    private final List<Object[]> shown = new ArrayList<>();
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText query = new EditText(this);
        query.setHint("Search a place");
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ListView list = new ListView(this);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(shown.get(position));
            }
        });
        layout.addView(query);
        layout.addView(done);
        layout.addView(list);
        setContentView(layout);
    }

    /** Lists the places whose name contains the text; no text lists nothing. */
    private void search(String text) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        names.clear();
        for (Object[] place : PLACES) {
            if (!t.isEmpty() && ((String) place[0]).toLowerCase(Locale.ROOT).contains(t)) {
                shown.add(place);
                names.add((String) place[0]);
            }
        }
        names.notifyDataSetChanged();
    }

    private void pick(Object[] place) {
        Intent result = new Intent();
        // The name becomes the address, unlike Places, whose address is a full formatted address.
        result.putExtra(EXTRA_ADDRESS, (String) place[0]);
        result.putExtra(EXTRA_LAT, (Double) place[1]);
        result.putExtra(EXTRA_LNG, (Double) place[2]);
        setResult(RESULT_OK, result);
        finish();
    }
}
