/*
 * Shows the saved drop places in a full-screen dialog list and lets the user search for a new
 * place with the Places autocomplete screen. The saved places are a JSON array read from the
 * default shared preferences under "dropPlace". When nothing is saved, the search opens at once;
 * otherwise tapping the search bar opens it. A chosen place comes back through onActivityResult,
 * which adds it to the saved list unless its coordinates are already there, trims the list, writes
 * it back and hands the place to the hosting UserDashboard. OnClick, the adapter callback, does
 * the same hand-off for a saved place.
 */
package com.daltavel.transpro.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.daltavel.transpro.R;
import com.daltavel.transpro.UserDashboard;
import com.daltavel.transpro.adapter.CustomDropAdapter;
import com.daltavel.transpro.pojo.PlacePojo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog fragment listing the saved drop places in a RecyclerView.
 */
public class FaviorateDropPlaceListFragment extends DialogFragment
        implements CustomDropAdapter.OnActionCompleted {

    private static final String TAG = "RecyclerViewFragment";
    /**
     * Bundle key under which onSaveInstanceState stores the layout manager type and onCreateView
     * reads it back.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Column count, used only when the grid layout manager is chosen.
     */
    private static final int SPAN_COUNT = 2;
    private static final int DATASET_COUNT = 60;
    /**
     * Passed as a bias to every autocomplete intent built here, so suggestions lean toward this
     * box without being limited to it.
     */
    private static final LatLngBounds SEARCH_BIAS_BOUNDS = new LatLngBounds(
            new LatLng(23.63936, 68.14712), new LatLng(28.20453, 97.34466));

    protected RecyclerView mRecyclerView;
    protected CustomDropAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RadioButton mLinearLayoutRadioButton;
    protected RadioButton mGridLayoutRadioButton;
    /**
     * Filled by initDataset with placeholder strings; the list on screen is built from savedPlaces
     * instead.
     */
    protected String[] mDataset;
    protected LayoutManagerType mCurrentLayoutManagerType;
    TextView mSearchView;
    /**
     * Shared by both places that build an autocomplete intent; it stays null until a build
     * succeeds.
     */
    Intent intent = null;
    ArrayList<PlacePojo> pickupPlaceList = new ArrayList();
    /**
     * Rebuilt from savedPlaces on each successful search result and then written back to the
     * preferences.
     */
    ArrayList<PlacePojo> dropPlaceList = new ArrayList();

    /**
     * Closes the dialog and passes the chosen coordinates and address to the host, which must be a
     * UserDashboard or the cast throws ClassCastException.
     */
    @Override
    public void OnClick(String address, String lat, String lon) {
        dismiss();
        ((UserDashboard)getActivity()).setDropAddress(lat, lon, address);
    }

    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        initDataset();
    }

    public static FaviorateDropPlaceListFragment newInstance() {
        FaviorateDropPlaceListFragment f = new FaviorateDropPlaceListFragment();
        return f;
    }

    /**
     * Holds the parsed "dropPlace" array. It starts empty, is given to the adapter in
     * onCreateView, and is parsed again from the preferences in onActivityResult.
     */
    JSONArray savedPlaces = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycler_view_frag, container, false);
        rootView.setTag(TAG);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mSearchView = (TextView)rootView.findViewById(R.id.search_view);

        // LinearLayoutManager is used here, this will layout the elements in a similar fashion
        // to the way ListView would layout elements. The RecyclerView.LayoutManager defines how
        // elements are laid out.
        mLayoutManager = new LinearLayoutManager(getActivity());

        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        // At this first call no layout manager is attached to the RecyclerView yet, because
        // mLayoutManager above was only created, so the scroll position starts at 0.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // This is null when nothing has been saved under "dropPlace".
        String savedJson = sharedPrefs.getString("dropPlace", null);

        try {
            // isEmpty is true for both null and "", so in either case the code goes straight to
            // the search instead of showing a list.
            if (!TextUtils.isEmpty(savedJson)) {
                if (savedJson.length() > 0) {
                    savedPlaces = new JSONArray(savedJson);
                }

            }else{
                // No saved places yet: open the place search straight away
                try {
                    // The request code 1000 used below is the one onActivityResult checks.
                    intent = new PlaceAutocomplete.IntentBuilder(1)
                            .setBoundsBias(SEARCH_BIAS_BOUNDS)
                            .build(getActivity());
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                // If building the intent threw (play services missing or needing repair), nothing
                // is started.
                if (intent != null)
                    startActivityForResult(intent, 1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Set CustomDropAdapter as the adapter for RecyclerView.
        mAdapter = new CustomDropAdapter(savedPlaces,FaviorateDropPlaceListFragment.this);
        mRecyclerView.setAdapter(mAdapter);

        // Set the layout manager to your chosen type
        setRecyclerViewLayoutManager(LayoutManagerType.LINEAR_LAYOUT_MANAGER);

        // The search bar reopens the autocomplete screen at any time, with the same request code.
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    intent = new PlaceAutocomplete.IntentBuilder(1)
                            .setBoundsBias(SEARCH_BIAS_BOUNDS)
                            .build(getActivity());
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                if (intent != null)
                    startActivityForResult(intent, 1000);
            }
        });
        return rootView;
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            // The cast also works in the grid case, since GridLayoutManager extends
            // LinearLayoutManager.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        // Each case records the chosen type in mCurrentLayoutManagerType, so onSaveInstanceState
        // saves the layout that is actually shown.
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Scrolling to the remembered position after swapping managers keeps the same first fully
        // visible row in view.
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fills mDataset with "This is element #0" through "This is element #59".
     */
    private void initDataset() {
        mDataset = new String[DATASET_COUNT];
        for (int i = 0; i < DATASET_COUNT; i++) {
            mDataset[i] = "This is element #" + i;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1000 are handled here; super is still called for every
        // code.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                boolean addflag=false;
                Place place = PlacePicker.getPlace(data, getActivity());
                // Formatting with %s turns the CharSequence address into a String; a null address
                // becomes the text "null".
                String address = String.format("%s", place.getAddress());
                Geocoder gcd = new Geocoder(getActivity(), Locale.getDefault());
                List<Address> addresses = null;
                try {
                    // Asks the Geocoder for one address. On IOException addresses stays null.
                    addresses = gcd.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                SharedPreferences sharedPrefs1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String savedJson = sharedPrefs1.getString("dropPlace", null);
                try {
                    // Parsed again from the preferences, so the merge below starts from what is
                    // stored. If parsing throws NullPointerException, the list starts empty; on
                    // JSONException, savedPlaces keeps what it held before.
                    savedPlaces = new JSONArray(savedJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e2){
                    savedPlaces = new JSONArray();
                }


                // Slot i holds the coordinates of saved entry i for the duplicate check, and
                // unused slots stay 0.0. The trim below keeps at most 11 saved entries, so they
                // fit in 12 slots.
                double[] oldlat = new double[12];
                double[] oldlon = new double[12];


                dropPlaceList = new ArrayList<>();
                // Copies each saved entry into dropPlaceList in stored order. An entry that lacks
                // a key leaves that field unset but is still added.
                for (int i=0; i<savedPlaces.length();i++) {

                    PlacePojo placePojo = new PlacePojo();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject = savedPlaces.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        placePojo.setAddress(jsonObject.getString("address"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        placePojo.setLat(Double.parseDouble(jsonObject.getString("lat")));
                        oldlat[i]=Double.parseDouble(jsonObject.getString("lat"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        placePojo.setLon(Double.parseDouble(jsonObject.getString("lon")));
                        oldlon[i]=Double.parseDouble(jsonObject.getString("lon"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dropPlaceList.add(placePojo);

                }

                // A place that is already saved is not stored again
                for(int i=0;i<oldlon.length;i++){
                    if (oldlat[i]== place.getLatLng().latitude && oldlon[i]== place.getLatLng().longitude ){
                        addflag=true;
                        dropPlaceList = new ArrayList<>();
                    }
                }
                // With 11 entries read, the entry at index 1 is dropped, leaving 10, and the new
                // place brings the count back to 11. With 10 or fewer entries nothing is removed.
                if (dropPlaceList.size()>10) {
                    dropPlaceList.remove(1);
                }

                if(!addflag){
                    PlacePojo placePojo = new PlacePojo();
                    placePojo.setAddress(place.getAddress());
                    placePojo.setLat(place.getLatLng().latitude);
                    placePojo.setLon(place.getLatLng().longitude);
                    dropPlaceList.add(placePojo);

                    SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    Gson gson = new Gson();
                    // The list is reversed before saving, so the place just added is written first
                    // and the next read starts from it.
                    Collections.reverse(dropPlaceList);
                    String json = gson.toJson(dropPlaceList);
                    editor.putString("dropPlace", json);
                    // commit writes synchronously, so the preferences already hold the new list
                    // when setDropAddress runs below.
                    editor.commit();
                }



                // Runs for new and already-saved places alike: it closes the dialog and hands the
                // host the coordinates as strings, plus the formatted address.
                dismiss();
                ((UserDashboard)getActivity()).setDropAddress(place.getLatLng().latitude+"",place.getLatLng().longitude+"", address);
            }
            else {
                // Other results that are not OK, such as a cancelled search, are ignored.
                if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                    onError(status);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onError(Status status) {


    }
}
