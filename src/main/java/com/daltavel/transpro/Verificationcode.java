/*
 * Lets the user confirm a mobile number, received as the intent extra "Mobile", by sending a code
 * to a server. Sending starts from the verify button, or by itself once four characters are typed.
 * Both paths run VrifyVerificatonCodeAsyTsk, which posts a JSON body built by verifyCode and reads
 * the first element of the response's "Cargo" array. On a verified result the returned profile is
 * written to several preference files and to UserLocalDAO, and then UserDashboard replaces this
 * screen. The resend button runs ResendCodeAsyTsk the same way, and the two tasks share one
 * progressDialog field.
 */
package com.daltavel.transpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate wires the views and starts the SMS Retriever, and onResume attaches the auto-submit
 * watcher. The async tasks make their network calls off the main thread and update the UI in
 * onPostExecute.
 */
public class Verificationcode extends Activity {
    /**
     * The resend task sets this to null after dismissing it. The verify task only dismisses it and
     * relies on its own isShowing check to build a fresh one.
     */
    private ProgressDialog progressDialog;
    Context mContext;
    Button btnResendcode;
    Button btnVerifiactioncode;
    EditText edtVerifyCode;
    Handler handler;
    CountDownTimer countTimer;
    /**
     * Phone number from the launching intent, sent as MobileNo in both requests.
     */
    String Mobile;

    BroadcastReceiver updateUIReciver;
    Timer timer;
    private SharedPreferences myPrefs;
    private SharedPreferences.Editor editor;
    /**
     * Request code for the text-to-speech data check, matched again in onActivityResult.
     */
    private final int CHECK_CODE = 1;
    ArrayList<ImageUploadModel> imageListresponce = new ArrayList<ImageUploadModel>();
    private BroadcastReceiver smsReceiver;
    int count=0;
    /**
     * Kept so that onResume can detach the watcher it attached on the previous resume.
     */
    private TextWatcher codeWatcher;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // requestFeature has to come before setContentView, because window features cannot be
        // requested once content is added. The bar is then hidden at once.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        this.getActionBar().hide();
        setContentView(R.layout.verification_layout);

        UserLocalDAO userLocalDAO = new UserLocalDAO(mContext);
        ImageUploadModel infoImage = new ImageUploadModel();
        imageListresponce = userLocalDAO.getAllImageUploadInfo();

        ImageView tvLeft = (ImageView) this.findViewById(R.id.tvLeftArrow);
        this.edtVerifyCode = (EditText) this.findViewById(R.id.edt_verifyCode);
        this.btnVerifiactioncode = (Button) this.findViewById(R.id.btn_verifiactioncode);
        this.btnResendcode = (Button) this.findViewById(R.id.btn_resendcode);

        // getStringExtra returns null when the launcher set no such extra, which is why each use
        // below checks it first.
        Mobile = getIntent().getStringExtra("Mobile");
        callSMSRetriveTask();

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnVerifiactioncode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isNetworkAvailable(mContext)) {
                    // The code is sent as typed, without trimming; trimming only decides whether
                    // it counts as blank, so "  " is refused while " 123" is posted with its
                    // space. The arguments go in the order mobile, code, domain, which
                    // doInBackground reads as params[0], params[1] and params[2].
                    if (Mobile != null && !Mobile.equalsIgnoreCase("") && edtVerifyCode.getText().toString() != null && !edtVerifyCode.getText().toString().trim().equalsIgnoreCase(""))
                        new VrifyVerificatonCodeAsyTsk().execute(Mobile, edtVerifyCode.getText().toString(), getString(R.string.domainURL));
                    else
                        Toast.makeText(Verificationcode.this, "Please enter correct code", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Check internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.btnResendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isNetworkAvailable(mContext)) {
                    // With no number, nothing happens and no message is shown.
                    if (Mobile != null)
                        new ResendCodeAsyTsk().execute(Mobile, getString(R.string.domainURL));
                } else {
                    Util.displayToast(mContext, "Internet not working");
                }
            }
        });
    }


    private void callSMSRetriveTask() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.

        SmsRetrieverClient client = SmsRetriever.getClient(this /* context */);

        // Starts SmsRetriever, which waits for a matching SMS message.
        Task<Void> task = client.startSmsRetriever();

        // Neither listener changes the screen, so a failed start is not reported to the user.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent

            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever

            }
        });
    }




    /**
     * Posts the number, code and domain to the verify endpoint, then in onPostExecute either logs
     * the user in or shows why not.
     */
    private class VrifyVerificatonCodeAsyTsk extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // A dialog is only built when none is showing; a dismissed one from an earlier run is
            // replaced.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(Verificationcode.this);
                progressDialog.setTitle(getResources().getString(R.string.app_name));
                progressDialog.setMessage("Verifying ");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String jsondata = null;
            // The endpoint name is appended to the base string with no separator added.
            String url = getString(R.string.REQUESTEDURLAPI) + "RegisterGuestVerifyCode";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                // Any exception, including a network failure, is printed and leaves jsondata null,
                // which onPostExecute reports as a slow connection or busy server.
                jsondata = serviceInvoker.performPostCall(url, verifyCode(params[0].toString(), params[1].toString(), params[2].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsondata;
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed before parsing, so every outcome, a parse error included,
            // ends with it closed.
            if (progressDialog != null)
                progressDialog.dismiss();

            count = 0;
            try {
                if (result != null) {
                    JSONObject js = new JSONObject(result);
                    // "Cargo" is read as text and parsed as an array, and only its first element
                    // decides the outcome. A missing key, bad JSON or an empty array throws
                    // JSONException, which is printed below with no message to the user.
                    JSONArray Jarray = new JSONArray(js.getString("Cargo"));

                    if (Jarray != null) {
                        if (Jarray.getJSONObject(0).getString("Status") != null) {
                            // Traced: Status "1" with IsMobileVerify "1" logs in; Status "1" with
                            // IsMobileVerify "0" toasts the server's Message; any other Status
                            // shows "Not valid code try again".
                            if (Jarray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {

                                if (Jarray.getJSONObject(0).getString("IsMobileVerify").equalsIgnoreCase("1")) {
                                    String isWallet = Jarray.getJSONObject(0).getString("IsWallet");
                                    String IBEMasterId = Jarray.getJSONObject(0).getString("IBEMasterId");
                                    final String EmailId = Jarray.getJSONObject(0).getString("EmailId");
                                    String Name = Jarray.getJSONObject(0).getString("Name");
                                    // This local shadows the Mobile field, so the number saved
                                    // below is the one the server returned, not the one from the
                                    // launching intent.
                                    final String Mobile = Jarray.getJSONObject(0).getString("Mobile");
                                    String IsCorporate = Jarray.getJSONObject(0).getString("IsCorporate");
                                    String CorporateGuestId = Jarray.getJSONObject(0).getString("CorporateGuestId");
                                    String CorporateCompanyId = Jarray.getJSONObject(0).getString("CorporateCompanyId");
                                    String CorporateEmailId = Jarray.getJSONObject(0).getString("CorporateEmailId");
                                    String CorporateEmpId = Jarray.getJSONObject(0).getString("CorporateEmpId");
                                    String CorporateCostCode = Jarray.getJSONObject(0).getString("CorporateCostCode");
                                    String IsIBEServiceApps = Jarray.getJSONObject(0).getString("IsIBEServiceApps");
                                    String IsCorporateApps = Jarray.getJSONObject(0).getString("IsCorporateApps");
                                    String ISDCode = Jarray.getJSONObject(0).getString("ISDCode");

                                    // Each preference file is written with commit(), which saves
                                    // synchronously, so the values are stored before UserDashboard
                                    // is started.
                                    SharedPreferences preferences = mContext.getSharedPreferences("ISD", Context.MODE_PRIVATE);
                                    preferences.edit().putString("ISDCode", ISDCode).commit();

                                    SharedPreferences CorporatePreferences = getSharedPreferences("Corporate", Context.MODE_PRIVATE);
                                    CorporatePreferences.edit().putString("IsIBEServiceApps", IsIBEServiceApps).putString("IsCorporateApps", IsCorporateApps).commit();

                                    myPrefs = mContext.getSharedPreferences("logSuccessFullPref", Context.MODE_PRIVATE);
                                    editor = myPrefs.edit();
                                    editor.putString("loginSuccessFull", "loginSuccessFull");
                                    editor.commit();
                                    SharedPreferences prefs = mContext.getApplicationContext().getSharedPreferences("Wallet", Context.MODE_PRIVATE);
                                    prefs.edit().putString("isWallet", isWallet + "").commit();

                                    UserLocalDAO userLocalDAO = new UserLocalDAO(mContext);
                                    // The argument order must match saveUser's parameter list.
                                    // Every value is the string the server sent, passed on
                                    // unchecked.
                                    userLocalDAO.saveUser(Name, EmailId, Mobile, IBEMasterId,
                                            ISDCode, IsCorporate, CorporateGuestId,
                                            CorporateCompanyId, CorporateEmailId, CorporateEmpId, CorporateCostCode);

                                    SharedPreferences pref = mContext.getApplicationContext().getSharedPreferences("image_upload", Context.MODE_PRIVATE);
                                    String imagecount = pref.getString("imagecount", null);
                                    Intent in = new Intent(mContext, UserDashboard.class);
                                    startActivity(in);
                                    overridePendingTransition(-10, -10);
                                    // finish removes this screen, so leaving the dashboard does
                                    // not come back to code entry.
                                    finish();

                                } else {
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                    String Message = Jarray.getJSONObject(0).getString("Message");
                                    Toast.makeText(Verificationcode.this, Message, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                Util.displayToast(mContext, "Not valid code try again");
                            }
                        }
                    }
                } else {
                    // Reached when doInBackground returned null, that is, when the request threw
                    // or performPostCall returned null.
                    Util.displayToast(mContext, "Internet connection is slow or server is busy");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server to send a new code to the number. Only a Status of "1" gives feedback, as a
     * toast of the server's Message.
     */
    private class ResendCodeAsyTsk extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // A new dialog is built each time. It cannot be cancelled, so the screen stays blocked
            // until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(Verificationcode.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Sending... ");
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsondata = null;
            String url = getString(R.string.REQUESTEDURLAPI) + "RegisterGuestResendVerificationCode";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                // Arguments arrive as mobile then domain, matching the execute call on the resend
                // button. A failure leaves the result null, and no message follows.
                jsondata = serviceInvoker.performPostCall(url, resendCode(params[0].toString(), params[1].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsondata;
        }

        @Override
        protected void onPostExecute(String result) {
            // Setting the field to null lets the next verify run pass its null check and build its
            // own dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                try {
                    JSONObject js = new JSONObject(result);
                    JSONArray Jarray = new JSONArray(js.getString("Cargo"));
                    if (Jarray != null) {
                        if (Jarray.getJSONObject(0).getString("Status") != null) {
                            // Any other status, a null result or a parse error ends silently,
                            // because the catch below discards the exception.
                            if (Jarray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
                                Toast.makeText(getApplicationContext(), Jarray.getJSONObject(0).getString("Message"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception ee) {

                }
            }

        }

    }

    /**
     * Builds the verify request body, for example
     * {"MobileNo":"<number>","Code":"1234","DomainName":"<domain>"}. On JSONException it returns
     * null, and that null becomes the posted body.
     */
    private static String verifyCode(String MobileNo, String Code, String DomainName) {
        JSONObject json = new JSONObject();
        try {
            json.put("MobileNo", MobileNo);
            json.put("Code", Code);
            json.put("DomainName", DomainName);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * Same as verifyCode but without the Code key; a JSONException gives null.
     */
    private static String resendCode(String MobileNo, String DomainName) {
        JSONObject json = new JSONObject();
        try {
            json.put("MobileNo", MobileNo);
            json.put("DomainName", DomainName);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * The empty override consumes the Back key, so this screen can be left only by the arrow icon
     * or after a verified login.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Asks the installed text-to-speech engine whether its voice data is present. The answer comes
     * back to onActivityResult under CHECK_CODE.
     */
    private void checkTTS() {
        Intent check = new Intent();
        check.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(check, CHECK_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a failed check acts, by launching the installer for voice data; a passing check
        // does nothing.
        if (requestCode == CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {

            } else {
                //missing data, install it
                Intent install = new Intent();
                install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(install);
            }
        }

    }


    /**
     * Builds, but does not register, a receiver that copies the start of each incoming SMS into
     * the code field. registerSMSReceiver must be called after this, or it has no receiver to
     * register.
     */
    private void initializeSMSReceiver() {
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle;

                try {
                    bundle = intent.getExtras();

                    if (bundle != null) {
                        // "pdus" holds one raw byte array per message part, and each is decoded
                        // separately below.
                        Object[] objPdus = (Object[]) bundle.get("pdus");
                        for (int i = 0; i < objPdus.length; i++) {
                            byte[] byteData = (byte[]) objPdus[i];
                            SmsMessage sms = SmsMessage.createFromPdu(byteData);
                            // Takes the first four characters, so the code must open the message;
                            // for example, "4821 is your code" yields "4821". A body shorter than
                            // four characters throws and is caught below.
                            String msg = sms.getDisplayMessageBody().substring(0,4);

                            // Setting four characters fires the watcher from onResume, which then
                            // submits the code. With several parts, the last part's text wins.
                            edtVerifyCode.setText(msg);
                            countTimer.cancel();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Listens for the platform's SMS_RECEIVED broadcast, using the smsReceiver built in
     * initializeSMSReceiver.
     */
    private void registerSMSReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * Looks the number up in the contacts PhoneLookup table, encoding it for use in the URI path.
     */
    private String getContactName(String phone) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // Returns the first matching display name, or "unknown number" when no contact matches.
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        } else {
            return "unknown number";
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A watcher is attached on each resume; the one of the previous resume is taken off first,
        // so an edit sends the code once.
        edtVerifyCode.removeTextChangedListener(codeWatcher);
        edtVerifyCode.addTextChangedListener(codeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 4) {  // submit automatically once the four-digit code is entered
                    if (Util.isNetworkAvailable(mContext)) {
                        // Repeats the button's checks. Since the length is already four, only a
                        // code of four spaces fails them. For example, typing "12" and then "34"
                        // submits once, when the fourth character arrives.
                        if (Mobile != null && !Mobile.equalsIgnoreCase("") && edtVerifyCode.getText().toString() != null && !edtVerifyCode.getText().toString().trim().equalsIgnoreCase(""))
                            new VrifyVerificatonCodeAsyTsk().execute(Mobile, edtVerifyCode.getText().toString(), getString(R.string.domainURL));
                        else
                            Toast.makeText(Verificationcode.this, "Please enter correct code", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
