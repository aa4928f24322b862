/*
 * Shows the signed-in member's wallet: a balance, plus one list that switches between wallet
 * transactions and referral entries, each fetched by a background POST of the domain and member
 * id. Adding money opens an amount dialog whose request goes through CallApiVoleye, and
 * VolleyResponse handles the reply. That reply fills the order and merchant fields and picks a
 * gateway. For "Paytm", a CheckSum task fetches a checksum and starts the Paytm SDK transaction,
 * whose callbacks hand off to WalletStatusActivity; for "Pesapal", a DemoPortalXmlFragment
 * replaces the wallet layout. CheckSum, callNextScreen and the getters read fields that only
 * VolleyResponse fills, so they depend on that reply arriving first.
 */
package com.daltavel.transpro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.daltavel.transpro.adapter.RefferalCustomAdapter;
import com.daltavel.transpro.adapter.WalletCustomeAdapter;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.pojo.RefferalDetailModel;
import com.daltavel.transpro.pojo.WalletDetailModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GeneralCallbacks so the activity itself can be passed to CallApiVoleye.callApi;
 * replies tagged with a callType are handled in VolleyResponse.
 */
public class WalletActivity extends AppCompatActivity implements CallApiVoleye.GeneralCallbacks {
    Button btnAddMoney;
    TextView tvBalance;
    /**
     * lay1 holds the wallet content; pesapal() hides it before putting its fragment into
     * frameLayout.
     */
    LinearLayout lytWallet, lytRefferal, lay1;
    /**
     * One ListView serves both tabs, and each load sets its own adapter on it, so whichever task
     * finishes last decides what the list shows.
     */
    private ListView listWalletRefferal;
    private RefferalCustomAdapter refferalAdapter;
    private WalletCustomeAdapter adapter;
    /**
     * Both row lists are replaced with a new, empty list at the start of every response handler,
     * so rows never pile up across loads.
     */
    private ArrayList<RefferalDetailModel> refferalListData;
    private ArrayList<WalletDetailModel> listData;
    /**
     * One empty-state label shared by both tabs: hidden when the first Status is "1", shown
     * otherwise.
     */
    TextView tvNoBookingAvailable;

    /**
     * memberid is the local user's login id and goes out as MemberId in every request;
     * totalBalance holds the last WalletAmount written to tvBalance.
     */
    String totalBalance, memberid;
    /**
     * Set from the recharge reply. A staging name (WEB_STAGING, APPSTAGING, WEBSTAGING or
     * APP_STAGING, in any case) picks the staging payment service and makes getIsLive return "0".
     */
    String AppsWebSite;
    Context mContext;

    /**
     * Activity-level dialog used by GetProfileAsyTask; the wallet and referral tasks each keep a
     * dialog of their own.
     */
    private ProgressDialog progressDialog;

    private ActionBar mActionBar;
    private Bundle extras;

    /**
     * Filled from the local user record in onCreate; the mobile and email are sent to the checksum
     * request, the payment order and WalletStatusActivity.
     */
    String userName = "", userEmailId = "", userMobileNo = "", ISDCode = "";
    /**
     * VolleyResponse replaces orderId with the server's OrderId; cust_id and chenal_id go
     * unchanged into the checksum request and the order; value holds the "bookingCancel" extra
     * checked by the back button.
     */
    String orderId = "OIFFF136", cust_id = "1", chenal_id = "WAP", website = "", userLoginDetails = "", value = "";


    /**
     * Wires the header, tabs and recharge dialog and reads the user from the local database. It
     * then triggers the wallet tab and the profile load, so the transaction list and the balance
     * are fetched together at start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        mContext = this;
        LocalBooking.wichclass = 6;

        lay1 = (LinearLayout) findViewById(R.id.lay1);
        lay1.setVisibility(View.VISIBLE);


        mActionBar = getSupportActionBar();
        // Turns off the default home icon and title so only the custom header set below is shown.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.wallet_header, null);

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        btnAddMoney = (Button) findViewById(R.id.btnAddMoney);
        tvBalance = (TextView) findViewById(R.id.tvBalance);

        mTitleTextView.setText(getString(R.string.wallet));
        final ImageView mBackButton = (ImageView) mCustomView.findViewById(R.id.back);

        // The extra may be absent, so value can be null; the back button checks for null before
        // comparing it.
        value = getIntent().getStringExtra("bookingCancel");
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only "bCancel" (any case) opens UserDashboard before closing; null or any other
                // value just finishes this activity.
                if (value != null) {
                    if (value.equalsIgnoreCase("bCancel"))
                    {
                        Intent intent = new Intent(WalletActivity.this, UserDashboard.class);
                        startActivity(intent);
                        overridePendingTransition(-10, -10);
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });


        // Enlarges the touch area of the back button
        final View parent = (View) mBackButton.getParent();
        // A view's hit rect is only valid after layout, so it is read in a Runnable posted to the
        // parent. For example, a rect of (0,0,48,48) grows to (-100,-100,148,148), and the parent
        // then routes touches in that area to the back button.
        parent.post(new Runnable() {
            @Override
            public void run() {
                final Rect rect = new Rect();
                mBackButton.getHitRect(rect);
                rect.top -= 100;
                rect.left -= 100;
                rect.bottom += 100;
                rect.right += 100;
                parent.setTouchDelegate(new TouchDelegate(rect, mBackButton));
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        lytWallet = (LinearLayout) findViewById(R.id.lytWallet);
        lytRefferal = (LinearLayout) findViewById(R.id.lytRefferal);
        listWalletRefferal = (ListView) findViewById(R.id.listWalletRefferal);
        tvNoBookingAvailable = (TextView) findViewById(R.id.tvNoBookingAvailable);

        UserLocalDAO userDeatilsDb = new UserLocalDAO(mContext);
        LoginDetailModel userModel = new LoginDetailModel();
        userModel = userDeatilsDb.getUserInfo();
        userLoginDetails = userModel.getUserLoginId();

        // Name, email, mobile and login id come from the locally stored login; memberid reuses the
        // login id for all requests below.
        LoginDetailModel mdl = userDeatilsDb.getUserInfo();
        userName = mdl.getUserName();
        userEmailId = mdl.getUserEmailId();
        userMobileNo = mdl.getUserMobile();
        userLoginDetails = mdl.getUserLoginId();
        memberid = mdl.getUserLoginId();


        // The dialog is built anew on each tap and copies the balance text currently shown in
        // tvBalance.
        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // custom dialog
                final Dialog myDialog = new Dialog(WalletActivity.this, R.style.MyDialogTheme);

                // Window features must be requested before setContentView, so the title is removed
                // first.
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.repaydialog);
                TextView btnYes = (TextView) myDialog.findViewById(R.id.btnYes);
                final EditText tvPayAmount = (EditText) myDialog.findViewById(R.id.tvPayAmount);
                TextView tvheader = (TextView) myDialog.findViewById(R.id.tvheader);
                TextView tvCurrentAmount = (TextView) myDialog.findViewById(R.id.tvCurrentAmount);
                TextView tvCurrentAmounttxt = (TextView) myDialog.findViewById(R.id.tvCurrentAmounttxt);

                tvheader.setVisibility(View.VISIBLE);
                tvCurrentAmount.setVisibility(View.VISIBLE);
                tvCurrentAmount.setText(tvBalance.getText().toString());
                tvCurrentAmounttxt.setText("Current Balance ");
                btnYes.setText("Recharge");
                myDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Util.isNetworkAvailable(WalletActivity.this)) {
                            // Only an empty field or exactly one space is rejected; any other
                            // text, numeric or not, is sent to the server as typed.
                            if (tvPayAmount.getText().toString().equalsIgnoreCase(" ")
                                    || tvPayAmount.getText().toString().equalsIgnoreCase("")) {
                                Toast.makeText(WalletActivity.this, "Please Enter Amount",
                                        Toast.LENGTH_SHORT).show();
                            } else {

                                try {
                                    Map<String, String> paymentRequest;
                                    // For example, amount "500" gives {DomainName: the domainURL
                                    // string, Amount: "500", MemberId: memberid}. Any exception
                                    // while building or sending the request is swallowed without a
                                    // message.
                                    paymentRequest = getWalletRechargeRequest(
                                            getString(R.string.domainURL),
                                            tvPayAmount.getText().toString(), memberid);
                                            callRechargeWallet(paymentRequest);

                                } catch (Exception e) {
                                }
                            }
                        } else {
                            Util.displayToast(WalletActivity.this, "Internet not working");
                        }
                        // Runs after every Recharge tap, whether the amount was sent, rejected, or
                        // the network was down.
                        myDialog.dismiss();
                    }
                });
                myDialog.setCancelable(true);
                myDialog.setTitle("Please Confirm Email Id");
                myDialog.show();


            }
        });

        // Wallet tab: reloads the transaction list, colors this tab with color_btn and the
        // referral tab with blackshade; the colors change even when offline.
        lytWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Util.isNetworkAvailable(mContext)) {

                    new GetWalletAsyTask().execute(getString(R.string.domainURL),
                            memberid
                    );


                } else {
                    Util.displayToast(mContext, "Internet not working");
                }
                lytWallet.setBackgroundColor(Color.parseColor((getResources().getString(R.color.color_btn))));
                lytRefferal.setBackgroundColor(Color.parseColor((getResources().getString(R.color.blackshade))));

            }
        });


        // Referral tab: the mirror of the wallet tab, with its colors set before the network
        // check.
        lytRefferal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lytRefferal.setBackgroundColor(Color.parseColor((getResources().getString(R.color.color_btn))));
                lytWallet.setBackgroundColor(Color.parseColor((getResources().getString(R.color.blackshade))));

                if (Util.isNetworkAvailable(mContext)) {
                    new GetReferralAsyTask().execute(getString(R.string.domainURL),
                            memberid
                    );


                } else {
                    Util.displayToast(mContext, "Internet not working");
                }


            }
        });


        // Simulates a wallet-tab tap so the screen opens on the transaction list; the profile task
        // started next runs alongside it and fills in the balance.
        lytWallet.performClick();
        new GetProfileAsyTask().execute(getString(R.string.domainURL),
                memberid
        );


    }

    /**
     * Posts the recharge map to the WalletRecharge endpoint, tagged "walletRecharge", the callType
     * VolleyResponse branches on.
     */
    private void callRechargeWallet(Map<String, String> paymentRequest) {
        String url = getString(R.string.REQUESTEDURLAPI) + "WalletRecharge";

        CallApiVoleye.callApi(this, paymentRequest, url, "walletRecharge");
    }


    /**
     * Builds the form map for the recharge call; all three values are kept as strings, exactly as
     * passed.
     */
    public Map<String, String> getWalletRechargeRequest(String domainName, String amount, String memberId) {

        Map<String, String> currentHashPram = new HashMap<>();
        currentHashPram.put("DomainName", domainName);
        currentHashPram.put("Amount", amount);
        currentHashPram.put("MemberId", memberId);

        return currentHashPram;
    }


    // Request body for the wallet, referral and profile calls
    public static String createWalletBalanceJson(String DomainName, String memberid
    ) {
        // For example, ("example.com", "42") yields {"DomainName":"example.com","MemberId":"42"};
        // if put throws JSONException, the caller gets null instead of a body.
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
     * Builds a JSON body with LogInId, Status and DomainName, and follows the same
     * return-null-on-JSONException rule as the wallet body builder.
     */
    public static String getAppsGuestBookingDetails(String LogInId, String Status, String DomainName) {
        JSONObject json = new JSONObject();
        try {

            json.put("LogInId", LogInId);
            json.put("Status", Status);
            json.put("DomainName", DomainName);


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }

    /**
     * Referral loader: shows its own progress dialog, posts to GetRefrallDetails on a worker
     * thread, then fills the shared list on the main thread.
     */
    private class GetReferralAsyTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {


            progressDialog = new ProgressDialog(WalletActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Processing... ");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the call throws; onPostExecute then only dismisses the dialog and
            // clears the rows.
            String response = null;
            String url = getString(R.string.REQUESTEDURLAPI) + "GetRefrallDetails";

            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                response = serviceInvoker.performPostCall(url, createWalletBalanceJson(
                        params[0].toString(),
                        params[1].toString()
                ));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            System.out.println("responseresponseresponse " + response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            refferalListData = new ArrayList<RefferalDetailModel>();
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Cargo holds a JSON array encoded as a string, so it is parsed a second time;
                    // only the first element's Status decides the outcome for the whole array.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));


                    if (jsonArray != null) {
                        if (jsonArray.getJSONObject(0).getString("Status") != null) {
                            if (jsonArray.getJSONObject(0).getString("Status")
                                    .equalsIgnoreCase("1")) {

                                tvNoBookingAvailable.setVisibility(View.GONE);

                                // Each element needs Name, Mobile, RefrallAmount and
                                // RefrallStatus. A missing key throws JSONException, which is
                                // caught silently; rows added before the throw stay visible
                                // because the adapter is reset inside the loop.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RefferalDetailModel mdl = new RefferalDetailModel();

                                    mdl.setName(jsonArray.getJSONObject(i)
                                            .getString("Name"));
                                    mdl.setMobile(jsonArray.getJSONObject(i)
                                            .getString("Mobile"));
                                    mdl.setAmount(jsonArray.getJSONObject(i)
                                            .getString("RefrallAmount"));
                                    mdl.setStatus(jsonArray.getJSONObject(i)
                                            .getString("RefrallStatus"));
                                    refferalListData.add(mdl);
                                    if (refferalListData != null) {
                                        refferalAdapter = new RefferalCustomAdapter(mContext, refferalListData);
                                        listWalletRefferal.setAdapter(refferalAdapter);
                                    }
                                }

                            } else {
                                // Any Status other than "1" shows the label; its text becomes "No
                                // Record Found" only when Message is "Please Reload Application.",
                                // and otherwise it keeps its earlier text.
                                tvNoBookingAvailable.setVisibility(View.VISIBLE);

                                if (jsonArray
                                        .getJSONObject(0).getString("Message").equalsIgnoreCase("Please Reload Application.")) {
                                    tvNoBookingAvailable.setText("No Record Found");
                                }

                            }

                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Wallet loader: the same flow as the referral loader, but against GetWalletDetails and with
     * wallet rows.
     */
    private class GetWalletAsyTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {


            progressDialog = new ProgressDialog(WalletActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage("Processing... ");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            // Same request body as the other two loaders; only the endpoint name differs.
            String url = getString(R.string.REQUESTEDURLAPI) + "GetWalletDetails";

            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                response = serviceInvoker.performPostCall(url, createWalletBalanceJson(
                        params[0].toString(),
                        params[1].toString()
                ));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            System.out.println("responseresponseresponse " + response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            listData = new ArrayList<WalletDetailModel>();
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // As with referrals, the first element's Status decides whether the whole
                    // array is listed.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));


                    if (jsonArray != null) {
                        if (jsonArray.getJSONObject(0).getString("Status") != null) {
                            if (jsonArray.getJSONObject(0).getString("Status")
                                    .equalsIgnoreCase("1")) {

                                tvNoBookingAvailable.setVisibility(View.GONE);

                                // Each element needs Remarks, DebitAmount, CreditAmount and
                                // CrdDateNew; a missing key stops the loop, and the rows read so
                                // far stay on screen.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    WalletDetailModel mdl = new WalletDetailModel();

                                    mdl.setRemarks(jsonArray.getJSONObject(i)
                                            .getString("Remarks"));
                                    mdl.setDebitAmount(jsonArray.getJSONObject(i)
                                            .getString("DebitAmount"));
                                    mdl.setCreditAmount(jsonArray.getJSONObject(i)
                                            .getString("CreditAmount"));
                                    mdl.setDateTime(jsonArray.getJSONObject(i)
                                            .getString("CrdDateNew"));
                                    listData.add(mdl);
                                    if (listData != null) {
                                        adapter = new WalletCustomeAdapter(mContext, listData);
                                        listWalletRefferal.setAdapter(adapter);
                                    }
                                }

                            } else {
                                // Shares the empty-state label with the referral tab, so text set
                                // by one tab can still show on the other.
                                tvNoBookingAvailable.setVisibility(View.VISIBLE);

                                if (jsonArray
                                        .getJSONObject(0).getString("Message").equalsIgnoreCase("Please Reload Application.")) {
                                    tvNoBookingAvailable.setText("No Record Found");
                                }

                            }

                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    /*-------------Async to load the profile and the wallet balance __________________ */

    private class GetProfileAsyTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            try {
                // Uses the activity's progressDialog field, not one of its own, and makes it
                // non-cancelable; errors while showing it are only printed.
                progressDialog = new ProgressDialog(WalletActivity.this);
                progressDialog.setTitle(getResources().getString(R.string.app_name));
                progressDialog.setMessage("Processing...");
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            // The profile reply is used here only for its wallet flag and amount.
            String url = getString(R.string.REQUESTEDURLAPI) + "GetProfile";

            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                response = serviceInvoker.performPostCall(url, createWalletBalanceJson(
                        params[0].toString(),
                        params[1].toString()
                ));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Dismisses the shared dialog and clears the field, so nothing keeps a reference
                // to a closed dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (Exception e) {

            }
            // A null response (the call threw) shows a toast; an empty or whitespace-only body is
            // skipped silently.
            if (response != null) {

                try {
                    if (!response.trim().equalsIgnoreCase("")) {

                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));


                        if (jsonArray != null) {
                            if (jsonArray.getJSONObject(0).getString("Status") != null) {
                                // The balance is written only when IsWallet is "1"; otherwise
                                // tvBalance keeps whatever text it had.
                                if (jsonArray.getJSONObject(0).getString("IsWallet")
                                        .equalsIgnoreCase("1")) {
                                    tvBalance = (TextView) findViewById(R.id.tvBalance);
                                    totalBalance = jsonArray.getJSONObject(0).getString("WalletAmount");
                                    tvBalance.setText(totalBalance);
                                }

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                  Util.displayToast(mContext,
                          "Internet coneection is slow or server is busy, Try again");
            }
        }
    }

    /**
     * When DemoPortalXmlFragment.isPesaPallCalled is 1, back asks for confirmation; otherwise it
     * finishes directly.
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
     * Yes sets paymentMode to "pesapal" and reports an unsuccessful payment through
     * callNextScreen, then pops the fragment back stack and resets the flag to 0. No only closes
     * the dialog.
     */
    public void callExitDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder1.setMessage("Are your sure want to Exit?");
        builder1.setCancelable(true);

        builder1.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        paymentMode = "pesapal";

                        callNextScreen();
                        getSupportFragmentManager().popBackStack();
                        DemoPortalXmlFragment.isPesaPallCalled = 0;
                    }
                });

        builder1.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Passes every recharge field to WalletStatusActivity, with paymentSuccess "0" and from "1",
     * then finishes this activity. txnAmount is sent as text, so if it was never set it arrives as
     * "null".
     */
    private void callNextScreen() {

        Intent intent = new Intent(WalletActivity.this, WalletStatusActivity.class);
        intent.putExtra("memberId", memberid);
        intent.putExtra("orderId", orderId);
        intent.putExtra("mId", mId);
        intent.putExtra("mKey", mKek);
        intent.putExtra("custId", cust_id);
        intent.putExtra("chenalId", chenal_id);
        intent.putExtra("industryTypeId", "");
        intent.putExtra("website", "");
        intent.putExtra("from", "1");
        intent.putExtra("paymentmode", paymentMode);
        intent.putExtra("paymentSuccess", "0");
        intent.putExtra("txnAmount", "" + txnAmount);
        intent.putExtra("userMobileNo", userMobileNo);
        intent.putExtra("userEmailId", userEmailId);
        startActivity(intent);
        overridePendingTransition(-10, -10);
        finish();
    }

    /**
     * Blocking HTTP helper that returns the response body as a JSONObject, or null on any failure.
     * Android forbids network calls on the main thread, so it runs inside CheckSum's
     * doInBackground.
     */
    public class JSONParser {

        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        /**
         * Kept as a field so the finally block can disconnect it on both success and failure.
         */
        HttpURLConnection urlConnection = null;
        private Context context;

        // constructor
        public JSONParser(Context context) {
            this.context = context;
        }

        // function get json from url
        // by making HTTP POST or GET mehtod
        public JSONObject makeHttpRequest(String url, String method, String params) {
            try {

                // For "POST", params is written as a form-encoded body; any other method sends no
                // body and uses HttpURLConnection's default GET.
                URL requestedUrl = new URL(url);
                urlConnection = (HttpURLConnection) requestedUrl.openConnection();

                // Check for request method
                if (method == "POST") {
                    urlConnection.setDoOutput(true);

                    // request method is POST
                    urlConnection.setRequestMethod("POST");

                    // Fixed-length mode must be set before the output stream is opened; both
                    // getBytes and the PrintWriter use the platform default charset, so the
                    // declared length matches the bytes written.
                    urlConnection.setFixedLengthStreamingMode(params.getBytes().length);

                    //make some HTTP header nicety
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    //open
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());

                    //setup send
                    out.print(params);
                    out.close();
                }

                InputStream in = urlConnection.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);

                // Reads at most 10000 bytes per call until read returns -1; for example, a
                // 25000-byte body can arrive as 10000, 10000 and 5000.
                byte[] bytes = new byte[10000];
                StringBuilder builder = new StringBuilder();
                int numRead = 0;
                while ((numRead = in.read(bytes)) >= 0) {
                    builder.append(new String(bytes, 0, numRead));
                }
                String retSrc = builder.toString();


                // A body that is not a JSON object throws here and takes the catch path: a toast,
                // then null.
                jObj = new JSONObject(retSrc);

            } catch (Exception e) {
                e.printStackTrace();
                // This runs on a worker thread, and a toast needs a Looper, so it is posted to the
                // main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Connectivity issue. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
                return null;
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }


            return jObj;

        }


    }

    /**
     * Asks the server's GenerateChecksum page for a checksum on a worker thread, then starts the
     * Paytm transaction on the main thread. It is started only from VolleyResponse, after the
     * recharge fields are set.
     */
    private class CheckSum extends AsyncTask<String, Void, String> {

        /**
         * Stays null if the request failed, and becomes "" if the reply has no CHECKSUMHASH;
         * either way it goes into the order as it stands.
         */
        String CHECKSUMHASH;


        public CheckSum() {
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... urls) {
            String url = "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/GenerateChecksum.aspx";
            website = getString(R.string.domainURL);
            JSONParser jsonParser = new JSONParser(WalletActivity.this);
            // The form carries the same keys and values that onPostExecute puts in paramMap,
            // including the VerifyChecksum callback on the same domain.
            String param = "ORDER_ID=" + orderId + "&MID=" + mId + "&CUST_ID=" + cust_id + "&CHANNEL_ID=" + chenal_id + "&INDUSTRY_TYPE_ID=" + reTail + "&WEBSITE=" + AppsWebSite + "&TXN_AMOUNT=" + txnAmount + "&MOBILE_NO=" + userMobileNo + "&EMAIL=" + userEmailId + "&CALLBACK_URL=https://" + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/VerifyChecksum.aspx";
            JSONObject jsonObject = jsonParser.makeHttpRequest(url, "POST", param);

            if (jsonObject != null) {
                Log.d("CheckSum result >>", jsonObject.toString());
                try {
                    CHECKSUMHASH = jsonObject.has("CHECKSUMHASH") ? jsonObject.getString("CHECKSUMHASH") : "";
                    Log.e("CheckSum result >>", CHECKSUMHASH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is passed through the CHECKSUMHASH field, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            PaytmPGService Service = null;
            // Uses the same four staging names as getIsLive; any other AppsWebSite value uses the
            // production service.
            if (AppsWebSite.equalsIgnoreCase("WEB_STAGING") ||
                    AppsWebSite.equalsIgnoreCase("APPSTAGING") ||
                    AppsWebSite.equalsIgnoreCase("WEBSTAGING") ||
                    AppsWebSite.equalsIgnoreCase("APP_STAGING")
                    ) {
                Service = PaytmPGService.getStagingService();
            } else {
                Service = PaytmPGService.getProductionService();
            }

            Map<String, String> paramMap = new HashMap<>();

            //these are mandatory parameters

            paramMap.put("ORDER_ID", orderId);
            paramMap.put("MID", mId);
            paramMap.put("CUST_ID", cust_id);
            paramMap.put("CHANNEL_ID", chenal_id);
            paramMap.put("INDUSTRY_TYPE_ID", reTail);
            paramMap.put("WEBSITE", AppsWebSite);
            paramMap.put("TXN_AMOUNT", "" + txnAmount);
            paramMap.put("MOBILE_NO", userMobileNo);
            paramMap.put("EMAIL", userEmailId);
            paramMap.put("CALLBACK_URL", "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/VerifyChecksum.aspx");
            paramMap.put("CHECKSUMHASH", CHECKSUMHASH);


            PaytmOrder Order = new PaytmOrder(paramMap);

            Service.initialize(Order, null);


            // start payment service call here
            Service.startPaymentTransaction(WalletActivity.this, true, true,
                    new PaytmPaymentTransactionCallback() {

                        @Override
                        public void someUIErrorOccurred(String inErrorMessage) {
                        }

                        /*Call Backs*/
                        public void onTransactionResponse(Bundle inResponse) {
                            Log.d("LOG", "Payment Transaction : " + inResponse);
                            // STATUS "TXN_SUCCESS" (any case) opens WalletStatusActivity with
                            // paymentSuccess "1". Any other status is toasted and reported through
                            // callNextScreen with paymentSuccess "0" and paymentMode "paytm".
                            String response = inResponse.getString("STATUS");
                            if (response.equalsIgnoreCase("TXN_SUCCESS")) {

                                Intent intent = new Intent(WalletActivity.this, WalletStatusActivity.class);
                                intent.putExtra("memberId", memberid);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("mId", mId);
                                intent.putExtra("mKey", mKek);
                                intent.putExtra("custId", cust_id);
                                intent.putExtra("chenalId", chenal_id);
                                intent.putExtra("industryTypeId", "");
                                intent.putExtra("website", "");
                                intent.putExtra("from", "1");
                                intent.putExtra("paymentmode", paymentMode);
                                intent.putExtra("paymentSuccess", "1");
                                intent.putExtra("txnAmount", "" + txnAmount);
                                intent.putExtra("userMobileNo", userMobileNo);
                                intent.putExtra("userEmailId", userEmailId);
                                startActivity(intent);
                                overridePendingTransition(-10, -10);
                                finish();

                            } else {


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


                        @Override
                        public void onBackPressedCancelTransaction() {
                            // Backing out of the payment page is reported the same way as a failed
                            // payment.
                            paymentMode = "paytm";
                            callNextScreen();

                        }

                        @Override
                        public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                            // A cancelled transaction also goes to the status screen as
                            // unsuccessful, with paymentMode "paytm".
                            Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                            paymentMode = "paytm";

                            callNextScreen();
                        }


                    });
        }

    }

    /**
     * Returns "0" for the four staging names in any case and "1" otherwise; for example,
     * "app_staging" gives "0" and "DEFAULT" gives "1".
     */
    public String getIsLive() {
        return
                AppsWebSite.equalsIgnoreCase("WEB_STAGING") ||
                        AppsWebSite.equalsIgnoreCase("APPSTAGING") ||
                        AppsWebSite.equalsIgnoreCase("WEBSTAGING") ||
                        AppsWebSite.equalsIgnoreCase("APP_STAGING") ? "0" : "1";
    }

    /**
     * These getters return the recharge fields as text; before VolleyResponse sets them,
     * concatenating with "" turns null into the text "null".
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
        return "" + mKek;
    }

    public String getCallBackUrl() {
        // Built from domainURL on each call, ending in "?" so query parameters can follow.
        String callBackUrl = "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PesapalResponseHandler.aspx?";
        return callBackUrl;
    }

    public String getMemberid() {
        return memberid;
    }


    /**
     * Hides the wallet content and replaces frameLayout with DemoPortalXmlFragment; the commit
     * does not add the transaction to the back stack.
     */
    private void pesapal() {
        lay1.setVisibility(View.GONE);
        Fragment mFragment = new DemoPortalXmlFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frameLayout, mFragment).commit();
    }

    /**
     * Set together by VolleyResponse from the first Cargo element and read by CheckSum,
     * callNextScreen and the getters, so they stay null until a recharge reply arrives;
     * paymentMode is set by the exit dialog and the payment callbacks.
     */
    String mId;
    String mKek;
    String reTail;
    String txnAmount;
    String paymentMode;
    String checkSumUrl;

    /**
     * Handles CallApiVoleye replies by callType: "walletRecharge" stores the payment fields and
     * starts a gateway, "getWallet" updates the balance, and a null reply shows a toast.
     */
    @Override
    public void VolleyResponse(JSONObject response, String callType) {

        if (response != null) {


            if (callType.equalsIgnoreCase("walletRecharge")) {

                try {
                    // Only the first Cargo element is read.
                    JSONArray jsonArray = new JSONArray(response.getString("Cargo"));

                    if (jsonArray != null) {
                        if (jsonArray.getJSONObject(0).getString("Status") != null) {
                            // A missing key among the seven read here throws; the exception is
                            // printed, and no gateway is started.
                            String PaymentGateway = jsonArray.getJSONObject(0).
                                    getString("PaymentGateway");

                            mId = jsonArray.getJSONObject(0).
                                    getString("MerchantID");
                            mKek = jsonArray.getJSONObject(0).
                                    getString("MerchantKey");
                            orderId = jsonArray.getJSONObject(0).
                                    getString("OrderId");
                            reTail = jsonArray.getJSONObject(0).
                                    getString("IndustryType");
                            txnAmount = jsonArray.getJSONObject(0).
                                    getString("PayAmount");
                            AppsWebSite = jsonArray.getJSONObject(0).
                                    getString("AppsWebSite");


                            // "Paytm" runs CheckSum and "Pesapal" shows the payment fragment, both
                            // in any case; another gateway name, or no network, does nothing and
                            // shows no message.
                            if (Util.isNetworkAvailable(this)) {
                                if (PaymentGateway.equalsIgnoreCase("Paytm")) {
                                    new CheckSum().execute();

                                } else if (PaymentGateway.equalsIgnoreCase("Pesapal")) {
                                    pesapal();

                                }

                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (callType.equalsIgnoreCase("getWallet")) {

                try {
                    JSONArray jsonArray = new JSONArray(response.getString("Cargo"));

                    if (jsonArray != null) {
                        if (jsonArray.getJSONObject(0).getString("Status") != null) {
                            // Same rule as the profile task: the balance changes only when
                            // IsWallet is "1".
                            if (jsonArray.getJSONObject(0).
                                    getString("IsWallet").
                                    equalsIgnoreCase("1")) {

                                totalBalance = jsonArray.getJSONObject(0).
                                        getString("WalletAmount");
                                tvBalance.setText(totalBalance);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            // A null reply shows the same slow-connection toast as the profile task.
            Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
        }


    }
}
