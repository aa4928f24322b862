/*
 * Stand-in for the booking side of the app's backend (not the real service): trip types, vehicle groups and
 * models, fares, coupons, bookings, driver allocation from a small fleet, payments and repayments, the
 * Paytm checksum and callback pages, the Pesapal callback, the real-time page and the images it serves.
 * Its fleet, cities, trip types, fares and coupons are the data file beside it (data.json).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static standin.StandInServer.rows;
import static standin.StandInServer.status;

/** The stand-in server's fleet, trip types, fares, coupons, bookings and payments. */
public class Bookings {

    /** A road is this much longer than the straight line between its ends. */
    static final double ROAD_FACTOR = 1.25;

    /** One booking. State: Requested, NoVehicle, Confirmed (later, no driver yet), Allocated, Completed, Cancelled. */
    public static class Booking {
        public String id, pnr, memberId, name, mobile, email, pickup, drop, pickupDate, pickupTime, cityId, tripId,
                groupId, modelId, coupon, paymentMode, gateway, state;
        public boolean later, confirmSeen;
        public JSONObject driver;
        public double fare, total, couponAmount, paid;
        public final List<Order> orders = new ArrayList<>();
    }

    /** One payment asked of a gateway: amount charged (with online charges), credit it gives the booking. */
    public static class Order {
        public String orderId, bookingId, state = "Pending", checksum;
        public double amount, credit;
    }

    private static final String BASE = "https://localhost:" + StandInServer.PORT;
    private final StandInServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> trips = new LinkedHashMap<>(), groups = new LinkedHashMap<>(), models = new LinkedHashMap<>();
    public final Map<String, Booking> bookings = new LinkedHashMap<>();
    public final Map<String, Order> orders = new HashMap<>();
    private int nextId = 1001;

    public Bookings(StandInServer server) throws Exception {
        this.server = server;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/standin/data.json")), StandardCharsets.UTF_8));
        JSONArray t = data.getJSONArray("TripTypes");
        for (int i = 0; i < t.length(); i++) {
            trips.put(t.getJSONObject(i).getString("tripId"), t.getJSONObject(i));
            JSONArray p = t.getJSONObject(i).getJSONArray("HourlyPackages");
            for (int j = 0; j < p.length(); j++) trips.put(p.getJSONObject(j).getString("tripId"), p.getJSONObject(j));
        }
        for (JSONObject g : list("Groups")) {
            groups.put(g.getString("GroupVehicleId"), g);
            image("/Images/VehicleGroup/" + g.getString("GroupVehicleId") + ".png", mix(g.getString("Colour")));
            image("/Images/VehicleGroup/" + g.getString("GroupVehicleId") + "s.png", g.getString("Colour"));
        }
        for (JSONObject m : list("Models")) {
            models.put(m.getString("VehicleModelId"), m);
            image("/Images/VehicleModel/" + m.getString("VehicleModelId") + ".png", m.getString("Colour"));
        }
        for (JSONObject d : list("Drivers")) image("/Images/Driver/" + d.getString("DriverId") + ".png", d.getString("Colour"));

        server.apis.put("GetAppsTripTypeVehicleGroup", this::tripTypes);
        server.apis.put("GetAppsVehicleGroupImages", this::groupImages);
        server.apis.put("GetAppsVehicleModel", this::vehicleModels);
        server.apis.put("GuestGetFare", r -> fareOrBook(r, false));
        server.apis.put("GuestCreateBooking", r -> fareOrBook(r, true));
        server.apis.put("GuestCouponValidate", this::couponValidate);
        server.apis.put("GetConfirmationDetailsBooking", this::confirmation);
        server.apis.put("GuestCreateBookingRetry", this::retry);
        server.apis.put("GuestCancelBooking", this::cancel);
        server.apis.put("GuestCancleBooking", this::cancel);
        server.apis.put("GetAppsGuestBookingDetails", this::details);
        server.apis.put("GuestCreateBookingRePayment", this::rePayment);
        server.apis.put("GuestBookingRePaymentRemainAmount", this::payRemain);
        server.pages.put("/PaymentGateWay/PaytmApps/GenerateChecksum.aspx", (p, q) -> json(generateChecksum(form(q))));
        server.pages.put("/PaymentGateWay/PaytmApps/VerifyChecksum.aspx", (p, q) -> json(verifyChecksum(form(q))));
        server.pages.put("/PaymentGateWay/PesapalResponseHandler.aspx", (p, q) -> pesapalResponse(form(q)));
        server.pages.put("/AppsServicesGuest/GuestAppsConnectRealTime.aspx", (p, q) -> realTime(form(q)));
    }

    // ---- dashboard, images, models ----

    /** The served city's trip types (with hourly packages) and vehicle groups with their ETA from free drivers. */
    private JSONArray tripTypes(JSONObject r) throws Exception {
        JSONObject city = city(s(r, "CityName"), s(r, "Lat"), s(r, "Lng"));
        if (city == null) return rows(status("0", "Sorry, we do not serve " + or(s(r, "CityName"), "your city") + " yet"));
        JSONArray groupRows = new JSONArray();
        for (JSONObject t : trips.values()) {
            if (t.has("HourlyPackages") && t.getJSONArray("HourlyPackages").length() > 0) continue;
            for (String gid : strings(city.getJSONArray("Groups"))) {
                JSONObject g = groups.get(gid);
                int eta = free(city.getString("CityId"), gid, "0") != null ? g.getInt("Eta") : 0;
                groupRows.put(new JSONObject().put("GroupVehicleId", gid).put("GroupVehicleName", g.getString("GroupVehicleName"))
                        .put("BookingTypeId", t.getString("tripId")).put("ETA", eta > 0 ? eta + " min" : "No cab")
                        .put("ETAValue", String.valueOf(eta)).put("ShowVehicleOnApps", g.getString("ShowVehicleOnApps"))
                        .put("CityId", city.getString("CityId")).put("UpdateDate", g.getString("UpdateDate"))
                        .put("AppsImagesId", g.getString("AppsImagesId")));
            }
        }
        return rows(status("1", "").put("CityId", city.getString("CityId")).put("CityName", city.getJSONArray("Names").getString(0))
                .put("TripTypes", data.getJSONArray("TripTypes")).put("VehicleGroups", groupRows));
    }

    /** Every group's icon URLs (unselected and selected), or the one group asked for. */
    private JSONArray groupImages(JSONObject r) throws Exception {
        String only = s(r, "VehicleGroupId");
        JSONArray out = new JSONArray();
        for (JSONObject g : groups.values()) {
            String gid = g.getString("GroupVehicleId");
            if (!only.isEmpty() && !only.equals(gid)) continue;
            out.put(status("1", "").put("GroupVehicleId", gid).put("GroupVehicleName", g.getString("GroupVehicleName"))
                    .put("OrgId", "1").put("SortOrder", g.getString("SortOrder")).put("IsUpdate", "0")
                    .put("UpdateDate", g.getString("UpdateDate"))
                    .put("AppsImages", BASE + "/Images/VehicleGroup/" + gid + ".png")
                    .put("SelectedAppsImages", BASE + "/Images/VehicleGroup/" + gid + "s.png"));
        }
        return out.length() > 0 ? out : rows(status("0", "No such vehicle group"));
    }

    /** The group's models (Cargo) and its fare rates (FareDetails, a further top-level key). */
    private JSONArray vehicleModels(JSONObject r) throws Exception {
        String gid = s(r, "VehicleGorupId").isEmpty() ? s(r, "VehicleGroupId") : s(r, "VehicleGorupId");
        JSONObject g = groups.get(gid), trip = trips.get(s(r, "BookingTypeId"));
        JSONArray out = new JSONArray();
        for (JSONObject m : models.values())
            if (m.getString("GroupVehicleId").equals(gid))
                out.put(status("1", "").put("VehicleModelId", m.getString("VehicleModelId"))
                        .put("VehicleModelName", m.getString("VehicleModelName")).put("VSegmentSeatName", m.getString("VSegmentSeatName"))
                        .put("VehicleImage", BASE + "/Images/VehicleModel/" + m.getString("VehicleModelId") + ".png"));
        JSONArray fare = new JSONArray();
        if (g != null) {
            JSONObject f = new JSONObject().put("RatePerKm", g.getDouble("RatePerKm")).put("MinKm", g.getDouble("MinKm"))
                    .put("MinFare", g.getDouble("BaseFare") + g.getDouble("MinKm") * g.getDouble("RatePerKm"))
                    .put("RatePerMinute", g.getDouble("RatePerMinute")).put("RatePerHour", g.getDouble("RatePerHour"));
            if (trip != null && trip.has("Hours"))
                f.put("PackageFare", g.getDouble("RatePerHour") * trip.getInt("Hours")).put("PackageKm", trip.getInt("Km"));
            fare.put(f);
        }
        server.replyExtras.put("FareDetails", fare.toString());
        return out.length() > 0 ? out : rows(status("0", "No vehicle models for this group"));
    }

    // ---- fare and booking ----

    /** GuestGetFare (Status "2" with the fare) and GuestCreateBooking ("1" confirmed, "3" book-now request). */
    private JSONArray fareOrBook(JSONObject r, boolean book) throws Exception {
        JSONObject city = city(s(r, "CityName"), s(r, "Lat"), s(r, "Lng"));
        JSONObject trip = trips.get(s(r, "BookingTypeId")), g = groups.get(s(r, "VehicleGroupId"));
        if (city == null) return rows(status("0", "Sorry, we do not serve " + s(r, "CityName") + " yet"));
        if (trip == null || trip.optJSONArray("HourlyPackages") != null && trip.getJSONArray("HourlyPackages").length() > 0)
            return rows(status("0", "Please choose a trip type"));
        if (g == null || !strings(city.getJSONArray("Groups")).contains(g.getString("GroupVehicleId")))
            return rows(status("0", "This vehicle type is not available in " + city.getJSONArray("Names").getString(0)));
        // distance: the app's own (metres) when known, else the route's or a straight line with a road factor
        double km = num(s(r, "RumKM")) / 1000, minutes = num(s(r, "RunMinute")) / 60;
        boolean outstation = "1".equals(trip.getString("isOutstation"));
        if (outstation) {
            JSONObject route = null;
            for (JSONObject x : objects(city.getJSONArray("Routes")))
                if (matches(x.getString("City"), s(r, "DropCityName")) || matches(x.getString("City"), s(r, "ToCityName"))) route = x;
            if (route == null) return rows(status("-1", "No service route"));
            if (km <= 0) km = route.getDouble("Km");
            if ("1".equals(trip.getString("typeId"))) km *= 2;
        } else if (!trip.has("Hours") && num(s(r, "DropLat")) != 0) {
            double fromCentre = distance(city.getDouble("Lat"), city.getDouble("Lng"), num(s(r, "DropLat")), num(s(r, "DropLng")));
            if (fromCentre > city.getDouble("RadiusKm")) return rows(status("-1", "No service route"));
            if (km <= 0 && num(s(r, "Lat")) != 0) km = ROAD_FACTOR * distance(num(s(r, "Lat")), num(s(r, "Lng")), num(s(r, "DropLat")), num(s(r, "DropLng")));
            if (minutes <= 0) minutes = km * 60 / Directions.SPEED_KMH;
        }
        double fare = trip.has("Hours") ? g.getDouble("RatePerHour") * trip.getInt("Hours")
                : g.getDouble("BaseFare") + Math.max(km, g.getDouble("MinKm")) * g.getDouble("RatePerKm")
                + (outstation ? 0 : minutes * g.getDouble("RatePerMinute"));
        JSONObject pay = data.getJSONObject("Payment"), gw = data.getJSONObject("Gateways").getJSONObject(city.getString("Gateway"));
        fare = round(fare);
        double service = round(fare * pay.getDouble("ServiceChargePercent") / 100), total = round(fare + service);
        Accounts.Member member = server.accounts.member(s(r, "MemberId"));
        if (!book)
            return rows(status("2", "").put("MinAmount", String.valueOf((long) Math.floor(total * 0.9)))
                    .put("MaxAmount", String.valueOf((long) Math.ceil(total * 1.1))).put("Km", round(km))
                    .put("IndustryType", gw.getString("IndustryType")).put("MerchantID", gw.getString("MerchantID"))
                    .put("MerchantKey", gw.getString("MerchantKey")).put("AppsWebSite", gw.getString("AppsWebSite"))
                    .put("WalletAmount", member == null ? 0 : round(member.wallet)).put("ShowAppsBookNow", pay.getInt("ShowAppsBookNow"))
                    .put("ShowAppsBookLater", pay.getInt("ShowAppsBookLater")).put("ShowAppsCashToDriver", pay.getInt("ShowAppsCashToDriver"))
                    .put("ShowAppsOnlinePayment", pay.getInt("ShowAppsOnlinePayment"))
                    .put("ShowAppsAdvancePayment", pay.getInt("ShowAppsAdvancePayment")).put("ShowAppsWallet", pay.getInt("ShowAppsWallet"))
                    .put("PaymentGateway", city.getString("Gateway")).put("EstimatedFare", fare)
                    .put("EstimatedFareWithServiceCharges", total).put("ServiceChargesAmountTotal", service)
                    .put("AdvancePercentage", pay.getDouble("AdvancePercentage"))
                    .put("OnlineChargesPercentage", pay.getDouble("OnlineChargesPercentage")));

        if (member == null) return rows(status("0", "Please log in again to book"));
        JSONObject coupon = null;
        if (!s(r, "Coupon").isEmpty()) {
            JSONObject refusal = couponRefusal(s(r, "Coupon"));
            if (refusal != null) return rows(refusal);
            coupon = coupon(s(r, "Coupon"));
        }
        boolean later = !"0".equals(s(r, "BookStatus"));
        if (later) {
            Date at = parseDate(s(r, "PickupDate") + " " + s(r, "PickupTime"));
            int hours = Integer.parseInt(trip.getString("BookingNotBeforeHours"));
            if (at != null && at.getTime() < System.currentTimeMillis() + hours * 3600_000L)
                return rows(status("0", "Please book this trip at least " + hours + " hour(s) before pickup"));
        }
        Booking b = new Booking();
        b.id = String.valueOf(nextId++);
        b.pnr = "CB" + b.id;
        b.memberId = member.memberId;
        b.name = or(s(r, "Name"), member.name);
        b.mobile = or(s(r, "Mobile"), member.mobile);
        b.email = or(s(r, "EmailId"), member.email);
        b.pickup = s(r, "Address");
        b.drop = s(r, "DropAddress");
        b.pickupDate = or(s(r, "PickupDate"), format("dd/MM/yyyy", new Date()));
        b.pickupTime = or(s(r, "PickupTime"), format("hh:mm a", new Date()));
        b.cityId = city.getString("CityId");
        b.tripId = trip.getString("tripId");
        b.groupId = g.getString("GroupVehicleId");
        b.modelId = or(s(r, "VehicleModelId"), "0");
        b.gateway = city.getString("Gateway");
        b.later = later;
        b.fare = fare;
        b.total = total;
        b.coupon = coupon == null ? "" : coupon.getString("Code");
        b.couponAmount = coupon == null ? 0 : Math.min(coupon.getDouble("Amount"), total);
        b.paymentMode = later && "2".equals(s(r, "PaymentMode")) ? "2" : "1";
        bookings.put(b.id, b);
        server.print("Booking " + b.id + " (" + b.pnr + ") for member " + b.memberId + ": " + total + ", " + (later ? "later" : "now"));
        if (!later) {
            b.state = "Requested";
            allocate(b.id);
            return rows(status("3", "Your request is registered; looking for a vehicle").put("BookingId", b.id).put("Pnr", b.pnr));
        }
        b.state = "Confirmed";
        double walletTaken = 0, payAmount = 0;
        String orderId = "";
        if ("2".equals(b.paymentMode)) {
            double due = "1".equals(s(r, "AdvanceMode"))
                    ? round((fare - b.couponAmount) * pay.getDouble("AdvancePercentage") / 100) : round(total - b.couponAmount);
            walletTaken = round(Math.max(0, Math.min(Math.min(num(s(r, "WalletDeducted")), member.wallet), due)));
            if (walletTaken > 0) {
                server.accounts.walletEntry(member, walletTaken, false, "Booking " + b.pnr);
                b.paid += walletTaken;
            }
            if (due - walletTaken > 0) {
                Order o = order(b, due - walletTaken, pay.getDouble("OnlineChargesPercentage"));
                orderId = o.orderId;
                payAmount = o.amount;
            }
        }
        return rows(status("1", "Your booking is confirmed").put("BookingId", b.id).put("Pnr", b.pnr)
                .put("DriverName", "").put("DriverMobileNo", "").put("VehicleName", g.getString("GroupVehicleName"))
                .put("VehicleNo", "").put("DriverImage", "0").put("OrderId", orderId).put("PayAmount", payAmount)
                .put("WalletAmountDeducted", walletTaken).put("PaymentGateway", b.gateway));
    }

    private JSONArray couponValidate(JSONObject r) throws Exception {
        JSONObject refusal = couponRefusal(s(r, "Coupon"));
        if (refusal != null) return rows(refusal);
        JSONObject c = coupon(s(r, "Coupon"));
        return rows(status("1", "Coupon " + c.getString("Code") + " applied: " + c.getInt("Amount") + " off")
                .put("CouponText", c.getString("Code")).put("DiscountCouponAmount", c.getString("Amount")));
    }

    private JSONObject couponRefusal(String code) throws JSONException {
        JSONObject c = coupon(code);
        if (c == null) return status("0", "Invalid coupon code");
        if (format("yyyy-MM-dd", new Date()).compareTo(c.getString("ValidTill")) > 0) return status("0", "This coupon has expired");
        return null;
    }

    private JSONObject coupon(String code) throws JSONException {
        for (JSONObject c : list("Coupons")) if (c.getString("Code").equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    // ---- allocation, confirmation, retry, cancel ----

    /** The dispatcher: gives a requested or confirmed booking a free driver of its city, group (and model). */
    public boolean allocate(String bookingId) throws JSONException {
        synchronized (server) {
            Booking b = bookings.get(bookingId);
            if (b == null || b.driver != null || !"Requested NoVehicle Confirmed".contains(b.state)) return b != null && b.driver != null;
            b.driver = free(b.cityId, b.groupId, b.modelId);
            if (b.driver == null) return false;
            b.state = "Allocated";
            server.print("Driver " + b.driver.getString("Name") + " allocated to booking " + b.id);
            return true;
        }
    }

    /** The driver's side: ends an allocated ride; cash is collected and the member's first journey counts. */
    public boolean complete(String bookingId) throws JSONException {
        synchronized (server) {
            Booking b = bookings.get(bookingId);
            if (b == null || !"Allocated".equals(b.state)) return false;
            if ("1".equals(b.paymentMode)) b.paid += remaining(b);
            b.state = "Completed";
            Accounts.Member m = server.accounts.member(b.memberId);
            if (m != null) server.accounts.journeyCompleted(m);
            server.print("Booking " + b.id + " completed");
            return true;
        }
    }

    /** Interval "0": a poll ("100" while searching); "1": the final answer ("1" with the driver, else no vehicle). */
    private JSONArray confirmation(JSONObject r) throws Exception {
        Booking b = bookings.get(s(r, "BookingId"));
        if (b == null) return rows(status("0", "No booking found").put("BookingId", s(r, "BookingId")));
        allocate(b.id);
        if (b.driver != null && !"Cancelled".equals(b.state)) {
            b.confirmSeen = true;
            return rows(withDriver(status("1", "Vehicle allotted"), b).put("PickupAdd", b.pickup).put("DropAdd", b.drop)
                    .put("PickupDate", b.pickupDate).put("PickupTime", b.pickupTime));
        }
        if ("Requested".equals(b.state) && !"1".equals(s(r, "Interval")))
            return rows(status("100", "Looking for a vehicle").put("BookingId", b.id));
        if ("Requested".equals(b.state)) b.state = "NoVehicle";
        return rows(status("0", "Cancelled".equals(b.state) ? "Booking is cancelled" : "No vehicle available").put("BookingId", b.id));
    }

    private JSONArray retry(JSONObject r) throws Exception {
        Booking b = bookings.get(s(r, "BookingId"));
        if (b == null) return rows(status("0", "No booking found").put("BookingId", s(r, "BookingId")));
        if (allocate(b.id) && !"Cancelled Completed".contains(b.state)) return rows(withDriver(status("1", "Vehicle allotted"), b));
        return rows(status("0", "Cancelled Completed".contains(b.state) ? "Booking is " + b.state.toLowerCase(Locale.US)
                : "No vehicle available").put("BookingId", b.id));
    }

    /** GuestCancelBooking (LogInId, Reason) and GuestCancleBooking (GuestId, Pnr): what was paid goes back to the wallet. */
    private JSONArray cancel(JSONObject r) throws Exception {
        Booking b = bookings.get(s(r, "BookingId"));
        String member = s(r, "LogInId").isEmpty() ? s(r, "GuestId") : s(r, "LogInId");
        if (b == null || !member.isEmpty() && !member.equals(b.memberId) || !s(r, "Pnr").isEmpty() && !s(r, "Pnr").equals(b.pnr))
            return rows(status("0", "No booking found").put("BookingId", s(r, "BookingId")));
        if ("Cancelled".equals(b.state)) return rows(status("0", "This booking is already cancelled").put("BookingId", b.id));
        if ("Completed".equals(b.state)) return rows(status("0", "A completed trip cannot be cancelled").put("BookingId", b.id));
        b.state = "Cancelled";
        Accounts.Member m = server.accounts.member(b.memberId);
        if (b.paid > 0 && m != null) server.accounts.walletEntry(m, b.paid, true, "Refund for cancelled booking " + b.pnr);
        server.print("Booking " + b.id + " cancelled: " + s(r, "Reason"));
        return rows(status("1", "Your booking " + b.pnr + " is cancelled" + (b.paid > 0 ? "; " + b.paid + " refunded to your wallet" : ""))
                .put("BookingId", b.id));
    }

    // ---- history and payments ----

    /** One booking (BookingId), or the member's upcoming (Status "0") or completed and cancelled ("1") trips, newest first. */
    private JSONArray details(JSONObject r) throws Exception {
        JSONArray out = new JSONArray();
        if (!s(r, "BookingId").isEmpty()) {
            Booking b = bookings.get(s(r, "BookingId"));
            if (b != null && (s(r, "LogInId").isEmpty() || s(r, "LogInId").equals(b.memberId))) out.put(row(b));
        } else {
            List<Booking> all = new ArrayList<>(bookings.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Booking b = all.get(i);
                boolean past = "Completed".equals(b.state) || "Cancelled".equals(b.state);
                if (b.memberId.equals(s(r, "LogInId")) && past == "1".equals(s(r, "Status"))) out.put(row(b));
            }
        }
        return out.length() > 0 ? out : rows(status("0", "1".equals(s(r, "Status")) && s(r, "BookingId").isEmpty()
                ? "No completed trips" : s(r, "BookingId").isEmpty() ? "No upcoming trips" : "No booking found"));
    }

    /** A new order for what is left (or again for the order named, if it is this booking's and unpaid). */
    private JSONArray rePayment(JSONObject r) throws Exception {
        Booking b = bookings.get(s(r, "BookingId"));
        if (b == null) return rows(status("0", "No booking found").put("OrderId", "").put("PayAmount", "0"));
        if ("Cancelled".equals(b.state)) return rows(status("0", "This booking is cancelled").put("OrderId", "").put("PayAmount", "0"));
        double left = remaining(b);
        if (left <= 0) return rows(status("0", "Nothing is due on this booking").put("OrderId", "").put("PayAmount", "0"));
        Order old = orders.get(s(r, "OrderId"));
        double credit = left;
        if (old != null && old.bookingId.equals(b.id) && !"Paid".equals(old.state)) {
            old.state = "Failed";
            credit = Math.min(old.credit, left);
        }
        Order o = order(b, credit, 0);
        return rows(gateway(status("1", ""), b).put("OrderId", o.orderId).put("PayAmount", String.valueOf(o.amount)));
    }

    /** The typed amount, checked against what is left: the wallet pays what it can, a gateway order the rest. */
    private JSONArray payRemain(JSONObject r) throws Exception {
        Booking b = bookings.get(s(r, "BookingId"));
        JSONObject refusal = status("0", "").put("PayStatus", "0").put("WalletAmountDeducted", 0).put("OrderId", "").put("PayAmount", "0");
        if (b == null) return rows(refusal.put("Message", "No booking found"));
        gateway(refusal, b);
        double amount = num(s(r, "AmountToPay")), left = remaining(b);
        if ("Cancelled".equals(b.state)) return rows(refusal.put("Message", "This booking is cancelled"));
        if (left <= 0) return rows(refusal.put("Message", "Nothing is due on this booking"));
        if (amount <= 0 || amount > left + 0.001)
            return rows(refusal.put("Message", "Please enter an amount greater than 0 and not more than " + left));
        Accounts.Member m = server.accounts.member(b.memberId);
        double wallet = m == null ? 0 : round(Math.max(0, Math.min(m.wallet, amount)));
        if (wallet > 0) {
            server.accounts.walletEntry(m, wallet, false, "Payment for booking " + b.pnr);
            b.paid += wallet;
        }
        if (amount - wallet <= 0)
            return rows(refusal.put("Status", "1").put("WalletAmountDeducted", wallet).put("Message", wallet + " paid from your wallet"));
        Order o = order(b, amount - wallet, 0);
        return rows(refusal.put("Status", "1").put("PayStatus", "1").put("WalletAmountDeducted", wallet).put("OrderId", o.orderId)
                .put("PayAmount", String.valueOf(o.amount)).put("Message", "Pay " + o.amount + " through " + b.gateway));
    }

    /** {"CHECKSUMHASH"}: HMAC-SHA256 (URL-safe Base64) of the posted fields (sorted, k=v|...) keyed by the merchant's key; kept per order. */
    private JSONObject generateChecksum(Map<String, String> f) throws Exception {
        String hash = checksum(f);
        Order o = orders.get(f.get("ORDER_ID"));
        if (o != null) o.checksum = hash;
        return new JSONObject().put("CHECKSUMHASH", hash).put("ORDER_ID", f.get("ORDER_ID"));
    }

    /** Paytm's callback: the order is paid when STATUS is TXN_SUCCESS and CHECKSUMHASH is the one made for it. */
    private JSONObject verifyChecksum(Map<String, String> f) throws Exception {
        String id = f.containsKey("ORDERID") ? f.get("ORDERID") : f.get("ORDER_ID");
        Order o = orders.get(id);
        if (o == null && server.accounts.settleRecharge(id, "TXN_SUCCESS".equals(f.get("STATUS"))))
            return new JSONObject().put("ORDERID", id).put("STATUS", f.get("STATUS")).put("RESPMSG", "Wallet recharge");
        // Only the exact hash that generateChecksum stored for this order passes here, and an
        // order with no stored hash always fails. Paytm's check instead recomputes the hash from
        // the posted fields and the salt carried inside it, so any correctly made hash would pass
        // there.
        boolean valid = o != null && o.checksum != null && o.checksum.equals(f.get("CHECKSUMHASH"));
        if (valid) settle(o, "TXN_SUCCESS".equals(f.get("STATUS")));
        return new JSONObject().put("ORDERID", id).put("STATUS", valid ? f.get("STATUS") : "TXN_FAILURE")
                .put("IS_CHECKSUM_VALID", valid ? "Y" : "N").put("RESPMSG", o == null ? "Unknown order" : valid ? o.state : "Checksum mismatch");
    }

    /** Pesapal's callback: pesapal_merchant_reference is the order; paid unless a status other than COMPLETED is given. */
    private Object[] pesapalResponse(Map<String, String> f) throws Exception {
        Order o = orders.get(f.get("pesapal_merchant_reference"));
        boolean paid = !f.containsKey("pesapal_status") || "COMPLETED".equalsIgnoreCase(f.get("pesapal_status"));
        if (o == null && server.accounts.settleRecharge(f.get("pesapal_merchant_reference"), paid)) return html("<p>Wallet recharge</p>");
        if (o != null) settle(o, !f.containsKey("pesapal_status") || "COMPLETED".equalsIgnoreCase(f.get("pesapal_status")));
        return html("<p>" + (o == null ? "Unknown order" : "Order " + o.orderId + ": " + o.state) + "</p>");
    }

    /** The hidden page: pushes LateAutoDispatch/<id> for the member's (or the named) bookings that got a driver not yet shown. */
    private Object[] realTime(Map<String, String> q) {
        StringBuilder js = new StringBuilder();
        for (Booking b : bookings.values())
            if ("Allocated".equals(b.state) && !b.confirmSeen && (b.memberId.equals(q.get("IBEMemberId")) || b.id.equals(q.get("BookingId"))))
                js.append("  Android.showRealTime(\"LateAutoDispatch/").append(b.id).append("\");\n");
        return html("<script>\nif (window.Android) {\n" + js + "}\nsetTimeout(function () { location.reload(); }, 5000);\n</script>");
    }

    // ---- helpers ----

    private JSONObject row(Booking b) throws JSONException {
        JSONObject g = groups.get(b.groupId), trip = trips.get(b.tripId);
        double left = remaining(b), success = 0, failure = 0;
        for (Order o : b.orders) {
            if ("Paid".equals(o.state)) success = o.amount;
            else failure = o.amount;
        }
        Order last = b.orders.isEmpty() ? null : b.orders.get(b.orders.size() - 1);
        int code;
        String text;
        if ("Cancelled".equals(b.state)) { code = 6; text = "Cancelled"; }
        else if ("2".equals(b.paymentMode) && left > 0) {
            code = last != null && "Failed".equals(last.state) ? -1 : b.paid > 0 ? 2 : 0;
            text = "Completed".equals(b.state) ? "Journey Completed" : code == -1 ? "Payment Failed" : code == 2 ? "Advance Paid" : "Payment Pending";
        } else if ("Completed".equals(b.state)) { code = 5; text = "Completed"; }
        else if (b.driver != null) { code = 4; text = "Vehicle Allotted"; }
        else if ("1".equals(b.paymentMode)) { code = 3; text = "Pay Cash to Driver"; }
        else { code = 1; text = "Payment Received"; }
        JSONObject model = b.driver == null ? null : models.get(b.driver.getString("VehicleModelId"));
        return withDriver(status("1", ""), b).put("PNR", b.pnr).put("Name", b.name.isEmpty() ? "Guest" : b.name).put("Mobile", b.mobile)
                .put("EmailID", b.email).put("PickupAdd", b.pickup).put("DropAdd", b.drop).put("PickDateVir", b.pickupDate)
                .put("PickUpTime", b.pickupTime).put("Instructions", "").put("DriverNumber", b.driver == null ? "" : b.driver.getString("Mobile"))
                .put("VehicleNumber", b.driver == null ? "" : b.driver.getString("VehicleNo")).put("VehicleName", g.getString("GroupVehicleName"))
                .put("VehicleModelAlloted", model == null ? "None" : model.getString("VehicleModelName"))
                .put("VehicleDetails", g.getString("GroupVehicleName") + (model == null ? "" : " - " + model.getString("VehicleModelName")))
                .put("BookTypeNew", trip.getString("tripeType")).put("PayStatusCode", code).put("PayStatusText", text)
                .put("PaymentGateway", b.gateway).put("TotalEstimatedAmount", b.total).put("CouponAmount", b.couponAmount)
                .put("TotalPaidAmount", round(b.paid)).put("TotalRemainAmount", left)
                .put("ShowAmountSuccess", success > 0 ? success : round(b.paid)).put("ShowAmountFailure", failure);
    }

    private JSONObject withDriver(JSONObject o, Booking b) throws JSONException {
        JSONObject d = b.driver, model = d == null ? null : models.get(d.getString("VehicleModelId"));
        return o.put("BookingId", b.id).put("Pnr", b.pnr).put("DriverName", d == null ? "" : d.getString("Name"))
                .put("DriverMobileNo", d == null ? "" : d.getString("Mobile"))
                .put("VehicleName", model == null ? groups.get(b.groupId).getString("GroupVehicleName") : model.getString("VehicleModelName"))
                .put("VehicleNo", d == null ? "" : d.getString("VehicleNo"))
                .put("DriverImage", d == null ? "0" : BASE + "/Images/Driver/" + d.getString("DriverId") + ".png");
    }

    private JSONObject gateway(JSONObject o, Booking b) throws JSONException {
        JSONObject gw = data.getJSONObject("Gateways").getJSONObject(b.gateway);
        return o.put("PaymentGateway", b.gateway).put("MerchantID", gw.getString("MerchantID")).put("MerchantKey", gw.getString("MerchantKey"))
                .put("IndustryType", gw.getString("IndustryType")).put("AppsWebSite", gw.getString("AppsWebSite"));
    }

    private Order order(Booking b, double credit, double chargePercent) {
        Order o = new Order();
        o.orderId = "ORD" + b.id + "-" + (b.orders.size() + 1);
        o.bookingId = b.id;
        o.credit = round(credit);
        o.amount = round(credit * (1 + chargePercent / 100));
        b.orders.add(o);
        orders.put(o.orderId, o);
        return o;
    }

    private void settle(Order o, boolean paid) {
        if ("Paid".equals(o.state)) return;
        o.state = paid ? "Paid" : "Failed";
        if (paid) bookings.get(o.bookingId).paid += o.credit;
        server.print("Order " + o.orderId + " " + o.state);
    }

    private static double remaining(Booking b) {
        return "Cancelled".equals(b.state) ? 0 : round(Math.max(0, b.total - b.couponAmount - b.paid));
    }

    /** A free driver of the city and group (and model, unless "0"): one not on an allocated ride. */
    private JSONObject free(String cityId, String groupId, String modelId) throws JSONException {
        for (JSONObject d : list("Drivers")) {
            String m = d.getString("VehicleModelId");
            if (!d.getString("CityId").equals(cityId) || !models.get(m).getString("GroupVehicleId").equals(groupId)) continue;
            if (!"0".equals(modelId) && !modelId.equals(m)) continue;
            boolean busy = false;
            for (Booking b : bookings.values())
                busy |= "Allocated".equals(b.state) && b.driver.getString("DriverId").equals(d.getString("DriverId"));
            if (!busy) return d;
        }
        return null;
    }

    /** The served city by name, else the one whose area holds the point. */
    private JSONObject city(String name, String lat, String lng) throws JSONException {
        for (JSONObject c : list("Cities"))
            for (String n : strings(c.getJSONArray("Names"))) if (matches(n, name)) return c;
        for (JSONObject c : list("Cities"))
            if (!lat.isEmpty() && distance(c.getDouble("Lat"), c.getDouble("Lng"), num(lat), num(lng)) <= c.getDouble("RadiusKm")) return c;
        return null;
    }

    private static boolean matches(String known, String given) {
        String k = known.toLowerCase(Locale.US), g = given.trim().toLowerCase(Locale.US);
        return !g.isEmpty() && (g.equals(k) || g.contains(k));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Date parseDate(String text) {
        for (String p : new String[]{"dd/MM/yyyy hh:mm a", "dd-MM-yyyy hh:mm a", "yyyy-MM-dd hh:mm a", "dd MMM yyyy hh:mm a",
                "dd-MMM-yyyy hh:mm a", "dd/MM/yyyy HH:mm", "dd-MM-yyyy HH:mm", "yyyy-MM-dd HH:mm", "dd MMM yyyy HH:mm", "dd-MMM-yyyy HH:mm"}) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(text.trim(), pos);
            if (d != null && pos.getIndex() == text.trim().length()) return d;
        }
        return null;
    }

    private static String format(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    private String checksum(Map<String, String> f) throws Exception {
        String key = f.get("MID");
        for (Iterator<String> it = data.getJSONObject("Gateways").keys(); it.hasNext(); ) {
            JSONObject gw = data.getJSONObject("Gateways").getJSONObject(it.next());
            if (gw.getString("MerchantID").equals(f.get("MID"))) key = gw.getString("MerchantKey");
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet())
            if (!e.getKey().equals("CHECKSUMHASH")) text.append(e.getKey()).append('=').append(e.getValue()).append('|');
        // Paytm's own checksum differs from this stub's. Paytm takes a SHA-256 of the fields plus
        // a random salt and AES-encrypts it with the merchant key, so the same fields give a new
        // hash each time. This stub instead makes one fixed HMAC-SHA256 of the sorted fields.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(String.valueOf(key).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** A query or form string as a map (values decoded where they are encoded). */
    static Map<String, String> form(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null) return m;
        for (String part : q.split("&")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            String v = part.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
            }
            m.put(part.substring(0, eq), v);
        }
        return m;
    }

    static Object[] json(JSONObject o) {
        return new Object[]{o.toString().getBytes(StandardCharsets.UTF_8), "application/json"};
    }

    private static Object[] html(String body) {
        return new Object[]{("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), "text/html"};
    }

    private static String s(JSONObject r, String key) {
        String v = r.optString(key, "").trim();
        return "null".equals(v) ? "" : v;
    }

    private static String or(String v, String otherwise) {
        return v.isEmpty() ? (otherwise == null ? "" : otherwise) : v;
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private List<JSONObject> list(String key) throws JSONException {
        return objects(data.getJSONArray(key));
    }

    private static List<JSONObject> objects(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static List<String> strings(JSONArray a) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        return out;
    }

    /** The colour half-way to white: the unselected look of a group's icon. */
    private static String mix(String hex) {
        int c = Integer.parseInt(hex, 16), r = (c >> 16 & 255) + 255, g = (c >> 8 & 255) + 255, b = (c & 255) + 255;
        return String.format("%02X%02X%02X", r / 2, g / 2, b / 2);
    }

    /** Serves a solid 64x64 PNG of this colour at the path. */
    private void image(String path, String hex) throws Exception {
        byte[] png = png(64, 64, Integer.parseInt(hex, 16));
        server.pages.put(path, (p, q) -> new Object[]{png, "image/png"});
    }

    /** A plain RGB PNG of one colour: signature, IHDR, one deflated IDAT, IEND. */
    static byte[] png(int w, int h, int rgb) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws Exception {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
