package com.daltavel.transpro.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: connectivity, location, toasts, e-mail check, date and
 * device id.
 */
public class Util {

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null. Connected means a network link, not that a server can be
        // reached.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shows a short toast; a null text shows an empty one.
     */
    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message == null ? "" : message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough. True does not mean a fix is available or that location
        // permission is granted.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isValidEmail(CharSequence email) {
        // The emptiness check comes first because the matcher throws on null; "" is refused before
        // matching.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The current date and time as "dd-MM-yyyy HH:mm:ss".
     */
    public static String currentDateTime() {
        // Locale.US keeps the digits ASCII whatever the device language. A new formatter per call
        // means no SimpleDateFormat, which is not thread-safe, is shared between threads. Uses the
        // device time zone.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        // Can change after a factory reset, and on newer Android versions differs between apps
        // signed with different keys.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
