/*
 * Shows the login tab: a country-code spinner, mobile and password fields, a keep-me-logged-in box
 * and a forgot-password link. onCreateView builds the spinner, applies the resource default code
 * and then any saved one, and starts a background GCM registration whose id ends up in gcmRegId.
 * Pressing login posts a JSON body built by loginJson through LoginGuestAsyTask; on success the
 * reply is written to several SharedPreferences files and the local user store before moving to
 * verification or the dashboard. ISDCode is shared state written by the defaults, the saved
 * preference, the spinner listener and the server reply, and read when the body is built.
 */
package com.daltavel.transpro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.daltavel.transpro.adapter.SpinnerAdapter;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.pojo.ItemData;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
    TextView forget_password;
    Button login;
    Spinner materialDesignSpinner;
    EditText password, mobileNumber;
    /**
     * Starts true whatever the checkbox's initial state and changes only when the box is toggled;
     * read after a verified login to decide whether to write the logged-in markers.
     */
    boolean checked = true;
    LoginGuestAsyTask loginGuestAsyTask;
    /**
     * Index of the spinner entry to select; a later search that finds no match leaves it
     * unchanged, so with no match at all it stays at 0.
     */
    int position;
    private ProgressDialog progressDialog;
    private SharedPreferences myPrefs;
    /**
     * GcmSenderId is overwritten from preferences in onCreateView and can be null there; only the
     * login click turns null into an empty string.
     */
    String GcmSenderId = "0", vendorId = "0";
    /**
     * gcmRegId stays "0" until LongOperation finishes, so a login sent before then carries "0" as
     * its GcmKey. ISDCode holds the code with its plus sign, such as "+91".
     */
    String gcmRegId = "0", ISDCode, ISDLength;
    /**
     * regId starts empty, so a failed first registration hands an empty string, not null, to
     * LongOperation.onPostExecute.
     */
    String regId = "", msg = "";
    private GoogleCloudMessaging gcm;
    ArrayList<String> countryCodelist;
    ArrayList<ItemData> list;
    private SharedPreferences.Editor editor;
    ArrayList<ImageUploadModel> imageListresponce = new ArrayList<ImageUploadModel>();
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.tab1, container, false);
        materialDesignSpinner = (Spinner) view.findViewById(R.id.spinner_flag);
        mobileNumber = (EditText) view.findViewById(R.id.edt_mobile);
        password = (EditText) view.findViewById(R.id.edt_pass);
        mobileNumber.requestFocus();

        // Must run before the saved-code loop below and before the spinner listener, since both
        // index into list; it also applies the resource default code and mobile length.
        setFlagIntoSpinner();
        CheckBox keepmeLogin = (CheckBox) view.findViewById(R.id.keepme);
        keepmeLogin
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            checked = true;
                        } else {
                            checked = false;
                        }
                    }
                });
        forget_password = (TextView) view.findViewById(R.id.forget);
        login = (Button) view.findViewById(R.id.login);
        SharedPreferences prefsGCM = getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // Null when no sender id has been saved, and LongOperation may start with that null value.
        GcmSenderId = prefsGCM.getString("GCMSenderID", null);

        SharedPreferences prefs = getActivity().getSharedPreferences("ISD", Context.MODE_PRIVATE);
        // An empty default when nothing is saved; the value read here replaces the default code
        // that applyIsdCode just stored in the field.
        ISDCode = prefs.getString("ISDCode", "");
        ISDLength = prefs.getString("ISDLength", "");
        if (Util.isNetworkAvailable(getActivity())) {
            if (ISDCode == null) {
                ISDCode = "";
            }
            // An empty or single-space saved code keeps the resource default selection.
            if (ISDCode.equalsIgnoreCase("") || ISDCode.equalsIgnoreCase(" ") || ISDCode == null) {

            } else {
                // If several entries match, position keeps the last one. If none match, position
                // keeps the value set by applyIsdCode.
                for (int i = 0; i < list.size(); i++) {
                    // Item text ends with " +code", so the compared part keeps the plus sign:
                    // "India +91" yields "+91", and the saved code must have the same form to
                    // match.
                    String itemCode = list.get(i).getText().substring(list.get(i).getText().lastIndexOf(" ") + 1,
                            list.get(i).getText().length());
                    if (itemCode.equalsIgnoreCase(ISDCode)) {
                        position = i;
                    }
                }
                materialDesignSpinner.setSelection(position);
                // countryCodelist holds the dialing codes as strings; sorting it does not reorder
                // the spinner, which is backed by list.
                Collections.sort(countryCodelist, new Comparator<String>() {
                    @Override
                    public int compare(String code1, String code2) {
                        return code1.compareToIgnoreCase(code2);
                    }
                });
            }
            // Runs only when the network check passes; without it gcmRegId stays "0".
            new LongOperation().execute();
        }
        else {
            Util.displayToast(getActivity(), "Internet not working");
        }

        // Registered after the initial setSelection calls; each reported selection rewrites
        // ISDCode, which loginJson later sends.
        materialDesignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // keep only the part after the last space as the ISD code
                ISDCode = list.get(position).getText()
                        .substring(list.get(position).getText().lastIndexOf(" ") + 1,
                                list.get(position).getText().length());
                Log.e("isdcode", ISDCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Turns a missing sender id into an empty string so the check below passes;
                // registration has already started with whatever value was read earlier.
                if (GcmSenderId == null){
                    GcmSenderId = "";
                }
                // Login proceeds only when both trimmed fields are non-blank; the mobile number
                // itself is sent untrimmed.
                if (mobileNumber.getText().toString() != null
                        && password.getText().toString() != null
                        && !password.getText().toString().trim()
                                .equalsIgnoreCase("")
                        && !mobileNumber.getText().toString().trim()
                                .equalsIgnoreCase("")
                        && GcmSenderId != null) {

                    if(Util.isNetworkAvailable(getActivity())){
                        int len = mobileNumber.getText().toString().trim()
                                .length();
                        // Arguments follow the order loginJson expects: mobile, password, GCM id,
                        // domain. gcmRegId is read now, so a registration that finishes later does
                        // not affect this request.
                        loginGuestAsyTask = (LoginGuestAsyTask) new LoginGuestAsyTask().execute(
                                        mobileNumber.getText().toString(), password.getText()
                                                .toString(), gcmRegId,
                                        getResources().getString(R.string.domainURL));
                    }else{
                        Util.displayToast(getActivity(), "Internet not working");
                    }

                } else {

                    // Each field's error is set or cleared on its own, so both errors can show at
                    // once.
                    if (mobileNumber.getText().toString() != null
                            && !mobileNumber.getText().toString().trim()
                                    .equals(""))
                        mobileNumber.setError(null);
                    else
                        mobileNumber.setError("Mobile No is Mandatory");
                    if (password.getText().toString() != null
                            && !password.getText().toString().trim()
                                    .equals(""))
                        password.setError(null);
                    else
                        password.setError("Password is Mandatory");
                }
            }
        });

        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(getActivity(), ForgetPassword.class);
                startActivity(in);
            }
        });
        return view;
    }

    /**
     * Posts the login request off the main thread and routes the user by the first element of the
     * response's Cargo array.
     */
    private class LoginGuestAsyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            try {
                // Not closed by touching outside, but dismissing or cancelling it, for example
                // with back, cancels the task, and a cancelled AsyncTask skips onPostExecute.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle(getResources().getString(R.string.app_name));
                progressDialog.setMessage("Processing... ");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                progressDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Also runs when onPostExecute dismisses the dialog, but the task
                                // has finished by then, so cancel has no effect.
                                cancel(true);
                            }
                        });

                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancel(true);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            // Endpoint is the API base from resources with LoginGuest appended.
            String requestUrl = getResources().getString(R.string.REQUESTEDURLAPI)
                    + "LoginGuest";
            try {

                NewServiceInvoker serviceInvoker = new NewServiceInvoker();
                // Any exception leaves response null, which onPostExecute reports as a slow
                // connection or busy server.
                response = serviceInvoker.performPostCall(requestUrl,
                        loginJson(params[0].toString(),params[1].toString(),params[2].toString(),params[3].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
               System.out.println("responseresponse12 " + response);
            try {
                // Dismissed first so the dialog is gone on every outcome, including those that
                // start another activity.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response == null
                        || response.trim().equalsIgnoreCase("")) {
                    Util.displayToast(getActivity(),
                            "Internet coneection is slow or server is busy, Try again");
                } else {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // getString gives the Cargo value as text whether it is a nested array or
                        // a string holding one, and JSONArray parses it; an empty array makes
                        // getJSONObject(0) throw, which the inner catch only logs.
                        JSONArray jsonArray = new JSONArray(
                                jsonObject.getString("Cargo"));
                        if (jsonArray != null) {
                            if (jsonArray.getJSONObject(0).getString("Status") != null) {
                                // Status "1" is success and "0" a failure with a server message;
                                // any other value changes nothing.
                                if (jsonArray.getJSONObject(0).getString("Status")
                                        .equalsIgnoreCase("1")) {
                                    // Each getString throws JSONException when its key is absent,
                                    // dropping to the inner catch before any preference is written
                                    // and with no message to the user.
                                    String isWallet = jsonArray.getJSONObject(0).getString("IsWallet");
                                    String IBEMasterId = jsonArray.getJSONObject(0).getString("IBEMasterId");
                                    String EmailId = jsonArray.getJSONObject(0).getString("EmailId");
                                    String Name = jsonArray.getJSONObject(0).getString("Name");
                                    String Mobile = jsonArray.getJSONObject(0).getString("Mobile");
                                    String IsCorporate = jsonArray.getJSONObject(0).getString("IsCorporate");
                                    String CorporateGuestId = jsonArray.getJSONObject(0).getString("CorporateGuestId");
                                    String CorporateCompanyId = jsonArray.getJSONObject(0).getString("CorporateCompanyId");
                                    String CorporateEmailId = jsonArray.getJSONObject(0).getString("CorporateEmailId");
                                    String CorporateEmpId = jsonArray.getJSONObject(0).getString("CorporateEmpId");
                                    String CorporateCostCode = jsonArray.getJSONObject(0).getString("CorporateCostCode");
                                    String IsIBEServiceApps = jsonArray.getJSONObject(0).getString("IsIBEServiceApps");
                                    String IsCorporateApps = jsonArray.getJSONObject(0).getString("IsCorporateApps");
                                    ISDCode = jsonArray.getJSONObject(0).getString("ISDCode");
                                    if (ISDCode == null) {
                                        ISDCode = "";
                                    }
                                    // The server's code replaces the saved ISD code, so the next
                                    // onCreateView preselects that country.
                                    SharedPreferences prefs = getActivity().getSharedPreferences("ISD", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("ISDCode", ISDCode);
                                    editor.commit();
                                    SharedPreferences corporatePrefs = getActivity().getSharedPreferences("Corporate", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor corporateEditor = corporatePrefs.edit();
                                    corporateEditor.putString("IsIBEServiceApps",IsIBEServiceApps);
                                    corporateEditor.putString("IsCorporateApps",IsCorporateApps);
                                    corporateEditor.commit();
                                    // Read after the ISD and Corporate writes, so if this key is
                                    // missing those two files are already updated but Wallet is
                                    // not.
                                    String IsMobileVerify = jsonArray.getJSONObject(0).getString("IsMobileVerify");
                                    SharedPreferences walletPrefs = getActivity().getApplicationContext().getSharedPreferences("Wallet",
                                            Context.MODE_PRIVATE);
                                    SharedPreferences.Editor walletEditor = walletPrefs.edit();
                                    walletEditor.putString("isWallet",isWallet+"");
                                    walletEditor.commit();
                                    // An unverified mobile goes to code verification with the
                                    // number as the Mobile extra; the keep-logged-in markers and
                                    // the local user record are skipped in that case.
                                    if (IsMobileVerify.equalsIgnoreCase("0")){
                                        try{
                                            Intent intent = new Intent(getActivity(), Verificationcode.class);
                                            intent.putExtra("Mobile", Mobile);
                                            getActivity().startActivity(intent);
                                            getActivity().finish();
                                        } catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }else {
                                        // Markers are written only when the box is checked; this
                                        // reuses the local editor from the ISD write, now pointing
                                        // at logSuccessFullPref.
                                        if (checked) {
                                            myPrefs = getActivity()
                                                    .getSharedPreferences(
                                                            "logSuccessFullPref",
                                                            Context.MODE_PRIVATE);
                                            editor = myPrefs.edit();
                                            editor.putString("loginSuccessFull", "loginSuccessFull");
                                            editor.putString("checkingRegistration", "checkingRegistration");
                                            editor.commit();
                                        }
                                        try {
                                            // If saving the user throws, the catch logs it and the
                                            // dashboard is not opened.
                                            UserLocalDAO userDeatilsDb = new UserLocalDAO(getActivity());
                                            userDeatilsDb.saveUser(Name, EmailId, Mobile,IBEMasterId, ISDCode,IsCorporate, CorporateGuestId,
                                                    CorporateCompanyId, CorporateEmailId, CorporateEmpId, CorporateCostCode);
                                            SharedPreferences imagePrefs = getActivity().getApplicationContext().getSharedPreferences("image_upload", Context.MODE_PRIVATE);
                                            String imagecount = imagePrefs.getString("imagecount", null);

                                            Intent in = new Intent(getActivity(),
                                                    UserDashboard.class);

                                            startActivity(in);
                                            getActivity().overridePendingTransition(-10, -10);
                                            getActivity().finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                else if (jsonArray.getJSONObject(0).getString("Status")
                                    .equalsIgnoreCase("0")) {
                                    // Shows the server's Message text; a missing Message key
                                    // throws into the inner catch.
                                    String Message = jsonArray.getJSONObject(0)
                                            .getString("Message");
                                    Util.displayToast(getActivity(), Message);
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // Registers the device with GCM and keeps the registration id
    private class LongOperation extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                System.out.println("regIdregId 0 "+gcm+" "+GcmSenderId);
                // gcm is set before register is called, so within one fragment instance only the
                // first run registers; later runs, such as after the view is recreated, return the
                // stored regId.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(getActivity());
                    // register blocks on the network, which is why it runs in doInBackground.
                    regId = gcm.register(GcmSenderId);
                    System.out.println("regIdregId "+regId);
                    Log.d("in async task", regId);
                       String msg = "Device registered, registration ID=" + regId;
                }
            } catch (Exception ex) {
                // On failure regId keeps its previous value, which is empty on the first run.
                String msg = "Error :" + ex.getMessage();
            }
            return regId;
        }

        @Override
        protected void onPostExecute(String result) {
            // result is regId, which starts empty rather than null, so after a failed first
            // attempt gcmRegId becomes an empty string instead of "0".
            if (result != null){
                gcmRegId = result;
            }

        }
    }
    /**
     * Builds one spinner item per CountryCodes entry of the form code,region: "91,IN" becomes the
     * text "India +91", named in the device locale, with the drawable flag_91, or id 0 if no such
     * drawable exists.
     */
    private void setFlagIntoSpinner() {
        Locale.getAvailableLocales();
        Locale locale = null;
        String countryName = null;
        List<String> countries = Arrays.asList(getResources().getStringArray(R.array.CountryCodes));
        // Arrays.asList is backed by the array, so sorting in place works; this orders the raw
        // entries, while the spinner order comes from the later sort by display text.
        Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);
        list = new ArrayList<>();
        countryCodelist = new ArrayList<String>();
        for (int i = 0; i < countries.size(); i++) {

            // The region is the text after the first comma and the code the text before it; an
            // entry with no comma makes indexOf return -1, so the code substring throws.
            locale = new Locale("", countries.get(i).substring(
                    countries.get(i).indexOf(",") + 1,
                    countries.get(i).length()));
            countryName = locale.getDisplayCountry();
            countryCodelist.add(countries.get(i).substring(0,
                    countries.get(i).indexOf(",")));
            list.add(new ItemData(countryName + " +"
                    + countries.get(i).substring(0,
                    countries.get(i).indexOf(",")), getResources()
                    .getIdentifier(
                            "flag_"
                                    + countries.get(i).substring(
                                    0,
                                    countries.get(i).indexOf(
                                            ",")),
                            "drawable", getActivity().getPackageName())));
        }
        // Spinner items end up in alphabetical order of country name, so their positions do not
        // line up with countryCodelist.
        Collections.sort(list, new Comparator<ItemData>() {
            @Override
            public int compare(ItemData itemData, ItemData t1) {
                return itemData.getText().compareToIgnoreCase(t1.getText());
            }
        });
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(),
                R.layout.spinner_layout, R.id.txt, list);
        materialDesignSpinner.setAdapter(adapter);
        // Applied after setAdapter so setSelection has items to select.
        applyIsdCode(getString(R.string.isd_code), getString(R.string.isd_length));
    }

    /**
     * Selects the spinner entry whose text after its last space equals ISDCode, then stores that
     * code and caps the mobile field length.
     */
    public void applyIsdCode(String ISDCode, String ISDLength) {
        // Compares case-insensitively on the text after the last space, which for names with
        // spaces such as "United Kingdom +44" is still "+44"; the last match wins.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getText()
                    .substring(list.get(i).getText().lastIndexOf(" ") + 1,
                            list.get(i).getText().length()).equalsIgnoreCase(ISDCode)) {
                position = i;
            }
        }
        // The field is set even when nothing matched, in which case the spinner stays at the
        // previous position.
        this.ISDCode = ISDCode;
        materialDesignSpinner.setSelection(position);
        // A non-numeric length makes parseInt throw NumberFormatException, which nothing here
        // catches.
        int maxLength = Integer.parseInt(ISDLength);
        InputFilter[] fArray = new InputFilter[1];
        // Replaces any existing filters on the field; the cap counts characters, so a length of 10
        // stops input at the eleventh digit.
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        mobileNumber.setFilters(fArray);
    }

    /**
     * ISDCode comes from the field, so the body carries whatever the spinner, saved preference,
     * server reply or resource default last set. Returns null when a put fails.
     */
    public String loginJson(String MobileNo, String Password, String GcmKey,String DomainName) {
        JSONObject json = new JSONObject();
        try {
            json.put("MobileNo", MobileNo);
            json.put("Password", Password);
            json.put("GcmKey", GcmKey);
            json.put("DomainName", DomainName);
            json.put("ISDCode", ISDCode);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json.toString();
    }

}
