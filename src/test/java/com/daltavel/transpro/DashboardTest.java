/*
 * Drives UserDashboard under Robolectric against the server from Device.start. dashboard logs in,
 * saves a pickup in addressPref, grants location and opens the dashboard, passing through
 * ImageUploadScreen when the icon cache needs filling. The helpers then find radio options, tap
 * RecyclerView rows with real touch events, reach dialog fragments by tag and read the
 * LocalBooking Intent that gets started. The tests follow drop search and recent places, group,
 * model and package dialogs, book now and later, the icon cache, the service's web page, the input
 * checks and the drawer. The server field is set by dashboard and used when a test swaps server
 * handlers.
 */
package com.daltavel.transpro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltavel.transpro.db.UserLocalDAO;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard: pickup, drop, trip types and vehicle groups, models, packages, book now / later, drawer. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Set by dashboard and by dashboardServiceDestroysPagesItReplaces; tests read it to swap api
     * handlers.
     */
    StandInServer server;
    /**
     * The Robolectric application; the prefs, permissions and started activities and services are
     * all read through it.
     */
    Application app = RuntimeEnvironment.getApplication();

    /** Logged in with the pickup SpalashScreen saved; the dashboard after ImageUploadScreen filled the cache. */
    UserDashboard dashboard(String mobile) throws Exception {
        return dashboard(mobile, "New Delhi", "Delhi");
    }

    /**
     * The pickup is written straight into addressPref, under the keys as they stand, before the
     * dashboard starts, so the dashboard shows it without a location fix.
     */
    UserDashboard dashboard(String mobile, String city, String state) throws Exception {
        server = Device.start();
        Device.login(server, "Asha Rao", mobile);
        app.getSharedPreferences("addressPref", 0).edit().putString("latitudee", "28.6139").putString("longitude", "77.209")
                .putString("address", "Connaught Place, New Delhi, Delhi").putString("strcityName", city)
                .putString("strstateName", state).putString("LocalityName", "Connaught Place").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity a = Device.start(new Intent(app, UserDashboard.class));
        Device.run(1500);
        // When the icon cache needs filling, the dashboard opens ImageUploadScreen first and that
        // screen opens the dashboard again, so up to two activities are waited for.
        if (!(a = Device.next(5000)).getClass().equals(UserDashboard.class)) {
            assertTrue(a instanceof ImageUploadScreen);
            a = Device.next(8000);
        }
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        return tripTypesShown(a);
    }

    /** Runs until the trip types arrived (at most 5 s). */
    static UserDashboard tripTypesShown(Activity a) {
        // The loop makes at most 50 steps of 100 ms and returns the activity even if no trip type
        // arrived.
        for (int t = 0; t < 50 && ((RadioGroup) a.findViewById(R.id.rgTripTypes)).getChildCount() == 0; t++) Device.run(100);
        return (UserDashboard) a;
    }

    /**
     * Matches by text prefix, because a group's text can carry its ETA after a line break, as in
     * "Sedan\n6 min".
     */
    static RadioButton option(RadioGroup group, String startingWith) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (((RadioButton) group.getChildAt(i)).getText().toString().startsWith(startingWith))
                return (RadioButton) group.getChildAt(i);
        // A missing option fails the test with the prefix it looked for.
        throw new AssertionError("no " + startingWith);
    }

    /** A finger tap on a RecyclerView row (what the RecyclerTouchListeners and the rows' own listeners see). */
    static void tap(RecyclerView rv, int position) {
        // The row has to be laid out before findViewByPosition can return it, hence the scroll and
        // the run.
        rv.scrollToPosition(position);
        Device.run(200);
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Touch events go through the RecyclerView, so OnItemTouchListeners see a tap, which
        // performClick on the row would not give them. DOWN and UP come 50 ms apart at the row's
        // centre.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Device.run(200);
    }

    static View dialogView(Activity a, String tag) {
        // Fails with a NullPointerException when no fragment has the tag, so a dialog that was not
        // shown breaks the test here.
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    Intent startedLocalBooking() {
        // Takes the started activity off the queue, so each call sees only the next start.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalBooking.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The first view of a type under root, in layout order. */
    static <T extends View> T first(View root, Class<T> type) {
        // The search is depth first and in child order, so the first match in layout order wins;
        // it returns null when nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T v = first(((android.view.ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    /** Drop by search (the first time the search opens at once), then the same place from the recent places. */
    @Test
    public void dropFromSearchThenFromRecentPlaces() throws Exception {
        UserDashboard d = dashboard("9876500001");
        TextView drop = (TextView) d.findViewById(R.id.tvDashboardDrop);
        drop.performClick();
        Device.run(300);
        ShadowActivity.IntentForResult search = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(PlaceAutocompleteActivity.class.getName(), search.intent.getComponent().getClassName());
        // the rider types part of a name and taps the place listed
        Activity places = Device.start(search.intent);
        first(places.getWindow().getDecorView(), android.widget.EditText.class).setText("lodhi");
        ListView found = first(places.getWindow().getDecorView(), ListView.class);
        assertEquals(1, found.getCount());
        assertEquals("Lodhi Garden", found.getItemAtPosition(0));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Robolectric does not hand a finished activity's result back by itself, so the search's
        // result code and Intent are delivered to the dashboard here.
        shadowOf(d).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        Device.run(300);
        assertEquals("Lodhi Garden", drop.getText().toString());
        // The picked place's coordinates become the dashboard's drop.
        assertEquals("28.5931,77.2197", d.dropAddlat + "," + d.dropAddlong);

        // With the drop cleared and a place now in the recent list, a second tap shows the recent
        // places dialog instead of the search.
        drop.setText("");
        drop.performClick();
        Device.run(300);
        assertNull(shadowOf(d).getNextStartedActivityForResult());
        RecyclerView recent = (RecyclerView) dialogView(d, "dropPlace").findViewById(R.id.recyclerView);
        assertEquals(1, recent.getAdapter().getItemCount());
        // The tap goes to the row's address view; recentDrop taps the row itself.
        recent.getLayoutManager().findViewByPosition(0).findViewById(R.id.lnrAddress).performClick();
        Device.run(300);
        assertEquals("Lodhi Garden", drop.getText().toString());
        // Picking a recent place fills the drop and dismisses the dialog.
        assertNull(d.getFragmentManager().findFragmentByTag("dropPlace"));
    }

    /** A drop the rider searched before, picked from the recent places. */
    void recentDrop(UserDashboard d) {
        // The default preferences get a JSON list with one place under "dropPlace", which the
        // recent places dialog lists.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("dropPlace", "[{\"address\":\"India Gate, New Delhi\",\"lat\":28.6129,\"lon\":77.2295}]").commit();
        d.findViewById(R.id.tvDashboardDrop).performClick();
        Device.run(300);
        ((RecyclerView) dialogView(d, "dropPlace").findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(0).performClick();
        Device.run(200);
    }

    /** Logged in, the start shows the pickup, the trip types and the groups with their cached icons, and starts the service. */
    @Test
    public void startShowsPickupTripTypesAndGroupIcons() throws Exception {
        UserDashboard d = dashboard("9876500002");
        String screen = Device.screen(d);
        // The screen text joins the pickup, the drop hint and the trip types with " | ".
        assertTrue(screen, screen.contains("Connaught Place, New Delhi, Delhi | [Enter drop location] | Local | Hourly Rental | Outstation One Way"));
        RadioGroup groups = (RadioGroup) d.findViewById(R.id.rgVehicleGroups);
        assertEquals(4, groups.getChildCount());
        assertEquals("Sedan\n6 min", option(groups, "Sedan").getText().toString());
        // the group's icon from the cache, not the plain radio circle
        assertNotNull(((android.graphics.drawable.BitmapDrawable) option(groups, "Mini").getButtonDrawable().getCurrent()).getBitmap());
        // The cache holds one row per group, 4 here.
        assertEquals(4, new UserLocalDAO(app).getAllImageUploadInfo().size());
        // Opening the dashboard also starts UserDashBoardService.
        assertEquals(UserDashBoardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The map shows a single marker at this point.
        assertEquals(1, d.map.getMarkers().size());
    }

    /** A fix whose place the geocoder has no address for: the map moves, the pickup text stays. */
    @Test
    @Config(shadows = NoAddress.class)
    public void locationWithoutAddressKeepsThePickup() throws Exception {
        UserDashboard d = dashboard("9876500010");
        Location fix = new Location("fused");
        fix.setLatitude(28.5931);
        fix.setLongitude(77.2197);
        // The fix is handed straight to the location listener, with no location provider involved.
        d.myLocation.onLocationChanged(fix);
        assertEquals("28.5931,77.2197", d.pickUplat + "," + d.pickUplong);
        // With no address found, the pickup coordinates move but the earlier pickup text stays.
        assertEquals("Connaught Place, New Delhi, Delhi", ((TextView) d.findViewById(R.id.tvDashboardPickup)).getText().toString());
    }

    /** A geocoder that finds no address. */
    @Implements(Geocoder.class)
    public static class NoAddress extends Device.Geo {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return new ArrayList<>();
        }
    }

    /** A group opens VichelGroupsDetails with its models; a model picked and "book now" starts LocalBooking. */
    @Test
    public void groupAndModelThenBookNowOpensLocalBooking() throws Exception {
        UserDashboard d = dashboard("9876500003");
        recentDrop(d);
        // Picking a group opens the vichelModel dialog once its models arrive, hence the 1.5 s
        // run.
        option((RadioGroup) d.findViewById(R.id.rgVehicleGroups), "Sedan").performClick();
        Device.run(1500);
        View models = dialogView(d, "vichelModel");
        assertEquals("Sedan", ((TextView) models.findViewById(R.id.tvVichelNm)).getText().toString());
        RecyclerView list = (RecyclerView) models.findViewById(R.id.vichelrecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The second model row is tapped, which gives model id 22 in the extras below.
        tap(list, 1);
        ((CheckBox) models.findViewById(R.id.chbBookNow)).setChecked(true);
        models.findViewById(R.id.btnContinue).performClick();
        Device.run(200);
        Intent i = startedLocalBooking();
        // Tracing the extras: book now gives "0" for isBookingLater and BookStatus. Both
        // booking-type keys are "1". Sedan is group 2 and the tapped model is 22, with ETA 6. The
        // pickup comes from addressPref and the drop from recentDrop.
        assertEquals("0|1|1|2|22|6|0|28.6139|77.209|28.6129|77.2295|India Gate, New Delhi|0|New Delhi|Delhi|Connaught Place",
                String.join("|", extras(i, "isBookingLater", "bookingTypeId", "BookingTypeId", "VehicleGroupId", "VehicleModelId",
                        "ETAValues", "BookStatus", "pickUplat", "pickUplong", "dropAddlat", "dropAddlong", "dropAddress", "typeId",
                        "cityName", "stateName", "LocalityCityName")));
        // The LocalBooking started from that Intent shows both the pickup and the drop.
        String screen = Device.screen(Device.start(i));
        assertTrue(screen, screen.contains("Connaught Place, New Delhi, Delhi") && screen.contains("India Gate, New Delhi"));
    }

    static String[] extras(Intent i, String... keys) {
        String[] out = new String[keys.length];
        // A missing key gives null, which String.join writes as "null" in the joined text.
        for (int k = 0; k < keys.length; k++) out[k] = i.getStringExtra(keys[k]);
        return out;
    }

    /** "Book later" asks a date and a time no earlier than the trip type allows, then starts LocalBooking as a later booking. */
    @Test
    public void bookLaterWithDateAndTime() throws Exception {
        UserDashboard d = dashboard("9876500004");
        recentDrop(d);
        option((RadioGroup) d.findViewById(R.id.rgVehicleGroups), "Mini").performClick();
        Calendar now = Calendar.getInstance();
        // Two passes: the first picks today at the current hour, which is too soon and gives the
        // toast; the second picks tomorrow at 10:30, which starts LocalBooking.
        for (int hour : new int[]{now.get(Calendar.HOUR_OF_DAY), 10}) {
            d.findViewById(R.id.btnDashboardBookLater).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar day = Calendar.getInstance();
            if (hour == 10) day.add(Calendar.DAY_OF_MONTH, 1);
            // DatePickerDialog months run from 0, the same as Calendar's, so the day's fields go
            // in unchanged.
            date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Device.run(100);
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(hour, 30);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Device.run(100);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please choose a pickup time after"));
        Intent i = startedLocalBooking();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // %1$td-%1$tm-%1$tY formats tomorrow as dd-MM-yyyy, the same form as the pickupDate extra.
        // Mini is group 1, and no model was picked, so the model id is 0.
        assertEquals(String.format("1|1|%1$td-%1$tm-%1$tY|10:30|1|0", day),
                String.join("|", extras(i, "isBookingLater", "BookStatus", "pickupDate", "pickupTime", "VehicleGroupId", "VehicleModelId")));
        Activity booking = Device.start(i);
        // A later booking's LocalBooking labels its submit button "Pay Now".
        assertEquals("Pay Now", ((TextView) booking.findViewById(R.id.btnsubmit)).getText().toString());
    }

    /** A trip type with packages opens LocalHourlyPackageDetails: a package, then one of its groups, then book now. */
    @Test
    public void hourlyPackageBookNow() throws Exception {
        UserDashboard d = dashboard("9876500005");
        // A trip type with packages opens the hourlyPackage dialog instead of the model dialog.
        option((RadioGroup) d.findViewById(R.id.rgTripTypes), "Hourly Rental").performClick();
        Device.run(300);
        View packages = dialogView(d, "hourlyPackage");
        RecyclerView list = (RecyclerView) packages.findViewById(R.id.vichelrecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The second package is tapped; its groups then fill the lower list with 4 rows.
        tap(list, 1);
        RecyclerView groups = (RecyclerView) packages.findViewById(R.id.vichelGrouprecyclerView);
        assertEquals(4, groups.getAdapter().getItemCount());
        tap(groups, 0);
        CheckBox now = (CheckBox) packages.findViewById(R.id.chbBookNow);
        // The first group's book now box is visible in the package dialog.
        assertTrue(now.isShown());
        now.setChecked(true);
        packages.findViewById(R.id.btnContinue).performClick();
        Intent i = startedLocalBooking();
        // For a package, both booking-type keys carry 22, and the first group row gives group 1
        // with model 0.
        assertEquals("0|22|22|1|0|3|4", String.join("|", extras(i, "isBookingLater", "bookingTypeId", "BookingTypeId",
                "VehicleGroupId", "VehicleModelId", "typeId", "ETAValues")));
    }

    /** The package dialog: a group shown with its models opens them; turned, the phone keeps the dialog open. */
    @Test
    public void hourlyPackageGroupOpensModelsAndDialogOutlivesTurning() throws Exception {
        // dashboard logs in and fills the icon cache; a separate controller is then built so that
        // recreate can stand in for turning the phone.
        dashboard("9876500009");
        ActivityController<UserDashboard> c = Robolectric.buildActivity(UserDashboard.class, new Intent(app, UserDashboard.class)).setup();
        UserDashboard d = tripTypesShown(c.get());
        option((RadioGroup) d.findViewById(R.id.rgTripTypes), "Hourly Rental").performClick();
        Device.run(300);
        RecyclerView groups = (RecyclerView) dialogView(d, "hourlyPackage").findViewById(R.id.vichelGrouprecyclerView);
        // The second group row in the package dialog opens that group's models, Sedan here.
        tap(groups, 1);
        Device.run(1500);
        assertEquals("Sedan", ((TextView) dialogView(d, "vichelModel").findViewById(R.id.tvVichelNm)).getText().toString());
        dialogView(d, "vichelModel").findViewById(R.id.tvBack).performClick();
        Device.run(100);
        // Back on the model dialog removes its fragment and leaves the package dialog.
        assertNull(d.getFragmentManager().findFragmentByTag("vichelModel"));

        // turned, the dashboard is made again and shows the dialog before its trip types arrive
        d = tripTypesShown(c.recreate().get());
        View packages = dialogView(d, "hourlyPackage");
        packages.findViewById(R.id.tvBack).performClick();
        Device.run(100);
        assertNull(d.getFragmentManager().findFragmentByTag("hourlyPackage"));
    }

    /** The icon cache: filled once, reused by the next dashboard, refetched when a group's UpdateDate changed. */
    @Test
    public void imageCacheFilledReusedAndRefreshed() throws Exception {
        dashboard("9876500006");
        // A second dashboard with the cache full opens no other screen, and update_flag stays "0".
        assertEquals(4, tripTypesShown(Device.start(new Intent(app, UserDashboard.class))).rgTripTypes.getChildCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("0", UserDashboard.update_flag);
        // Group 3's stored date is set to an older value, so the next start finds it out of date
        // and goes through ImageUploadScreen with update_flag "2".
        com.daltavel.transpro.db.DatabaseHelper.getInstance(app, "ccrdb").getDatabase()
                .execSQL("UPDATE imagesUpload SET updateDate = ? WHERE groupVehicleId = ?", new Object[]{"2023-01-01 00:00:00", "3"});
        Device.start(new Intent(app, UserDashboard.class));
        assertTrue(Device.next(5000) instanceof ImageUploadScreen);
        assertEquals("2", UserDashboard.update_flag);
        assertTrue(Device.next(8000) instanceof UserDashboard);
        assertEquals(4, new UserLocalDAO(app).getAllImageUploadInfo().size());
        // The refresh writes the server's date back into group 3's row, and the cache still holds
        // 4 rows.
        assertEquals("2024-01-01 00:00:00", new UserLocalDAO(app).getImageUploadInfo("3").getUpdateDate());
    }

    /** The icon fetch fails: one group's icon, then the whole list; the dashboard opens each time, once. */
    @Test
    public void failedIconFetchStillOpensTheDashboard() throws Exception {
        // The handlers are taken from the server that StandInServer.start returns, and the finally
        // block puts them back on that same server.
        StandInServer s = StandInServer.start();
        // Without group 1's image page, the first fill stores the other three icons and has no row
        // for group 1.
        StandInServer.Page icon = s.pages.remove("/Images/VehicleGroup/1.png");
        StandInServer.Api list = s.apis.get("GetAppsVehicleGroupImages");
        try {
            dashboard("9876500009");
            assertNull(new UserLocalDAO(app).getImageUploadInfo("1"));
            assertEquals(3, new UserLocalDAO(app).getAllImageUploadInfo().size());

            com.daltavel.transpro.db.DatabaseHelper.getInstance(app, "ccrdb").getDatabase()
                    .execSQL("UPDATE imagesUpload SET updateDate = ? WHERE groupVehicleId = ?", new Object[]{"2023-01-01 00:00:00", "3"});
            // The list call now throws; ImageUploadScreen still opens the dashboard, and no
            // further activity is started after it.
            s.apis.put("GetAppsVehicleGroupImages", r -> { throw new IllegalStateException("down"); });
            Device.start(new Intent(app, UserDashboard.class));
            assertTrue(Device.next(5000) instanceof ImageUploadScreen);
            Activity d = Device.next(8000);
            assertTrue(d instanceof UserDashboard);
            assertEquals(4, tripTypesShown(d).rgTripTypes.getChildCount());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            s.pages.put("/Images/VehicleGroup/1.png", icon);
            s.apis.put("GetAppsVehicleGroupImages", list);
            // no_image_flag is static, so it is reset here to keep later tests from seeing this
            // test's state.
            ImageUploadScreen.no_image_flag = 0;
        }
    }

    /** The service's hidden page: a new start destroys the page of the last one, and so does the service's end. */
    @Test
    public void dashboardServiceDestroysPagesItReplaces() throws Exception {
        server = Device.start();
        Device.login(server, "Asha Rao", "9876500010");
        org.robolectric.android.controller.ServiceController<UserDashBoardService> c = org.robolectric.Robolectric
                .buildService(UserDashBoardService.class, new Intent(app, UserDashBoardService.class)).create().startCommand(0, 1);
        android.webkit.WebView first = c.get().webview;
        // A second start command replaces the service's web view; the test then checks that the
        // first one was destroyed.
        c.startCommand(0, 2);
        android.webkit.WebView second = c.get().webview;
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertFalse(shadowOf(second).wasDestroyCalled());
        // Destroying the service destroys the web view it holds at that point.
        c.destroy();
        assertTrue(shadowOf(second).wasDestroyCalled());
    }

    /** The checks on the way: no vehicle chosen, no cab (ETA 0), no drop, a failed model call. */
    @Test
    public void checksNoVehicleNoCabNoDropFailedModels() throws Exception {
        UserDashboard d = dashboard("9876500007", "Mumbai", "Maharashtra");
        // With no group picked, book now only shows the toast.
        d.findViewById(R.id.btnDashboardBookNow).performClick();
        assertEquals("Please select a vehicle", ShadowToast.getTextOfLatestToast());
        RadioGroup groups = (RadioGroup) d.findViewById(R.id.rgVehicleGroups);
        // In Mumbai the SUV option has no ETA line, its model dialog hides book now, and book now
        // is refused with the toast.
        assertEquals("SUV", option(groups, "SUV").getText().toString());
        option(groups, "SUV").performClick();
        Device.run(1500);
        View models = dialogView(d, "vichelModel");
        assertFalse(models.findViewById(R.id.chbBookNow).isShown());
        models.findViewById(R.id.tvBack).performClick();
        Device.run(100);
        d.findViewById(R.id.btnDashboardBookNow).performClick();
        assertEquals("No vehicle available now, please book later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        StandInServer.Api models0 = server.apis.get("GetAppsVehicleModel");
        // The model call throws; the model dialog still opens with its progress bar hidden and no
        // rows. The finally block restores the handler.
        server.apis.put("GetAppsVehicleModel", r -> { throw new IllegalStateException("down"); });
        try {
            option(groups, "Sedan").performClick();
            Device.run(1500);
        } finally {
            server.apis.put("GetAppsVehicleModel", models0);
        }
        models = dialogView(d, "vichelModel");
        assertEquals(View.GONE, models.findViewById(R.id.ProgressBarRec).getVisibility());
        assertEquals(0, ((RecyclerView) models.findViewById(R.id.vichelrecyclerView)).getAdapter().getItemCount());
        models.findViewById(R.id.tvBack).performClick();
        Device.run(100);

        option(groups, "Mini").performClick();
        // Mini with no drop still starts LocalBooking, with drop latitude "0.0" and an empty drop
        // address.
        d.findViewById(R.id.btnDashboardBookNow).performClick();
        Intent i = startedLocalBooking();
        assertEquals("0.0|", String.join("|", extras(i, "dropAddlat", "dropAddress")));
        // With an empty drop, LocalBooking hides the destination line.
        assertEquals(View.GONE, Device.start(i).findViewById(R.id.tv_destLocation).getVisibility());
    }

    /** The drawer opens the other screens. */
    @Test
    public void drawerOpensOtherScreens() throws Exception {
        UserDashboard d = dashboard("9876500008");
        d.findViewById(R.id.tvDashboardMenu).performClick();
        // the slide runs as the screen is drawn, frame by frame
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        for (int f = 0; f < 20; f++) {
            Device.run(50);
            d.getWindow().getDecorView().draw(screen);
        }
        assertTrue(d.mDrawerLayout.isDrawerOpen(android.support.v4.view.GravityCompat.START));
        android.widget.ListView rows = d.mDrawerList;
        // Row 1 opens BookingHistory and row 2 opens WalletActivity.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(BookingHistory.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals(WalletActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
