/*
 * Shows a full-screen dialog for picking an hourly local package and then a vehicle group, reading
 * both lists from the hosting UserDashboard activity. A vertical package list sits above a
 * horizontal group list. Tapping a package rebuilds the group list from the dashboard's vehicles
 * whose booking type matches that package's trip id. Tapping a group writes the chosen booking,
 * vehicle, city, name and ETA into the dashboard's fields and may reveal a book-now checkbox, and
 * the continue button passes the current trip id back to the dashboard. Every step casts
 * getActivity() to UserDashboard, so the host must be one.
 */
package com.daltavel.transpro.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltavel.transpro.R;
import com.daltavel.transpro.UserDashboard;
import com.daltavel.transpro.adapter.CustomAdapter;
import com.daltavel.transpro.adapter.HourlylocallistAdapter;
import com.daltavel.transpro.pojo.VehicleModule;
import com.daltavel.transpro.recyclerpojo.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CustomAdapter.OnActionCompleted so an adapter can close the dialog through OnClick;
 * the address and coordinates passed in are ignored.
 */
public class LocalHourlyPackageDetails extends DialogFragment implements CustomAdapter.OnActionCompleted {
    /**
     * Set as the root view's tag in onCreateView.
     */
    private static final String TAG = "RecyclerViewFragment";
    /**
     * Bundle key under which onSaveInstanceState stores the package list's layout type and
     * onCreateView reads it back.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Column count used when the package list is switched to a grid.
     */
    private static final int SPAN_COUNT = 2;
    private static final int DATASET_COUNT = 60;
    TextView tvPickup, tvExtraKmTxt, tvMinHrTxt, tvMinKmTxt, tvMinFareTxt, tvfare, tvDuration, tvMinfare, tvMinKm, tvRateKm, tvVichelNm, tvRateHr;
    LinearLayout lnrfare;
    ProgressBar ProgressBarRec;
    /**
     * Index of the last tapped vehicle group, starting at -1 before any tap; being static, it is
     * shared by every instance and outlives the dialog.
     */
    public static int position = -1;
    public List<VehicleModule> mVehicleModules1;
    Button btnContinue;
    public LinearLayout lnrCheck;
    CheckBox chbBookNow;
    RelativeLayout relDrop;
    ScrollView scrollView;
    /**
     * setRecyclerViewLayoutManager maps each value to a layout manager for the package list.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }
    /**
     * clickFlag is 0 while the package list is shown and 1 while a relDrop tap has hidden it.
     */
    String selected="0"; int clickFlag = 0;
    @Override
    public void OnClick(String address, String lat, String lon) {
        dismiss();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A light full-screen theme without an action bar, set in onCreate so it applies when the
        // dialog is built, lets the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);

    }
    protected RecyclerView.LayoutManager mLayoutManager, mLayoutManager1;
    protected  LayoutManagerType mCurrentLayoutManagerType, mCurrentLayoutManagerType1;

    private RecyclerView recyclerView, groupRecyclerView;

    private  HourlylocallistAdapter mAdapter;
    String bookingTypeId;
    /**
     * Vehicle groups for the current package, replaced by a new list on each package tap; group
     * taps index into this field, so it must stay in step with what groupAdapter shows.
     */
    public List<VehicleModule> mVehicleModules;
    private HourlyVichelGrouplistAdapter groupAdapter;

    public static  FaviorateDropPlaceListFragment newInstance() {
        FaviorateDropPlaceListFragment f = new FaviorateDropPlaceListFragment();
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.hourly_package_layout, container, false);
        rootView.setTag(TAG);
        mVehicleModules = new ArrayList<>();
         recyclerView = (RecyclerView) rootView.findViewById(R.id.vichelrecyclerView);
        groupRecyclerView = (RecyclerView) rootView.findViewById(R.id.vichelGrouprecyclerView);
        tvPickup = (TextView) rootView.findViewById(R.id.tvPickup);
        tvDuration = (TextView) rootView.findViewById(R.id.tvDuration);
        relDrop =(RelativeLayout) rootView.findViewById(R.id.relDrop);
        lnrCheck =(LinearLayout) rootView.findViewById(R.id.lnrCheck);
        chbBookNow = (CheckBox)  rootView.findViewById(R.id.chbBookNow);
        btnContinue =(Button)  rootView.findViewById(R.id.btnContinue);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        // The package list is backed directly by the dashboard's hourlyPackageList, so positions
        // from package taps index that same list.
        mAdapter = new HourlylocallistAdapter(((UserDashboard)getActivity()).hourlyPackageList,getActivity());
        // With a null or empty package list bookingTypeId stays null.
        if(((UserDashboard)getActivity()).hourlyPackageList!=null && !((UserDashboard)getActivity()).hourlyPackageList.isEmpty()) {
            bookingTypeId = ((UserDashboard) getActivity()).hourlyPackageList.get(0).getTripId();
        }
        for(int i =0; i< ((UserDashboard)getActivity()).mVehicleModules.size(); i++) {
            // Only vehicles whose booking type id matches the first package's trip id (ignoring
            // case) are shown at first; with no package (the dashboard made again after a turn,
            // before its trip types arrive) none is.
            if (((UserDashboard) getActivity()).mVehicleModules.get(i).getBookingTypeId().equalsIgnoreCase(bookingTypeId)) {
                // Each matching vehicle is copied into a new VehicleModule, passing null for the
                // third and fourth arguments and "0" for the eleventh rather than copying them.
                VehicleModule vehicleModule = new VehicleModule(((UserDashboard)getActivity()).mVehicleModules.get(i).getGroupVehicleId(), ((UserDashboard)getActivity()).mVehicleModules.get(i).getGroupVehicleName(),
                        null, null,
                        ((UserDashboard)getActivity()).mVehicleModules.get(i).getBookingTypeId(),
                        ((UserDashboard)getActivity()).mVehicleModules.get(i).getETA(), ((UserDashboard)getActivity()).mVehicleModules.get(i).getETAValue(),
                        ((UserDashboard)getActivity()).mVehicleModules.get(i).getShowVehicleOnApps(),
                        ((UserDashboard)getActivity()).mVehicleModules.get(i).getCityId(),
                        ((UserDashboard)getActivity()).mVehicleModules.get(i).getUpdateDate(), "0",  ((UserDashboard)getActivity()).mVehicleModules.get(i).getAppsImagesId());
                mVehicleModules.add(vehicleModule);
            }
        }

        groupAdapter = new HourlyVichelGrouplistAdapter(mVehicleModules, bookingTypeId, getActivity());

         mLayoutManager = new LinearLayoutManager(getActivity());

         mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

            // A saved type replaces the linear default, so a restored dialog keeps the layout it
            // had.
            if (savedInstanceState != null) {
                // Restore saved layout manager type.
                mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                        .getSerializable(KEY_LAYOUT_MANAGER);
            }
            // On first creation the package list has no manager yet, so its scroll position starts
            // at 0.
            setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
            // The book-now row stays hidden until a group whose ShowVehicleOnApps is "0" is
            // tapped.
            lnrCheck.setVisibility(View.GONE);
            tvPickup.setText( ((UserDashboard) getActivity()).pickup_Address);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onLongClick(View view, int position) {

            }
            @Override
            public void onClick(View view, int position) {
                // A new list is built rather than clearing the old one, and the group touch
                // listener reads this field, so later group taps see the rebuilt list.
                mVehicleModules = new ArrayList<VehicleModule>();
                bookingTypeId = ((UserDashboard)getActivity()).hourlyPackageList.get(position).getTripId();
                // The book-now row is hidden because it described a group from the previous list.
                lnrCheck.setVisibility(View.GONE);
                for(int i =0; i< ((UserDashboard)getActivity()).mVehicleModules.size(); i++) {
                    if (bookingTypeId.equalsIgnoreCase(((UserDashboard) getActivity()).mVehicleModules.get(i).getBookingTypeId())) {
                        VehicleModule vehicleModule = new VehicleModule(((UserDashboard) getActivity()).mVehicleModules.get(i).getGroupVehicleId(), ((UserDashboard) getActivity()).mVehicleModules.get(i).getGroupVehicleName(),
                                null, null,
                                ((UserDashboard) getActivity()).mVehicleModules.get(i).getBookingTypeId(),
                                ((UserDashboard) getActivity()).mVehicleModules.get(i).getETA(), ((UserDashboard) getActivity()).mVehicleModules.get(i).getETAValue(),
                                ((UserDashboard) getActivity()).mVehicleModules.get(i).getShowVehicleOnApps(),
                                ((UserDashboard) getActivity()).mVehicleModules.get(i).getCityId(),
                                ((UserDashboard) getActivity()).mVehicleModules.get(i).getUpdateDate(), "0", ((UserDashboard) getActivity()).mVehicleModules.get(i).getAppsImagesId());
                        mVehicleModules.add(vehicleModule);
                    }
                }
                // The rebuilt list gets its own adapter, which replaces the one shown before.
                groupAdapter = new HourlyVichelGrouplistAdapter(mVehicleModules, bookingTypeId , getActivity());
                groupRecyclerView.setAdapter(groupAdapter);
                groupAdapter.notifyDataSetChanged();

            }
        }));
            groupRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {

                @Override
                public void onLongClick(View view, int position) {

                }
                @Override
                public void onClick(View view, final int position1) {
                    // Stored in the static field so the chosen index can be read outside this
                    // listener.
                    position = position1;
                    mVehicleModules1 = new ArrayList<VehicleModule>();

                    ((UserDashboard) getActivity()).callNow(bookingTypeId, "1");
                    UserDashboard.booking_Id = mVehicleModules.get(position1).getBookingTypeId();
                    // The same group id is written to both VehicleGroupId and vehicle_Id.
                    UserDashboard.VehicleGroupId = UserDashboard.vehicle_Id = mVehicleModules.get(position1).getGroupVehicleId();
                    UserDashboard.city_id = mVehicleModules.get(position1).getCityId();
                    UserDashboard.vehicle_name = mVehicleModules.get(position1).getGroupVehicleName();
                    ((UserDashboard) getActivity()).etaValue = Integer.parseInt(mVehicleModules.get(position1).getETAValue());
                    // Scroll to the bottom once the layout has been updated.
                    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Posting defers the scroll until the current layout pass has
                            // finished.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                            // Removing itself means the listener scrolls once per tap instead of
                            // on every later layout.
                            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                    // A ShowVehicleOnApps value of "0" reveals the book-now row; any other value
                    // hides it.
                    if (mVehicleModules.get(position1).getShowVehicleOnApps().equalsIgnoreCase("0")) {
                        lnrCheck.setVisibility(View.VISIBLE);
                        // An ETA of 0 hides and unchecks the checkbox, so continue goes to
                        // callLeter; otherwise the box is shown, unchecked when bookLetterflag is
                        // 1, and left as it was for any other flag value.
                        if (((UserDashboard) getActivity()).etaValue == 0) {
                            chbBookNow.setVisibility(View.GONE);
                            chbBookNow.setChecked(false);
                        } else {
                            chbBookNow.setVisibility(View.VISIBLE);
                            if (((UserDashboard) getActivity()).bookLetterflag == 1) {
                                chbBookNow.setChecked(false);
                            }
                        }
                    } else {

                        lnrCheck.setVisibility(View.GONE);
                    }
                }
            }));
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked calls callNow with "0", unchecked calls callLeter, both with the
                    // trip id of the last tapped package or the first package if none was tapped.
                    if (chbBookNow.isChecked()) {
                        ((UserDashboard) getActivity()).callNow(bookingTypeId, "0");
                    } else {
                        ((UserDashboard) getActivity()).callLeter(bookingTypeId);
                    }
                }
            });
            // The back text only closes the dialog; no selection is undone.
            TextView tvBack = (TextView)  rootView.findViewById(R.id.tvBack);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                            dismiss();
                }
            });
            // Toggles the package list visibility.
            relDrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting from 0, a first tap hides the package list and sets the flag to 1,
                    // and a second shows it again and resets it to 0.
                    if (clickFlag == 0) {
                        clickFlag=1;
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        clickFlag=0;
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        // Horizontal and not reversed, so the first matching group appears at the left.
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false);
        groupRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        // The group list starts with the groups of the first package; package taps later replace
        // this adapter.
        groupRecyclerView.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
        return rootView;
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Gives the group list a horizontal manager with reverseLayout true, so the first group sits
     * at the right-hand end, then scrolls to it.
     */
    public void setRecyclerViewLayoutManager1(LayoutManagerType layoutManagerType) {
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true));
        groupRecyclerView.scrollToPosition(0);

    }
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        // Keeps the package list's position across a manager swap; with no manager yet it stays 0.
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // GridLayoutManager extends LinearLayoutManager, so this cast holds for either type
            // this method sets.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }


        // Each case both builds the manager and records its type, so onSaveInstanceState saves the
        // layout actually in use; for example GRID_LAYOUT_MANAGER gives a two-column grid.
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

        recyclerView.setLayoutManager(mLayoutManager);
        // Scrolls back to the first fully visible item recorded before the swap.
        recyclerView.scrollToPosition(scrollPosition);

    }

}
