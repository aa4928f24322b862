/*
 * Runs the app's launch screen. Once TedPermission grants location access, afterPermission loads
 * the stored user, image and login data and, when online, sends an app-update request for a
 * logged-in user and starts a fused location client. When location is also on, it reads the last
 * network fix after 5 s, reverse-geocodes it and saves the coordinates and address parts to
 * "addressPref", then routes through intentData. Offline, it polls connectivity every second and
 * relaunches itself once online, and the waiting and startAgain fields let onPause and onResume
 * relaunch a splash that was interrupted. Routing depends on the static loginVerify flag, and two
 * AsyncTasks fetch an address from the Maps web API and a sender id from the backend.
 */
package com.daltavel.transpro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.service.ServiceInvokerR;
import com.daltavel.transpro.util.Util;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onLocationChanged(Location) method serves both the framework LocationListener and the
 * fused-location LocationListener, because both interfaces declare that same signature; the
 * framework status and provider callbacks are left empty. GeneralCallbacks supplies VolleyResponse
 * for CallApiVoleye, and the two GoogleApiClient callback interfaces drive the client built in
 * createLocationRequest.
 */
public class SpalashScreen extends AppCompatActivity implements LocationListener, CallApiVoleye.GeneralCallbacks, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener

{
    /**
     * Request code passed to requestPermissions in afterPermission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 111;
    /**
     * Static, so the values read from "logSuccessFullPref" in afterPermission are visible to the
     * routing thread in intentData; loginVerify picks the dashboard or the login screen, and
     * regCHeck picks between two login-screen branches.
     */
    public static String loginVerify = "", regCHeck = "", referral = "";
    String userLoginDetails;
    LoginDetailModel loginDetail;
    Timer timer;
    Handler handler, handlerTimer;
    TextView tvInternet;
    Context mContext;
    boolean locationEnabled;
    TimerTask doAsynchronousTask;
    ImageView logoImage;
    /**
     * Request code that onActivityResult matches for the result of the location settings prompt.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    // Location update intervals
    private static int UPDATE_INTERVAL = 0;
    /**
     * All three are 0, so createLocationRequest asks for high-accuracy updates with no interval
     * between them and no minimum movement.
     */
    private static int FATEST_INTERVAL = 0;
    private static float DISPLACEMENT = 0;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    public static Location mCurrentLocation;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Last fused coordinates accurate to under 1000 m, written by onLocationChanged and saved by
     * GetAddFromGeocoderURl; the delayed block in afterPermission declares its own locals with the
     * same names and does not touch these.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    public static String isUpdate = "0";
    ProgressBar mProgressBar;
    String address = "";
    String strcityName = "";
    String strstateName = "";
    String LocalityName = "";
    String localaddress1 = "";
    String localaddress = "";
    int afterPermissionCount = 0;
    int count = 0;
    LocationManager lm;
    Location location;
    int geocodeToastCount = 0;
    /**
     * Both start false, so the first onResume after launch does not relaunch the splash; waiting
     * is only set once afterPermission has run.
     */
    boolean waiting, startAgain;
    /**
     * Image records read from the local database in afterPermission; intentData starts
     * BackgroundImagesService only when this list is empty and no "imagecount" value is stored.
     */
    ArrayList<ImageUploadModel> imageListresponce = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MultiDex.install(this);
        Fabric.with(this, new Crashlytics());

        // TedPermission asks for fine and coarse location together, and startup continues only
        // through permissionlistener. Until the user answers, no views are bound and no timer,
        // receiver or location client exists, which is why onResume and onPause check those for
        // null.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();


    }

    /**
     * Granting runs the whole startup in afterPermission; denying shows the denied list as a short
     * toast, for example "Permission Denied\n[android.permission.ACCESS_FINE_LOCATION]", and
     * closes the splash, so the app goes no further without location access.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            afterPermission();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(SpalashScreen.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();


            finish();
        }

    };


    /**
     * Main startup sequence after permission is granted. It reads the local user and image records
     * and the login flags, binds the views, then branches: online, it sends the app-update
     * request, builds the location client and, if location is on too, schedules the address
     * capture and routing; offline, it shows the notice and polls until the network returns. It
     * ends by building the push receiver that onResume registers.
     */
    private void afterPermission() {
        UserLocalDAO userLocalDAO = new UserLocalDAO(this);
        new ImageUploadModel();
        SharedPreferences pref = getApplicationContext().getSharedPreferences("image_upload", Context.MODE_PRIVATE);
        pref.getString("imagecount", null);
        imageListresponce = userLocalDAO.getAllImageUploadInfo();
        UserLocalDAO userDeatilsDb = new UserLocalDAO(mContext);
        loginDetail = new LoginDetailModel();
        loginDetail = userDeatilsDb.getUserInfo();
        // userLoginDetails is filled only for a stored user with a login id; it becomes the
        // MemberId of the app-update request below, which is also only sent under this same
        // condition.
        if (loginDetail != null && loginDetail.getUserLoginId() != null) {
            userLoginDetails = loginDetail.getUserLoginId();
        }
        // From here on mContext refers to this activity; the network checks, toasts and
        // location-manager lookups below and in the callbacks all read it.
        mContext = this;
        Log.e("refferal=", referral);

        // Request location runtime permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_FINE_LOCATION);
        }
        afterPermissionCount++;
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        // locationEnabled records only whether the GPS provider was on at this moment;
        // moveToDashboard and GetAddFromGeocoderURl save an address only when it was true, even if
        // location changes later.
        locationEnabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Both flags default to an empty string when absent, so on a first launch neither matches
        // in intentData and the user is sent to LoginRegistration.
        SharedPreferences loginPrefs = getSharedPreferences("logSuccessFullPref", Context.MODE_PRIVATE);
        loginVerify = loginPrefs.getString("loginSuccessFull", "");
        regCHeck = loginPrefs.getString("checkingRegistration", "");
        tvInternet = (TextView) findViewById(R.id.tvInternet);
        logoImage = (ImageView) findViewById(R.id.logo);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        handler = new Handler();
        timer = new Timer();


        // A launch that only brings an existing task to the front closes this new instance at
        // once, before any request, timer or dialog is started, so a second startup does not run
        // over the first.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();

            return;
        }
        // check internet connection, otherwise wait until it comes back
        if (Util.isNetworkAvailable(mContext)) {
            // apps update call
            if (loginDetail != null && loginDetail.getUserLoginId() != null) {
                // The body holds the domain string from resources and the login id, for example
                // domain "d" and id "42" give {DomainName=d, MemberId=42}.
                Map<String, String> appsUpdateRequest = getAppsUpdateJson(mContext.getString(R.string.domainURL), userLoginDetails);
                callAppUpdateCorporate(appsUpdateRequest, mContext);
            }
            LocationManager systemService = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);


            // The Count extra is parsed and incremented: a missing value counts as "0" and gives
            // 1, while "2" gives 3.
            if (getIntent().getExtras() != null) {
                String countExtra = getIntent().getExtras().getString("Count");
                if (countExtra == null) {
                    countExtra = "0";
                }
                count = Integer.parseInt(countExtra);
                count = count + 1;

            }

            // Both branches build the location client; with location off the user is also asked to
            // enable GPS. Before KitKat the splash finishes after opening the settings screen,
            // while on later versions it stays, so coming back from settings passes through
            // onPause and onResume with startAgain set.
            if (Util.isLocationEnabled(getApplicationContext())) {
                createLocationRequest();
            } else {
                createLocationRequest();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    if (!SpalashScreen.this.isFinishing()) {
                        //show dialog now
                        new AlertDialog.Builder(SpalashScreen.this).setTitle("Error")
                                .setMessage("Please enable GPS")
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                    startActivity(intent);
                                                    finish();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).setIcon(R.drawable.mybooking).show();
                    }


                } else {

                    if (!SpalashScreen.this.isFinishing()) {
                        new AlertDialog.Builder(SpalashScreen.this).setTitle("Error")
                                .setMessage("Please enable GPS")
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                try {


                                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                    startActivity(intent);

                                                } catch (Exception e) {
                                                }
                                            }
                                        }).setIcon(R.drawable.mybooking).show();
                    }
                }
            }


        } else {

            // Offline path: the notice stays visible, and after 3 s a timer checks isOnline once a
            // second, posting each check to the main thread through handler. The first successful
            // check relaunches the splash in a fresh task, closes this one and cancels the timer
            // so no further checks run.
            tvInternet.setVisibility(View.VISIBLE);
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                if (isOnline(mContext)) {
                                    Intent intent = new Intent(SpalashScreen.this, SpalashScreen.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(-10, -10);
                                    finish();
                                    timer.cancel();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            };
            timer.schedule(doAsynchronousTask, 3000, 1000); //execute in every 1s
        }


        // Handles the two local broadcasts registered in onResume: "registrationComplete"
        // subscribes to the "global" messaging topic and logs the stored id, and
        // "pushNotification" shows the "message" extra in a long toast.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };
        displayFirebaseRegId();

        if (Util.isNetworkAvailable(mContext)) {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
        } else {

            Util.displayToast(mContext, "Internet not working");
        }


        // Offline or with location off the splash waits; if it is paused meanwhile, onResume
        // starts it again.
        waiting = !(Util.isNetworkAvailable(mContext) && Util.isLocationEnabled(getApplicationContext()));
        try {

            // When either network or location is off, this delayed block is skipped and
            // intentData() is never called from onCreate; leaving the screen then depends on the
            // reconnect timer, or on onResume after the location settings screen.
            if (Util.isNetworkAvailable(mContext) && Util.isLocationEnabled(getApplicationContext())) {
                // After 5 s, takes the network provider's last known fix, reverse-geocodes it and
                // saves the result. Any failure, such as a null last fix or an empty address list
                // making get(0) throw, falls into the empty catch, and intentData still runs
                // afterwards so the user is routed onwards in every case.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Locals start as "" so any address part the geocoder leaves null is
                            // saved as an empty string instead of null.
                            String locality = "", countryName = "", sublocality = "", state = "";
                            lm = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);

                            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            Geocoder geocoder = new Geocoder(SpalashScreen.this, Locale.getDefault());

                            if (Geocoder.isPresent()) {
                                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                if (addresses == null || !addresses.equals("")) {
                                    addresses = geocoder.getFromLocation(latitude, longitude, 2);
                                }
                                if (addresses == null || !addresses.equals("")) {
                                    addresses = geocoder.getFromLocation(latitude, longitude, 3);
                                }
                                if (addresses == null || !addresses.equals("")) {
                                    addresses = geocoder.getFromLocation(latitude, longitude, 4);
                                }
                                if (addresses == null || !addresses.equals("")) {
                                    addresses = geocoder.getFromLocation(latitude, longitude, 5);
                                }

                                // Only the first result is read; address joins its first address
                                // line, locality and country with single spaces, for example
                                // "Line1 City Country".
                                if (addresses != null) {


                                    if (addresses.get(0).getLocality() != null) {
                                        locality = addresses.get(0).getLocality();
                                    }
                                    if (addresses.get(0).getCountryName() != null) {
                                        countryName = addresses.get(0).getCountryName();
                                    }
                                    if (addresses.get(0).getSubLocality() != null) {
                                        sublocality = addresses.get(0).getSubLocality();
                                    }
                                    if (addresses.get(0).getAdminArea() != null) {
                                        state = addresses.get(0).getAdminArea();
                                    }
                                    if (addresses.get(0).getAddressLine(0) != null) {
                                        localaddress = addresses.get(0).getAddressLine(0);
                                    }
                                    address = localaddress + " " + locality + " " + countryName;

                                }
                            }
                            // Location is checked again here, so turning it off during the 5 s
                            // delay skips the save. The keys match those written by
                            // moveToDashboard and GetAddFromGeocoderURl, with "addWord" set to "1"
                            // and coordinates stored as strings.
                            if (Util.isLocationEnabled(getApplicationContext())) {
                                SharedPreferences.Editor editor = getSharedPreferences("addressPref", Context.MODE_PRIVATE).edit();
                                editor.putString("addWord", "1");
                                editor.putString("latitudee", String.valueOf(latitude));
                                editor.putString("longitude", String.valueOf(longitude));
                                editor.putString("address", String.valueOf(address));
                                editor.putString("strcityName", locality);
                                editor.putString("strstateName", state);
                                editor.putString("LocalityName", sublocality);
                                // commit writes synchronously on this main-thread callback, so the
                                // values are stored before intentData starts its routing thread.
                                editor.commit();
                                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                                    mGoogleApiClient.disconnect();
                                }
                            }
                        } catch (Exception e) {

                        }
                        intentData();
                    }
                }, 5000);

            }

        } catch (Exception e) {

        }

    }

    /**
     * Builds the app-update request as a two-entry map keyed "DomainName" and "MemberId", which
     * callAppUpdateCorporate hands to CallApiVoleye.
     */
    public Map<String, String> getAppsUpdateJson(String DomainName, String memberId) {
        Map<String, String> json = new HashMap<>();
        json.put("DomainName", DomainName);
        json.put("MemberId", memberId);
        return json;
    }

    /**
     * Appends "AppsUpdate" to the REQUESTEDURLAPI base and posts the map through CallApiVoleye
     * with "AppsUpdate" as the call type.
     */
    private void callAppUpdateCorporate(Map<String, String> appsUpdateRequest, Context context) {

        String requestUrl = context.getString(R.string.REQUESTEDURLAPI) + "AppsUpdate";
        CallApiVoleye.callApi(context, appsUpdateRequest, requestUrl, "AppsUpdate");

    }

    /**
     * Only logs the value stored under "GCMSenderID" in the "ah_firebase" preferences, or null
     * when nothing is stored there; nothing else uses it.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("GCMSenderID", null);
        Log.e("firbase id", "Firebase reg id: " + regId);
    }

    /**
     * Registering on each resume pairs with the unregister in onPause, so the receiver only gets
     * broadcasts while the splash is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The receiver exists once the permission is granted (afterPermission).
        if (mRegistrationBroadcastReceiver != null) {
            IntentFilter filter = new IntentFilter("registrationComplete");
            filter.addAction("pushNotification");
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, filter);
        }
        // A splash paused while waiting (its reconnect poll cancelled, or location settings opened)
        // starts again, as the poll does once online.
        if (startAgain) {
            Intent intent = new Intent(SpalashScreen.this, SpalashScreen.class);
            // A fresh task and finish() make startup run again from onCreate, with a new timer in
            // place of the one onPause cancelled.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
        }
    }


    @Override
    public void VolleyResponse(JSONObject data, String callTypes) {
    }


    /**
     * Builds the sender-id request body; for example ("A1", "d") gives
     * {"VCode":"A1","DomainName":"d"}. It returns null if the JSON cannot be built.
     */
    public static String serverKeyJson(String vCode, String domainName) {
        JSONObject json = new JSONObject();
        try {
            json.put("VCode", vCode);
            json.put("DomainName", domainName);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * A network that is still connecting counts as online; with no active network the result is
     * false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }


    /**
     * Cancels the reconnect poll so it does not restart the activity while it is in the
     * background; a cancelled Timer cannot be scheduled again, so onResume starts the splash again.
     */
    @Override
    protected void onPause() {
        // startAgain is captured before anything is cancelled, so a splash that was still waiting
        // for network or location when paused relaunches in onResume.
        startAgain = waiting;
        if (mRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        }
        super.onPause();
        // timer and the receiver are null if the splash is paused before permission is granted,
        // which is why each is checked first.
        if (timer != null) {
            timer.cancel();
        }
        if (doAsynchronousTask != null) {
            doAsynchronousTask.cancel();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LocationSettingsStates.fromIntent(data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // Declining the location settings prompt sends the user home and ends the
                    // whole process.
                    case RESULT_CANCELED: {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(homeIntent);
                        finish();
                        System.exit(0);

                        break;
                    }

                    // After a 5 s wait on a background thread, this screen is restarted in a fresh
                    // task so startup runs again with location on.
                    case RESULT_OK:

                        Thread thread = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    sleep(5000);
                                    Intent restartIntent = new Intent(SpalashScreen.this, SpalashScreen.class);
                                    restartIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(restartIntent);
                                    overridePendingTransition(-10, -10);
                                    finish();

                                } catch (InterruptedException e) {
                                    e.printStackTrace();

                                }

                            }

                        };

                        thread.start();

                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Builds a high-accuracy request from the zero intervals and displacement, then connects a
     * client with the LocationServices API; onConnected then starts the updates that feed
     * onLocationChanged. A connect call that throws is swallowed, and in that case no updates
     * arrive.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        try {
            mGoogleApiClient.connect();
        } catch (Exception e) {
        }
    }

    /**
     * IllegalStateException covers a client that is not yet connected and SecurityException covers
     * missing location permission; either way no updates are requested and nothing is reported.
     */
    protected void startLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (IllegalStateException | SecurityException e) {

        }
    }


    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    @Override
    public void onConnected(Bundle arg0) {
        try {
            startLocationUpdates();
        } catch (IllegalStateException | SecurityException e) {
        }
    }

    /**
     * Reconnects straight after a suspension; onConnected then requests updates again on the same
     * client.
     */
    @Override
    public void onConnectionSuspended(int arg0) {
        mGoogleApiClient.connect();
    }

    /**
     * Keeps a fix only when its accuracy radius is under 1000 m: an accuracy of 25 m updates
     * latitude and longitude, while 1500 m leaves them unchanged and shows the waiting toast. A
     * good fix while offline also shows the no-internet toast.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {

            if (location.getAccuracy() < 1000) {

                latitude = location.getLatitude();
                longitude = location.getLongitude();
                if (Util.isNetworkAvailable(mContext) == false) {

                    Util.displayToast(mContext, "Internet not working");
                }
            } else {
                Util.displayToast(mContext, "Getting GPS Location, Please wait ");
            }

        }


    }


    //  ==============>>>>>>>>>>Methods for Location changes<<<<<<<<<<==============
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }


    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Reverse-geocodes the given coordinates with the device Geocoder and saves the address,
     * sub-admin area, admin area and locality when GPS was on at startup, then disconnects the
     * client, cancels the reconnect poll and routes through intentData. Without a Geocoder only a
     * toast is shown before the same steps. Any exception before intentData skips routing and
     * shows a toast that depends on connectivity.
     */
    protected void moveToDashboard(double latitude, double longitude) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            if (Geocoder.isPresent()) {
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses == null || !addresses.equals("")) {
                    addresses = geocoder.getFromLocation(latitude, longitude, 2);
                }
                if (addresses == null || !addresses.equals("")) {
                    addresses = geocoder.getFromLocation(latitude, longitude, 3);
                }
                if (addresses == null || !addresses.equals("")) {
                    addresses = geocoder.getFromLocation(latitude, longitude, 4);
                }
                if (addresses == null || !addresses.equals("")) {
                    addresses = geocoder.getFromLocation(latitude, longitude, 5);
                }
                if (addresses != null) {


                    String locality = "", countryName = "";
                    if (addresses.get(0).getLocality() != null) {
                        locality = addresses.get(0).getLocality();
                    }
                    if (addresses.get(0).getCountryName() != null) {
                        countryName = addresses.get(0).getCountryName();
                    }
                    if (addresses.get(0).getAddressLine(0) != null) {
                        localaddress = addresses.get(0).getAddressLine(0);
                    }
                    if (addresses.get(0).getAddressLine(1) != null) {
                        localaddress1 = addresses.get(0).getAddressLine(1);
                    }
                    address = localaddress + localaddress1 + " " + locality + " " + countryName;
                    strcityName = addresses.get(0).getSubAdminArea();
                    strstateName = addresses.get(0).getAdminArea();
                    LocalityName = addresses.get(0).getLocality();
                }
                // The offline notice is hidden once a geocoder lookup has completed, whether or
                // not it returned results.
                tvInternet.setVisibility(View.GONE);
                if (locationEnabled == true) {
                    //Add Address
                    SharedPreferences.Editor editor = getSharedPreferences("addressPref", Context.MODE_PRIVATE).edit();
                    editor.putString("addWord", "1");
                    editor.putString("latitudee", String.valueOf(latitude));
                    editor.putString("longitude", String.valueOf(longitude));
                    editor.putString("address", String.valueOf(address));
                    editor.putString("strcityName", strcityName);
                    editor.putString("strstateName", strstateName);
                    editor.putString("LocalityName", LocalityName);
                    editor.commit();
                }


            } else {
                Util.displayToast(mContext, "GPS location getting through api");
            }
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }

            timer.cancel();
            doAsynchronousTask.cancel();
            intentData();


        } catch (Exception e) {
            if (Util.isNetworkAvailable(mContext)) {
                // geocodeToastCount makes the geocoding toast appear only once while online;
                // GetAddFromGeocoderURl clears it again when its request fails.
                if (geocodeToastCount == 0) {
                    geocodeToastCount = 1;
                    Util.displayToast(mContext, "GPS location getting through api");
                }
            } else {
                Util.displayToast(mContext, "Internet not working");
            }
        }
    }


    /**
     * Waits 500 ms on a new thread, cancels the reconnect timer and opens the next screen. The
     * location client is disconnected right away on the calling thread, before that thread wakes.
     * Callers run this on the main thread, from the delayed block in afterPermission,
     * moveToDashboard and GetAddFromGeocoderURl.
     */
    protected void intentData() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    sleep(500);
                    timer.cancel();
                    // The match ignores case and surrounding spaces, so a stored "
                    // LOGINSUCCESSFULL " still opens UserDashboard; any other value, including the
                    // empty default, goes to the else branch.
                    if (loginVerify != null && loginVerify.trim().equalsIgnoreCase("loginSuccessFull")) {
                        SharedPreferences pref = getApplicationContext().getSharedPreferences("image_upload", Context.MODE_PRIVATE);
                        // With no vehicle images cached yet, they are fetched in the background.
                        if (pref.getString("imagecount", null) == null && imageListresponce.isEmpty()) {
                            startService(new Intent(SpalashScreen.this, BackgroundImagesService.class));
                        }

                        Intent in = new Intent(SpalashScreen.this, UserDashboard.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(in);
                        overridePendingTransition(-10, -10);
                        finish();

                    } else {

                        // Both outcomes open LoginRegistration the same way; the matching branch
                        // also reads the app's version name afterwards.
                        if (regCHeck.trim().equalsIgnoreCase("checkingRegistration")) {



                            Intent in = new Intent(SpalashScreen.this, LoginRegistration.class);

                            startActivity(in);
                            overridePendingTransition(-10, -10);
                            finish();
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                String versionName = pInfo.versionName;

                            } catch (PackageManager.NameNotFoundException e) {

                            }
                        } else {

                            Intent in = new Intent(SpalashScreen.this, LoginRegistration.class);
                            startActivity(in);
                            overridePendingTransition(-10, -10);
                            finish();
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        thread.start();
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * Reverse-geocodes through the Maps web API using latitude and longitude passed as params[0]
     * and params[1]; a null response clears geocodeToastCount so the "getting location" toast can
     * show again.
     */
    private class GetAddFromGeocoderURl extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, so this toast shows for every lookup
            // this task makes.
            Util.displayToast(mContext, "Getting GPS Location, Please wait ");
        }

        @Override
        protected String doInBackground(String... params) {
            // response stays null when the request throws, which onPostExecute treats as a failed
            // lookup.
            String response = null;
            try {
                String api_key = getResources().getString(R.string.api_key);
                // The request has the form ...geocode/json?latlng=<lat>,<lng>&key=<api_key>; for
                // example params "12.5" and "77.1" give latlng=12.5,77.1.
                String urlAdd = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + params[0].toString() + "," + params[1].toString() + "&key=" + api_key;
                ServiceInvokerR serviceInvoker = new ServiceInvokerR();
                response = serviceInvoker.sendJsonn(urlAdd);
            } catch (Exception e) {
                geocodeToastCount = 0;
                e.printStackTrace();
            }


            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            String streetNo = "", Address1 = "", City = "", State = "", Country = "";

            // Any non-null reply routes onwards through intentData, even one whose status is not
            // "OK" or that fails to parse; the fields then stay empty and are saved as such.
            if (response != null) {
                intentData();
                timer.cancel();
                doAsynchronousTask.cancel();

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String Status = jsonObj.getString("status");
                    // When status is "OK", only the first result is read, and each of its address
                    // components is classified by the first entry of its types array.
                    if (Status.equalsIgnoreCase("OK")) {


                        JSONArray Results = jsonObj.getJSONArray("results");
                        JSONObject firstResult = Results.getJSONObject(0);
                        JSONArray address_components = firstResult.getJSONArray("address_components");

                        for (int i = 0; i < address_components.length(); i++) {
                            JSONObject component = address_components.getJSONObject(i);
                            String long_name = component.getString("long_name");
                            JSONArray types = component.getJSONArray("types");
                            String Type = types.getString(0);

                            if (!TextUtils.isEmpty(long_name) || !long_name.equals(null) || long_name.length() > 0 || long_name != "") {
                                // For example, components 5/street_number, Main Rd/route and
                                // Town/locality give streetNo "5 ", Address1 "Main Rd " and City
                                // "Town"; types matched with an empty branch, such as postal_code,
                                // are ignored.
                                if (Type.equalsIgnoreCase("street_number")) {
                                    streetNo = long_name + " ";
                                } else if (Type.equalsIgnoreCase("route")) {
                                    Address1 = long_name + " ";
                                } else if (Type.equalsIgnoreCase("premise")) {
                                    Address1 = long_name + " ";
                                } else if (Type.equalsIgnoreCase("political")) {
                                    // Political components append to Address1 rather than replace
                                    // it, but a route or premise component that comes later
                                    // replaces everything collected so far.
                                    Address1 = Address1 + " " + long_name;
                                } else if (Type.equalsIgnoreCase("sublocality")) {
                                } else if (Type.equalsIgnoreCase("locality")) {
                                    City = long_name;
                                } else if (Type.equalsIgnoreCase("administrative_area_level_2")) {
                                } else if (Type.equalsIgnoreCase("administrative_area_level_1")) {
                                    State = long_name;
                                } else if (Type.equalsIgnoreCase("country")) {
                                    Country = long_name;
                                } else if (Type.equalsIgnoreCase("postal_code")) {
                                }
                            }
                        }
                    }
                } catch (JSONException jse) {
                }


                // Parts are joined with single spaces, so parts that already end in a space or are
                // empty leave doubled spaces, for example "5  Main Rd  Town  ".
                String address = streetNo + " " + Address1 + " " + City + " " + State + " " + Country;


                // The coordinates saved come from the fields written by onLocationChanged, not
                // from the params, and LocalityName receives the city value.
                if (locationEnabled == true) {
                    //Add Address
                    SharedPreferences.Editor editor = getSharedPreferences("addressPref", Context.MODE_PRIVATE).edit();
                    editor.putString("addWord", "1");
                    editor.putString("latitudee", String.valueOf(latitude));
                    editor.putString("longitude", String.valueOf(longitude));
                    editor.putString("address", String.valueOf(address));
                    editor.putString("strcityName", City);
                    editor.putString("strstateName", State);
                    editor.putString("LocalityName", City);
                    editor.commit();
                }


            } else {
                geocodeToastCount = 0;
            }

        }

    }

    /**
     * Fetches the sender id for the VCode and domain in params[0] and params[1] and saves it under
     * "GCMSenderID".
     */
    private class GettingGcmKeyFromServerAsyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            // Posts the serverKeyJson body to the "GetSenderIdForGcm" endpoint under
            // REQUESTEDURLAPI; a failed call leaves response null and nothing is saved.
            String requestUrl = getString(R.string.REQUESTEDURLAPI) + "GetSenderIdForGcm";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();

            try {
                response = serviceInvoker.performPostCall(requestUrl, serverKeyJson(params[0].toString(), params[1].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }


            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            if (response != null) {
                JSONObject jsonObject = null;
                JSONArray jsonArray = null;
                try {
                    jsonObject = new JSONObject(response);
                    // Cargo holds a JSON array encoded as a string, so it is parsed a second time.
                    // Only its first element is read, and only a Status of "1" stores the sender
                    // id.
                    jsonArray = new JSONArray(jsonObject.getString("Cargo"));
                    if (jsonArray != null) {
                        if (jsonArray.getJSONObject(0).getString("Status") != null && jsonArray.getJSONObject(0).getString("Status")
                                .equalsIgnoreCase("1")) {
                            jsonArray.getJSONObject(0).getString("GCMID");
                            String mGCMSenderID = jsonArray.getJSONObject(0).getString("GCMSenderID");
                            // Saved to the default preferences with apply, which writes to disk in
                            // the background.
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SpalashScreen.this);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("GCMSenderID", mGCMSenderID);
                            editor.apply();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
