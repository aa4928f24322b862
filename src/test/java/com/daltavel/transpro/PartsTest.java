/*
 * Checks app parts that the booking flows depend on. DirectionsJSONParser turns a hand-built
 * directions reply into one list of lat/lng maps per route, FavoriteAddressDataBase keeps added
 * addresses in order and rejects a repeat, SQLiteDB finds an advisor by name, and the drawer opens
 * each screen. The favourite and drawer tests first call Device.start and Device.login, since
 * those screens run with a logged-in member; the parser and advisor tests need neither.
 */
package com.daltavel.transpro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.daltavel.transpro.db.FavoriteAddressDataBase;
import com.daltavel.transpro.db.SQLiteDB;
import com.daltavel.transpro.db.UserLoginDetailsModel;
import com.daltavel.transpro.pojo.FavoriteAddressPojo;
import com.daltavel.transpro.util.DirectionsJSONParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import standin.Directions;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: the added parts the jobs rest on: the directions parser, the favourite-address store, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A step of a directions reply with the points encoded as the Directions API encodes them. */
    private static JSONObject step(double[]... points) throws Exception {
        // Each step carries a distance text and a polyline whose points string is
        // Directions.encode of the given lat/lng pairs, so one step may hold one point or several.
        return new JSONObject().put("distance", new JSONObject().put("text", "1 km"))
                .put("polyline", new JSONObject().put("points", Directions.encode(points)));
    }

    @Test
    public void directionsReplyGivesOnePointListPerRoute() throws Exception {
        // Route one has two legs: the first holds two steps (two points, then one), the second one
        // step with one point, so the parser must join points across steps and legs in order;
        // negative values check that signs survive decoding.
        JSONObject leg1 = new JSONObject().put("duration", new JSONObject().put("text", "5 mins"))
                .put("steps", new JSONArray().put(step(new double[]{28.6139, 77.209}, new double[]{28.62, 77.2155})).put(step(new double[]{28.625, -77.22})));
        JSONObject leg2 = new JSONObject().put("steps", new JSONArray().put(step(new double[]{-1.28333, 36.81667})));
        JSONObject reply = new JSONObject().put("status", "OK").put("routes", new JSONArray()
                .put(new JSONObject().put("legs", new JSONArray().put(leg1).put(leg2)))
                .put(new JSONObject().put("legs", new JSONArray().put(new JSONObject().put("steps", new JSONArray().put(step(new double[]{19.076, 72.8777})))))));
        List<List<HashMap<String, String>>> routes = new DirectionsJSONParser().parse(reply);
        assertEquals(2, routes.size());
        String[] want = {"28.6139,77.209", "28.62,77.2155", "28.625,-77.22", "-1.28333,36.81667"};
        // Four points for route one: 2 + 1 from leg one and 1 from leg two.
        assertEquals(want.length, routes.get(0).size());
        for (int i = 0; i < want.length; i++) {
            HashMap<String, String> p = routes.get(0).get(i);
            // A point's map holds only lat and lng; the step's distance and the leg's duration
            // must not be mixed in.
            assertEquals(2, p.size());
            // Both values go back through Double.parseDouble, so the check does not hang on how
            // many digits the parser writes.
            assertEquals(want[i], Double.parseDouble(p.get("lat")) + "," + Double.parseDouble(p.get("lng")));
        }
        assertEquals("19.076", routes.get(1).get(0).get("lat"));
        // A reply without routes (ZERO_RESULTS) gives no route.
        assertEquals(0, new DirectionsJSONParser().parse(new JSONObject().put("status", "ZERO_RESULTS")).size());
    }

    @Test
    public void favouriteAddressesAreAddedListedAndCountedPerScreen() throws Exception {
        StandInServer server = Device.start();
        Device.login(server, "Asha", "9800000911");
        Activity fav = Device.start(new Intent(app, FavoriteAddress.class));
        EditText field = (EditText) fav.findViewById(R.id.txtItem);
        // The third address repeats the first, so only two rows may be stored and the last tap
        // shows the duplicate toast.
        for (String a : new String[]{"Connaught Place, New Delhi", "India Gate, New Delhi", "Connaught Place, New Delhi"}) {
            field.setText(a);
            fav.findViewById(R.id.btnAdd).performClick();
        }
        assertEquals("Duplicate data", ShadowToast.getTextOfLatestToast());
        FavoriteAddressDataBase db = new FavoriteAddressDataBase(fav);
        assertEquals(2, db.noOfRecord());
        List<FavoriteAddressPojo> list = db.Get_Contacts();
        assertEquals("Connaught Place, New Delhi", list.get(0).getName());
        assertEquals("India Gate, New Delhi", list.get(1).getName());
        db.close();
        // Opened again, the screen lists them; the SOS contacts are a list of their own.
        Activity again = Device.start(new Intent(app, FavoriteAddress.class));
        assertEquals(2, ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount());
        // Built on the SOS activity, the store counts none of the addresses added from
        // FavoriteAddress, so the two screens keep separate lists.
        FavoriteAddressDataBase sos = new FavoriteAddressDataBase(Device.start(new Intent(app, SOS.class)));
        assertEquals(0, sos.noOfRecord());
        sos.close();
    }

    @Test
    public void advisorStoreFindsASavedAdvisorByName() {
        SQLiteDB db = new SQLiteDB(app);
        UserLoginDetailsModel advisor = new UserLoginDetailsModel();
        advisor.setAdvisorAdvisorName("Ravi");
        db.insertData(advisor);
        Cursor c = db.getAllData("Ravi");
        // One saved advisor under the asked name gives one row; the cursor is closed before the
        // database.
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        StandInServer server = Device.start();
        Device.login(server, "Asha", "9800000912");
        Activity fav = Device.start(new Intent(app, FavoriteAddress.class));
        // Index equals drawer row; row 4 is FavoriteAddress, the host screen itself, so tapping it
        // there opens nothing.
        Class<?>[] screens = {UserDashboard.class, BookingHistory.class, WalletActivity.class, Profile.class, null, SOS.class};
        Activity profile = null;
        for (int row = 0; row < screens.length; row++) {
            Activity opened = openRow(fav, row);
            if (screens[row] == null) {
                assertNull("its own row opens nothing", opened);
                continue;
            }
            assertEquals(screens[row], opened.getClass());
            if (opened instanceof Profile) profile = opened;
        }
        // Row 4 does open FavoriteAddress from another screen; profile was set in the loop because
        // row 3 must have opened Profile.
        assertEquals(FavoriteAddress.class, openRow(profile, 4).getClass());
    }

    private Activity openRow(Activity host, int row) {
        // Cleared first so that an activity started by an earlier tap is not taken for this row's.
        shadowOf(app).clearNextStartedActivities();
        ListView list = (ListView) host.findViewById(R.id.drawer_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent started = shadowOf(app).getNextStartedActivity();
        // null when the tap started no activity; otherwise the named activity is created, started
        // and resumed.
        return started == null ? null : Device.start(started);
    }
}
