/*
 * Runs the sign-up screen. On creation it binds the form, pre-fills the referral code from stored
 * preferences, asks the server for the domain's ISD code through CallApiVoleye, and starts a
 * background GCM registration whose ID lands in gcmRegId. The ISD reply comes back to
 * VolleyResponse, which fills the ISD field, caps the mobile number's length and saves code and
 * length in the "ISD" preferences. The click listeners are attached in onResume. A valid form is
 * posted to RegisterGuest by CreateAccountAsyTask, and on status "1" login, wallet and ISD values
 * are stored before UserDashboard opens.
 */
package com.daltavel.transpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GeneralCallbacks so that CallApiVoleye can deliver its parsed JSON reply to
 * VolleyResponse along with the tag given in callISDCodeApi.
 */
public class NewUser extends Activity implements CallApiVoleye.GeneralCallbacks
{

	// UI references.
	EditText mEdtUserName, mEdtEmail, mEdtMobileNumber, mEdtPassword,
			mEdtConfirmPassword,mEtReferral;

	

	/**
	 * Filled from the form on every onResume; the register click handler reads the EditTexts
	 * directly instead of these copies.
	 */
	String userName = "", userEmailId = "", userMobileNo = "",
			userPassword = "", userConfirmPassword = "";
	Context mContext;
	TextView tvLeftArrow, tvLogin;
	/**
	 * Static, so one reference is shared by every instance of the activity; bindLayOutData
	 * reassigns it on each onCreate.
	 */
	private static Button mBtnRegister;
	

	/**
	 * Replaced in onResume with the rows returned by UserLocalDAO.getAllImageUploadInfo.
	 */
	ArrayList<ImageUploadModel> imageListresponce = new ArrayList<ImageUploadModel>();

	/* ***********For GCM Start */
	private GoogleCloudMessaging gcm;

	/**
	 * GcmSenderId is overwritten in onCreate from default preferences, and regId is set by
	 * LongOperation once gcm.register returns.
	 */
	String GcmSenderId = "0", vendorId = "0", regId = "", msg = "",
			manufacturer = "", model = "", androidOS = "";

	/**
	 * ISDCode and ISDLength hold the server values read in VolleyResponse; ISDLength is stored
	 * again when the user registers.
	 */
	String ISDCode = "";
	String ISDLength = "";
	EditText etIsd;
	/**
	 * Shown while the ISD request is pending and hidden on any VolleyResponse call, whether or not
	 * parsing succeeds.
	 */
	ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		/* for removing the title bar */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.new_user);

		mContext = this;
		// Must follow setContentView, because findViewById searches the layout that was just set.
		bindLayOutData();
		SharedPreferences		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to an empty sender ID when none is stored, and that value is passed straight
		// to gcm.register.
		GcmSenderId = prefs.getString("GCMSenderID", "");
		etIsd = (EditText)findViewById(R.id.etIsd);
		progressBar = (ProgressBar)findViewById(R.id.ProgressBar01);
		progressBar.setVisibility(View.VISIBLE);
		if (Util.isNetworkAvailable(mContext))
		{
			final Map<String, String> isdCodeRequest = getIsdCodeJsonRequest(this
					.getString(R.string.domainURL));

			callISDCodeApi(isdCodeRequest);
			// onStart, which follows onCreate, starts a second LongOperation; once gcm has been
			// set, a run skips registration and just returns the current regId.
			new LongOperation().execute();
		
		}
		else
		{
			Util.displayToast(mContext, "Internet not working");
		}
		// Because VolleyResponse sets the ISD text before it applies the ISDLength filter, the
		// server's cap stays in force until the user edits this field, and then the cap becomes
		// 15.
		etIsd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				int maxLength = 15;
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(maxLength);
				// setFilters replaces every filter on the field, so the server-derived length
				// limit is dropped.
				mEdtMobileNumber.setFilters(fArray);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	private void callISDCodeApi(final Map<String, String> isdCodeRequest) {
	
		
		// The endpoint is the REQUESTEDURLAPI resource plus "GetISDCode", and "isdCodeRequest" is
		// passed back to VolleyResponse as callTypes.
		String isdCodeRequestUrl = getString(R.string.REQUESTEDURLAPI)
				+ "GetISDCode";
		
		CallApiVoleye.callApi(this, isdCodeRequest, isdCodeRequestUrl,
				"isdCodeRequest");

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The same network check also runs in onCreate, so an offline launch shows the toast
		// twice.
		if (Util.isNetworkAvailable(mContext))
		{
		new LongOperation().execute();
		}
		else
		{
			Util.displayToast(mContext, "Internet not working");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		userName = mEdtUserName.getText().toString();
		userEmailId = mEdtEmail.getText().toString();
		userMobileNo = mEdtMobileNumber.getText().toString();
		userPassword = mEdtPassword.getText().toString();
		userConfirmPassword = mEdtConfirmPassword.getText().toString();

		UserLocalDAO userLocalDAO = new UserLocalDAO(mContext);
		ImageUploadModel imageUploadModel = new ImageUploadModel();
		imageListresponce = userLocalDAO.getAllImageUploadInfo();

		// Listeners are set on every resume, and each new one replaces the previous listener on
		// the same view.
		mBtnRegister.setOnClickListener(new View.OnClickListener()
		{
			

			@Override
			public void onClick(View v)
			{

				// Only name, email, mobile and password must be non-blank after trimming; confirm
				// password and referral are checked later or not at all. The next checks run in
				// this order: network, mobile length, email format, password match, ISD presence.
				if ((mEdtUserName.getText().toString() != null && !mEdtUserName
						.getText().toString().trim().equalsIgnoreCase(""))
						&& (mEdtEmail.getText().toString() != null && !mEdtEmail
								.getText().toString().trim()
								.equalsIgnoreCase(""))
						&& (mEdtMobileNumber.getText().toString() != null && !mEdtMobileNumber
								.getText().toString().trim()
								.equalsIgnoreCase(""))
						&& (mEdtPassword.getText().toString() != null && !mEdtPassword
								.getText().toString().trim()
								.equalsIgnoreCase("")))
				{
					if (Util.isNetworkAvailable(mContext))
					{
						// The input filter caps the field at the server's ISD length, or at 15
						// once the ISD code is edited; this bound is that widest cap.
						if (mEdtMobileNumber.getText().toString().trim().length() <= 15)
						{
							if (Util.isValidEmail(mEdtEmail.getText()
									.toString()))
							{
							
								// An exact, case-sensitive comparison of the untrimmed texts, so a
								// trailing space in only one field counts as a mismatch.
								if (!mEdtPassword.getText().toString().equals(mEdtConfirmPassword.getText().toString())) {

									Util.displayToast(mContext, "Password and Confirm Password do not match");
								}
								else if (!etIsd.getText().toString().equalsIgnoreCase("") && !etIsd.getText().toString().equalsIgnoreCase(" ")) {

									// Reached only when the ISD field is neither empty nor a
									// single space. The typed code overwrites the stored ISDCode
									// and is paired with the last ISDLength from the server, which
									// is "" if that call never succeeded.
									SharedPreferences ISDprefs = NewUser.this
											.getSharedPreferences("ISD", Context.MODE_PRIVATE);

									final SharedPreferences.Editor ISDpreEditor = ISDprefs
											.edit();

									ISDpreEditor.putString("ISDLength", ISDLength);
									ISDpreEditor.putString("ISDCode", etIsd.getText().toString());

									// commit writes synchronously, so these values are saved
									// before the account request starts.
									ISDpreEditor.commit();
									
									// The order of these arguments must match the order in which
									// doInBackground reads params[0] to params[7] into
									// createAccountJson. gcmRegId is still "0" if push
									// registration has not finished yet.
									new CreateAccountAsyTask().execute(mEdtUserName.getText().toString(),
											mEdtMobileNumber.getText().toString(), 
											mEdtEmail.getText().toString(),
											mEdtPassword.getText().toString(),
											gcmRegId, getString(R.string.domainURL),
											mEtReferral.getText().toString(),etIsd.getText().toString());
								}
								else {
									
									Util.displayToast(mContext,
											"Please Enter ISD Code");
									
									
								}
							}
									
							else
							{
								Util.displayToast(mContext,
										"Enter Valid EmailId");
							}
						}
						else
						{
							Util.displayToast(mContext, "Enter Valid Mobile No");
						}
					}
					else
					{
						Util.displayToast(mContext, "Internet not working");
					}
				}
				else
				{
					// Each of the four required fields gets its error set or cleared, so every
					// missing field is flagged in one tap, not only the first.
					if (mEdtUserName.getText().toString() != null
							&& !mEdtUserName.getText().toString().trim()
									.equals(""))
					{
						mEdtUserName.setError(null);
					}
					else
					{
						mEdtUserName.setError("Name is Mandatory");
					}

					if ((mEdtEmail.getText().toString() != null && !mEdtEmail
							.getText().toString().trim().equals("")))
					{
						mEdtEmail.setError(null);
					}
					else
					{
						mEdtEmail.setError("EmailId is Mandatory");
					}

					if ((mEdtMobileNumber.getText().toString() != null && !mEdtMobileNumber
							.getText().toString().trim().equals("")))
					{

						mEdtMobileNumber.setError(null);
					}
					else
					{
						mEdtMobileNumber.setError("Mobile No is Mandatory");
					}

					if ((mEdtPassword.getText().toString() != null && !mEdtPassword
							.getText().toString().trim().equals("")))
					{

						mEdtPassword.setError(null);
					}
					else
					{
						mEdtPassword.setError("Password is Mandatory");
					}
				}
			}
		});

		tvLogin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The login link and the back arrow behave the same: they open LoginActivity and
				// finish this screen.
				Intent login_intent = new Intent(NewUser.this,
						LoginActivity.class);
				startActivity(login_intent);
				overridePendingTransition(-10, -10);
				finish();
			}
		});
		tvLeftArrow.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent login_intent = new Intent(NewUser.this,
						LoginActivity.class);
				startActivity(login_intent);
				overridePendingTransition(-10, -10);
				finish();
			}
		});

	}

	public void bindLayOutData()
	{

		mEdtUserName = (EditText) findViewById(R.id.edtUserName);
		mEtReferral = (EditText) findViewById(R.id.edtreferral);

		mEdtEmail = (EditText) findViewById(R.id.edtEmail);
		mEdtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
		mEdtPassword = (EditText) findViewById(R.id.edtPassword);
		mEdtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
		mBtnRegister = (Button) findViewById(R.id.btnRegister);
		tvLeftArrow = (TextView) findViewById(R.id.tvLeftArrow);
		tvLogin = (TextView) findViewById(R.id.tvLogin);
		

		String referrarcode;
		SharedPreferences settings = getSharedPreferences("referrercode", Context.MODE_PRIVATE);
		// Null when no referrer was saved. equalsIgnoreCase then throws, and the catch turns it
		// into "". A saved "utm_source" is also replaced by "".
		referrarcode = settings.getString("referrer", null);
		
		try{
			
			if(referrarcode.equalsIgnoreCase("utm_source")){
				referrarcode="";
			}
		}catch (Exception e) {
			referrarcode="";
		}
		
		mEtReferral.setText(referrarcode);
		Log.e("etreferal=", mEtReferral.getText().toString());
		if(mEtReferral.getText().toString().equalsIgnoreCase("utm_source"))
		{
			mEtReferral.setText("");
		}
	}

	@Override
	public void VolleyResponse(JSONObject response, String callTypes) {
		
		// Hidden before parsing starts, so the bar disappears even when the reply is null or
		// malformed.
		progressBar.setVisibility(View.GONE);
		try {

			if (response != null) {

				// "Cargo" holds a JSON array encoded as a string, so it is parsed a second time.
				// For example {"Cargo":"[{\"Status\":\"1\",...}]"}.
				JSONArray jsonarray = new JSONArray(
						response.getString("Cargo"));

				// getString throws JSONException when Status is missing rather than returning
				// null. The empty catch then leaves the ISD field and preferences untouched.
				if (jsonarray != null
						&& jsonarray.getJSONObject(0).getString(
								"Status") != null) {

					// Both fields are read before the status test, so they change even when Status
					// is not "1".
					ISDCode =  jsonarray.getJSONObject(0).getString("ISDCode");
					ISDLength =  jsonarray.getJSONObject(0).getString("ISDLength");
					if (jsonarray.getJSONObject(0)
							.getString("Status")
							.equalsIgnoreCase("1")) {

						if(ISDCode !=null) {
							etIsd.setText(ISDCode);
						} else {

							etIsd.setText("");
							ISDCode = "";
						}
						etIsd.setText(ISDCode);
						// A non-numeric ISDLength such as "" makes parseInt throw, which skips the
						// filter and the preference write. ISDLength "10" caps the mobile number
						// at 10 characters.
						int maxLength = Integer.parseInt(ISDLength);
						InputFilter[] fArray = new InputFilter[1];
						fArray[0] = new InputFilter.LengthFilter(maxLength);
						mEdtMobileNumber.setFilters(fArray);

						SharedPreferences ISDprefs = NewUser.this
								.getSharedPreferences("ISD", Context.MODE_PRIVATE);

						final SharedPreferences.Editor ISDpreEditor = ISDprefs
								.edit();

						ISDpreEditor.putString("ISDLength", ISDLength);
						ISDpreEditor.putString("ISDCode", ISDCode);

						ISDpreEditor.commit();
						ISDpreEditor.commit();


					}

				}

			}


		} catch (Exception e) {

		}
	}

	/**
	 * Builds the RegisterGuest body with these exact key strings and returns null on
	 * JSONException, which performPostCall then receives as its body.
	 */
	public static String createAccountJson(String Name, String MobileNo,
			String EmailId, String Password, String GcmKey,
			String DomainName,String referral,String ISDCode)
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put("Name", Name);
			json.put("MobileNo", MobileNo);
			json.put("EmailId", EmailId);
			json.put("Password", Password);
			json.put("GcmKey", GcmKey);
			json.put("DomainName", DomainName);
			json.put("RefrralCode", referral);
			json.put("ISDCode", ISDCode);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	/**
	 * Takes eight strings: name, mobile, email, password, GCM key, domain, referral and ISD code.
	 * It posts them off the main thread and handles the reply on the main thread.
	 */
	private class CreateAccountAsyTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			try
			{

				// Kept in an activity field so that onPostExecute can dismiss it.
				progressDialog = new ProgressDialog(NewUser.this);
				progressDialog.setTitle(getResources().getString(
						R.string.app_name));
				progressDialog.setMessage("Processing... ");
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params)
		{

			String createAccountUrl = getString(R.string.REQUESTEDURLAPI)
					+ "RegisterGuest";

			// Stays null if the call throws, and onPostExecute reports that as a slow connection.
			String response = null;
			NewServiceInvoker createAccountApi = new NewServiceInvoker();

			try
			{
				response = createAccountApi.performPostCall(createAccountUrl,
						createAccountJson(params[0].toString(),
								params[1].toString(), params[2].toString(),
								params[3].toString(), params[4].toString(),
								params[5].toString(),params[6].toString(),params[7].toString()));
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{

				// Dismissed before the result is parsed, so the dialog closes on every outcome,
				// including parse errors.
				if ((progressDialog != null) && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			catch (Exception e)
			{

			}
			if (result != null)
			{
				try
				{

					if (!result.trim().equalsIgnoreCase(""))
					{

						final JSONObject jsonObject = new JSONObject(result);
						final JSONArray jsonarray = new JSONArray(
								jsonObject.getString("Cargo"));


						if (jsonarray != null
								&& jsonarray.getJSONObject(0).getString(
										"Status") != null)
						{
							// Status "1" reads IsWallet, IBEMasterId, EmailId, Name, Mobile and
							// ISDCode. A missing key throws, and nothing is saved and no
							// navigation happens. Status "0" shows the server's Message, and any
							// other status does nothing.
							if (jsonarray.getJSONObject(0).getString("Status")
									.equalsIgnoreCase("1"))
							{
								String IsWallet = jsonarray.getJSONObject(0)
										.getString("IsWallet");
								String IBEMasterId = jsonarray.getJSONObject(0)
										.getString("IBEMasterId");

								String UserEmailID = jsonarray.getJSONObject(0)
										.getString("EmailId");
								String UserName = jsonarray.getJSONObject(0)
										.getString("Name");
								String UserMobile = jsonarray.getJSONObject(0)
										.getString("Mobile");

								// Replaces the code saved at click time with the server's value;
								// the stored ISDLength is left as it was.
								ISDCode =  jsonarray.getJSONObject(0).getString("ISDCode");

								SharedPreferences ISDprefs = NewUser.this
										.getSharedPreferences("ISD", Context.MODE_PRIVATE);

								final SharedPreferences.Editor ISDpreEditor = ISDprefs
										.edit();

								ISDpreEditor.putString("ISDCode",ISDCode);

								ISDpreEditor.commit();
								myPrefs = mContext.getSharedPreferences(
										"logSuccessFullPref", Context.MODE_PRIVATE);
								editor = myPrefs.edit();
								editor.putString("loginSuccessFull",
										"loginSuccessFull");
								editor.commit();

								SharedPreferences walletPrefs = getApplicationContext()
										.getSharedPreferences("Wallet", Context.MODE_PRIVATE);

								final SharedPreferences.Editor walletpreEditor = walletPrefs
										.edit();

								// Concatenating with "" stores the string returned by getString.
								walletpreEditor.putString("isWallet", IsWallet
										+ "");
								walletpreEditor.commit();

								UserLocalDAO userlocaldao = new UserLocalDAO(
										mContext);

								SharedPreferences pref = getApplicationContext()
										.getSharedPreferences("image_upload",
												Context.MODE_PRIVATE);
								String imagecount = pref.getString(
										"imagecount", null);

								// finish removes this screen, so pressing back from the dashboard
								// does not show the form again.
								Intent in = new Intent(NewUser.this,
										UserDashboard.class);
								startActivity(in);
								overridePendingTransition(-10, -10);
								finish();
							}
							else if (jsonarray.getJSONObject(0)
									.getString("Status").equalsIgnoreCase("0"))
							{
								String Message = jsonarray.getJSONObject(0)
										.getString("Message");

								Util.displayToast(mContext, Message);

							}
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Reached when doInBackground's call threw or returned null.
				Util.displayToast(mContext,
						"Internet coneection is slow or server is busy, Try again");
			}
		}
	}

	private SharedPreferences myPrefs;
	private SharedPreferences.Editor editor;

	private ProgressDialog progressDialog;
	/**
	 * Written by LongOperation.onPostExecute and read by the register click handler, both on the
	 * main thread.
	 */
	String gcmRegId = "0";

	/* ****For GCM Services Start */

	private class LongOperation extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(String... params)
		{

			String msg = "";

			try
			{
				if (gcm == null)
				{
					System.out.println("result 1 ");
					gcm = GoogleCloudMessaging.getInstance(NewUser.this);
					// register is a blocking network call, which is why it runs in doInBackground.
					regId = gcm.register(GcmSenderId);
					System.out.println("result 1 " + regId);
					Log.d("in async task", regId);

					msg = "Device registered, registration ID=" + regId;
				}
			}
			catch (Exception ex)
			{
				msg = "Error :" + ex.getMessage();

			}
			// If register throws, regId is still "" and is returned as non-null, so gcmRegId
			// becomes "" instead of staying "0".
			return regId;

		}

		@Override
		protected void onPostExecute(String result)
		{
			if (result != null)
			{

				gcmRegId = result;
			}

		}

	}

	/* ****For GCM Services End */

	public Map<String, String> getIsdCodeJsonRequest(String DomainName) {

		// A one-entry map that CallApiVoleye sends as the body of the GetISDCode request.
		Map<String, String> json = new HashMap<String, String>();

		json.put("DomainName", DomainName);

		return json;
	}

}
