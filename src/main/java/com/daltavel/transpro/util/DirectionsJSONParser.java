/*
 * parse walks the routes, then each route's legs, then each leg's steps. It decodes every step's
 * polyline and appends the points in that order, so a route's legs join into a single list. A
 * JSONException stops the walk: routes already finished are returned, and the route being built is
 * dropped. A reply without "routes" gives an empty list.
 */
package com.daltavel.transpro.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a Google Directions reply into one list of points per route. Every point is a map with
 * "lat" and "lng" as decimal strings, taken from the decoded polylines of the route's steps.
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        for (double[] point : decodePoly(polyline)) {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("lat", Double.toString(point[0]));
                            hm.put("lng", Double.toString(point[1]));
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routes;
    }

    /**
     * Decodes an encoded polyline (Google's polyline algorithm) into {lat, lng} pairs.
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<double[]>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            // Each delta is read in 5-bit groups, lowest first, after subtracting 63 from the
            // character. A group of 0x20 or more means another group follows, and the latitude and
            // longitude totals run across all points.
            int b, shift = 0, result = 0;
            do {
                // A string that ends inside a group throws StringIndexOutOfBoundsException, which
                // parse's catch does not handle.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit is the sign. For example, 'A' gives b=2 and result 2, which is even, so
            // lat grows by 1. 'B' then gives 3, which is odd, so ~1 = -2 and lng falls by 2,
            // making the point {0.00001, -0.00002}.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
