/*
 * Confirms a ride booking. It reads pickup, drop and schedule details from the launching intent,
 * draws the route on a map, asks the server for a fare estimate, then creates the booking and, for
 * scheduled trips, can take payment through the Paytm SDK or a gateway fragment. Control runs from
 * onCreate to getDistance or getEstimatedfair, into callBookingApi, and back through
 * VolleyResponse to afterResponse, which branches on the server's Status to update fare widgets,
 * start payment, show a search countdown or open another screen. Fare figures, the payment flags
 * chkCash, chkAdvance, chkFull and chkWallet, the endpoint switch getFareValue and the dialog
 * switch flag are shared fields that each step reads and rewrites, so the order of calls matters.
 * While a book-now request waits for a driver, a CountDownTimer polls the confirmation endpoint
 * and a hidden WebView bridge can trigger an early poll; the AsyncTask classes offer a
 * string-based request path with the same Status handling.
 */
package com.daltavel.transpro;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.service.ServiceInvoker;
import com.daltavel.transpro.util.DirectionsJSONParser;
import com.daltavel.transpro.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the map fragment can hand over its GoogleMap, and
 * CallApiVoleye.GeneralCallbacks so replies to CallApiVoleye.callApi come back through
 * VolleyResponse together with the call-type tag that was passed in.
 */
public class LocalBooking extends FragmentActivity implements

		OnMapReadyCallback, CallApiVoleye.GeneralCallbacks{
	/**
	 * Set only in onMapReady. afterMap and ParserTask draw on it, and ParserTask only runs after
	 * afterMap has started DownloadTask, so the map is already set by the time the route polyline
	 * is added.
	 */
	GoogleMap map;
	/**
	 * Coupon-entry dialog, kept as a field because GuestCouponValidateAsyTask dismisses it when
	 * the server accepts the code.
	 */
	Dialog myDialog;
	/**
	 * These fields are static, so their values belong to the class rather than to one screen and
	 * stay in the process until overwritten. onCreate refills most of them from intent extras and
	 * the login store. CouponText is the server-returned coupon text that is sent as Coupon in
	 * each booking request. IBEMemberId is the logged-in user's id; it also becomes the Paytm
	 * customer id.
	 */
	private static String ETAValues = "", BookingTypeId = "",
			droplocality = "", location = "", dropAddress = "", userName = "",
			userEmailId = "", userMobileNo = "", userLoginDetails = "",
			Message = "", Status_2 = "", CouponText = "", IBEMemberId = "0",
			dropCityName = "", DropStateName = "", DropLocality = "";

	private TextView tvLocation,
            tvPickUpdateTime, tvEdit, tvDestinationLoction,
			tvEditDestinationLocation, tv_destLocation;
	private TextView tvcouponApplied, btnsubmit;
	TextView message, tv_est_fair;
	TextView tvPickupDateTime, tvDropDateTime;
	private TextView tvPayAmt, tvTripAmt;
	EditText edtcoupouncode;

	private CheckBox cbWallet, cbCoupon;

	/**
	 * Tapping this row closes the screen; the handler is installed in onClickListner.
	 */
	private static LinearLayout lytRplane;
	private LinearLayout layPaymantOtion,layPayNow;
    private  RadioButton rbCash,rbAdvance,rbFull;
    private  RadioGroup radiogroupOption;
    /**
     * The book button. bindRelatuveData disables it, and only afterResponse,
     * CreateBookingAsyTask.onPostExecute or updateUI enable it again, so a booking cannot be sent
     * before the first fare reply arrives.
     */
    private static  LinearLayout btnBookACar;

	HorizontalScrollView hrlcashtype;
	public static int wichclass;
	/**
	 * Previous marker position for animateMarker. Each step measures the bearing against it and
	 * then overwrites it, so the first step compares against 0,0 unless an earlier animation left
	 * other values.
	 */
	static double fromLat = 0.0, fromlng = 0.0;
	double cashAmount = 0;
	private ActionBar mActionBar;
	CheckBox cbTermsAndCondition,cbTollParking;
	/**
	 * Static trip parameters copied from the launching intent. Because they are static they
	 * survive between screens, which is why onBackPressed blanks the dates and times. The "0"
	 * defaults matter for pickUplat and dropAddlat, which onCreate and afterMap compare against
	 * zero in different forms.
	 */
	private static String pickUplat = "0", pickUplong = "0", dropAddlat = "0",
			dropAddlong = "0", bookingTypeId = "0", VehicleGroupId = "0",
			dropTime = "", dropDate = "", pickupTime = "", pickUpDate = "",
			BookStatus = "", cityName = "", stateName = "",
			LocalityCityName = "";
	View mCustomView;
	/**
	 * Both are built in onCreate only when all four coordinate extras are non-null; afterMap needs
	 * both before it will request a route.
	 */
	LatLng pickUpLatLong, DropLatLong;
	ProgressBar progressBar;
	/**
	 * layKm holds the kilometre row that afterResponse shows or hides; lnrmap holds the map and is
	 * hidden for scheduled bookings.
	 */
	LinearLayout layKm,lnrmap;
	TextView tvKm;
	/**
	 * response is overwritten by the getDistance thread and by several background tasks.
	 * parsedDistance and etaDurationvalue come from the Directions reply and stay "0" when there
	 * is no drop point; that hides the kilometre row and sends RumKM "0".
	 */
	String response, parsedDistance = "0", etaDurationvalue = "0";
	/**
	 * Checked and cancelled in onDestroy; the dismiss and cancel listeners of CreateBookingAsyTask
	 * reset it to null.
	 */
	private static CreateBookingAsyTask createBookingAsyTask;
	/**
	 * Shared progress dialog. callBooking shows it for an estimate asked for with flag 1,
	 * afterResponse cancels it, and GuestCouponValidateAsyTask replaces it with a new instance, so
	 * after a coupon check this field points at that newer dialog.
	 */
	private ProgressDialog progressDialog;
	String typeId;
	String VehicleModelId = "0";
	String responseBg = null;
	/**
	 * The book-now search dialog and its timer, created together by showBookingCoundown. Every
	 * branch that reaches a final booking state cancels the timer and clears both, so no further
	 * polls are fired afterwards.
	 */
	Dialog progressdDialogCounter = null;
	CountDownTimer countDownTimer = null;
	/**
	 * points is rebuilt by ParserTask for each route it draws.
	 */
	ArrayList<LatLng> markerPoints, points = null;
	/**
	 * globalReturnBookingId and pnrCancelBooking hold the booking reported while a driver is being
	 * sought (Status "3"). The cancel button needs both to be non-empty, and WebAppInterface
	 * compares incoming ids with globalReturnBookingId. couponCodeName remembers the last typed
	 * code so the coupon dialog can be prefilled.
	 */
	String globalReturnBookingId = "0", pnrCancelBooking = "", couponCodeName = "";
	TextView btnCancelRequest;
	LinearLayout estimatedFare,lnr,lnronlinecashtodriver,lnramount,lnrpaybleamount,lnradvancefullamount;
	/**
	 * 1 means the next callBookingApi asks GuestGetFare for an estimate; 0 means
	 * GuestCreateBooking creates the booking. getEstimatedfair sets it to 1, the book button sets
	 * it to 0, and callBookingApi resets it to 0 once an estimate request has been sent.
	 */
	int getFareValue = 0;
	/**
	 * 1 when the user tapped the estimated-fare row, so the Status "2" reply opens the min/max
	 * dialog instead of rebuilding the payment options. It is reset to 0 after that dialog is
	 * shown, and on back.
	 */
	int flag = 0;
	/**
	 * Hidden WebView that loads the real-time page; the page's script reaches this class through
	 * WebAppInterface.
	 */
	WebView webview;
	String url; Context mContext;
	/// Paytm Variables
	String orderId = "OIFFF136";
	/**
	 * Overwritten in onCreate with the logged-in member id and sent to Paytm as CUST_ID.
	 */
	String cust_id = "1";
	/**
	 * Sent as CHANNEL_ID both to the checksum page and in the Paytm order.
	 */
	String chenal_id = "WAP";
	String website = "";
	/**
	 * IndustryType from the Status "2" reply, sent as INDUSTRY_TYPE_ID.
	 */
	String reTail;
	/**
	 * fullAmount mirrors EstimatedFare from a Status "2" reply. walletAmount is the user's wallet
	 * balance from the same reply, and it decides whether the wallet checkbox is shown.
	 */
	private double advanceAmount;
	private double fullAmount;
	private double walletAmount;
    /**
     * Payment choice flags, each 0 or 1. The radio group listener clears the three radio flags
     * before setting the chosen one, so after a user choice at most one of chkCash, chkAdvance and
     * chkFull is 1. SetFareDetails reads them in the order advance, full, cash.
     */
    int chkAdvance = 0, chkFull = 0,chkCash = 0,chkWallet = 0;
	/**
	 * newWalletAmount is the wallet money SetFareDetails plans to use, sent as WalletDeducted.
	 * txnAmount (PayAmount) and WalletAmountDeducted come back in a Status "1" booking reply and
	 * decide whether online payment follows.
	 */
	double newWalletAmount, txnAmount, WalletAmountDeducted;
	/**
	 * 1 when the server allows wallet use. SetFareDetails only touches the wallet checkbox's
	 * visibility when this is 1.
	 */
	int showAppsWallet;
    /**
     * Fare inputs from the Status "2" reply. EstimatedFare is the base fare and
     * EstimatedFareWithServiceCharges is the fare shown as the trip amount. The two percentages
     * are applied by SetFareDetails as x * p / 100, so 20 means 20 percent.
     */
    double  AdvancePercentage,OnlineChargesPercentage,EstimatedFare,EstimatedFareWithServiceCharges,ServiceChargesAmountTotal;

	/**
	 * mId and mKek are the merchant id and key from the Status "2" reply. PaymentGateway selects
	 * Paytm, the "Pesapal" fragment or the resend screen. PaymentMode and AdvanceMode are sent
	 * with the booking. isBookingLater "1" selects the scheduled flow.
	 */
	String mId, mKek, pnr, driverName, driverMobileNo, vehicleName, vehicleNo,
			driverImage,AppsWebSite,PaymentMode,AdvanceMode,isBookingLater,PaymentGateway,deviceId, restoredText, bookingId,ISDCode;

    double newFullAmount = 1.00;
    /**
     * 1 only for cash; it makes afterResponse and CreateBookingAsyTask skip online payment even
     * for a scheduled booking.
     */
    int isPayment = 0;
    /**
     * Discount from the last accepted coupon. SetFareDetails subtracts it only while
     * isCouponApplied is 1 and the amount is above zero.
     */
    double couponAmount = 0;
    int isCouponApplied = 0;
      /**
       * isCorporate comes from the stored login and isCorporateSelected from the
       * "isCorporateSelected" preferences; createBookingRequest sends the real CorporateGuestId
       * only when both are "1".
       */
      public String CorporateGuestId,isCorporate,isCorporateSelected;
	/**
	 * Builds the screen in a fixed order: action bar and back button, user data from the local
	 * store, the hidden real-time WebView, widget lookups, intent extras, the map fragment,
	 * payment listeners, and finally the distance or fare request. Every extra is read with
	 * getString on getIntent().getExtras(), so the extras bundle must exist and isBookingLater
	 * must be present, or the equalsIgnoreCase call below throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localbooking);
		wichclass = 1;
        mContext = this;

		// Keeps the display on while this screen is visible, so the search countdown stays
		// readable while the user waits.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The theme must provide a platform action bar, since the result is used below without a
		// null check.
		mActionBar = getActionBar();

		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		// The custom bar carries the title and the back arrow; it replaces the default title,
		// which is switched off just above.
		mCustomView = mInflater.inflate(R.layout.customactionbarbooking, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title_text);
		mTitleTextView.setText("Confirm Booking");

		progressBar = (ProgressBar) findViewById(R.id.ProgressBar01);
		progressDialog = new ProgressDialog(LocalBooking.this);

     lnr = (LinearLayout) findViewById(R.id.lnr);
		layKm = (LinearLayout) findViewById(R.id.layKm);
		tvKm = (TextView) findViewById(R.id.tvKm);

        // Reads the stored login once. The user fields filled here are static and go into every
        // fare, booking, coupon and payment request made from this screen.
        UserLocalDAO userDeatilsDb=new UserLocalDAO(mContext);
        LoginDetailModel loginDetailModel=new LoginDetailModel();
        loginDetailModel=userDeatilsDb.getUserInfo();

        userName=loginDetailModel.getUserName();
        userEmailId=loginDetailModel.getUserEmailId();
        userMobileNo=loginDetailModel.getUserMobile();
        userLoginDetails=loginDetailModel.getUserLoginId();
		IBEMemberId = loginDetailModel.getUserLoginId();
		ISDCode=loginDetailModel.getIsdCode();
		// Paytm receives the member id as the customer id.
		cust_id=IBEMemberId;
        isCorporate=loginDetailModel.getIsCorporate();
        CorporateGuestId=loginDetailModel.getCorporateGuestId();

        // A missing "Corporate" entry gives null, which createBookingRequest treats like "not
        // selected" and answers with CorporateGuestId "0".
        SharedPreferences pref = getSharedPreferences("isCorporateSelected", MODE_PRIVATE);
        isCorporateSelected = pref.getString("Corporate", null);

		// The WebView is not attached to any layout here; it loads the real-time page only so that
		// script in it can call showRealTime through the name "Android". The user name and member
		// id are appended to the query string as they are, without URL encoding.
		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webview.getSettings();
		webSettings.setDomStorageEnabled(true);
		webview.addJavascriptInterface(new WebAppInterface(this), "Android");
		url = getString(R.string.REQUESTEDURLForWebview)+"GuestAppsConnectRealTime.aspx?Name="+userName+"&IBEMemberId="+IBEMemberId;
		webview.loadUrl(url);
		webview.setVisibility(View.INVISIBLE);

		lnrmap = (LinearLayout) findViewById(R.id.lnrmap);
		hrlcashtype = (HorizontalScrollView) findViewById(R.id.hrlcashtype);
		layPaymantOtion = (LinearLayout) findViewById(R.id.layPaymantOtion);
		lnradvancefullamount = (LinearLayout) findViewById(R.id.lnradvancefullamount);
		layPayNow = (LinearLayout) findViewById(R.id.layPayNow);
		cbTermsAndCondition = (CheckBox) findViewById(R.id.cbTermsAndCondition);
		cbTollParking = (CheckBox) findViewById(R.id.cbTollParking);

		final ImageView mBackButton = (ImageView) mCustomView
				.findViewById(R.id.back);
		lnr.setVisibility(View.GONE);
		mBackButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Resets the estimate-dialog switch before the screen closes.
				flag = 0;
			 finish();
			}
		});
		points = null;

		final View parent = (View) mBackButton.getParent();
		parent.post(new Runnable() {
			// Post in the parent's message queue to make sure the parent
			// lays out its children before we call getHitRect()
			public void run() {
				final Rect r = new Rect();
				mBackButton.getHitRect(r);
				// Widens the back arrow's touch area by 100 px on each side, so a 48 x 48 px icon
				// becomes a 248 x 248 px target.
				r.top -= 100;
				r.left -= 100;
				r.bottom += 100;
				r.right += 100;
				parent.setTouchDelegate(new TouchDelegate(r, mBackButton));
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

		// Must run before the intent handling below, because the book-later branch calls
		// setEnabled on btnBookACar, which this method looks up.
		bindRelatuveData();
		// Each extra is copied into a static field. Missing keys give null; most of them are
		// turned into "" later by getEstimatedfair or the book button before they go into a
		// request.
		location = getIntent().getExtras().getString("edtCurrentLocation");
		isBookingLater = getIntent().getExtras().getString("isBookingLater");
		pickUplat = getIntent().getExtras().getString("pickUplat");
		pickUplong = getIntent().getExtras().getString("pickUplong");
		dropAddlat = getIntent().getExtras().getString("dropAddlat");
		dropAddlong = getIntent().getExtras().getString("dropAddlong");
		dropAddress = getIntent().getExtras().getString("dropAddress");
		bookingTypeId = getIntent().getExtras().getString("bookingTypeId");
		VehicleGroupId = getIntent().getExtras().getString("VehicleGroupId");
		ETAValues = getIntent().getExtras().getString("ETAValues");
		pickupTime = getIntent().getExtras().getString("pickupTime");
		pickUpDate = getIntent().getExtras().getString("pickupDate");
		dropTime = getIntent().getExtras().getString("dropTime");
		dropDate = getIntent().getExtras().getString("dropDate");

		BookStatus = getIntent().getExtras().getString("BookStatus");
		cityName = getIntent().getExtras().getString("cityName");
		stateName = getIntent().getExtras().getString("stateName");
		LocalityCityName = getIntent().getExtras().getString("LocalityCityName");
		droplocality = getIntent().getExtras().getString("droplocality");
		// The "droplocality" extra seeds droplocality, DropLocality, dropCityName and
		// DropStateName, so all four start with the same text.
		DropLocality = getIntent().getExtras().getString("droplocality");
		dropCityName = getIntent().getExtras().getString("droplocality");
		DropStateName = getIntent().getExtras().getString("droplocality");
		// Note the two different extras: "BookingTypeId" feeds the coupon check, while
		// "bookingTypeId" above feeds the fare and booking requests.
		BookingTypeId = getIntent().getExtras().getString("BookingTypeId");
		VehicleModelId = getIntent().getExtras().getString("VehicleModelId");
		typeId = getIntent().getExtras().getString("typeId");

		btnsubmit = (TextView) findViewById(R.id.btnsubmit);

		// A scheduled booking ("1") keeps the payment options and labels the action "Pay Now". Any
		// other value is book-now: it hides the payment rows and fixes PaymentMode "1" and
		// AdvanceMode "0", the same pair that SetFareDetails uses for cash.
		if (isBookingLater.equalsIgnoreCase("1")) {
			lnrmap.setVisibility(View.GONE);
			btnsubmit.setText("Pay Now");
			btnBookACar.setEnabled(false);

		} else {
			// Book-now overrides the BookStatus extra with "0".
			BookStatus="0";
			PaymentMode="1";
			AdvanceMode="0";
			lnrmap.setVisibility(View.VISIBLE);
			hrlcashtype.setVisibility(View.GONE);
			layPaymantOtion.setVisibility(View.GONE);
			lnradvancefullamount.setVisibility(View.GONE);
			layPayNow.setVisibility(View.GONE);
		}

		message = (TextView) findViewById(R.id.message);
		message.setText("Apply Coupon");
		tvPickupDateTime = (TextView) findViewById(R.id.tvPickupDateTime);
		tvDropDateTime = (TextView) findViewById(R.id.tvDropDateTime);
		onClickListner();
		// The pickup and drop date-time rows appear only when their date is non-empty; the shown
		// text is the date, a space, then the time.
		if (pickupTime != null && pickUpDate != null
				&& !pickUpDate.equalsIgnoreCase("")) {
			tvPickupDateTime.setVisibility(View.VISIBLE);
			tvPickupDateTime.setText(pickUpDate + " " + pickupTime);
		} else {
			tvPickupDateTime.setVisibility(View.GONE);
		}

		if (dropTime != null && dropDate != null
				&& !dropDate.equalsIgnoreCase("")) {
			tvDropDateTime.setVisibility(View.VISIBLE);
			tvDropDateTime.setText(dropDate + " " + dropTime);
		} else {
			tvDropDateTime.setVisibility(View.GONE);
		}

		tv_destLocation = (TextView) findViewById(R.id.tv_destLocation);
		// The drop address row is hidden when there is no drop address; afterMap can show it again
		// once a route is requested.
		if (!TextUtils.isEmpty(dropAddress))
			tv_destLocation.setText(dropAddress);
		else
			tv_destLocation.setVisibility(View.GONE);

        // Every visit starts with no coupon text and the plain "apply" badge.
        CouponText="";
        tvcouponApplied.setBackgroundResource(R.drawable.applycoupon);
		tvDestinationLoction.setText(dropAddress);

		// parseDouble throws on empty or non-numeric text, so any coordinate extras that are
		// present must parse. If one of the four is null, both LatLng fields stay null and
		// afterMap skips the route request.
		if ((pickUplat != null) && (pickUplong != null)
				&& (dropAddlat != null) && (dropAddlong != null)) {
			pickUpLatLong = new LatLng(Double.parseDouble(pickUplat),
					Double.parseDouble(pickUplong));
			DropLatLong = new LatLng(Double.parseDouble(dropAddlat),
					Double.parseDouble(dropAddlong));
		}

		tvLocation.setText(location);
		// The top row shows the current date-time from Util, not the pickup time from the intent.
		tvPickUpdateTime.setText(Util.currentDateTime());
		tvEdit.setVisibility(View.GONE);

			// Getting reference to google map
         new Thread(new Runnable() {
             @Override
             public void run() {
                 try {
                      // The map fragment is placed under R.id.gmap, and getMapAsync is requested
                      // on the UI thread; the map arrives later in onMapReady, which calls
                      // afterMap. Any exception here is swallowed and the screen then has no map.
                      final   SupportMapFragment mf = SupportMapFragment.newInstance();
                 getSupportFragmentManager()
                         .beginTransaction()
                         .add(R.id.gmap,
                                 mf).commit();
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         // Getting GoogleMap object from the fragment
                         mf.getMapAsync(LocalBooking.this);
                     }
                 });

                 }catch(Exception e){
                 }
             }
         }).start();

		radiogroupOption = (RadioGroup) findViewById(R.id.radiogroupOption);
		layPaymantOtion = (LinearLayout) findViewById(R.id.layPaymantOtion);
		// These radio buttons and the wallet checkbox are read by SetFareDetails, updateUI and the
		// payment branches of afterResponse.
		rbCash = (RadioButton) findViewById(R.id.rbCash);
		rbAdvance = (RadioButton) findViewById(R.id.rbAdvance);
		rbFull = (RadioButton) findViewById(R.id.rbFull);
		cbWallet = (CheckBox) findViewById(R.id.cbWallet);
		cbCoupon = (CheckBox) findViewById(R.id.cbCoupon);
		tvTripAmt = (TextView) findViewById(R.id.tvTripAmt);
		tvPayAmt = (TextView) findViewById(R.id.tvPayAmt);

		// Toggling the wallet box only flips chkWallet and recomputes the amounts; the chosen
		// payment option stays as it was.
		cbWallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbWallet.isChecked()) {
					chkWallet = 1;
				} else {
					chkWallet = 0;
				}
				SetFareDetails();
			}
		});

		radiogroupOption
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// All three radio flags are cleared first, so switching from Advance to
						// Full leaves only chkFull at 1. An id outside the three cases leaves them
						// all at 0, and SetFareDetails then changes no amounts.
						chkAdvance = 0;
						chkCash = 0;
						chkFull = 0;
						switch (checkedId) {
							case R.id.rbCash:
								chkCash = 1;
								break;
							case R.id.rbAdvance:
								chkAdvance = 1;
								break;
							case R.id.rbFull:
								chkFull = 1;
								break;
						}

                        SetFareDetails();
					}
				});

		// A drop latitude above 0 starts a Directions lookup, whose result then asks for the
		// estimate. A latitude of 0 or below, or a missing one, asks for the estimate at once with
		// parsedDistance "0"; for example a drop extra of "0" skips the lookup.
		if (pickUplat != null && dropAddlat != null) {
			if (Double.parseDouble(dropAddlat) > 0) {
				getDistance(Double.parseDouble(pickUplat),
						Double.parseDouble(pickUplong),
						Double.parseDouble(dropAddlat),
						Double.parseDouble(dropAddlong));
			} else {
				getEstimatedfair();
			}
		} else {
			getEstimatedfair();
		}

	}

    /**
     * Recomputes the amount due for the selected payment option, writes it to tvTripAmt and
     * tvPayAmt, and sets PaymentMode, AdvanceMode, isPayment and newWalletAmount for the next
     * booking request. Only one branch runs, checked in the order advance, full, cash; with none
     * selected only the wallet visibility may change. Amounts use "##.##", so at most two decimals
     * and no trailing zeros: 132.6 shows as "132.6" and 0 as "0".
     */
    private void SetFareDetails() {

        // The wallet box follows the balance only when the server enables the wallet; with
        // showAppsWallet at 0 it is left as updateUI set it.
        if (showAppsWallet==1){
            if (walletAmount>0) {
                cbWallet.setVisibility(View.VISIBLE);
            }else{
                cbWallet.setVisibility(View.GONE);
            }
        }

            // Advance is computed on EstimatedFare, the fare without service charges, while the
            // trip amount shown is the fare with service charges. Example: EstimatedFare 1000, a
            // 100 coupon and AdvancePercentage 20 give 900 * 20 / 100 = 180 due now.
            if (chkAdvance == 1) {
                PaymentMode="2";
                AdvanceMode="1";
                isPayment=0;
                double FFdvanceAmount;
                if(isCouponApplied==1) {
                    if (couponAmount > 0) {
                        FFdvanceAmount = EstimatedFare-couponAmount;
                    } else {
                        FFdvanceAmount = EstimatedFare;
                    }
                }else{
                    FFdvanceAmount = EstimatedFare;
                }

                double FFdvanceAmountNet= (FFdvanceAmount*AdvancePercentage)/100;

                // With the wallet ticked and a balance that covers the advance, nothing is due
                // online and newWalletAmount equals the advance. Otherwise the whole balance is
                // used and the online charge is added to the rest: with a wallet of 50 and
                // OnlineChargesPercentage 2, 180 - 50 = 130, plus 2.6, shows "132.6".
                if (chkWallet==1) {
                    if (walletAmount >= FFdvanceAmountNet) {
                        btnsubmit.setText("Confirm Booking");
                        tvTripAmt.setText(new DecimalFormat("##.##").format(EstimatedFareWithServiceCharges));
                        tvPayAmt.setText(new DecimalFormat("##.##").format(0));
                        newWalletAmount=FFdvanceAmountNet;
                    } else{
                        btnsubmit.setText("Pay Now");
                        tvTripAmt.setText(new DecimalFormat("##.##").format(EstimatedFareWithServiceCharges));
                        double FFRemainAdvanceAmt = FFdvanceAmountNet - walletAmount;
                        double FFRemainAdvanceAmtOnline = (FFRemainAdvanceAmt*OnlineChargesPercentage)/100;
                        double FFRemainAdvanceAmtNet = FFRemainAdvanceAmt+FFRemainAdvanceAmtOnline;
                        tvPayAmt.setText(new DecimalFormat("##.##").format(FFRemainAdvanceAmtNet));
                        newWalletAmount=walletAmount;
                    }
                }else{
                    // Without the wallet the whole advance is paid online: 180 plus 2 percent
                    // shows "183.6".
                    btnsubmit.setText("Pay Now");
                    tvTripAmt.setText(new DecimalFormat("##.##").format(EstimatedFareWithServiceCharges));
                    double FFRemainAdvanceAmt = FFdvanceAmountNet;
                    double FFRemainAdvanceAmtOnline = (FFRemainAdvanceAmt*OnlineChargesPercentage)/100;
                    double FFRemainAdvanceAmtNet = FFRemainAdvanceAmt+FFRemainAdvanceAmtOnline;
                    tvPayAmt.setText(new DecimalFormat("##.##").format(FFRemainAdvanceAmtNet));
                    newWalletAmount=0;
                }

            } else

            if (chkFull == 1){
                // Full payment starts from EstimatedFareWithServiceCharges minus any applied
                // coupon. Example: 1050 with a 100 coupon is 950; a wallet of 400 leaves 550, and
                // a 2 percent online charge of 11 gives "561".
                PaymentMode="2";
                AdvanceMode="2";
                isPayment=0;
                double FFFullAmount;
                if(isCouponApplied==1) {
                    if (couponAmount > 0) {
                        FFFullAmount = EstimatedFareWithServiceCharges - couponAmount;
                    } else {
                        FFFullAmount = EstimatedFareWithServiceCharges;
                    }
                }else{
                    FFFullAmount = EstimatedFareWithServiceCharges;

                }

                // If the wallet alone covers the full amount the button reads "Confirm Booking"
                // and nothing is due online; otherwise the online charge applies only to the part
                // the wallet does not cover.
                if (chkWallet==1) {
                    if (walletAmount >= FFFullAmount) {
                        btnsubmit.setText("Confirm Booking");
                        tvTripAmt.setText(new DecimalFormat("##.##").format(EstimatedFareWithServiceCharges));
                        tvPayAmt.setText(new DecimalFormat("##.##").format(0));
                        newWalletAmount=FFFullAmount;
                    } else{
                        btnsubmit.setText("Pay Now");
                        tvTripAmt.setText(new DecimalFormat("##.##").format(EstimatedFareWithServiceCharges));
                        double FFRemainFullAmt = FFFullAmount - walletAmount;
                        double FFRemainFullAmtOnline = (FFRemainFullAmt*OnlineChargesPercentage)/100;
                        double FFRemainFullAmtNet = FFRemainFullAmt+FFRemainFullAmtOnline;
                        tvPayAmt.setText(new DecimalFormat("##.##").format(FFRemainFullAmtNet));
                        newWalletAmount=walletAmount;
                    }
                }else{
                    btnsubmit.setText("Pay Now");
                    tvTripAmt.setText(new DecimalFormat("##.##").format(EstimatedFareWithServiceCharges));
                    double FFRemainFullAmt = FFFullAmount;
                    double FFRemainFullAmtOnline = (FFRemainFullAmt*OnlineChargesPercentage)/100;
                    double FFRemainFullAmtNet = FFRemainFullAmt+FFRemainFullAmtOnline;
                    tvPayAmt.setText(new DecimalFormat("##.##").format(FFRemainFullAmtNet));
                    newWalletAmount=0;
                }

            }else if (chkCash == 1){
                // Cash sets isPayment to 1, so no online payment starts after booking. The pay
                // amount is the fare with service charges less the coupon, with no online charge;
                // the wallet box is hidden and newWalletAmount cleared, so WalletDeducted is sent
                // as "0.0".
                PaymentMode="1";
                AdvanceMode="0";
                isPayment=1;
                double CashNetAmount;
                if(isCouponApplied==1) {
                    if (couponAmount > 0) {
                        CashNetAmount = EstimatedFareWithServiceCharges - couponAmount;
                    } else {
                        CashNetAmount = EstimatedFareWithServiceCharges;
                    }
                }else{
                    CashNetAmount = EstimatedFareWithServiceCharges;
                }
                btnsubmit.setText("Confirm Booking");

                tvTripAmt.setText(new DecimalFormat("##.##").format(EstimatedFareWithServiceCharges));
                tvPayAmt.setText(new DecimalFormat("##.##").format(CashNetAmount));
                newWalletAmount=0;
                cbWallet.setVisibility(View.GONE);
            }
    }

    /**
     * Called from onMapReady. With both points set it turns on the my-location layer, centres on
     * pickup at zoom 15 and, when the drop latitude is non-empty and does not parse to 0.0, starts
     * DownloadTask to fetch and draw the route. Afterwards it adds the pickup and drop markers
     * and, when neither latitude string is "0.0", animates the camera to fit both points.
     */
    private void afterMap() {

		if (map != null) {
			// Enabling MyLocation in Google Map
            if ((pickUpLatLong != null) && (DropLatLong != null) ) {
                map.setMyLocationEnabled(true);
			if (((pickUpLatLong != null)) && (((pickUpLatLong != null)))) {

				 url = getDirectionsUrl(pickUpLatLong, DropLatLong);
			String dropLat=String.valueOf(DropLatLong.latitude);
			// dropLat is String.valueOf of the parsed drop latitude, so a drop extra of "0"
			// becomes "0.0" here and no Directions request is sent.
			if((dropAddlat!=null)&&(!dropAddlat.trim().equalsIgnoreCase(""))&& !dropLat.equalsIgnoreCase("0.0")){
				DownloadTask downloadTask = new DownloadTask();

				// Start downloading json data from Google Directions API
				downloadTask.execute(url);
				tv_destLocation.setVisibility(View.VISIBLE);

			}else{
				tv_destLocation.setVisibility(View.GONE);
			}
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(pickUpLatLong,15));
			}
            }
			map.addMarker(new MarkerOptions().position(pickUpLatLong).title(
					"PickUp Point"));
			map.addMarker(new MarkerOptions().position(DropLatLong).title(
					"Drop Point"));

            // The latitude extras are compared literally with "0.0" here, while the check above
            // used the parsed value; only that exact text skips the camera fit.
            if ((pickUpLatLong != null) && (DropLatLong != null) && (!pickUplat.equalsIgnoreCase("0.0")) && (!dropAddlat.equalsIgnoreCase("0.0"))) {


                CameraUpdate cu;
                Marker pickupMarker = map.addMarker(new MarkerOptions().position(pickUpLatLong));
                Marker dropMarker = map.addMarker(new MarkerOptions().position(DropLatLong));

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(pickupMarker.getPosition());
                builder.include(dropMarker.getPosition());
                LatLngBounds bounds = builder.build();
                // Fits both markers into a box half the screen size plus 10 px on each axis,
                // padded by 32 percent of that width. On a 1080 x 1920 px screen that is 550 x 970
                // px with 176 px of padding.
                int width = getResources().getDisplayMetrics().widthPixels/2 + 10;
                int height = getResources().getDisplayMetrics().heightPixels/2 + 10;
                // offset from the edges of the map
                int padding = (int) (width * 0.32);
                cu = CameraUpdateFactory
                        .newLatLngBounds(bounds, width, height, padding);

                map.animateCamera(cu);

            }
        }

	}

	/**
	 * Looks up the header widgets and disables the book button. onCreate calls it before reading
	 * the intent because later steps use these fields directly.
	 */
	public void bindRelatuveData() {

		tvLocation = (TextView) findViewById(R.id.tv_currentLocation);
		tvPickUpdateTime = (TextView) findViewById(R.id.tv_date_time);
		tvEdit = (TextView) findViewById(R.id.tv_edit);
		btnBookACar = (LinearLayout) findViewById(R.id.tv_recerntBooking);
		tvEditDestinationLocation = (TextView) findViewById(R.id.tv_edit_destinationLOcation);
		tvDestinationLoction = (TextView) findViewById(R.id.tv_destinationLocation);
		lytRplane = (LinearLayout) findViewById(R.id.lytRplane);
		// Its background switches between the applycoupon and appliedcoupon drawables to show
		// whether a coupon is in effect.
		tvcouponApplied = (TextView)findViewById(R.id.tvcoupon_applied);

		btnBookACar.setEnabled(false);

	}

	/**
	 * Installs every click handler on the screen. It reads tvPickUpdateTime, tvEdit, tvLocation,
	 * btnBookACar and lytRplane, so bindRelatuveData must have run first.
	 */
	public void onClickListner() {
		lytRplane.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvPickUpdateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		tvEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards the edit tap to the date-time row's own handler.
				tvPickUpdateTime.performClick();
			}
		});
		tvLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		btnBookACar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                 // Booking needs the terms box ticked. Then each field that may be null is turned
                 // into "" so the request map receives text, the stored search id is set to "1" so
                 // that a "0" left by an earlier search cannot stop the new countdown on its first
                 // tick, and getFareValue is set to 0 so callBookingApi calls GuestCreateBooking.
                 if(cbTermsAndCondition.isChecked()){
                    deviceId = Util.getDeviceId(mContext);

                     if (Util.isNetworkAvailable(mContext)) {

                         if (pickupTime == null)
                             pickupTime = "";
                         if (pickUpDate == null)
                             pickUpDate = "";

                         if (cityName == null)
                             cityName = "";
                         if (stateName == null)
                             stateName = "";
                         if (LocalityCityName == null)
                             LocalityCityName = "";

                         if (CouponText == null) {
                             CouponText = "";
                             tvcouponApplied
                                     .setBackgroundResource(R.drawable.applycoupon);
                         }
                         if (droplocality == null) {
                             droplocality = "";
                             DropLocality = "";
                         }
                         if (dropCityName == null)
                             dropCityName = "";
                         if (DropStateName == null)
                             DropStateName = "";

                         if (Util.isNetworkAvailable(mContext)) {

                             SharedPreferences.Editor editor = getSharedPreferences(
                                     "addressPref", MODE_PRIVATE).edit();
                             editor.putString("globalReturnBookingId", "1");
                             editor.commit();
							 getFareValue = 0;
                             callBookingApi();
                         }else
                         {
                             Util.displayToast(mContext, "Internet not working");
                         }
                     }else {
                         Util.displayToast(mContext, "Internet not working");
                     }
                 }else{
                     Util.displayToast(mContext, "Please Check Terms & Conditions");

                 }
			}
		});

		// Opens the coupon dialog prefilled with the last typed code, with the cursor placed at
		// its end.
		LinearLayout lytCoupounCode = (LinearLayout) findViewById(R.id.lytCoupounCode);
		lytCoupounCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                myDialog = new Dialog(LocalBooking.this,R.style.MyDialogTheme);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.setContentView(R.layout.couponcodealert);
                TextView btnNo =(TextView) myDialog.findViewById(R.id.btnNo);
                TextView btnYes = (TextView) myDialog.findViewById(R.id.btnYes);
                edtcoupouncode =(EditText) myDialog.findViewById(R.id.edtcoupouncode);
                myDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                if (couponCodeName != null) {
                    edtcoupouncode.setText(couponCodeName);
                    int textLength = edtcoupouncode.getText().length();
                    edtcoupouncode.setSelection(textLength, textLength);
                }
                btnYes.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The coupon check is dated by the pickup row when it has text, otherwise
                        // by the current date-time; a blank login id is sent as "0".
                        String pickUPdateTIme=null;
                        if(tvPickupDateTime.getText().toString()!=null
                                &&(!tvPickupDateTime.getText().toString().trim().equalsIgnoreCase(""))){
                            pickUPdateTIme=tvPickupDateTime.getText().toString();
                        }else{
                            pickUPdateTIme=Util.currentDateTime();
                        }
                        if(userLoginDetails==null||userLoginDetails.trim().equalsIgnoreCase("")){
                            userLoginDetails="0";
                        }

                        couponCodeName=edtcoupouncode.getText().toString();
                        // A blank or whitespace-only code is rejected locally. Otherwise the code,
                        // BookingTypeId, domain, date and login id go to
                        // GuestCouponValidateAsyTask in that order, which is the parameter order
                        // of coupouncodeJson.
                        if(edtcoupouncode.getText().toString()!=null
                                &&(!edtcoupouncode.getText().toString().trim().equalsIgnoreCase("")))
                            new GuestCouponValidateAsyTask().execute(edtcoupouncode.getText().toString(), BookingTypeId, getString(R.string.domainURL), pickUPdateTIme, userLoginDetails);
                        else
                            Util.displayToast(mContext,"Please enter coupon code");
                    }
                });

                btnNo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Cancel clears the coupon text and the remembered code and resets the
                        // badge before closing the dialog.
                        CouponText="";
                        couponCodeName="";
                            tvcouponApplied.setBackgroundResource(R.drawable.applycoupon);
                        message.setText("Apply Coupon");
                        myDialog.dismiss();
                    }
                });



                myDialog.setCancelable(true);
                myDialog.setTitle("Please Confirm Email Id");
                myDialog.show();

            }
		});


		LinearLayout estimatedFare = (LinearLayout) findViewById(R.id.lyt_estimated_fare);
		estimatedFare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// flag 1 makes the Status "2" reply open the min/max fare dialog; callBooking also
				// shows the progress dialog only in this case.
				flag = 1;
				getEstimatedfair();

			}
		});

		tvEditDestinationLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edits only the displayed destination text; dropAddress, which goes into
				// requests, is not changed.
				final Dialog dialog = new Dialog(LocalBooking.this,R.style.MyDialogTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.edit_address);
				ImageView close_btn = (ImageView) dialog
						.findViewById(R.id.close_btn);
				Button done = (Button) dialog.findViewById(R.id.done);
				EditText edtarea = (EditText) dialog.findViewById(R.id.edt_area);
				EditText edtLandMark = (EditText) dialog
						.findViewById(R.id.edt_landmark);

				done.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String strArea = edtarea.getText().toString();
						String strLandMark = edtLandMark.getText().toString();

						tvDestinationLoction.setText(strArea + " "
								+ strLandMark);
						dialog.dismiss();
					}
				});
				close_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

			}
		});

	}

	/**
	 * Builds the request map from the current fields and sends it through CallApiVoleye with the
	 * tag "fair&createBooking"; the reply comes back through VolleyResponse to afterResponse.
	 * getFareValue picks the endpoint: 1 posts to GuestGetFare and then resets it to 0, 0 posts to
	 * GuestCreateBooking. callBooking runs first because it also reads getFareValue to choose the
	 * progress dialog or the countdown.
	 */
	private void callBookingApi() {
		progressBar.setVisibility(View.VISIBLE);

        // Arguments follow createBookingRequest's parameter order. userMobileNo fills both Mobile
        // and LogInMobileNo, deviceId fills IPAddress, and newWalletAmount is sent as text, so 0
        // becomes "0.0".
        Map<String, String> createBookingRequest = createBookingRequest(userName, userEmailId, userMobileNo,
                location, dropAddress, pickUplat, pickUplong,
                dropAddlat, dropAddlong, deviceId, userMobileNo,
                VehicleGroupId, bookingTypeId, BookStatus,
                pickUpDate, pickupTime, cityName, stateName,
                LocalityCityName, ETAValues, droplocality, CouponText,
                parsedDistance, etaDurationvalue, getString(R.string.domainURL),
                DropLocality, dropCityName, DropStateName,
                dropTime, dropDate, IBEMemberId,PaymentMode,AdvanceMode,""+newWalletAmount);

        if (getFareValue == 1) {
            String url = getString(R.string.REQUESTEDURLAPI);
            callBooking();
            CallApiVoleye.callApi(LocalBooking.this, createBookingRequest,
                    url + "GuestGetFare", "fair&createBooking");
            getFareValue = 0;
        }else{
            String url = getString(R.string.REQUESTEDURLAPI);
            callBooking();
            CallApiVoleye.callApi(LocalBooking.this, createBookingRequest,
                    url + "GuestCreateBooking", "fair&createBooking");
        }

	}

	/**
	 * Asks for a fare estimate. getFareValue is set to 1 before anything else, even when offline,
	 * so a later book tap must reset it to 0, which it does. Null fields are turned into "" or "0"
	 * so the request map holds text, and callBookingApi runs only when a network is available.
	 */
	private void getEstimatedfair() {
		getFareValue = 1;
		if (Util.isNetworkAvailable(mContext)) {
			deviceId = Util.getDeviceId(mContext);

			if (pickupTime == null)
				pickupTime = "";
			if (pickUpDate == null)
				pickUpDate = "";

			if (dropTime == null)
				dropTime = "";
			if (dropDate == null)
				dropDate = "";
			if (cityName == null)
				cityName = "";
			if (stateName == null)
				stateName = "";
			if (LocalityCityName == null)
				LocalityCityName = "";

			if (CouponText == null) {
				CouponText = "";
				tvcouponApplied.setBackgroundResource(R.drawable.applycoupon);
			}
			if (droplocality == null)
				droplocality = "";
			if (parsedDistance == null)
				parsedDistance = "0";
			if (etaDurationvalue == null)
				etaDurationvalue = "0";

			if (parsedDistance != null) {

				if (Util.isNetworkAvailable(mContext)) {
					callBookingApi();

				} else {
					Util.displayToast(mContext, "Internet not working");
				}
			}
		} else {
			Util.displayToast(mContext, "Internet not working");
		}
	}

	/**
	 * Handles every reply from callBookingApi. It enables the book button, closes the progress
	 * dialog, updates the kilometre row and clears the coupon text, then reads Cargo[0].Status:
	 * "1" booking made, "2" estimate, "3" booking found while a driver is sought, "-1" no route,
	 * "0" a server message, anything else opens the driver screen with status "0". A null reply
	 * stops after the common steps; a missing Cargo or an empty array raises JSONException, which
	 * is only printed.
	 */
	private void afterResponse(JSONObject response) {
		btnBookACar.setEnabled(true);
		System.out.println("responseresponseresponse " + response);
		
		if (progressDialog != null) {
			progressDialog.cancel();
		}

		if (!parsedDistance.equalsIgnoreCase("0")) {

            layKm.setVisibility(View.VISIBLE);
			// parsedDistance is whole metres from Directions; integer division gives whole
			// kilometres, and typeId "1" doubles the figure, so 12500 m shows 12, or 24 for type
			// "1". parseInt needs a whole-number string here.
			int km = Integer.parseInt(parsedDistance) / 1000;

			if (typeId.equalsIgnoreCase("1")) {
				km = 2 * km;

			}
			tvKm.setText("" + km);
		} else {
			layKm.setVisibility(View.GONE);

		}

		// Clearing CouponText on every reply means a coupon has to be validated again after a fare
		// refresh for its text to reach the booking request.
		CouponText = "";
		tvcouponApplied.setBackgroundResource(R.drawable.applycoupon);
		message.setText("Apply Coupon");
		if (response != null) {
			try {
				JSONArray jsonArray = new JSONArray(response
						.getString("Cargo"));
				if (jsonArray != null
						&& jsonArray.getJSONObject(0).getString("Status") != null) {
					lnr.setVisibility(View.VISIBLE);

					if (jsonArray.getJSONObject(0).getString("Status")
							.equalsIgnoreCase("1")) {
						// Booking made: stop the countdown and close the search dialog so that no
						// further polls fire.
						if (countDownTimer != null) {
							countDownTimer.cancel();
							countDownTimer = null;
						}
						if (progressdDialogCounter != null) {
							progressdDialogCounter.cancel();
							progressdDialogCounter = null;
						}
						if (progressdDialogCounter != null) {
							progressdDialogCounter.dismiss();
							progressdDialogCounter = null;
						}


													// Driver, vehicle and payment details are stored in
													// fields because CheckSum, pesapal, callNextScreen
													// and the get accessors read them later.
													bookingId = jsonArray.getJSONObject(0)
															.getString("BookingId");
													pnr = jsonArray.getJSONObject(0).getString(
															"Pnr");
													driverName = jsonArray.getJSONObject(0)
															.getString("DriverName");
													driverMobileNo = jsonArray.getJSONObject(0)
															.getString("DriverMobileNo");
													vehicleName = jsonArray.getJSONObject(0)
															.getString("VehicleName");
													vehicleNo = jsonArray.getJSONObject(0)
															.getString("VehicleNo");
													driverImage = jsonArray.getJSONObject(0)
															.getString("DriverImage");


													orderId=jsonArray.getJSONObject(0).getString("OrderId");
													txnAmount=jsonArray.getJSONObject(0).getDouble("PayAmount");
													WalletAmountDeducted=jsonArray.getJSONObject(0).getDouble("WalletAmountDeducted");

													if (Util.isNetworkAvailable(LocalBooking.this)) {
														// Online payment starts only for a scheduled booking
														// with a positive PayAmount and a non-cash option.
														// PaymentGateway is set by the Status "2" reply, so
														// this branch relies on an estimate having arrived
														// first.
														if (isBookingLater.equalsIgnoreCase("1") && (txnAmount>0) && (isPayment==0)) {
															if (PaymentGateway.equalsIgnoreCase("Paytm")) {
																new CheckSum().execute();
															}else if (PaymentGateway.equalsIgnoreCase("Pesapal")) {
																// Hands payment to DemoPortalXmlFragment, which is
																// placed over the screen; the booking and payment
																// accessors below expose the values it needs.
																pesapal();
															} else {
                                                                // A gateway that is neither Paytm nor "Pesapal" goes
                                                                // straight to ResendPayment.
                                                                progressBar.setVisibility(View.GONE);

                                                                Intent intent = new Intent(LocalBooking.this, ResendPayment.class);

                                                                intent.putExtra("bookingId", bookingId);
                                                                intent.putExtra("memberId", IBEMemberId);
                                                                intent.putExtra("orderId", orderId);
                                                                intent.putExtra("mId", mId);
                                                                intent.putExtra("mKey", mKek);
                                                                intent.putExtra("from", "1");
                                                                intent.putExtra("custId", cust_id);
                                                                intent.putExtra("chenalId", chenal_id);
                                                                intent.putExtra("industryTypeId", reTail);
                                                                intent.putExtra("website", AppsWebSite);
                                                                // When cash is chosen, "dashboard" is "1" and
                                                                // "paymentSuccess" is "0"; otherwise the reverse.
                                                                if (rbCash.isChecked()){
                                                                    intent.putExtra("dashboard", "1");
                                                                }else{
                                                                    intent.putExtra("dashboard", "0");
                                                                }

                                                                intent.putExtra("pnr", pnr);
                                                                intent.putExtra("driverName", driverName);
                                                                intent.putExtra("driverMobileNo", driverMobileNo);
                                                                intent.putExtra("vehicleName", vehicleName);
                                                                intent.putExtra("vehicleNo", vehicleNo);
                                                                intent.putExtra("driverImage", driverImage);
                                                                if (rbCash.isChecked()){
                                                                    intent.putExtra("paymentSuccess", "0");
                                                                }else{
                                                                    intent.putExtra("paymentSuccess", "1");
                                                                }
                                                                intent.putExtra("tvPickupDateTime", tvPickupDateTime.getText().toString());
                                                                intent.putExtra("tvLocation", tvLocation.getText().toString());
                                                                intent.putExtra("dropAddress", dropAddress);

                                                                // The txnAmount passed on is the wallet deduction
                                                                // plus the coupon discount, e.g. 50 + 100 gives
                                                                // "150.0".
                                                                double tempamount=WalletAmountDeducted+couponAmount;
                                                                intent.putExtra("txnAmount", ""+tempamount);
                                                                intent.putExtra("userMobileNo", userMobileNo);
                                                                intent.putExtra("userEmailId", userEmailId);

                                                                startActivity(intent);
                                                                overridePendingTransition(-10, -10);
                                                                finish();

															}
														}else{
                                                            // Book-now, cash, or nothing to pay: open
                                                            // ResendPayment without any payment step.
                                                            progressBar.setVisibility(View.GONE);

                                                            Intent intent = new Intent(LocalBooking.this, ResendPayment.class);

                                                            intent.putExtra("bookingId", bookingId);
                                                            intent.putExtra("memberId", IBEMemberId);
                                                            intent.putExtra("orderId", orderId);
                                                            intent.putExtra("mId", mId);
                                                            intent.putExtra("mKey", mKek);
                                                            intent.putExtra("from", "1");
                                                            intent.putExtra("custId", cust_id);
                                                            intent.putExtra("chenalId", chenal_id);
                                                            intent.putExtra("industryTypeId", reTail);
                                                            intent.putExtra("website", AppsWebSite);
                                                            if (rbCash.isChecked()){
                                                                intent.putExtra("dashboard", "1");
                                                            }else{
                                                                intent.putExtra("dashboard", "0");
															}


                                                            intent.putExtra("pnr", pnr);
                                                            intent.putExtra("driverName", driverName);
                                                            intent.putExtra("driverMobileNo", driverMobileNo);
                                                            intent.putExtra("vehicleName", vehicleName);
                                                            intent.putExtra("vehicleNo", vehicleNo);
                                                            intent.putExtra("driverImage", driverImage);
                                                            if (rbCash.isChecked()){
																intent.putExtra("paymentSuccess", "0");
														}else{
																intent.putExtra("paymentSuccess", "1");
															}
                                                            intent.putExtra("tvPickupDateTime", tvPickupDateTime.getText().toString());
                                                            intent.putExtra("tvLocation", tvLocation.getText().toString());
                                                            intent.putExtra("dropAddress", dropAddress);

                                                            double tempamount=WalletAmountDeducted+couponAmount;
                                                            intent.putExtra("txnAmount", ""+tempamount);
                                                            intent.putExtra("userMobileNo", userMobileNo);
                                                            intent.putExtra("userEmailId", userEmailId);

                                                            startActivity(intent);
                                                            overridePendingTransition(-10, -10);
                                                            finish();

														}


													} else {
														Util.displayToast(mContext, "Internet not working");
													}

												}else if (jsonArray.getJSONObject(0).getString("Status")
													.equalsIgnoreCase("2")) {
							// Estimate reply: stores merchant data, wallet balance, the visibility
							// switches and the fare inputs that SetFareDetails uses; the min and
							// max amounts go to the estimate row.
							String minAmount=	jsonArray.getJSONObject(0).getString("MinAmount");
								String maxAmount=jsonArray.getJSONObject(0).getString("MaxAmount");
                                reTail = jsonArray.getJSONObject(0).getString("IndustryType");
                                mId = jsonArray.getJSONObject(0).getString("MerchantID");
                                mKek =	jsonArray.getJSONObject(0).getString("MerchantKey");
								getCustomerSecrate();

                                AppsWebSite=jsonArray.getJSONObject(0).getString("AppsWebSite");
                                walletAmount = jsonArray.getJSONObject(0).getDouble("WalletAmount");

								int showAppsBookNow=jsonArray.getJSONObject(0).getInt("ShowAppsBookNow");
                                int showAppsBookLater=jsonArray.getJSONObject(0).getInt("ShowAppsBookLater");
                                int showAppsCashToDriver=jsonArray.getJSONObject(0).getInt("ShowAppsCashToDriver");
                                int showAppsOnlinePayment=jsonArray.getJSONObject(0).getInt("ShowAppsOnlinePayment");
                                int showAppsAdvancePayment=jsonArray.getJSONObject(0).getInt("ShowAppsAdvancePayment");
                                showAppsWallet=jsonArray.getJSONObject(0).getInt("ShowAppsWallet");
                                PaymentGateway=jsonArray.getJSONObject(0).getString("PaymentGateway");
                                // fullAmount and EstimatedFare both take the EstimatedFare value
                                // from the reply.
                                fullAmount = EstimatedFare=jsonArray.getJSONObject(0).getDouble("EstimatedFare");
                                EstimatedFareWithServiceCharges=jsonArray.getJSONObject(0).getDouble("EstimatedFareWithServiceCharges");
                                ServiceChargesAmountTotal=jsonArray.getJSONObject(0).getDouble("ServiceChargesAmountTotal");
                                AdvancePercentage=jsonArray.getJSONObject(0).getDouble("AdvancePercentage");
                                OnlineChargesPercentage=jsonArray.getJSONObject(0).getDouble("OnlineChargesPercentage");


                                // Payment options are rebuilt only for scheduled bookings, and
                                // only when the user did not ask for the estimate dialog.
                                if (isBookingLater.equalsIgnoreCase("1") && (flag == 0))
                                    updateUI(advanceAmount, fullAmount,walletAmount,AdvancePercentage,showAppsBookNow,showAppsBookLater,showAppsCashToDriver,showAppsOnlinePayment,showAppsAdvancePayment,showAppsWallet,cashAmount);

                                if (flag == 1) {


                                    // The min/max dialog shown for a flag 1 request; its close
                                    // icon also dismisses any remaining progress dialog.
                                    Dialog myDialog = new Dialog(LocalBooking.this,R.style.MyDialogTheme);
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.setContentView(R.layout.estimated_fare);
                        myDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        TextView tvMinPrice = (TextView) myDialog.findViewById(R.id.tv_min_price);
                        TextView tvMaxPrice = (TextView) myDialog.findViewById(R.id.tv_max_price);
                        ImageView imgcancel = (ImageView) myDialog.findViewById(R.id.imgcancel);
                        imgcancel.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                myDialog.cancel();
                            }

                        });

                        tvMinPrice.setText(minAmount);
                        tvMaxPrice.setText(maxAmount);
                        myDialog.setCancelable(true);
                        myDialog.setTitle("Please Confirm Email Id");
                        myDialog.show();
                        flag = 0;

							}
							// The estimate row always shows "min-max", for example "250-300",
							// whatever flag was.
							tv_est_fair = (TextView) findViewById(R.id.tv_est_fair);
							tv_est_fair.setText(minAmount + "-" + maxAmount);
							progressBar.setVisibility(View.GONE);
						} else if (jsonArray.getJSONObject(0).getString("Status")
								.equalsIgnoreCase("3")) {
							// Driver search under way: show the cancel button and remember booking
							// id and PNR for CancelBookingAsyTsk. The id is also stored so the
							// countdown's onTick finds a value other than "0". btnCancelRequest is
							// set only by showBookingCoundown, so this branch relies on a book-now
							// countdown being open.
							btnCancelRequest.setVisibility(View.VISIBLE);

							globalReturnBookingId=jsonArray.getJSONObject(0).getString("BookingId");
							pnrCancelBooking = jsonArray.getJSONObject(0).getString(
									"Pnr");

							SharedPreferences.Editor editor = getSharedPreferences(
									"addressPref", MODE_PRIVATE).edit();
							editor.putString("globalReturnBookingId", globalReturnBookingId);
							editor.commit();

						} else if (jsonArray.getJSONObject(0).getString("Status")
								.equalsIgnoreCase("-1")) {
							// No route: a non-cancelable alert whose Back button closes the
							// screen.
							AlertDialog.Builder builder1 = new AlertDialog.Builder(
									LocalBooking.this, R.style.MyDialogTheme);
							builder1.setMessage("No service route. Please change the destination city");
							builder1.setCancelable(false);

							builder1.setPositiveButton("Back",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
                            		 finish();
                                    dialog.cancel();
                                }
                            });
							AlertDialog alert11 = builder1.create();
							alert11.show();
						} else if (jsonArray.getJSONObject(0).getString("Status")
								.equalsIgnoreCase("0")) {
							// Server-side refusal: stop the countdown and show the server's
							// Message; Back closes the screen.
							if (countDownTimer != null) {
								countDownTimer.cancel();
								countDownTimer = null;
							}
							if (progressdDialogCounter != null) {
								progressdDialogCounter.cancel();
								progressdDialogCounter = null;
							}
							if (progressdDialogCounter != null) {
								progressdDialogCounter.dismiss();
								progressdDialogCounter = null;
							}
							AlertDialog.Builder builder1 = new AlertDialog.Builder(
									LocalBooking.this, R.style.MyDialogTheme);
							builder1.setMessage(jsonArray.getJSONObject(0).getString(
									"Message"));
							builder1.setCancelable(false);

							builder1.setPositiveButton("Back",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
                            		 finish();
                                    dialog.cancel();
                                }
                            });
							AlertDialog alert11 = builder1.create();
							alert11.show();

						} else {

							// Any other status opens the driver screen with only the booking id
							// and status "0".
							String bookingId = jsonArray.getJSONObject(0).getString(
									"BookingId");
							Intent intent = new Intent(LocalBooking.this,
									DriverDeatils.class);
							intent.putExtra("bookingId", bookingId);
							intent.putExtra("status", "0");

							startActivity(intent);
							overridePendingTransition(-10, -10);
							finish();

						}

				}

			} catch (JSONException e1) {
				e1.printStackTrace();

			}

		}

	}

	/**
	 * Builds a Directions request for the route between two points, in JSON with English text.
	 * Coordinates use Java's default double text, for example origin=12.97,77.59.
	 */
	private String getDirectionsUrl(LatLng origin, LatLng dest) {
		// Origin of route
		String str_origin = "origin=" + origin.latitude + ","
				+ origin.longitude;
		// Destination of route
		String str_dest = "destination=" + dest.latitude + ","
				+ dest.longitude;
		// API key and language
		String api_key = "key=" + getString(R.string.api_key) + "&language=en";
		String sensor = "sensor=false";

		// Building the parameters to the web service
		String parameters = str_origin + "&" + str_dest + "&" + api_key + "&"
				+ sensor;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = "https://maps.googleapis.com/maps/api/directions/"
				+ output + "?" + parameters;

		return url;
	}

	/**
	 * A method to download json data from url
	 */
	private String downloadUrl(String strUrl) throws IOException {
		// Reads the whole body by appending lines without separators, which is fine for JSON. Any
		// exception while connecting or reading is logged, and "" is returned.
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);
			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			Log.d("downloading url", e.toString());
		} finally {
			iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	/**
	 * Stores the map and turns on the my-location layer; afterMap then places markers and starts
	 * the route download. This is the only place map is set.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setMyLocationEnabled(true);

		afterMap();
	}

	/**
	 * Hides the progress bar for any reply and forwards only "fair&createBooking" replies, the tag
	 * callBookingApi uses for both estimates and bookings.
	 */
	@Override
	public void VolleyResponse(JSONObject data, String callType) {
		progressBar.setVisibility(View.GONE);
		if (callType.equalsIgnoreCase("fair&createBooking")) {
			afterResponse(data);
		}
	}

	/* for createBooking parameters */

	public static String createBookingJson(String Name, String EmailId,
			String Mobile, String Address, String DropAddress, String Lat,
			String Lng, String DropLat, String DropLng, String IPAddress,
			String LogInMobileNo, String VehicleGroupId, String BookingTypeId,
			String BookStatus, String PickupDate, String PickupTime,
			String CityName, String StateName, String Locality,
			String ETAValue, String ToCityName, String Coupon, String RumKM,
			String RunMinute, String DomainName, String DropLocality,
			String DropCityName, String DropStateName,String dropTime,
			String dropDate,
			String memberID, String PaymentMode, String AdvanceMode, String WalletDeducted) {
		// Serialises the booking fields into the JSON text that CreateBookingAsyTask posts;
		// returns null if any put fails. Blank or single-space PaymentMode and AdvanceMode become
		// "0". Unlike createBookingRequest it carries no VehicleModelId, ISDCode or
		// CorporateGuestId.
		JSONObject json = new JSONObject();
		try {
			String AdvanceMode1 = "0";
			String PaymentMode1 = "0";

			if(AdvanceMode ==null||AdvanceMode.equalsIgnoreCase("")||AdvanceMode.equalsIgnoreCase(" ")){
				AdvanceMode1 = "0";
			}
			else{
				AdvanceMode1 = AdvanceMode;
			}
			if(PaymentMode ==null||PaymentMode.equalsIgnoreCase("")||PaymentMode.equalsIgnoreCase(" ")){
				PaymentMode1 = "0";
			}
			else{
				PaymentMode1 = PaymentMode;
			}



			json.put("Name", Name);
			json.put("EmailId", EmailId);
			json.put("Mobile", Mobile);
			json.put("Address", Address);
			json.put("DropAddress", DropAddress);
			json.put("Lat", Lat);
			json.put("Lng", Lng);
			json.put("DropLat", DropLat);
			json.put("DropLng", DropLng);
			json.put("IPAddress", IPAddress);
			json.put("LogInMobileNo", LogInMobileNo);
			json.put("VehicleGroupId", VehicleGroupId);
			json.put("BookingTypeId", BookingTypeId);
			json.put("BookStatus", BookStatus);
			json.put("PickupDate", PickupDate);
			json.put("PickupTime", PickupTime);
			json.put("DropDate", dropDate);
			json.put("DropTime", dropTime);

			json.put("CityName", CityName);
			json.put("StateName", StateName);
			json.put("Locality", Locality);
			json.put("ETAValue", ETAValue);
			json.put("ToCityName", ToCityName);
			json.put("Coupon", Coupon);
			json.put("RumKM", RumKM);
			json.put("RunMinute", RunMinute);
			json.put("DomainName", DomainName);
			json.put("DropLocality", DropLocality);
			json.put("DropCityName", DropCityName);
			json.put("DropStateName", DropStateName);
			json.put("MemberId", memberID);
			json.put("PaymentMode", PaymentMode1);
			json.put("AdvanceMode", AdvanceMode1);
			json.put("WalletDeducted", WalletDeducted);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return json.toString();

	}

	/**
	 * Builds the GuestCouponValidate body from five strings in the order
	 * GuestCouponValidateAsyTask passes them; returns null if a put throws.
	 */
	public static String coupouncodeJson(String Coupon, String BookingType,
			String DomainName, String Pickupdate, String LoginId) {

		JSONObject json = new JSONObject();
		try {
			json.put("Coupon", Coupon);
			json.put("BookingType", BookingType);
			json.put("DomainName", DomainName);
			json.put("Pickupdate", Pickupdate);

			json.put("LoginId", LoginId);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return json.toString();

	}

	/**
	 * Back clears the coupon text and the static dates and times so that a later visit does not
	 * inherit them. When DemoPortalXmlFragment.isPesaPallCalled is 1 the user is asked to confirm
	 * leaving; otherwise the screen closes.
	 */
	@Override
	public void onBackPressed() {
		flag = 0;
		CouponText = "";
		pickUpDate = "";
		pickupTime = "";
		dropDate = "";
		dropTime = "";
		tvcouponApplied.setBackgroundResource(R.drawable.applycoupon);
		message.setText("Apply Coupon");
        if (DemoPortalXmlFragment.isPesaPallCalled==1){
            callExitDialog();
		} else{
            finish();
		}
	}

    /**
     * Yes goes to ResendPayment through callNextScreen, pops the fragment back stack and clears
     * isPesaPallCalled; No only closes the dialog.
     */
    public void callExitDialog()
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(LocalBooking.this, R.style.MyDialogTheme);
        builder1.setMessage("Are your sure want to Exit?");
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
                        callNextScreen();
                        getSupportFragmentManager().popBackStack();
                        DemoPortalXmlFragment.isPesaPallCalled=0;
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
	 * Cancels a running CreateBookingAsyTask before the activity is torn down, so its
	 * onPostExecute does not run against this screen.
	 */
	@Override
	protected void onDestroy() {
		if (createBookingAsyTask != null
				&& createBookingAsyTask.getStatus() == AsyncTask.Status.RUNNING)
			createBookingAsyTask.cancel(true);

		super.onDestroy();
	}

	/**
	 * Fetches the driving route on a new thread, stores the first leg's distance and duration
	 * values, then asks for the fare on the UI thread. The returned string is parsedDistance as it
	 * was when the thread started, not the new value; onCreate ignores it. Any failure, such as an
	 * empty routes array, is swallowed, so no estimate is requested and the book button stays
	 * disabled.
	 */
	public String getDistance(final double lat1, final double lon1,
			final double lat2, final double lon2) {

		Thread myThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					URL url = new URL(
							"https://maps.googleapis.com/maps/api/directions/json?origin="
									+ lat1
									+ ","
									+ lon1
									+ "&destination="
									+ lat2
									+ ","
									+ lon2
									+ "&key="
									+ (getString(R.string.api_key))
									+ "&sensor=false&units=metric&mode=driving");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					InputStream in = new BufferedInputStream(
							conn.getInputStream());
					response = IOUtils.toString(in,
							"UTF-8");

					// Reads routes[0].legs[0]; a reply without routes throws here and ends the
					// thread silently.
					JSONObject jsonObject = new JSONObject(response);

					JSONArray array = jsonObject.getJSONArray("routes");

					JSONObject routes = array.getJSONObject(0);
					JSONArray legs = routes.getJSONArray("legs");
					JSONObject steps = legs.getJSONObject(0);

					JSONObject distance = steps.getJSONObject("distance");

					JSONObject duration = steps.getJSONObject("duration");

					duration.getString("text");

					// distance in metres
					parsedDistance = distance.getString("value");
					// duration in seconds
					etaDurationvalue = duration.getString("value");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							getEstimatedfair();
						}
					});

				} catch (Exception e) {

				}
			}
		});

		myThread.start();

		return parsedDistance;

	}

	/**
	 * Handles a raw JSON string reply much like the booking branch of afterResponse. Status "1"
	 * opens the driver screen with full details and status "1", "2" shows the min/max dialog, "-1"
	 * does nothing, and any other status opens the driver screen with status "0". A null reply
	 * shows a retry toast.
	 */
	protected void createBookingJsonReturn(String response) {

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		CouponText = "";
		tvcouponApplied.setBackgroundResource(R.drawable.applycoupon);
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = new JSONArray(jsonObject
						.getString("Cargo"));
				if (jsonArray != null
						&& jsonArray.getJSONObject(0).getString("Status") != null) {

					if (jsonArray.getJSONObject(0).getString("Status")
							.equalsIgnoreCase("1")) {

						String bookingId = jsonArray.getJSONObject(0).getString(
								"BookingId");
						String pnr = jsonArray.getJSONObject(0).getString("Pnr");
						String driverName = jsonArray.getJSONObject(0)
								.getString("DriverName");
						String driverMobileNo = jsonArray.getJSONObject(0)
								.getString("DriverMobileNo");
						String vehicleName = jsonArray.getJSONObject(0)
								.getString("VehicleName");
						String vehicleNo = jsonArray.getJSONObject(0)
								.getString("VehicleNo");
						String driverImage = jsonArray.getJSONObject(0)
								.getString("DriverImage");

                        Intent intent = new Intent(LocalBooking.this,
                                DriverDeatils.class);
                        // The second setFlags replaces the first, so the intent carries CLEAR_TOP
                        // plus SINGLE_TOP, which brings an existing DriverDeatils to the top
                        // instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("status", "1");
                        intent.putExtra("bookingId", bookingId);
                        intent.putExtra("pnr", pnr);
                        intent.putExtra("driverName", driverName);
                        intent.putExtra("driverMobileNo", driverMobileNo);
                        intent.putExtra("vehicleName", vehicleName);
                        intent.putExtra("vehicleNo", vehicleNo);
                        intent.putExtra("driverImage", driverImage);
                        intent.putExtra("tvPickupDateTime", tvPickupDateTime
                                .getText().toString());
                        intent.putExtra("tvLocation", tvLocation.getText()
                                .toString());
                        intent.putExtra("DropAdd", dropAddress);

                        startActivity(intent);
                        overridePendingTransition(-10, -10);
                        finish();

                    } else if (jsonArray.getJSONObject(0).getString("Status")
                            .equalsIgnoreCase("2")) {
                        String minAmount = jsonArray.getJSONObject(0).getString(
                                "MinAmount");
                        String maxAmount = jsonArray.getJSONObject(0).getString(
                                "MaxAmount");
                        Dialog myDialog = new Dialog(LocalBooking.this,
                                R.style.MyDialogTheme);
                        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        myDialog.setContentView(R.layout.estimated_fare);
                        myDialog.getWindow().setLayout(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);

                        TextView tvMinPrice = (TextView) myDialog
                                .findViewById(R.id.tv_min_price);
                        TextView tvMaxPrice = (TextView) myDialog
                                .findViewById(R.id.tv_max_price);
                        ImageView imgcancel = (ImageView) myDialog
                                .findViewById(R.id.imgcancel);
                        imgcancel.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (progressDialog != null
                                        && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                myDialog.cancel();
                            }

                        });

                        tvMinPrice.setText(minAmount);
                        tvMaxPrice.setText(maxAmount);

                        myDialog.setCancelable(true);
                        myDialog.setTitle("Please Confirm Email Id");

                        myDialog.show();
                    }

                    else if(!jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("-1"))
                    {

						String bookingId = jsonArray.getJSONObject(0).getString(
								"BookingId");
						Intent intent = new Intent(LocalBooking.this,
								DriverDeatils.class);
						intent.putExtra("bookingId", bookingId);
						intent.putExtra("status", "0");

						startActivity(intent);
						overridePendingTransition(-10, -10);
						finish();

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();

			}

		} else {

			Util.displayToast(mContext, "Please try again!");

		}
	}

    /**
     * Places a flat pickup-icon marker on the first route point, zooms there at level 15, and
     * starts stepping the marker along the list. directionPoint must hold at least one point
     * because get(0) is called, and the caller needs a Looper thread for animateMarker's Handler.
     */
    public static void setAnimation(GoogleMap myMap, final List<LatLng> directionPoint) {


        Marker marker = myMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pickupiconpng))
                .position(directionPoint.get(0)).flat(true));
        System.out.println("positionpositionpositionposition "
                + directionPoint.get(0));

        myMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(directionPoint.get(0), 15));

        animateMarker(myMap, marker, directionPoint, false);

    }

    /**
     * Moves the marker one route point per step, starting at index 1, every 206 ms. t is elapsed
     * time over 110000 ms, and steps continue while t is below 2.0, that is for about 220 s,
     * roughly 1,070 steps. A shorter list leaves the marker on its last point for the remaining
     * steps; when time runs out the marker is shown or hidden according to hideMarker.
     */
    private static void animateMarker(GoogleMap myMap, final Marker marker,
                                      final List<LatLng> directionPoint, final boolean hideMarker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        myMap.getProjection();
        final long duration = 110000;
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
			int i = 1;

			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);

				if (i < directionPoint.size()) {
					 
                    LatLng latLng = directionPoint.get(i);
                    double lat = latLng.latitude;
                    double lng = latLng.longitude;
                    // The rotation is the bearing from the new point towards the previous one held
                    // in fromLat and fromlng.
                    double	rotation = bearingBetweenLocations(
                            new LatLng(lat,lng),
                            new LatLng(fromLat, fromlng));
					System.out.println("latlatlatlat "+rotation);

					marker.setPosition(directionPoint.get(i));

					 System.out.println("bearingbearingbearingbearing "+rotation);
					marker.setRotation((float) rotation);

					fromLat = lat;
					fromlng = lng;
				}
				i++;

				if (t < 2.0)
                {
                    handler.postDelayed(this, 206);
                } else

                {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }
/**
 * Initial great-circle bearing from latLng1 to latLng2 in degrees, brought into 0 to 360 by adding
 * 360 and taking the remainder; degrees become radians with PI = 3.14159. Example: from (0,0) to
 * (0,1), x = 0 and y = sin(dLon) is positive, so atan2 gives 90 degrees, due east.
 */
private static double bearingBetweenLocations(LatLng latLng1,LatLng latLng2) {

		double PI = 3.14159;
		double lat1 = latLng1.latitude * PI / 180;
		double long1 = latLng1.longitude * PI / 180;
		double lat2 = latLng2.latitude * PI / 180;
		double long2 = latLng2.longitude * PI / 180;

		double dLon = (long2 - long1);

		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
				* Math.cos(lat2) * Math.cos(dLon);

		double brng = Math.atan2(y, x);

		brng = Math.toDegrees(brng);
		brng = (brng + 360) % 360;

		return brng;
	}
	/**
	 * Body for GetConfirmationDetailsBooking: booking id, domain and Interval, which is "0" for
	 * the mid-countdown polls and "1" for the final poll and the real-time trigger.
	 */
	public static String gaustBookingGetDeatils(String BookingId,
			String DomainName, String interval) {

		JSONObject json = new JSONObject();

		try {
			json.put("BookingId", BookingId);
			json.put("DomainName", DomainName);
			json.put("Interval", interval);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return json.toString();

	}

	@Override
	public void onPause() {
		super.onPause();
	}


	/**
	 * Leaves for UserDashboard; the countdown uses it when it ends offline or without a booking
	 * id.
	 */
	protected void intentData() {
        Intent intent=new Intent(LocalBooking.this,UserDashboard.class);
        startActivity(intent);
        finish();

	}

	/**
	 * Body for GuestCancleBooking. The parameter order matches CancelBookingAsyTsk's execute
	 * arguments: domain, booking id, PNR, guest name, guest id.
	 */
	public static String cancelBookingRequest(String DomainName, String BookingId, String Pnr, String GuestName,
											  String GuestId) {
		JSONObject json = new JSONObject();

		try {
			json.put("DomainName", DomainName);
			json.put("BookingId", BookingId);
			json.put("Pnr", Pnr);
			json.put("GuestName", GuestName);
			json.put("GuestId", GuestId);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;

		}
		return json.toString();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


    /**
     * Shows the payment options allowed by the Status "2" switches, preselects one, then calls
     * SetFareDetails. Cash-only hides every option and forces cash. Cash plus online shows cash
     * unselected and preselects advance when advance payment is allowed, full otherwise;
     * online-only does the same without cash. The wallet box appears, with chkWallet set to 1,
     * only when the wallet is enabled and the balance is positive. With both switches 0 nothing is
     * preselected.
     */
    private void updateUI(double advanceAmount, double fullAmount, double walletAmount, double advancePercentage,int showAppsBookNow, int showAppsBookLater, int showAppsCashToDriver, int showAppsOnlinePayment, int showAppsAdvancePayment, int showAppsWallet, double cashAmount) {


        btnBookACar.setEnabled(true);

        this.advanceAmount = advanceAmount;
        this.fullAmount = fullAmount;
        this.walletAmount = walletAmount;

        // The trip amount starts as EstimatedFare; SetFareDetails then replaces it with the fare
        // including service charges once an option is selected.
        tvTripAmt.setText(new DecimalFormat("##.##")
                .format(fullAmount));


        if ((showAppsCashToDriver==1) && (showAppsOnlinePayment==0)){
            rbCash.setVisibility(View.GONE);
            // Cash-only: the cash radio is hidden but checked, so getrbCash and the booking
            // branches still see cash.
            rbCash.setChecked(true);
            chkCash=1;
            cbWallet.setText("Wallet("+walletAmount+")");
            cbWallet.setVisibility(View.GONE);
            rbFull.setVisibility(View.GONE);
            rbFull.setChecked(false);
            rbAdvance.setText(advancePercentage+"%"+" Adv. Pay");
            rbAdvance.setVisibility(View.GONE);
            rbAdvance.setChecked(false);
            tvPayAmt.setVisibility(View.GONE);
            layPayNow.setVisibility(View.GONE);
        }else{
            if ((showAppsCashToDriver==1) && (showAppsOnlinePayment==1)){
                rbCash.setVisibility(View.VISIBLE);
                rbCash.setChecked(false);
                if (showAppsWallet==1) {
                    if (walletAmount > 0) {
                        cbWallet.setText("Wallet("+walletAmount+")");
                        cbWallet.setVisibility(View.VISIBLE);
                        chkWallet=1;
                    }else {
                        cbWallet.setText("Wallet("+walletAmount+")");
                        cbWallet.setVisibility(View.GONE);
                    }
                }else{
                    cbWallet.setText("Wallet("+walletAmount+")");
                    cbWallet.setVisibility(View.GONE);
                }
                if (showAppsAdvancePayment==1) {
                    rbAdvance.setText(advancePercentage+"%"+" Adv. Pay");
                    rbAdvance.setVisibility(View.VISIBLE);
                    rbAdvance.setChecked(true);
                    rbFull.setVisibility(View.VISIBLE);
                    rbFull.setChecked(false);
                    chkAdvance=1;
                }else{
                    rbAdvance.setVisibility(View.GONE);
                    rbAdvance.setChecked(true);
                    rbFull.setVisibility(View.VISIBLE);
                    rbFull.setChecked(true);
                    chkFull=1;
                }
                tvPayAmt.setVisibility(View.VISIBLE);
            }
        }
        // Checked independently of the branch above; it covers the online-only case.
        if ((showAppsCashToDriver==0) && (showAppsOnlinePayment==1)){
            rbCash.setVisibility(View.GONE);
            rbCash.setChecked(false);
            if (showAppsWallet==1) {
                if (walletAmount > 0) {
                    cbWallet.setText("Wallet("+walletAmount+")");
                    cbWallet.setVisibility(View.VISIBLE);
                    chkWallet=1;
                }else {
                    cbWallet.setText("Wallet("+walletAmount+")");
                    cbWallet.setVisibility(View.GONE);
                }
            }else{
                cbWallet.setText("Wallet("+walletAmount+")");
                cbWallet.setVisibility(View.GONE);
            }
            if (showAppsAdvancePayment==1) {
                rbAdvance.setText(advancePercentage+"%"+" Adv. Pay");
                rbAdvance.setVisibility(View.VISIBLE);
                rbAdvance.setChecked(true);
                rbFull.setVisibility(View.VISIBLE);
                rbFull.setChecked(false);
                chkAdvance=1;
            }else{
                rbAdvance.setVisibility(View.GONE);
                rbAdvance.setChecked(false);
                rbFull.setVisibility(View.VISIBLE);
                rbFull.setChecked(true);
                chkFull=1;
            }
            tvPayAmt.setVisibility(View.VISIBLE);
        }

        SetFareDetails();
    }


    /**
     * Dismisses the shared dialog if it is already up, then shows it again; the field must be
     * non-null here.
     */
    private void showProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
    }


    /**
     * Opens ResendPayment marked unpaid ("paymentSuccess" "0") with the full PayAmount as
     * txnAmount. It is used when Paytm payment is cancelled or not successful, and when the user
     * confirms leaving the payment fragment.
     */
    private void callNextScreen() {
        progressBar.setVisibility(View.GONE);

        Intent intent = new Intent(LocalBooking.this, ResendPayment.class);
        intent.putExtra("bookingId", bookingId);
        intent.putExtra("memberId", IBEMemberId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("mId", mId);
        intent.putExtra("mKey", mKek);
        intent.putExtra("custId", cust_id);
        intent.putExtra("from", "1");
        intent.putExtra("dashboard", "0");
        intent.putExtra("chenalId", chenal_id);
        intent.putExtra("industryTypeId", reTail);
        intent.putExtra("website", AppsWebSite);


        intent.putExtra("pnr", pnr);
        intent.putExtra("driverName", driverName);
        intent.putExtra("driverMobileNo", driverMobileNo);
        intent.putExtra("vehicleName", vehicleName);
        intent.putExtra("vehicleNo", vehicleNo);
        intent.putExtra("driverImage", driverImage);
        intent.putExtra("paymentSuccess", "0");
        intent.putExtra("tvPickupDateTime", tvPickupDateTime.getText().toString());
        intent.putExtra("tvLocation", tvLocation.getText().toString());
        intent.putExtra("dropAddress", dropAddress);

        intent.putExtra("txnAmount", ""+txnAmount);
        intent.putExtra("userMobileNo", userMobileNo);
        intent.putExtra("userEmailId", userEmailId);

        startActivity(intent);
        overridePendingTransition(-10, -10);
        finish();
    }


    /**
     * Chooses the waiting UI before callBookingApi sends. An estimate shows the progress dialog
     * only when the estimate dialog was requested (flag 1); a book-now booking opens the
     * countdown; a scheduled booking shows just the progress bar.
     */
    private void callBooking() {
        progressBar.setVisibility(View.VISIBLE);
        String url = getString(R.string.REQUESTEDURLAPI);
        if (getFareValue == 1) {
            if ((flag == 1) && (progressDialog != null)) {
                progressDialog.setTitle(getResources().getString(
                        R.string.app_name));
                progressDialog.setMessage("Processing... ");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.cancel();

                            }
                        });

                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.cancel();
                            }
                        });
                showProgressDialog();
            }
        } else {
            if(!isBookingLater.equalsIgnoreCase("1")) {
                showBookingCoundown();
            }
        }
    }

    /**
     * Countdown length 101 s with one tick per second; the first tick shows about 101, and "%02d"
     * pads single digits, so 9 s shows "09".
     */
    long millisInFuture = 101000;
	long countDownInterval = 1000;
    /**
     * Opens a non-cancelable dialog with a seconds counter and a cancel-request button, and starts
     * the timer that polls the booking. Each tick reads the stored search id: "0" stops the timer
     * and closes the dialog; otherwise at 80, 65 and 35 seconds left it polls
     * GetConfirmationDetailsBooking with interval "0". At the end it polls once with interval "1"
     * when a booking id is known, or returns to the dashboard; when offline it returns to the
     * dashboard with a toast.
     */
    private void showBookingCoundown() {
        progressdDialogCounter = new Dialog(LocalBooking.this);
        progressdDialogCounter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdDialogCounter.setContentView(R.layout.custom_progressdialog);
        progressdDialogCounter.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        progressdDialogCounter.setCanceledOnTouchOutside(false);
        progressdDialogCounter.setCancelable(false);
        final TextView textView1 = (TextView) progressdDialogCounter
                .findViewById(R.id.textView1);
        btnCancelRequest = (TextView) progressdDialogCounter
                .findViewById(R.id.btn_cancel_request);
        btnCancelRequest.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(
                        LocalBooking.this, R.style.MyDialogTheme);
                builder1.setMessage("Are your sure want to cancel request ?");
                builder1.setCancelable(true);

                builder1.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

							public void onClick(
                                    DialogInterface dialog, int id) {
                                // Cancel is sent only once a Status "3" reply has supplied both
                                // the booking id and PNR and the device is online; otherwise the
                                // alert just closes.
                                if (globalReturnBookingId != null
                                        && !globalReturnBookingId
                                        .equalsIgnoreCase("")
                                        && pnrCancelBooking != null
                                        && (!pnrCancelBooking.equalsIgnoreCase("")&& Util.isNetworkAvailable(mContext))) {
                                    new CancelBookingAsyTsk()
											.execute(getString(R.string.domainURL),
													globalReturnBookingId,pnrCancelBooking,
													userName, IBEMemberId);
                                }
                                dialog.cancel();
                            }
                        });
                builder1.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.show();

            }
        });
        countDownTimer = new CountDownTimer(
                millisInFuture,
                countDownInterval) {

            public void onTick(long millisUntilFinished) {
                SharedPreferences prefs = getSharedPreferences(
                        "addressPref", MODE_PRIVATE);
                restoredText = prefs.getString(
                        "globalReturnBookingId", "");
                if ((restoredText != null)
                        && (restoredText
                        .equalsIgnoreCase("0"))) {
                    if (countDownTimer != null) {
                        try {
                            countDownTimer.cancel();

                            this.cancel();
                            countDownTimer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (progressdDialogCounter != null) {
                            progressdDialogCounter.cancel();
                            progressdDialogCounter = null;
                        }
                        if (progressdDialogCounter != null) {
                            progressdDialogCounter.dismiss();
                            progressdDialogCounter = null;
                        }
                    } catch (Exception e) {
                    }
                }

                // Division truncates, so 80999 ms counts as 80; the polls are tied to these
                // truncated values.
                int secondsLeft = (int) (millisUntilFinished / 1000);
                textView1.setText(String.format("%02d", secondsLeft));

                // After a stored "0" the timer has already been cancelled above, but this tick
                // still runs to the end; this test keeps it from polling.
                if (!restoredText.equalsIgnoreCase("0")) {
                    if ((secondsLeft == 80) || (secondsLeft == 65) || (secondsLeft == 35)) {

                        String bookingId1 = globalReturnBookingId;

                        new GaustBookingGetDeatilsAsyTsk().execute(bookingId1,
                                getString(R.string.domainURL), "0");

                    }
                }
            }

            public void onFinish() {
                textView1.setText("00");
                SharedPreferences prefs = getSharedPreferences(
                        "addressPref", MODE_PRIVATE);
                restoredText = prefs.getString(
                        "globalReturnBookingId", "");

                // The final poll uses interval "1". A stored "0" means the search ended elsewhere,
                // so nothing more happens then.
                if (Util.isNetworkAvailable(mContext)) {

                    String bookingId1 = globalReturnBookingId;

                    if ((restoredText != null)
                            && (!restoredText
                            .equalsIgnoreCase("0"))) {
                        if ((bookingId1 != null)
                                && !bookingId1.equalsIgnoreCase("")) {
                            new GaustBookingGetDeatilsAsyTsk()
                                    .execute(bookingId1,
                                            getString(R.string.domainURL),"1");
                        } else {

                            intentData();

                        }
                    }
                } else {

                    intentData();
                    Util.displayToast(mContext, "Internet not working");
                }

            }

        };
        countDownTimer.start();

        progressdDialogCounter.show();

    }

    /**
     * Builds the map sent through CallApiVoleye with the same keys as createBookingJson plus
     * VehicleModelId, ISDCode and CorporateGuestId. A null, blank or single-space PaymentMode or
     * AdvanceMode becomes "0". Several parameters share names with static fields, so inside this
     * method those names mean the arguments, while VehicleModelId, ISDCode and the corporate
     * fields are read from the instance.
     */
    private Map<String, String> createBookingRequest(String Name, String EmailId,
                                                     String Mobile, String Address, String DropAddress, String Lat,
                                                     String Lng, String DropLat, String DropLng, String IPAddress,
                                                     String LogInMobileNo, String VehicleGroupId, String BookingTypeId,
                                                     String BookStatus, String PickupDate, String PickupTime,
                                                     String CityName, String StateName, String Locality,
                                                     String ETAValue, String ToCityName, String Coupon, String RumKM,
                                                     String RunMinute, String DomainName, String DropLocality,
                                                     String DropCityName, String DropStateName,String dropTime, String dropDate,
                                                     String memberID, String PaymentMode, String AdvanceMode, String WalletDeducted) {


        Map<String, String> json = new HashMap<>();

            String AdvanceMode1 = "0";
            String PaymentMode1 = "0";

            if(PaymentMode ==null){
                PaymentMode = "0";
            }

            if(AdvanceMode ==null){
                AdvanceMode = "0";
            }
            if(AdvanceMode.equalsIgnoreCase("")||AdvanceMode.equalsIgnoreCase(" ")){
                AdvanceMode1 = "0";
            }
            else{
                AdvanceMode1 = AdvanceMode;
            }
            if(PaymentMode.equalsIgnoreCase("")||PaymentMode.equalsIgnoreCase(" ")){
                PaymentMode1 = "0";
            }
            else{
                PaymentMode1 = PaymentMode;
            }



            json.put("Name", Name);
            json.put("EmailId", EmailId);
            json.put("Mobile", Mobile);
            json.put("Address", Address);
            json.put("DropAddress", DropAddress);
            json.put("Lat", Lat);
            json.put("Lng", Lng);
            json.put("DropLat", DropLat);
            json.put("DropLng", DropLng);
            json.put("IPAddress", IPAddress);
            json.put("LogInMobileNo", LogInMobileNo);
            json.put("VehicleGroupId", VehicleGroupId);
            json.put("BookingTypeId", BookingTypeId);
            json.put("BookStatus", BookStatus);
            json.put("PickupDate", PickupDate);
            json.put("PickupTime", PickupTime);
            json.put("DropDate", dropDate);
            json.put("DropTime", dropTime);

            json.put("CityName", CityName);
            json.put("StateName", StateName);
            json.put("Locality", Locality);
            json.put("ETAValue", ETAValue);
            json.put("ToCityName", ToCityName);
            json.put("Coupon", Coupon);
            json.put("RumKM", RumKM);
            json.put("RunMinute", RunMinute);
            json.put("DomainName", DomainName);
            json.put("DropLocality", DropLocality);
            json.put("DropCityName", DropCityName);
            json.put("DropStateName", DropStateName);
            json.put("MemberId", memberID);
            json.put("PaymentMode", PaymentMode1);
            json.put("AdvanceMode", AdvanceMode1);
            json.put("WalletDeducted", WalletDeducted);
            json.put("VehicleModelId",VehicleModelId);
            json.put("ISDCode", ISDCode);

            // CorporateGuestId is the stored guest id only when the login is corporate and the
            // corporate preference is "1"; every other case, nulls included, sends "0".
            if(isCorporate!=null){
                if(isCorporate.equalsIgnoreCase("1")){
                    if(isCorporateSelected!=null) {
                        if (isCorporateSelected.equalsIgnoreCase("1")) {
                            json.put("CorporateGuestId", CorporateGuestId);
                        } else {
                            json.put("CorporateGuestId", "0");
                        }
                    }else {
                        json.put("CorporateGuestId", "0");
                    }
                }else{
                    json.put("CorporateGuestId", "0");
                }

            }else{
                json.put("CorporateGuestId", "0");
            }

        return json;

    }


    /**
     * String-based alternative to callBookingApi. It expects 28 strings in createBookingJson's
     * order, index 0 Name through 27 DropStateName, and takes drop time, date, member id, modes
     * and wallet amount from fields. It posts to GuestGetFare or GuestCreateBooking by
     * getFareValue and handles the reply like afterResponse, except that a scheduled payment
     * always goes through CheckSum and Status "0" falls into the driver-screen branch.
     */
    private class CreateBookingAsyTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Same dialog choice as callBooking, except that dismissing or cancelling the progress
            // dialog cancels this task and clears createBookingAsyTask.
            if (getFareValue == 1) {
                if ((flag == 1) && (progressDialog != null)) {
                    progressDialog.setTitle(getResources().getString(
                            R.string.app_name));
                    progressDialog.setMessage("Processing... ");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    CreateBookingAsyTask.this.cancel(true);
                                    createBookingAsyTask = null;
                                }
                            });

                    progressDialog
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    CreateBookingAsyTask.this.cancel(true);
                                    createBookingAsyTask = null;
                                }
                            });
                    showProgressDialog();
                }
            } else {
                if(!isBookingLater.equalsIgnoreCase("1")) {
                    showBookingCoundown();
                }
            }
        }

        /**
         * Same countdown as the activity's showBookingCoundown; the call in onPreExecute resolves
         * to this copy.
         */
        private void showBookingCoundown() {
            progressdDialogCounter = new Dialog(LocalBooking.this);
            progressdDialogCounter.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressdDialogCounter.setContentView(R.layout.custom_progressdialog);
            progressdDialogCounter.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            progressdDialogCounter.setCanceledOnTouchOutside(false);
            progressdDialogCounter.setCancelable(false);
            final TextView textView1 = (TextView) progressdDialogCounter
                    .findViewById(R.id.textView1);
            btnCancelRequest = (TextView) progressdDialogCounter
                    .findViewById(R.id.btn_cancel_request);
            btnCancelRequest.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(
                            LocalBooking.this, R.style.MyDialogTheme);
                    builder1.setMessage("Are your sure want to cancel request ?");
                    builder1.setCancelable(true);

                    builder1.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {

								public void onClick(
                                        DialogInterface dialog, int id) {
                                    if (globalReturnBookingId != null
                                            && !globalReturnBookingId
                                            .equalsIgnoreCase("")
                                            && pnrCancelBooking != null
                                            && (!pnrCancelBooking
                                            .equalsIgnoreCase(""))&& Util.isNetworkAvailable(mContext)) {

                                        new CancelBookingAsyTsk()
												.execute(getString(R.string.domainURL),
														globalReturnBookingId,pnrCancelBooking,
														userName, IBEMemberId);

                                    }
                                    dialog.cancel();
                                }
                            });
                    builder1.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.show();

                }
            });
            countDownTimer = new CountDownTimer(
                    millisInFuture,
                    countDownInterval) {

                public void onTick(long millisUntilFinished) {
                    SharedPreferences prefs = getSharedPreferences(
                            "addressPref", MODE_PRIVATE);
                    restoredText = prefs.getString(
                            "globalReturnBookingId", "");
                    if ((restoredText != null)
                            && (restoredText
                            .equalsIgnoreCase("0"))) {
                        if (countDownTimer != null) {
                            try {
                                countDownTimer.cancel();

                                this.cancel();
                                countDownTimer = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            if (progressdDialogCounter != null) {
                                progressdDialogCounter.cancel();
                                progressdDialogCounter = null;
                            }
                            if (progressdDialogCounter != null) {
                                progressdDialogCounter.dismiss();
                                progressdDialogCounter = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    int secondsLeft = (int) (millisUntilFinished / 1000);
                    textView1.setText(String.format("%02d", secondsLeft));

                    if (!restoredText.equalsIgnoreCase("0")) {
                        if ((secondsLeft == 80) || (secondsLeft == 65) || (secondsLeft == 35)) {

                            String bookingId1 = globalReturnBookingId;

                            new GaustBookingGetDeatilsAsyTsk().execute(bookingId1, getString(R.string.domainURL), "0");

                        }
                    }
                }

                public void onFinish() {
                    textView1.setText("00");
                    SharedPreferences prefs = getSharedPreferences(
                            "addressPref", MODE_PRIVATE);
                    restoredText = prefs.getString(
                            "globalReturnBookingId", "");

                    if (Util.isNetworkAvailable(mContext)) {

                        String bookingId1 = globalReturnBookingId;

                        if ((restoredText != null)
                                && (!restoredText
                                .equalsIgnoreCase("0"))) {
                            if ((bookingId1 != null)
                                    && !bookingId1.equalsIgnoreCase("")) {
                                new GaustBookingGetDeatilsAsyTsk()
                                        .execute(bookingId1,
                                                getString(R.string.domainURL), "1");
                            } else {

                                intentData();

                            }
                        }
                    } else {

                        intentData();
                        Util.displayToast(mContext, "Internet not working");
                    }

                }

            };
            countDownTimer.start();

            progressdDialogCounter.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and reads getFareValue and several fields set by the UI
            // thread. The JSON is built once for the log line and again for sending.
            response = null;
			ServiceInvoker serviceInvoker = new ServiceInvoker();
			System.out.println("hhhhhhhhhhhhhhhhhhhh "
                    + createBookingJson(
					params[0].toString(), params[1].toString(),
					params[2].toString(), params[3].toString(),
					params[4].toString(),
					params[5].toString(), params[6].toString(),
					params[7].toString(), params[8].toString(),
					params[9].toString(), params[10].toString(),
					params[11].toString(), params[12].toString(),
					params[13].toString(), params[14].toString(),
					params[15].toString(), params[16].toString(),
					params[17].toString(), params[18].toString(),
					params[19].toString(), params[20].toString(),
					params[21].toString(), params[22].toString(),
					params[23].toString(), params[24].toString(),
					params[25].toString(), params[26].toString(),
					params[27].toString(),
					dropTime, dropDate, IBEMemberId,PaymentMode,AdvanceMode,newWalletAmount+""));
            try {
                if (getFareValue == 1) {
                    String url = getString(R.string.REQUESTEDURLAPI);
                    response = serviceInvoker.sendJson(
                            url + "GuestGetFare",
                            createBookingJson(
                                    params[0].toString(), params[1].toString(),// Name,
                                    // EmailId,
                                    params[2].toString(), params[3].toString(),// Mobile,
                                    // Address,
                                    params[4].toString(),// DropAddress,
                                    params[5].toString(), params[6].toString(),// Lat,
                                    // Lng,
                                    params[7].toString(), params[8].toString(),// DropLat,
                                    // DropLng,
                                    params[9].toString(), params[10].toString(),// IPAddress,
                                    // LogInMobileNo,
                                    params[11].toString(), params[12].toString(),// VehicleGroupId,
                                    // BookingTypeId,
                                    params[13].toString(), params[14].toString(),// BookStatus,
                                    // PickupDate,
                                    params[15].toString(), params[16].toString(),// PickupTime,
                                    // CityName,
                                    params[17].toString(), params[18].toString(),// StateName,
                                    // Locality,
                                    params[19].toString(), params[20].toString(),// ETAValue,
                                    // ToCityName,
                                    params[21].toString(), params[22].toString(),// Coupon,
                                    // RumKM,
                                    params[23].toString(), params[24].toString(),// RunMinute,
                                    // DomainName,
                                    params[25].toString(), params[26].toString(),// DropLocality,
                                    // DropCityName,
                                    params[27].toString(),
                                    // DropStateName,
                                    dropTime, dropDate, IBEMemberId,PaymentMode,AdvanceMode,""+newWalletAmount));
                    // Resets the switch after an estimate so that the next request made from this
                    // task creates the booking.
                    getFareValue = 0;
                } else {
                    response = serviceInvoker.sendJson(
                            getString(R.string.REQUESTEDURLAPI)
                                    + "GuestCreateBooking",
                            createBookingJson(
                                    params[0].toString(), params[1].toString(),// Name,
                                    // EmailId,
                                    params[2].toString(), params[3].toString(),// Mobile,
                                    // Address,
                                    params[4].toString(),// DropAddress,
                                    params[5].toString(), params[6].toString(),// Lat,
                                    // Lng,
                                    params[7].toString(), params[8].toString(),// DropLat,
                                    // DropLng,
                                    params[9].toString(), params[10].toString(),// IPAddress,
                                    // LogInMobileNo,
                                    params[11].toString(), params[12].toString(),// VehicleGroupId,
                                    // BookingTypeId,
                                    params[13].toString(), params[14].toString(),// BookStatus,
                                    // PickupDate,
                                    params[15].toString(), params[16].toString(),// PickupTime,
                                    // CityName,
                                    params[17].toString(), params[18].toString(),// StateName,
                                    // Locality,
                                    params[19].toString(), params[20].toString(),// ETAValue,
                                    // ToCityName,
                                    params[21].toString(), params[22].toString(),// Coupon,
                                    // RumKM,
                                    params[23].toString(), params[24].toString(),// RunMinute,
                                    // DomainName,
                                    params[25].toString(), params[26].toString(),// DropLocality,
                                    // DropCityName,
                                    params[27].toString(),
                                    // DropStateName,
                                    dropTime, dropDate, IBEMemberId,PaymentMode,AdvanceMode,""+newWalletAmount));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            btnBookACar.setEnabled(true);
            System.out.println("responseresponseresponse " + response);
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            CouponText = "";
            tvcouponApplied.setBackgroundResource(R.drawable.applycoupon);
            message.setText("Apply Coupon");
            // A null or blank reply only shows a retry toast; the countdown, if open, keeps
            // running.
            if (response == null || response.trim().equalsIgnoreCase("")) {

                Util.displayToast(mContext, "Please try again!");

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = new JSONArray(jsonObject
                            .getString("Cargo"));
                    if (jsonArray != null
                            && jsonArray.getJSONObject(0).getString("Status") != null) {

                        // Unlike afterResponse, this path leaves the kilometre row unchanged.
                        lnr.setVisibility(View.VISIBLE);

                        if (jsonArray.getJSONObject(0).getString("Status")
                                .equalsIgnoreCase("1")) {

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            if (progressdDialogCounter != null) {
                                progressdDialogCounter.cancel();
                                progressdDialogCounter = null;
                            }
                            if (progressdDialogCounter != null) {
                                progressdDialogCounter.dismiss();
                                progressdDialogCounter = null;
                            }


                            bookingId = jsonArray.getJSONObject(0)
                                    .getString("BookingId");
                            pnr = jsonArray.getJSONObject(0).getString(
                                    "Pnr");
                            driverName = jsonArray.getJSONObject(0)
                                    .getString("DriverName");
                            driverMobileNo = jsonArray.getJSONObject(0)
                                    .getString("DriverMobileNo");
                            vehicleName = jsonArray.getJSONObject(0)
                                    .getString("VehicleName");
                            vehicleNo = jsonArray.getJSONObject(0)
                                    .getString("VehicleNo");
                            driverImage = jsonArray.getJSONObject(0)
                                    .getString("DriverImage");


                            orderId=jsonArray.getJSONObject(0).getString("OrderId");
                            txnAmount=jsonArray.getJSONObject(0).getDouble("PayAmount");
                            WalletAmountDeducted=jsonArray.getJSONObject(0).getDouble("WalletAmountDeducted");

                            if (Util.isNetworkAvailable(LocalBooking.this)) {
                                // Scheduled, positive PayAmount, non-cash: the Paytm checksum and
                                // payment run whatever PaymentGateway says.
                                if (isBookingLater.equalsIgnoreCase("1") && (txnAmount>0) && (isPayment==0)) {
                                    new CheckSum().execute();
                                }else{
                                    progressBar.setVisibility(View.GONE);

                                    Intent intent = new Intent(LocalBooking.this, ResendPayment.class);
                                    intent.putExtra("bookingId", bookingId);
                                    intent.putExtra("memberId", IBEMemberId);
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("mId", mId);
                                    intent.putExtra("mKey", mKek);
                                    intent.putExtra("from", "1");
                                    intent.putExtra("custId", cust_id);
                                    intent.putExtra("chenalId", chenal_id);
                                    intent.putExtra("industryTypeId", reTail);
                                    intent.putExtra("website", AppsWebSite);
                                    if (rbCash.isChecked()){
                                        intent.putExtra("dashboard", "1");
                                    }else{
                                        intent.putExtra("dashboard", "0");
                                    }


                                    intent.putExtra("pnr", pnr);
                                    intent.putExtra("driverName", driverName);
                                    intent.putExtra("driverMobileNo", driverMobileNo);
                                    intent.putExtra("vehicleName", vehicleName);
                                    intent.putExtra("vehicleNo", vehicleNo);
                                    intent.putExtra("driverImage", driverImage);
                                    if (rbCash.isChecked()){
                                        intent.putExtra("paymentSuccess", "0");
                                    }else{
                                        intent.putExtra("paymentSuccess", "1");
                                    }
                                    intent.putExtra("tvPickupDateTime", tvPickupDateTime.getText().toString());
                                    intent.putExtra("tvLocation", tvLocation.getText().toString());
                                    intent.putExtra("dropAddress", dropAddress);

                                    double tempamount=WalletAmountDeducted+couponAmount;
                                    intent.putExtra("txnAmount", ""+tempamount);
                                    intent.putExtra("userMobileNo", userMobileNo);
                                    intent.putExtra("userEmailId", userEmailId);

                                    startActivity(intent);
                                    overridePendingTransition(-10, -10);
                                    finish();

                                }


                            } else {
                                Util.displayToast(mContext, "Internet not working");
                            }

                        } else if (jsonArray.getJSONObject(0).getString("Status")
                                .equalsIgnoreCase("2")) {
                            String minAmount=	jsonArray.getJSONObject(0).getString("MinAmount");
                            String maxAmount=jsonArray.getJSONObject(0).getString("MaxAmount");


                            reTail = jsonArray.getJSONObject(0).getString("IndustryType");
                            mId = jsonArray.getJSONObject(0).getString("MerchantID");
                            mKek =	jsonArray.getJSONObject(0).getString("MerchantKey");
                            AppsWebSite=jsonArray.getJSONObject(0).getString("AppsWebSite");

                            walletAmount = jsonArray.getJSONObject(0).getDouble("WalletAmount");

                            int showAppsBookNow=jsonArray.getJSONObject(0).getInt("ShowAppsBookNow");
                            int showAppsBookLater=jsonArray.getJSONObject(0).getInt("ShowAppsBookLater");
                            int showAppsCashToDriver=jsonArray.getJSONObject(0).getInt("ShowAppsCashToDriver");
                            int showAppsOnlinePayment=jsonArray.getJSONObject(0).getInt("ShowAppsOnlinePayment");
                            int showAppsAdvancePayment=jsonArray.getJSONObject(0).getInt("ShowAppsAdvancePayment");
                            showAppsWallet=jsonArray.getJSONObject(0).getInt("ShowAppsWallet");
                            fullAmount = EstimatedFare=jsonArray.getJSONObject(0).getDouble("EstimatedFare");
                            EstimatedFareWithServiceCharges=jsonArray.getJSONObject(0).getDouble("EstimatedFareWithServiceCharges");
                            ServiceChargesAmountTotal=jsonArray.getJSONObject(0).getDouble("ServiceChargesAmountTotal");
                            AdvancePercentage=jsonArray.getJSONObject(0).getDouble("AdvancePercentage");
                            OnlineChargesPercentage=jsonArray.getJSONObject(0).getDouble("OnlineChargesPercentage");


                            if (isBookingLater.equalsIgnoreCase("1") && (flag == 0))
                                updateUI(advanceAmount, fullAmount,walletAmount,AdvancePercentage,showAppsBookNow,showAppsBookLater,showAppsCashToDriver,showAppsOnlinePayment,showAppsAdvancePayment,showAppsWallet,cashAmount);

                            if (flag == 1) {


                                Dialog myDialog = new Dialog(LocalBooking.this,R.style.MyDialogTheme);
                                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                myDialog.setContentView(R.layout.estimated_fare);
                                myDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                TextView tvMinPrice = (TextView) myDialog.findViewById(R.id.tv_min_price);
                                TextView tvMaxPrice = (TextView) myDialog.findViewById(R.id.tv_max_price);
                                ImageView imgcancel = (ImageView) myDialog.findViewById(R.id.imgcancel);
                                imgcancel.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        myDialog.cancel();
                                    }

                                });

                                tvMinPrice.setText(minAmount);
                                tvMaxPrice.setText(maxAmount);
                                myDialog.setCancelable(true);
                                myDialog.setTitle("Please Confirm Email Id");
                                myDialog.show();
                                flag = 0;

                            }
                            tv_est_fair = (TextView) findViewById(R.id.tv_est_fair);
                            tv_est_fair.setText(minAmount + "-" + maxAmount);
                            progressBar.setVisibility(View.GONE);

                        } else if (jsonArray.getJSONObject(0).getString("Status")
                                .equalsIgnoreCase("3")) {
                            // As in afterResponse, this relies on the countdown dialog having set
                            // btnCancelRequest.
                            btnCancelRequest.setVisibility(View.VISIBLE);

                            globalReturnBookingId=jsonArray.getJSONObject(0).getString("BookingId");
                            pnrCancelBooking = jsonArray.getJSONObject(0).getString(
                                    "Pnr");

                            SharedPreferences.Editor editor = getSharedPreferences(
                                    "addressPref", MODE_PRIVATE).edit();
                            editor.putString("globalReturnBookingId", globalReturnBookingId);
                            editor.commit();

                        } else if (jsonArray.getJSONObject(0).getString("Status")
                                .equalsIgnoreCase("-1")) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(
                                    LocalBooking.this, R.style.MyDialogTheme);
                            builder1.setMessage("No service route. Please change the destination city");
                            builder1.setCancelable(false);

                            builder1.setPositiveButton("Back",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {


                                            finish();
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }  else {
                            String bookingId = jsonArray.getJSONObject(0).getString(
                                    "BookingId");
                            Intent intent = new Intent(LocalBooking.this,
                                    DriverDeatils.class);
                            intent.putExtra("bookingId", bookingId);
                            intent.putExtra("status", "0");

                            startActivity(intent);
                            overridePendingTransition(-10, -10);
                            finish();

                        }

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();

                }

            }
        }
    }


    /**
     * Posts the cancel request with five strings: domain, booking id, PNR, guest name, guest id.
     * On Status "1" it stops the countdown and opens the driver screen with status "0" and
     * statusCancelBooking "0"; any other status or an empty reply leaves the countdown running.
     */
    private class CancelBookingAsyTsk extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            response = null;

            String requestUrl = getString(R.string.REQUESTEDURLAPI)
                    + "GuestCancleBooking";

            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                response = serviceInvoker.performPostCall(requestUrl,
                        cancelBookingRequest(params[0].toString(),
                                params[1].toString(),params[2].toString(),
                                params[3].toString(),params[4].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            System.out.println("responseresponseresponseresponse " + response);
            if (response != null && !response.trim().equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = new JSONArray(jsonObject
                            .getString("Cargo"));
                    if (jsonArray != null
                            && jsonArray.getJSONObject(0).getString("Status") != null) {
                        if (jsonArray.getJSONObject(0).getString("Status")
                                .equalsIgnoreCase("1")) {
                            try {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                if (progressdDialogCounter != null) {
                                    progressdDialogCounter.cancel();
                                    progressdDialogCounter = null;
                                }
                                if (progressdDialogCounter != null) {
                                    progressdDialogCounter.dismiss();
                                    progressdDialogCounter = null;
                                }
                                String bookingId1 = jsonArray.getJSONObject(0)
                                        .getString("BookingId");
                                Intent intent = new Intent(LocalBooking.this,

                                        DriverDeatils.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("bookingId", bookingId1);
                                intent.putExtra("status", "0");
                                intent.putExtra("statusCancelBooking", "0");

                                startActivity(intent);
                                overridePendingTransition(-10, -10);
                                finish();
                            } catch (Exception e) {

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
     * Polls booking confirmation with booking id, domain and interval. An empty reply returns to
     * the dashboard. Status "1" means a driver is assigned: the countdown stops and the driver
     * screen opens with details and status "1". Status "100" changes nothing, so the countdown
     * keeps going; any other status stops it and opens the driver screen with status "0".
     */
    private class GaustBookingGetDeatilsAsyTsk extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            response = null;

            String requestUrl = getString(R.string.REQUESTEDURLAPI)
                    + "GetConfirmationDetailsBooking";

            NewServiceInvoker serviceInvoker = new NewServiceInvoker();
            try {
                response = serviceInvoker.performPostCall(requestUrl,
                        gaustBookingGetDeatils(params[0].toString(),
                                params[1].toString(), params[2].toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {

            if (response == null || response.trim().equalsIgnoreCase("")) {

                Intent intent=new Intent(LocalBooking.this,UserDashboard.class);
                startActivity(intent);
                overridePendingTransition(-10, -10);
                finish();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = new JSONArray(jsonObject
                            .getString("Cargo"));
                    if (jsonArray != null
                            && jsonArray.getJSONObject(0).getString("Status") != null) {
                        if (jsonArray.getJSONObject(0).getString("Status")
                                .equalsIgnoreCase("1")) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }

                            if (progressdDialogCounter != null) {
                                if (progressdDialogCounter.isShowing()) {
                                    progressdDialogCounter.dismiss();
                                }
                                progressdDialogCounter = null;
                            }
                            String bookingId1 = jsonArray.getJSONObject(0)
                                    .getString("BookingId");

                            String pnr = jsonArray.getJSONObject(0).getString(
                                    "Pnr");
                            String driverName = jsonArray.getJSONObject(0)
                                    .getString("DriverName");
                            String driverMobileNo = jsonArray.getJSONObject(0)
                                    .getString("DriverMobileNo");
                            String vehicleName = jsonArray.getJSONObject(0)
                                    .getString("VehicleName");
                            String vehicleNo = jsonArray.getJSONObject(0)
                                    .getString("VehicleNo");
                            String driverImage = jsonArray.getJSONObject(0)
                                    .getString("DriverImage");

                            Intent intent = new Intent(LocalBooking.this,
                                    DriverDeatils.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("status", "1");
                            intent.putExtra("bookingId", bookingId1);
                            intent.putExtra("pnr", pnr);
                            intent.putExtra("driverName", driverName);
                            intent.putExtra("driverMobileNo", driverMobileNo);
                            intent.putExtra("vehicleName", vehicleName);
                            intent.putExtra("vehicleNo", vehicleNo);
                            intent.putExtra("driverImage", driverImage);
                            intent.putExtra("tvPickupDateTime", tvPickupDateTime
                                    .getText().toString());
                            intent.putExtra("tvLocation", tvLocation.getText()
                                    .toString());
                            intent.putExtra("DropAdd", dropAddress);

                            startActivity(intent);
                            overridePendingTransition(-10, -10);
                            finish();
                        } else if (!jsonArray.getJSONObject(0).getString("Status")
                                .equalsIgnoreCase("100")) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            try {
                                if (progressdDialogCounter != null) {
                                    progressdDialogCounter.cancel();
                                    progressdDialogCounter = null;
                                }
                                if (progressdDialogCounter != null) {
                                    if (progressdDialogCounter.isShowing()) {
                                        progressdDialogCounter.dismiss();
                                    }
                                    progressdDialogCounter = null;
                                }
                            } catch (Exception e) {

                            }
                            String bookingId1 = jsonArray.getJSONObject(0)
                                    .getString("BookingId");
                            Intent intent = new Intent(LocalBooking.this,
                                    DriverDeatils.class);
                            intent.putExtra("bookingId", bookingId1);
                            intent.putExtra("status", "0");

                            startActivity(intent);
                            overridePendingTransition(-10, -10);
                            finish();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


	/*
	 * Bridge called from the real-time web page
	 */
	public class WebAppInterface {
		/**
		 * Context used for the network check in showRealTime.
		 */
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Handles a real-time message posted by the web page */
		@JavascriptInterface
		public void showRealTime(String realTimeMessage) {

			// Messages have the form type, "/", booking id; only "LateAutoDispatch" for the
			// booking now being sought starts a final confirmation poll with interval "1".
			// globalReturnBookingId is set to "0" first, so a repeated message for the same id no
			// longer matches. The page's script calls this method, not the UI thread. A
			// "LateAutoDispatch" message with no "/" makes messageParts[1] throw.
			String[] messageParts = realTimeMessage.split("/");

            if (Util.isNetworkAvailable(mContext)) {

                if (messageParts[0].equals("LateAutoDispatch")) {
                    String brodBookingId = messageParts[1];
                    if (brodBookingId.equals(globalReturnBookingId)) {
                        globalReturnBookingId = "0";

                        new GaustBookingGetDeatilsAsyTsk().execute(brodBookingId,
                                getString(R.string.domainURL), "1");

                    }
                }
            }

		}
	}



	/**
	 * Validates a coupon behind a new progress dialog, which replaces the shared progressDialog
	 * field. A null reply leaves for the dashboard. Status "1" marks the coupon applied, stores
	 * CouponText and the discount from DiscountCouponAmount, recomputes amounts and closes the
	 * coupon dialog; any other status clears the coupon state and keeps the dialog open. The
	 * server Message is shown as a toast in both cases.
	 */
	private class GuestCouponValidateAsyTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LocalBooking.this);

			progressDialog.setTitle(getResources().getString(
					R.string.app_name));
			progressDialog.setMessage("Processing... ");
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);

			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;

			String requestUrl = getString(R.string.REQUESTEDURLAPI)
					+ "GuestCouponValidate";

			NewServiceInvoker serviceInvoker = new NewServiceInvoker();
			try {
				response = serviceInvoker.performPostCall(requestUrl,
						coupouncodeJson(params[0].toString(), params[1].toString(),
								params[2].toString(),params[3].toString(),params[4].toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			System.out.println("responseresponseresponse " + response);
			if (response == null){
				Intent intent=new Intent(LocalBooking.this,UserDashboard.class);
				startActivity(intent);
				overridePendingTransition(-10, -10);
				finish();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = new JSONArray(jsonObject
							.getString("Cargo"));
					if (jsonArray != null
							&& jsonArray.getJSONObject(0).getString("Status") != null) {
						if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {

							tvcouponApplied.setBackgroundResource(R.drawable.appliedcoupon);
							Status_2 =jsonArray.getJSONObject(0).getString("Status");
							Message  =jsonArray.getJSONObject(0).getString("Message");
							CouponText  =jsonArray.getJSONObject(0).getString("CouponText");
                            couponAmount  =Double.parseDouble(jsonArray.getJSONObject(0).getString("DiscountCouponAmount"));
                            isCouponApplied=1;

                            // Recomputes with the new discount for whichever option is selected;
                            // it must follow setting couponAmount and isCouponApplied.
                            SetFareDetails();
							message.setText(Message);
							myDialog.dismiss();
						}else{
                        	couponCodeName="";
                            couponAmount  =0;
                            isCouponApplied=0;
                    	Status_2 =jsonArray.getJSONObject(0).getString("Status");
							Message  =jsonArray.getJSONObject(0).getString("Message");
						}
						Util.displayToast(mContext, Message);
						}
					}catch(JSONException e){
					e.printStackTrace();
				}
				}
			}


	}


    /** A class to parse the Google Directions result in JSON format */
    private class ParserTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            JSONObject jObject;
            // routes stays null when the text is not valid JSON, such as the "" DownloadTask
            // passes on after a failed download; onPostExecute then draws nothing.
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                System.out.println("jsonDatajsonData " + jObject);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            if (result != null && (result != null || result.size() > 0)) {
                PolylineOptions lineOptions = null;

                if (result.size() > 0) {

                    // Each route becomes its own point list, starting from index 1 of its path, so
                    // the first point is not included. lineOptions is replaced on each pass, so
                    // only the line built for the last route is added to the map.
                    for (int i = 0; i < result.size(); i++) {
                        points = new ArrayList<LatLng>();
                        lineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = result.get(i);

                        for (int j = 1; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);

                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            HashMap<String, String> pointt = path.get(j - 1);
                            @SuppressWarnings("unused")
                            double latt = Double.parseDouble(pointt.get("lat"));
                            @SuppressWarnings("unused")
                            double lngt = Double.parseDouble(pointt.get("lng"));
                            LatLng position = new LatLng(lat, lng);
                            @SuppressWarnings("unused")
                            LatLng positiont = new LatLng(latt, lngt);

                            if (position != null)
                                points.add(position);
                        }

                        if (lineOptions != null) {
                            lineOptions.addAll(points);
                            // Drawn 10 px wide in blue.
                            lineOptions.width(10);
                            lineOptions.color(Color.BLUE);
                        }

                    }

                }
                if (lineOptions != null) {
                    map.addPolyline(lineOptions);
                }

            }
        }
    }

    // Fetches data from url passed
    private class DownloadTask extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            try {
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            // Returns "" when the download fails, since downloadUrl logs its own errors.
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            // ParserTask turns the JSON into point lists off the UI thread and draws them when
            // done.
            super.onPostExecute(result);

            if (result != null) {
                ParserTask parserTask = new ParserTask();

                // Invokes the thread for parsing the JSON data
                parserTask.execute(result);
            }

        }
    }

/**
 * Blocking HTTP helper that CheckSum uses from its background thread; makeHttpRequest posts
 * form-encoded parameters when method is "POST" and parses the reply as JSON.
 */
public class JSONParser {

	InputStream is = null;
	JSONObject jObj = null;
	String json = "";
	HttpURLConnection urlConnection = null;
    private Context context;

    /**
     * The context is kept only for the failure toast.
     */
    public JSONParser(Context context) {
        this.context=context;
    }

    /**
     * Returns the parsed reply, or null on any failure, in which case a connectivity toast is
     * posted to the main thread because this code runs off it. The body is read in 10000-byte
     * chunks, each decoded on its own with the default charset. The connection is disconnected in
     * finally on every path.
     */
    public JSONObject makeHttpRequest(String url, String method,
                                      String parameters) {

        try {
            URL requestedUrl = new URL(url);
            urlConnection = (HttpURLConnection) requestedUrl.openConnection();
            if (method == "POST") {
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection
                        .setFixedLengthStreamingMode(parameters.getBytes().length);
                urlConnection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                out.print(parameters);
                out.close();
            }

            InputStream in = urlConnection.getInputStream();
            InputStreamReader reader = new InputStreamReader(in);
            int numRead;
            byte[] buf = new byte[10000];
            StringBuilder builder = new StringBuilder();
            while ((numRead = in.read(buf)) >= 0) {
                builder.append(new String(buf, 0, numRead));
            }
            String retSrc = builder.toString();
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
        }finally {
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return jObj;
    }
}

/**
 * Paytm payment for a Status "1" scheduled booking. doInBackground fetches CHECKSUMHASH for the
 * order fields from the server's GenerateChecksum page; onPostExecute starts the Paytm transaction
 * with the same fields plus that hash. A TXN_SUCCESS status opens ResendPayment marked paid; a
 * different status, back or cancel goes through callNextScreen marked unpaid.
 */
private class CheckSum extends AsyncTask<String, Void, String> {

    /**
     * Filled in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * UI thread.
     */
    String CHECKSUMHASH;
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... args) {
        response = null;

        // URL for getting CheckSum
        String url = "https://"+getString(R.string.domainURL)+"/PaymentGateWay/PaytmApps/GenerateChecksum.aspx";

        website=getString(R.string.domainURL);

        JSONParser jsonParser1 = new JSONParser(LocalBooking.this);
           // These values must stay identical to paramMap in onPostExecute, since the hash is
           // generated over them.
           String param = "ORDER_ID=" + orderId + "&MID=" + mId + "&CUST_ID="
				+ cust_id +"&CHANNEL_ID="+ chenal_id + "&INDUSTRY_TYPE_ID=" + reTail + "&WEBSITE="
				+ AppsWebSite + "&TXN_AMOUNT=" + txnAmount + "&MOBILE_NO="
				+ userMobileNo + "&EMAIL="+ userEmailId +"&CALLBACK_URL=https://"+getString(R.string.domainURL)+"/PaymentGateWay/PaytmApps/VerifyChecksum.aspx";

        JSONObject jsonObject = jsonParser1.makeHttpRequest(url, "POST",
                    param);
            if (jsonObject != null) {
                Log.d("CheckSum result >>", jsonObject.toString());

                try {
                    // CHECKSUMHASH stays null when the request fails and becomes "" when the reply
                    // lacks the key; either value is still put into the order.
                    CHECKSUMHASH = jsonObject.has("CHECKSUMHASH") ? jsonObject
                            .getString("CHECKSUMHASH") : "";
                    Log.e("CheckSum result >>", CHECKSUMHASH);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        // Returns null; the hash reaches onPostExecute through the CHECKSUMHASH field.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        PaytmPGService Service;
        // staging sites use the staging service, everything else production
        if (AppsWebSite.equalsIgnoreCase("WEB_STAGING")||AppsWebSite.equalsIgnoreCase("APPSTAGING")||AppsWebSite.equalsIgnoreCase("WEBSTAGING")||AppsWebSite.equalsIgnoreCase("APP_STAGING")) {
            Service = PaytmPGService.getStagingService();
        } else {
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
        paramMap
                .put("CALLBACK_URL", "https://"+getString(R.string.domainURL)+"/PaymentGateWay/PaytmApps/VerifyChecksum.aspx");

        paramMap.put("CHECKSUMHASH", CHECKSUMHASH);

        // PaytmOrder takes a HashMap, so the cast relies on paramMap being created as a HashMap
        // above.
        PaytmOrder Order = new PaytmOrder((HashMap<String, String>) paramMap);

        // No client certificate is passed to initialize.
        Service.initialize(Order, null);

        // start payment service call here
        Service.startPaymentTransaction(LocalBooking.this, true, true,
                new PaytmPaymentTransactionCallback() {

                    // These error callbacks take no action here.
                    public void someUIErrorOccurred(String inErrorMessage) {
                    }

                    public void onTransactionResponse(Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction : " + inResponse);

                         // STATUS must be present in the bundle. TXN_SUCCESS opens ResendPayment
                         // with "paymentSuccess" "1" and the paid txnAmount; any other status goes
                         // to callNextScreen.
                         if(inResponse.getString("STATUS").equalsIgnoreCase("TXN_SUCCESS")) {
							 progressBar.setVisibility(View.GONE);

							 Intent intent = new Intent(LocalBooking.this, ResendPayment.class);
							 intent.putExtra("bookingId", bookingId);
							 intent.putExtra("memberId", IBEMemberId);
							 intent.putExtra("orderId", orderId);
							 intent.putExtra("mId", mId);
							 intent.putExtra("mKey", mKek);
							 intent.putExtra("custId", cust_id);
							 intent.putExtra("chenalId", chenal_id);
							 intent.putExtra("industryTypeId", reTail);
							 intent.putExtra("website", AppsWebSite);
							 intent.putExtra("from", "1");
							 intent.putExtra("dashboard", "0");

							 intent.putExtra("pnr", pnr);
							 intent.putExtra("driverName", driverName);
							 intent.putExtra("driverMobileNo", driverMobileNo);
							 intent.putExtra("vehicleName", vehicleName);
							 intent.putExtra("vehicleNo", vehicleNo);
							 intent.putExtra("driverImage", driverImage);

							 intent.putExtra("tvPickupDateTime", tvPickupDateTime.getText().toString());
							 intent.putExtra("tvLocation", tvLocation.getText().toString());
							 intent.putExtra("dropAddress", dropAddress);

							 intent.putExtra("paymentSuccess", "1");
							 intent.putExtra("txnAmount", ""+txnAmount);
							 intent.putExtra("userMobileNo", userMobileNo);
							 intent.putExtra("userEmailId", userEmailId);

							 startActivity(intent);
							 overridePendingTransition(-10, -10);
							 finish();
						 }else{
                             callNextScreen();
						 }

                    }


                    public void networkNotAvailable() {
                    }

                    public void clientAuthenticationFailed(String inErrorMessage) {
                    }

                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {

                    }

                    // Backing out of or cancelling the payment page continues on the unpaid path
                    // in callNextScreen.
                    public void onBackPressedCancelTransaction() {
                        callNextScreen();

                    }

                    public void onTransactionCancel(String inErrorMessage,
                                                    Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                        callNextScreen();
                    }

                });


    }


}

	/**
	 * Replaces R.id.frameLayout with DemoPortalXmlFragment; the transaction does not add it to the
	 * back stack.
	 */
	private void pesapal() {

		final Fragment mFragment = new DemoPortalXmlFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.frameLayout, mFragment).commit();

	}

	/**
	 * Accessors return payment and booking fields as text; numbers use Java's default form, so a
	 * PayAmount of 250 becomes "250.0".
	 */
	public String getAmount() {
		return "" + txnAmount;
	}

	public String getOrderId() {
		return "" + orderId;
	}

	/**
	 * "" + null yields "null", so before a Status "2" reply this and getCustomerSecrate return the
	 * text "null".
	 */
	public String getCustomerKey() {
		return "" + mId;
	}

	/**
	 * Returns the merchant key from the Status "2" reply.
	 */
	public String getCustomerSecrate() {
		return "" + mKek;
	}

	/**
	 * Built from the domainURL resource and ends with "?".
	 */
	public String getCallBackUrl() {
		return "https://"+getString(R.string.domainURL)+"/PaymentGateWay/PesapalResponseHandler.aspx?";
	}

	/**
	 * bookingId and the driver and vehicle fields below are null until a Status "1" booking reply
	 * fills them.
	 */
	public String getBookingID() {
		return bookingId;
	}

    public String getIBEMemberID() {
        return IBEMemberId;
    }

	/**
	 * Always "1", the same "from" value the ResendPayment intents carry.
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
	 * "1" when cash is selected, matching the "dashboard" extra sent to ResendPayment.
	 */
	public String getrbCash() {
        if (rbCash.isChecked()){
            return "1";
        }else{
            return "0";
        }
	}
	/**
	 * Uses the same four staging site names as CheckSum: they give "0", any other value "1".
	 * AppsWebSite must have been set by a Status "2" reply first, or equalsIgnoreCase is called on
	 * null.
	 */
	public String getIsLive() {
		if (AppsWebSite.equalsIgnoreCase("WEB_STAGING")||AppsWebSite.equalsIgnoreCase("APPSTAGING")||AppsWebSite.equalsIgnoreCase("WEBSTAGING")||AppsWebSite.equalsIgnoreCase("APP_STAGING")) {
			return "0";
		} else {

			return "1";
		}

	}

	}
