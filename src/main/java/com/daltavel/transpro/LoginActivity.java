/*
 * Login screen for the app. onCreate builds a country-code spinner from the CountryCodes resource,
 * then either restores the saved ISD code and mobile length limit from the "ISD" preferences or
 * asks the server for them through CallApiVoleye, whose reply arrives in VolleyResponse. A
 * background LongOperation registers with Google Cloud Messaging and leaves the token in gcmRegId,
 * which the login button reads when it starts LoginGuestAsyTask. On a successful reply the task
 * saves the ISD code and wallet flag, plus keep-me-logged-in flags when the checkbox is ticked,
 * and then opens either mobile verification or the dashboard.
 */
package com.daltavel.transpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.daltavel.transpro.adapter.SpinnerAdapter;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.db.VehicleImageDeatyilsDao;
import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.pojo.ItemData;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallApiVoleye.GeneralCallbacks so that the GetISDCode reply started in callISDCodeApi
 * comes back to VolleyResponse on this instance.
 */
public class LoginActivity extends Activity implements CallApiVoleye.GeneralCallbacks {
	private SharedPreferences myPrefs;
	private SharedPreferences.Editor editor;
	Context mContext;
	EditText mobileNumber, password,etIsd;
	Spinner spinner;
	LoginGuestAsyTask loginGuestAsyTask;
	private Button login;
	private TextView forget_password;
	/**
	 * The "0" default is replaced in onCreate by the GCMSenderID preference, which falls back to
	 * "".
	 */
	String GcmSenderId = "0";
	private ProgressDialog progressDialog;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	ImageView imgeUrl,untselectedimgeUrl; 
	private GoogleCloudMessaging gcm;
	String vendorId = "0";
	/**
	 * Written by LongOperation on its background thread; it stays "" if registration throws.
	 */
	String regId = "";
	String msg = "";
	String manufacturer="", model="", androidOS="",ISDCode="",ISDLength="";
	/**
	 * Sent as GcmKey at login. It stays "0" until LongOperation finishes, so a login started
	 * earlier, or started while offline, sends "0".
	 */
	String gcmRegId = "0";
	/**
	 * Starts true and changes only when the keep-me-logged-in checkbox fires a change. It decides
	 * whether the login flags are written to logSuccessFullPref.
	 */
	boolean checked = true;
	private TextView new_user;
	/**
	 * Index into countryCodelist, and therefore into the spinner rows, since both lists are built
	 * in the same loop.
	 */
	int position = 0,code;
	ArrayList<ImageUploadModel> imageListresponce = new ArrayList<ImageUploadModel>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.login_activity);
		// On SDK levels above Gingerbread this lifts every StrictMode thread-policy check for the
		// main thread.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		UserLocalDAO userLocalDAO = new UserLocalDAO(this); 
		ImageUploadModel imageUploadModel = new ImageUploadModel();
		imageListresponce =userLocalDAO.getAllImageUploadInfo();
		mContext = this;
		spinner =(Spinner) findViewById(R.id.spinner);
		Locale[] locales = Locale.getAvailableLocales();
		List<String> countries = Arrays.asList(this.getResources().getStringArray(R.array.CountryCodes));
		// Sorting happens before both lists are built, so countryCodelist index i and spinner row
		// i refer to the same entry.
		Collections.sort(countries, String.CASE_INSENSITIVE_ORDER);
		ArrayList<ItemData> list = new ArrayList<ItemData>();
		String country;
		ArrayList<String> countryCodelist = new ArrayList<String>();
		// Each entry is "<dialling code>,<ISO country code>"
		for (int i = 0; i < countries.size(); i++) {
			// For a hypothetical entry "91,IN", the text after the comma gives Locale("", "IN"),
			// whose display country is shown in the device language. Code "91" goes to
			// countryCodelist, the row label becomes "<country name> 91,IN", and the flag is
			// looked up as drawable "flag_91". getIdentifier returns 0 when no such drawable
			// exists.
			country = new Locale("", countries.get(i).substring(
					countries.get(i).indexOf(",") + 1,
					countries.get(i).length())).getDisplayCountry();
			countryCodelist.add(countries.get(i).substring(0,
					countries.get(i).indexOf(",")));
			list.add(new ItemData(country + " " + countries.get(i), getResources()
					.getIdentifier(
							"flag_"
									+ countries.get(i).substring(0,
											countries.get(i).indexOf(",")),
							"drawable", getPackageName())));
			
		}
		// This is the same view as the spinner field, so selecting rows here also affects the
		// spinner field.
		Spinner citizenship = (Spinner) findViewById(R.id.spinner);
		SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_layout, R.id.txt, list);
		citizenship.setAdapter(adapter);
		mobileNumber = (EditText) findViewById(R.id.mobile_number);
		password = (EditText) findViewById(R.id.password);
		mobileNumber.requestFocus();
		CheckBox keepmeLogin = (CheckBox) findViewById(R.id.keepme);
		etIsd =(EditText)findViewById(R.id.etIsd); 
		imgeUrl= (ImageView)findViewById(R.id.imgeUrl);
		untselectedimgeUrl = (ImageView)findViewById(R.id.untselectedimgeUrl);
		keepmeLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checked = true;
				} else {
					checked = false;
				}
			}
		});
		
		
		// Shows whatever tag imgeUrl carries; the cast assumes the tag is a String.
		untselectedimgeUrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				   String Imagename = (String)imgeUrl.getTag();
				   Util.displayToast(LoginActivity.this.mContext,Imagename);
				
			}
		});
		
		

		forget_password = (TextView) findViewById(R.id.forget);
		new_user  = (TextView) findViewById(R.id.new_user);
		login = (Button) findViewById(R.id.login);
		// GCMSenderID is read from the default preferences, while the ISD values live in a
		// separate private file named "ISD".
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		GcmSenderId = preferences.getString("GCMSenderID", "");
		SharedPreferences isdPrefs = getSharedPreferences("ISD", MODE_PRIVATE);
		ISDCode = isdPrefs.getString("ISDCode", "");
		ISDLength =isdPrefs.getString("ISDLength", "");
		
		// When offline, neither the ISD lookup nor GCM registration runs, so gcmRegId keeps "0".
		if (Util.isNetworkAvailable(mContext)) {
			if (ISDCode == null) {
				ISDCode = "";
			}
			// A blank or single-space code, or one stored without its length (a log in keeps
			// only the code), counts as unset, and the server is asked for it; otherwise the
			// stored code selects the spinner row and limits the mobile field.
			if (ISDCode.equalsIgnoreCase("") || ISDCode.equalsIgnoreCase(" ") || ISDLength.equalsIgnoreCase("")) {
				// No stored ISD code yet, ask the server for it
				Map<String, String> isdCodeRequest = getIsdCodeJsonRequest(
						getString(R.string.domainURL));
				callISDCodeApi(isdCodeRequest);
			} else {
				// The loop keeps the last matching index. If nothing matches, position keeps its
				// value of 0 and the first row is selected. A stored "+91" is compared as "91".
				for (int i = 0; i < countryCodelist.size(); i++) {
					String code = ISDCode.replace("+", "");
					if (countryCodelist.get(i).equalsIgnoreCase(code)) {
						position = i;
					}
				}
				citizenship.setSelection(position);
				etIsd.setText(ISDCode);
				// ISDLength comes from the same preferences; a non-numeric value throws
				// NumberFormatException here.
				int maxLength = Integer.parseInt(ISDLength);
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(maxLength);
				mobileNumber.setFilters(fArray);
			}
			// Starts GCM registration in the background; login does not wait for it.
			new LongOperation().execute();
		} else {
			Util.displayToast(mContext, "Internet not working");
		}
		// Any edit of the ISD field resets the mobile limit to 15 digits. The setText at the
		// stored-code branch runs before this watcher is attached, so the saved limit survives
		// until the user types. In VolleyResponse, setText fires this watcher first and the server
		// limit is applied afterwards, so the server limit wins.
		etIsd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int maxLength = 15;
				InputFilter[] fArray = new InputFilter[1];
				fArray[0] = new InputFilter.LengthFilter(maxLength);
				mobileNumber.setFilters(fArray);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				// In practice only a blank mobile number (after trimming) stops the request here;
				// an empty password is still sent.
				if (mobileNumber.getText().toString()==null || password.getText().toString()==null || mobileNumber.getText().toString().trim().equalsIgnoreCase("") || GcmSenderId ==null) {
					Toast.makeText(LoginActivity.this, "All fields are required",   Toast.LENGTH_SHORT).show();
				} else {
					if (Util.isNetworkAvailable(mContext)) {

						int mobilelegth = mobileNumber.getText().toString().trim().length();

						// The parameters are passed in the order doInBackground expects: mobile,
						// password, GCM token, domain. gcmRegId is read at click time.
						loginGuestAsyTask = (LoginGuestAsyTask) new LoginGuestAsyTask().execute(mobileNumber.getText().toString(), password.getText().toString(), gcmRegId,getString(R.string.domainURL));
					} else {
						Util.displayToast(mContext, "Internet not working");

					}
				}

			}
		});

		 

		forget_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(LoginActivity.this, ForgetPassword.class);
				startActivity(in);
			}
		});

		new_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(LoginActivity.this,NewUser.class);
				startActivity(in);
			}
		});

	}

	/**
	 * The endpoint is REQUESTEDURLAPI plus "GetISDCode". The result is delivered later to
	 * VolleyResponse, tagged "isdCodeRequest".
	 */
	private void callISDCodeApi(
			Map<String, String> isdCodeRequest) {
		String url = getString(R.string.REQUESTEDURLAPI)
				+ "GetISDCode";
		CallApiVoleye.callApi(LoginActivity.this, isdCodeRequest, url, "isdCodeRequest");
	}

	/**
	 * Expects "Cargo" to hold a JSON array as a string and reads only its first element. ISDCode
	 * and ISDLength fields are overwritten whatever the status, but they are applied and persisted
	 * only for Status "1". A missing key, an empty array or a non-numeric length throws into the
	 * empty catch, which leaves the preferences unset, so the next launch asks again. callType is
	 * not checked.
	 */
	@Override
	public void VolleyResponse(JSONObject jRes, String callType) {
		try {
			if (jRes != null) {
				JSONArray jarr = new JSONArray(
						jRes.getString("Cargo"));
				if (jarr != null) {
					if (jarr.getJSONObject(0).getString("Status") != null) {
						ISDCode = jarr.getJSONObject(0)
								.getString("ISDCode");
						ISDLength = jarr.getJSONObject(0)
								.getString("ISDLength");
						if (jarr.getJSONObject(0).getString("Status")
								.equalsIgnoreCase("1")) {
							 if (ISDCode != null) {
								etIsd.setText(ISDCode);
							} else {
								etIsd.setText("");
								ISDCode = "";
							}
							// The server length becomes the mobile field's only filter, replacing
							// the 15-digit filter set by the ISD watcher moments earlier.
							int maxLength = Integer.parseInt(ISDLength);
							InputFilter[] fArray = new InputFilter[1];
							fArray[0] = new InputFilter.LengthFilter(
									maxLength);
							mobileNumber.setFilters(fArray);
							// Both values are saved together, which is what lets onCreate take the
							// stored-code branch on the next launch.
							SharedPreferences.Editor isdEditor = getSharedPreferences("ISD",
									MODE_PRIVATE).edit();
							isdEditor.putString("ISDLength", ISDLength);
							isdEditor.putString("ISDCode", ISDCode);
							isdEditor.commit();

						}
					}
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the LoginGuest request body. A null argument leaves its key out, because org.json
	 * removes a mapping when the value is null. A JSONException yields null instead of a body.
	 */
	public static String loginJson(String MobileNo, String Password, String GcmKey,String DomainName) {
		JSONObject json = new JSONObject();
		try { 
			json.put("MobileNo", MobileNo);
			json.put("Password", Password);
			json.put("GcmKey", GcmKey);
			json.put("DomainName", DomainName);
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
	 * Builds the GetAppsVehicleGroupImages request body the same way loginJson builds the login
	 * body.
	 */
	public static String VehicleImageJson(String temp,String DomainName) {
		JSONObject json = new JSONObject();
		try {
			json.put("temp",temp);
			json.put("DomainName", DomainName);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	/**
	 * Cancels a running login with interrupt, closes the progress dialog, and then finishes the
	 * activity, so back leaves the screen even during a request.
	 */
	@Override
	public void onBackPressed() {
		try {

			if(loginGuestAsyTask!=null && loginGuestAsyTask.getStatus()==AsyncTask.Status.RUNNING){
					loginGuestAsyTask.cancel(true);
			
			}

			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if (progressDialog!=null && loginGuestAsyTask != null && loginGuestAsyTask.getStatus() == AsyncTask.Status.RUNNING) {
				loginGuestAsyTask.cancel(true);
			}

			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the credentials off the main thread and acts on the reply on the main thread. While it
	 * runs, a modal dialog is shown, and dismissing or cancelling that dialog cancels the task.
	 */
	private class LoginGuestAsyTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(LoginActivity.this);
				progressDialog.setTitle(getResources().getString(R.string.app_name)); 
				progressDialog.setMessage("Processing... ");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// Back-key cancel and any dismiss both cancel the task, so onPostExecute is then
				// skipped and no navigation happens.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) { 
						cancel(true);
					}
				});
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) { 
						cancel(true);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Any exception, including a network failure, is swallowed and returns null, which
		 * onPostExecute reports as a slow connection.
		 */
		@Override
		protected String doInBackground(String... params) {
			String response = null;
			String url = getString(R.string.REQUESTEDURLAPI) + "LoginGuest";
			try {
				
				System.out.println("datattttttt back 3 "+ mobileNumber.getText().toString()+" "+
						gcmRegId+" "+getString(R.string.domainURL));
				
				NewServiceInvoker serviceInvoker = new NewServiceInvoker();
				response = serviceInvoker.performPostCall(url,loginJson(params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString()));
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * The dialog is closed first, so every outcome below leaves the screen usable. Only Status
		 * "1" and "0" are acted on; any other status, or a malformed reply, does nothing visible.
		 */
		@Override
		protected void onPostExecute(String response) {
			 System.out.println("responseresponse12 "+response);
			try {
				if (progressDialog!=null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (response != null && !response.trim().equalsIgnoreCase("")) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
						if (jsonArray != null) {
							if (jsonArray.getJSONObject(0).getString("Status") != null) {
								if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
									String isWallet = jsonArray.getJSONObject(0).getString("IsWallet");
									String Id = jsonArray.getJSONObject(0).getString("IBEMasterId");
									String emailId =jsonArray.getJSONObject(0).getString("EmailId");
									String Name = jsonArray.getJSONObject(0).getString("Name");
									String Mobile = jsonArray.getJSONObject(0).getString("Mobile");
									// Only ISDCode is saved here, not ISDLength, so the next
									// launch takes the server-lookup branch in onCreate.
									ISDCode = jsonArray.getJSONObject(0).getString("ISDCode");
									if (ISDCode == null) {
										ISDCode = "";
									}
									SharedPreferences.Editor isdEditor = getSharedPreferences("ISD", MODE_PRIVATE).edit();
									isdEditor.putString("ISDCode", ISDCode);
									isdEditor.commit();
									isdEditor.commit();
									String IsMobileVerify = jsonArray.getJSONObject(0).getString("IsMobileVerify");
									SharedPreferences.Editor walletEditor = getApplicationContext().getSharedPreferences("Wallet", MODE_PRIVATE).edit();
									 // Appending "" stores the wallet flag as a string in the
									 // "Wallet" preferences.
									 walletEditor.putString("isWallet", isWallet + "");
								      walletEditor.commit();
									 
									 // An unverified mobile ("0") goes to Verificationcode with
									 // the number as the "Mobile" extra. This path skips the
									 // keep-me-logged-in flags.
									 if (IsMobileVerify.equalsIgnoreCase("0")) {
											try {
												Intent in = new Intent(LoginActivity.this, Verificationcode.class);
												in.putExtra("Mobile", Mobile);
												startActivity(in);
												overridePendingTransition(-10, -10);
												finish();
											} catch (Exception e){
												e.printStackTrace();
											}
										 
									 }else{
										 // When the box is unticked nothing is written, so flags
										 // saved by an earlier login stay as they were.
										 if (checked) {
												myPrefs = mContext.getSharedPreferences("logSuccessFullPref",MODE_PRIVATE);
												SharedPreferences.Editor loginEditor = myPrefs.edit();
												loginEditor.putString("loginSuccessFull","loginSuccessFull");
												loginEditor.putString("checkingRegistration","checkingRegistration");
												loginEditor.commit();

											}
										 try {
												UserLocalDAO userLocalDAO = new UserLocalDAO(mContext);
												 
												SharedPreferences pref = getApplicationContext().getSharedPreferences("image_upload",MODE_PRIVATE);
												String imagecount = pref.getString("imagecount", null);
												Intent in = new Intent(LoginActivity.this, UserDashboard.class);
												startActivity(in);
												overridePendingTransition(-10, -10);
												finish();
											} catch (Exception e){
												e.printStackTrace();
											}
									 }
								 
								} else if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("0")) {
									// For Status "0" the server's own Message text is shown as the
									// error.
									String Message = jsonArray.getJSONObject(0).getString("Message");
									Util.displayToast(mContext, Message);
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches vehicle group images and caches them locally. For each array element it downloads
	 * the unselected and selected image URLs, re-encodes each bitmap as PNG (Android ignores the
	 * quality value for PNG), Base64-encodes it, and saves the pair under GroupVehicleId. A
	 * malformed URL or an IO failure skips only that element.
	 */
	private class VehicleImageAsyTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() { 
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			String url = getString(R.string.REQUESTEDURLAPI)+ "GetAppsVehicleGroupImages";
			NewServiceInvoker serviceInvoker = new NewServiceInvoker();
			try {
				response = serviceInvoker.performPostCall(url,VehicleImageJson(params[0].toString(),params[1].toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = new JSONArray(jsonObject.getString("Cargo"));
					if (jsonArray != null) {
						if (jsonArray.getJSONObject(0).getString("Status") != null) {
							if (jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
								for (int i = 0; i < jsonArray.length(); i++) {
									String GroupVehicleId = jsonArray.getJSONObject(i).getString("GroupVehicleId");
									String appsImages = jsonArray.getJSONObject(i).getString("AppsImages");
									String SelectedAppsImages = jsonArray.getJSONObject(i).getString("SelectedAppsImages");
									try {
										URL url = new URL(appsImages);
										URL urlSelectedImage = new URL(SelectedAppsImages);
										try {
											// Download both images and store them Base64-encoded
											Bitmap imageUnselected = BitmapFactory.decodeStream(url.openConnection().getInputStream());
											ByteArrayOutputStream stream = new ByteArrayOutputStream();
											imageUnselected.compress(Bitmap.CompressFormat.PNG, 90, stream);
											byte[] unselectedBytes = stream.toByteArray();
											String unselectedImage = Base64.encodeToString(unselectedBytes, Base64.DEFAULT);
                                        
											Bitmap imageSelected = BitmapFactory.decodeStream(urlSelectedImage.openConnection().getInputStream());
											ByteArrayOutputStream selectedStream = new ByteArrayOutputStream();
											imageSelected.compress(Bitmap.CompressFormat.PNG, 90, selectedStream);
											byte[] selectedBytes = selectedStream.toByteArray();
											String selectedImage = Base64.encodeToString(selectedBytes, Base64.DEFAULT);
											
											VehicleImageDeatyilsDao vehicleImageDao = new VehicleImageDeatyilsDao(
													mContext);
											vehicleImageDao.saveImage(GroupVehicleId, unselectedImage,selectedImage);
										} catch (IOException e) {
											e.printStackTrace();
										}
									} catch (MalformedURLException e) {
										e.printStackTrace();
									}
								}
							}
							
							// This block sits outside the Status "1" check, so any non-null status
							// sets loginSuccessFull when checked and opens the dashboard. Unlike
							// the login path, checkingRegistration is not written here.
							if(checked){
								myPrefs = mContext.getSharedPreferences("logSuccessFullPref",MODE_PRIVATE);
								editor = myPrefs.edit();
								editor.putString("loginSuccessFull","loginSuccessFull");
								editor.commit();
							}
							try {
								 
								 SharedPreferences pref = getApplicationContext().getSharedPreferences("image_upload",MODE_PRIVATE);
								 String imagecount = pref.getString("imagecount", null);
								
								 Intent in = new Intent(LoginActivity.this,UserDashboard.class);
								 startActivity(in);
								 overridePendingTransition(-10, -10);
								 finish(); 
							} catch (Exception e) {
								  e.printStackTrace();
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
	 * Registers with Google Cloud Messaging once per activity instance, because gcm is created
	 * only when it is null.
	 */
	@SuppressWarnings("null")
	private class LongOperation extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() { 

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				System.out.println("regIdregId 0 "+String.valueOf(gcm)+" "+GcmSenderId );
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(LoginActivity.this);
					regId = gcm.register(GcmSenderId);
					System.out.println("regIdregId "+ regId);
					Log.d("in async task", regId);

					// The message strings here and in the catch are built but not shown or stored
					// anywhere.
					String message = "Device registered, registration ID=" + regId;
				}
			} catch (Exception ex) {
				String message = "Error :" + ex.getMessage();
			}
			// After a failed registration this returns "", not null, so onPostExecute replaces
			// gcmRegId's "0" with "".
			return regId;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so gcmRegId changes only between UI events; a login already
			// started keeps the value it read.
			if (result != null) {
				gcmRegId = result;
			}
		}
	}

	
	/**
	 * Single-entry request data for GetISDCode, passed to CallApiVoleye.callApi with the domain
	 * taken from the domainURL string resource.
	 */
	public Map<String,String> getIsdCodeJsonRequest(String DomainName) {
		Map<String,String> json = new HashMap<String,String>();
		json.put("DomainName", DomainName);
		return json;
	}
}
