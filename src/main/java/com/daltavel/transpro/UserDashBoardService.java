package com.daltavel.transpro;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.daltavel.transpro.Gcm.AlarmReceiver;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service that loads a hidden page in a WebView and reacts to its JavaScript calls by
 * fetching booking details and opening the tracking screen.
 */
public class UserDashBoardService extends Service  {

	Context mContext;
	WebView webview;
	String userName = "", IBEMemberId = "";
	int isRealTimeExcute = 0;

	public UserDashBoardService() {
	}

	@Override
	public void onCreate() {
		mContext = this;

		// The alarm is set once when the service is created, not on each start command.
		AlarmReceiver alarm = new AlarmReceiver();
		alarm.SetAlarm(this);

	}

	// The service is starting, due to a call to startService()
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// User name and member id are read on every start so the page URL carries the current
		// login.
		UserLocalDAO userDeatilsDb = new UserLocalDAO(mContext);
		LoginDetailModel loginDetail = userDeatilsDb.getUserInfo();
		userName = loginDetail.getUserName();
		IBEMemberId = loginDetail.getUserLoginId();

		webViewerInit();

		// Not sticky: if the system kills the service it is not recreated until something starts
		// it again.
		return START_NOT_STICKY;
	}

	protected void webViewerInit() {
		System.out.println("timeDifftimeDifftimeDiff webViewerInit Running ");
		// The page of an earlier start stops before the new one loads.
		if (webview != null) {
			webview.destroy();
		}
		webview = null;
		// Deleting the WebView databases and clearing cache and history makes each start load the
		// page fresh instead of from stored state.
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		webview = new WebView(this);
		webview.getSettings();

		webview.getSettings().setJavaScriptEnabled(true);
		// this code is for enable the DomStorage.
		webview.getSettings().setDomStorageEnabled(true);
		webview.clearCache(true);
		webview.clearHistory();
		webview.clearView();
		// The name and member id are encoded, so characters such as "&" or spaces in them keep the
		// query string whole.
		String url = getString(R.string.REQUESTEDURLForWebview) + "GuestAppsConnectRealTime.aspx?" + "Name=" + Uri.encode(userName)
				+ "&" + "IBEMemberId=" + Uri.encode(IBEMemberId);
		webview.loadUrl(url);
		// Exposes WebAppInterface to page script as the global "Android", so the page calls
		// Android.showRealTime(...).
		webview.addJavascriptInterface(new WebAppInterface(this), "Android");
		// The view is never attached to a window; it only runs the page's script.
		webview.setVisibility(View.INVISIBLE);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// All clients have unbound with unbindService()
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
		// A client is binding to the service with bindService(),
		// after onUnbind() has already been called
	}

	@Override
	public void onDestroy() {
		// The service is no longer used and is being destroyed
		if (webview != null) {
			webview.destroy();
		}
	}

	/**
	 * Builds the POST body for the booking detail call; returns null only if a put fails.
	 */
	static public String gaustBookingGetDeatils(String BookingId, String DomainName, String Interval) {

		JSONObject json = new JSONObject();

		try {
			json.put("BookingId", BookingId);
			json.put("DomainName", DomainName);
			json.put("Interval", Interval);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return json.toString();
	}

	private class GaustBookingGetDeatilsAsyTsk extends AsyncTask<String, Void, String> {

		protected void onPreExecute() {

		}

		protected String doInBackground(String... params) {

			String jsonString = null;

			String gaustUserUrl = getString(R.string.REQUESTEDURLAPI) + "GetConfirmationDetailsBooking";

			NewServiceInvoker serviceInvoker = new NewServiceInvoker();

			try {
				// Any network error is logged and leaves the result null, which onPostExecute
				// treats as the fallback case.
				jsonString = serviceInvoker.performPostCall(gaustUserUrl,
						gaustBookingGetDeatils(params[0].toString(), params[1].toString(), params[2].toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonString;
		}

		protected void onPostExecute(String result) {

			if (result != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// "Cargo" holds a JSON array as a string, so it is parsed a second time; only
					// its first element is read.
					JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));

					if (jsonArray != null) {

						if (jsonArray.getJSONObject(0).getString("Status") != null) {
							// Status "1" means the booking is confirmed: the stored booking id is
							// reset to "0" and the full driver details go to the tracking screen.
							if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
								SharedPreferences gBookingId = getSharedPreferences("addressPref", MODE_PRIVATE);
								SharedPreferences.Editor edt = gBookingId.edit();
								edt.putString("globalReturnBookingId", "0");
								edt.commit();
								String bookingId = jsonArray.getJSONObject(0).getString("BookingId");
								String pnr = jsonArray.getJSONObject(0).getString("Pnr");
								String driverName = jsonArray.getJSONObject(0).getString("DriverName");
								String driverMobileNo = jsonArray.getJSONObject(0).getString("DriverMobileNo");
								String vehicleName = jsonArray.getJSONObject(0).getString("VehicleName");
								String vehicleNo = jsonArray.getJSONObject(0).getString("VehicleNo");
								String driverImage = jsonArray.getJSONObject(0).getString("DriverImage");
								String tvLocation = jsonArray.getJSONObject(0).getString("PickupAdd");
								String DropAdd= jsonArray.getJSONObject(0).getString("DropAdd");
								String PickupTime = jsonArray.getJSONObject(0).getString("PickupTime");
								String PickupDate = jsonArray.getJSONObject(0).getString("PickupDate");
								String tvPickupDateTime= PickupDate + " " + PickupTime ;
								Intent iDriverTracking = new Intent(UserDashBoardService.this, DriverDeatils.class);
								// The second setFlags replaces this one, so NO_HISTORY is not kept
								// in the final flags.
								iDriverTracking.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								// NEW_TASK is needed to start an activity from a service;
								// CLEAR_TASK removes whatever was in that task first.
								iDriverTracking.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								iDriverTracking.putExtra("status", "1");
								iDriverTracking.putExtra("bookingId", bookingId);
								iDriverTracking.putExtra("pnr", pnr);
								iDriverTracking.putExtra("driverName", driverName);
								iDriverTracking.putExtra("driverMobileNo", driverMobileNo);
								iDriverTracking.putExtra("vehicleName", vehicleName);
								iDriverTracking.putExtra("vehicleNo", vehicleNo);
								iDriverTracking.putExtra("driverImage", driverImage);
								iDriverTracking.putExtra("tvPickupDateTime", tvPickupDateTime);
								iDriverTracking.putExtra("tvLocation", tvLocation);
								iDriverTracking.putExtra("DropAdd", DropAdd);
								startActivity(iDriverTracking);

							} else if (!jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("100")) {
								String bookingId = jsonArray.getJSONObject(0).getString("BookingId");
								Intent iBookingDetails = new Intent(UserDashBoardService.this,
										DriverDeatils.class);
								// a service has no task of its own to start an activity in
								iBookingDetails.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								iBookingDetails.putExtra("bookingId", bookingId);
								iBookingDetails.putExtra("status", "0");
								startActivity(iBookingDetails);
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else {

				// A null result, from a network error or a status other than 200, sends the user to
				// the dashboard instead.
				Intent iDashboard = new Intent(UserDashBoardService.this, UserDashboard.class);
				iDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iDashboard);

			}
		}
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {

			mContext = c;

		}

		/**
		 * Called from page script on a WebView background thread, not the main thread.
		 */
		@JavascriptInterface
		public void showRealTime(String realTimeMessage) {

			// The expected message is "LateAutoDispatch/<bookingId>"; a "LateAutoDispatch" with
			// no id after a "/" makes strArray[1] throw.
			String[] strArray = realTimeMessage.split("/");

			if (Util.isNetworkAvailable(mContext) && strArray[0].equals("LateAutoDispatch")) {

				String bookingId;

				SharedPreferences gBookingId = getSharedPreferences("addressPref", MODE_PRIVATE);
				String restoredText = gBookingId.getString("globalReturnBookingId", "");

				String brodBookingId = strArray[1];
				// Act only when the pushed id matches the booking id saved earlier; resetting it
				// to "0" before the fetch stops repeated messages from starting it again.
				if (brodBookingId.equals(restoredText)) {

					bookingId = brodBookingId;

					SharedPreferences pref = getSharedPreferences("addressPref", MODE_PRIVATE);
					SharedPreferences.Editor edtor = pref.edit();
					edtor.putString("globalReturnBookingId", "0");
					edtor.commit();

					// Arguments follow gaustBookingGetDeatils: booking id, domain, interval.
					new GaustBookingGetDeatilsAsyTsk().execute(bookingId, getString(R.string.domainURL), "1");

				}
			}
		}
	}

	private void addNotification(String msg, String bookinId, Class<?> activityName) {
		Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/song_gcm");
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_app_icon)
				.setContentTitle("Notifications").setContentText(msg).setSound(alarmSound);

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String currentDateandTime = sdf.format(new Date());

		Intent intent = new Intent(this, activityName);
		// Add extras into the intent
		intent.putExtra("msg", msg);
		intent.putExtra("time", currentDateandTime);
		// Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces the extras
		// of the previous pending intent.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Fixed id 0, so each call replaces the previous notification rather than adding another.
		notificationManager.notify(0, builder.build());

	}

}
