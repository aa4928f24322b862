/*
 * Shows a title-less dialog that lists the vehicle models of the vehicle group chosen in
 * UserDashboard as a horizontal list, and hands the chosen model back to that activity for
 * booking. onCreateView reads the group, booking and city ids from UserDashboard's static fields,
 * shows the progress bar and sends a GetAppsVehicleModel request. setValueRecycler takes the JSON
 * reply, fills vichelList and refreshes the adapter. Tapping a row stores its model id in
 * VehicleModelId, and Continue passes that id to callBookNow or callBookLeter before dismissing.
 * The host activity must be a UserDashboard, because every access to it goes through a cast.
 */
package com.daltavel.transpro.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltavel.transpro.CallApiVoleye;
import com.daltavel.transpro.R;
import com.daltavel.transpro.UserDashboard;
import com.daltavel.transpro.adapter.CustomAdapter;
import com.daltavel.transpro.recyclerpojo.ItemLayoutManager;
import com.daltavel.transpro.recyclerpojo.RecyclerTouchListener;
import com.daltavel.transpro.recyclerpojo.VichelPojo;
import com.daltavel.transpro.recyclerpojo.VichelsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CustomAdapter.OnActionCompleted so that an adapter callback can close this dialog.
 */
public class VichelGroupsDetails extends DialogFragment implements CustomAdapter.OnActionCompleted {
    private static final String TAG = "RecyclerViewFragment";
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    private static final int SPAN_COUNT = 2;
    private static final int DATASET_COUNT = 60;
    /**
     * Made visible just before the request is sent and hidden again at the start of
     * setValueRecycler, whether or not the reply is usable.
     */
    ProgressBar ProgressBarRec;

     @Override
    public void OnClick(String address, String lat, String lon) {
         // The address and coordinates are ignored; any call here only closes the dialog.
         dismiss();
     }

    /**
     * This returns a FaviorateDropPlaceListFragment, not an instance of this class.
     */
    public static FaviorateDropPlaceListFragment newInstance() {
        FaviorateDropPlaceListFragment f = new FaviorateDropPlaceListFragment();
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets its content, and that holds here because
        // super has only just created the dialog.
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    Button btnContinue;
    CheckBox chbBookNow;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.vichel_group_layout, container, false);
        rootView.setTag(TAG);
        // These ids are read once, from static fields on UserDashboard, while the view is built;
        // later changes to those fields do not reach this request.
        String booking_Id = UserDashboard.booking_Id;
        String vehicle_Id = UserDashboard.vehicle_Id;
        String city_id = UserDashboard.city_id;
        tvRateKm  = ((TextView) rootView.findViewById(R.id.tvRateKm));
        tvMinKm  = ((TextView) rootView.findViewById(R.id.tvMinKm));
        tvMinfare  = ((TextView) rootView.findViewById(R.id.tvMinfare));
        tvfare  = ((TextView) rootView.findViewById(R.id.tvfare));
        tvRateHr  = ((TextView) rootView.findViewById(R.id.tvRateHr));

        tvFareTxt  = ((TextView) rootView.findViewById(R.id.tvFareTxt));
        tvMinKmTxt  = ((TextView) rootView.findViewById(R.id.tvMinKmTxt));
        tvMinFareTxt  = ((TextView) rootView.findViewById(R.id.tvMinFareTxt));
        tvExtraKmTxt  = ((TextView) rootView.findViewById(R.id.tvExtraKmTxt));
        tvMinHrTxt  = ((TextView) rootView.findViewById(R.id.tvMinHrTxt));
        lnrfare  = ((LinearLayout) rootView.findViewById(R.id.lnrfare));
        tvVichelNm = ((TextView) rootView.findViewById(R.id.tvVichelNm));
        ProgressBarRec  = ((ProgressBar) rootView.findViewById(R.id.ProgressBarRec));
        btnContinue  = ((Button) rootView.findViewById(R.id.btnContinue));
        chbBookNow  = ((CheckBox) rootView.findViewById(R.id.chbBookNow));

        tvVichelNm.setText(UserDashboard.vehicle_name);

        // With an etaValue of 0 the Book Now box is hidden and unchecked, so Continue can only
        // take the callBookLeter path.
        if(((UserDashboard)getActivity()).etaValue == 0){
            chbBookNow.setVisibility(View.GONE);
            chbBookNow.setChecked(false);
        }else {
            chbBookNow.setVisibility(View.VISIBLE);
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.vichelrecyclerView);
        // The adapter gets the same vichelList instance that setValueRecycler appends to, which is
        // why notifyDataSetChanged alone is enough to show new rows.
        mAdapter = new VichelsAdapter(vichelList, getActivity());

        recyclerView.setHasFixedSize(true);

        // horizontal list that snaps to one item at a time
        recyclerView.setLayoutManager(new ItemLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        SnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // position indexes vichelList directly, so this relies on the adapter showing the
                // list in the same order.
                VichelPojo vichelPojo = vichelList.get(position);
                // A tap picks a model only when the activity's IsVehicleDropList equals "1",
                // ignoring case; otherwise every tap resets the choice to "0".
                if(((UserDashboard)(getActivity())).IsVehicleDropList.equalsIgnoreCase("1")){
                    VehicleModelId = vichelPojo.getVehicleModelId();
                }else{
                    VehicleModelId ="0";
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Shown before the request goes out; setValueRecycler hides it again.
        ProgressBarRec.setVisibility(View.VISIBLE);
        Map<String, String> vichelModelRequest = GetAppsVehicleModelRequest(vehicle_Id, booking_Id, city_id, getString(R.string.domainURL));
        callGetAppsVehicleModel(vichelModelRequest);

        TextView tvBack = (TextView) rootView.findViewById(R.id.tvBack);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VehicleModelId is still "0" if no row was tapped, so "0" is what the activity
                // receives in that case.
                if(chbBookNow.isChecked()){
                    ((UserDashboard)getActivity()).callBookNow(VehicleModelId);
                }else{
                    ((UserDashboard)getActivity()).callBookLeter(VehicleModelId);
                }
                // Each booking call runs before dismiss, so the fragment is still attached and
                // getActivity is still the host when it is cast.
                dismiss();
            }
        });
        return rootView;
    }

    TextView tvRateKm;
    TextView tvMinKm;
    TextView tvRateHr;
    TextView tvMinfare;
    TextView tvfare;
    TextView tvFareTxt;
    TextView tvMinKmTxt;
    TextView tvMinFareTxt;
    TextView tvExtraKmTxt;
    TextView tvMinHrTxt;
    TextView tvVichelNm;

    LinearLayout lnrfare;
    private VichelsAdapter mAdapter;
    private RecyclerView recyclerView;
    private List<VichelPojo> vichelList = new ArrayList<>();
    /**
     * Model id chosen by a tap; it starts as "0" and is the value Continue passes to the activity.
     */
    String VehicleModelId = "0";

    private void callGetAppsVehicleModel(Map<String,String> request){
        // The endpoint is the REQUESTEDURLAPI string resource with GetAppsVehicleModel appended;
        // "vichelModel" is the tag passed to CallApiVoleye along with it.
        String URL = getString(R.string.REQUESTEDURLAPI)+"GetAppsVehicleModel";
        CallApiVoleye.callApi(getActivity(),request,URL,"vichelModel");
    }

    /**
     * Builds the form fields for the model request, and every path puts exactly five keys in the
     * map. CorporateGuestId carries the activity's guest id only when isCorporate is non-null and
     * "1" and isCorporateSelected is also "1". For example, isCorporate "1" with
     * isCorporateSelected "0" sends "0", and so does a null isCorporate.
     */
    private Map<String, String> GetAppsVehicleModelRequest(String vehicle_id,String booking_id,String city_id,String domainname) {
        Map<String, String> json = new HashMap<String, String>();

        json.put("VehicleGorupId",vehicle_id);
        json.put("BookingTypeId",booking_id);
        json.put("CityId",city_id);
        json.put("DomainName",domainname);

            if(((UserDashboard)getActivity()).isCorporate != null) {
                if (((UserDashboard) getActivity()).isCorporate.equalsIgnoreCase("1")) {
                    if (((UserDashboard) getActivity()).isCorporateSelected.equalsIgnoreCase("1")) {
                        json.put("CorporateGuestId",((UserDashboard)getActivity()).CorporateGuestId);
                    } else {

                        json.put("CorporateGuestId","0");
                    }
                } else {

                    json.put("CorporateGuestId","0");
                }
                    }else{

                json.put("CorporateGuestId","0");
            }

        return json;
    }

    public void setValueRecycler(JSONObject data){
        // Hidden first, so the spinner goes away even when data is null or parsing fails.
        ProgressBarRec.setVisibility(View.GONE);
        if(data != null){
            try{
                // Cargo and FareDetails are each read as strings holding JSON arrays. If either
                // key is missing or its text is not an array, a JSONException lands in the catch
                // and no rows are added.
                JSONArray jsonArray = new JSONArray(data.getString("Cargo"));
                JSONArray jsonArrayFare = new JSONArray(data.getString("FareDetails"));

                if(jsonArray != null){
                    // Only the first entry's Status is checked, and a "1" there admits every
                    // entry. An empty Cargo array makes getJSONObject(0) throw, which also ends in
                    // the catch.
                    if(jsonArray.getJSONObject(0).getString("Status") != null && jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")){
                        // Each entry needs all four keys. One missing key stops the loop there and
                        // jumps to the catch, keeping the rows already added but never reaching
                        // notifyDataSetChanged.
                        for (int lim=0; lim<jsonArray.length(); lim++) {

                            VichelPojo vichelPojo = new VichelPojo(jsonArray.getJSONObject(lim).getString("VehicleModelName"),
                                    jsonArray.getJSONObject(lim).getString("VSegmentSeatName"),
                                    jsonArray.getJSONObject(lim).getString("VehicleImage"),
                                    jsonArray.getJSONObject(lim).getString("VehicleModelId"));

                            // Rows are appended and never cleared, so a second reply adds to the
                            // rows already in the list.
                            vichelList.add(vichelPojo);

                        }
                        mAdapter.notifyDataSetChanged();

                    }
                }

            }catch(Exception e){

            }
        }

    }


}
