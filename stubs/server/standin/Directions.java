/*
 * Stand-in for Google's Directions web service (maps.googleapis.com, which can't be reached here): the stand-in
 * server answers /maps/api/directions/json (GET or POST, origin and destination as "lat,lng") with one route of
 * one leg and one step, all worked out from the two positions: the straight line times the road factor that the
 * fares use (Bookings.ROAD_FACTOR), driven at SPEED_KMH, and the step's line (the straight line in POINTS - 1
 * equal parts) as Google's encoded polyline.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

public class Directions {

    /** The average speed of a ride in town. */
    static final double SPEED_KMH = 30;
    /** The points of a route's line, its two ends included. */
    static final int POINTS = 11;

    Directions(StandInServer server) {
        server.pages.put("/maps/api/directions/json", (p, q) -> Bookings.json(route(Bookings.form(q))));
    }

    private static JSONObject route(Map<String, String> q) throws Exception {
        double[] from = position(q.get("origin")), to = position(q.get("destination"));
        // Only "lat,lng" positions are read and any key is ignored; Google also geocodes place
        // names and refuses requests without a valid key.
        if (from == null || to == null) return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
        long metres = Math.round(Bookings.ROAD_FACTOR * Bookings.distance(from[0], from[1], to[0], to[1]) * 1000);
        long seconds = Math.round(metres / (SPEED_KMH * 1000 / 3600));
        double[][] line = new double[POINTS][];
        for (int i = 0; i < POINTS; i++) {
            double t = i / (POINTS - 1.0);
            line[i] = new double[]{from[0] + t * (to[0] - from[0]), from[1] + t * (to[1] - from[1])};
        }
        JSONObject step = new JSONObject().put("polyline", new JSONObject().put("points", encode(line)));
        JSONObject leg = new JSONObject()
                .put("distance", new JSONObject().put("value", metres).put("text", String.format(Locale.US, "%.1f km", metres / 1000.0)))
                .put("duration", new JSONObject().put("value", seconds).put("text", Math.max(1, Math.round(seconds / 60.0)) + " mins"))
                .put("steps", new JSONArray().put(step));
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))));
    }

    /** "lat,lng" as two numbers, or null. */
    private static double[] position(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Google's encoded polyline of the points: each coordinate in 1e-5 degrees, as a difference from the last. */
    public static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
