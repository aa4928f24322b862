/*
 * Shows the driver and vehicle assigned to a booking, or a "No Vehicle Available" panel, depending
 * on the "status" extra it was launched with. onCreate reads the booking in one of three ways:
 * from separate string extras (status "1"), from a serialized BookingDataModel (status "3"), or as
 * a booking id alone for any other status. It then hides each detail row whose value is missing.
 * Two AsyncTasks post JSON built by the static helpers to the server: one cancels the booking with
 * a reason picked in a dialog, and the other retries finding a vehicle. They share the
 * progressDialog field, and their replies lead to the dashboard, to booking history or to a fresh
 * instance of this activity, always finishing the current one.
 */
package com.daltavel.transpro;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.BookingDataModel;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverDeatils extends Activity{
	
	private ActionBar mActionBar;
	/**
	 * Shared by both AsyncTasks: each onPreExecute replaces it with a new dialog, and
	 * onPostExecute dismisses whichever dialog the field holds at that moment.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Sent to both server calls; the default "" is kept only when the activity is launched with no
	 * extras.
	 */
	String bookingId="";
	/**
	 * Login id read from the local user record in onCreate; it is sent only with a cancellation
	 * request.
	 */
	String userLoginDetails="";
	String pnr,driverName,driverMobileNo,vehicleName,vehicleNo,driverImage;
	Context mContext;
	/**
	 * Launch mode taken from the "status" extra: "1" means plain extras, "3" means a record from
	 * history, and anything else means no vehicle. "3" also decides where back and a successful
	 * cancel lead.
	 */
	String status="";
	TextView tvBookingId,tvDriverName,tvDriverMobileNo,tvVehicleName,tvVehicleNo;
	LinearLayout relativeNoVehicleSecond;
	
	/**
	 * Builds the custom action bar, then chooses one of three layouts from the launch extras and
	 * fills the detail rows. The listeners set here are the only paths that start the two
	 * AsyncTasks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driverdetails);
		mContext=this;
		
		mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.customactionbarbooking, null);  

        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mTitleTextView.setText("Vehicle Details");  
        
		ImageView mBackButton = (ImageView)mCustomView.findViewById(R.id.back); 
		
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Launched from history (status "3"), the arrow just finishes, returning to the
				// screen below. Otherwise it opens the dashboard and finishes this screen.
				if(status.equalsIgnoreCase("3")){
					finish();					
				}else{
					Intent intent=new Intent(DriverDeatils.this, UserDashboard.class);
					startActivity(intent);
					overridePendingTransition(-10, -10);
					finish();
				}
			}
		});
		
		mActionBar.setCustomView(mCustomView);  
        mActionBar.setDisplayShowCustomEnabled(true);
        
		/****************************Declared Id********************************************/
		
		RelativeLayout relativeDriverName=(RelativeLayout)findViewById(R.id.relativeDriverName);
		RelativeLayout lytMobileNo=(RelativeLayout)findViewById(R.id.lytMobileNo);
		RelativeLayout layeVehicleName=(RelativeLayout)findViewById(R.id.layeVehicleName);		
		RelativeLayout layeVehicleNumber=(RelativeLayout)findViewById(R.id.layeVehicleNumber);
		
		tvBookingId=(TextView)findViewById(R.id.tvBookingId);
		tvDriverName=(TextView)findViewById(R.id.tvDriverName);
		tvDriverMobileNo=(TextView)findViewById(R.id.tvDriverMobileNo);
		tvVehicleName=(TextView)findViewById(R.id.tvVehicleName);
		tvVehicleNo=(TextView)findViewById(R.id.tvVehicleNo);
		
		relativeNoVehicleSecond=(LinearLayout)findViewById(R.id.relativeNoVehicleSecond);
		RelativeLayout relativeNoVehicle=(RelativeLayout)findViewById(R.id.relativeNoVehicle);
		RelativeLayout relativeLytBookingAvialbel=(RelativeLayout)findViewById(R.id.relativeLytBookingAvialbel);
		RelativeLayout cancelBooking=(RelativeLayout)findViewById(R.id.cancelBooking);
		
		ImageView imguser=(ImageView)findViewById(R.id.imguser);
        
        // The login id loaded here is needed later by the cancel request.
        UserLocalDAO userDeatilsDb=new UserLocalDAO(mContext);    
        
        LoginDetailModel loginDetailModel=new LoginDetailModel();
        loginDetailModel=userDeatilsDb.getUserInfo();
        userLoginDetails=loginDetailModel.getUserLoginId();
           
		Intent intent = getIntent();
		// With no extras at all, the final else branch shows the no-vehicle panel, whose tap can
		// only return to the dashboard.
		if (intent.getExtras() != null) {
		status=getIntent().getExtras().getString("status");
		// Status "1" values arrive as separate string extras under the same keys that
		// GuestCreateBookingRetryAsyTask puts when a retry succeeds.
		if(status.equalsIgnoreCase("1")){
			bookingId=getIntent().getExtras().getString("bookingId");
			pnr=getIntent().getExtras().getString("pnr");
			driverName=getIntent().getExtras().getString("driverName");
			driverMobileNo=getIntent().getExtras().getString("driverMobileNo");
			vehicleName=getIntent().getExtras().getString("vehicleName");
			vehicleNo=getIntent().getExtras().getString("vehicleNo");
			driverImage=getIntent().getExtras().getString("driverImage");	
		}else if(status.equalsIgnoreCase("3")){
			// Status "3" carries the whole booking as a serialized BookingDataModel under
			// "bookingDetailPos".
			BookingDataModel bdm = new BookingDataModel();
			bdm = (BookingDataModel)intent.getSerializableExtra("bookingDetailPos");
			
			pnr=bdm.getPNR();
			driverName=bdm.getDriverName();
			driverMobileNo=bdm.getDriverNumber();
			vehicleName=bdm.getVehicleName();
			vehicleNo=bdm.getVehicleNumber();
			driverImage=bdm.getDriverImage();
			bookingId=bdm.getBookingId();
			// Only a booking whose status reads "Completed" loses its cancel button; any other
			// status string keeps it.
			if(bdm.getStatus().equalsIgnoreCase("Completed")){
				cancelBooking.setVisibility(View.GONE);
			}
		}else{
			// Any other status, including the "0" a failed retry sets, shows the no-vehicle panel
			// and hides the booking layout; tapping the panel retries the booking when the network
			// is up.
			bookingId=getIntent().getExtras().getString("bookingId");
			relativeNoVehicle.setVisibility(View.VISIBLE);
			relativeNoVehicleSecond.setVisibility(View.VISIBLE);
			relativeLytBookingAvialbel.setVisibility(View.GONE);
			mTitleTextView.setText("No Vehicle Available");
			relativeNoVehicleSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					if(Util.isNetworkAvailable(mContext)){
						// bookingId is the "0" launch's extra. With no id, tapping the panel goes
						// to the dashboard instead of retrying.
						if(bookingId!=null && !bookingId.trim().equalsIgnoreCase("")){
							// Booking id and domain become params[0] and params[1] of the retry
							// task's doInBackground.
							new GuestCreateBookingRetryAsyTask().execute(bookingId,getString(R.string.domainURL));
						}else{
							Intent in = new Intent(DriverDeatils.this,	UserDashboard.class);
							startActivity(in);
							overridePendingTransition(-10, -10);
							finish();
						}
					}else{
						Util.displayToast(mContext, "Internet not working");
					}
						
				}
			});
		}
		
		// Each row is shown only when its value is non-null, non-empty and not the literal text
		// "null". For example, a driverName of "null" hides the name row, while "Ravi" shows it.
		if(driverName!=null && !driverName.equalsIgnoreCase("null")
				&& !driverName.equalsIgnoreCase("")){
			relativeDriverName.setVisibility(View.VISIBLE);
		}else{
			relativeDriverName.setVisibility(View.GONE);
		}
		
		if(driverMobileNo!=null && !driverMobileNo.equalsIgnoreCase("null")
				&& !driverMobileNo.equalsIgnoreCase("")){
			lytMobileNo.setVisibility(View.VISIBLE);
		}else{
			lytMobileNo.setVisibility(View.GONE);
		}
		
		if(vehicleName!=null && !vehicleName.equalsIgnoreCase("null")
				&& !vehicleName.equalsIgnoreCase("")){
			layeVehicleName.setVisibility(View.VISIBLE);
		}else{
			layeVehicleName.setVisibility(View.GONE);
		}
		
		if(vehicleNo!=null && !vehicleNo.equalsIgnoreCase("null")
				&& !vehicleNo.equalsIgnoreCase("")){
			layeVehicleNumber.setVisibility(View.VISIBLE);
		}else{
			layeVehicleNumber.setVisibility(View.GONE);
		}
		
		// Picasso loads the image asynchronously, showing the app icon while loading and when
		// loading fails; with no image the view keeps its layout default.
		if(driverImage!=null && !driverImage.equalsIgnoreCase("")){
			Picasso.with(mContext).load(driverImage).placeholder(R.drawable.ic_app_icon)
			.error(R.drawable.ic_app_icon).into(imguser);
		}		
		// Text views are filled even when their rows are hidden, so a hidden row just holds empty
		// or null text.
		tvBookingId.setText(pnr);
		tvDriverName.setText(driverName);
		tvDriverMobileNo.setText(driverMobileNo);
		tvVehicleName.setText(vehicleName);
		tvVehicleNo.setText(vehicleNo);
		}else{
			// No extras means there is no booking id to retry, so the panel only leads back to the
			// dashboard.
			relativeNoVehicle.setVisibility(View.VISIBLE);
			relativeNoVehicleSecond.setVisibility(View.VISIBLE);
			relativeLytBookingAvialbel.setVisibility(View.GONE);
			mTitleTextView.setText("No Vehicle Available");
			relativeNoVehicleSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					Intent in = new Intent(DriverDeatils.this,	UserDashboard.class);
					startActivity(in);
					overridePendingTransition(-10, -10);
					finish();
				}
			});
		}
		
		// Opens a confirmation dialog with four reason buttons; Yes sends the cancellation and No
		// just closes the dialog.
		cancelBooking.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				final Dialog myDialog = new Dialog(DriverDeatils.this, R.style.MyDialogTheme);
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myDialog.setContentView(R.layout.cancel_booking); 
				
				final TextView btnNo=(TextView)myDialog.findViewById(R.id.btnNo);
				final TextView btnYes=(TextView)myDialog.findViewById(R.id.btnYes);
				
				final RadioButton rdyChangeMind=(RadioButton)myDialog.findViewById(R.id.rdChangeMind);
				final RadioButton rdyBookedAnotherCar=(RadioButton)myDialog.findViewById(R.id.rdBookdAnotherCab);
				final RadioButton rdyDriverLate=(RadioButton)myDialog.findViewById(R.id.rdDriverLate);
				final RadioButton rdyDriverDeniedDuty=(RadioButton)myDialog.findViewById(R.id.rdDriverDeniedDuty);
				
				// Stretches the dialog window to the full screen width, with height fitting its
				// content.
				myDialog.getWindow ().setLayout (LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 
				
				btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// If no button is checked, the reason stays "" and the request is still
						// sent; the buttons are tested in this order, so the first checked one
						// wins.
						String strCustomerMood="";
					   
						if(rdyChangeMind.isChecked()){
						
							strCustomerMood="Change my mind";
							
						}else if(rdyBookedAnotherCar.isChecked()){
							strCustomerMood="Booked another cab";
							
						}else if(rdyDriverLate.isChecked()){
							strCustomerMood="Driver is late";
							
						}else if(rdyDriverDeniedDuty.isChecked()){
							strCustomerMood="Driver denied duty";
							
						}
						// Argument order must match params[0..3] in doInBackground: booking id,
						// login id, reason, domain.
						new GuestCancelBookingAsyTask().execute(bookingId,userLoginDetails,strCustomerMood,getString(R.string.domainURL));
						
					    // The confirmation dialog closes at once; the progress dialog from the
					    // task's onPreExecute takes over.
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
	
	/**
	 * Posts the cancellation to the GuestCancelBooking endpoint and routes by the reply's Status.
	 * "1" leaves for booking history after a status "3" launch, or for the dashboard otherwise;
	 * any other value stays on this screen. Both outcomes show the server's Message as a toast.
	 */
	private class GuestCancelBookingAsyTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(DriverDeatils.this);
			progressDialog.setTitle(getResources().getString(R.string.app_name));
			progressDialog.setMessage("Processing... ");
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}		
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			// The endpoint URL is the REQUESTEDURLAPI string resource with the method name
			// appended.
			String requestUrl=getString(R.string.REQUESTEDURLAPI)+"GuestCancelBooking";
    		NewServiceInvoker serviceInvoker = new NewServiceInvoker();
    		try {
    			// A network failure is only logged, which leaves response null. onPostExecute then
    			// reopens this screen with the same extras and says so.
    			response=serviceInvoker.performPostCall(requestUrl,guestCancelBooking(params[0].toString(),params[1].toString(),params[2].toString(),params[3].toString()));
    		} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// Checked first because the progress dialog is cancelable and may already be gone.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (response != null && !response.trim().equalsIgnoreCase("")) {			
	    		try {
	    			JSONObject jsonObject = new JSONObject(response);    			
	    			// Cargo is a JSON-encoded array held in a string field, so it is parsed a
	    			// second time. An empty array makes getJSONObject(0) throw a JSONException,
	    			// which is logged and told.
	    			JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
	    			if(jsonArray!=null){
						if(jsonArray.getJSONObject(0).getString("Status")!=null){
							String Message="";
							// Status "1" is the only success value; every other value, including
							// "0", keeps the user here with the server's message.
							if(jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")){
								Message=jsonArray.getJSONObject(0).getString("Message");
								if(status.equalsIgnoreCase("3")){
									Intent intent=new Intent(DriverDeatils.this, BookingHistory.class);
									startActivity(intent);
									overridePendingTransition(-10, -10);
									finish();
								}else{									
									Intent intent=new Intent(DriverDeatils.this, UserDashboard.class);
									startActivity(intent);
									overridePendingTransition(-10, -10);
									finish();									
								}							
							}else{
								Message=jsonArray.getJSONObject(0).getString("Message");
							}
							Util.displayToast(mContext, Message);
						}
	    			}
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    			// The screen stays open, so the user can try cancelling again.
	    			Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
	    		} 
	    	}else {
	    		// An empty or missing reply restarts this activity with the same booking's extras.
	    		Intent intent=new Intent(DriverDeatils.this,DriverDeatils.class);
	    		intent.putExtras(getIntent());
	    		Util.displayToast(mContext, "Internet not working");
				startActivity(intent);
				overridePendingTransition(-10, -10);
				finish();
	    	}
		}
	}
	
	/**
	 * Builds the cancel request body with the keys BookingId, LogInId, Reason and DomainName,
	 * filled from the task's params in that order. It returns null if a put throws.
	 */
	public static String guestCancelBooking(String BookingId,String LogInId,String Reason,String DomainName) {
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
	 * Back always goes to the dashboard, unlike the action-bar arrow, which only finishes for a
	 * status "3" launch.
	 */
	@Override
	public void onBackPressed(){
		
		Intent intent=new Intent(DriverDeatils.this, UserDashboard.class);
		startActivity(intent);
		overridePendingTransition(-10, -10);
		finish();		
		
	}
	
	/**
	 * Asks the GuestCreateBookingRetry endpoint to find a vehicle for the booking, then relaunches
	 * this activity with the outcome. On success that is status "1" with the driver and vehicle
	 * extras; otherwise it is status "0" with the returned booking id, which shows the no-vehicle
	 * panel again.
	 */
	private class GuestCreateBookingRetryAsyTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(DriverDeatils.this);
			progressDialog.setTitle(getResources().getString(R.string.app_name));
			progressDialog.setMessage("Processing... ");
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}		
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			String requestUrl=getString(R.string.REQUESTEDURLAPI)+"GuestCreateBookingRetry";
    		NewServiceInvoker serviceInvoker = new NewServiceInvoker();
    		try {
    			// params[0] is the booking id and params[1] the domain, matching the execute call
    			// in the panel's listener.
    			response=serviceInvoker.performPostCall(requestUrl,gaustBookingRetry(params[0].toString(),params[1].toString()));
    		} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (response != null && !response.trim().equalsIgnoreCase("")) {
	    		try {
	    			JSONObject jsonObject = new JSONObject(response);    			
	    			JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
	    			if(jsonArray!=null){
						if(jsonArray.getJSONObject(0).getString("Status")!=null){
							if(jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")){
								// These locals shadow the fields of the same names; they only feed
								// the new intent, since this instance finishes.
								String bookingId=jsonArray.getJSONObject(0).getString("BookingId");
								String pnr=jsonArray.getJSONObject(0).getString("Pnr");
								String driverName=jsonArray.getJSONObject(0).getString("DriverName");
								String driverMobileNo=jsonArray.getJSONObject(0).getString("DriverMobileNo");
								String vehicleName=jsonArray.getJSONObject(0).getString("VehicleName");
								String vehicleNo=jsonArray.getJSONObject(0).getString("VehicleNo");
								String driverImage=jsonArray.getJSONObject(0).getString("DriverImage");
								
								Intent intent=new Intent(DriverDeatils.this,DriverDeatils.class);
								intent.putExtra("status", "1");
								intent.putExtra("bookingId", bookingId);
								intent.putExtra("pnr", pnr);
								intent.putExtra("driverName", driverName);
								intent.putExtra("driverMobileNo", driverMobileNo);
								intent.putExtra("vehicleName", vehicleName);
								intent.putExtra("vehicleNo", vehicleNo);
								intent.putExtra("driverImage", driverImage);
								startActivity(intent);
								overridePendingTransition(-10, -10);
								finish();		
								
							}else{
								// The server's BookingId is carried into the relaunch, so the next
								// tap on the panel retries that id.
								String bookingId=jsonArray.getJSONObject(0).getString("BookingId");
								Intent intent=new Intent(DriverDeatils.this,DriverDeatils.class);
								intent.putExtra("bookingId", bookingId);
								intent.putExtra("status", "0");
								startActivity(intent);
								overridePendingTransition(-10, -10);
								finish();		
								
							}
						}
	    			}
	    		} catch (JSONException e) {
	    			// A malformed reply is only logged, with no toast, and the no-vehicle screen
	    			// stays as it was.
	    			e.printStackTrace();
	    		} 
	    	}else {
		    		// A missing reply relaunches with the current extras, which keeps the
		    		// no-vehicle state and the same booking id for another try.
		    		Intent intent=new Intent(DriverDeatils.this,DriverDeatils.class);
		    		intent.putExtras(getIntent());
		    		Util.displayToast(mContext, "Internet not working");
					startActivity(intent);
					overridePendingTransition(-10, -10);
					finish();		
	    	}
		}
	}

	/**
	 * Builds the retry body with the keys BookingId and DomainName; returns null if a put throws.
	 */
	public static String gaustBookingRetry(String BookingId,String DomainName) {
		JSONObject json = new JSONObject();
		try {
			json.put("BookingId", BookingId);  
			json.put("DomainName", DomainName); 
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	} 
}
