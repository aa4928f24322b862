/*
 * Lets a user request a password reset by mobile number, with a country dial code picked from a
 * flag spinner. On create, setFlagIntoSpinner builds the spinner from a country-code resource, and
 * applyIsdCode selects the default code, caps the length of the mobile field and saves both values
 * in the "ISD" preferences. Spinner selections keep the ISDCode field current. The reset button
 * sends the number, the domain and that code to the ResetPassword endpoint through
 * ForgotPasswordAsyTask. A Status of "1" in the first Cargo entry sends the user to
 * LoginRegistration, while any other reply shows the server message and keeps the screen open.
 */
package com.daltavel.transpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.daltavel.transpro.adapter.SpinnerAdapter;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.ItemData;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends Activity implements CallApiVoleye.GeneralCallbacks {

    Context mContext;
    /**
     * ISDCode holds the dial code with its plus sign, such as "+91", and is sent with the reset
     * request. ISDLength holds the maximum number of mobile digits as text.
     */
    String ISDCode, ISDLength;
    EditText etIsd;
    private ProgressDialog progressDialog;
    EditText mobileNumber;
    /**
     * Spinner items sorted by label, so an index in this list is also the spinner position of that
     * item.
     */
    ArrayList<ItemData> list;
    Spinner materialDesignSpinner;
    ArrayList<String> countryCodelist;
    /**
     * Index of the item that matched the last applied dial code. When nothing matches, it keeps
     * its previous value, which is 0 at start, so the first item gets selected.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forget_password);
        mContext = this;

        mobileNumber = (EditText) findViewById(R.id.mobile_number);
        mobileNumber.requestFocus();
        Button btnRestePassword;

        materialDesignSpinner = (Spinner) findViewById(R.id.spinner_flag);
        // Fills list before the spinner listener below is attached, because both the listener and
        // applyIsdCode index into it.
        setFlagIntoSpinner();
        ImageView mBackButton = (ImageView) findViewById(R.id.back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btnRestePassword = (Button) findViewById(R.id.btnforgot);
        // Restores the code and length that applyIsdCode or VolleyResponse saved before.
        // setFlagIntoSpinner has already run above and rewritten both values, so these reads get
        // what it just stored.
        SharedPreferences isdPrefs = getSharedPreferences("ISD", MODE_PRIVATE);
        ISDCode = isdPrefs.getString("ISDCode", "");
        ISDLength = isdPrefs.getString("ISDLength", "");
        etIsd = (EditText) findViewById(R.id.etIsd);

        UserLocalDAO userDeatilsDb = new UserLocalDAO(mContext);
        LoginDetailModel deatilModel = new LoginDetailModel();
        if (userDeatilsDb != null) {
            deatilModel = userDeatilsDb.getUserInfo();
        }

        // Android also reports the selection made by setSelection once the spinner is laid out, so
        // this listener derives ISDCode again from the label that applyIsdCode picked.
        materialDesignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Spinner items read "<country> +<code>", so taking the text after the last space
                // gives the code with its plus sign, e.g. "India +91" gives "+91", also for a
                // country name that has a space in it, such as "United Kingdom +44".
                ISDCode = (list.get(position).getText().substring(list.get(position).getText().lastIndexOf(" ") + 1, list.get(position).getText().length()));

                Log.e("isdcode", ISDCode);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });

        btnRestePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows an error on the field and sends nothing.
                // Non-blank input is sent untrimmed.
                if (mobileNumber.getText().toString() != null && !mobileNumber.getText().toString().trim().equals("")) {
                    mobileNumber.setError(null);

                    // params[0] is the mobile number and params[1] is the domain name. ISDCode is
                    // not passed in; forgotPassordJson reads the field on the background thread
                    // when it builds the body.
                    new ForgotPasswordAsyTask().execute(mobileNumber.getText().toString(), getString(R.string.domainURL));
                } else {
                    mobileNumber.setError("Mobile No is Mandatory");
                }


            }
        });
    }

    private void setFlagIntoSpinner() {
        List<Locale> localeList = new ArrayList<>(Arrays.asList(Locale.getAvailableLocales()));
        List<String> iso3166CoutryCodes = Arrays.asList(getResources().getStringArray(R.array.CountryCodes));
        // Sorts the raw entries only. The final spinner order comes from the label sort below.
        Collections.sort(iso3166CoutryCodes, String.CASE_INSENSITIVE_ORDER);
        list = new ArrayList<ItemData>();
        countryCodelist = new ArrayList<String>();

        // Each resource entry has the form "<dial code>,<region>". The part before the comma
        // becomes the label suffix and the flag_<code> drawable name, and the part after it
        // becomes the Locale region. In an English locale, for example, "91,IN" gives the label
        // "India +91" and looks up flag_91. getIdentifier returns 0 when no such drawable exists.
        for (int i = 0; i < iso3166CoutryCodes.size(); i++) {
            Locale loc = new Locale("", iso3166CoutryCodes.get(i).substring(iso3166CoutryCodes.get(i).indexOf(",") + 1, iso3166CoutryCodes.get(i).length()));
            String country = loc.getDisplayCountry();
            list.add(new ItemData(country + " +" + iso3166CoutryCodes.get(i).substring(0, iso3166CoutryCodes.get(i).indexOf(",")), getResources().getIdentifier("flag_" + iso3166CoutryCodes.get(i).substring(0, iso3166CoutryCodes.get(i).indexOf(",")), "drawable", getPackageName())));
        }

        // Items are sorted by their localized label, so spinner positions only match list indexes
        // after this sort. Selections in applyIsdCode depend on that.
        Collections.sort(list, new Comparator<ItemData>() {
            public int compare(ItemData itemData, ItemData t1) {
                return itemData.getText().compareToIgnoreCase(t1.getText());
            }
        });

        SpinnerAdapter adapter = new SpinnerAdapter(ForgetPassword.this, R.layout.spinner_layout, R.id.txt, list);
        materialDesignSpinner.setAdapter(adapter);

        // Applies the built-in default code and length from string resources. This also stores
        // them in the "ISD" preferences.
        applyIsdCode(getString(R.string.isd_code), getString(R.string.isd_length));
    }

    public void applyIsdCode(String ISDCode, String ISDLength) {

        // Scans every item and keeps the last one whose code part equals ISDCode, ignoring case.
        // The code must therefore carry its plus sign, as in "+91", to match the label "India
        // +91".
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getText().substring(list.get(i).getText().lastIndexOf(" ") + 1, list.get(i).getText().length()).equalsIgnoreCase(ISDCode)) {
                position = i;
            }
        }
        this.ISDCode = ISDCode;
        materialDesignSpinner.setSelection(position);
        // parseInt throws NumberFormatException when ISDLength is not a plain integer. That
        // happens after the spinner has moved but before the filter or the preferences change.
        int maxLength = Integer.parseInt(ISDLength);
        InputFilter[] fArray = new InputFilter[1];
        // LengthFilter caps the mobile field, so a length of "10" stops input after ten
        // characters. setFilters replaces any filters the field had before.
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        mobileNumber.setFilters(fArray);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("ISD", Context.MODE_PRIVATE).edit();
        editor.putString("ISDLength", ISDLength);
        editor.putString("ISDCode", ISDCode);
        editor.commit();
    }

    /**
     * Posts the request map to the GetISDCode endpoint, with this activity as the GeneralCallbacks
     * receiver and "isdCodeRequest" as the call type.
     */
    private void callISDCodeApi(Map<String, String> isdCodeJsonRequest) {

        String requestUrl = this.getString(R.string.REQUESTEDURLAPI) + "GetISDCode";
        CallApiVoleye.callApi(this, isdCodeJsonRequest, requestUrl, "isdCodeRequest");
    }

    @Override
    public void VolleyResponse(JSONObject jsonObject, String CallType) {
        if (jsonObject != null) {
            try {

                // Cargo arrives as a JSON string and is parsed a second time. Only its first entry
                // is read. An empty array or a missing key throws, and the catch below swallows
                // the error, leaving every value unchanged.
                JSONArray cargoJsonArr = new JSONArray(jsonObject.getString("Cargo"));
                if (cargoJsonArr != null && cargoJsonArr.getJSONObject(0).getString("Status") != null) {
                    // The fields take the server values whenever Status is present, even if it is
                    // not "1". Only a "1" reply changes the spinner, the length filter and the
                    // saved preferences.
                    ISDCode = (cargoJsonArr.getJSONObject(0).getString("ISDCode"));
                    ISDLength = (cargoJsonArr.getJSONObject(0).getString("ISDLength"));

                    if (cargoJsonArr.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
                        // Repeats the steps of applyIsdCode with the code and length from the
                        // server, including the last-match rule for position and the
                        // NumberFormatException on a non-numeric length.
                        String ISDCode = (cargoJsonArr.getJSONObject(0).getString("ISDCode"));
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getText().substring(list.get(i).getText().lastIndexOf(" ") + 1, list.get(i).getText().length()).equalsIgnoreCase(ISDCode)) {
                                position = i;
                            }
                        }
                        this.ISDCode = ISDCode;
                        materialDesignSpinner.setSelection(position);
                        int maxLength = Integer.parseInt(cargoJsonArr.getJSONObject(0).getString("ISDLength"));
                        InputFilter[] fArray = new InputFilter[1];
                        fArray[0] = new InputFilter.LengthFilter(maxLength);
                        mobileNumber.setFilters(fArray);
                        SharedPreferences.Editor editor = getSharedPreferences("ISD", MODE_PRIVATE).edit();
                        editor.putString("ISDLength", cargoJsonArr.getJSONObject(0).getString("ISDLength"));
                        editor.putString("ISDCode", cargoJsonArr.getJSONObject(0).getString("ISDCode"));
                        editor.commit();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    // Builds the reset-password request JSON as a String
    public String forgotPassordJson(String MobileNo, String DomainName) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("MobileNo", MobileNo);
            requestJson.put("DomainName", DomainName);
            // Uses whichever code the spinner listener, applyIsdCode or VolleyResponse set last,
            // so the body looks like {"MobileNo":..., "DomainName":..., "ISDCode":"+91"}.
            requestJson.put("ISDCode", ISDCode);

        } catch (JSONException e) {
            e.printStackTrace();
            // A null return reaches performPostCall as the request body.
            return null;
        }
        return requestJson.toString();
    }

    //Get ISD codeRequest JSON
    public Map<String, String> getIsdCodeJsonRequest(String domainName) {
        Map<String, String> requestJson = new HashMap<>();
        requestJson.put("DomainName", domainName);
        return requestJson;
    }

    // Async Task for ForgetPassword
    private class ForgotPasswordAsyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is kept in the activity field so that onPostExecute can dismiss it.
                // Because it is not cancelable, the user waits until the reply has been handled.
                progressDialog = new ProgressDialog(ForgetPassword.this);
                progressDialog.setTitle(ForgetPassword.this.getResources().getString(R.string.app_name));
                progressDialog.setMessage("Processing... ");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responseJSON = null;
            // The endpoint name is appended to the base URL from the REQUESTEDURLAPI resource.
            String requestUrl = getString(R.string.REQUESTEDURLAPI) + "ResetPassword";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                // Network or other errors leave responseJSON null, and onPostExecute then says the
                // connection is slow or the server busy.
                responseJSON = serviceInvoker.performPostCall(requestUrl, forgotPassordJson(params[0].toString(), params[1].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseJSON;
        }

        @Override
        protected void onPostExecute(String responseJSON) {
            // Checked first because onPreExecute swallows failures, so the dialog may never have
            // been created or shown.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (responseJSON != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseJSON);
                    // Only the first Cargo entry is read. An empty array or a missing Status or
                    // Message throws JSONException, which is only logged, so the user then sees no
                    // toast.
                    JSONArray cargoJsonArr = new JSONArray(jsonObj.getString("Cargo"));
                    String msg = "";
                    if (cargoJsonArr != null) {
                        if (cargoJsonArr.getJSONObject(0).getString("Status") != null) {
                            // Status "1" counts as success. The server message is toasted, the
                            // login screen is started, and finish removes this screen so that Back
                            // does not return to it.
                            if (cargoJsonArr.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
                                msg = cargoJsonArr.getJSONObject(0).getString("Message");
                                Intent intent = new Intent(ForgetPassword.this, LoginRegistration.class);
                                startActivity(intent);
                                finish();
                            } else {
                                msg = cargoJsonArr.getJSONObject(0).getString("Message");
                            }
                        }
                        Util.displayToast(mContext, msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
            }
        }
    }
}
