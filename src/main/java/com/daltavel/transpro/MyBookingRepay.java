/*
 * Shows the payment state of one booking and lets the signed-in user pay what remains or cancel
 * the trip. onCreate reads the stored login and the launching intent's extras, then requests
 * booking details through CallApiVoleye. VolleyResponse hands the reply to
 * afterBookingDetailsResponse, which fills the views and stores TotalRemainAmount and
 * PaymentGateway in fields that later steps read. The repay dialog sends the chosen amount with
 * ResendBookingForPayment; its reply replaces orderId, txnAmount, mId and website, then starts
 * either the CheckSum request and Paytm SDK transaction or the pesapal fragment, picked by
 * PaymentGateway. Payment outcomes hand the booking and trip extras on to ResendPayment, and the
 * cancel button sends a reason with GuestCancelBookingAsyTask.
 */
package com.daltavel.transpro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
 * Implements CallApiVoleye.GeneralCallbacks so that the booking-details request started in
 * onCreate reports back through VolleyResponse, tagged with the call type passed to
 * CallApiVoleye.callApi.
 */
public class MyBookingRepay extends AppCompatActivity implements  CallApiVoleye.GeneralCallbacks{
    FloatingActionButton btnCancelTrip;
    Button btnResend;
    /**
     * Amount still owed on the booking, read from TotalRemainAmount in the details response. It
     * prefills the repay dialog and decides whether the button reads Back or the repay label, so
     * it stays 0.0 until a details response with Status "1" arrives.
     */
    double TotalRemainAmount;
    /**
     * Amount already paid, read from the details response and shown in tvAmount on the failure
     * layout only.
     */
    double TotalPaidAmount;
    private ActionBar mActionBar;
    ProgressBar progressBar;
    RelativeLayout rel;
    /**
     * Starts as the "mId" intent extra and is replaced by MerchantID when a repay request
     * succeeds. It is then sent as MID both in the checksum form and in the SDK order map.
     */
    String mId;
    /**
     * chenal_id keeps its "WAP" default and is sent as CHANNEL_ID. dashboard is overwritten by the
     * intent extra in onCreate and then selects the "1" or "2" display variants in the failure
     * layout.
     */
    String industryTypeId, orderId, mKek, txnAmount, website, chenal_id = "WAP", dashboard = "0";
    /**
     * Booking id from the launching intent. It keys the details, cancel and repay requests and is
     * forwarded to every screen this activity opens with booking extras.
     */
    String bookingId;
    /**
     * One progress dialog shared by the cancel task and the details handlers: the cancel task
     * creates it, and whichever handler runs next dismisses it if it is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * These fields are static, so their values are shared by every instance of this activity. Each
     * onCreate overwrites most of them from the intent, and each successful details response
     * overwrites the driver, vehicle and address ones again.
     */
    private static String userLoginDetails;
    private static String pnr = "";
    private static String driverName = "";
    private static String driverMobileNo = "";
    private static String vehicleName = "";
    private static String vehicleNo = "";
    private static String driverImage = "";
    private static String PickupAdd = "";
    private static String pickUpTimeSingleBooking = "";
    private static String DropAdd = "";
    String memberId, custId, cust_id, IBEMemberId, userName, userMobileNo, userEmailId;
    TextView tvDriverName, tvBookingId, tvTransactionId, tvDateTime,tvCoupanAmount,tvTotAmount,tvRemainAmount;
    TextView tvAmount;  ImageView ivimg;
    Dialog myDialog;
    TextView tvstatusText;
    /**
     * Gateway name taken only from the details response. ResendBookingForPayment compares it with
     * "Paytm" and "Pesapal" to choose the payment route, so a repay can only proceed after a
     * details response has been rendered.
     */
    String PaymentGateway;
    FrameLayout framelay1;
    ScrollView scrollviewmy;
    /**
     * paymentSuccess is "1" when the screen should use the success layout, and any other value
     * selects the failure layout. It must be non-null because both the button handler and the
     * render code call equalsIgnoreCase on it.
     */
    String paymentSuccess,tvLocation,tvPickupDateTime,dropAddress,from;
    LinearLayout tvCouponLyt;
    /**
     * Both are read from the details response. ShowAmountSuccess fills tvAmount on the success
     * layout, where the failure layout uses TotalPaidAmount instead.
     */
    double ShowAmountSuccess,ShowAmountFailure;
    /**
     * Builds the custom action bar, starts the booking-details request, and then copies the intent
     * extras into fields. The details reply is delivered later through VolleyResponse, which
     * renders the views. getExtras() is dereferenced for every read, so this screen must be
     * started with extras that include at least bookingId, paymentSuccess and dashboard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_my_booking_repay);

        // The default title and home icon are hidden because a custom view with its own title and
        // back arrow is installed further down.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
        scrollviewmy = (ScrollView) findViewById(R.id.scrollviewmy);
        framelay1 = (FrameLayout) findViewById(R.id.framelay1);
        // The scroll view and frame stay visible, while rel stays hidden until a details response
        // with Status "1" makes it visible. This keeps half-filled views off the screen.
        scrollviewmy.setVisibility(View.VISIBLE);
        framelay1.setVisibility(View.VISIBLE);
        rel = (RelativeLayout) findViewById(R.id.rel);
        rel.setVisibility(View.GONE);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.customactionbarbooking, null);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);

        final TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        tvDriverName = (TextView) findViewById(R.id.tvDriverName);
        btnCancelTrip = (FloatingActionButton) findViewById(R.id.btnCancelTrip);
        ImageView mBackButton = (ImageView) mCustomView.findViewById(R.id.back);

        mTitleTextView.setText(getString(R.string.paymentstatus));
        // The custom back arrow opens BookingHistory and finishes this activity, so going back
        // from history does not return here.
        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(MyBookingRepay.this,
                        BookingHistory.class);
                startActivity(intent);
                // The same overridePendingTransition arguments are used on every navigation in
                // this activity.
                overridePendingTransition(-10, -10);
                finish();
            }
        });
        // Reads the stored user. Its login id becomes LogInId for the details and cancel requests,
        // custId for the payment order, and IBEMemberID.
        UserLocalDAO userDeatilsDb = new UserLocalDAO(this);
        LoginDetailModel loginDetail = new LoginDetailModel();
        loginDetail = userDeatilsDb
                .getUserInfo();
        btnResend = (Button) findViewById(R.id.btnResend);
        // The repay button stays disabled until the details response enables it. Without this, the
        // dialog could open while TotalRemainAmount is still 0.0 and PaymentGateway is still null.
        btnResend.setEnabled(false);
        userLoginDetails = loginDetail.getUserLoginId();
        // bookingId is read before the request below is built because the request needs it; the
        // other extras are read afterwards.
        bookingId = getIntent().getExtras().getString("bookingId");
        // Exceptions while building or sending the request are swallowed. In that case no response
        // arrives, and rel stays hidden with only the action bar usable.
        try {
            Map<String, String> bookingDetailsRequest = getAppsGuestBookingDetailsRequest(userLoginDetails, "0", getString(R.string.domainURL), bookingId);
            callBookingDetails(bookingDetailsRequest);
        } catch (Exception e) {
        }
        userName=loginDetail.getUserName();
        IBEMemberId=loginDetail.getUserLoginId();
        userMobileNo=loginDetail.getUserMobile();
        userEmailId=loginDetail.getUserEmailId();
        // The custom view is installed after the request has been sent. Both steps run on the main
        // thread before any response can be delivered.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        memberId = getIntent().getExtras().getString("memberId");
        orderId = getIntent().getExtras().getString("orderId");
        mId = getIntent().getExtras().getString("mId");
        // CUST_ID for the payment order is the stored login id, not an intent extra.
        custId = IBEMemberId;
        industryTypeId = getIntent().getExtras().getString("industryTypeId");
        website = getIntent().getExtras().getString("website");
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
        // These two extras control the layout choice and the button label. A missing key yields
        // null, and the later equalsIgnoreCase calls would then throw.
        paymentSuccess = getIntent().getExtras().getString("paymentSuccess");
        dashboard = getIntent().getExtras().getString("dashboard");
        tvstatusText = (TextView) findViewById(R.id.tvstatusText);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvRemainAmount = (TextView) findViewById(R.id.tvRemainAmount);
        tvCouponLyt=(LinearLayout)findViewById(R.id.tvCouponLyt);
        ivimg = (ImageView) findViewById(R.id.ivimg);
        tvTransactionId = (TextView) findViewById(R.id.tvTransactionId);
        tvBookingId = (TextView) findViewById(R.id.tvBookingId);
        tvDateTime = (TextView) findViewById(R.id.tvDateTime);
        tvTotAmount=(TextView) findViewById(R.id.tvTotAmount);
        tvCoupanAmount=(TextView) findViewById(R.id.tvCoupanAmount);
        // The button works in two modes. It opens the repay dialog only when the payment did not
        // succeed and its label is neither DASHBOARD nor Back (compared ignoring case). In every
        // other case it returns to BookingHistory. For example, on the failure layout with
        // dashboard "1" the label is "Dashboard", which matches DASHBOARD, so a click navigates
        // away.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!paymentSuccess.equalsIgnoreCase("1") && !btnResend.getText().toString().equalsIgnoreCase("DASHBOARD")&&!btnResend.getText().toString().equalsIgnoreCase("Back")) {
                    myDialog = new Dialog(MyBookingRepay.this, R.style.MyDialogTheme);
                    myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myDialog.setContentView(R.layout.repaydialog);

                    final TextView btnYes = (TextView) myDialog.findViewById(R.id.btnYes);
                    final EditText tvPayAmount = (EditText) myDialog.findViewById(R.id.tvPayAmount);
                    myDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Formats the amount so that whole numbers lose their trailing ".0". For
                    // example, 450.0 becomes the text "450.0", which splits on the dot into
                    // ["450","0"], so "450" is shown. 450.75 splits into ["450","75"], so the full
                    // "450.75" is kept.
                    String amountRemaining = TotalRemainAmount+"";
                    String[] newRemainingamount = amountRemaining.split("\\.");
                    if (newRemainingamount[1].equalsIgnoreCase("0")) {
                        tvPayAmount.setText(newRemainingamount[0]);

                    }
                    else {

                        tvPayAmount.setText(TotalRemainAmount+"");
                    }
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                // The network is checked before the task starts, so an offline tap
                                // only shows a toast and no request is made.
                                if (Util.isNetworkAvailable(MyBookingRepay.this)) {

                                    // The amount text is sent exactly as typed. Only an empty
                                    // field or a single space is rejected; other text, including
                                    // non-numeric input, is sent to the server as it is.
                                    if (!tvPayAmount.getText().toString().equalsIgnoreCase(" ") && !tvPayAmount.getText().toString().equalsIgnoreCase("")) {
                                        // The argument order must match resendPaymentOption:
                                        // domain, booking id, amount to pay, member id. The member
                                        // id here is the "memberId" extra.
                                        new ResendBookingForPayment().execute(getString(R.string.domainURL), bookingId, tvPayAmount.getText().toString(), memberId);
                                    } else {
                                        Toast.makeText(MyBookingRepay.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Util.displayToast(MyBookingRepay.this, "Internet not working");
                                }
                            // The dialog closes after every tap on Yes, whether a request was sent
                            // or a toast was shown.
                            myDialog.dismiss();
                        }
                    });

                    myDialog.setCancelable(true);
                    myDialog.setTitle("Please Confirm Email Id");
                    myDialog.show();

                }
                else
                {
                    Intent intent = new Intent(MyBookingRepay.this,
                            BookingHistory.class);
                    startActivity(intent);
                    overridePendingTransition(-10, -10);
                    finish();
                }
            }
        });
        // Opens a reason dialog and, on Yes, sends the cancellation request with the chosen
        // reason.
        btnCancelTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog myDialog = new Dialog(MyBookingRepay.this, R.style.MyDialogTheme);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.cancel_booking);

                final TextView btnNo = (TextView) myDialog.findViewById(R.id.btnNo);
                final TextView btnYes = (TextView) myDialog.findViewById(R.id.btnYes);
                final RadioButton rdyChangeMind = (RadioButton) myDialog.findViewById(R.id.rdChangeMind);
                final RadioButton rdyBookedAnotherCar = (RadioButton) myDialog.findViewById(R.id.rdBookdAnotherCab);
                final RadioButton rdyDriverLate = (RadioButton) myDialog.findViewById(R.id.rdDriverLate);
                final RadioButton rdyDriverDeniedDuty = (RadioButton) myDialog.findViewById(R.id.rdDriverDeniedDuty);
                // Only the "Change my mind" and "Booked another cab" options are visible. The two
                // driver-related buttons are hidden but are still checked in the if-chain below.
                rdyDriverLate.setVisibility(View.GONE);
                rdyDriverDeniedDuty.setVisibility(View.GONE);
                myDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If no radio button is checked, the reason stays an empty string and is
                        // still sent.
                        String strCustomerMood = "";
                        if (rdyChangeMind.isChecked()) {
                            strCustomerMood = "Change my mind";
                        } else if (rdyBookedAnotherCar.isChecked()) {
                            strCustomerMood = "Booked another cab";
                        } else if (rdyDriverLate.isChecked()) {
                            strCustomerMood = "Driver is late";
                        } else if (rdyDriverDeniedDuty.isChecked()) {
                            strCustomerMood = "Driver denied duty";
                        }
                        if (Util.isNetworkAvailable(MyBookingRepay.this)) {
                            // The parameters arrive in GuestCancelBookingAsyTask as params[0..3]
                            // and are passed to guestCancelBooking in the same order: BookingId,
                            // LogInId, Reason, DomainName.
                            new GuestCancelBookingAsyTask().execute(bookingId, userLoginDetails, strCustomerMood, getString(R.string.domainURL));
                        } else {
                            Util.displayToast(MyBookingRepay.this, "Internet not working");
                        }
                        myDialog.dismiss();
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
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
    @Override
    public void onDestroy() {

        super.onDestroy();
    }
    /**
     * These accessors append "" to the field, so a null field comes back as the text "null" rather
     * than as null. For example, when mKek has not been set by a repay response,
     * getCustomerSecrate returns "null".
     */
    public String getAmount() {

        return txnAmount + "";
    }

    public String getOrderId() {

        return orderId + "";
    }

    public String getCustomerKey() {

        return mId + "";
    }

    public String getCustomerSecrate() {

        return mKek + "";
    }

    /**
     * Builds the callback address from the domainURL string resource, ending with "?" so that
     * query parameters can be appended directly.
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
     * getFrom and getrbCash return fixed values and do not read any state.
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
    public String getrbCash() {
        return "0";
    }
    /**
     * Returns "0" when website is WEB_STAGING (ignoring case) and "1" for any other value. This is
     * the same test CheckSum uses to choose the staging or production service. website must be
     * non-null here.
     */
    public String getIsLive() {

        if (website.equalsIgnoreCase("WEB_STAGING")) {
            return "0";
        }
        return "1";
    }

    /**
     * Switches to the fragment payment route. It hides the status scroll view and frame, sets
     * LocalBooking.wichclass to 3, and places a DemoPortalXmlFragment in R.id.frameLayout.
     */
    private void pesapal() {
        scrollviewmy.setVisibility(View.GONE);
        framelay1.setVisibility(View.GONE);
        LocalBooking.wichclass = 3;
        progressBar.setVisibility(View.GONE);
        final Fragment mFragment;
        mFragment = new DemoPortalXmlFragment();


        final FragmentManager fragmentManager = getSupportFragmentManager();
        // commit() schedules the replacement asynchronously, so the fragment is attached after
        // this method has returned.
        fragmentManager.beginTransaction().replace(R.id.frameLayout, mFragment).commit();


    }

    /**
     * Builds the JSON body for GuestBookingRePaymentRemainAmount and returns null if the JSON
     * library throws. With the platform org.json, a null argument removes its key, so that field
     * is left out of the body.
     */
    public static String resendPaymentOption(String DomainName, String BookingId, String AmountToPay, String MemberId) {
        JSONObject json = new JSONObject();
        try {
            json.put("DomainName", DomainName);
            json.put("BookingId", BookingId);
            json.put("AmountToPay", AmountToPay);
            json.put("MemberId", MemberId);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * Shared exit for the SDK payment callbacks other than success. It opens ResendPayment with
     * paymentSuccess "0" and the current booking, order and trip fields, then finishes this
     * screen.
     */
    private void callNextScreen() {


        progressBar.setVisibility(View.GONE);

        Intent intent = new Intent(MyBookingRepay.this, ResendPayment.class);

        intent.putExtra("bookingId", bookingId);
        intent.putExtra("memberId", memberId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("mId", mId);
        intent.putExtra("custId", custId);
        intent.putExtra("chenalId", chenal_id);
        intent.putExtra("industryTypeId", industryTypeId);
        intent.putExtra("website", website);
        intent.putExtra("pnr", pnr);
        intent.putExtra("dashboard", dashboard);
        intent.putExtra("driverName", driverName);
        // from is always sent as "1" here, while the success path in CheckSum forwards the from
        // field instead.
        intent.putExtra("from", "1");
        intent.putExtra("driverMobileNo", driverMobileNo);
        intent.putExtra("vehicleName", vehicleName);
        intent.putExtra("vehicleNo", vehicleNo);
        intent.putExtra("driverImage", driverImage);
        intent.putExtra("tvPickupDateTime", tvPickupDateTime);
        intent.putExtra("tvLocation", tvLocation);
        intent.putExtra("dropAddress", dropAddress);
        // Always "0" because only non-success outcomes reach this method.
        intent.putExtra("paymentSuccess", "0");
        intent.putExtra("userMobileNo", userMobileNo);
        intent.putExtra("userEmailId", userEmailId);
        intent.putExtra("txnAmount", txnAmount);

        startActivity(intent);
        overridePendingTransition(-10, -10);
        finish();
    }

    /**
     * Builds the body for the GuestCancleBooking endpoint, with PayFailurer fixed at "1". Within
     * the shown code it is called only by CancelBookingAsyTsk, and it returns null if the JSON
     * library throws.
     */
    public static String cancelBookingRequest(String DomainName, String BookingId, String Pnr, String GuestName, String GuestId) {
        JSONObject json = new JSONObject();
        try {
            json.put("DomainName", DomainName);
            json.put("BookingId", BookingId);
            json.put("Pnr", Pnr);
            json.put("GuestName", GuestName);
            json.put("GuestId", GuestId);
            json.put("PayFailurer", "1");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }
    /**
     * Posts a guest cancellation and navigates according to the reply. A progress dialog covers
     * the request; it is created before the request and dismissed when the result arrives.
     */
    private class GuestCancelBookingAsyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

            // Stores the dialog in the shared field, so a details handler that runs later can also
            // dismiss it.
            progressDialog = new ProgressDialog(MyBookingRepay.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Processing... ");
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the post throws. onPostExecute reads null as a failed request.
            String response = null;

            // The endpoint is the REQUESTEDURLAPI string resource with "GuestCancelBooking"
            // appended.
            String requestUrl = getString(R.string.REQUESTEDURLAPI)
                    + "GuestCancelBooking";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                response = serviceInvoker.performPostCall(requestUrl, guestCancelBooking(params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String response) {


            // The dialog is dismissed before parsing, so it closes even if the reply cannot be
            // parsed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null reply (the request threw) sends the user to DriverDeatils and closes this
            // screen. Note that a blank reply is not null and goes on to the parser.
            if (response != null) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Cargo is read as a string and parsed a second time. org.json's getString
                    // also converts a nested array to text, so this works whether Cargo is sent as
                    // an array or as an array encoded in a string.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));


                    // An empty Cargo array or a missing Status key throws JSONException. The catch
                    // below handles it, so nothing is shown to the user.
                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {

                        String Message;
                        // With Status "1" the screen is finished and replaced. Any other status
                        // keeps the user here; in both cases the server Message is shown as a
                        // toast.
                        if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {

                            String status = jsonArray.getJSONObject(0).getString("Status");
                            Message = jsonArray.getJSONObject(0).getString("Message");

                            if (status.equalsIgnoreCase("3")) {
                                Intent intent = new Intent(MyBookingRepay.this, BookingHistory.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("bookingCancel", "bCancel");
                                startActivity(intent);
                                overridePendingTransition(-10, -10);
                                finish();
                            } else {

                                Intent intent = new Intent(MyBookingRepay.this, UserDashboard.class);

                                startActivity(intent);
                                overridePendingTransition(-10, -10);
                                finish();
                            }
                        } else {
                            Message = jsonArray.getJSONObject(0).getString("Message");
                        }

                        // This toast is also shown after finish() has been called on the success
                        // branch, so the message still appears over the next screen.
                        Util.displayToast(MyBookingRepay.this, Message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                // A null reply means the request failed. The user is moved to DriverDeatils and
                // this screen is closed.
                Intent intent = new Intent(MyBookingRepay.this, DriverDeatils.class);
                startActivity(intent);
                overridePendingTransition(-10, -10);
                finish();
            }
        }
    }
    /**
     * Renders the booking-details reply delivered through VolleyResponse. A null reply sends the
     * request again, and a reply whose Cargo cannot be parsed returns without any visible change.
     * For Status "1" it stores the trip, amount and gateway fields and fills either the success
     * layout or the failure layout, depending on paymentSuccess. For any other status it shows the
     * server Message.
     */
    private void afterBookingDetailsResponse(JSONObject response) {
        // Dismisses a dialog that may be left over from a cancel request, so the screen does not
        // stay covered.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null reply makes the else-branch at the end issue the same request again. Each further
        // null reply repeats this.
        if (response != null) {


            JSONArray jsonArray = null;
            try {
                // A malformed Cargo returns quietly. The progress bar keeps spinning and rel stays
                // hidden.
                jsonArray = new JSONArray(response.getString("Cargo"));

            } catch (JSONException e) {
                return;
            }

            try {
                if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {

                    // Only Status "1" reveals rel and fills the views; any other value shows the
                    // Message toast instead.
                    if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {

                        progressBar.setVisibility(View.GONE);
                        rel.setVisibility(View.VISIBLE);

                        // These assignments overwrite the static fields that onCreate set from the
                        // intent, so later navigation forwards the values from the server, not the
                        // ones that came in.
                        pnr = jsonArray.getJSONObject(0).getString("PNR");
                        driverName = jsonArray.getJSONObject(0).getString("DriverName");

                        tvDriverName.setText(getString(R.string.dear));
                        String name = jsonArray.getJSONObject(0).getString("Name");
                        // Upper-cases only the first character of the guest name. For example,
                        // "guest" becomes "Guest", and an empty name stays empty, so substring is
                        // never called on it.
                        String output = name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);

                        tvDriverName.setText(tvDriverName.getText() + " " + output);

                        driverMobileNo = jsonArray.getJSONObject(0).getString("DriverNumber");
                        // When the allotted model is the literal "None" (ignoring case), the
                        // booked vehicle name is shown instead.
                        if (!jsonArray.getJSONObject(0).getString("VehicleModelAlloted").equalsIgnoreCase("None")) {
                            vehicleName = jsonArray.getJSONObject(0).getString("VehicleModelAlloted");
                        } else
                            vehicleName = jsonArray.getJSONObject(0).getString("VehicleName");
                        vehicleNo = jsonArray.getJSONObject(0).getString("VehicleNumber");
                        driverImage = jsonArray.getJSONObject(0).getString("DriverImage");
                        PickupAdd = jsonArray.getJSONObject(0).getString("PickupAdd");
                        PaymentGateway = jsonArray.getJSONObject(0).getString("PaymentGateway");
                        DropAdd = jsonArray.getJSONObject(0).getString("DropAdd");
                        // getDouble accepts a number or a numeric string. A missing or non-numeric
                        // key throws, and the catch at the end swallows it, which leaves the view
                        // partly filled.
                        TotalPaidAmount = jsonArray.getJSONObject(0).getDouble("TotalPaidAmount");
                        TotalRemainAmount= jsonArray.getJSONObject(0).getDouble("TotalRemainAmount");
                        String pickUpDateee = jsonArray.getJSONObject(0).getString("PickDateVir");
                        String pickUpTimeee = jsonArray.getJSONObject(0).getString("PickUpTime");
                        // The pickup text joins the date and the time with a single space.
                        pickUpTimeSingleBooking = pickUpDateee + " " + pickUpTimeee;
                        double CouponAmount=jsonArray.getJSONObject(0).getDouble("CouponAmount");
                         ShowAmountSuccess=jsonArray.getJSONObject(0).getDouble("ShowAmountSuccess");
                         ShowAmountFailure=jsonArray.getJSONObject(0).getDouble("ShowAmountFailure");

                        double TotalEstimatedAmount = jsonArray.getJSONObject(0).getDouble("TotalEstimatedAmount");

                        final TextView tvCarType = (TextView) findViewById(R.id.tvCarType);
                        final TextView tvPickupDT = (TextView) findViewById(R.id.tvPickupDT);
                        final TextView tvRentalType = (TextView) findViewById(R.id.tvRentalType);
                        TextView tvSuccesscardetails = (TextView) findViewById(R.id.tvSuccesscardetails);
                        LinearLayout laySuccessStatus = (LinearLayout) findViewById(R.id.laySuccessStatus);
                        TextView view = (TextView) findViewById(R.id.tvnTransactionId);
                        // All view updates below depend on driverName being non-null after it is
                        // read from the reply.
                        if (driverName != null) {
                            tvBookingId.setText(pnr);
                            // A completed journey hides the cancel button; it stays visible for
                            // any other status text.
                            if(jsonArray.getJSONObject(0).getString("PayStatusText").equalsIgnoreCase("Journey Completed")){
                                btnCancelTrip.setVisibility(View.GONE);
                            }
                            // Success layout: it shows a tick, the success text and
                            // ShowAmountSuccess, and the repay button is enabled.
                            if (paymentSuccess.equalsIgnoreCase("1")) {
                                btnResend.setEnabled(true);
                                tvCarType.setText(vehicleName);
                                tvPickupDT.setText(pickUpTimeSingleBooking);
                                btnResend.setText("Dashboard");
                                ivimg.setBackgroundResource(R.drawable.tick);
                                tvTransactionId.setText(R.string.bookingidsuccesstext);
                                laySuccessStatus.setVisibility(View.VISIBLE);
                                tvSuccesscardetails.setVisibility(View.GONE);
                                // The same trailing ".0" trimming is used as in the repay dialog.
                                // For example, 1200.0 is shown as "1200", while 1200.5 is shown in
                                // full.
                                String amountSuccess = ShowAmountSuccess + "";
                                String[] newSuccessamount = amountSuccess.split("\\.");
                                if (newSuccessamount[1].equalsIgnoreCase("0")) {
                                    tvAmount.setText(newSuccessamount[0]);

                                }
                                else {

                                    tvAmount.setText(""+amountSuccess);
                                }
                                // This is the same trimming applied to the remaining amount.
                                String amountRemaining = TotalRemainAmount+"";
                                String[] newRemainingamount = amountRemaining.split("\\.");
                                if (newRemainingamount[1].equalsIgnoreCase("0")) {
                                    tvRemainAmount.setText(newRemainingamount[0]);
                                }

                                else {

                                    tvRemainAmount.setText(""+amountRemaining);
                                }
                                tvRentalType.setText(jsonArray.getJSONObject(0).getString("BookTypeNew"));

                                // When nothing remains, the button is hidden. Otherwise it shows
                                // the repay label, but because paymentSuccess is "1", a click
                                // still returns to BookingHistory and does not open the dialog.
                                if(TotalRemainAmount<=0){
                                    btnResend.setText("Back");
                                    btnResend.setVisibility(View.GONE);
                                }
                                else
                                {
                                    btnResend.setVisibility(View.VISIBLE);
                                    btnResend.setText(getString(R.string.repay));
                                }
                                // The estimated total is trimmed in the same way before it is
                                // shown.
                                String amountTotal = TotalEstimatedAmount + "";
                                String[] newTotalamount = amountTotal.split("\\.");
                                if (newTotalamount[1].equalsIgnoreCase("0")) {
                                    tvTotAmount.setText(newTotalamount[0]);

                                }
                                else {

                                    tvTotAmount.setText("" + amountTotal);
                                }
                                // The coupon row appears only for a positive CouponAmount. Zero or
                                // a negative amount hides it.
                                if (CouponAmount > 0) {
                                    tvCouponLyt.setVisibility(View.VISIBLE);
                                    String amountCoupon = CouponAmount + "";
                                    String[] newCouponamount = amountCoupon.split("\\.");
                                    if (newCouponamount[1].equalsIgnoreCase("0")) {
                                        tvCoupanAmount.setText(newCouponamount[0]);
                                    } else {
                                        tvCoupanAmount.setText("" + amountCoupon);

                                    }
                                }

                                else
                                {
                                    tvCouponLyt.setVisibility(View.GONE);
                                }
                            }

                            else {
                                // Failure layout: it shows a cross icon, the paid amount and the
                                // status text, and the repay button is enabled.
                                btnResend.setEnabled(true);
                                laySuccessStatus.setVisibility(View.GONE);
                                tvSuccesscardetails.setVisibility(View.GONE);
                                tvCarType.setText(vehicleName);
                                tvPickupDT.setText(pickUpTimeSingleBooking);
                                // org.json's getString does not return null; a missing
                                // PayStatusText throws and ends the rendering at this point.
                                if(jsonArray.getJSONObject(0).getString("PayStatusText")!=null)
                                {
                                    tvstatusText.setText(jsonArray.getJSONObject(0).getString("PayStatusText"));
                                }

                                // The status text is green for any PayStatusCode other than "0"
                                // and "-1", and orange for those two codes.
                                if (!jsonArray.getJSONObject(0).getString("PayStatusCode").equalsIgnoreCase("0") && !jsonArray.getJSONObject(0).getString("PayStatusCode").equalsIgnoreCase("-1")) {
                                    tvstatusText.setTextColor(ContextCompat.getColor(MyBookingRepay.this,R.color.green));
                                } else {

                                    tvstatusText.setTextColor(ContextCompat.getColor(MyBookingRepay.this,R.color.neworange));
                                }
                                btnResend.setText(getString(R.string.repay));
                                // TotalPaidAmount is trimmed the same way. For example, 300.0 is
                                // shown as "300".
                                String amountPaid = TotalPaidAmount + "";
                                String[] newPaidamount = amountPaid.split("\\.");
                                if (newPaidamount[1].equalsIgnoreCase("0")) {
                                    tvAmount.setText(newPaidamount[0]);
                                }
                                else
                                {
                                    tvAmount.setText(""+amountPaid);
                                }
                                String amountRemaining = TotalRemainAmount+"";
                                String[] newRemainingamount = amountRemaining.split("\\.");
                                if (newRemainingamount[1].equalsIgnoreCase("0")) {
                                    tvRemainAmount.setText(newRemainingamount[0]);
                                }
                                else
                                {
                                    tvRemainAmount.setText(""+amountRemaining);
                                }
                                ivimg.setBackgroundResource(R.drawable.crossed);
                                String s = getString(R.string.bookingidtext) + " <b>"
                                        + pnr + "</b>";

                                // When nothing remains, the button stays visible but reads "Back",
                                // so a click returns to BookingHistory. Otherwise it reads the
                                // repay label and opens the dialog.
                                if(TotalRemainAmount<=0){
                                    btnResend.setText("Back");
                                    btnResend.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    btnResend.setVisibility(View.VISIBLE);
                                    btnResend.setText(getString(R.string.repay));
                                }
                                // dashboard "1" hides the icon and relabels the button
                                // "Dashboard", which makes clicks navigate away. It also replaces
                                // the server status text with the paitodriver string.
                                if (dashboard.equalsIgnoreCase("1")) {
                                    ivimg.setVisibility(View.GONE);
                                    String s1 = getString(R.string.bookingidsuccesstext) + " <b>"
                                            + pnr + "</b>";
                                    btnResend.setText("Dashboard");
                                    tvstatusText.setText(getString(R.string.paitodriver));
                                }

                                // dashboard "2" hides the icon and restores the server
                                // PayStatusText. It forces green regardless of the PayStatusCode
                                // colour rule above.
                                if (dashboard.equalsIgnoreCase("2")) {
                                    ivimg.setVisibility(View.GONE);
                                    String s1 = getString(R.string.bookingidsuccesstext) + " <b>"
                                            + pnr + "</b>";
                                    tvstatusText.setText(jsonArray.getJSONObject(0).getString("PayStatusText"));
                                    tvstatusText.setTextColor(ContextCompat.getColor(MyBookingRepay.this,R.color.green));
                                }
                                // The failure layout uses nbookingidsuccesstext as its caption,
                                // where the success layout uses bookingidsuccesstext.
                                tvTransactionId.setText(R.string.nbookingidsuccesstext);
                                tvRentalType.setText(jsonArray.getJSONObject(0).getString("BookTypeNew"));
                                String amountTotal = TotalEstimatedAmount + "";
                                String[] newTotalamount = amountTotal.split("\\.");
                                if (newTotalamount[1].equalsIgnoreCase("0")) {
                                    tvTotAmount.setText(newTotalamount[0]);

                                }
                                else {

                                    tvTotAmount.setText("" + amountTotal);
                                }
                                if (CouponAmount > 0) {
                                    tvCouponLyt.setVisibility(View.VISIBLE);
                                    String amountCoupon = CouponAmount + "";
                                    String[] newCouponamount = amountCoupon.split("\\.");
                                    if (newCouponamount[1].equalsIgnoreCase("0")) {
                                        tvCoupanAmount.setText(newCouponamount[0]);
                                    } else {
                                        tvCoupanAmount.setText("" + amountCoupon);

                                    }
                                }

                                else
                                {
                                    tvCouponLyt.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // A non-"1" status stops the progress bar and toasts the server Message.
                        // rel stays hidden, so no booking data is shown.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(this, jsonArray.getJSONObject(0).getString("Message"), Toast.LENGTH_LONG)
                                .show();

                    }
                }
            } catch (JSONException e) {

            }
        } else {

            // A null reply asks for the details again with the same login id, status "0" and
            // booking id. Errors are swallowed.
            try {
                Map<String, String> bookingDetailsRequest = getAppsGuestBookingDetailsRequest(userLoginDetails, "0", getString(R.string.domainURL), bookingId);
                callBookingDetails(bookingDetailsRequest);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the request map to the GetAppsGuestBookingDetails endpoint. The "getBookingDetails"
     * tag is the one VolleyResponse checks to route the reply to afterBookingDetailsResponse.
     */
    private void callBookingDetails(Map<String, String> bookingDetailsRequest) {
        String requestUrl = getString(R.string.REQUESTEDURLAPI)
                + "GetAppsGuestBookingDetails";
        CallApiVoleye.callApi(this, bookingDetailsRequest, requestUrl, "getBookingDetails");
    }

    /**
     * Fetches booking details with a blocking post on a background thread, then renders them the
     * same way as afterBookingDetailsResponse. It differs in three ways: a blank reply also
     * triggers a re-request, the reply arrives as raw text, and the failure colour is chosen by
     * status text rather than by PayStatusCode.
     */
    private class GetAppsGuestBookingDetailsAsyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Shows the inline progress bar. The render step hides it on both the Status "1" and
            // the non-"1" branch.
            progressBar.setVisibility(View.VISIBLE);

        }

        @SuppressWarnings("resource")
        @Override
        protected String doInBackground(String... params) {
            String response = null;
            String requestUrl = getString(R.string.REQUESTEDURLAPI)
                    + "GetAppsGuestBookingDetails";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                // params[0..2] supply LogInId, Status and DomainName. The booking id comes from
                // the activity field, not from the parameters.
                response = serviceInvoker.performPostCall(requestUrl,
                        getAppsGuestBookingDetails(params[0].toString(),
                                params[1].toString(), params[2].toString(), bookingId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String response) {


            // Dismisses the shared cancel dialog if it is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null reply, or one that is only whitespace, counts as no reply and triggers the
            // re-request at the end.
            if (response != null && !response.trim().equalsIgnoreCase("")) {
                JSONArray jsonArray = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);


                    jsonArray = new JSONArray(jsonObject.getString("Cargo"));

                } catch (JSONException e) {
                    return;
                }

                try {
                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {

                        if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {

                            progressBar.setVisibility(View.GONE);
                            rel.setVisibility(View.VISIBLE);

                            pnr = jsonArray.getJSONObject(0).getString("PNR");
                            driverName = jsonArray.getJSONObject(0).getString("DriverName");

                            tvDriverName.setText(getString(R.string.dear));
                            String name = jsonArray.getJSONObject(0).getString("Name");
                            String output = name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);

                            tvDriverName.setText(tvDriverName.getText() + " " + output);

                            driverMobileNo = jsonArray.getJSONObject(0).getString("DriverNumber");
                            if (!jsonArray.getJSONObject(0).getString("VehicleModelAlloted").equalsIgnoreCase("None")) {
                                vehicleName = jsonArray.getJSONObject(0).getString("VehicleModelAlloted");
                            } else
                                vehicleName = jsonArray.getJSONObject(0).getString("VehicleName");

                            vehicleNo = jsonArray.getJSONObject(0).getString("VehicleNumber");
                            driverImage = jsonArray.getJSONObject(0).getString("DriverImage");
                            PickupAdd = jsonArray.getJSONObject(0).getString("PickupAdd");
                            PaymentGateway = jsonArray.getJSONObject(0).getString("PaymentGateway");
                            DropAdd = jsonArray.getJSONObject(0).getString("DropAdd");
                            TotalPaidAmount = jsonArray.getJSONObject(0).getDouble("TotalPaidAmount");
                            TotalRemainAmount= jsonArray.getJSONObject(0).getDouble("TotalRemainAmount");
                            String pickUpDateee = jsonArray.getJSONObject(0).getString("PickDateVir");
                            String pickUpTimeee = jsonArray.getJSONObject(0).getString("PickUpTime");
                            pickUpTimeSingleBooking = pickUpDateee + " " + pickUpTimeee;

                            double TotalEstimatedAmount = jsonArray.getJSONObject(0).getDouble("TotalEstimatedAmount");
                             ShowAmountSuccess=jsonArray.getJSONObject(0).getDouble("ShowAmountSuccess");
                            ShowAmountFailure=jsonArray.getJSONObject(0).getDouble("ShowAmountFailure");

                            double CouponAmount =jsonArray.getJSONObject(0).getDouble("CouponAmount");

                            final TextView tvCarType = (TextView) findViewById(R.id.tvCarType);
                            final TextView tvPickupDT = (TextView) findViewById(R.id.tvPickupDT);
                            final TextView tvRentalType = (TextView) findViewById(R.id.tvRentalType);
                            TextView tvSuccesscardetails = (TextView) findViewById(R.id.tvSuccesscardetails);
                            LinearLayout laySuccessStatus = (LinearLayout) findViewById(R.id.laySuccessStatus);
                            TextView view = (TextView) findViewById(R.id.tvnTransactionId);
                            if (driverName != null) {
                                tvBookingId.setText(pnr);
                                if(jsonArray.getJSONObject(0).getString("PayStatusText").equalsIgnoreCase("Journey Completed")){
                                    btnCancelTrip.setVisibility(View.GONE);
                                }
                                if (paymentSuccess.equalsIgnoreCase("1")) {
                                    btnResend.setEnabled(true);
                                    tvCarType.setText(vehicleName);
                                    tvPickupDT.setText(pickUpTimeSingleBooking);
                                    btnResend.setText("Dashboard");
                                    ivimg.setBackgroundResource(R.drawable.tick);
                                    tvTransactionId.setText(R.string.bookingidsuccesstext);
                                    laySuccessStatus.setVisibility(View.VISIBLE);
                                    tvSuccesscardetails.setVisibility(View.GONE);
                                    String amountSuccess = ShowAmountSuccess + "";
                                    String[] newSuccessamount = amountSuccess.split("\\.");
                                    if (newSuccessamount[1].equalsIgnoreCase("0")) {
                                        tvAmount.setText(newSuccessamount[0]);

                                    }
                                    else {

                                        tvAmount.setText(""+amountSuccess);
                                    }
                                    String amountRemaining = TotalRemainAmount + "";
                                    String[] newRemainingamount = amountRemaining.split("\\.");
                                    if (newRemainingamount[1].equalsIgnoreCase("0")) {
                                        tvRemainAmount.setText(newRemainingamount[0]);

                                    }
                                    else {

                                        tvRemainAmount.setText(""+amountRemaining);
                                    }
                                    tvRentalType.setText(jsonArray.getJSONObject(0).getString("BookTypeNew"));

                                    if(TotalRemainAmount<=0){
                                        btnResend.setText("Back");
                                        btnResend.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        btnResend.setVisibility(View.VISIBLE);
                                        btnResend.setText(getString(R.string.repay));
                                    }
                                    String amountTotal = TotalEstimatedAmount + "";
                                    String[] newTotalamount = amountTotal.split("\\.");
                                    if (newTotalamount[1].equalsIgnoreCase("0")) {
                                        tvTotAmount.setText(newTotalamount[0]);

                                    }
                                    else {

                                        tvTotAmount.setText("" + amountTotal);
                                    }

                                    if (CouponAmount>0) {
                                        tvCouponLyt.setVisibility(View.VISIBLE);
                                        String amountCoupon = CouponAmount + "";
                                        String[] newCouponamount = amountCoupon.split("\\.");
                                        if (newCouponamount[1].equalsIgnoreCase("0")) {
                                            tvCoupanAmount.setText(newCouponamount[0]);

                                        }
                                        else {

                                            tvCoupanAmount.setText("" +""+ amountCoupon);
                                        }
                                    }

                                    else
                                    {
                                        tvCouponLyt.setVisibility(View.GONE);
                                    }

                                }
                                else {

                                    btnResend.setEnabled(true);
                                    laySuccessStatus.setVisibility(View.GONE);
                                    tvSuccesscardetails.setVisibility(View.GONE);
                                    tvCarType.setText(vehicleName);
                                    tvPickupDT.setText(pickUpTimeSingleBooking);
                                    if(jsonArray.getJSONObject(0).getString("PayStatusText")!=null)
                                    {
                                        tvstatusText.setText(jsonArray.getJSONObject(0).getString("PayStatusText"));
                                    }

                                    // The status is green only when the text is exactly "Paid &
                                    // Underprocessing" (ignoring case), and orange otherwise. This
                                    // differs from the PayStatusCode test used in
                                    // afterBookingDetailsResponse.
                                    if (tvstatusText.getText().toString().equalsIgnoreCase("Paid & Underprocessing")) {
                                        tvstatusText.setTextColor(ContextCompat.getColor(MyBookingRepay.this,R.color.green));
                                    } else {

                                        tvstatusText.setTextColor(ContextCompat.getColor(MyBookingRepay.this,R.color.neworange));
                                    }

                                    btnResend.setText(getString(R.string.repay));
                                    String amountPaid = TotalPaidAmount + "";
                                    String[] newPaidamount = amountPaid.split("\\.");
                                    if (newPaidamount[1].equalsIgnoreCase("0")) {
                                        tvAmount.setText(newPaidamount[0]);

                                    }
                                    else {

                                        tvAmount.setText(""+amountPaid);
                                    }
                                    String amountRemaining = TotalRemainAmount + "";
                                    String[] newRemainingamount = amountRemaining.split("\\.");
                                    if (newRemainingamount[1].equalsIgnoreCase("0")) {
                                        tvRemainAmount.setText(newRemainingamount[0]);

                                    }
                                    else {

                                        tvRemainAmount.setText(""+amountRemaining);
                                    }
                                    ivimg.setBackgroundResource(R.drawable.crossed);
                                    String s = getString(R.string.bookingidtext) + " <b>"
                                            + pnr + "</b>";
                                    if(TotalRemainAmount<=0){
                                        btnResend.setText("Back");
                                        btnResend.setVisibility(View.VISIBLE);
                                    }
                                    else
                                    {
                                        btnResend.setVisibility(View.VISIBLE);
                                        btnResend.setText(getString(R.string.repay));
                                    }

                                    if (dashboard.equalsIgnoreCase("1")) {
                                        ivimg.setVisibility(View.GONE);
                                        String s1 = getString(R.string.bookingidsuccesstext) + " <b>"
                                                + pnr + "</b>";
                                        btnResend.setText("Dashboard");
                                        tvstatusText.setText(getString(R.string.paitodriver));
                                    }

                                    if (dashboard.equalsIgnoreCase("2")) {
                                        ivimg.setVisibility(View.GONE);
                                        String s1 = getString(R.string.bookingidsuccesstext) + " <b>"
                                                + pnr + "</b>";
                                        tvstatusText.setText(jsonArray.getJSONObject(0).getString("PayStatusText"));
                                        tvstatusText.setTextColor(ContextCompat.getColor(MyBookingRepay.this,R.color.green));
                                    }

                                    tvTransactionId.setText(R.string.nbookingidsuccesstext);
                                    tvRentalType.setText(jsonArray.getJSONObject(0).getString("BookTypeNew"));
                                    String amountTotal = TotalEstimatedAmount + "";
                                    String[] newTotalamount = amountTotal.split("\\.");
                                    if (newTotalamount[1].equalsIgnoreCase("0")) {
                                        tvTotAmount.setText(newTotalamount[0]);

                                    }
                                    else {

                                        tvTotAmount.setText("" + amountTotal);
                                    }

                                    if (CouponAmount > 0) {
                                        tvCouponLyt.setVisibility(View.VISIBLE);
                                        String amountCoupon = CouponAmount + "";
                                        String[] newCouponamount = amountCoupon.split("\\.");
                                        if (newCouponamount[1].equalsIgnoreCase("0")) {
                                            tvCoupanAmount.setText(newCouponamount[0]);

                                        }
                                        else {

                                            tvCoupanAmount.setText("" +""+ amountCoupon);
                                        }
                                    }

                                    else
                                    {
                                        tvCouponLyt.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // A non-"1" status hides the progress bar and toasts the server
                            // Message, with rel left hidden.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(MyBookingRepay.this, jsonArray.getJSONObject(0).getString("Message"), Toast.LENGTH_LONG)
                                    .show();

                        }
                    }
                } catch (JSONException e) {

                }
            } else {

                // Retries by sending the request through CallApiVoleye, so the next reply arrives
                // in VolleyResponse, not in this task.
                try {
                    Map<String, String> bookingDetailsRequest = getAppsGuestBookingDetailsRequest(userLoginDetails, "0", getString(R.string.domainURL), bookingId);
                    callBookingDetails(bookingDetailsRequest);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * JSON-string form of the details request, used by the background task's post. It carries the
     * same four keys as the map form below, and a JSONException yields null.
     */
    public static String getAppsGuestBookingDetails(String LogInId, String Status, String DomainName,String bookingId) {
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
     * Map form of the details request for CallApiVoleye. HashMap accepts null values, so a null
     * login id is kept under its key.
     */
    public Map<String, String> getAppsGuestBookingDetailsRequest(String LogInId, String Status, String DomainName,String bookingId) {
        Map<String, String> json = new HashMap<>();
        json.put("LogInId", LogInId);
        json.put("Status", Status);
        json.put("DomainName", DomainName);
        json.put("BookingId", bookingId);
        return json;
    }
    /**
     * Body for GuestCancelBooking. The argument order matches the params the cancel dialog passes
     * to GuestCancelBookingAsyTask.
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
     * Receives every reply from CallApiVoleye made on this activity's behalf. Only the
     * "getBookingDetails" tag (compared ignoring case) is handled, and other call types are
     * ignored.
     */
    @Override
    public void VolleyResponse(JSONObject data, String callTypes) {
        if (callTypes.equalsIgnoreCase("getBookingDetails")) {
            afterBookingDetailsResponse(data);
        }

    }

    /**
     * Posts a cancellation with PayFailurer set to "1". It expects five parameters in
     * cancelBookingRequest order; a missing one throws inside the try and leaves the response
     * null.
     */
    private class CancelBookingAsyTsk extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;

            // The endpoint name is used exactly as written, and it differs from the
            // GuestCancelBooking endpoint used by the other cancel task.
            String requestUrl = getString(R.string.REQUESTEDURLAPI)
                    + "GuestCancleBooking";

            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                response = serviceInvoker.performPostCall(requestUrl, cancelBookingRequest(params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString(), params[4].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String response) {

            // The raw reply is printed to standard output before it is parsed.
            System.out.println("responseresponseresponseresponse " + response);

            if (response != null && !response.trim().equalsIgnoreCase("")) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));

                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {

                        if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Blocking HTTP helper that returns the reply parsed as a JSONObject, or null on any failure.
     * It opens network I/O on the calling thread, so it must run off the main thread, as it does
     * in CheckSum.doInBackground. jObj and urlConnection are per-instance fields, so a parser
     * object is not meant to serve overlapping calls.
     */
    public class JSONParser {
        /**
         * Unused by makeHttpRequest, which reads from a local stream instead.
         */
        InputStream is = null;

        JSONObject jObj = null;
        String json = "";

        /**
         * Held as a field so the finally block can disconnect it even when an exception is thrown
         * midway.
         */
        HttpURLConnection urlConnection = null;
        private Context context;

        public JSONParser(Context context){
            this.context = context;
        }

        /**
         * Posts form-encoded params when method is "POST", reads the whole body, and parses it as
         * one JSON object. Any failure (connection, HTTP error stream, non-JSON body) shows a
         * toast and returns null.
         */
        public JSONObject makeHttpRequest(String url, String method, String params) {

            try {

                URL requestedUrl = new URL(url);
                urlConnection = (HttpURLConnection) requestedUrl.openConnection();

                // == compares string references. The "POST" literal passed by CheckSum is an
                // interned constant, so it is the same object and the branch runs for that call.
                // Any other method only reads the reply.
                if (method == "POST") {
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");

                    // The fixed length must equal the bytes PrintWriter writes. Both use the
                    // platform default charset, so "A=1&B=2" declares and sends 7 bytes.
                    urlConnection.setFixedLengthStreamingMode(
                            params.getBytes().length);

                    // The body is sent as url-encoded form fields, and params must already be in
                    // key=value&key=value form.
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    //setup send
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    // close() flushes the PrintWriter, so the whole body is sent before the
                    // response stream is opened.
                    out.print(params);
                    out.close();
                }
                //read the response
                InputStream in = urlConnection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);

                // Reads the raw stream in chunks of up to 10000 bytes until read returns -1,
                // decoding each chunk with the default charset and appending it.
                byte[] bytes = new byte[10000];
                StringBuilder builder = new StringBuilder();
                int numRead = 0;
                while ((numRead = in.read(bytes)) >= 0) {
                    builder.append(new String(bytes, 0, numRead));
                }

                String retSrc = builder.toString();

                // A body that is not a single JSON object throws here and takes the toast-and-null
                // path.
                jObj = new JSONObject(retSrc);

            }catch (Exception e) {
                e.printStackTrace();
                // The toast is posted to the main looper because this method runs on a background
                // thread, where Toast cannot be shown directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Connectivity issue. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return jObj;
        }
    }

    /**
     * Gets a checksum for the current order from the server, then starts the SDK payment with the
     * same order fields plus that checksum. The hash passes from doInBackground to onPostExecute
     * through the CHECKSUMHASH field, and the AsyncTask result itself is always null.
     */
    private class CheckSum extends AsyncTask<String, Void, String> {
        /**
         * Set from the server reply, or to "" when the reply has no CHECKSUMHASH key. If the
         * request failed, it stays null.
         */
        String CHECKSUMHASH;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(final String... args) {

            // The checksum endpoint sits under the domainURL resource, which is also used for the
            // CALLBACK_URL below.
            String url = "https://" + getString(R.string.domainURL)
                    + "/PaymentGateWay/PaytmApps/GenerateChecksum.aspx";

            JSONParser jsonParser = new JSONParser(MyBookingRepay.this);
            // The form carries ten fields: ORDER_ID, MID, CUST_ID, CHANNEL_ID, INDUSTRY_TYPE_ID,
            // WEBSITE, TXN_AMOUNT, MOBILE_NO, EMAIL and CALLBACK_URL. onPostExecute puts the same
            // ten keys and values into paramMap, so the hash is computed over the order the SDK
            // receives.
            String param = "ORDER_ID=" + orderId + "&MID=" + mId + "&CUST_ID="
                    + custId + "&CHANNEL_ID="
                    + chenal_id + "&INDUSTRY_TYPE_ID="
                    + industryTypeId + "&WEBSITE=" + website + "&TXN_AMOUNT="
                    + txnAmount + "&MOBILE_NO=" + userMobileNo
                    + "&EMAIL=" + userEmailId
                    + "&CALLBACK_URL=https://" + getString(R.string.domainURL)
                    + "/PaymentGateWay/PaytmApps/VerifyChecksum.aspx";

            // Getting JSON from URL
            JSONObject jsonObject = jsonParser.makeHttpRequest(url, "POST", param);

            // A null reply skips hash extraction. The SDK transaction still starts in
            // onPostExecute with CHECKSUMHASH unset.
            if (jsonObject != null) {
                Log.d("CheckSum result >>", jsonObject.toString());

                try {

                    // has() is checked first so that a reply without the key gives an empty hash
                    // instead of a JSONException.
                    if (jsonObject.has("CHECKSUMHASH")) {
                        CHECKSUMHASH = jsonObject.getString("CHECKSUMHASH");
                    } else
                        CHECKSUMHASH = "";

                    Log.e("CheckSum result >>", CHECKSUMHASH);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            // Chooses the staging service when website is WEB_STAGING (ignoring case) and
            // production for any other value; website now holds AppsWebSite from the repay reply.
            PaytmPGService Service;
            if (website.equalsIgnoreCase("WEB_STAGING"))
                Service = PaytmPGService.getStagingService();
            else
                Service = PaytmPGService.getProductionService();

            // The map is rebuilt from the activity fields at this point, so it reflects the
            // orderId, mId, txnAmount and website set by ResendBookingForPayment.
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("ORDER_ID", orderId);
            paramMap.put("MID", mId);
            paramMap.put("CUST_ID", custId);
            paramMap.put("CHANNEL_ID", chenal_id);
            paramMap.put("INDUSTRY_TYPE_ID", industryTypeId);
            paramMap.put("WEBSITE", website);
            paramMap.put("TXN_AMOUNT", txnAmount);
            paramMap.put("MOBILE_NO", userMobileNo);
            paramMap.put("EMAIL", userEmailId);

            paramMap.put("CALLBACK_URL", "https://" + getString(R.string.domainURL)
                    + "/PaymentGateWay/PaytmApps/VerifyChecksum.aspx");


            // The hash from doInBackground joins the ten order fields, and the map becomes the
            // PaytmOrder.
            paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
            PaytmOrder Order = new PaytmOrder(paramMap);
            Service.initialize(Order, null);
            // The callback's handlers run after the SDK returns control. They either open
            // ResendPayment as a success or fall back to callNextScreen.
            Service.startPaymentTransaction(MyBookingRepay.this, true, true,

                    new PaytmPaymentTransactionCallback() {
                        @Override
                        public void someUIErrorOccurred(String inErrorMessage) {
                            callNextScreen();
                        }

                        @Override
                        public void onTransactionResponse(Bundle inResponse) {
                            Log.d("LOG", "Payment Transaction : " + inResponse);


                            // Only STATUS "TXN_SUCCESS" (ignoring case) counts as success. Any
                            // other status goes to callNextScreen.
                            String success = inResponse.getString("STATUS");
                            if (success.equalsIgnoreCase("TXN_SUCCESS")) {

                                progressBar.setVisibility(View.GONE);

                                Intent intent = new Intent(MyBookingRepay.this, ResendPayment.class);
                                intent.putExtra("bookingId", bookingId);
                                intent.putExtra("memberId", memberId);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("mId", mId);
                                // Unlike callNextScreen, the success intent also carries mKey and
                                // forwards the from field.
                                intent.putExtra("mKey", mKek);
                                intent.putExtra("custId", custId);
                                intent.putExtra("chenalId", chenal_id);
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
                                // Marks the hand-off as a successful payment so the next screen
                                // can treat it that way.
                                intent.putExtra("paymentSuccess", "1");
                                intent.putExtra("userMobileNo", userMobileNo);
                                intent.putExtra("userEmailId", userEmailId);
                                intent.putExtra("txnAmount",txnAmount);

                                startActivity(intent);
                                overridePendingTransition(-10, -10);
                                finish();
                            }
                            else
                            {
                                // Any transaction status other than success is routed to the
                                // shared failure exit.
                                callNextScreen();
                            }
                        }

                        @Override
                        public void networkNotAvailable() {
                            callNextScreen();// If network is not
                            // available, then this
                            // method gets called.
                        }

                        @Override
                        public void clientAuthenticationFailed(String inErrorMessage) {
                            callNextScreen();// This method gets called if client authentication
                            // failed.
                        }

                        @Override
                        public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                        }

                        @Override
                        public void onBackPressedCancelTransaction() {

                            // Backing out of the SDK screen is treated the same as a failed
                            // payment.
                            callNextScreen();
                        }

                        @Override
                        public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                            Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                            callNextScreen();

                        }

                    });
        }
    }

    /**
     * Asks the server to start a payment for the remaining amount. On PayStatus "1" it adopts the
     * returned order and merchant data and starts the gateway chosen by PaymentGateway. On
     * PayStatus "0" with a wallet deduction it reloads this screen; otherwise it toasts the server
     * Message.
     */
    private class ResendBookingForPayment extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The progress bar is shown at the start. The fallback branch hides it, and so do
            // pesapal() and the SDK success handler.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            // The endpoint is the REQUESTEDURLAPI resource with
            // "GuestBookingRePaymentRemainAmount" appended.
            String requestUrl = getString(R.string.REQUESTEDURLAPI)
                    + "GuestBookingRePaymentRemainAmount";
            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                // params come from the dialog in resendPaymentOption order: domain, booking id,
                // amount, member id.
                response = serviceInvoker.performPostCall(requestUrl,
                        resendPaymentOption(params[0].toString(),params[1].toString(),params[2].toString(),params[3].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String result) {

            // A null or blank reply does nothing, so the progress bar keeps showing.
            if (result != null && !result.trim().equalsIgnoreCase("")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Cargo is read as a string and re-parsed, the same as in the other reply
                    // handlers.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));

                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {

                        try {
                            // PayStatus, not Status, decides the outcome here. Status is only
                            // checked for presence in the line above.
                            if (jsonArray.getJSONObject(0).getString("PayStatus").equalsIgnoreCase("1")) {

                                // These overwrite the fields that CheckSum and the pesapal
                                // fragment read, so the order sent to the gateway uses the
                                // server's values and not the intent extras. For example, after
                                // this step TXN_AMOUNT becomes the returned PayAmount.
                                orderId = jsonArray.getJSONObject(0).getString("OrderId");
                                txnAmount = jsonArray.getJSONObject(0).getString("PayAmount");

                                mId = jsonArray.getJSONObject(0).getString("MerchantID");
                                mKek = jsonArray.getJSONObject(0).getString("MerchantKey");
                                industryTypeId = jsonArray.getJSONObject(0).getString("IndustryType");
                                website = jsonArray.getJSONObject(0).getString("AppsWebSite");

                                // The network is checked again before the gateway starts; if it is
                                // offline, only a toast is shown.
                                if (Util.isNetworkAvailable(MyBookingRepay.this)) {
                                    // The gateway name is compared ignoring case. A value other
                                    // than "Paytm" or "Pesapal" starts neither route.
                                    if(PaymentGateway.equalsIgnoreCase("Paytm")) {
                                        new CheckSum().execute();
                                    }

                                    else  if(PaymentGateway.equalsIgnoreCase("Pesapal")) {
                                        pesapal();
                                    }
                                } else {
                                    Util.displayToast(MyBookingRepay.this, "Internet not working");
                                }

                            } else {
                                // When a wallet deduction above zero came back with PayStatus "0",
                                // this screen is reopened so it reloads the booking with the new
                                // balance. For example, WalletAmountDeducted 120.0 qualifies, and
                                // 0.0 does not.
                                if (jsonArray.getJSONObject(0).getString("PayStatus").
                                        equalsIgnoreCase("0")
                                        && jsonArray.getJSONObject(0).getDouble("WalletAmountDeducted") > 0) {

                                    // Relaunches this same activity class for the booking and
                                    // finishes the current instance.
                                    Intent intent = new Intent(MyBookingRepay.this, MyBookingRepay.class);

                                    intent.putExtra("bookingId", bookingId);
                                    // memberId here is the stored login id, not the memberId extra
                                    // this screen received.
                                    intent.putExtra("memberId", userLoginDetails);
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("mId", mId);
                                    intent.putExtra("custId", cust_id);
                                    intent.putExtra("from", from);
                                    intent.putExtra("dashboard", dashboard);
                                    intent.putExtra("chenalId", chenal_id);
                                    intent.putExtra("industryTypeId", "");
                                    intent.putExtra("website", website);
                                    intent.putExtra("pnr", pnr);
                                    intent.putExtra("driverName", driverName);
                                    // Passes fixed "0" or empty values for driver, vehicle,
                                    // contact and trip extras. The relaunched screen fills its
                                    // views from a fresh details response, and paymentSuccess "0"
                                    // selects the failure layout.
                                    intent.putExtra("driverMobileNo", "0");
                                    intent.putExtra("vehicleName", "0");
                                    intent.putExtra("vehicleNo", "0");
                                    intent.putExtra("driverImage", "0");
                                    intent.putExtra("paymentSuccess", "0");
                                    intent.putExtra("tvPickupDateTime", "0");
                                    intent.putExtra("tvLocation", "0");
                                    intent.putExtra("dropAddress", "0");
                                    intent.putExtra("txnAmount",txnAmount);
                                    intent.putExtra("userMobileNo","0");
                                    intent.putExtra("userEmailId","");
                                    startActivity(intent);
                                    overridePendingTransition(-10, -10);
                                    finish();
                                }
                                // This step runs on every non-"1" PayStatus, including after the
                                // relaunch above: the progress bar is hidden and the server
                                // Message is shown.
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(MyBookingRepay.this, jsonArray.getJSONObject(0).getString("Message"), Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (Exception e) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
