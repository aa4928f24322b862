package com.daltavel.transpro;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts a request map to the server as a JSON object body through Volley. The reply comes back on
 * the main thread through the calling context's GeneralCallbacks.VolleyResponse, with the call
 * type it was sent with; any failure hands back null.
 */
public class CallApiVoleye {

    /**
     * Implemented by every screen that calls callApi; response is null when the call failed.
     */
    public interface GeneralCallbacks {
        /**
         * response is null for any failure; callType is handed back unchanged so one screen can
         * tell its several calls apart.
         */
        void VolleyResponse(JSONObject response, String callType);
    }

    private static RequestQueue requestQueue;
    private static Context queueContext;

    /**
     * The reply reaches context only if it implements GeneralCallbacks. Each params value becomes
     * a string member of the JSON body.
     */
    public static void callApi(final Context context, Map<String, String> params, String url, final String callType) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        deliver(context, response, callType);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        deliver(context, null, callType);
                    }
                });
        // No retry and no cache: a repeated POST could create a second booking or recharge, and a
        // stored reply would answer a later call with other values.
        request.setShouldCache(false);
        // One attempt of 30000 ms and 0 retries, so the backoff multiplier never takes effect.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

    /**
     * A context that does not implement GeneralCallbacks gets nothing, not even the failure.
     */
    private static void deliver(Context context, JSONObject response, String callType) {
        if (context instanceof GeneralCallbacks) {
            ((GeneralCallbacks) context).VolleyResponse(response, callType);
        }
    }

    /**
     * One queue for the application; a new one is made when the application context changes.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        // The application context keeps the shared queue from holding on to a screen that has
        // closed.
        Context appContext = context.getApplicationContext();
        // Compared by identity, so the same application context keeps reusing one queue.
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                // Stops the replaced queue's dispatchers so they are not left running beside the
                // new queue.
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return requestQueue;
    }
}
