/*
 * Lets a signed-in user change their password. onCreate sets up a custom action bar with a back
 * button, loads the stored user record to get the login id, and wires the submit button to
 * validate the three password fields. When validation passes and the network is up,
 * ChangePassowrdAsyTask shows a blocking progress dialog, posts the JSON body from changePassword
 * to the ChangePassword endpoint off the main thread, and turns the reply into a toast on the main
 * thread. The progressDialog field is shared between the task's pre- and post-execute callbacks.
 */
package com.daltavel.transpro;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.LoginDetailModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassowrd extends Activity {
	

	Context mContext;
	EditText edtcurrentPassword,edtNewPassword,edtRePassword;
	TextView tvSubmit;
	
	/**
	 * Kept as a field so onPreExecute and the delayed runnable in onPostExecute act on the same
	 * dialog instance.
	 */
	private ProgressDialog progressDialog;
	String userName = "";
	String userEmailId = "";
	String userMobileNo ="";
	/**
	 * Set from the stored user record in onCreate and sent as LogInId in the request body. It is
	 * an empty string until onCreate runs.
	 */
	String userLoginDetails ="";

	
	private ActionBar mActionBar;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chnagepassord);
		mContext =this;
		// Title and home icon are hidden so that only the custom view inflated below is shown in
		// the action bar.
		this.mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.customactionbarbooking, null);
		TextView mTitleTextView = (TextView)mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText("Change Password");
		ImageView mBackButton = (ImageView)mCustomView.findViewById(R.id.back);
		mBackButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        finish();
		    }
		});
		mActionBar.setCustomView(mCustomView);
	    mActionBar.setDisplayShowCustomEnabled(true);
		
		edtcurrentPassword=(EditText) findViewById(R.id.edtcurrentPassword);
		edtNewPassword=(EditText) findViewById(R.id.edtNewPassword);
		edtRePassword=(EditText) findViewById(R.id.edtRePassword);
		tvSubmit=(TextView) findViewById(R.id.tvSubmit);	
		
		// Only the login id taken from this record is used by the request.
		UserLocalDAO userDeatilsDb = new UserLocalDAO(mContext);
		LoginDetailModel userDetails = new LoginDetailModel();
		userDetails = userDeatilsDb.getUserInfo();
		userName = userDetails.getUserName();
		userEmailId = userDetails.getUserEmailId();
		userMobileNo = userDetails.getUserMobile();
		userLoginDetails= userDetails.getUserLoginId();
		
		
		tvSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Checks run in order: current password, new password, then the match, and the
				// first failure shows its toast and stops. A field is blank when it is empty after
				// trim, so one holding only spaces is refused. The retyped field needs no blank
				// check of its own, because it must equal a new password that is not blank.
				if(edtcurrentPassword.getText().toString() !=null && !edtcurrentPassword.getText().toString().trim().equalsIgnoreCase("")){
					if(edtNewPassword.getText().toString() !=null && !edtNewPassword.getText().toString().trim().equalsIgnoreCase("")){
						// The retyped password must match exactly, case and spaces included, as
						// it is sent as typed.
						if(edtNewPassword.getText().toString().equals(edtRePassword.getText().toString())){
							
							// The network is checked before the task starts, so no dialog or
							// request happens when offline.
							if(Util.isNetworkAvailable(mContext)){
								 // Argument order is fixed and must match how doInBackground reads
								 // params: old password, new password, login id, domain.
								 new ChangePassowrdAsyTask().execute(edtcurrentPassword.getText().toString(),edtNewPassword.getText().toString(),
										 userLoginDetails,getString(R.string.domainURL));	
							 } else{
								Util.displayToast(mContext, "Internet not working");
			     		    }
						}else{
							Util.displayToast(mContext, "Please Enter Correct Passowrd");
						}
					}else{
						Util.displayToast(mContext, "All fields are required");
					}
				}else{
					Util.displayToast(mContext, "All fields are required");
				}
				
				
			}
		});
	}
	
	
	
	
	/**
	 * Builds the request body as a JSON object string with the keys OldPassword, NewPassword,
	 * LogInId and DomainName. With org.json, putting a null value removes the key, so a null login
	 * id leaves LogInId out of the body. The catch returns null in place of a body.
	 */
	public static String changePassword(String OldPassword,String NewPassword,String LogInId,String DomainName){
		JSONObject json = new JSONObject();
		String jsonbody ="";
		try {
			json.put("OldPassword", OldPassword);
			json.put("NewPassword", NewPassword);
			json.put("LogInId", LogInId);
			json.put("DomainName", DomainName);
			jsonbody = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonbody;
	}

	/**
	 * Takes four string params in the order set by the caller and returns the raw response text,
	 * or null when the call fails.
	 */
	private class ChangePassowrdAsyTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			try {
				// The dialog cannot be cancelled, so it stays on screen until onPostExecute
				// dismisses it. An exception while showing it is only logged and the task
				// continues.
				progressDialog = new ProgressDialog(ChangePassowrd.this);
				progressDialog.setTitle(getResources().getString(R.string.app_name));
				progressDialog.setMessage("Processing... ");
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
			
			// The endpoint is the REQUESTEDURLAPI resource string with ChangePassword appended.
			// The domain travels in the body, not in the URL.
			String requestUrl = getString(R.string.REQUESTEDURLAPI)+"ChangePassword";
			NewServiceInvoker serviceInvoker = new NewServiceInvoker();
			
			try {
				// Any exception from building or sending the request is logged and leaves response
				// null, which onPostExecute reports as the slow-connection toast.
				response = serviceInvoker.performPostCall(requestUrl, changePassword(params[0].toString(),params[1].toString(),params[2].toString(),params[3].toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// The dialog is dismissed 2500 ms after the reply arrives, while the toast below
			// appears at once. The Handler is created on the main thread, where onPostExecute
			// runs.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}, 2500);
			if(response !=null){
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// The expected reply has a "Cargo" field holding a JSON array as a string.
					// Only its first element is read. If "Cargo" is missing, malformed or empty, a
					// JSONException is thrown and logged, and the busy-server toast appears.
					JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
					if(jsonArray != null){
						if(jsonArray.getJSONObject(0).getString("Status") !=null){
							
							String Message = "";
							// Status is compared as text. "1" clears the fields and shows the
							// server message, and "0" shows the message and keeps the fields. Any
							// other status leaves Message empty, so the toast has no text.
							if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {	// success message returned by the service
								// clear the password fields
								
								edtcurrentPassword.setText("");
								edtNewPassword.setText("");
								edtRePassword.setText("");
								Message = jsonArray.getJSONObject(0).getString("Message");
								
							} else if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("0")) {
								Message = jsonArray.getJSONObject(0).getString("Message");
							}
							Util.displayToast(mContext, Message);								
						}
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
				}	
			}else{
				Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
			}
		}
	}
}
