/*
 * Builds the booking screen in stages. onCreate fills the pickup from prefs and starts the
 * trip-type request. The reply fills tripTypeList, packagesOfTrip and mVehicleModules, may hand
 * off to ImageUploadScreen when cached icons are stale, and then builds one radio per trip type.
 * Selecting a trip type rebuilds the group radios. Tapping a group sets the static selection and
 * may open the model dialog. Every booking path meets in startLocalBooking, which refuses to go on
 * until a group is chosen. Pickup and drop coordinates are kept as strings and parsed only when
 * the map is drawn.
 */
package com.daltavel.transpro;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.fragments.FaviorateDropPlaceListFragment;
import com.daltavel.transpro.fragments.LocalHourlyPackageDetails;
import com.daltavel.transpro.fragments.VichelGroupsDetails;
import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.pojo.TripTypeModule;
import com.daltavel.transpro.pojo.VehicleModule;
import com.daltavel.transpro.util.Util;
import com.daltavel.transpro.widgets.MyLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen a logged-in rider lands on. The pickup comes from addressPref (refreshed by
 * MyLocation), the drop from FaviorateDropPlaceListFragment, and the trip types and vehicle groups
 * of the pickup city from GetAppsTripTypeVehicleGroup. A group opens VichelGroupsDetails, a trip
 * type with packages LocalHourlyPackageDetails; both come back through callBookNow, callBookLeter,
 * callNow and callLeter, which start LocalBooking.
 */
public class UserDashboard extends Drawer implements CallApiVoleye.GeneralCallbacks {

    // Chosen trip type and vehicle group, read by the dialogs and ImageUploadScreen
    public static String booking_Id, vehicle_Id, VehicleGroupId, city_id, vehicle_name;
    // "2" makes ImageUploadScreen refetch every group icon, "1" only group vehicle_Id
    public static String update_flag = "0";

    /**
     * The package list of the selected trip type, replaced on each showTripType call. It is empty
     * when the trip type has no packages, and the package dialog opens only when it is not empty.
     */
    public List<TripTypeModule> hourlyPackageList = new ArrayList<TripTypeModule>();
    /**
     * Every vehicle group of the city across all trip types. showTripType shows only those whose
     * BookingTypeId equals the selected trip's tripId.
     */
    public List<VehicleModule> mVehicleModules = new ArrayList<VehicleModule>();
    public String IsVehicleDropList = "0";
    /**
     * ETAValue of the tapped group as an int. With a group chosen, 0 makes book-now refuse with a
     * toast.
     */
    public int etaValue = 0;
    /**
     * 0 for now and 1 for later. book sets it before any package dialog opens.
     */
    public int bookLetterflag = 0;
    public String pickup_Address = "";
    /**
     * isCorporateSelected is re-read from the Drawer switch's prefs each time the model dialog is
     * about to open.
     */
    public String isCorporate, isCorporateSelected = "0", CorporateGuestId;

    String memberId, pickUplat, pickUplong, cityName, stateName, LocalityCityName;
    /**
     * "0.0" in dropAddlat means no drop has been chosen: showOnMap draws no drop marker, and
     * LocalBooking gets "0.0".
     */
    String dropAddlat = "0.0", dropAddlong = "0.0", dropAddress = "", droplocality = "";
    List<TripTypeModule> tripTypeList = new ArrayList<TripTypeModule>();
    /**
     * Keyed by tripId. A later trip type with the same tripId replaces the earlier package list.
     */
    Map<String, List<TripTypeModule>> packagesOfTrip = new HashMap<String, List<TripTypeModule>>();
    /**
     * Null until the first showTripType. callNow can switch it to an hourly package, whose typeId
     * and BookingNotBeforeHours are then used.
     */
    TripTypeModule selectedTrip;
    TextView tvPickup, tvDrop;
    RadioGroup rgTripTypes, rgVehicleGroups;
    GoogleMap map;
    Marker pickupMarker, dropMarker;
    MyLocation myLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drawer's override puts user_dashboard inside the drawer, so mDrawerLayout is set when
        // this returns.
        setContentView(R.layout.user_dashboard);

        tvPickup = (TextView) findViewById(R.id.tvDashboardPickup);
        tvDrop = (TextView) findViewById(R.id.tvDashboardDrop);
        rgTripTypes = (RadioGroup) findViewById(R.id.rgTripTypes);
        rgVehicleGroups = (RadioGroup) findViewById(R.id.rgVehicleGroups);

        // The user row saved locally. An empty model stands in when there is none, so the getters
        // below can be called without a null row.
        LoginDetailModel loginDetail = new UserLocalDAO(this).getUserInfo();
        if (loginDetail == null) {
            // LoginActivity and NewUser open the dashboard without saving the user row.
            loginDetail = new LoginDetailModel();
        }
        memberId = loginDetail.getUserLoginId();
        isCorporate = loginDetail.getIsCorporate();
        CorporateGuestId = loginDetail.getCorporateGuestId();

        // The pickup starts as the last stored position and address. It stays that way when
        // location permission is missing.
        SharedPreferences addressPref = getSharedPreferences("addressPref", MODE_PRIVATE);
        pickUplat = addressPref.getString("latitudee", "0.0");
        pickUplong = addressPref.getString("longitude", "0.0");
        pickup_Address = addressPref.getString("address", "");
        cityName = addressPref.getString("strcityName", "");
        stateName = addressPref.getString("strstateName", "");
        LocalityCityName = addressPref.getString("LocalityName", "");
        tvPickup.setText(pickup_Address);

        findViewById(R.id.tvDashboardMenu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        tvDrop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FaviorateDropPlaceListFragment.newInstance().show(getFragmentManager(), "dropPlace");
            }
        });
        findViewById(R.id.btnDashboardBookNow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                book(0);
            }
        });
        findViewById(R.id.btnDashboardBookLater).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                book(1);
            }
        });

        // The map fragment is added in code, and its callback may arrive after location updates.
        // That is why showOnMap is called from both places, and it does nothing while map is null.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.dashboardMap, mapFragment).commit();
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                showOnMap();
            }
        });

        // Location updates start only if fine location is already granted. Nothing here asks for
        // it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            myLocation = new MyLocation(this);
            myLocation.initialize(new MyLocation.LocationResult() {
                public void gotLocation(Location location) {
                    // Only the coordinates change here. The address comes separately in
                    // gotLocationAddress, where an empty string keeps the previous one.
                    pickUplat = String.valueOf(location.getLatitude());
                    pickUplong = String.valueOf(location.getLongitude());
                    showOnMap();
                }

                public void gotLocationAddress(Location location, String address) {
                    if (!address.equalsIgnoreCase("")) {
                        pickup_Address = address;
                        tvPickup.setText(address);
                    }
                }

                public void locationFailed(ConnectionResult connectionResult) {
                }

                public void locationNotAvailable() {
                }

                public void locationSuspended(int cause) {
                }
            });
        }

        // Listens for the driver allocation of a booking made from here
        startService(new Intent(this, UserDashBoardService.class));
        // Its reply comes back through VolleyResponse with call type "tripTypeVehicleGroup".
        GetAppsTripTypeVehicleGroup();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so that the callbacks don't touch this screen after it is gone.
        if (myLocation != null)
            myLocation.stop();
        super.onDestroy();
    }

    private void showOnMap() {
        if (map == null)
            return;
        // The pref strings are parsed here. With nothing stored, "0.0" and "0.0" put the pickup at
        // (0, 0).
        LatLng pickup = new LatLng(Double.parseDouble(pickUplat), Double.parseDouble(pickUplong));
        if (pickupMarker == null)
            pickupMarker = map.addMarker(new MarkerOptions().position(pickup).title("PickUp Point"));
        else
            pickupMarker.setPosition(pickup);
        // The string comparison is exact. A drop stored as "0" would still be drawn.
        if (!dropAddlat.equalsIgnoreCase("0.0")) {
            LatLng drop = new LatLng(Double.parseDouble(dropAddlat), Double.parseDouble(dropAddlong));
            if (dropMarker == null)
                dropMarker = map.addMarker(new MarkerOptions().position(drop).title("Drop Point"));
            else
                dropMarker.setPosition(drop);
        }
        // Each call re-centres on the pickup at zoom 15, including after a drop is chosen or a
        // location update arrives.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickup, 15));
    }

    /**
     * The drop chosen in FaviorateDropPlaceListFragment; its locality goes to LocalBooking as
     * droplocality ("" when the Geocoder knows none).
     */
    public void setDropAddress(String lat, String lon, String address) {
        dropAddlat = lat;
        dropAddlong = lon;
        dropAddress = address;
        // Cleared first so that the previous drop's locality cannot stay behind when the new
        // lookup fails.
        droplocality = "";
        try {
            // Asks for at most one address. Any exception (no geocoder service, I/O failure) or a
            // result with no locality leaves droplocality as "".
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null)
                droplocality = addresses.get(0).getLocality();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDrop.setText(address);
        showOnMap();
    }

    private void GetAppsTripTypeVehicleGroup() {
        // The request body. cityName and stateName come from addressPref and may be "" when
        // nothing is stored.
        Map<String, String> json = new HashMap<String, String>();
        json.put("DomainName", getString(R.string.domainURL));
        json.put("CityName", cityName);
        json.put("StateName", stateName);
        json.put("MemberId", memberId);
        String URL = getString(R.string.REQUESTEDURLAPI) + "GetAppsTripTypeVehicleGroup";
        CallApiVoleye.callApi(UserDashboard.this, json, URL, "tripTypeVehicleGroup");
    }

    public void VolleyResponse(JSONObject response, String callType) {
        // The model dialog's reply is checked before the null test, so the dialog also gets null
        // on failure and no toast is shown. Replies for other call types are dropped.
        if (callType.equalsIgnoreCase("vichelModel")) {
            // the reply of the model dialog's GetAppsVehicleModel; null hides its spinner
            VichelGroupsDetails vichelGroupsDetails = (VichelGroupsDetails) getFragmentManager().findFragmentByTag("vichelModel");
            if (vichelGroupsDetails != null)
                vichelGroupsDetails.setValueRecycler(response);
        } else if (response == null) {
            Util.displayToast(this, "Internet coneection is slow or server is busy, Try again");
        } else if (callType.equalsIgnoreCase("tripTypeVehicleGroup")) {
            afterTripTypeVehicleGroup(response);
        }
    }

    private void afterTripTypeVehicleGroup(JSONObject response) {
        try {
            // Cargo is read as a string and parsed again as a JSON array. Only its first element
            // is used.
            JSONObject data = new JSONArray(response.getString("Cargo")).getJSONObject(0);
            // Any Status other than "1" shows the server's Message and builds nothing.
            if (!data.getString("Status").equalsIgnoreCase("1")) {
                Util.displayToast(this, data.getString("Message"));
                return;
            }
            JSONArray tripTypes = data.getJSONArray("TripTypes");
            // Each trip type and each of its HourlyPackages go through the same tripType parser,
            // so packages carry the same six fields.
            for (int i = 0; i < tripTypes.length(); i++) {
                TripTypeModule tripType = tripType(tripTypes.getJSONObject(i));
                List<TripTypeModule> packages = new ArrayList<TripTypeModule>();
                JSONArray hourlyPackages = tripTypes.getJSONObject(i).getJSONArray("HourlyPackages");
                for (int j = 0; j < hourlyPackages.length(); j++)
                    packages.add(tripType(hourlyPackages.getJSONObject(j)));
                tripTypeList.add(tripType);
                packagesOfTrip.put(tripType.getTripId(), packages);
            }
            JSONArray groups = data.getJSONArray("VehicleGroups");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                mVehicleModules.add(new VehicleModule(group.getString("GroupVehicleId"), group.getString("GroupVehicleName"),
                        null, null, group.getString("BookingTypeId"), group.getString("ETA"), group.getString("ETAValue"),
                        group.getString("ShowVehicleOnApps"), group.getString("CityId"), group.getString("UpdateDate"),
                        "0", group.getString("AppsImagesId")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Checked before any radio is built. When stale, ImageUploadScreen refetches every icon
        // ("2") and this screen closes, so a new dashboard presumably fetches the reply again.
        if (imagesOutOfDate()) {
            update_flag = "2";
            startActivity(new Intent(UserDashboard.this, ImageUploadScreen.class));
            finish();
            return;
        }
        update_flag = "0";

        // One radio per trip type, with the first one checked. position is copied to a final local
        // so that each listener keeps its own index.
        for (int i = 0; i < tripTypeList.size(); i++) {
            final int position = i;
            RadioButton rbTripType = new RadioButton(this);
            rbTripType.setText(tripTypeList.get(i).getTripeType());
            rbTripType.setChecked(i == 0);
            rbTripType.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping a trip type rebuilds the group radios and also opens the package
                    // dialog straight away when it has packages.
                    showTripType(position);
                    if (!hourlyPackageList.isEmpty())
                        new LocalHourlyPackageDetails().show(getFragmentManager(), "hourlyPackage");
                }
            });
            rgTripTypes.addView(rbTripType);
        }
        // Shows the first trip type's groups so that the screen matches the pre-checked radio.
        if (!tripTypeList.isEmpty())
            showTripType(0);
    }

    /**
     * All six keys must be present. A missing key throws JSONException, which aborts
     * afterTripTypeVehicleGroup.
     */
    private TripTypeModule tripType(JSONObject tripType) throws JSONException {
        return new TripTypeModule(tripType.getString("tripId"), tripType.getString("tripeType"),
                tripType.getString("isOutstation"), tripType.getString("typeId"),
                tripType.getString("BookingNotBeforeHours"), tripType.getString("IsVehicleDropList"));
    }

    /**
     * The cache is out of date when it is empty (unless the last fetch found no image at all) or
     * when a cached group's UpdateDate differs from the server's.
     */
    private boolean imagesOutOfDate() {
        // Groups with no cached row don't count as stale. Only a group whose id matches a cached
        // image and whose UpdateDate differs does.
        ArrayList<ImageUploadModel> images = new UserLocalDAO(this).getAllImageUploadInfo();
        if (images.isEmpty())
            return ImageUploadScreen.no_image_flag == 0;
        for (VehicleModule group : mVehicleModules) {
            for (ImageUploadModel image : images) {
                if (image.getGroupVehicleId().equalsIgnoreCase(group.getGroupVehicleId())
                        && !group.getUpdateDate().equalsIgnoreCase(image.getUpdateDate()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Selects a trip type: its packages (for LocalHourlyPackageDetails) and its vehicle groups,
     * each shown with its cached icon, the selected one in its selected colours.
     */
    private void showTripType(int position) {
        selectedTrip = tripTypeList.get(position);
        IsVehicleDropList = selectedTrip.getIsVehicleDropList();
        hourlyPackageList = packagesOfTrip.get(selectedTrip.getTripId());
        // Clears the chosen group, so after switching trip type, booking asks for a vehicle again.
        VehicleGroupId = vehicle_Id = null;
        rgVehicleGroups.removeAllViews();
        UserLocalDAO userLocalDAO = new UserLocalDAO(this);
        for (final VehicleModule group : mVehicleModules) {
            if (!group.getBookingTypeId().equalsIgnoreCase(selectedTrip.getTripId()))
                continue;
            RadioButton rbGroup = new RadioButton(this);
            // With ETAValue "0" the label is the name alone. Otherwise the ETA text goes on a
            // second line.
            rbGroup.setText(group.getETAValue().equalsIgnoreCase("0") ? group.getGroupVehicleName()
                    : group.getGroupVehicleName() + "\n" + group.getETA());
            ImageUploadModel image = userLocalDAO.getImageUploadInfo(group.getGroupVehicleId());
            if (image != null) {
                // A StateListDrawable uses the first state set that matches. The checked image
                // must come before the empty set, which matches every state and would hide it.
                StateListDrawable icon = new StateListDrawable();
                icon.addState(new int[]{android.R.attr.state_checked}, decodeImage(image.getEncodedSelectedAppsImages()));
                icon.addState(new int[]{}, decodeImage(image.getEncodedAppsImages()));
                rbGroup.setButtonDrawable(icon);
            }
            rbGroup.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The group's BookingTypeId becomes booking_Id, the trip type used by
                    // callBookNow and callBookLeter.
                    booking_Id = group.getBookingTypeId();
                    VehicleGroupId = vehicle_Id = group.getGroupVehicleId();
                    city_id = group.getCityId();
                    vehicle_name = group.getGroupVehicleName();
                    etaValue = Integer.parseInt(group.getETAValue());
                    // Only groups with ShowVehicleOnApps "1" open the model dialog. For other
                    // groups the tap just selects, and booking uses model "0".
                    if (group.getShowVehicleOnApps().equalsIgnoreCase("1"))
                        callVichelDetail();
                }
            });
            rgVehicleGroups.addView(rbGroup);
        }
    }

    private Drawable decodeImage(String encoded) {
        // Base64.DEFAULT accepts line breaks in the stored text.
        byte[] decodedString = Base64.decode(encoded, Base64.DEFAULT);
        return new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
    }

    /**
     * Book now (0) or later (1) from the dashboard's buttons: packages go through
     * LocalHourlyPackageDetails, a group straight to LocalBooking with any model ("0").
     */
    private void book(int later) {
        bookLetterflag = later;
        // Checked in order. A trip type with packages always goes through the dialog. Otherwise
        // "later" goes to the date picker, and "now" is refused only when a group is chosen with
        // ETA 0. With no group chosen, callBookNow reaches noVehicle, which shows "Please select a
        // vehicle".
        if (hourlyPackageList != null && !hourlyPackageList.isEmpty()) {
            new LocalHourlyPackageDetails().show(getFragmentManager(), "hourlyPackage");
        } else if (later == 1) {
            callBookLeter("0");
        } else if (VehicleGroupId != null && etaValue == 0) {
            Util.displayToast(this, "No vehicle available now, please book later");
        } else {
            callBookNow("0");
        }
    }

    public void callVichelDetail() {
        // Read just before the dialog opens, so it reflects the switch as set in the drawer at
        // that moment.
        isCorporateSelected = getSharedPreferences("isCorporateSelected", MODE_PRIVATE).getString("Corporate", "0");
        // The tag check keeps a double tap from stacking two model dialogs.
        if (getFragmentManager().findFragmentByTag("vichelModel") == null)
            new VichelGroupsDetails().show(getFragmentManager(), "vichelModel");
    }

    public void callBookNow(String vehicleModelId) {
        // Book now: isBookingLater is "0" and the pickup date and time are empty.
        startLocalBooking(booking_Id, vehicleModelId, "0", "", "");
    }

    public void callBookLeter(String vehicleModelId) {
        pickDateTime(booking_Id, vehicleModelId);
    }

    /**
     * An hourly package's group: flag "1" when it is tapped (the package becomes the trip type),
     * "0" to book it now.
     */
    public void callNow(String bookingTypeId, String flag) {
        // If several packages share the id, the last match wins. If none match, selectedTrip stays
        // the trip type.
        for (TripTypeModule hourlyPackage : hourlyPackageList) {
            if (hourlyPackage.getTripId().equalsIgnoreCase(bookingTypeId)) {
                selectedTrip = hourlyPackage;
                IsVehicleDropList = hourlyPackage.getIsVehicleDropList();
            }
        }
        // Flag "1" only switches the selection. callLeter relies on this before it asks for the
        // date.
        if (flag.equalsIgnoreCase("0"))
            startLocalBooking(bookingTypeId, "0", "0", "", "");
    }

    public void callLeter(String bookingTypeId) {
        // Must run before pickDateTime so that BookingNotBeforeHours is read from the package, not
        // from the trip type.
        callNow(bookingTypeId, "1");
        pickDateTime(bookingTypeId, "0");
    }

    /**
     * Asks the pickup date, then the time, no earlier than BookingNotBeforeHours of the trip type
     * from now, then books later.
     */
    private void pickDateTime(final String bookingTypeId, final String vehicleModelId) {
        if (noVehicle())
            return;
        // A missing or non-numeric value leaves 0, so the earliest pickup is the current time.
        int notBeforeHours = 0;
        try {
            notBeforeHours = Integer.parseInt(selectedTrip.getBookingNotBeforeHours());
        } catch (Exception e) {
        }
        final Calendar earliest = Calendar.getInstance();
        // For example, at 10:00 with BookingNotBeforeHours "2", earliest is 12:00. Both dialogs
        // open at 12:00 on earliest's day.
        earliest.add(Calendar.HOUR_OF_DAY, notBeforeHours);
        final Calendar pickup = (Calendar) earliest.clone();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Sets only the date. The hour and minute stay from earliest until the time dialog
                // replaces them.
                pickup.set(year, month, dayOfMonth);
                new TimePickerDialog(UserDashboard.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        pickup.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        pickup.set(Calendar.MINUTE, minute);
                        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
                        // For example, with earliest at 12:00, choosing 11:30 on that day shows
                        // the toast and books nothing. The pattern puts a space between the date
                        // and the time, so splitting gives "dd-MM-yyyy" in dateTime[0] and "HH:mm"
                        // in dateTime[1], such as "12:30".
                        if (pickup.before(earliest)) {
                            Util.displayToast(UserDashboard.this, "Please choose a pickup time after " + dateTimeFormat.format(earliest.getTime()));
                        } else {
                            String[] dateTime = dateTimeFormat.format(pickup.getTime()).split(" ");
                            startLocalBooking(bookingTypeId, vehicleModelId, "1", dateTime[0], dateTime[1]);
                        }
                    }
                }, pickup.get(Calendar.HOUR_OF_DAY), pickup.get(Calendar.MINUTE), true).show();
            }
        }, pickup.get(Calendar.YEAR), pickup.get(Calendar.MONTH), pickup.get(Calendar.DAY_OF_MONTH));
        // Only blocks days before earliest's day. The time within that day is checked in
        // onTimeSet.
        datePickerDialog.getDatePicker().setMinDate(earliest.getTimeInMillis() - 1000);
        datePickerDialog.show();
    }

    private boolean noVehicle() {
        if (VehicleGroupId == null)
            Util.displayToast(this, "Please select a vehicle");
        // Tests VehicleGroupId, which only a group tap sets. showTripType clears it.
        return VehicleGroupId == null;
    }

    /**
     * Starts LocalBooking with every extra it reads; with no drop chosen the drop is "0.0", which
     * LocalBooking treats as none.
     */
    private void startLocalBooking(String bookingTypeId, String vehicleModelId, String isBookingLater,
                                   String pickupDate, String pickupTime) {
        // The final guard for every booking path, including package bookings that never passed
        // through pickDateTime.
        if (noVehicle())
            return;
        Intent intent = new Intent(UserDashboard.this, LocalBooking.class);
        intent.putExtra("edtCurrentLocation", pickup_Address);
        intent.putExtra("pickUplat", pickUplat);
        intent.putExtra("pickUplong", pickUplong);
        intent.putExtra("dropAddlat", dropAddlat);
        intent.putExtra("dropAddlong", dropAddlong);
        intent.putExtra("dropAddress", dropAddress);
        intent.putExtra("droplocality", droplocality);
        // Some values go out under two keys: both trip-type keys hold bookingTypeId, and
        // isBookingLater and BookStatus hold the same flag.
        intent.putExtra("bookingTypeId", bookingTypeId);
        intent.putExtra("BookingTypeId", bookingTypeId);
        intent.putExtra("VehicleGroupId", VehicleGroupId);
        intent.putExtra("VehicleModelId", vehicleModelId);
        intent.putExtra("ETAValues", String.valueOf(etaValue));
        intent.putExtra("isBookingLater", isBookingLater);
        intent.putExtra("BookStatus", isBookingLater);
        intent.putExtra("pickupDate", pickupDate);
        intent.putExtra("pickupTime", pickupTime);
        intent.putExtra("dropDate", "");
        intent.putExtra("dropTime", "");
        // Taken from selectedTrip, which callNow may have switched to an hourly package.
        intent.putExtra("typeId", selectedTrip.getTypeId());
        intent.putExtra("cityName", cityName);
        intent.putExtra("stateName", stateName);
        intent.putExtra("LocalityCityName", LocalityCityName);
        startActivity(intent);
    }
}
