package com.daltavel.transpro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.daltavel.transpro.db.DatabaseHelper;
import com.daltavel.transpro.db.UserLocalDAO;

import org.json.JSONObject;

import standin.Accounts;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the phone the app runs on (location on, a last known place, the stand-in server up) and
 * the system's part in moving from screen to screen (starting what an activity starts, running the main
 * looper while background threads work).
 */
public final class Device {

    /**
     * The phone's last known place. PaymentTest also books its New Delhi trips from it, so
     * changing it moves those pickups too.
     */
    public static final double LAT = 28.6139, LON = 77.2090;

    private Device() {
    }

    /**
     * Starts the stand-in server and turns location on with a last known place, as on a phone in use.
     * A new process each time: the app's process-wide database handle of an earlier test is dropped.
     */
    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start();
        // Both statics are cleared by reflection, so DatabaseHelper must keep fields with exactly
        // these names, or this throws NoSuchFieldException. Without the reset, a test would reuse
        // the database handle of the one before it.
        for (String f : new String[]{"instance", "sqliteDb"}) {
            Field field = DatabaseHelper.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Both providers are on and report the same place, so the app finds a location whichever
        // provider it asks.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LON);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return server;
    }

    /** The phone's geocoder (robolectric.properties names it): every place it is asked about is Connaught Place, New Delhi. */
    @Implements(Geocoder.class)
    public static class Geo {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, "Connaught Place");
            a.setLocality("New Delhi");
            a.setSubLocality("Connaught Place");
            a.setAdminArea("Delhi");
            a.setCountryName("India");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            // Copied into an ArrayList so the caller may change the list; a singletonList on its
            // own rejects changes.
            return new ArrayList<>(Collections.singletonList(a));
        }
    }

    /**
     * A member registered and verified on the server (mobile under +91) and logged in on this phone,
     * stored as LoginFragment stores a verified login.
     */
    public static Accounts.Member login(StandInServer server, String name, String mobile) throws Exception {
        JSONObject reg = new JSONObject().put("Name", name).put("MobileNo", mobile).put("EmailId", mobile + "@mail.example")
                .put("Password", "secret").put("ISDCode", "+91").put("DomainName", "localhost");
        server.apis.get("RegisterGuest").call(reg);
        // The verification code is read from the member record. Lookup is by mobile, so each test
        // needs a mobile not used before on this server. get() throws if RegisterGuest stored no
        // such member.
        Accounts.Member m = server.accounts.members.values().stream()
                .filter(x -> x.mobile.equals(mobile)).findFirst().get();
        server.apis.get("RegisterGuestVerifyCode").call(new JSONObject().put("MobileNo", mobile).put("Code", m.code));
        Application app = RuntimeEnvironment.getApplication();
        new UserLocalDAO(app).saveUser(m.name, m.email, m.mobile, m.memberId, m.isd, m.isCorporate, "0", "0", "", "", "");
        // Names and values are written exactly as a verified login writes them; a changed string
        // here makes the phone look logged out.
        app.getSharedPreferences("logSuccessFullPref", 0).edit().putString("loginSuccessFull", "loginSuccessFull")
                .putString("checkingRegistration", "checkingRegistration").commit();
        app.getSharedPreferences("ISD", 0).edit().putString("ISDCode", m.isd).commit();
        app.getSharedPreferences("Wallet", 0).edit().putString("isWallet", "1").commit();
        app.getSharedPreferences("Corporate", 0).edit().putString("IsIBEServiceApps", "1").putString("IsCorporateApps", "1").commit();
        return m;
    }

    /** Launches the app's LAUNCHER activity the way the home screen does. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest has no LAUNCHER activity; start() then fails on the null intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // Needs an explicit component; an intent without one throws NullPointerException here.
            // next() passes only intents that have a component.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            // setup() takes the activity through create, start and resume to visible, so its views
            // can be clicked at once.
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for about ms of the app's time, letting background threads (Volley, tasks) finish. */
    public static void run(long ms) {
        // Advances in 100 ms steps, so ms rounds up: run(250) runs 300 ms in three steps. The 20
        // ms real sleep gives background threads wall time to post before the next step.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever the last step posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until the app starts another activity (at most ms), and starts it; null when none was started. */
    public static Activity next(long ms) {
        Application app = RuntimeEnvironment.getApplication();
        // Checks before each step, so an activity already started returns without running the
        // looper. next(3000) checks at most 30 times.
        for (long t = 0; t < ms; t += 100) {
            // Taking an intent removes it; one without a component is dropped and the wait goes
            // on.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return start(started);
            }
            run(100);
        }
        return null;
    }

    /** The screen as a user reads it: the activity, its title and the texts of the visible views. */
    public static String screen(Activity a) {
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        // Texts are joined with " | " in view-tree order; tests match runs such as "Total Fare |
        // 159.3", so reordering views breaks them.
        return "== " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"\n   " + String.join(" | ", texts);
    }

    private static void texts(View v, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
            CharSequence h = ((TextView) v).getHint();
            // A hint counts only when the field is empty, and is shown in brackets to tell it from
            // typed text.
            if ((t == null || t.length() == 0) && h != null) out.add("[" + h + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
