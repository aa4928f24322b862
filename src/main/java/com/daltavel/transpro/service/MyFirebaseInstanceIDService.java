/*
 * When Firebase issues a new instance token, the token is saved to the "ah_firebase" preferences
 * under GCMSenderID and, if the user is logged in, posted to the SetFCMKeyGuest endpoint. A local
 * "registrationComplete" broadcast carrying the token is then sent. The upload runs on an
 * AsyncTask that passes the domain, member id and token to getFcmKeyResponse, which builds the
 * JSON body. Upload failures are only printed and logged, so the token stays stored locally either
 * way.
 */
package com.daltavel.transpro.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.daltavel.transpro.EnableMultiDex;
import com.daltavel.transpro.R;
import com.daltavel.transpro.SpalashScreen;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.LoginDetailModel;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();
    Context context;
    String IBEMemberId;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer(refreshedToken);
        Log.e(TAG, "sendRegistrationToServer: " + refreshedToken);

        // Receivers registered for the "registrationComplete" action get the new token in the
        // GCMSenderID extra, the same key used in preferences.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("GCMSenderID", refreshedToken);
        LocalBroadcastManager.getInstance(EnableMultiDex.getContext()).sendBroadcast(registrationComplete);
    }

    //Add Update FCMKey
    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
        // The upload happens only when the splash screen's loginVerify flag equals
        // "loginSuccessFull", with surrounding spaces and case ignored; otherwise the token is
        // only stored and broadcast.
        if (SpalashScreen.loginVerify != null && SpalashScreen.loginVerify.trim().equalsIgnoreCase("loginSuccessFull")) {
            UserLocalDAO userDeatilsDb = new UserLocalDAO(EnableMultiDex.getContext());
            LoginDetailModel loginDetail = userDeatilsDb.getUserInfo();
            // With no stored user record, the member id "0" is sent.
            if (loginDetail == null)
                IBEMemberId = "0";
            else
                IBEMemberId = loginDetail.getUserLoginId();
            // Argument order must match doInBackground, which reads domain, member id, then token.
            new SetFCMKeyGuest().execute(EnableMultiDex.getContext().getString(R.string.domainURL), IBEMemberId, token);
        }
    }

    private void storeRegIdInPref(String refreshedToken) {
        SharedPreferences pref = EnableMultiDex.getContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("GCMSenderID", refreshedToken);
        Log.e(TAG, "sendRegistrationToServer: " + refreshedToken);
        // commit writes synchronously and waits for the disk write to finish.
        editor.commit();
    }

    private class SetFCMKeyGuest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // The endpoint is the configured API base string with "SetFCMKeyGuest" appended
                // directly, so the base must end with any separator the URL needs.
                String url = EnableMultiDex.getContext().getString(R.string.REQUESTEDURLAPI) + "SetFCMKeyGuest";
                NewServiceInvoker serviceInvoker = new NewServiceInvoker();
                response = serviceInvoker.performPostCall(url, getFcmKeyResponse(params[0].toString(), params[1].toString(), params[2].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("response", String.valueOf(result));
        }
    }

    /**
     * Returns the body {"DomainName":…,"MemberId":…,"FCMKey":…}, or null if a put fails.
     */
    public static String getFcmKeyResponse(String domainname,String memberid,String fcmkey) {
        JSONObject json = new JSONObject();
        try {
            json.put("DomainName",domainname);
            json.put("MemberId",memberid);
            json.put("FCMKey",fcmkey);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }
}
