/*
 * Shows the result of a wallet recharge passed in through intent extras and, on failure, lets the
 * user retry it. A success value of "1" shows a tick and a "Book" button that goes to
 * UserDashboard; any other value shows a cross and a "Retry" button. Retry posts the amount and
 * member id to the WalletRecharge API through CallApiVoleye, and VolleyResponse copies the
 * returned merchant, order and amount details into fields. It then either runs CheckSum, which
 * gets a checksum from the server and starts a Paytm transaction, or shows DemoPortalXmlFragment
 * for "Pesapal". Each Paytm outcome relaunches this activity with a new success flag and finishes
 * the current instance.
 */
package com.daltavel.transpro;

import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.LoginDetailModel;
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
 * Implementing GeneralCallbacks lets CallApiVoleye.callApi deliver the recharge reply to
 * VolleyResponse, tagged with the call type passed in.
 */
public class WalletStatusActivity extends AppCompatActivity implements CallApiVoleye.GeneralCallbacks{
    Button btnResend;
    TextView tvStatus, tvAmount, tvIns;
    ImageView ivimg;
    LinearLayout lay1;
    /**
     * paymentSuccess decides the whole screen: "1" in any letter case gives the success view, and
     * any other non-null value gives the failure view.
     */
    String paymentmode, paymentSuccess;
    String memberid;
    String userName, userEmailId, userMobileNo;
    private ActionBar mActionBar;

    /**
     * These fields are shared between the retry flow, CheckSum and the public getters.
     * VolleyResponse overwrites several of them before either gateway path runs.
     */
    String website,custId,reTail,chenalId,from;
    String orderId,txnAmount,memberId,cust_id;
    /**
     * mKek is filled only from the server reply in VolleyResponse, while the "mKey" extra is read
     * into mkey, so the two can hold different values.
     */
    String mId,mKek;
    /**
     * Fixed value sent as CHANNEL_ID in both the checksum request and the Paytm order.
     */
    String chenal_id = "WAP";
    String industryTypeId,userLoginDetails;
    String mkey;
    /**
     * Null until VolleyResponse sets it, so getIsLive and CheckSum.onPostExecute must run only
     * after a recharge reply has been parsed.
     */
    String AppsWebSite;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_status);


        // The default title and home icon are hidden so that only the custom bar inflated below is
        // shown.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);


        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.customactionbarbooking, null);
        TextView mTitleTextView = (TextView) mCustomView
                .findViewById(R.id.title_text);
        ImageView mBackButton = (ImageView) mCustomView.findViewById(R.id.back);
        mTitleTextView.setText(getString(R.string.paymentstatus));
        // Resets the static flag on DemoPortalXmlFragment to 0 each time this screen is created.
        DemoPortalXmlFragment.isPesaPallCalled = 0;
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(WalletStatusActivity.this, UserDashboard.class);
                    startActivity(intent);
                    overridePendingTransition(-10, -10);
                    finish();

            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);





        // Sets the shared static on LocalBooking to 5 before any button can be pressed.
        LocalBooking.wichclass = 5;

        btnResend= (Button) findViewById(R.id.btnResend);
       tvStatus= (TextView) findViewById(R.id.tvStatus);
        tvAmount= (TextView) findViewById(R.id.tvAmount);
        tvIns= (TextView) findViewById(R.id.tvIns);
        ivimg= (ImageView) findViewById(R.id.ivimg);
        lay1= (LinearLayout) findViewById(R.id.lay1);
        lay1.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        btnResend.setVisibility(View.VISIBLE);
        ivimg.setVisibility(View.VISIBLE);

        // getExtras() and the "paymentSuccess" extra are used without null checks, so every launch
        // must supply the extras bundle and a paymentSuccess string.
        memberId = getIntent().getExtras().getString("memberId");
        orderId = getIntent().getExtras().getString("orderId");

        mId = getIntent().getExtras().getString("mId");
        mkey = getIntent().getExtras().getString("mKey");
        custId = getIntent().getExtras().getString("custId");
        chenalId = getIntent().getExtras().getString("chenalId");
        industryTypeId = getIntent().getExtras().getString("industryTypeId");
       website = getIntent().getExtras().getString("website");
        from = getIntent().getExtras().getString("from");
        txnAmount = getIntent().getExtras().getString("txnAmount");
        paymentmode = getIntent().getExtras().getString("paymentmode");
        paymentSuccess = getIntent().getExtras().getString("paymentSuccess");


        // The local user record supplies the name, email and mobile sent to the checksum server
        // and to Paytm. Its login id becomes both memberid and cust_id.
        UserLocalDAO userDeatilsDb = new UserLocalDAO(WalletStatusActivity.this);
        LoginDetailModel loginDetail = new LoginDetailModel();
        loginDetail = userDeatilsDb.getUserInfo();
        userName = loginDetail.getUserName();
        userEmailId = loginDetail.getUserEmailId();
        userMobileNo = loginDetail.getUserMobile();
        userLoginDetails = loginDetail.getUserLoginId();

        // memberid comes from the local login, not from the "memberId" extra, and it is what the
        // retry request sends.
        memberid = loginDetail.getUserLoginId();
        cust_id=memberid;


        tvAmount.setText(txnAmount);
        if(paymentSuccess.equalsIgnoreCase("1"))
        {
            btnResend.setVisibility(View.VISIBLE);
            btnResend.setText("Book");
            tvStatus.setText("Success");
            ivimg.setBackgroundResource(R.drawable.tick);
            tvIns.setText("Your wallet has been recharge successful.");

        }

        else
        {
            btnResend.setVisibility(View.VISIBLE);
            tvStatus.setText("Fail");
            btnResend.setText("Retry");
            ivimg.setBackgroundResource(R.drawable.crossed);

            tvIns.setText("Your Request has been Failure."
            );
        }

        btnResend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //call Recharge Wallet Api
                if(btnResend.getText().toString().equalsIgnoreCase("Retry")) {

                    if (Util.isNetworkAvailable(WalletStatusActivity.this)) {

                        // Only an empty string or a single space is rejected. For example, "  "
                        // (two spaces) or "abc" still goes on to the API.
                        if (txnAmount.equalsIgnoreCase(" ") || txnAmount.equalsIgnoreCase("")) {
                                Toast.makeText(WalletStatusActivity.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                        } else {
                            Map<String, String> paymentRequest = null;
                            // Any exception while building or sending the request is swallowed
                            // here, so the user sees no message.
                            try {
                                // Builds the body from the domainURL string, the amount shown on
                                // screen and the logged-in member id. The reply arrives later in
                                // VolleyResponse.
                                paymentRequest = getWalletRechargeRequest(getString(R.string.domainURL), txnAmount, memberid);
                                callRechargeWallet(paymentRequest);
                            } catch (Exception ex) {

                            }


                        }
                    } else {
                        Util.displayToast(WalletStatusActivity.this, "Internet not working");
                    }
                }
                else
                {
                    Intent intent = new Intent(WalletStatusActivity.this, UserDashboard.class);
                    startActivity(intent);
                    overridePendingTransition(-10, -10);
                    finish();

                }
            }
        });
    }
    /**
     * Puts the three values into a HashMap under the keys DomainName, Amount and MemberId, with no
     * checks; a null argument is stored as null.
     */
    public Map<String, String> getWalletRechargeRequest(String domainName, String Amount, String
            MemberId) {
        Map<String, String> json = new HashMap<String, String>();

        json.put("DomainName", domainName);
        json.put("Amount", Amount);
        json.put("MemberId", MemberId);
        return json;
    }

    /**
     * Relaunches this activity as a failure screen, with paymentSuccess "0", so the user sees
     * "Retry" again. It carries the orderId, merchant id and amount last set by VolleyResponse,
     * with blank industry type and website. finish() stops the old instance from staying on the
     * back stack.
     */
    private void callNextScreen() {
        Intent intent = new Intent(this, WalletStatusActivity.class);
        intent.putExtra("memberId", memberId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("mId", mId);
        intent.putExtra("mKey", mKek);
        intent.putExtra("custId", cust_id);
        intent.putExtra("chenalId", chenal_id);
        intent.putExtra("industryTypeId", "");
        intent.putExtra("website", "");
        intent.putExtra("from", "1");
        intent.putExtra("paymentmode", "paytm");
        intent.putExtra("paymentSuccess", "0");
        intent.putExtra("txnAmount", ""+txnAmount);
        intent.putExtra("userMobileNo", userMobileNo);
        intent.putExtra("userEmailId", userEmailId);
        startActivity(intent);
        overridePendingTransition(-10,-10);
        finish();


    }

    /**
     * The URL is the REQUESTEDURLAPI string followed by "WalletRecharge". The tag "walletRecharge"
     * must match the check in VolleyResponse, or the reply is ignored.
     */
    private void callRechargeWallet(Map<String, String> paymentRequest) {
        String url = getString(R.string.REQUESTEDURLAPI) + "WalletRecharge";
        CallApiVoleye.callApi(this, paymentRequest, url, "walletRecharge");
    }

    /**
     * Returns "0" when AppsWebSite is one of four staging names, in any case, and "1" otherwise.
     * For example, "app_staging" gives "0" and "DEFAULT" gives "1". It uses the same four names
     * CheckSum uses to pick the staging service.
     */
    public String getIsLive() {
        String sts;
        if (AppsWebSite.equalsIgnoreCase("WEB_STAGING") || AppsWebSite.equalsIgnoreCase("APPSTAGING")
                || AppsWebSite.equalsIgnoreCase("WEBSTAGING") || AppsWebSite.equalsIgnoreCase("APP_STAGING")) {

            sts = "0";
        } else {

            sts = "1";
        }
        return sts;
    }
    /**
     * Concatenating with "" turns a null field into the text "null" rather than returning null.
     * The next three getters behave the same way.
     */
    public String getAmount() {
        return "" + txnAmount;
    }

    public String getOrderId() {
        return"" + orderId;
    }

    public String getCustomerKey() {
        return "" + mId;
    }

    public String getCustomerSecrate() {
        return "" + mKek;
    }

    /**
     * Built from the domainURL resource, so it follows whatever domain the retry request used, and
     * it ends in "?".
     */
    public String getCallBackUrl() {
        return  "https://" +getString(R.string.domainURL) + "/PaymentGateWay/PesapalResponseHandler.aspx?";
    }

    public String getMemberid() {
        return memberid;
    }
    /**
     * Hides the status views so that DemoPortalXmlFragment, placed into R.id.frameLayout, is what
     * the user sees. replace() removes any fragment already in that container.
     */
    private void pesapal() {

        lay1.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        btnResend.setVisibility(View.GONE);
        ivimg.setVisibility(View.GONE);

        Fragment mFragment = new DemoPortalXmlFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frameLayout, mFragment).commit();

    }


    @Override
    public void VolleyResponse(JSONObject response, String callType) {
        if (response != null) {
            if (callType.equalsIgnoreCase("walletRecharge")) {

                try {
                    // "Cargo" holds a JSON array encoded as a string, and only its first element
                    // is read. An empty array or a missing key throws, and the catch below just
                    // logs it.
                    JSONArray jsonArray = new JSONArray(response.getString("Cargo"));

                    if (jsonArray != null && jsonArray.getJSONObject(0).getString("Status") != null) {

                        String PaymentGateway="";
                        PaymentGateway = jsonArray.getJSONObject(0).getString("PaymentGateway");
                        mId = jsonArray.getJSONObject(0).getString("MerchantID");
                        mKek = jsonArray.getJSONObject(0).getString("MerchantKey");
                        orderId = jsonArray.getJSONObject(0).getString("OrderId");
                        reTail = jsonArray.getJSONObject(0).getString("IndustryType");
                        txnAmount = jsonArray.getJSONObject(0).getString("PayAmount");
                        // These assignments must happen before CheckSum starts, because CheckSum
                        // reads orderId, mId, reTail, txnAmount and AppsWebSite from the fields,
                        // not from the reply.
                        AppsWebSite = jsonArray.getJSONObject(0).getString("AppsWebSite");


                        // If the network drops here, or PaymentGateway matches neither "Paytm" nor
                        // "Pesapal" in any case, nothing happens and the failure screen stays as
                        // it is.
                        if (Util.isNetworkAvailable(this)) {

                            if(PaymentGateway.equalsIgnoreCase("Paytm"))
                            {new CheckSum().execute();}
                            else if(PaymentGateway.equalsIgnoreCase("Pesapal"))
                            {
                                pesapal();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            Util.displayToast(this, "Internet coneection is slow or server is busy, Try again");

        }
    }
    /**
     * Sends one blocking HTTP request and parses the body as a JSON object. It must run off the
     * main thread, which is why only CheckSum.doInBackground uses it.
     */
    public class JSONParser {
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        HttpURLConnection urlConnection = null;
        private Context context;

        public JSONParser(Context context) {
            this.context = context;
        }

        /**
         * Returns the parsed object, or null after any exception. In the failure case it first
         * posts a toast through the main Looper, because toasts cannot be shown from the
         * background thread this runs on.
         */
        public JSONObject makeHttpRequest(String url, String method, String Request) {

            String retSrc = null;

            try {
                URL requestedUrl = new URL(url);
                urlConnection = (HttpURLConnection) requestedUrl.openConnection();

                if (method == "POST") {
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestMethod("POST");
                    // Fixed-length streaming needs the declared length to equal the bytes actually
                    // written. Both the length and the PrintWriter use the platform default
                    // charset for the same string.
                    urlConnection.setFixedLengthStreamingMode(Request.getBytes().length);
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    //send the POST out
                    PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                    out.print(Request);
                    out.close();
                }


                InputStream in = urlConnection.getInputStream();

                InputStreamReader isw = new InputStreamReader(in);


                //create byte array to store the response
                byte[] contentBytes = new byte[10000];

                //read the response
                StringBuilder builder = new StringBuilder();
                int numRead = 0;
                // Reads at most 10000 bytes per call until read() returns -1. For example, a
                // 25000-byte body takes at least three reads (10000, 10000, 5000) before the loop
                // ends.
                while ((numRead = in.read(contentBytes)) >= 0) {
                    builder.append(new String(contentBytes, 0, numRead));
                }

                retSrc = builder.toString();


                // The body must be a single JSON object. Anything else throws and the method
                // returns null.
                jObj = new JSONObject(retSrc);

            } catch (Exception e) {
                e.printStackTrace();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(context, "Connectivity issue. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                });
                return null;
            } finally {
                // Disconnect runs on both the success and failure paths. Because it is in finally,
                // it also runs after the return null inside the catch.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return jObj;

        }
    }
    /**
     * doInBackground fetches the checksum on a worker thread and stores it in CHECKSUMHASH.
     * onPostExecute then runs on the main thread and starts the Paytm transaction. The String
     * result is always null; the field is what carries the data between the two steps.
     */
    private class CheckSum extends AsyncTask<String, Void, String> {
        String CHECKSUMHASH;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            // request the checksum from the server
            String url = "https://" + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/GenerateChecksum.aspx";

            // website is overwritten with domainURL, but the WEBSITE parameter sent below comes
            // from AppsWebSite.
            website=getString(R.string.domainURL);

            JSONParser jsonParser = new JSONParser(WalletStatusActivity.this);
            // These keys and values must stay the same as those in paramMap in onPostExecute,
            // since the returned checksum is sent together with that map. The values are joined as
            // they are, without encoding.
            String param =
                    "ORDER_ID=" + orderId +
                            "&MID=" + mId +
                            "&CUST_ID=" + cust_id +
                            "&CHANNEL_ID=" + chenal_id +
                            "&INDUSTRY_TYPE_ID=" + reTail +
                            "&WEBSITE=" + AppsWebSite +
                            "&TXN_AMOUNT=" + txnAmount +
                            "&MOBILE_NO=" + userMobileNo +
                            "&EMAIL=" + userEmailId +
                            "&CALLBACK_URL=https://"  + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/VerifyChecksum.aspx";

            JSONObject jsonObject = jsonParser.makeHttpRequest(url, "POST", param);

            // If the request failed, CHECKSUMHASH stays null. If the reply has no CHECKSUMHASH
            // key, it becomes "". Either value is still put into the Paytm order.
            if (jsonObject != null) {
                Log.e("CheckSum result >>", jsonObject.toString());
                Log.d("CheckSum result >>", jsonObject.toString());

                try {
                    if (jsonObject.has("CHECKSUMHASH")) {
                        CHECKSUMHASH = jsonObject.getString("CHECKSUMHASH");
                    } else {
                        CHECKSUMHASH = "";
                    }

                    Log.e("CheckSum result >>", CHECKSUMHASH);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            PaytmPGService Service;
            // Uses the same four case-insensitive staging names as getIsLive to choose the staging
            // service; any other value uses production.
            if (AppsWebSite.equalsIgnoreCase("WEB_STAGING") || AppsWebSite.equalsIgnoreCase("APPSTAGING")
                    || AppsWebSite.equalsIgnoreCase("WEBSTAGING")|| AppsWebSite.equalsIgnoreCase("APP_STAGING") )  {
                Service = PaytmPGService.getStagingService();
            } else {

                Service = PaytmPGService.getProductionService();
            }



            // The raw HashMap is unchecked but holds only String values, as PaytmOrder expects.
            Map<String, String> paramMap = new HashMap();
            paramMap.put("ORDER_ID", orderId );
            paramMap.put("MID", mId);
            paramMap.put("CUST_ID", cust_id);
            paramMap.put("CHANNEL_ID", chenal_id);
            paramMap.put("INDUSTRY_TYPE_ID", reTail);
            paramMap.put("WEBSITE", AppsWebSite);
            paramMap.put("TXN_AMOUNT", "" + txnAmount);
            paramMap.put("MOBILE_NO", userMobileNo);
            paramMap.put("EMAIL", userEmailId);
            paramMap.put("CALLBACK_URL", "https://"  + getString(R.string.domainURL) + "/PaymentGateWay/PaytmApps/VerifyChecksum.aspx");
            paramMap.put("CHECKSUMHASH", CHECKSUMHASH);

            //creating a paytm order object using the hashmap
            PaytmOrder Order = new PaytmOrder(paramMap);

            //intializing the paytm service with the paytm order
            Service.initialize(Order, null);

            //finally starting the payment transaction
            Service.startPaymentTransaction(WalletStatusActivity.this, true, true, new PaytmPaymentTransactionCallback() {

                @Override
                public void someUIErrorOccurred(String inErrorMessage) {
                }

                @Override
                public void onTransactionResponse(Bundle inResponse) {
                    Log.d("LOG", "Payment Transaction : " + inResponse);
                    // Only "TXN_SUCCESS", in any case, counts as success. This relaunches the
                    // screen with paymentSuccess "1", showing the tick and the "Book" button.
                    String response = inResponse.getString("STATUS");
                    if (response.equalsIgnoreCase("TXN_SUCCESS")) {

                        Intent intent = new Intent(WalletStatusActivity.this, WalletStatusActivity.class);
                        intent.putExtra("memberId", memberId);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("mId", mId);
                        intent.putExtra("mKey", mKek);
                        intent.putExtra("custId", cust_id);
                        intent.putExtra("chenalId", chenal_id);
                        intent.putExtra("industryTypeId", "");
                        intent.putExtra("website", "");
                        intent.putExtra("from", "1");
                        intent.putExtra("paymentmode", "paytm");
                        intent.putExtra("paymentSuccess", "1");
                        intent.putExtra("txnAmount", ""+txnAmount);
                        intent.putExtra("userMobileNo", userMobileNo);
                        intent.putExtra("userEmailId", userEmailId);
                        startActivity(intent);
                        overridePendingTransition(-10,-10);
                        finish();

                    } else {
                        // Any other status is shown as a toast, and callNextScreen reopens the
                        // failure screen.
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        callNextScreen();
                    }

                }

                // This and the next two callbacks are left empty, so those outcomes do not
                // relaunch or change this screen.
                @Override
                public void networkNotAvailable() {
                }

                @Override
                public void clientAuthenticationFailed(String inErrorMessage) {
                }

                @Override
                public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                }

                // Backing out of the payment page and cancelling the transaction both lead to the
                // failure screen through callNextScreen.
                @Override
                public void onBackPressedCancelTransaction() {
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
}
