package com.daltavel.transpro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.TabLayout;

import com.daltavel.transpro.db.DatabaseHelper;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.util.ccrSettings;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: permission prompt, routing to the login tabs or the dashboard, and what it rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Kept so a test can log a user in against it and read its list of calls.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.start();
    }

    /**
     * Expects the first screen after launch to be the permission prompt, since the splash asks for
     * location before anything else. Granting both permissions lets it move on, and whatever
     * Device.next(8000) yields is returned, which may be null if no screen follows.
     */
    private Activity throughPrompt() {
        Device.launch();
        Activity prompt = Device.next(1000);
        assertTrue(prompt instanceof TedPermissionActivity);
        StartApp.grantAtPrompt(prompt);
        return Device.next(8000);
    }

    @Test
    public void newUserReachesLoginAndRegistrationTabs() {
        Activity next = throughPrompt();
        assertTrue(next instanceof LoginRegistration);
        TabLayout tabs = next.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(next.findViewById(R.id.login));
        assertNotNull(next.findViewById(R.id.btnRegister));
        String shown = Device.screen(next);
        assertTrue(shown, shown.contains("Keep me logged in") && shown.contains("Referral"));
        // Reaching the tabs also leaves "1" under addWord in the addressPref preferences, and this
        // checks that side effect.
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("addressPref", 0).getString("addWord", null));
    }

    @Test
    public void storedLoginPingsAppsUpdateAndOpensDashboard() throws Exception {
        // With a stored login the start routes to UserDashboard instead of LoginRegistration.
        Device.login(server, "Asha Rao", "9000000001");
        // The call count is taken before launch, so only calls made by this start are searched for
        // AppsUpdate.
        int calls = server.calls.size();
        Activity next = throughPrompt();
        assertTrue(String.valueOf(next), next instanceof UserDashboard);
        assertTrue(server.calls.subList(calls, server.calls.size()).contains("AppsUpdate"));
        // No vehicle images cached yet: the splash has them fetched in the background.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundImagesService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service and does not run it, so the service is built
        // here and onHandleIntent is called directly.
        Robolectric.buildService(BackgroundImagesService.class, service).create().get().onHandleIntent(service);
        UserLocalDAO cache = new UserLocalDAO(RuntimeEnvironment.getApplication());
        // The images are cached asynchronously, so this polls up to 100 rounds of Device.run(100)
        // until the four expected entries appear.
        for (int i = 0; i < 100 && cache.getAllImageUploadInfo().size() < 4; i++) Device.run(100);
        assertEquals(4, cache.getAllImageUploadInfo().size());
    }

    @Test
    public void deniedLocationClosesTheSplash() {
        Activity splash = Device.launch();
        Activity prompt = Device.next(1000);
        // Both permissions are denied without first granting them to the app, so the splash sees a
        // refusal and closes.
        prompt.onRequestPermissionsResult(TedPermissionActivity.REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Device.run(500);
        assertTrue(splash.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
        // Nothing follows the closed splash, even after waiting 6000.
        assertNull(Device.next(6000));
    }

    /** A splash left waiting (offline, or location off and sent to its settings) starts again when the user returns. */
    @Test
    public void waitingSplashStartsAgainOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent home = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The original NetworkInfo is kept before the active network is cleared, so the same one
        // can be restored while the splash waits offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<SpalashScreen> c = Robolectric.buildActivity(SpalashScreen.class, home).setup();
        Device.run(500);
        c.pause();
        // The network comes back while the splash is paused, so the fresh start checked below can
        // only come from resume.
        shadowOf(cm).setActiveNetworkInfo(online);
        Device.run(4000);
        c.resume();
        // On resume a new SpalashScreen is started, and it then routes to the tabs as a new user's
        // start does.
        assertTrue(Device.next(1000) instanceof SpalashScreen);
        assertTrue(Device.next(8000) instanceof LoginRegistration);

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, the splash shows a dialog whose positive
        // button opens the location settings screen.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        c = Robolectric.buildActivity(SpalashScreen.class, home).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        c.pause();
        // Enabling GPS alone is enough for the restarted splash to go on to the tabs.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        c.resume();
        assertTrue(Device.next(1000) instanceof SpalashScreen);
        assertTrue(Device.next(8000) instanceof LoginRegistration);
    }

    /** Caller of CallApiVoleye that keeps what it was handed. */
    public static class Caller extends Activity implements CallApiVoleye.GeneralCallbacks {
        /**
         * Starts as an empty object, so the null asserted later shows that the callback set it,
         * not that it was never set.
         */
        JSONObject reply = new JSONObject();
        String type;

        @Override
        public void VolleyResponse(JSONObject response, String callType) {
            reply = response;
            type = callType;
        }
    }

    @Test
    public void volleyHandsTheReplyOrNullToTheCaller() {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        String api = caller.getString(R.string.REQUESTEDURLAPI);
        CallApiVoleye.callApi(caller, Collections.singletonMap("DomainName", "x"), api + "AppsUpdate", "ping");
        // Replies arrive asynchronously, so this polls up to 50 rounds of Device.run(100) until
        // VolleyResponse has set type.
        for (int i = 0; i < 50 && caller.type == null; i++) Device.run(100);
        assertEquals("ping", caller.type);
        assertEquals(1, caller.reply.has("Cargo") ? 1 : 0);

        // Cleared so that the next poll waits for the second reply instead of ending at once on
        // the first.
        caller.type = null;
        CallApiVoleye.callApi(caller, Collections.singletonMap("DomainName", "x"), api + "NoSuchEndpoint", "missing");
        for (int i = 0; i < 50 && caller.type == null; i++) Device.run(100);
        assertEquals("missing", caller.type);
        // An unknown endpoint still calls back with its call type, but with a null reply.
        assertNull(caller.reply);
    }

    @Test
    public void bundledDatabaseIsCopiedWhereTheAppOpensIt() {
        Context app = RuntimeEnvironment.getApplication();
        // No database file exists before the first DAO use, so the copy must happen on demand.
        assertFalse(app.getDatabasePath(ccrSettings.DBNAME).exists());
        new UserLocalDAO(app).saveUser("Asha", "a@mail.example", "9000000002", "77", "+91", "0", "0", "0", "", "", "");
        assertTrue(app.getDatabasePath(ccrSettings.DBNAME).exists());
        assertEquals("77", new UserLocalDAO(app).getUserInfo().getUserLoginId());
        // Opens the database through the same helper singleton the app uses; the test expects a
        // user_version of 13.
        Cursor c = DatabaseHelper.getInstance(app, ccrSettings.DBNAME).getDatabase().rawQuery("PRAGMA user_version", null);
        c.moveToFirst();
        assertEquals(13, c.getInt(0));
        c.close();
    }
}
