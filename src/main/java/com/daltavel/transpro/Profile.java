/*
 * Shows the signed-in member's stored profile, wallet balance and corporate details. It lets the
 * member switch between a personal and a corporate view, confirm a corporate email with a one-time
 * code, recharge the wallet and log out. onCreate loads the member from UserLocalDAO, wires the
 * views and fires a GetProfile request. Each CallApiVoleye request carries a tag, and
 * VolleyResponse sends the reply to the handler matching that tag. A recharge reply fills the
 * shared payment fields and picks a gateway: the Paytm path runs CheckSum and then the SDK, and
 * the Pesapal path swaps in a fragment. The corporate email dialog is rebuilt on each open, and
 * its view fields, progressDialog and FlagId are shared with the reply handlers, so replies always
 * act on the dialog opened last.
 */
package com.daltavel.transpro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on Drawer that receives its network replies in VolleyResponse as a
 * CallApiVoleye.GeneralCallbacks. The switch switchCorporateOrNot and the labels tvCorporate and
 * tvPersonal are not declared here, so they are inherited members.
 */
public class Profile extends Drawer implements CallApiVoleye.GeneralCallbacks {
    TextView email;
    Button btnLogout, btnAddMoney;
    LinearLayout lytLogout;
    private ActionBar mActionBar;
    private SharedPreferences myPrefs;
    private SharedPreferences.Editor editor;
    Context mContext;
    Dialog emailDialog;
    /**
     * Filled from the local user record in onCreate. userLoginDetails holds the login id, which
     * the corporate email requests send as MemberId.
     */
    String userName = "", userEmailId = "", userMobileNo = "", userLoginDetails = "";
    String ISDCode = "";
    TextView tvBalance, number;
    String memberid, totalBalance;
    Button btn;
    LoginDetailModel loginDetail;
    Spinner spinnerctrl;
    Locale myLocale;
    /**
     * Payment state shared by the recharge flow. cust_id starts at "1", but onCreate overwrites it
     * with the member id. orderId, mId, mKek, reTail, txnAmount and AppsWebSite are replaced by
     * the walletRecharge reply. paymentMode is set just before callNextScreen, so
     * WalletStatusActivity receives whatever these fields hold at that moment.
     */
    String mId, mKek, orderId = "OIFFF136", cust_id = "1", chenal_id = "WAP",
            reTail, txnAmount, paymentMode,AppsWebSite;
    LinearLayout lay1, layy1;
    String website = "";

    /**
     * Corporate data taken from the local user record. isCorporate is forced to "0" when it is
     * stored as null, and "0" makes choosing the corporate view open the email verification dialog
     * instead of switching views.
     */
    public String isCorporate;
    public String CorporateGuestId;

    /**
     * Views of the corporate email dialog. They are reassigned each time the dialog is built, and
     * afterUpdateCorporateMemberEmail changes whichever set was assigned last.
     */
    TextView btnYes, tvCross, tvEmailId, tvheader,tvResend;
    LinearLayout input_layout_email, layout5, layout6;
    EditText etEmail, etEmpId, etCostCode;
    RelativeLayout input_layout_verification;
    EditText etVerificationCode;
    /**
     * afterUpdateCorporateMemberEmail sets FlagId to "3" or "2", and the code submission sends it
     * back. verificationCode is passed unchanged into the resend request.
     */
    String verificationCode,FlagId;
    /**
     * A single progress dialog shared by every request. Each call site creates a new one before
     * showing it, and VolleyResponse dismisses it only when a non-null reply arrives.
     */
    private ProgressDialog progressDialog;
    LinearLayout input_layout_CostCode, input_layout_empid;
    public String CorporateCostCode = "";
    public String CorporateEmpId = "";
    /**
     * Mirrors the value last written by the isCorporateSelected method. Java keeps fields and
     * methods in separate namespaces, so one name can serve both.
     */
    public String isCorporateSelected;
    public String CorporateEmailId = "";
    TextView tvCorporateEmpId, tvCorporateEmpIdTxt, tvCorporateCostCode, tvCorporateCostCodeTxt,tvEmailIdtxt;

    View view5, view6, view7;

    /**
     * Reads the local user record and sets the first personal or corporate layout from the switch
     * state. Then it wires the corporate, personal, switch, logout and add-money handlers, asks
     * the server for the wallet balance, and last sets the wallet row visibility from stored
     * preferences.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Kept so the dialog and toast code inside the listeners below can reach this activity as
        // a Context.
        mContext = this;
        LocalBooking.wichclass = 4;


        lay1 = (LinearLayout) findViewById(R.id.lay1);
        layy1 = (LinearLayout) findViewById(R.id.layy1);
        lytLogout = (LinearLayout) findViewById(R.id.lytLogout);

        tvCorporateEmpId = (TextView) findViewById(R.id.tvCorporateEmpId);
        tvCorporateEmpIdTxt = (TextView) findViewById(R.id.tvCorporateEmpIdTxt);
        tvCorporateCostCode = (TextView) findViewById(R.id.tvCorporateCostCode);
        tvCorporateCostCodeTxt = (TextView) findViewById(R.id.tvCorporateCostCodeTxt);
        tvEmailIdtxt=(TextView)findViewById(R.id.tvEmailIdtxt);

        lay1.setVisibility(View.VISIBLE);
        lytLogout.setVisibility(View.VISIBLE);
        // The custom title bar, and the lookup of btnAddMoney, run only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
            TextView mTitleTextView = (TextView) mCustomView
                    .findViewById(R.id.title_text);
            btnAddMoney = (Button) findViewById(R.id.btnAddMoney);

            mTitleTextView.setText("Profile");
            mCustomView.findViewById(R.id.back).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                        }
                    });

            mCustomView.findViewById(R.id.imageButton).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View view) {
                        }
                    });
            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);
        }

        view5 = findViewById(R.id.view5);
        view6 = findViewById(R.id.view6);
        view7 = findViewById(R.id.view7);

        LinearLayout layoutPassword = (LinearLayout) findViewById(R.id.layout4);
        layout5 = (LinearLayout) findViewById(R.id.layout5);
        layout6 = (LinearLayout) findViewById(R.id.layout6);
        // Tapping the password row opens ChangePassowrd. This row is hidden whenever the corporate
        // view is shown.
        layoutPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profile.this, ChangePassowrd.class);
                startActivity(intent);
            }
        });


        number = (TextView) findViewById(R.id.number);
        email = (TextView) findViewById(R.id.email);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        TextView namee = (TextView) findViewById(R.id.namee);

        UserLocalDAO userDeatilsDb = new UserLocalDAO(mContext);
        loginDetail = new LoginDetailModel();

        // The record from UserLocalDAO replaces the empty model made just above, and every profile
        // field below is read from it.
        loginDetail = userDeatilsDb.getUserInfo();

        userName = loginDetail.getUserName();
        userEmailId = loginDetail.getUserEmailId();
        userMobileNo = loginDetail.getUserMobile();
        userLoginDetails = loginDetail.getUserLoginId();

        isCorporate = loginDetail.getIsCorporate();

        CorporateGuestId = loginDetail.getCorporateGuestId();
        CorporateEmailId = loginDetail.getCorporateEmailId();
        CorporateEmpId = loginDetail.getCorporateEmpId();
        CorporateCostCode = loginDetail.getCorporateCostCode();

        memberid = loginDetail.getUserLoginId();
        // From here on, cust_id holds the member id, which CheckSum sends as CUST_ID in place of
        // its initial "1".
        cust_id = memberid;
        ISDCode = loginDetail.getIsdCode();
        // The ISD code and the number are joined with no separator, so "+44" and "7000000000" show
        // as "+447000000000".
        number.setText(ISDCode + userMobileNo);
        email.setText(userEmailId);

        namee.setText(userName);

        // The stored choice is read here, but both branches below overwrite isCorporateSelected
        // and the stored value from the switch state, so the switch decides.
        SharedPreferences mPrefs = getSharedPreferences("isCorporateSelected", MODE_PRIVATE);
        isCorporateSelected = mPrefs.getString("Corporate", "");

        // A null becomes "0", so the equalsIgnoreCase calls in the click handlers below never run
        // on null.
        if (isCorporate == null)
            isCorporate = "0";

        // The corporate view hides the wallet row, the password row and view5, shows the employee
        // id and cost code rows, and puts the corporate email in the email field. The personal
        // view reverses each of these.
        if (switchCorporateOrNot.isChecked()) {

            isCorporateSelected("1");
            isCorporateSelected = "1";
            layy1.setVisibility(View.GONE);
            layoutPassword.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.VISIBLE);

            view7.setVisibility(View.VISIBLE);
            layout5.setVisibility(View.VISIBLE);
            layout6.setVisibility(View.VISIBLE);
            tvCorporateCostCodeTxt.setText(CorporateCostCode);
            tvCorporateEmpIdTxt.setText(CorporateEmpId);
            email.setText(CorporateEmailId);
            tvEmailIdtxt.setText("Corporate Email ID");

        } else {
            isCorporateSelected("0");
            isCorporateSelected = "0";
            layy1.setVisibility(View.VISIBLE);
            layoutPassword.setVisibility(View.VISIBLE);
            view5.setVisibility(View.VISIBLE);
            email.setText(userEmailId);
            view6.setVisibility(View.GONE);

            view7.setVisibility(View.GONE);
            layout5.setVisibility(View.GONE);
            layout6.setVisibility(View.GONE);
        }


        // For a member whose isCorporate is "0", the personal layout stays and the email dialog
        // opens. Otherwise the corporate layout is shown and "1" is stored.
        tvCorporate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isCorporate.equalsIgnoreCase("0")) {

                    layy1.setVisibility(View.VISIBLE);
                    layoutPassword.setVisibility(View.VISIBLE);
                    view5.setVisibility(View.VISIBLE);
                    view6.setVisibility(View.GONE);
                    view7.setVisibility(View.GONE);
                    layout5.setVisibility(View.GONE);
                    layout6.setVisibility(View.GONE);

                    // The switch listener is already attached when this runs, so if the switch was
                    // on, this call runs its unchecked branch and stores "0" before the dialog is
                    // built.
                    switchCorporateOrNot.setChecked(false);

                    // A new dialog is made on every tap, and all the dialog view fields are
                    // rebound to it, so later clicks and server replies work on this instance.
                    emailDialog = new Dialog(Profile.this, R.style.MyDialogTheme);
                    emailDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                    emailDialog.setContentView(R.layout.emailid_registration);

                    btnYes = (TextView) emailDialog.findViewById(R.id.btnYes);
                    tvheader = (TextView) emailDialog.findViewById(R.id.tvheader);
                    etEmail = (EditText) emailDialog.findViewById(R.id.etEmail);
                    tvCross = (TextView) emailDialog.findViewById(R.id.tvCross);
                    tvResend = (TextView) emailDialog.findViewById(R.id.tvResend);
                    tvEmailId = (TextView) emailDialog.findViewById(R.id.tvEmailId);
                    input_layout_email = (LinearLayout) emailDialog.findViewById(R.id.input_layout_email);
                    input_layout_verification = (RelativeLayout) emailDialog.findViewById(R.id.input_layout_verification);
                    input_layout_empid = (LinearLayout) emailDialog.findViewById(R.id.input_layout_empid);
                    input_layout_CostCode = (LinearLayout) emailDialog.findViewById(R.id.input_layout_CostCode);
                    etVerificationCode = (EditText) emailDialog.findViewById(R.id.etVerificationCode);
                    etCostCode = (EditText) emailDialog.findViewById(R.id.etCostCode);
                    etEmpId = (EditText) emailDialog.findViewById(R.id.etEmpId);

                    // The button label doubles as the dialog's step. "Send OTP" asks the server
                    // for a code, and afterUpdateCorporateMemberEmail changes the label to
                    // "Submit" once the server wants the code typed in.
                    btnYes.setText("Send OTP");
                    emailDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    tvCross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            emailDialog.dismiss();
                        }
                    });

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (btnYes.getText().toString().equalsIgnoreCase("Submit")) {

                                // An empty or all-blank code only shows a toast and sends nothing.
                                if (!etVerificationCode.getText().toString().trim().isEmpty()) {

                                    progressDialog = new ProgressDialog(Profile.this);
                                    progressDialog.setTitle(getResources().getString(R.string.app_name));
                                    progressDialog.setMessage("Processing... ");
                                    progressDialog.setCancelable(true);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.show();

                                    // FlagId comes from the earlier reply ("2" or "3"). The
                                    // employee id and cost code are sent as whatever their fields
                                    // hold, even when their rows are hidden.
                                    Map<String, String> requestParams = getUpdateCorporateMemberEmailSubmitJsonRequest(userLoginDetails,
                                            getString(R.string.domainURL), FlagId, etEmail.getText().toString(), etVerificationCode.getText().toString(),etEmpId.getText().toString(), etCostCode.getText().toString());

                                    callUpdateCorporateMemberEmailSubmit(requestParams);

                                } else {
                                    Toast.makeText(getApplicationContext(), "Please Enter Valid OTP",
                                            Toast.LENGTH_LONG).show();
                                }

                            } else {

                                // First step: with a network, a valid address is sent with FlagId
                                // "1". An invalid address gets an inline error instead, and with
                                // no network only a toast is shown.
                                if (Util.isNetworkAvailable(Profile.this)) {
                                    if (etEmail.getText().toString().equalsIgnoreCase(" ") && etEmail.getText().toString().equalsIgnoreCase("")) {
                                        Toast.makeText(Profile.this, "Please Enter Emailid", Toast.LENGTH_SHORT).show();
                                    } else if (Util.isValidEmail(etEmail.getText().toString())) {
                                        try {

                                            progressDialog = new ProgressDialog(Profile.this);
                                            progressDialog.setTitle(getResources().getString(R.string.app_name));
                                            progressDialog.setMessage("Processing... ");
                                            progressDialog.setCancelable(true);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.show();

                                            Map<String, String> requestParams = getUpdateCorporateMemberEmailJsonRequest(userLoginDetails,
                                                    getString(R.string.domainURL), "1", etEmail.getText().toString());

                                            // An exception here is caught and ignored, and the
                                            // progress dialog shown above then stays until a reply
                                            // dismisses it.
                                            callUpdateCorporateMemberEmail(requestParams);

                                        } catch (Exception e) {

                                        }
                                    } else {
                                        // An empty field gets the mandatory message, and any other
                                        // rejected text gets the invalid-address message.
                                        if (etEmail.getText().toString().equalsIgnoreCase("")) {
                                            etEmail.setError("EmailId is Mandatory");
                                        } else {
                                            etEmail.setError("Please Enter Valid EmailId");
                                        }
                                    }
                                } else {
                                    Util.displayToast(Profile.this, "Internet not working");
                                }

                            }
                        }
                    });

                    emailDialog.setCancelable(true);
                    emailDialog.setTitle("Please Confirm Email Id");
                    emailDialog.show();

                    // Resend sends FlagId "4" with the address shown in tvEmailId, which
                    // afterUpdateCorporateMemberEmail filled from the typed email.
                    tvResend.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            Map<String, String> requestParams = getUpdateCorporateMemberResendRequest(userLoginDetails,
                                    getString(R.string.domainURL), "4", tvEmailId.getText().toString(), verificationCode);

                            callUpdateCorporateResend(requestParams);

                        }
                    });

                } else {

                    // For a corporate member, checking the switch also runs its listener, whose
                    // checked branch applies the same corporate layout and stores "1" again.
                    switchCorporateOrNot.setChecked(true);
                    layy1.setVisibility(View.GONE);
                    layoutPassword.setVisibility(View.GONE);
                    view5.setVisibility(View.GONE);
                    email.setText(CorporateEmailId);
                    view6.setVisibility(View.VISIBLE);
                    view7.setVisibility(View.VISIBLE);
                    layout5.setVisibility(View.VISIBLE);
                    layout6.setVisibility(View.VISIBLE);
                    tvCorporateCostCodeTxt.setText(CorporateCostCode);
                    tvCorporateEmpIdTxt.setText(CorporateEmpId);
                    tvEmailIdtxt.setText("Corporate Email ID");

                    isCorporateSelected = "1";
                    isCorporateSelected("1");

                }

            }
        });


        // Always returns to the personal view and stores "0". If the switch was on, unchecking it
        // also runs the listener's unchecked branch, which does the same work.
        tvPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switchCorporateOrNot.setChecked(false);
                email.setText(userEmailId);
                layy1.setVisibility(View.VISIBLE);
                layoutPassword.setVisibility(View.VISIBLE);
                view5.setVisibility(View.VISIBLE);
                view6.setVisibility(View.GONE);
                view7.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                layout6.setVisibility(View.GONE);


                isCorporateSelected("0");
                isCorporateSelected = "0";

            }
        });

        // Follows the two labels. Turning the switch on opens the email dialog for a non-corporate
        // member or shows the corporate view. Turning it off shows the personal view and stores
        // "0".
        switchCorporateOrNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    if (isCorporate.equalsIgnoreCase("0")) {


                        layy1.setVisibility(View.VISIBLE);
                        layoutPassword.setVisibility(View.VISIBLE);
                        view5.setVisibility(View.VISIBLE);
                        view6.setVisibility(View.GONE);
                        view7.setVisibility(View.GONE);
                        layout5.setVisibility(View.GONE);
                        layout6.setVisibility(View.GONE);

                        // Unchecking from inside the checked callback re-enters this listener with
                        // false, which lays out the personal view and stores "0" before the dialog
                        // below is built.
                        switchCorporateOrNot.setChecked(false);

                        emailDialog = new Dialog(Profile.this, R.style.MyDialogTheme);
                        emailDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                        emailDialog.setContentView(R.layout.emailid_registration);

                        btnYes = (TextView) emailDialog.findViewById(R.id.btnYes);
                        tvheader = (TextView) emailDialog.findViewById(R.id.tvheader);
                        etEmail = (EditText) emailDialog.findViewById(R.id.etEmail);
                        tvCross = (TextView) emailDialog.findViewById(R.id.tvCross);
                        tvResend = (TextView) emailDialog.findViewById(R.id.tvResend);
                        tvEmailId = (TextView) emailDialog.findViewById(R.id.tvEmailId);
                        input_layout_email = (LinearLayout) emailDialog.findViewById(R.id.input_layout_email);
                        input_layout_verification = (RelativeLayout) emailDialog.findViewById(R.id.input_layout_verification);
                        input_layout_empid = (LinearLayout) emailDialog.findViewById(R.id.input_layout_empid);
                        input_layout_CostCode = (LinearLayout) emailDialog.findViewById(R.id.input_layout_CostCode);
                        etVerificationCode = (EditText) emailDialog.findViewById(R.id.etVerificationCode);
                        etCostCode = (EditText) emailDialog.findViewById(R.id.etCostCode);
                        etEmpId = (EditText) emailDialog.findViewById(R.id.etEmpId);

                        btnYes.setText("Send OTP");
                        emailDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        tvCross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                emailDialog.dismiss();
                            }
                        });

                        btnYes.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                if (btnYes.getText().toString().equalsIgnoreCase("Submit")) {

                                    if (!etVerificationCode.getText().toString().trim().isEmpty()) {

                                        progressDialog = new ProgressDialog(Profile.this);
                                        progressDialog.setTitle(getResources().getString(R.string.app_name));
                                        progressDialog.setMessage("Processing... ");
                                        progressDialog.setCancelable(true);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.show();

                                        Map<String, String> requestParams = getUpdateCorporateMemberEmailSubmitJsonRequest(userLoginDetails,
                                                getString(R.string.domainURL), FlagId, etEmail.getText().toString(), etVerificationCode.getText().toString(),etEmpId.getText().toString(), etCostCode.getText().toString());

                                        callUpdateCorporateMemberEmailSubmit(requestParams);

                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please Enter Valid OTP",
                                                Toast.LENGTH_LONG).show();
                                    }

                                } else {

                                    if (Util.isNetworkAvailable(Profile.this)) {
                                        if (etEmail.getText().toString().equalsIgnoreCase(" ") && etEmail.getText().toString().equalsIgnoreCase("")) {
                                            Toast.makeText(Profile.this, "Please Enter Emailid", Toast.LENGTH_SHORT).show();
                                        } else if (Util.isValidEmail(etEmail.getText().toString())) {
                                            try {

                                                progressDialog = new ProgressDialog(Profile.this);
                                                progressDialog.setTitle(getResources().getString(R.string.app_name));
                                                progressDialog.setMessage("Processing... ");
                                                progressDialog.setCancelable(true);
                                                progressDialog.setIndeterminate(true);
                                                progressDialog.show();

                                                Map<String, String> requestParams = getUpdateCorporateMemberEmailJsonRequest(userLoginDetails,
                                                        getString(R.string.domainURL), "1", etEmail.getText().toString());

                                                callUpdateCorporateMemberEmail(requestParams);

                                            } catch (Exception e) {

                                            }
                                        } else {
                                            if (etEmail.getText().toString().equalsIgnoreCase("")) {
                                                etEmail.setError("EmailId is Mandatory");
                                            } else {
                                                etEmail.setError("Please Enter Valid EmailId");
                                            }
                                        }
                                    } else {
                                        Util.displayToast(Profile.this, "Internet not working");
                                    }

                                }
                            }
                        });

                        emailDialog.setCancelable(true);
                        emailDialog.setTitle("Please Confirm Email Id");
                        emailDialog.show();

                        tvResend.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                Map<String, String> requestParams = getUpdateCorporateMemberResendRequest(userLoginDetails,
                                        getString(R.string.domainURL), "4", tvEmailId.getText().toString(), verificationCode);

                                callUpdateCorporateResend(requestParams);

                            }
                        });

                    } else {

                        layy1.setVisibility(View.GONE);
                        layoutPassword.setVisibility(View.GONE);
                        view5.setVisibility(View.GONE);
                        email.setText(CorporateEmailId);
                        view6.setVisibility(View.VISIBLE);
                        view7.setVisibility(View.VISIBLE);
                        layout5.setVisibility(View.VISIBLE);
                        layout6.setVisibility(View.VISIBLE);
                        tvCorporateCostCodeTxt.setText(CorporateCostCode);
                        tvCorporateEmpIdTxt.setText(CorporateEmpId);
                        tvEmailIdtxt.setText("Corporate Email ID");
                        isCorporateSelected = "1";
                        isCorporateSelected("1");

                    }

                } else {
                    email.setText(userEmailId);
                    layy1.setVisibility(View.VISIBLE);
                    layoutPassword.setVisibility(View.VISIBLE);
                    view5.setVisibility(View.VISIBLE);
                    view6.setVisibility(View.GONE);
                    view7.setVisibility(View.GONE);
                    layout5.setVisibility(View.GONE);
                    layout6.setVisibility(View.GONE);


                    isCorporateSelected("0");
                    isCorporateSelected = "0";

                }
            }
        });

        // Logout asks for confirmation, then clears the whole logSuccessFullPref file, opens
        // LoginRegistration and finishes this screen. Other preference files, such as
        // isCorporateSelected and Wallet, are left as they are.
        btnLogout = (Button) findViewById(R.id.logout);

        btnLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(Profile.this, R.style.MyDialogTheme);
                builder1.setMessage("Are your sure want to logout?");
                builder1.setCancelable(true);

                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        myPrefs = mContext.getSharedPreferences("logSuccessFullPref",
                                MODE_PRIVATE);
                        editor = myPrefs.edit();

                        editor.clear();
                        editor.commit();
                        Intent loginIntent = new Intent(Profile.this,
                                LoginRegistration.class);
                        startActivity(loginIntent);
                        overridePendingTransition(-5, -5);
                        finish();
                        dialog.cancel();
                    }
                });
                builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });


        // The balance arrives later in VolleyResponse under the "getWallet" tag. Until then,
        // tvBalance keeps its previous text.
        getWalletAmount();

        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog has its own local views, separate from the email dialog fields, so
                // it does not disturb an open corporate flow.
                final Dialog myDialog = new Dialog(Profile.this, R.style.MyDialogTheme);
                myDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.repaydialog);
                TextView btnYes = (TextView) myDialog.findViewById(R.id.btnYes);
                final EditText tvPayAmount = (EditText) myDialog.findViewById(R.id.tvPayAmount);
                TextView tvheader = (TextView) myDialog.findViewById(R.id.tvheader);
                TextView tvCurrentAmount = (TextView) myDialog.findViewById(R.id.tvCurrentAmount);
                TextView tvCurrentAmounttxt = (TextView) myDialog.findViewById(R.id.tvCurrentAmounttxt);

                tvheader.setVisibility(View.VISIBLE);
                tvCurrentAmount.setVisibility(View.VISIBLE);
                // The current balance is copied from the text shown on the profile, not fetched
                // again.
                tvCurrentAmount.setText(tvBalance.getText().toString());
                tvCurrentAmounttxt.setText("Current Balance ");
                btnYes.setText("Recharge");
                myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if (Util.isNetworkAvailable(Profile.this)) {
                            // Only an empty or single-space amount is rejected here. Any other
                            // text, such as "100" or "abc", is sent exactly as typed in the Amount
                            // field.
                            if (tvPayAmount.getText().toString().equalsIgnoreCase(" ") || tvPayAmount.getText().toString().equalsIgnoreCase("")) {
                                Toast.makeText(Profile.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                            } else {

                                try {
                                    Map<String, String> requestParams = getWalletRechargeRequest(getString(R.string.domainURL), tvPayAmount.getText().toString(), memberid);

                                    callRechargeWallet(requestParams);
                                } catch (Exception e) {

                                }
                            }

                        } else {
                            Util.displayToast(Profile.this, "Internet not working");
                        }

                        // The dialog closes after every tap, including a rejected amount or a
                        // missing network.
                        myDialog.dismiss();
                    }
                });

                myDialog.setCancelable(true);
                myDialog.setTitle("Please Confirm Email Id");
                myDialog.show();
            }
        });

        // Runs after the switch branch above and overrides its layy1 setting. With isWallet
        // missing or not "1", the wallet row is hidden even in the personal view; with "1", it is
        // shown even in the corporate view.
        SharedPreferences walletPrefs = getApplicationContext().getSharedPreferences("Wallet", MODE_PRIVATE);

        String isWallet = walletPrefs.getString("isWallet", null);

        if (isWallet == null)
            isWallet = "0";

        if (isWallet.equalsIgnoreCase("1")) {

            layy1.setVisibility(View.VISIBLE);

        } else {

            layy1.setVisibility(View.GONE);

        }

    }

    /**
     * Stores the chosen view under the key "Corporate" in the isCorporateSelected file that
     * onCreate reads. commit writes synchronously before returning.
     */
    public void isCorporateSelected(String iscorporateselected) {

        SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("isCorporateSelected", MODE_PRIVATE);

        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString("Corporate", iscorporateselected);
        mEditor.commit();
    }


    /**
     * While DemoPortalXmlFragment.isPesaPallCalled is 1, Back asks before leaving; otherwise it
     * just finishes the screen. callExitDialog resets the flag to 0.
     */
    public void onBackPressed() {

        if (DemoPortalXmlFragment.isPesaPallCalled == 1) {

            callExitDialog();

        } else {
            finish();
        }
    }

    /**
     * Confirming exit sets the payment mode to "pesapal", opens the status screen with
     * paymentSuccess "0", pops the fragment back stack and resets the shared flag to 0.
     */
    public void callExitDialog() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder1.setMessage("Are your sure want to Exit?");
        builder1.setCancelable(true);

        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                paymentMode = "pesapal";
                callNextScreen();

                getSupportFragmentManager().popBackStack();

                DemoPortalXmlFragment.isPesaPallCalled = 0;
            }
        });
        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    private void callNextScreen() {

        // Hands the current payment fields to WalletStatusActivity as an unsuccessful result.
        // industryTypeId and website are sent empty, and finish removes this screen, so Back does
        // not return here.
        Intent intent = new Intent(Profile.this, WalletStatusActivity.class);
        intent.putExtra("memberId", memberid);
        intent.putExtra("orderId", orderId);
        intent.putExtra("mId", mId);
        intent.putExtra("mKey", mKek);
        intent.putExtra("custId", cust_id);
        intent.putExtra("chenalId", chenal_id);
        intent.putExtra("industryTypeId", "");
        intent.putExtra("website","");
        intent.putExtra("from", "1");
        intent.putExtra("paymentmode", paymentMode);
        intent.putExtra("paymentSuccess", "0");
        // Adding "" turns a txnAmount that was never set into the text "null".
        intent.putExtra("txnAmount", txnAmount + "");
        intent.putExtra("userMobileNo", userMobileNo);
        intent.putExtra("userEmailId", userEmailId);

        startActivity(intent);
        overridePendingTransition(-10, -10);
        finish();

    }


    /**
     * Posts to the WalletRecharge endpoint, and the reply comes back under the "walletRecharge"
     * tag.
     */
    private void callRechargeWallet(Map<String, String> requestParams) {
        String requestUrl = getString(R.string.REQUESTEDURLAPI) + "WalletRecharge";
        CallApiVoleye.callApi(Profile.this, requestParams, requestUrl, "walletRecharge");
    }


    /**
     * Switches the resource locale and starts a new Profile so its views are built in that
     * language. This instance is not finished, so it stays beneath the new one.
     */
    public void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(Profile.this, Profile.class);
        startActivity(refresh);
    }

    /**
     * Sends DomainName and MemberId to GetProfile. memberid must already be set, so this runs only
     * after onCreate has read the user record.
     */
    private void getWalletAmount() {

        String requestUrl = getString(R.string.REQUESTEDURLAPI) + "GetProfile";

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("DomainName", getString(R.string.domainURL));
        jsonParams.put("MemberId", memberid);
        CallApiVoleye.callApi(Profile.this, jsonParams, requestUrl, "getWallet");

    }

    /**
     * Dispatch point for every CallApiVoleye request made here. The tag given at the call site
     * picks the branch, and an unknown tag does nothing. A null reply shows a toast and leaves any
     * progress dialog showing.
     */
    public void VolleyResponse(JSONObject resp, String calledFrom) {

        if (resp != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (calledFrom.equalsIgnoreCase("walletRecharge")) {

                try {
                    // "Cargo" holds a JSON array as text, and only its first element is read. An
                    // empty array or a missing key throws, and the catch at the end of this branch
                    // handles it.
                    JSONArray jsonArray = new JSONArray(resp.getString("Cargo"));
                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {

                        // These values become the order fields that CheckSum and the Pesapal
                        // getters read later.
                        String PaymentGateway = jsonArray.getJSONObject(0).getString("PaymentGateway");
                        mId = jsonArray.getJSONObject(0).getString("MerchantID");
                        mKek = jsonArray.getJSONObject(0).getString("MerchantKey");
                        orderId = jsonArray.getJSONObject(0).getString("OrderId");
                        reTail = jsonArray.getJSONObject(0).getString("IndustryType");
                        txnAmount = jsonArray.getJSONObject(0).getString("PayAmount");
                        AppsWebSite = jsonArray.getJSONObject(0).getString("AppsWebSite");


                        if (Util.isNetworkAvailable(Profile.this)) {

                            // The gateway name picks the flow. "Paytm" computes a checksum off the
                            // main thread before starting the SDK, and "Pesapal" shows the in-app
                            // fragment. Any other name, or no network, does nothing further.
                            if (PaymentGateway.equalsIgnoreCase("Paytm")) {
                                new CheckSum().execute();
                            } else if (PaymentGateway.equalsIgnoreCase("Pesapal")) {

                                pesapal();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (calledFrom.equalsIgnoreCase("getWallet")) {

                try {
                    JSONArray jsonArray = new JSONArray(resp.getString("Cargo"));
                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {
                        String IsWallet = jsonArray.getJSONObject(0).getString("IsWallet");

                        // The balance is updated only when the reply marks the wallet as enabled,
                        // and otherwise the old text stays.
                        if (IsWallet.equalsIgnoreCase("1")) {
                            totalBalance = jsonArray.getJSONObject(0).getString("WalletAmount");
                            tvBalance.setText(totalBalance);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (calledFrom.equalsIgnoreCase("UpdateCorporateMemberEmail")) {
                // The three corporate email replies come from one endpoint and are told apart only
                // by these tags.
                afterUpdateCorporateMemberEmail(resp);
            } else if (calledFrom.equalsIgnoreCase("UpdateCorporateMemberEmailSubmit")) {
                afterUpdateCorporateMemberEmailSubmit(resp);
            } else if (calledFrom.equalsIgnoreCase("UpdateCorporateResend")) {
                afterResend(resp);
            }

        } else {
            Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
        }
    }
    /**
     * Handles the code submission. Status "1" saves the corporate details and opens the dashboard,
     * and "2" keeps the dialog open for another try. Any other status closes the dialog and opens
     * the dashboard without saving.
     */
    private void afterUpdateCorporateMemberEmailSubmit(JSONObject resp) {
        try{

            if (resp != null) {
                try {
                    JSONArray jsonArray = new JSONArray(resp.getString("Cargo"));
                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {
                        String Message = jsonArray.getJSONObject(0).getString("Message");

                        if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {

                            UserLocalDAO userDeatilsDb = new UserLocalDAO(this);

                            // Writes the corporate fields from the reply to the local user record,
                            // together with the stored mobile number.
                            userDeatilsDb.UpdateUserTable(jsonArray.getJSONObject(0).getString("IsCorporate"),
                                    jsonArray.getJSONObject(0).getString("CorporateGuestId"), jsonArray.getJSONObject(0).getString("CorporateCompanyId"),
                                    jsonArray.getJSONObject(0).getString("CorporateEmailId"), jsonArray.getJSONObject(0).getString("CorporateEmpId"),
                                    jsonArray.getJSONObject(0).getString("CorporateCostCode"),loginDetail.getUserMobile());

                            // Checking the switch runs its listener at once, using the isCorporate
                            // value this activity still holds from onCreate.
                            switchCorporateOrNot.setChecked(true);

                            SharedPreferences mPrefs = getSharedPreferences(
                                    "Corporate", Context.MODE_PRIVATE);

                            SharedPreferences.Editor mEditor = mPrefs.edit();
                            // Both flags go into a separate "Corporate" preferences file, apart
                            // from the isCorporateSelected choice stored just after.
                            mEditor.putString("IsIBEServiceApps", "1");
                            mEditor.putString("IsCorporateApps", "1");

                            mEditor.commit();
                            isCorporateSelected("1");

                            emailDialog.dismiss();

                            Toast.makeText(getApplicationContext(), Message,
                                    Toast.LENGTH_LONG).show();
                            Intent dashboardIntent = new Intent(Profile.this,
                                    UserDashboard.class);
                            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // CLEAR_TASK together with NEW_TASK removes the existing activities,
                            // so the dashboard starts a fresh task and Back cannot return to this
                            // screen.
                            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(dashboardIntent);
                            overridePendingTransition(-10,
                                    -10);

                        } else if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("2")) {
                            // The server did not accept the typed code: the dialog stays for another try
                            Toast.makeText(getApplicationContext(), Message,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            emailDialog.dismiss();
                            Toast.makeText(getApplicationContext(), Message,
                                    Toast.LENGTH_LONG).show();
                            Intent dashboardIntent = new Intent(Profile.this,
                                    UserDashboard.class);
                            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(dashboardIntent);
                            overridePendingTransition(-10,
                                    -10);


                        }

                    }
                } catch (JSONException e) {

                }

            } else {
                Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server message for the resend whatever the status. A reply that is not valid JSON
     * is ignored without a message.
     */
    private void afterResend(JSONObject resp) {
        try{

            if (resp != null) {
                try {
                    JSONArray jsonArray = new JSONArray(resp.getString("Cargo"));
                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {
                        String Message = jsonArray.getJSONObject(0).getString("Message");

                        if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {

                            Toast.makeText(getApplicationContext(), Message,
                                    Toast.LENGTH_LONG).show();
                        } else {

                            Toast.makeText(getApplicationContext(), Message,
                                    Toast.LENGTH_LONG).show();

                        }

                    }
                } catch (JSONException e) {

                }

            } else {
                Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves the email dialog to its code step. Status "2" also shows the employee id and cost code
     * rows and sets FlagId "3". Status "1" asks for the code only and sets FlagId "2". Status "0"
     * shows the server message and keeps the email step, and any other status changes nothing.
     */
    private void afterUpdateCorporateMemberEmail(JSONObject resp) {
        try{

            if (resp != null) {
                try {
                    JSONArray jsonArray = new JSONArray(resp.getString("Cargo"));
                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {

                        // Status 2 also asks for employee id and cost code
                        if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("2")) {

                            // Relies on the dialog fields bound when the dialog was built. If no
                            // dialog has been opened they are null, and the outer catch prints the
                            // resulting exception.
                            btnYes.setText("Submit");
                            tvheader.setVisibility(View.VISIBLE);

                            tvheader.setText(getString(R.string.email_id_mandatory_text));

                            input_layout_email.setVisibility(View.GONE);
                            tvEmailId.setVisibility(View.VISIBLE);
                            // The typed address is copied to the read-only label, which the resend
                            // handler later sends as EmailId.
                            tvEmailId.setText(etEmail.getText().toString());
                            etEmail.setVisibility(View.GONE);

                            input_layout_verification.setVisibility(View.VISIBLE);
                            input_layout_empid.setVisibility(View.VISIBLE);
                            input_layout_CostCode.setVisibility(View.VISIBLE);
                            FlagId = "3";

                        } else if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {

                            btnYes.setText("Submit");
                            tvheader.setVisibility(View.VISIBLE);

                            tvheader.setText(getString(R.string.email_id_mandatory_text));

                            input_layout_email.setVisibility(View.GONE);
                            tvEmailId.setVisibility(View.VISIBLE);
                            tvEmailId.setText(etEmail.getText().toString());
                            etEmail.setVisibility(View.GONE);

                            input_layout_verification.setVisibility(View.VISIBLE);
                            input_layout_empid.setVisibility(View.GONE);
                            input_layout_CostCode.setVisibility(View.GONE);
                            FlagId = "2";

                        } else if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("0")) {

                            String Message = jsonArray.getJSONObject(0).getString("Message");
                            Toast.makeText(getApplicationContext(), Message,
                                    Toast.LENGTH_LONG).show();

                        }

                    }
                } catch (JSONException e) {

                }

            } else {
                Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the GetProfile body as JSON text, for example {"DomainName":"d","MemberId":"m"}. It
     * returns null if JSONObject.put throws.
     */
    public static String createWalletBalanceJson(String DomainName, String memberid) {

        JSONObject json = new JSONObject();
        try {
            json.put("DomainName", DomainName);
            json.put("MemberId", memberid);


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();

    }

    /**
     * Uses the same keys as the GetProfile body plus Amount, and the amount goes through as the
     * typed string.
     */
    public Map<String, String> getWalletRechargeRequest(String DomainName, String Amount, String MemberId) {

        Map<String, String> json = new HashMap<String, String>();
        json.put("DomainName", DomainName);
        json.put("Amount", Amount);
        json.put("MemberId", MemberId);


        return json;

    }

    /**
     * Fetches the profile through NewServiceInvoker instead of CallApiVoleye. execute must be
     * given the domain name and then the member id, and the reply is handled like the "getWallet"
     * branch of VolleyResponse.
     */
    private class GetProfileAsyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            try {
                progressDialog = new ProgressDialog(Profile.this);
                progressDialog.setTitle(getResources().getString(R.string.app_name));
                progressDialog.setMessage("Processing... ");
                // Not cancelable, unlike the dialogs shown for the Volley requests, so it stays up
                // until onPostExecute.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            String connectionRespose = null;
            String requestUrl = getString(R.string.REQUESTEDURLAPI) + "GetProfile";

            NewServiceInvoker serviceInvoker = new NewServiceInvoker();

            try {
                // Runs off the main thread. With fewer than two parameters, the index error is
                // caught and null is returned, which leads to the slow-connection toast.
                connectionRespose = serviceInvoker.performPostCall(requestUrl, createWalletBalanceJson(params[0].toString(), params[1].toString()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return connectionRespose;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }

            if (result != null) {
                try {
                    // A blank reply is dropped without any message.
                    if (result.trim().equalsIgnoreCase("")) {

                    } else {

                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
                        if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {
                            String IsWallet = jsonArray.getJSONObject(0).getString("IsWallet");

                            if (IsWallet.equalsIgnoreCase("1")) {
                                totalBalance = jsonArray.getJSONObject(0).getString("WalletAmount");
                                tvBalance.setText(totalBalance);
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
            }

        }
    }

    /**
     * Small synchronous HTTP helper used by CheckSum. It blocks, so it must be called off the main
     * thread, where Android forbids network access.
     */
    public class JSONParser {

        // constructor
        private Context context;
        /**
         * The context is used only for the failure toast.
         */
        public JSONParser(Context applicationContext) {
            this.context = applicationContext;
        }
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        HttpURLConnection urlConnection = null;




        // Sends params as a form-encoded POST body when method is "POST" and parses the reply as JSON
        public JSONObject makeHttpRequest(String url, String method,
                                          String params) {

            try {
                URL requestUrl = new URL(url);

                urlConnection = (HttpURLConnection) requestUrl.openConnection();
                // A body is written only for POST; any other method leaves the connection on its
                // default GET.
                if(method == "POST"){
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // Fixed-length streaming needs the body size before writing. getBytes and this
                    // PrintWriter both use the platform default charset, so the count matches the
                    // bytes written.
                    urlConnection.setFixedLengthStreamingMode(params.getBytes().length);

                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(params);
                    out.close();
                }
                InputStream in = urlConnection.getInputStream();
                // Chunks of at most 10000 bytes are turned into text one at a time and appended.
                int SIZE = 10000;
                byte[] buffer = new byte[SIZE];

                StringBuilder builder = new StringBuilder();
                for (; ; ) { // read the response until the end of the stream
                    int read = in.read(buffer);
                    if (read < 0) {
                        break;
                    }
                    builder.append(new String(buffer, 0, read));
                }
                String retSrc = builder.toString();
                // The reply must be a single JSON object; otherwise the exception path shows a
                // toast and returns null.
                jObj = new JSONObject(retSrc);


            } catch (Exception e) {
                e.printStackTrace();


                // The toast is posted to the main looper because this method runs on a background
                // thread that has none.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Connectivity issue. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
                // The finally block still disconnects before null is returned.
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // return JSON String
            return jObj;

        }
    }


    /**
     * Paytm flow. The background step posts the order fields to the server's GenerateChecksum page
     * and keeps the returned CHECKSUMHASH. The main-thread step then sends the same fields plus
     * that hash to the Paytm SDK.
     */
    private class CheckSum extends AsyncTask<String, Void, String> {
        String CHECKSUMHASH;

        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            String url = "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/GenerateChecksum.aspx";
            website = getString(R.string.domainURL);
            JSONParser jsonParser = new JSONParser(Profile.this);
            // Form data built by plain concatenation, for example "ORDER_ID=A1&MID=M&...". The
            // same values go into the map built in onPostExecute.
            String param =
                    "ORDER_ID=" + orderId


                            + "&MID=" + mId
                            + "&CUST_ID=" + cust_id
                            + "&CHANNEL_ID=" + chenal_id

                            + "&INDUSTRY_TYPE_ID=" + reTail
                            + "&WEBSITE=" + AppsWebSite
                            + "&TXN_AMOUNT=" + txnAmount

                            + "&MOBILE_NO=" + userMobileNo
                            + "&EMAIL=" + userEmailId
                            + "&CALLBACK_URL="+"https://"+ getString(R.string.domainURL)+"/PaymentGateWay/PaytmApps/VerifyChecksum.aspx";

            JSONObject jsonObject = jsonParser.makeHttpRequest(
                    url, "POST", param);
            if (jsonObject != null) {
                Log.e("CheckSum result >>", jsonObject.toString());
                Log.d("CheckSum result >>", jsonObject.toString());

                try {
                    // A missing key gives an empty hash. If the request failed, the field stays
                    // null and null is put into the order map.
                    CHECKSUMHASH = jsonObject.has("CHECKSUMHASH")?jsonObject.getString("CHECKSUMHASH"):"";
                    Log.e("CheckSum result >>", CHECKSUMHASH);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The return value is unused, because onPostExecute reads the fields set here instead.
            return null;
        }

        protected void onPostExecute(String result) {
            PaytmPGService Service;

            // These four site names, compared ignoring case, select the Paytm staging service, and
            // every other name uses production.
            if (AppsWebSite.equalsIgnoreCase("WEB_STAGING") || AppsWebSite.equalsIgnoreCase("APPSTAGING")
                    || AppsWebSite.equalsIgnoreCase("WEBSTAGING") || AppsWebSite.equalsIgnoreCase("APP_STAGING")) {
                Service = PaytmPGService.getStagingService();

            }
            else{
                Service = PaytmPGService.getProductionService();
            }

            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("ORDER_ID", orderId);
            paramMap.put("MID", mId);
            paramMap.put("CUST_ID", cust_id);
            paramMap.put("CHANNEL_ID", chenal_id);
            paramMap.put("INDUSTRY_TYPE_ID", reTail);
            paramMap.put("WEBSITE", AppsWebSite);
            paramMap.put("TXN_AMOUNT", txnAmount+"");
            paramMap.put("MOBILE_NO", userMobileNo);
            paramMap.put("EMAIL", userEmailId);
            paramMap.put("CALLBACK_URL", "https://"+getString(R.string.domainURL)+"/PaymentGateWay/PaytmApps/VerifyChecksum.aspx");
            paramMap.put("CHECKSUMHASH", CHECKSUMHASH);

            PaytmOrder Order = new PaytmOrder(paramMap);

            // The order must be set with initialize before startPaymentTransaction opens the
            // payment page.
            Service.initialize(Order, null);
            Service.startPaymentTransaction(Profile.this, true, true,
                    new PaytmPaymentTransactionCallback() {
                        @Override
                        public void someUIErrorOccurred(String inErrorMessage) {
                        }

                        @Override
                        public void onTransactionResponse(Bundle inResponse) {
                            Log.d("LOG", "Payment Transaction : " + inResponse);
                            String response = inResponse.getString("STATUS");
                            // Only "TXN_SUCCESS" sends paymentSuccess "1". Every other status is
                            // shown as a toast and passed on through callNextScreen with "0".
                            if(response.equalsIgnoreCase("TXN_SUCCESS")){

                                Intent intent = new Intent(Profile.this, WalletStatusActivity.class);
                                intent.putExtra("memberId", memberid);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("mId", mId);
                                intent.putExtra("mKey", mKek);
                                intent.putExtra("custId", cust_id);
                                intent.putExtra("chenalId", chenal_id);
                                intent.putExtra("industryTypeId", "");
                                intent.putExtra("website","");
                                intent.putExtra("from", "1");
                                intent.putExtra("paymentmode", paymentMode);
                                intent.putExtra("paymentSuccess", "1");
                                intent.putExtra("txnAmount", txnAmount + "");
                                intent.putExtra("userMobileNo", userMobileNo);
                                intent.putExtra("userEmailId", userEmailId);

                                startActivity(intent);
                                overridePendingTransition(-10, -10);
                                finish();

                            } else{
                                paymentMode = "paytm";
                                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                                callNextScreen();
                            }
                        }

                        @Override
                        public void networkNotAvailable() {
                        }

                        @Override
                        public void clientAuthenticationFailed(String inErrorMessage) {
                        }

                        @Override
                        public void onErrorLoadingWebPage(int iniErrorCode,
                                                          String inErrorMessage, String inFailingUrl) {

                        }

                        // Leaving the payment page with Back or cancelling the transaction both go
                        // to the status screen as an unsuccessful "paytm" payment.
                        @Override
                        public void onBackPressedCancelTransaction() {
                            paymentMode = "paytm";
                            callNextScreen();
                        }

                        @Override
                        public void onTransactionCancel(String inErrorMessage,
                                                        Bundle inResponse) {
                            Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                            paymentMode = "paytm";
                            callNextScreen();

                        }

                    });
        }
    }

    public String getMemberid() {
        return memberid;
    }

    /**
     * Like the getters around it, returns the current order field as a string, and adding "" makes
     * a null field come back as "null".
     */
    public String getAmount() {
        return txnAmount+"";
    }

    public String getOrderId() {
        return orderId+"";
    }

    /**
     * getCustomerKey returns mId and getCustomerSecrate returns mKek, both taken from the
     * walletRecharge reply.
     */
    public String getCustomerKey() {
        return mId+"";
    }

    public String getCustomerSecrate() {
        return mKek+"";
    }

    public String getCallBackUrl() {
        // Callback address on the configured domain, ending with "?".
        return "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PesapalResponseHandler.aspx?";
    }

    // "0" for staging sites, "1" otherwise
    public String getIsLive() {
        String isLive = "1";
        // Uses the same four staging names as CheckSum.onPostExecute, so both flows agree on
        // staging. A recharge reply must have set AppsWebSite first, or equalsIgnoreCase throws on
        // null.
        if (AppsWebSite.equalsIgnoreCase("WEB_STAGING") || AppsWebSite.equalsIgnoreCase("APPSTAGING")
                || AppsWebSite.equalsIgnoreCase("WEBSTAGING") || AppsWebSite.equalsIgnoreCase("APP_STAGING")) {

            isLive = "0";
        }
        return isLive+"";
    }

    /**
     * Hides the profile sections and puts DemoPortalXmlFragment into frameLayout. The sections are
     * not shown again on this instance, since the exit path finishes it.
     */
    private void pesapal() {

        lay1.setVisibility(View.GONE);
        layy1.setVisibility(View.GONE);
        lytLogout.setVisibility(View.GONE);

        Fragment mFragment = new DemoPortalXmlFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frameLayout, mFragment).commit();

    }


    /**
     * The submit, first-step and resend calls all post to UpdateCorporateMemberEmail. FlagId in
     * the body and the tag here tell them apart.
     */
    private void callUpdateCorporateMemberEmailSubmit(Map<String, String> requestParams) {
        String requestUrl = getString(R.string.REQUESTEDURLAPI) + "UpdateCorporateMemberEmail";
        CallApiVoleye.callApi(Profile.this, requestParams, requestUrl, "UpdateCorporateMemberEmailSubmit");
    }

    /**
     * Body for the code submission: member id, domain, FlagId, email, code, employee id and cost
     * code, all as strings.
     */
    public Map<String, String> getUpdateCorporateMemberEmailSubmitJsonRequest(String IbeMemberId, String DomainName, String FlagId, String emailId, String verificationCode,String empId, String costCode) {

        Map<String, String> json = new HashMap<String, String>();

        json.put("MemberId", IbeMemberId);
        json.put("DomainName", DomainName);
        json.put("FlagId", FlagId);
        json.put("EmailId", emailId);
        json.put("VerificationCode", verificationCode);
        json.put("EmpId", empId);
        json.put("CostCode", costCode);


        return json;
    }


    /**
     * Body for the first step, for which the callers pass FlagId "1".
     */
    public Map<String, String> getUpdateCorporateMemberEmailJsonRequest(String IbeMemberId, String DomainName, String FlagId, String emailId) {

        Map<String, String> json = new HashMap<String, String>();

        json.put("MemberId", IbeMemberId);
        json.put("DomainName", DomainName);
        json.put("FlagId", FlagId);
        json.put("EmailId", emailId);

        return json;
    }

    /**
     * The reply comes back under the "UpdateCorporateMemberEmail" tag and moves the dialog to its
     * code step.
     */
    private void callUpdateCorporateMemberEmail(Map<String, String> requestParams) {
        String requestUrl = getString(R.string.REQUESTEDURLAPI) + "UpdateCorporateMemberEmail";
        CallApiVoleye.callApi(Profile.this, requestParams, requestUrl, "UpdateCorporateMemberEmail");
    }


    /**
     * Body for a resend, for which the callers pass FlagId "4" and no employee id or cost code.
     */
    public Map<String, String> getUpdateCorporateMemberResendRequest(String IbeMemberId, String DomainName, String FlagId, String emailId, String verificationCode) {

        Map<String, String> json = new HashMap<String, String>();

        json.put("MemberId", IbeMemberId);
        json.put("DomainName", DomainName);
        json.put("FlagId", FlagId);
        json.put("EmailId", emailId);
        json.put("VerificationCode", verificationCode);

        return json;
    }

    /**
     * The reply comes back under the "UpdateCorporateResend" tag and only shows the server
     * message.
     */
    private void callUpdateCorporateResend(Map<String, String> requestParams) {
        String requestUrl = getString(R.string.REQUESTEDURLAPI) + "UpdateCorporateMemberEmail";
        CallApiVoleye.callApi(Profile.this, requestParams, requestUrl, "UpdateCorporateResend");
    }

}
