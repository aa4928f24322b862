package com.daltavel.transpro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.fragments.FaviorateDropPlaceListFragment;
import com.daltavel.transpro.fragments.VichelGroupsDetails;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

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

    StandInServer server;
    Application app = RuntimeEnvironment.getApplication();

    /** Logged in with the pickup SpalashScreen saved; the dashboard after ImageUploadScreen filled the cache. */
    UserDashboard dashboard(String mobile) throws Exception {
        server = Device.start();
        Device.login(server, "Asha Rao", mobile);
        app.getSharedPreferences("addressPref", 0).edit().putString("latitudee", "28.6139").putString("longitude", "77.209")
                .putString("address", "Connaught Place, New Delhi, Delhi").putString("strcityName", "New Delhi")
                .putString("strstateName", "Delhi").putString("LocalityName", "Connaught Place").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        long t0 = System.currentTimeMillis();
        Activity a = Device.start(new Intent(app, UserDashboard.class));
        System.out.println("T started " + (System.currentTimeMillis() - t0));
        Device.run(1500);
        System.out.println("T ran " + (System.currentTimeMillis() - t0) + server.calls);
        if (!(a = Device.next(5000)).getClass().equals(UserDashboard.class)) {
            System.out.println("T next " + (System.currentTimeMillis() - t0) + server.calls);
            assertTrue(a instanceof ImageUploadScreen);
            a = Device.next(8000);
        }
        System.out.println("T done " + (System.currentTimeMillis() - t0) + server.calls);
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        return (UserDashboard) a;
    }

    static RadioButton option(RadioGroup group, String startingWith) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (((RadioButton) group.getChildAt(i)).getText().toString().startsWith(startingWith))
                return (RadioButton) group.getChildAt(i);
        throw new AssertionError("no " + startingWith);
    }

    /** A finger tap on a RecyclerView row (what the RecyclerTouchListeners and the rows' own listeners see). */
    static void tap(RecyclerView rv, int position) {
        Device.run(200);
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Device.run(200);
    }

    static View dialogView(Activity a, String tag) {
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    Intent startedLocalBooking() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalBooking.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The first view of a type under root, in layout order. */
    static <T extends View> T first(View root, Class<T> type) {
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
        // the rider types a place; the search answers it at India Gate
        Activity places = Device.start(new Intent(search.intent).putExtra(PlaceAutocompleteActivity.EXTRA_LAT, 28.6129)
                .putExtra(PlaceAutocompleteActivity.EXTRA_LNG, 77.2295));
        first(places.getWindow().getDecorView(), android.widget.EditText.class).setText("India Gate, New Delhi");
        first(places.getWindow().getDecorView(), android.widget.Button.class).performClick();
        shadowOf(d).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        Device.run(300);
        assertEquals("India Gate, New Delhi", drop.getText().toString());
        System.out.println(Device.screen(d));

        drop.setText("");
        drop.performClick();
        Device.run(300);
        assertNull(shadowOf(d).getNextStartedActivityForResult());
        RecyclerView recent = (RecyclerView) dialogView(d, "dropPlace").findViewById(R.id.recyclerView);
        assertEquals(1, recent.getAdapter().getItemCount());
        recent.getLayoutManager().findViewByPosition(0).findViewById(R.id.lnrAddress).performClick();
        Device.run(300);
        assertEquals("India Gate, New Delhi", drop.getText().toString());
        assertNull(d.getFragmentManager().findFragmentByTag("dropPlace"));
    }
}
