/*
 * Drives LocalBooking under Robolectric against the server that Device.start returns. The booking
 * helper logs a member in and builds the launch Intent, and open and estimated run the looper
 * until the fare estimate enables the book button. The other helpers apply a coupon, book, and run
 * the waiting countdown. Each test then checks the screen's texts, the server's Bookings records
 * and the next activity from Device.next. booking sets the server and member fields that last and
 * the tests read, so it has to run before open or last.
 */
package com.daltavel.transpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Accounts;
import standin.Bookings;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LocalBooking (fare, coupon, payment choice, booking, waiting for a driver), UserDashBoardService and DriverDeatils. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Set by each call of booking and replaced on the next one; last and the tests reach bookings,
     * apis and pages through it.
     */
    private StandInServer server;
    /**
     * The member logged in by booking; the wallet test credits it and then reads its wallet
     * balance.
     */
    private Accounts.Member member;

    /** The Intent UserDashboard.startLocalBooking builds: Connaught Place to the airport, in a Sedan (group 2). */
    private Intent booking(String mobile, String later, String city, String group, String dropLat, String dropLng) throws Exception {
        // A new server per call, so a test that calls booking more than once works on the server
        // from its latest call.
        server = Device.start();
        member = Device.login(server, "Asha Rao", mobile);
        // The loop walks a copy of the values, so it does not depend on whether complete alters
        // the map.
        for (Bookings.Booking b : new ArrayList<>(server.bookings.bookings.values()))
            if ("Allocated".equals(b.state)) server.bookings.complete(b.id); // drivers end their rides: the fleet is free
        boolean delhi = city.equals("New Delhi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalBooking.class);
        intent.putExtra("edtCurrentLocation", delhi ? "Connaught Place, New Delhi, Delhi" : "Bandra, Mumbai");
        intent.putExtra("pickUplat", delhi ? "28.6139" : "19.076");
        intent.putExtra("pickUplong", delhi ? "77.209" : "72.8777");
        intent.putExtra("dropAddlat", dropLat);
        intent.putExtra("dropAddlong", dropLng);
        intent.putExtra("dropAddress", "Airport");
        intent.putExtra("droplocality", city);
        // The Intent carries the booking type under both spellings of the key, as the dashboard
        // test shows UserDashboard does.
        intent.putExtra("bookingTypeId", "1");
        intent.putExtra("BookingTypeId", "1");
        intent.putExtra("VehicleGroupId", group);
        intent.putExtra("VehicleModelId", "0");
        intent.putExtra("ETAValues", "6");
        // isBookingLater and BookStatus both carry the same "0"/"1" flag.
        intent.putExtra("isBookingLater", later);
        intent.putExtra("BookStatus", later);
        // A later booking gets a pickup far ahead, so the rule of booking at least an hour before
        // pickup never refuses it; refusalsAndOnlinePayment overrides these two extras to trigger
        // that rule.
        intent.putExtra("pickupDate", later.equals("1") ? "01-01-2099" : "");
        intent.putExtra("pickupTime", later.equals("1") ? "10:00" : "");
        intent.putExtra("dropDate", "");
        intent.putExtra("dropTime", "");
        intent.putExtra("typeId", "0");
        intent.putExtra("cityName", city);
        intent.putExtra("stateName", delhi ? "Delhi" : "Maharashtra");
        intent.putExtra("LocalityCityName", delhi ? "Connaught Place" : "Bandra");
        return intent;
    }

    /** Opens Confirm Booking; its route and estimate come on opening. */
    private LocalBooking open(Intent intent) {
        // Device.start opens the activity, and estimated then waits for the estimate before any
        // test taps anything.
        return estimated((LocalBooking) Device.start(intent));
    }

    /** Runs until the estimate has come (the book button waits for it), then 2 s more. */
    private static LocalBooking estimated(LocalBooking lb) {
        // The loop polls in 100 ms steps and stops once the book button is enabled or 10 s have
        // passed. It does not fail on a timeout; a later assertion does.
        for (int t = 0; t < 10000 && !lb.findViewById(R.id.tv_recerntBooking).isEnabled(); t += 100) Device.run(100);
        // The extra 2 s lets replies that arrive after the estimate, such as the route line, reach
        // the screen.
        Device.run(2000);
        return lb;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void coupon(LocalBooking lb, String code) {
        // The coupon dialog is the latest dialog right after the tap, so its field and button are
        // read from ShadowDialog.
        lb.findViewById(R.id.lytCoupounCode).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtcoupouncode)).setText(code);
        d.findViewById(R.id.btnYes).performClick();
        // The 1.5 s lets the coupon reply come back before the caller reads the toast or the
        // message text.
        Device.run(1500);
    }

    /** Checks the terms and taps the book button. */
    private static void book(LocalBooking lb) {
        // performClick toggles the box, so calling book twice on one screen would uncheck the
        // terms on the second call.
        lb.findViewById(R.id.cbTermsAndCondition).performClick();
        lb.findViewById(R.id.tv_recerntBooking).performClick();
        Device.run(1500);
    }

    /** Runs the countdown's clock (seconds) with the replies of its polls. */
    private static void countdown(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // idleFor moves the main looper's clock forward by one second and fires the
            // countdown's timers. Device.run(0) then handles the poll replies those timers sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Device.run(0);
        }
        Device.run(1500);
    }

    private Bookings.Booking last() {
        // The newest booking is taken as the last value in the map's iteration order.
        return new ArrayList<>(server.bookings.bookings.values()).get(server.bookings.bookings.size() - 1);
    }

    /** On opening: the route's km, the estimate and the route line; a tap on the estimate shows the range. */
    @Test
    public void routeAndEstimateOnOpeningThenTheRangeOnATap() throws Exception {
        Intent intent = booking("9000000601", "0", "New Delhi", "2", "28.5562", "77.1");
        // the screen opens while the route is still on its way
        CountDownLatch sent = new CountDownLatch(1);
        boolean[] onTime = {true};
        StandInServer.Page route = server.pages.get("/maps/api/directions/json");
        // The handler wraps the saved directions page, so the route it returns is unchanged and
        // only delayed.
        server.pages.put("/maps/api/directions/json", (p, q) -> { onTime[0] &= sent.await(5, TimeUnit.SECONDS); return route.get(p, q); });
        LocalBooking lb;
        try {
            lb = (LocalBooking) Device.start(intent);
            sent.countDown();
            estimated(lb);
        } finally {
            // Restored in finally, so a failed start does not leave the blocking handler on the
            // server for later requests.
            server.pages.put("/maps/api/directions/json", route);
        }
        assertTrue("the opening waited for the route", onTime[0]);
        assertEquals(View.VISIBLE, lb.findViewById(R.id.layKm).getVisibility());
        assertEquals("15", text(lb, R.id.tvKm)); // 1.25 times the straight 12.4 km
        assertTrue(text(lb, R.id.tv_est_fair), text(lb, R.id.tv_est_fair).matches("\\d+-\\d+"));
        // Exactly one polyline, and its last point is the drop coordinates passed to booking.
        assertEquals(1, lb.map.getPolylines().size());
        java.util.List<com.google.android.gms.maps.model.LatLng> line = lb.map.getPolylines().get(0).getPoints();
        assertEquals(28.5562, line.get(line.size() - 1).latitude, 1e-5);
        assertEquals(77.1, line.get(line.size() - 1).longitude, 1e-5);
        lb.findViewById(R.id.lyt_estimated_fare).performClick();
        Device.run(1500);
        Dialog d = ShadowDialog.getLatestDialog();
        // The range dialog's minimum and maximum are joined with "-" to match the "min-max" text
        // on the screen.
        String range = ((TextView) d.findViewById(R.id.tv_min_price)).getText() + "-" + ((TextView) d.findViewById(R.id.tv_max_price)).getText();
        assertTrue(range, range.matches("\\d+-\\d+"));
        assertEquals(range, text(lb, R.id.tv_est_fair));
    }

    @Test
    public void couponAppliedAndRefused() throws Exception {
        LocalBooking lb = open(booking("9000000602", "1", "New Delhi", "2", "28.5562", "77.1"));
        // The coupons go from expired to unknown to valid, so each toast is checked after its own
        // coupon and only the last one is applied.
        coupon(lb, "MONSOON20");
        assertEquals("This coupon has expired", ShadowToast.getTextOfLatestToast());
        coupon(lb, "NOSUCH");
        assertEquals("Invalid coupon code", ShadowToast.getTextOfLatestToast());
        coupon(lb, "WELCOME50");
        assertEquals("Coupon WELCOME50 applied: 50 off", text(lb, R.id.message));
        // the payment choice: 20% of the fare less the coupon, or the whole less the coupon, each plus 2% online
        lb.findViewById(R.id.rbAdvance).performClick();
        assertEquals("46.4", text(lb, R.id.tvPayAmt));
        lb.findViewById(R.id.rbFull).performClick();
        // Full online is the cash amount plus 2%: 241.34 × 1.02 = 246.1668, which shows as 246.17.
        assertEquals("246.17", text(lb, R.id.tvPayAmt));
        lb.findViewById(R.id.rbCash).performClick();
        assertEquals("241.34", text(lb, R.id.tvPayAmt));
    }

    @Test
    public void laterCashBookingWithCouponReachesItsPaymentScreen() throws Exception {
        LocalBooking lb = open(booking("9000000603", "1", "New Delhi", "2", "28.5562", "77.1"));
        coupon(lb, "WELCOME50");
        lb.findViewById(R.id.rbCash).performClick();
        book(lb);
        // The payment screen opens after booking, and its Intent carries the new booking's id.
        Activity pay = Device.next(3000);
        Bookings.Booking b = last();
        assertEquals("WELCOME50", b.coupon);
        // "1" is the payment mode stored for a cash choice.
        assertEquals("1", b.paymentMode);
        assertEquals(b.id, pay.getIntent().getStringExtra("bookingId"));
        Device.run(2000);
        // The payment screen shows the booking's PNR once its reply arrives within the 2 s.
        assertTrue(Device.screen(pay).contains(b.pnr));
    }

    /** Later, for a member with a wallet balance: the advance percentage and the wallet offered; Full with the wallet pays from it. */
    @Test
    public void laterWithAWalletBalancePaysInFullFromTheWallet() throws Exception {
        Intent intent = booking("9000000610", "1", "New Delhi", "2", "28.5562", "77.1");
        // The credit is added before open, so LocalBooking reads the balance when the screen
        // opens.
        server.accounts.walletEntry(member, 1000, true, "Welcome credit");
        LocalBooking lb = open(intent);
        assertEquals("20.0% Adv. Pay", text(lb, R.id.rbAdvance));
        assertEquals("Wallet(1000.0)", text(lb, R.id.cbWallet));
        assertTrue(((CheckBox) lb.findViewById(R.id.cbWallet)).isChecked());
        lb.findViewById(R.id.rbFull).performClick();
        // With the wallet ticked and Full chosen, the wallet covers the fare, so nothing is left
        // to pay online.
        assertEquals("0", text(lb, R.id.tvPayAmt));
        book(lb);
        Activity pay = Device.next(3000);
        Device.run(2000);
        assertTrue(Device.screen(pay), Device.screen(pay).contains("Success"));
        assertEquals(last().total, last().paid, 0.001);
        // The fare is taken from the wallet: if total were 300, the balance would drop from 1000
        // to 700.
        assertEquals(1000 - last().total, member.wallet, 0.001);
    }

    @Test
    public void bookNowWaitsAndGetsItsDriver() throws Exception {
        LocalBooking lb = open(booking("9000000604", "0", "New Delhi", "2", "28.5562", "77.1"));
        book(lb);
        // A book-now booking does not leave the screen; it shows the cancel button while it waits
        // for a driver.
        assertTrue(lb.btnCancelRequest.isShown());
        Bookings.Booking b = last();
        // The waiting booking's id is kept in addressPref, which the service test later finds
        // reset.
        assertEquals(b.id, lb.getSharedPreferences("addressPref", 0).getString("globalReturnBookingId", ""));
        ((LocalBooking.WebAppInterface) shadowOf(lb.webview).getJavascriptInterface("Android")).showRealTime("LateAutoDispatch/" + b.id);
        Activity details = Device.next(3000);
        // The details screen shows the driver that the server assigned to the booking.
        assertEquals(b.driver.getString("Name"), text(details, R.id.tvDriverName));
    }

    @Test
    public void cancelWhileWaiting() throws Exception {
        LocalBooking lb = open(booking("9000000605", "0", "New Delhi", "2", "28.5562", "77.1"));
        book(lb);
        lb.btnCancelRequest.performClick();
        // Confirms the cancel question; the booking is then cancelled on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.run(1500);
        Activity panel = Device.next(2000);
        assertTrue(Device.screen(panel).contains("No Vehicle Available"));
        assertEquals("Cancelled", last().state);
        // The panel is told the booking was cancelled with "0", as opposed to the no-vehicle case.
        assertEquals("0", panel.getIntent().getStringExtra("statusCancelBooking"));
    }

    @Test
    public void cancelFromTheDetailsWithAReason() throws Exception {
        // Group 3, so the driver is found by the countdown's poll rather than by a pushed message.
        LocalBooking lb = open(booking("9000000606", "0", "New Delhi", "3", "28.5562", "77.1"));
        book(lb);
        countdown(21); // the poll at 80 s left finds the driver
        Activity details = Device.next(2000);
        Bookings.Booking b = last();
        assertEquals(b.pnr, text(details, R.id.tvBookingId));
        // the cancel request fails: the same booking's details again, and a word why
        StandInServer.Api cancel = server.apis.get("GuestCancelBooking");
        // Every cancel call now throws, and the app reacts with the toast and reopens the same
        // details screen. The finally block restores the handler.
        server.apis.put("GuestCancelBooking", r -> { throw new IllegalStateException("down"); });
        try {
            details.findViewById(R.id.cancelBooking).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
            Device.run(1500);
        } finally {
            server.apis.put("GuestCancelBooking", cancel);
        }
        assertEquals("Internet not working", ShadowToast.getTextOfLatestToast());
        details = Device.next(2000);
        assertEquals(b.pnr, text(details, R.id.tvBookingId));
        details.findViewById(R.id.cancelBooking).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The second cancel picks a reason, and the server logs it with the booking id.
        d.findViewById(R.id.rdDriverLate).performClick();
        d.findViewById(R.id.btnYes).performClick();
        Device.run(1500);
        assertEquals("Cancelled", b.state);
        assertEquals("Booking " + b.id + " cancelled: Driver is late", server.lastLog());
        assertEquals("Your booking " + b.pnr + " is cancelled", ShadowToast.getTextOfLatestToast());
        // After a successful cancel the app returns to the dashboard.
        assertEquals(UserDashboard.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noVehicleThenRetry() throws Exception {
        Intent intent = booking("9000000607", "0", "New Delhi", "4", "28.5562", "77.1");
        // the city's only Luxury car is on another ride
        JSONObject other = new JSONObject().put("MemberId", server.accounts.members.values().iterator().next().memberId)
                .put("CityName", "New Delhi").put("BookingTypeId", "1").put("VehicleGroupId", "4").put("BookStatus", "0");
        // The booking is made straight through the API as another member, so the group's only car
        // is busy before this member books.
        server.apis.get("GuestCreateBooking").call(other);
        Bookings.Booking busy = last();
        LocalBooking lb = open(intent);
        book(lb);
        // 101 seconds runs the countdown past its end without a driver, so the no-vehicle panel
        // opens.
        countdown(101);
        Activity panel = Device.next(2000);
        assertTrue(Device.screen(panel).contains("No Vehicle Available"));
        assertEquals("NoVehicle", last().state);
        // Freeing the car before the retry lets the retry get a driver.
        server.bookings.complete(busy.id);
        panel.findViewById(R.id.relativeNoVehicleSecond).performClick();
        Device.run(1500);
        Activity details = Device.next(2000);
        assertEquals("Vikram Rao", text(details, R.id.tvDriverName));
    }

    @Test
    public void serviceReactsToTheSameMessage() throws Exception {
        LocalBooking lb = open(booking("9000000608", "0", "New Delhi", "1", "28.5562", "77.1"));
        book(lb);
        Bookings.Booking b = last();
        // The service is built on its own, outside the screen, and gets its own page and Android
        // interface.
        UserDashBoardService service = Robolectric.buildService(UserDashBoardService.class).create().startCommand(0, 1).get();
        UserDashBoardService.WebAppInterface page = (UserDashBoardService.WebAppInterface) shadowOf(service.webview).getJavascriptInterface("Android");
        // A message for another booking id changes nothing, so the waiting screen keeps its
        // booking.
        page.showRealTime("LateAutoDispatch/999999"); // not this booking: ignored
        Device.run(500);
        page.showRealTime("LateAutoDispatch/" + b.id);
        Device.run(1500);
        // Handling the matching message resets the stored waiting booking id to "0".
        assertEquals("0", lb.getSharedPreferences("addressPref", 0).getString("globalReturnBookingId", ""));
        Activity details = Device.next(2000);
        assertEquals(b.driver.getString("Name"), text(details, R.id.tvDriverName));
    }

    @Test
    public void refusalsAndOnlinePayment() throws Exception {
        // a drop outside the city's area: no service route
        LocalBooking lb = open(booking("9000000609", "1", "New Delhi", "2", "27.1767", "78.0081"));
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No service route. Please change the destination city", shadowOf(refusal).getMessage().toString());
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.run(100);
        assertTrue(lb.isFinishing());
        // a later booking too soon, and the terms unchecked
        Intent soon = booking("9000000609", "1", "New Delhi", "2", "28.5562", "77.1");
        // Today's date at 00:00 is already past, so it is under the one-hour minimum.
        soon.putExtra("pickupDate", new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
        soon.putExtra("pickupTime", "00:00");
        lb = open(soon);
        // Tapping book without the terms checked gives the toast and books nothing; book then
        // checks the box and taps again.
        lb.findViewById(R.id.tv_recerntBooking).performClick();
        assertEquals("Please Check Terms & Conditions", ShadowToast.getTextOfLatestToast());
        book(lb);
        assertEquals("Please book this trip at least 1 hour(s) before pickup", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // full payment online: Paytm takes no payment, the failed-payment screen follows
        lb = open(booking("9000000609", "1", "New Delhi", "2", "28.5562", "77.1"));
        lb.findViewById(R.id.rbFull).performClick();
        String full = text(lb, R.id.tvPayAmt);
        book(lb);
        Activity pay = Device.next(3000);
        // The payment screen is opened with paymentSuccess "0" and an order id built from "ORD",
        // the booking id and "-1".
        assertEquals("0", pay.getIntent().getStringExtra("paymentSuccess"));
        assertEquals("ORD" + last().id + "-1", pay.getIntent().getStringExtra("orderId"));
        // online payment only and no advance: the whole fare is the choice
        Intent online = booking("9000000609", "1", "New Delhi", "2", "28.5562", "77.1");
        StandInServer.Api fare = server.apis.get("GuestGetFare");
        // Wraps the fare reply and sets both flags to 0 in its first object, so neither cash nor
        // advance is offered. The finally block puts back the original handler.
        server.apis.put("GuestGetFare", r -> { JSONArray a = fare.call(r); a.getJSONObject(0).put("ShowAppsCashToDriver", 0).put("ShowAppsAdvancePayment", 0); return a; });
        try {
            lb = open(online);
        } finally {
            server.apis.put("GuestGetFare", fare);
        }
        assertTrue(((RadioButton) lb.findViewById(R.id.rbFull)).isChecked());
        // Only Full is left, so it is preselected with the same amount as the earlier Full choice.
        assertEquals(full, text(lb, R.id.tvPayAmt));
    }
}
