/*
 * Shows the signed-in user's bookings in a list, with two tabs that each run a server query, and
 * sends a tapped booking for repayment before opening the next screen. onCreate reads the login id
 * from the local user store, wires both tabs and clicks the first one, so the "0" query loads at
 * once. GetAppsGuestBookingDetailsAsyTask posts the query and rebuilds listData and the adapter
 * from the reply. A row tap copies that row's fields into activity fields, then
 * ResendBookingForPayment posts the booking id and, using the order id and amount from its reply,
 * picks the next screen from the stored pay status code. Both tasks read and write these shared
 * fields, so the tapped row's values must still be in place when the repayment reply arrives.
 */
package com.daltavel.transpro;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.BookingDataModel;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;
import com.daltavel.transpro.widgets.CustomAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingHistory extends Activity {
	
	Context mContext;
	private ListView listBooking;
	LinearLayout lytUpcommingBooking,lytCompleted;
	
	private ProgressDialog progressDialog;
	/**
	 * Rows shown by the list; the item click handler indexes it by list position, so the adapter
	 * must always be built from this same list.
	 */
	private ArrayList<BookingDataModel> listData;

	private CustomAdapter adapter;
	String bookingId;
	String pnr;
	private Bundle extras;
	String userLoginDetails="";
	int payStatusCode;
	double TotalRemainAmount;
	TextView tvNoBookingAvailable;
	String IBEMemberId;
	private ActionBar mActionBar;
	/**
	 * Replaced by the OrderId from the repayment reply before any screen is launched with it.
	 */
	String orderId="OIFFF136";
	/**
	 * Forwarded unchanged as the custId extra to the repayment screen.
	 */
	String cust_id		= "1";
	String chenal_id	= "WAP";
	String website		= "";

	/**
	 * Replaced by the PayAmount from the repayment reply and forwarded as the txnAmount extra.
	 */
	String txnAmount="1";
	/**
	 * The row last tapped; passed whole to the driver details screen when the pay status code is 4
	 * or 5.
	 */
	BookingDataModel bookingDetailPos= new BookingDataModel();
	String value = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.booking_history);
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		final View mCustomView = mInflater.inflate(R.layout.customactionbarbooking, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText("Trip Details");

		final ImageView mBackButton = (ImageView) mCustomView.findViewById(R.id.back);
		

		// Decides where the back button goes: "bCancel" (any case) opens the dashboard before
		// finishing, while null or any other value just finishes.
		value = getIntent().getStringExtra("bookingCancel");

		mBackButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if(value!=null && value.equalsIgnoreCase("bCancel")){
					Intent intent = new Intent(BookingHistory.this, UserDashboard.class);
					startActivity(intent);
					overridePendingTransition(-10, -10);
					finish();
				}else{
					finish();
				}
			}

		});
		final View parent = (View) mBackButton.getParent();  // button: the view you want to enlarge hit area
		// Posted so the hit rectangle is read after layout has given the button its size; a
		// rectangle read earlier would be empty.
		parent.post( new Runnable() {
			public void run() {
				final Rect rect = new Rect();
				mBackButton.getHitRect(rect);
				rect.top -= 100;    // increase top hit area
				rect.left -= 100;   // increase left hit area
				rect.bottom += 100; // increase bottom hit area
				rect.right += 100;  // increase right hit area
				parent.setTouchDelegate( new TouchDelegate( rect , mBackButton));
			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		
		lytUpcommingBooking=(LinearLayout)findViewById(R.id.lytUpcommingBooking);
		lytCompleted=(LinearLayout)findViewById(R.id.lytCompleted);
		
		
		listBooking = (ListView) findViewById(R.id.listBookingDetails);
		
		tvNoBookingAvailable = (TextView) findViewById(R.id.tvNoBookingAvailable);
		
		// The same login id is kept twice: as the query login id for the booking list and as the
		// member id for the repayment request.
		UserLocalDAO userDeatilsDb = new UserLocalDAO(mContext);
		LoginDetailModel loginDetail = new LoginDetailModel();
		loginDetail=userDeatilsDb.getUserInfo();
		userLoginDetails=loginDetail.getUserLoginId();
		IBEMemberId=loginDetail.getUserLoginId();
		
		// The "0" status query; the tab colours change even when there is no network, so the
		// highlighted tab can differ from what the list shows.
		lytUpcommingBooking.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				if (Util.isNetworkAvailable(mContext)) {

					new GetAppsGuestBookingDetailsAsyTask().execute(
							userLoginDetails, "0", getString(R.string.domainURL));
					
				} else {
					Util.displayToast(mContext, "Internet not working");
				}
				lytUpcommingBooking.setBackgroundColor(Color.parseColor(getResources().getString(R.color.color_btn)));
				lytCompleted.setBackgroundColor(Color.parseColor(getResources().getString(R.color.blackshade)));
			}
		});
		
		// The "1" status query, otherwise the same as the other tab.
		lytCompleted.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lytCompleted.setBackgroundColor(Color.parseColor(getResources().getString(R.color.color_btn)));
				lytUpcommingBooking.setBackgroundColor(Color.parseColor(getResources().getString(R.color.blackshade)));
				if (Util.isNetworkAvailable(mContext)) {

					new GetAppsGuestBookingDetailsAsyTask().execute(
							userLoginDetails, "1", getString(R.string.domainURL));
					
				} else {
					Util.displayToast(mContext, "Internet not working");
				}
				
			}
		});
		
		// Runs the "0" tab's click handler once, so the list loads on start with no tap needed.
		lytUpcommingBooking.performClick();
		
		listBooking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           
            public void onItemClick(AdapterView<?> listBooking, View itemView, int position, long id) {
                 
            	// Copies the tapped row's status code, remaining amount, booking id and PNR into
            	// fields, because ResendBookingForPayment reads them only after its reply arrives.
            	bookingDetailPos = listData.get(position);
            	payStatusCode=bookingDetailPos.getPayStatusCode();
            	TotalRemainAmount=bookingDetailPos.getTotalRemainAmount();
            	
            	bookingId = bookingDetailPos.getBookingId();

            	pnr = bookingDetailPos.getPNR();

				// The argument order (domain, booking id, order id, member id) must match the
				// params indexes in ResendBookingForPayment.doInBackground.
				new ResendBookingForPayment().execute(getString(R.string.domainURL), bookingDetailPos.getBookingId(),orderId, IBEMemberId);
            	
						
            }
   		});
	}

	
	/**
	 * Loads one page of bookings; execute takes the login id, the status flag ("0" or "1") and the
	 * domain, in that order, and the result is the raw reply text or null.
	 */
	private class GetAppsGuestBookingDetailsAsyTask extends AsyncTask<String, Void, String> {

		
		
		@Override
		protected void onPreExecute() {
			// A new dialog is made on each run and stored in the shared field, so onPostExecute
			// dismisses the latest one.
			progressDialog = new ProgressDialog(BookingHistory.this);
			progressDialog.setTitle(getResources().getString(R.string.app_name));
			progressDialog.setMessage("Processing... ");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetAppsGuestBookingDetailsAsyTask.this.cancel(true);
					
				}
			});
			// Backing out of the dialog cancels the task; a cancelled task skips onPostExecute, so
			// the list keeps its previous rows.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					GetAppsGuestBookingDetailsAsyTask.this.cancel(true);
					
				}
			});

		}

		@Override
		protected String doInBackground(String... params) {
			String responseData = null;
			
				final String URL = getString(R.string.REQUESTEDURLAPI) + "GetAppsGuestBookingDetails";
				NewServiceInvoker serviceInvoker = new NewServiceInvoker();
				try {

					// Any exception, network or otherwise, is printed and leaves the result null,
					// which onPostExecute shows as an empty list with no message.
					responseData = serviceInvoker.performPostCall(URL, getAppsGuestBookingDetails(params[0].toString(),
							params[1].toString(), params[2].toString()));

				} catch (Exception e) {
					e.printStackTrace();
				}
			
			return responseData;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("responseresponseresponse "+result);
			/*
			 * Close dialog if processing is done
			 */
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A new empty list is assigned before parsing, and the previous load's rows are
			// dropped with it, so a failed or null reply shows no row that listData lacks.
			listData=new ArrayList<BookingDataModel>();
			listBooking.setAdapter(null);
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
					// Only the first Cargo element's Status decides whether the whole array is
					// treated as bookings or as a message; an empty array throws on index 0 and
					// the JSONException below leaves the list empty and says so.
					if ((jsonArray != null)
							&& (jsonArray.getJSONObject(0).getString("Status") != null)) {
						if (jsonArray.getJSONObject(0).getString("Status")
								.equalsIgnoreCase("1")) {
							tvNoBookingAvailable.setVisibility(View.GONE);
							// Each element becomes one row; a missing key in any element throws,
							// and the rows added before it stay in listData.
							for (int i = 0; i < jsonArray.length(); i++) {
								BookingDataModel bdm = new BookingDataModel();
								
								// These fields are overwritten by each row, so after the loop they
								// hold the last row's values until a row is tapped.
								payStatusCode=jsonArray.getJSONObject(i).getInt("PayStatusCode");
								TotalRemainAmount=jsonArray.getJSONObject(i).getDouble("TotalRemainAmount");
									
								bdm.setPickUpAddress(jsonArray.getJSONObject(i)
										.getString("PickupAdd"));
								// Date and time come from separate keys, joined with one space,
								// e.g. a date and "10:30" give date + " 10:30".
								bdm.setPickUpDateTime(jsonArray.getJSONObject(i)
										.getString("PickDateVir")+" "+jsonArray.getJSONObject(i)
										.getString("PickUpTime") );

								bdm.setStatus(jsonArray
										.getJSONObject(i).getString("PayStatusText"));
								
								bdm.setBookingId(jsonArray.getJSONObject(i)
										.getString("BookingId"));
								bdm.setBookTypeNew(jsonArray
										.getJSONObject(i).getString("BookTypeNew"));
								bdm.setDriverName(jsonArray
										.getJSONObject(i).getString("DriverName"));
								bdm.setDriverNumber(jsonArray
										.getJSONObject(i).getString("DriverNumber"));
								bdm.setEmailID(jsonArray
										.getJSONObject(i).getString("EmailID"));
								bdm.setInstructions(jsonArray
										.getJSONObject(i).getString("Instructions"));
								bdm.setMobile(jsonArray
										.getJSONObject(i).getString("Mobile"));
								bdm.setName(jsonArray
										.getJSONObject(i).getString("Name"));
								bdm.setPNR(jsonArray
										.getJSONObject(i).getString("PNR"));
								bdm.setVehicleDetails(jsonArray
										.getJSONObject(i).getString("VehicleDetails"));
								bdm.setVehicleModelAlloted(jsonArray
										.getJSONObject(i).getString("VehicleModelAlloted"));
								bdm.setVehicleNumber(jsonArray
										.getJSONObject(i).getString("VehicleNumber"));
								
								bdm.setDriverImage(jsonArray
										.getJSONObject(i).getString("DriverImage"));
								
								bdm.setCustDropAdd(jsonArray
										.getJSONObject(i).getString("DropAdd"));
								
								bdm.setPayStatusCode(payStatusCode);
								bdm.setTotalRemainAmount(TotalRemainAmount);
								
								
								// A DriverImage of "0" shows the booked VehicleName; any other
								// value shows VehicleModelAlloted instead.
								if(jsonArray
										.getJSONObject(i).getString("DriverImage").equalsIgnoreCase("0")){
									
									bdm.setVehicleName(jsonArray
											.getJSONObject(i).getString("VehicleName"));
								}else{
									
									bdm.setVehicleName(jsonArray
											.getJSONObject(i).getString("VehicleModelAlloted"));
								}
								
								

								listData.add(bdm);
								
								if (listData != null) {
									/*
									 * Adding data to adapter
									 */
									adapter = new CustomAdapter(mContext, listData);

									
									listBooking.setAdapter(adapter);
									
									
								}
								
								}

							
						}
						else {
							// Any Status other than "1" shows the first element's Message in place
							// of the list.
							tvNoBookingAvailable.setVisibility(View.VISIBLE);
							tvNoBookingAvailable
									.setText(jsonArray.getJSONObject(0)
											.getString("Message"));
						}
					}
				}

				catch (JSONException e) {
					// Missing keys, non-JSON text or an empty Cargo array all end here with this
					// toast.
					Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
				}
			}

		}

	}
	
	/**
	 * Builds the booking list request body from the three values; returns null if a put throws.
	 */
	public static String getAppsGuestBookingDetails(String LogInId, String Status,
			String DomainName) {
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
	 * Posts the tapped booking for repayment, then opens a screen chosen by the tapped row's pay
	 * status code; execute takes the domain, booking id, order id and member id, in that order.
	 */
	private class ResendBookingForPayment extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... params) {
			String responseData = null;
				final String URL = getString(R.string.REQUESTEDURLAPI) + "GuestCreateBookingRePayment";
				NewServiceInvoker serviceInvoker = new NewServiceInvoker();
				
				try {
					responseData = serviceInvoker.performPostCall(URL, resendPaymentOption(params[0].toString(),
							params[1].toString(), params[2].toString(),params[3].toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			return responseData;
		}
		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.trim().equalsIgnoreCase("")) {
				try {
				JSONObject jsonObject = new JSONObject(result);
				
				JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
				// Status is only checked for presence, not compared; the reply is used whatever
				// its value.
				if ((jsonArray != null)
						&& (jsonArray.getJSONObject(0).getString("Status") != null)) {
					try {
						// A missing OrderId or PayAmount throws into the inner catch, so the task
						// ends with no screen opened and no message.
						orderId=jsonArray.getJSONObject(0).getString("OrderId");

						txnAmount=jsonArray.getJSONObject(0).getString("PayAmount");
						
						if(Util.isNetworkAvailable(BookingHistory.this))
						{
							
							
							// Status 3, 1 and the fallback all open the repay screen with the same
							// extras except "dashboard", which is "1", "2" or "3" respectively.
							if(payStatusCode==3 ){
								Intent	intent = new Intent(BookingHistory.this, MyBookingRepay.class);
								intent.putExtra("bookingId",	bookingId);
								intent.putExtra("memberId",		userLoginDetails);
								intent.putExtra("orderId",		orderId);
								intent.putExtra("mId",			"0");
								intent.putExtra("custId",		cust_id);
								intent.putExtra("from",			"2");
								intent.putExtra("dashboard",	"1");
								intent.putExtra("chenalId",		chenal_id);
								intent.putExtra("industryTypeId", "");
								intent.putExtra("website",		"0");
								intent.putExtra("pnr",	pnr);
								intent.putExtra("driverName",	"0");
								intent.putExtra("driverMobileNo",	"0");
								intent.putExtra("vehicleName",	"0");
								intent.putExtra("vehicleNo",	"0");
								intent.putExtra("driverImage",	"0");
								intent.putExtra("paymentSuccess","0");
								intent.putExtra("tvPickupDateTime","0");
								intent.putExtra("tvLocation","0");
								intent.putExtra("dropAddress","0");
								intent.putExtra("txnAmount",txnAmount);
								intent.putExtra("userMobileNo","0");
								intent.putExtra("userEmailId","");
								startActivity(intent);
								overridePendingTransition(-10, -10);
								finish();
									
							}else if(payStatusCode==1 ){
								Intent intent = new Intent(BookingHistory.this, MyBookingRepay.class);
								intent.putExtra("bookingId",	bookingId);
								intent.putExtra("memberId",		userLoginDetails);
								intent.putExtra("orderId",		orderId);
								intent.putExtra("mId",			"0");
								intent.putExtra("custId",		cust_id);
								intent.putExtra("from",			"2");
								intent.putExtra("dashboard",	"2");
								intent.putExtra("chenalId",		chenal_id);
								intent.putExtra("industryTypeId", "");
								intent.putExtra("website",		"0");
								intent.putExtra("pnr",	pnr);
								intent.putExtra("driverName",	"0");
								intent.putExtra("driverMobileNo",	"0");
								intent.putExtra("vehicleName",	"0");
								intent.putExtra("vehicleNo",	"0");
								intent.putExtra("driverImage",	"0");
								intent.putExtra("paymentSuccess","0");
								intent.putExtra("tvPickupDateTime","0");
								intent.putExtra("tvLocation","0");
								intent.putExtra("dropAddress","0");
								intent.putExtra("txnAmount",txnAmount);
								intent.putExtra("userMobileNo","0");
								intent.putExtra("userEmailId","");
								startActivity(intent);
								overridePendingTransition(-10, -10);
								finish();
								
							}else if(payStatusCode==4 || payStatusCode==5){
								Intent	intent = new Intent(BookingHistory.this, DriverDeatils.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								
								intent.putExtra("bookingDetailPos",	bookingDetailPos);
								intent.putExtra("bookingId",		bookingId);
								intent.putExtra("TotalRemainAmount",""+	TotalRemainAmount);
								intent.putExtra("status",			"3");
								startActivity(intent);
								finish();
							}else{
								Intent intent = new Intent(BookingHistory.this, MyBookingRepay.class);
								intent.putExtra("bookingId",	bookingId);
								intent.putExtra("memberId",		userLoginDetails);
								intent.putExtra("orderId",		orderId);
								intent.putExtra("mId",			"0");
								intent.putExtra("custId",		cust_id);
								intent.putExtra("from",			"2");
								intent.putExtra("dashboard",	"3");
								intent.putExtra("chenalId",		chenal_id);
								intent.putExtra("industryTypeId", "");
								intent.putExtra("website",		"0");
								intent.putExtra("pnr",	pnr);
								intent.putExtra("driverName",	"0");
								intent.putExtra("driverMobileNo",	"0");
								intent.putExtra("vehicleName",	"0");
								intent.putExtra("vehicleNo",	"0");
								intent.putExtra("driverImage",	"0");
								intent.putExtra("paymentSuccess","0");
								intent.putExtra("tvPickupDateTime","0");
								intent.putExtra("tvLocation","0");
								intent.putExtra("dropAddress","0");
								intent.putExtra("txnAmount",txnAmount);
								intent.putExtra("userMobileNo","0");
								intent.putExtra("userEmailId","");
								startActivity(intent);
								overridePendingTransition(-10, -10);
								finish();
							}
							
						}
						else {
							Util.displayToast(BookingHistory.this, "Internet not working");
						}

					} catch (Exception e) {
					}
					}
				} 
				
				catch (JSONException e) {
					e.printStackTrace();
				}

			}else{
				// A failed, empty or blank reply opens no screen; the row can be tapped again.
				Util.displayToast(BookingHistory.this, "Internet not working");
			}
		}

	}
	
	/**
	 * Builds the repayment request body with the keys DomainName, BookingId, OrderId and MemberId;
	 * returns null if a put throws, and that null is then passed on as the post body.
	 */
	public static String resendPaymentOption(String DomainName, String BookingId,String OrderId,String MemberId) {
		JSONObject json = new JSONObject();
		try {
			json.put("DomainName",DomainName);
			json.put("BookingId", BookingId);
			json.put("OrderId", 0);
			json.put("MemberId", MemberId);
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}
}
