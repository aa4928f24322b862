/*
 * Shows the payment outcome for one booking and lets the guest retry the payment, go to the
 * dashboard or cancel the booking. onCreate copies the booking and order values from the launching
 * intent and starts GetAppsGuestBookingDetailsAsyTask, whose reply fills the screen, records the
 * payment gateway and enables the action button. A retry posts to the re-payment endpoint through
 * ResendBookingForPayment, takes the new order id and amount from its reply, then either fetches a
 * checksum and runs the Paytm SDK through CheckSum or swaps in the Pesapal fragment. Each Paytm
 * callback except onErrorLoadingWebPage relaunches this same activity with the full extras set and
 * paymentSuccess "1" or "0", then finishes the current one, so the screen redraws in the matching
 * state.
 */
package com.daltavel.transpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several booking fields are static and so shared by every instance, and the static
 * isPesaPallCalled flag on DemoPortalXmlFragment decides whether back asks before leaving; the
 * public getters further down expose the current order and booking values to anything holding this
 * activity.
 */
public class ResendPayment extends AppCompatActivity {

    /**
     * Created and shown only by GuestCancelBookingAsyTask; both that task and the details task
     * dismiss it and set it back to null when they finish, so either can run first without
     * dismissing twice.
     */
    private ProgressDialog progressDialog;
    private ActionBar mActionBar;
    /**
     * Kept hidden from onCreate until the details reply arrives with Status "1", so the screen
     * does not show empty booking data while the request is in flight.
     */
    RelativeLayout rel;

    /**
     * These booking fields are static, so one copy is shared by every instance of the activity and
     * outlives it. onCreate overwrites pnr and the driver and vehicle fields from the intent
     * extras, and the details task overwrites them again, together with the pickup, drop and time
     * fields, from the server reply.
     */
    private static String pnr = "";
    private static String driverName = "";
    private static String driverMobileNo = "";
    private static String vehicleName = "";
    private static String vehicleNo = "";
    private static String driverImage = "";
    private static String PickupAdd = "";
    private static String pickUpTimeSingleBooking = "";
    private static String DropAdd = "";
    /**
     * Filled from the details reply; the success layout shows ShowAmountSuccess as the main amount
     * and the failure layout shows ShowAmountFailure.
     */
    double ShowAmountSuccess, ShowAmountFailure;

    /**
     * Most of these come from intent extras in onCreate. orderId and txnAmount are replaced by the
     * re-payment reply before each retry, PaymentGateway is set only by the details task, and
     * IBEMemberId comes from the locally stored user record.
     */
    String bookingId, memberId, orderId, mId, mkey, custId, chenalId, industryTypeId, website, from, dashboard,
            txnAmount, tvLocation, dropAddress, userMobileNo, userEmailId, PaymentGateway, tvPickupDateTime, paymentSuccess, IBEMemberId;
    /**
     * Login id read from the local user record in onCreate and sent as LogInId by both the details
     * request and the cancel request.
     */
    private static String userLoginDetails = null;
    FrameLayout framelay1;
    ScrollView scrollviewmy;
    TextView tvBookingId, tvTransactionId, tvAmount, tvAmount1, tvAppNAme, tvAmountText, tvRemainAmount, tvTotAmount, tvCoupanAmount, tvDateTime, tvDriverName;
    ImageView ivimg;
    Button btnResend;
    FloatingActionButton btnCancelTrip;
    LinearLayout lnrAmount, tvCouponLyt;

    String userName;

    /**
     * Runs the Paytm path of a retry: doInBackground asks the server for a checksum over the order
     * fields, then onPostExecute on the UI thread builds the same fields into a PaytmOrder and
     * starts the SDK transaction.
     */
    private class CheckSum extends AsyncTask<String, Void, String> {

        /**
         * Stays null when the checksum request fails or its JSON cannot be read, and becomes an
         * empty string when the reply has no CHECKSUMHASH key; onPostExecute puts whichever value
         * it holds into the order map.
         */
        String CHECKSUMHASH;

        @Override
        protected void onPreExecute() {
        }

        protected String doInBackground(String... args) {
            // The host is read from the domainURL string resource, so staging and production
            // builds differ only in that resource.
            String tempUrl = "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/GenerateChecksum.aspx";

            JSONParser jsonParser = new JSONParser(ResendPayment.this);
            String url = tempUrl;
            // Form-encoded key=value pairs joined by ampersands. The same keys and values, the
            // callback URL included, are put into the order map in onPostExecute, so the hash
            // returned here is computed over the same set the SDK submits.
            String param = "ORDER_ID=" + orderId +
                    "&MID=" + mId +
                    "&CUST_ID=" + custId +
                    "&CHANNEL_ID=" + chenalId +
                    "&INDUSTRY_TYPE_ID=" + industryTypeId +
                    "&WEBSITE=" + website +
                    "&TXN_AMOUNT=" + txnAmount +
                    "&MOBILE_NO=" + userMobileNo +
                    "&EMAIL=" + userEmailId +
                    "&CALLBACK_URL=" + "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/VerifyChecksum.aspx";

            // Returns null on any network or parse failure, in which case JSONParser has already
            // posted a connectivity toast and CHECKSUMHASH is left unset.
            JSONObject jsonObject = jsonParser.makeHttpRequest(url, "POST", param);
            if (jsonObject != null) {
                Log.e("CheckSum result >>", jsonObject.toString());
            }

            if (jsonObject != null) {
                Log.d("CheckSum result >>", jsonObject.toString());
                try {
                    CHECKSUMHASH = jsonObject.has("CHECKSUMHASH") ? jsonObject.getString("CHECKSUMHASH") : "";
                    Log.e("CheckSum result >>", CHECKSUMHASH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The hash travels to onPostExecute through the CHECKSUMHASH field rather than the
            // return value, so the result argument there is always null.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            PaytmPGService Service;

            // A website value of WEB_STAGING, compared without regard to case, selects the staging
            // service and any other value the production one; getIsLive below maps the same value
            // to "0" or "1".
            if (website.equalsIgnoreCase("WEB_STAGING")) {
                Service = PaytmPGService.getStagingService();
            } else {
                Service = PaytmPGService.getProductionService();
            }

            Map<String, String> paramMap = new HashMap<String, String>();

            paramMap.put("ORDER_ID", orderId);
            paramMap.put("MID", mId);
            paramMap.put("CUST_ID", custId);
            paramMap.put("CHANNEL_ID", chenalId);
            paramMap.put("INDUSTRY_TYPE_ID", industryTypeId);
            paramMap.put("WEBSITE", website);
            paramMap.put("TXN_AMOUNT", txnAmount);
            paramMap.put("MOBILE_NO", userMobileNo);
            paramMap.put("EMAIL", userEmailId);
            paramMap.put("CALLBACK_URL", "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/VerifyChecksum.aspx");
            // The hash goes in last, next to the same nine fields that were posted to the checksum
            // endpoint in doInBackground.
            paramMap.put("CHECKSUMHASH", CHECKSUMHASH);

            PaytmOrder Order = new PaytmOrder(paramMap);

            Service.initialize(Order, null);

            Service.startPaymentTransaction(ResendPayment.this, true, true,
                    new PaytmPaymentTransactionCallback() {
                        @Override
                        public void someUIErrorOccurred(String inErrorMessage) {
                            // UI errors, a lost network, backing out, cancelling and failed client
                            // authentication all go to callNextScreen, which redraws this screen
                            // in its failed state.
                            callNextScreen();
                        }

                        @Override
                        public void onTransactionResponse(Bundle inResponse) {
                            Log.d("LOG", "Payment Transaction : " + inResponse);
                            // Only a STATUS of TXN_SUCCESS, compared without regard to case,
                            // counts as paid; any other status takes the same path as a
                            // cancellation.
                            if (inResponse.getString("STATUS").equalsIgnoreCase("TXN_SUCCESS")) {
                                progressBar.setVisibility(View.GONE);
                                // Relaunches this activity with the same extras that
                                // callNextScreen sends, except that paymentSuccess is "1", so the
                                // new instance fetches the booking again and draws the success
                                // layout.
                                Intent intent = new Intent(ResendPayment.this, ResendPayment.class);
                                intent.putExtra("bookingId", bookingId);
                                intent.putExtra("memberId", memberId);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("mId", mId);
                                intent.putExtra("mKey", mkey);
                                intent.putExtra("custId", custId);
                                intent.putExtra("chenalId", chenalId);
                                intent.putExtra("industryTypeId", industryTypeId);
                                intent.putExtra("website", website);
                                intent.putExtra("dashboard", dashboard);
                                intent.putExtra("from", from);
                                intent.putExtra("pnr", pnr);
                                intent.putExtra("driverName", driverName);
                                intent.putExtra("driverMobileNo", driverMobileNo);
                                intent.putExtra("vehicleName", vehicleName);
                                intent.putExtra("vehicleNo", vehicleNo);
                                intent.putExtra("driverImage", driverImage);
                                intent.putExtra("tvPickupDateTime", tvPickupDateTime);
                                intent.putExtra("tvLocation", tvLocation);
                                intent.putExtra("dropAddress", dropAddress);
                                intent.putExtra("paymentSuccess", "1");
                                intent.putExtra("userMobileNo", userMobileNo);
                                intent.putExtra("userEmailId", userEmailId);
                                intent.putExtra("txnAmount", txnAmount);
                                startActivity(intent);
                                overridePendingTransition(-10, -10);
                                finish();

                            } else {
                                callNextScreen();
                            }
                        }

                        @Override
                        public void networkNotAvailable() {
                            callNextScreen();
                        }

                        // No relaunch happens for a page-load error, so the current screen stays
                        // as it is.
                        @Override
                        public void onErrorLoadingWebPage(int iniErrorCode,
                                                          String inErrorMessage, String inFailingUrl) {
                        }

                        @Override
                        public void onBackPressedCancelTransaction() {
                            callNextScreen();
                        }

                        @Override
                        public void onTransactionCancel(String inErrorMessage,
                                                        Bundle inResponse) {
                            Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                            callNextScreen();
                        }

                        @Override
                        public void clientAuthenticationFailed(String inErrorMessage) {
                            callNextScreen();
                        }

                    });

        }
    }

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_resend_payment);
        mActionBar = getSupportActionBar();

        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);

        scrollviewmy = (ScrollView) findViewById(R.id.scrollviewmy);
        framelay1 = (FrameLayout) findViewById(R.id.framelay1);
        scrollviewmy.setVisibility(View.VISIBLE);
        framelay1.setVisibility(View.VISIBLE);

        rel = (RelativeLayout) findViewById(R.id.rel);
        // Hidden until the details reply with Status "1" makes it visible again.
        rel.setVisibility(View.GONE);

        LayoutInflater mInflater = LayoutInflater.from(this);

        // The custom action bar view supplies the title and back arrow; it is installed on the
        // action bar further down, after the details request has been started.
        View mCustomView = mInflater.inflate(R.layout.customactionbarbooking, null);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
        TextView mTitleTextView = mCustomView.findViewById(R.id.title_text);
        tvDriverName = (TextView) findViewById(R.id.tvDriverName);
        btnCancelTrip=(FloatingActionButton)findViewById(R.id.btnCancelTrip);
        lnrAmount = (LinearLayout) findViewById(R.id.lnrAmount);
        tvCouponLyt = (LinearLayout) findViewById(R.id.tvCouponLyt);

        ImageView mBackButton = mCustomView.findViewById(R.id.back);

        mTitleTextView.setText(getString(R.string.paymentstatus));

        // Resets the shared flag so that a stale value from an earlier payment attempt does not
        // make onBackPressed show the exit dialog.
        DemoPortalXmlFragment.isPesaPallCalled = 0;

        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        UserLocalDAO userDeatilsDb = new UserLocalDAO(this);
        LoginDetailModel userDetails = new LoginDetailModel();
        userDetails = userDeatilsDb.getUserInfo();
        btnResend = (Button) findViewById(R.id.btnResend);
        // Stays disabled until the details reply with Status "1" enables it. That reply also sets
        // PaymentGateway, which the retry path in ResendBookingForPayment reads.
        btnResend.setEnabled(false);
        userLoginDetails = userDetails.getUserLoginId();
        // Must be read before the details task starts, because its doInBackground reads the
        // bookingId field directly instead of taking it as a parameter.
        bookingId = getIntent().getExtras().getString("bookingId");

        try {
            // The task's onPostExecute runs on the UI thread after onCreate returns, so the extras
            // assigned below, such as paymentSuccess, from and dashboard, are already set when it
            // reads them. Any exception thrown while starting the task is swallowed.
            new GetAppsGuestBookingDetailsAsyTask().execute(userLoginDetails, "0", getString(R.string.domainURL));

        } catch (Exception e) {

        }

        userName = userDetails.getUserName();
        IBEMemberId = userDetails.getUserLoginId();
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        // getExtras() must return a bundle here; the activity is only meant to be started with the
        // full extras set that callNextScreen and the Paytm success callback build.
        memberId = getIntent().getExtras().getString("memberId");
        orderId = getIntent().getExtras().getString("orderId");
        mId = getIntent().getExtras().getString("mId");
        mkey = getIntent().getExtras().getString("mKey");
        custId = getIntent().getExtras().getString("custId");
        chenalId = getIntent().getExtras().getString("chenalId");
        industryTypeId = getIntent().getExtras().getString("industryTypeId");
        website = getIntent().getExtras().getString("website");
        dashboard = getIntent().getExtras().getString("dashboard");
        from = getIntent().getExtras().getString("from");
        pnr = getIntent().getExtras().getString("pnr");
        txnAmount = getIntent().getExtras().getString("txnAmount");
        driverName = getIntent().getExtras().getString("driverName");
        driverMobileNo = getIntent().getExtras().getString("driverMobileNo");
        vehicleName = getIntent().getExtras().getString("vehicleName");
        vehicleNo = getIntent().getExtras().getString("vehicleNo");
        driverImage = getIntent().getExtras().getString("driverImage");
        tvPickupDateTime = getIntent().getExtras().getString("tvPickupDateTime");
        tvLocation = getIntent().getExtras().getString("tvLocation");
        dropAddress = getIntent().getExtras().getString("dropAddress");
        userMobileNo = getIntent().getExtras().getString("userMobileNo");
        userEmailId = getIntent().getExtras().getString("userEmailId");
        paymentSuccess = getIntent().getExtras().getString("paymentSuccess");


        tvBookingId = (TextView) findViewById(R.id.tvBookingId);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvAppNAme = (TextView) findViewById(R.id.tvAppNAme);
        tvAmountText = (TextView) findViewById(R.id.tvAmountText);
        tvAmount1 = (TextView) findViewById(R.id.tvAmount1);
        tvRemainAmount = (TextView) findViewById(R.id.tvRemainAmount);
        tvTotAmount = (TextView) findViewById(R.id.tvTotAmount);
        tvCoupanAmount = (TextView) findViewById(R.id.tvCoupanAmount);
        ivimg = (ImageView) findViewById(R.id.ivimg);
        tvTransactionId = (TextView) findViewById(R.id.tvTransactionId);
        tvDateTime = (TextView) findViewById(R.id.tvDateTime);

        // Picks the action from the payment flag and the button label set by the details task,
        // checked in this order.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // When paymentSuccess is "1" the label reads "Dashboard", but this first test
                    // matches and the activity simply finishes.
                    if (paymentSuccess.equalsIgnoreCase("1") || btnResend.getText().toString().equalsIgnoreCase("Back")) {
                        finish();
                    } else {
                        // Matches the "Dashboard" label set by the details task; the new task
                        // replaces the whole back stack with UserDashboard.
                        if (btnResend.getText().toString().equalsIgnoreCase("DASHBOARD")) {
                            Intent in = new Intent(ResendPayment.this, UserDashboard.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                            overridePendingTransition(-10, -10);
                        } else {
                            // Reached for any other label, in practice "Retry". It requests a
                            // fresh order for the booking before any gateway is started.
                            if (Util.isNetworkAvailable(ResendPayment.this))
                                new ResendBookingForPayment().execute(getString(R.string.domainURL), bookingId, orderId, memberId);
                            else
                                Util.displayToast(ResendPayment.this, "Internet not working");
                        }

                    }
                }

        });

        // Opens a confirmation dialog that offers cancellation reasons as radio buttons and posts
        // the chosen reason when Yes is tapped.
        btnCancelTrip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Dialog myDialog = new Dialog(ResendPayment.this, R.style.MyDialogTheme);
                myDialog.requestWindowFeature(1);

                myDialog.setContentView(R.layout.cancel_booking);
                final TextView btnNo = (TextView) myDialog
                        .findViewById(R.id.btnNo);
                final TextView btnYes = (TextView) myDialog
                        .findViewById(R.id.btnYes);
                final RadioButton rdyChangeMind = (RadioButton) myDialog.findViewById(R.id.rdChangeMind);
                final RadioButton rdyBookedAnotherCar = (RadioButton) myDialog.findViewById(R.id.rdBookdAnotherCab);
                final RadioButton rdyDriverLate = (RadioButton) myDialog.findViewById(R.id.rdDriverLate);
                final RadioButton rdyDriverDeniedDuty = (RadioButton) myDialog.findViewById(R.id.rdDriverDeniedDuty);
                // Only "Change my mind" and "Booked another cab" remain selectable, so the two
                // later branches below cannot match a hidden button.
                rdyDriverLate.setVisibility(View.GONE);
                rdyDriverDeniedDuty.setVisibility(View.GONE);

                myDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // Stays an empty string when no reason is checked, and the cancel request
                        // is still sent with that empty reason.
                        String strCustomerMood = "";
                        if (rdyChangeMind.isChecked())
                            strCustomerMood = "Change my mind";
                        else if (rdyBookedAnotherCar.isChecked())
                            strCustomerMood = "Booked another cab";
                        else if (rdyDriverLate.isChecked())
                            strCustomerMood = "Driver is late";
                        else if (rdyDriverDeniedDuty.isChecked())
                            strCustomerMood = "Driver denied duty";

                        if (Util.isNetworkAvailable(ResendPayment.this))
                            new GuestCancelBookingAsyTask().execute(bookingId,  userLoginDetails,strCustomerMood, getString(R.string.domainURL));
                        else

                            Util.displayToast(ResendPayment.this, "Internet not working");
                        // The dialog is dismissed whether or not the request was started.
                        myDialog.dismiss();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });

                myDialog.setCancelable(true);
                myDialog.setTitle("Please Confirm Email Id");

                myDialog.show();
            }
        });

    }

    /**
     * Builds the JSON body for the GuestCancleBooking call made by CancelBookingAsyTsk, and
     * returns null if any put throws.
     */
    public static String cancelBookingRequest(String DomainName, String BookingId, String Pnr, String GuestName, String GuestId) {

        JSONObject json = new JSONObject();
        try {

            json.put("DomainName", DomainName);
            json.put("BookingId", BookingId);
            json.put("Pnr", Pnr);
            json.put("GuestName", GuestName);
            json.put("GuestId", GuestId);
            // Sent as the string "1" on every request this builder makes.
            json.put("PayFailurer", "1");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * A Pesapal payment in progress is marked by isPesaPallCalled == 1, and in that case back asks
     * for confirmation instead of closing at once.
     */
    @Override
    public void onBackPressed() {


        if (DemoPortalXmlFragment.isPesaPallCalled == 1) {
            callExitDialog();
        } else {
            finish();

        }

    }

    /**
     * Yes relaunches this screen in its failed state, pops the fragment back stack and clears the
     * shared flag; No only closes the dialog.
     */
    public void callExitDialog() {

        final AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder1.setMessage("Are your sure want to Exit?");
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // callNextScreen calls finish(), but this handler keeps running, so the
                        // pop and the flag reset still happen.
                        callNextScreen();
                        getSupportFragmentManager().popBackStack();
                        DemoPortalXmlFragment.isPesaPallCalled = 0;

                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();

        alert11.show();

    }

    /**
     * Concatenating with an empty string turns a null field into the text "null" instead of
     * returning null; getOrderId, getCustomerKey and getCustomerSecrate work the same way.
     */
    public String getAmount() {
        return "" + txnAmount;
    }

    public String getOrderId() {
        return "" + orderId;
    }

    public String getCustomerKey() {
        return "" + mId;
    }

    public String getCustomerSecrate() {
        return "" + mkey;
    }


    /**
     * Callback address built from the same domainURL resource, ending with a question mark.
     */
    public String getCallBackUrl() {
        return "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PesapalResponseHandler.aspx?";
    }

    public String getBookingID() {
        return bookingId;
    }

    public String getIBEMemberID() {
        return IBEMemberId;
    }

    /**
     * Returns "1" on every call, whatever the from extra holds.
     */
    public String getFrom() {
        return "1";
    }

    public String getPnr() {
        return pnr;
    }

    public String getdriverName() {
        return driverName;
    }

    public String getdriverMobileNo() {
        return driverMobileNo;
    }

    public String getvehicleName() {
        return vehicleName;
    }

    public String getvehicleNo() {
        return vehicleNo;
    }

    public String getdriverImage() {
        return driverImage;
    }

    /**
     * Returns "0" on every call.
     */
    public String getrbCash() {
        return "0";
    }

    /**
     * Mirrors the service choice in CheckSum: "0" for WEB_STAGING, compared without regard to
     * case, and "1" for anything else.
     */
    public String getIsLive() {
        if (website.equalsIgnoreCase("WEB_STAGING")) {
            return "0";
        } else return "1";
    }

    /**
     * The status views are hidden so that the fragment placed into R.id.frameLayout is the only
     * content shown.
     */
    private void pesapal() {
        scrollviewmy.setVisibility(View.GONE);
        framelay1.setVisibility(View.GONE);

        // Sets the static wichclass field of LocalBooking to 0 before the fragment is created.
        LocalBooking.wichclass = 0;
        progressBar.setVisibility(View.GONE);
        Fragment mFragment = new DemoPortalXmlFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction().replace(R.id.frameLayout, mFragment).commit();

    }


    /**
     * Builds the JSON body for GuestCreateBookingRePayment from the domain, booking, order and
     * member ids, and returns null if any put throws.
     */
    public static String resendPaymentOption(String DomainName, String BookingId, String OrderId, String MemberId) {

        JSONObject json = new JSONObject();
        try {
            json.put("DomainName", DomainName);
            json.put("BookingId", BookingId);
            json.put("OrderId", OrderId);
            json.put("MemberId", MemberId);

        } catch (JSONException e) {

            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * Asks the server to re-open the booking for payment, then starts the gateway recorded by the
     * details task with the order id and amount from the reply.
     */
    private class ResendBookingForPayment extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;

            // The base API address comes from the REQUESTEDURLAPI string resource and the method
            // name is appended to it.
            String requestUrl = getString(R.string.REQUESTEDURLAPI) + "GuestCreateBookingRePayment";

            NewServiceInvoker serviceInvoker = new NewServiceInvoker();

            try {

                // Any failure is printed and the response stays null, which onPostExecute treats
                // like an empty reply.
                response = serviceInvoker.performPostCall(requestUrl, resendPaymentOption(params[0].toString(), params[1].toString(),
                        params[2].toString(), params[3].toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String result) {

            // A null or blank reply leads to no further action here.
            if (result == null || result.trim().equalsIgnoreCase("")) {
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);

                    // The Cargo value is itself a JSON array encoded as a string, so it is parsed
                    // a second time; only its first element is read.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));


                    if (jsonArray != null) {
                        String strStatus = jsonArray.getJSONObject(0).getString("Status");
                        if (strStatus != null) {
                            try {

                                // The server issues the order id and amount, and these replace the
                                // values from the intent, so the checksum, the order and any later
                                // relaunch all carry the new pair.
                                orderId = jsonArray.getJSONObject(0).getString("OrderId");
                                txnAmount = jsonArray.getJSONObject(0).getString("PayAmount");

                                if (Util.isNetworkAvailable(ResendPayment.this)) {

                                    // PaymentGateway is compared without regard to case; any value
                                    // other than Paytm or Pesapal starts nothing. A null value
                                    // throws inside this try and is swallowed by the empty catch.
                                    if (PaymentGateway.equalsIgnoreCase("Paytm")) {
                                        new CheckSum().execute();
                                    } else if (PaymentGateway.equalsIgnoreCase("Pesapal")) {
                                        pesapal();
                                    }

                                } else
                                    Util.displayToast(ResendPayment.this, "Internet not working");
                            } catch (Exception er) {
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Relaunches this activity with the full extras set and paymentSuccess "0", so the new
     * instance fetches the booking again and draws the failed layout.
     */
    private void callNextScreen(){
        progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(ResendPayment.this, ResendPayment.class);
        intent.putExtra("bookingId", bookingId);
        intent.putExtra("memberId", memberId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("mId", mId);
        intent.putExtra("mKey", mkey);
        intent.putExtra("custId", custId);
        intent.putExtra("chenalId", chenalId);
        intent.putExtra("industryTypeId", industryTypeId);
        intent.putExtra("website", website);
        intent.putExtra("pnr", pnr);
        intent.putExtra("dashboard", dashboard);
        intent.putExtra("driverName", driverName);
        intent.putExtra("from", from);
        intent.putExtra("driverMobileNo", driverMobileNo);
        intent.putExtra("vehicleName", vehicleName);
        intent.putExtra("vehicleNo", vehicleNo);
        intent.putExtra("driverImage", driverImage);
        intent.putExtra("tvPickupDateTime", tvPickupDateTime);
        intent.putExtra("tvLocation", tvLocation);
        intent.putExtra("dropAddress", dropAddress);
        // Uses the current orderId and txnAmount, which may already hold the values from the last
        // re-payment reply rather than the original extras.
        intent.putExtra("paymentSuccess", "0");
        intent.putExtra("userMobileNo", userMobileNo);
        intent.putExtra("userEmailId", userEmailId);
        intent.putExtra("txnAmount", txnAmount);
        startActivity(intent);
        overridePendingTransition(-10, -10);
        // Finishing after startActivity leaves one copy of the screen on the back stack instead of
        // stacking a new copy for every attempt.
        finish();
    }


    /**
     * Small HTTP helper used by CheckSum that returns the response body parsed as a single JSON
     * object, or null on any failure.
     */
    public class JSONParser {

        /**
         * Connection and result are fields, so one parser instance holds only the latest call's
         * state.
         */
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        HttpURLConnection urlConnection = null;
        private Context context;

        // constructor
        public JSONParser(Context context) {
            this.context = context;
        }

        // function get json from url
        // by making HTTP POST or GET method
        public JSONObject makeHttpRequest(String url, String method,
                                          String params) {
            // Any exception in this block, whether from the URL, I/O or JSON parsing, ends up in
            // the catch below, which returns null.
            try {


                URL requestedUrl = new URL(url);
                urlConnection = (HttpURLConnection) requestedUrl.openConnection();

                // Other method values skip the body and just read the response.
                if (method == "POST") {
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // The declared length comes from params encoded in the platform default
                    // charset, the same encoding the PrintWriter uses, so the counts agree for the
                    // body written below.
                    urlConnection.setFixedLengthStreamingMode(params.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(params);
                    out.close();
                }

                // Reading the input stream sends the request and throws for error status codes,
                // which then goes to the catch.
                InputStream in = urlConnection.getInputStream();



                InputStreamReader isw = new InputStreamReader(in);

                int numRead;
                // Reads in chunks of up to 10000 bytes; read returns -1 only at end of stream, so
                // the loop ends there and a read of zero bytes appends nothing.
                byte[] bytes = new byte[10000];
                StringBuilder builder = new StringBuilder();

                while ((numRead = in.read(bytes)) >= 0) {

                    builder.append(new String(bytes, 0, numRead));

                }

                String retSrc = builder.toString();

                // The whole body must be one JSON object; an array or plain text throws and the
                // method returns null.
                jObj = new JSONObject(retSrc);

            } catch (Exception e) {
                e.printStackTrace();
                // This method runs on a background thread, and a Toast must be shown from the main
                // looper, so the message is posted to a Handler bound to it.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(context,
                                "Connectivity issue. Please try again later.",
                                Toast.LENGTH_LONG).show();
                    }

                });
                return null;
            } finally {
                // Disconnects on both success and failure, after the body has been fully read into
                // memory.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return jObj;
        }
    }

    /**
     * Posts a cancellation through GuestCancleBooking using five string parameters in the order
     * cancelBookingRequest expects: domain, booking id, PNR, guest name and guest id.
     */
    private class CancelBookingAsyTsk extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            String response = null;

            String requestUrl = getString(R.string.REQUESTEDURLAPI) + "GuestCancleBooking";

            NewServiceInvoker serviceInvoker = new NewServiceInvoker();

            try {

                // Each of params[0] to params[4] must be present, or the index throws and the
                // caught exception leaves the response null.
                response = serviceInvoker.performPostCall(requestUrl, cancelBookingRequest(params[0].toString(), params[1].toString(),
                        params[2].toString(), params[3].toString(), params[4].toString()));


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(String result) {


            System.out.println("responseresponseresponseresponse " + result);

            // Neither status branch below changes any state or view; the reply is printed and
            // parsed and nothing more.
            if (result == null || result.trim().equalsIgnoreCase("")) {
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);

                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));

                    if (jsonArray != null) {
                        String strStatus = jsonArray.getJSONObject(0).getString("Status");
                        if (strStatus != null) {
                            if (strStatus.equalsIgnoreCase("1")) {

                            } else {

                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the body for GetAppsGuestBookingDetails; the details task passes "0" as Status and
     * the bookingId field as the booking id.
     */
    public static String getAppsGuestBookingDetails(String LogInId, String Status, String DomainName, String bookingId) {
        JSONObject json = new JSONObject();
        try {
            json.put("LogInId", LogInId);
            json.put("Status", Status);
            json.put("DomainName", DomainName);
            json.put("BookingId", bookingId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();

    }

    /**
     * Builds the body for GuestCancelBooking from the booking id, login id, chosen reason and
     * domain, and returns null if any put throws.
     */
    public static String guestCancelBooking(String BookingId, String LogInId, String Reason, String DomainName) {

        JSONObject json = new JSONObject();
        try {

            json.put("BookingId", BookingId);
            json.put("LogInId", LogInId);
            json.put("Reason", Reason);
            json.put("DomainName", DomainName);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * Sends the cancellation chosen in the dialog behind a cancellable progress dialog and moves
     * to another screen according to the reply.
     */
    private class GuestCancelBookingAsyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            // Kept in the shared progressDialog field so that onPostExecute, or the details task
            // if it finishes later, can dismiss it.
            progressDialog = new ProgressDialog(ResendPayment.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Processing... ");
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

        }

        @Override

        protected String doInBackground(String... params) {

            String response = null;

            String requestUrl = getString(R.string.REQUESTEDURLAPI) + "GuestCancelBooking";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();

            try {

                response = serviceInvoker.performPostCall(requestUrl, guestCancelBooking(params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        /**
         * The dialog is dismissed first so it is gone before any navigation below.
         */
        protected void onPostExecute(String result) {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A null result, from a network failure or an exception in doInBackground, opens
            // DriverDeatils and closes this screen.
            if (result == null) {

                Intent intent = new Intent(ResendPayment.this, DriverDeatils.class);
                startActivity(intent);
                overridePendingTransition(-10, -10);
                finish();
            } else {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);

                    // Cargo is a JSON string holding an array, and only its first element decides
                    // the outcome.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
                    if (jsonArray != null) {

                        String strStatus = jsonArray.getJSONObject(0).getString("Status");
                        if (strStatus != null) {
                            String bookingStatus = "";
                            // When Status is "1" the screen is left according to the value read
                            // into BookingType; for any other status the server message is only
                            // shown as a toast and the screen stays.
                            if (strStatus.equalsIgnoreCase("1")) {

                                String BookingType = jsonArray.getJSONObject(0).getString("Status");
                                bookingStatus = jsonArray.getJSONObject(0).getString("Message");
                                // A value of "3" opens BookingHistory with the bookingCancel extra
                                // on a cleared task; any other value opens UserDashboard.
                                if (BookingType.equalsIgnoreCase("3")) {


                                        Intent intent = new Intent(ResendPayment.this, BookingHistory.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("bookingCancel","bCancel");
                                        startActivity(intent);
                                        overridePendingTransition(-10, -10);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(ResendPayment.this, UserDashboard.class);
                                        startActivity(intent);
                                        overridePendingTransition(-10, -10);
                                        finish();
                                    }
                                } else {
                                bookingStatus = jsonArray.getJSONObject(0).getString("Message");
                            }
                            // The message toast is shown in both cases, after any navigation call
                            // has been made.
                            Util.displayToast(ResendPayment.this,bookingStatus);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Loads the booking from the server and draws either the success or the failed layout,
     * choosing by the paymentSuccess extra.
     */
    private class GetAppsGuestBookingDetailsAsyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            // The bar is hidden again only when the reply has Status "1".
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override

        protected String doInBackground(String... params) {

            String response = null;

            String requestUrl = getString(R.string.REQUESTEDURLAPI) + "GetAppsGuestBookingDetails";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();

            try {

                // The first three parameters come from onCreate's execute call; the booking id is
                // read from the field, which onCreate set before starting the task.
                response = serviceInvoker.performPostCall(requestUrl, getAppsGuestBookingDetails(params[0].toString(), params[1].toString(), params[2].toString(), bookingId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return response;
        }

        /**
         * Dismisses the cancel dialog if one is still open, then fills the screen only for a
         * non-null reply whose first Cargo element has Status "1"; JSON errors are swallowed.
         */
        protected void onPostExecute(String result) {

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(result);
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
                    if (jsonArray != null) {

                        String strStatus = jsonArray.getJSONObject(0).getString("Status");
                        if (strStatus != null) {
                            // Values read here are also stored in fields, because callNextScreen
                            // and the Paytm success callback forward them as extras on the next
                            // relaunch.
                            if (strStatus.equalsIgnoreCase("1")) {
                                progressBar.setVisibility(View.GONE);
                                rel.setVisibility(View.VISIBLE);
                                pnr = jsonArray.getJSONObject(0).getString("PNR");
                                driverName = jsonArray.getJSONObject(0).getString("DriverName");

                                tvDriverName.setText(getString(R.string.dear));
                                String name = jsonArray.getJSONObject(0).getString("Name");
                                // Upper-cases only the first character and leaves an empty name
                                // unchanged, for example "guest" becomes "Guest".
                                String output = name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);

                                tvDriverName.setText(tvDriverName.getText() + " " + output);
                                driverMobileNo = jsonArray.getJSONObject(0).getString("DriverNumber");
                                // The allotted vehicle model is shown unless the server sends
                                // "None", compared without regard to case, in which case the
                                // booked vehicle name is used.
                                if (!jsonArray.getJSONObject(0).getString("VehicleModelAlloted").equalsIgnoreCase("None"))
                                    vehicleName = jsonArray.getJSONObject(0).getString("VehicleModelAlloted");
                                else
                                    vehicleName = jsonArray.getJSONObject(0).getString("VehicleName");
                                vehicleNo = jsonArray.getJSONObject(0).getString("VehicleNumber");
                                driverImage = jsonArray.getJSONObject(0).getString("DriverImage");
                                PickupAdd = jsonArray.getJSONObject(0).getString("PickupAdd");
                                // Recorded for ResendBookingForPayment, which decides between the
                                // Paytm and Pesapal paths from this value.
                                PaymentGateway = jsonArray.getJSONObject(0).getString("PaymentGateway");
                                DropAdd = jsonArray.getJSONObject(0).getString("DropAdd");
                                String pickUpDateee = jsonArray.getJSONObject(0).getString("PickDateVir");
                                String pickUpTimeee = jsonArray.getJSONObject(0).getString("PickUpTime");
                                // Pickup date and time joined with one space for the pickup label.
                                pickUpTimeSingleBooking = pickUpDateee + " " + pickUpTimeee;

                                // getDouble throws when a key is missing or not numeric, and the
                                // catch below then leaves the rest of the screen unfilled.
                                ShowAmountSuccess = jsonArray.getJSONObject(0).getDouble("ShowAmountSuccess");
                                ShowAmountFailure = jsonArray.getJSONObject(0).getDouble("ShowAmountFailure");
                                double TotalEstimatedAmount = jsonArray.getJSONObject(0).getDouble("TotalEstimatedAmount");
                                double CouponAmount = jsonArray.getJSONObject(0).getDouble("CouponAmount");
                                double TotalPaidAmount = jsonArray.getJSONObject(0).getDouble("TotalPaidAmount");
                                double TotalRemainAmount = jsonArray.getJSONObject(0).getDouble("TotalRemainAmount");


                                TextView tvCarType = (TextView) findViewById(R.id.tvCarType);
                                TextView tvPickupDT = (TextView) findViewById(R.id.tvPickupDT);
                                TextView tvRentalType = findViewById(R.id.tvRentalType);
                                TextView tvSuccesscardetails = (TextView) findViewById(R.id.tvSuccesscardetails);
                                final LinearLayout layout = findViewById(R.id.laySuccessStatus);
                                TextView tvSuccessStatus = (TextView) findViewById(R.id.tvSuccessStatus);
                                TextView view = (TextView) findViewById(R.id.tvnTransactionId);

                                // Every branch below first sets the PNR as the booking id text.
                                if (driverName != null) {
                                    tvBookingId.setText(pnr);
                                    // The extra "1" comes from the Paytm success callback; any
                                    // other value, including the "0" from callNextScreen, draws
                                    // the failed layout.
                                    if (paymentSuccess.equalsIgnoreCase("1")) {
                                        // Enabling here, after PaymentGateway has been stored,
                                        // means a tap can only reach the retry path once a gateway
                                        // is known.
                                        btnResend.setEnabled(true);

                                        tvCarType.setText(vehicleName);
                                        tvPickupDT.setText(pickUpTimeSingleBooking);
                                        tvSuccessStatus.setText(getString(R.string.success));
                                        tvSuccessStatus.setTextColor(ContextCompat.getColor(ResendPayment.this, R.color.green));

                                        // With paymentSuccess "1" the click handler finishes
                                        // before reading this label.
                                        btnResend.setText("Dashboard");
                                        ivimg.setBackgroundResource(R.drawable.tick);
                                        String bookingtxt = getString(R.string.nbookingidsuccesstext);

                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            // Full version
                                            tvTransactionId.setText(Html.fromHtml(bookingtxt, Html.FROM_HTML_MODE_LEGACY));
                                        } else {
                                            // Backward compatible
                                            tvTransactionId.setText(Html.fromHtml(bookingtxt));
                                        }

                                        tvSuccesscardetails.setVisibility(View.GONE);
                                        tvAmount.setText(ShowAmountSuccess + "");
                                        String amountSuccess = ShowAmountSuccess + "";
                                        // The dot is escaped because split takes a regex, where a
                                        // bare dot matches any character. For example 1500.0
                                        // becomes "1500.0", splits into "1500" and "0", and shows
                                        // as 1500, while 1500.5 keeps its full text.
                                        String[] newSuccessamount = amountSuccess.split("\\.");
                                        if (newSuccessamount[1].equalsIgnoreCase("0"))
                                            tvAmount.setText(newSuccessamount[0]);
                                        else
                                            tvAmount.setText(amountSuccess + "");


                                        tvAmountText.setText(getText(R.string.youhavepaid));
                                        tvAppNAme.setText("to " + getString(R.string.app_name));

                                        // The same rental type label is set in the failed layout.
                                        tvRentalType.setText(jsonArray.getJSONObject(0).getString("BookTypeNew"));
                                        String amountSuccess1 = ShowAmountSuccess + "";
                                        String[] newSuccessamount1 = amountSuccess1.split("\\.");
                                        if (newSuccessamount1[1].equalsIgnoreCase("0"))
                                            tvAmount1.setText(newSuccessamount1[0]);
                                        else
                                            tvAmount1.setText(amountSuccess1 + "");

                                        String amountRemaining = TotalRemainAmount + "";
                                        String[] newRemainingamount = amountRemaining.split("\\.");
                                        if (newRemainingamount[1].equalsIgnoreCase("0"))
                                            tvRemainAmount.setText(newRemainingamount[0]);
                                        else
                                            tvRemainAmount.setText(amountRemaining + "");

                                        String amountTotal = TotalEstimatedAmount + "";
                                        String[] newTotalamount = amountTotal.split("\\.");
                                        if (newTotalamount[1].equalsIgnoreCase("0"))
                                            tvTotAmount.setText(newTotalamount[0]);
                                        else
                                            tvTotAmount.setText(amountTotal + "");

                                        // The coupon row appears only for a positive coupon
                                        // amount; zero or a negative value hides it.
                                        if (CouponAmount > 0) {
                                            tvCouponLyt.setVisibility(View.VISIBLE);
                                            String amountCoupon = CouponAmount + "";
                                            String[] newCouponamount = amountCoupon.split("\\.");
                                            if (newCouponamount[1].equalsIgnoreCase("0"))
                                                tvCoupanAmount.setText(newCouponamount[0]);
                                            else
                                                tvCoupanAmount.setText(amountCoupon + "");
                                        } else {
                                            tvCouponLyt.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // In the failed layout the main amount is
                                        // ShowAmountFailure and the second amount is
                                        // TotalPaidAmount rather than the success amount.
                                        btnResend.setEnabled(true);
                                        tvSuccesscardetails.setVisibility(View.GONE);
                                        tvCarType.setText(vehicleName);
                                        tvPickupDT.setText(pickUpTimeSingleBooking);
                                        // getString throws for a missing key rather than returning
                                        // null, so this check lets any value that was read
                                        // through.
                                        if (jsonArray.getJSONObject(0).getString("PayStatusText") != null) {
                                            tvSuccessStatus.setText(jsonArray.getJSONObject(0).getString("PayStatusText"));
                                        }
                                        // A PayStatusCode of "0" or "-1" colours the status orange
                                        // and any other code colours it green.
                                        if (jsonArray.getJSONObject(0).getString("PayStatusCode").equalsIgnoreCase("0") ||
                                                jsonArray.getJSONObject(0).getString("PayStatusCode").equalsIgnoreCase("-1")) {
                                            tvSuccessStatus.setTextColor(ContextCompat.getColor(ResendPayment.this, R.color.neworange));
                                        } else {
                                            tvSuccessStatus.setTextColor(ContextCompat.getColor(ResendPayment.this, R.color.green));
                                        }
                                        tvAmount.setText(ShowAmountFailure + "");
                                        String amountFailure = ShowAmountFailure + "";
                                        String[] newFailureamount = amountFailure.split("\\.");
                                        if (newFailureamount[1].equalsIgnoreCase("0"))
                                            tvAmount.setText(newFailureamount[0]);
                                        else
                                            tvAmount.setText(amountFailure + "");

                                        String amountPaid = TotalPaidAmount + "";
                                        String[] newPaidamount = amountPaid.split("\\.");
                                        if (newPaidamount[1].equalsIgnoreCase("0"))
                                            tvAmount1.setText(newPaidamount[0]);
                                        else
                                            tvAmount1.setText(amountPaid + "");

                                        String amountRemaining = TotalRemainAmount + "";
                                        String[] newRemainingamount = amountRemaining.split("\\.");
                                        if (newRemainingamount[1].equalsIgnoreCase("0"))
                                            tvRemainAmount.setText(newRemainingamount[0]);
                                        else
                                            tvRemainAmount.setText(amountRemaining + "");

                                        // A from value of "1" gives "Retry", which the click
                                        // handler sends to the retry path; the dashboard checks
                                        // below can still turn the label back into "Dashboard".
                                        if (from.equalsIgnoreCase("1")) {
                                            btnResend.setText("Retry");
                                        } else {
                                            btnResend.setText("Dashboard");
                                        }
                                        ivimg.setBackgroundResource(R.drawable.crossed);
                                        String bookingtxt = getString(R.string.nbookingidsuccesstext);
                                        // A dashboard value of "1" hides the icon, forces the
                                        // "Dashboard" label and shows PayStatusText again.
                                        if (dashboard.equalsIgnoreCase("1")) {
                                            ivimg.setVisibility(View.GONE);
                                            bookingtxt = getString(R.string.nbookingidsuccesstext);
                                            btnResend.setText("Dashboard");
                                            tvSuccessStatus.setText(jsonArray.getJSONObject(0).getString("PayStatusText"));
                                            if (from.equalsIgnoreCase("2")) {
                                                btnResend.setText("Dashboard");
                                            }
                                        }
                                        // A dashboard value of "2" also hides the icon and forces
                                        // "Dashboard", but shows the status with a leading space
                                        // and always in green.
                                        if (dashboard.equalsIgnoreCase("2")) {
                                            ivimg.setVisibility(View.GONE);
                                            bookingtxt = getString(R.string.nbookingidsuccesstext);
                                            if (from.equalsIgnoreCase("2")) {
                                                btnResend.setText("Dashboard");
                                            } else {
                                                btnResend.setText("Dashboard");
                                            }
                                            tvSuccessStatus.setText(" " + jsonArray.getJSONObject(0).getString("PayStatusText"));
                                            tvSuccessStatus.setTextColor(ContextCompat.getColor(ResendPayment.this, R.color.green));
                                        }

                                        // The older fromHtml overload is used here whatever the
                                        // SDK level, unlike the success branch.
                                        tvTransactionId.setText(Html.fromHtml(bookingtxt));
                                        tvAmountText.setText(getText(R.string.youpaid));
                                        // The recipient label depends on dashboard: "1" gives "to
                                        // Chauffeur", "2" changes the amount caption and names the
                                        // app, and any other value names the app.
                                        if (dashboard.equalsIgnoreCase("1")) {
                                            tvAppNAme.setText("to Chauffeur");
                                        } else if (dashboard.equalsIgnoreCase("2")) {
                                            tvAmountText.setText(getText(R.string.youhavepaid));
                                            tvAppNAme.setText("to " + getString(R.string.app_name));
                                        } else {
                                            tvAppNAme.setText("to " + getString(R.string.app_name));
                                        }

                                        tvRentalType.setText(jsonArray.getJSONObject(0).getString("BookTypeNew"));

                                        String amountTotal = TotalEstimatedAmount + "";
                                        String[] newTotalamount = amountTotal.split("\\.");
                                        if (newTotalamount[1].equalsIgnoreCase("0"))
                                            tvTotAmount.setText(newTotalamount[0]);
                                        else
                                            tvTotAmount.setText(amountTotal + "");

                                        if (CouponAmount > 0) {
                                            tvCouponLyt.setVisibility(View.VISIBLE);
                                            String amountCoupon = CouponAmount + "";
                                            String[] newCouponamount = amountCoupon.split("\\.");
                                            if (newCouponamount[1].equalsIgnoreCase("0"))
                                                tvCoupanAmount.setText(newCouponamount[0]);
                                            else
                                                tvCoupanAmount.setText(amountCoupon + "");
                                        } else {
                                            tvCouponLyt.setVisibility(View.GONE);
                                        }
                                    }
                                    // Runs after either layout. The amount row is hidden only when
                                    // the shown main amount is exactly "0", for example 0.0
                                    // trimmed to "0", while 0.5 keeps it visible.
                                    if (tvAmount.getText().toString().equalsIgnoreCase("0")) {
                                        lnrAmount.setVisibility(View.GONE);
                                    } else {
                                        lnrAmount.setVisibility(View.VISIBLE);
                                    }
                                }


                            }
                        }

                    }
                } catch (JSONException e) {

                }
            }
        }
    }

}
