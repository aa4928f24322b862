/*
 * Drives the trip-history and repayment screens against StandInServer end to end: setUp gives each
 * test a fresh server and app state, a member logs in, trips are booked straight through the
 * server's GuestCreateBooking API, and the test taps through BookingHistory, MyBookingRepay and
 * ResendPayment with Device.next and Device.run. Assertions read both the visible text from
 * Device.screen and the server's own records: orders, paid amount and state. Some tests swap one
 * server API for a lambda and put the original back in a finally block; tearDown clears the
 * process-wide statics a test may set.
 */
package com.daltavel.transpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltavel.transpro.pojo.BookingDataModel;

import com.paytm.pgsdk.PaytmPGService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.Accounts;
import standin.Bookings;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking history, the payment status screen, repayment, the payment result screen and the Paytm and Pesapal stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Fresh in each test; its bookings map is read directly to see what the screens sent.
     */
    private StandInServer server;
    /**
     * Set by login(); book() reads its memberId, so login must come first.
     */
    private Accounts.Member member;

    @Before
    public void setUp() throws Exception {
        server = Device.start();
    }

    @After
    public void tearDown() {
        // Returns the PaytmPGService switch to unpaid so a test that set it paid does not carry
        // over.
        PaytmPGService.answerPaidForTests(false);
        DemoPortalXmlFragment.isPesaPallCalled = 0; // a static of the app's process, which ends with the test
    }

    @Test
    public void historyListsUpcomingAndCompletedTripsAndOpensOne() throws Exception {
        login("Asha Rao", "9770700001");
        String upcoming = book(true, "New Delhi");
        // Booked now with cash, then allocated and completed on the server, so it belongs to the
        // completed list while the later trip stays upcoming.
        String done = book(false, "New Delhi");
        server.bookings.allocate(done);
        server.bookings.complete(done);

        Activity history = history();
        // The history opens on the upcoming tab, which holds only the later trip.
        assertEquals(1, rows(history).getCount());
        assertTrue(Device.screen(history), Device.screen(history).contains("10:00 AM | Connaught Place, New Delhi | Payment Pending"));
        history.findViewById(R.id.lytCompleted).performClick();
        Device.run(1500);
        assertEquals(done, row(history, 0).getBookingId());
        assertTrue(Device.screen(history).contains("| Completed |"));

        // Back on the upcoming tab, since tap() searches the rows the list shows now.
        history.findViewById(R.id.lytUpcommingBooking).performClick();
        Device.run(1500);
        // the repayment request fails: nothing opens, the tap is told so and is not sent again on its own
        StandInServer.Api repay = server.apis.get("GuestCreateBookingRePayment");
        int[] asked = {0};
        // The replacement counts calls and throws; the finally block restores the real handler
        // even if the assertion fails.
        server.apis.put("GuestCreateBookingRePayment", r -> { asked[0]++; throw new IllegalStateException("down"); });
        try {
            assertNull(tap(history, upcoming));
        } finally {
            server.apis.put("GuestCreateBookingRePayment", repay);
        }
        assertEquals("Internet not working", ShadowToast.getTextOfLatestToast());
        // Exactly one call: the failed tap is not repeated by itself.
        assertEquals(1, asked[0]);
        Activity status = tap(history, upcoming);
        assertTrue(status instanceof MyBookingRepay);
        String screen = Device.screen(status);
        // With nothing paid, Remaining Amount equals Total Fare, and the booking id shows with the
        // CB prefix.
        assertTrue(screen, screen.contains("Dear Asha Rao | Payment Pending")
                && screen.contains("Paid Amount | 0 | Booking ID | CB" + upcoming)
                && screen.contains("Total Fare | 159.3 | Remaining Amount | 159.3 | Repay"));
    }

    @Test
    public void repayIsRefusedOverTheRemainingAmountAndAnUnpaidPaytmAnswerFailsAndRetries() throws Exception {
        login("Ravi Das", "9770700002");
        String id = book(true, "New Delhi");
        Activity status = tap(history(), id);
        // The dialog offers the remaining amount; 500 is over it, so the request is refused with a
        // toast, and the order count taken next is the base for the new orders.
        assertEquals("159.3", repay(status, "500"));
        Device.run(1500);
        assertEquals("Please enter an amount greater than 0 and not more than 159.3", ShadowToast.getTextOfLatestToast());
        int orders = booking(id).orders.size();

        repay(status, "100");
        // PaytmPGService answers unpaid by default, so the payment ends on ResendPayment with the
        // remaining amount unchanged.
        Activity result = Device.next(5000);
        Device.run(1500);
        Bookings.Order order = booking(id).orders.get(orders);
        assertEquals(100, order.amount, 0);
        assertTrue("checksum asked", order.checksum != null);
        assertTrue(result instanceof ResendPayment);
        String screen = Device.screen(result);
        assertTrue(screen, screen.contains("You pay | 100 | to TransPro") && screen.contains("Remaining Amount | 159.3 | Retry"));

        result.findViewById(R.id.btnResend).performClick();
        Activity again = Device.next(5000);
        Device.run(1500);
        // The retry adds a second new order with its own checksum, and still nothing is recorded
        // as paid.
        assertEquals(orders + 2, booking(id).orders.size());
        assertTrue(booking(id).orders.get(orders + 1).checksum != null);
        assertTrue(Device.screen(again), Device.screen(again).contains("Retry"));
        assertEquals(0, booking(id).paid, 0);
    }

    @Test
    public void paytmAnswersPaidWhenTheTestSaysSo() throws Exception {
        login("Meena Iyer", "9770700003");
        String id = book(true, "New Delhi");
        Activity status = tap(history(), id);
        // Set after the status screen opened and before the repay tap, so this payment is answered
        // as paid.
        PaytmPGService.answerPaidForTests(true);
        StandInServer.Api details = server.apis.get("GetAppsGuestBookingDetails"); // a booking with no name
        // Wraps the real details reply and blanks the Name of its first object, so the result
        // screen must cope with an empty name: "Dear" is followed directly by "Success".
        server.apis.put("GetAppsGuestBookingDetails", r -> { JSONArray a = details.call(r); a.getJSONObject(0).put("Name", ""); return a; });
        Activity result;
        try {
            repay(status, "100");
            result = Device.next(5000);
            Device.run(1500);
        } finally {
            server.apis.put("GetAppsGuestBookingDetails", details);
        }
        assertEquals(100, booking(id).paid, 0);
        String screen = Device.screen(result);
        // Remaining is 159.3 − 100 = 59.3 once the 100 is recorded as paid.
        assertTrue(screen, screen.contains("Dear | Success") && screen.contains("You have paid | 100 | to TransPro")
                && screen.contains("Remaining Amount | 59.3 | Dashboard"));
    }

    @Test
    public void pesapalShowsTheOrderAndTakesNoPayment() throws Exception {
        login("Wanjiru Kamau", "9770700004");
        // A Nairobi trip; its repayment renders an order page on the status screen itself, with no
        // new activity awaited.
        String id = book(true, "Nairobi");
        Activity status = tap(history(), id);
        repay(status, "100");
        Device.run(1500);
        String screen = Device.screen(status);
        Bookings.Order order = booking(id).orders.get(booking(id).orders.size() - 1);
        // The amount shows as a double, and the reference is the order id of the last order the
        // server recorded.
        assertTrue(screen, screen.contains("Pesapal\nCab Booking\nAmount: 100.0\nReference: " + order.orderId));
        // The fragment's static flag reads 1 while its page is shown, and showing it pays nothing.
        assertEquals(1, DemoPortalXmlFragment.isPesaPallCalled);
        assertEquals(0, booking(id).paid, 0);
    }

    @Test
    public void backFromPesapalOnTheResultScreenLeavesAFailedPayment() throws Exception {
        login("Otieno Ouma", "9770700005");
        String id = book(true, "Nairobi");
        Bookings.Booking b = booking(id);
        // the failure screen as the booking screen opens it when its own Pesapal payment is left
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), ResendPayment.class).putExtra("bookingId", id)
                .putExtra("memberId", member.memberId).putExtra("orderId", b.orders.get(0).orderId)
                .putExtra("mId", "pesapal-consumer-key").putExtra("mKey", "pesapal-consumer-secret").putExtra("custId", "1")
                .putExtra("from", "1").putExtra("dashboard", "0").putExtra("chenalId", "WAP").putExtra("industryTypeId", "Retail")
                .putExtra("website", "WEB_STAGING").putExtra("pnr", b.pnr).putExtra("paymentSuccess", "0")
                .putExtra("txnAmount", String.valueOf(b.orders.get(0).amount));
        // The first order's id and amount are passed, with paymentSuccess "0".
        Activity result = Device.start(failed);
        Device.run(1500);
        // Retry on this screen renders the order page inside the same activity.
        result.findViewById(R.id.btnResend).performClick();
        Device.run(1500);
        assertTrue(Device.screen(result), Device.screen(result).contains("Pesapal\nCab Booking\nAmount: "));
        // Back while that page shows asks to confirm leaving; confirming starts ResendPayment
        // again.
        result.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are your sure want to Exit?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity again = Device.next(3000);
        Device.run(1500);
        assertTrue(again instanceof ResendPayment);
        assertTrue(Device.screen(again), Device.screen(again).contains("Retry"));
        // After leaving, the app has put the flag back to 0, and the payment stays unpaid.
        assertEquals(0, DemoPortalXmlFragment.isPesaPallCalled);
        assertEquals(0, booking(id).paid, 0);
    }

    @Test
    public void aTripIsCancelledFromItsStatusScreenAndLeavesTheUpcomingList() throws Exception {
        login("Kiran Bedi", "9770700006");
        String id = book(true, "New Delhi");
        Activity status = tap(history(), id);
        status.findViewById(R.id.btnCancelTrip).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The driver-late reason is hidden on this trip's cancel dialog, so the change-of-mind
        // reason is picked.
        assertEquals(View.GONE, d.findViewById(R.id.rdDriverLate).getVisibility());
        ((RadioButton) d.findViewById(R.id.rdChangeMind)).setChecked(true);
        d.findViewById(R.id.btnYes).performClick();
        Device.run(1500);
        // The server state, the toast, the start of UserDashboard and a newly opened history are
        // each checked after the cancel.
        assertEquals("Cancelled", booking(id).state);
        assertEquals("Your booking CB" + id + " is cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(UserDashboard.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("No upcoming trips", ((TextView) history().findViewById(R.id.tvNoBookingAvailable)).getText().toString());
    }

    @Test
    public void historyWithoutTripsShowsTheServersMessageAndDropsOldRows() throws Exception {
        login("Nila Sen", "9770700007");
        Activity history = history();
        assertEquals("No upcoming trips", ((TextView) history.findViewById(R.id.tvNoBookingAvailable)).getText().toString());
        String cash = book(true, "New Delhi");
        // Changed on the server record after booking, so the details the status screen fetches
        // report cash.
        booking(cash).paymentMode = "1"; // later, to pay the driver in cash
        history = history();
        history.findViewById(R.id.lytCompleted).performClick();
        Device.run(1500);
        // Switching to the completed tab must replace the upcoming row with the empty text rather
        // than keep it.
        assertEquals("No completed trips", ((TextView) history.findViewById(R.id.tvNoBookingAvailable)).getText().toString());
        assertEquals(0, rows(history).getCount());
        String s = Device.screen(tap(history(), cash));
        assertTrue(s, s.contains("Pay the fare to the driver") && s.contains("| Dashboard") && !s.contains("| Repay"));
    }

    // ---- helpers ----

    private Activity history() {
        // Device.run lets the history request finish and the list fill before anything reads it.
        Activity history = Device.start(new Intent(RuntimeEnvironment.getApplication(), BookingHistory.class));
        Device.run(1500);
        return history;
    }

    private static ListView rows(Activity history) {
        ListView list = history.findViewById(R.id.listBookingDetails);
        // A list with no adapter yet is swapped for a new empty ListView, so getCount gives 0
        // instead of failing.
        return list.getAdapter() == null ? new ListView(history) : list;
    }

    private static BookingDataModel row(Activity history, int i) {
        return (BookingDataModel) rows(history).getItemAtPosition(i);
    }

    /** Taps the trip's row and returns the screen it opens. */
    private Activity tap(Activity history, String bookingId) {
        ListView list = rows(history);
        for (int i = 0; i < list.getCount(); i++)
            if (bookingId.equals(row(history, i).getBookingId())) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Activity next = Device.next(3000);
        Device.run(1500);
        return next;
    }

    /** Repay on the status screen: the amount typed over the one offered; returns the offered amount. */
    private static String repay(Activity status, String amount) {
        status.findViewById(R.id.btnResend).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = d.findViewById(R.id.tvPayAmount);
        // Read before being overwritten so that callers can check the offered amount.
        String offered = field.getText().toString();
        field.setText(amount);
        d.findViewById(R.id.btnYes).performClick();
        return offered;
    }

    private Bookings.Booking booking(String id) {
        return server.bookings.bookings.get(id);
    }

    private void login(String name, String mobile) throws Exception {
        member = Device.login(server, name, mobile);
    }

    /** A Local trip made through the server's own GuestCreateBooking: later with online payment, or now with cash. */
    private String book(boolean later, String city) throws Exception {
        boolean nairobi = city.equals("Nairobi");
        // Nairobi coordinates for Nairobi, otherwise Device.LAT and Device.LON; the drop point
        // lies 0.05 degrees further in each.
        double lat = nairobi ? -1.2921 : Device.LAT, lng = nairobi ? 36.8219 : Device.LON;
        // PickupDate is tomorrow: now plus 86,400,000 ms, one day, formatted dd/MM/yyyy in
        // Locale.US; the fixed 10:00 AM pickup is what the history row shows.
        JSONObject r = new JSONObject().put("CityName", city).put("Lat", lat).put("Lng", lng).put("DropLat", lat + 0.05)
                .put("DropLng", lng + 0.05).put("BookingTypeId", "1").put("VehicleGroupId", "1").put("MemberId", member.memberId)
                .put("Address", nairobi ? "Kenyatta Avenue, Nairobi" : "Connaught Place, New Delhi").put("DropAddress", "Airport")
                .put("BookStatus", later ? "1" : "0").put("PaymentMode", later ? "2" : "1").put("AdvanceMode", "0")
                .put("WalletDeducted", "0").put("PickupTime", "10:00 AM")
                .put("PickupDate", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + 86400_000L)));
        // The first object of the reply carries the new BookingId.
        JSONObject reply = server.apis.get("GuestCreateBooking").call(r).getJSONObject(0);
        return reply.getString("BookingId");
    }
}
