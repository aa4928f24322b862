/*
 * Shows a guest sign-up form and sends it to the server's RegisterGuest endpoint. When the view is
 * created it fills a country spinner, applies a default ISD code and mobile-number length from
 * resources, and, if a network is present, starts GCM registration in the background. The register
 * button validates the fields and saves the ISD settings before it runs CreateAccountAsyTask. That
 * task posts the JSON built by createAccountJson. On success it either stores the user and opens
 * the dashboard or opens mobile verification. ISDCode and gcmRegId are fields shared by the UI
 * thread and the two tasks, and the request reads whatever values they hold when it is sent.
 */
package com.daltavel.transpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.daltavel.transpro.adapter.SpinnerAdapter;
import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.pojo.ImageUploadModel;
import com.daltavel.transpro.pojo.ItemData;
import com.daltavel.transpro.service.NewServiceInvoker;
import com.daltavel.transpro.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment extends Fragment{
	private static Button mBtnRegister;
	EditText mEdtUserName;
	EditText mEdtMobileNumber;
	EditText mEdtEmail;
	EditText mEdtPassword;
	ProgressBar progressBar;
	EditText etIsd;
	EditText mEtReferral;
	TextView tvLeftArrow,tvLogin;
	EditText mEdtConfirmPassword;
	Context mContext;
	Spinner materialDesignSpinner;

	private GoogleCloudMessaging gcm;
	String userName="";
	String userEmailId="";
	String userMobileNo="";
	String userPassword="";
	String userConfirmPassword="";
	ArrayList<ImageUploadModel> imageListresponce=new ArrayList<ImageUploadModel>();
	/**
	 * Replaced in onCreateView by the stored sender id, which is null when no value has been
	 * stored.
	 */
	String GcmSenderId="0";

	ArrayList<ItemData>list;
	ArrayList<String>countryCodelist;
	String vendorId="0";
	String regId="";
	String msg="";
	String manufacturer="";
	String model="";
	String androidOS="";
	private ProgressDialog progressDialog;
	private SharedPreferences.Editor editor;
	private SharedPreferences myPrefs;
	/**
	 * Written by the spinner listener, by applyIsdCode and by a successful server response; the
	 * register button refuses to send while it is empty or a single space.
	 */
	String ISDCode="";
	String ISDLength="";
	/**
	 * Stays "0" until LongOperation finishes, so a registration sent before then carries "0" as
	 * GcmKey.
	 */
	String gcmRegId="0";
	/**
	 * Index of the spinner item that matched the configured ISD code in applyIsdCode.
	 */
	int position=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views must be bound and the spinner found before setFlagIntoSpinner and applyIsdCode
		// run, because both use the spinner and the mobile field.
		View view = inflater.inflate(R.layout.tab2, container, false);
		materialDesignSpinner=(Spinner) view.findViewById(R.id.spinner_flag);	

		mContext=getActivity();
		bindLayOutData(view);

		// Must be read before LongOperation starts, since that task registers with this sender id.
		GcmSenderId=getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("GCMSenderID", null);

		if(Util.isNetworkAvailable(mContext)){
			// GCM registration runs only when a network is present. The request below sends
			// the registration id this task produces as GcmKey.
			new LongOperation().execute();
		}
		else{
			Util.displayToast(mContext, "Internet not working");
		}
		userName=mEdtUserName.getText().toString();
		userEmailId=mEdtEmail.getText().toString();
		userMobileNo=mEdtMobileNumber.getText().toString();
		userPassword=mEdtPassword.getText().toString();

		// Fills the spinner and applies the default ISD code and length, which also sets the input
		// filter on the mobile field.
		setFlagIntoSpinner();

		UserLocalDAO userLocalDAO=new UserLocalDAO(mContext);
		ImageUploadModel uploadModel=new ImageUploadModel();
		imageListresponce=userLocalDAO.getAllImageUploadInfo();


		materialDesignSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

				// The ISD code is everything after the last space in the item text, e.g. "India
				// +91" gives "+91". applyIsdCode parses the same way, so the two must stay in
				// step.
				ISDCode=list.get(position).getText().substring(list.get(position).getText().lastIndexOf(" ")+1,list.get(position).getText().length());
				Log.e("isdcode",ISDCode);
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});


		// Field values are read again on each click rather than taken from the copies stored
		// above.
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(GcmSenderId==null){
					GcmSenderId="";
				}
				// Every one of name, email, mobile and password must be non-blank after trimming;
				// otherwise the else branch marks the empty ones.
				if(mEdtUserName.getText().toString()!=null &&!mEdtUserName.getText().toString().trim().equalsIgnoreCase("") &&  mEdtEmail.getText().toString()!=null && !mEdtEmail.getText().toString().trim().equalsIgnoreCase("") && mEdtMobileNumber.getText().toString()!=null && !mEdtMobileNumber.getText().toString().trim().equalsIgnoreCase("") 
						&& mEdtPassword.getText().toString()!=null && !mEdtPassword.getText().toString().trim().equalsIgnoreCase("") && GcmSenderId!=null){
					if (Util.isNetworkAvailable(mContext)) {

						// Only an upper bound of 10 characters is checked here; the input filter
						// from applyIsdCode also limits what can be typed.
						if(mEdtMobileNumber.getText().toString().trim().length()<=10){
							if(Util.isValidEmail(mEdtEmail.getText().toString())){
								// Refuses to send until an ISD code has been chosen, either by the
								// spinner or by applyIsdCode.
								if(!(ISDCode.equalsIgnoreCase("")||ISDCode.equalsIgnoreCase(" "))){

									// Saves the ISD settings before the request so that they are
									// in place even before the server answers.
									SharedPreferences.Editor editor = mContext.getSharedPreferences("ISD", Context.MODE_PRIVATE).edit();
									editor.putString("ISDLength", ISDLength);
									editor.putString("ISDCode", ISDCode);
									editor.commit();

									// Argument order must match the strings[0..7] indexes in
									// doInBackground, which pass them to createAccountJson as
									// name, mobile, email, password, GCM id, domain, referral and
									// ISD code.
									new CreateAccountAsyTask().execute(mEdtUserName.getText().toString(),mEdtMobileNumber.getText().toString(),mEdtEmail.getText().toString(),mEdtPassword.getText().toString(),gcmRegId,
											getResources().getString(R.string.domainURL),mEtReferral.getText().toString(),ISDCode);
								}else {
									Util.displayToast(mContext, "Please Enter ISD Code");
								}
							}
							else{
								Util.displayToast(mContext, "Enter Valid EmailId");
							}
						}

						else{
							Util.displayToast(mContext, "Enter Valid Mobile No");
						}


					} else {
						Util.displayToast(mContext, "Internet not working");
					}
				}
				else{

					// Each field is checked on its own, so all blank fields are flagged at once
					// and filled ones have old errors cleared.
					if(mEdtUserName.getText().toString()!=null && !mEdtUserName.getText().toString().trim().equals("")){
						mEdtUserName.setError(null);
					}else {
						mEdtUserName.setError("Name is Mandatory");
					}
					if(mEdtEmail.getText().toString()!=null && !mEdtEmail.getText().toString().trim().equals("")){
						mEdtEmail.setError(null);
					}else {
						mEdtEmail.setError("EmailId is Mandatory");
					}
					if(mEdtMobileNumber.getText().toString()!=null && !mEdtMobileNumber.getText().toString().trim().equals("")){
						mEdtMobileNumber.setError(null);
					}else {
						mEdtMobileNumber.setError("Mobile No is Mandatory");
					}
					if(mEdtPassword.getText().toString()!=null && !mEdtPassword.getText().toString().trim().equals("")){
						mEdtPassword.setError(null);
					}else {
						mEdtPassword.setError("Password is Mandatory");
					}
				}

			}
		});

		return view;
	}

	
	/**
	 * Binds the form views and fills the referral field from the "referrercode" preferences. A
	 * stored value of "utm_source" is treated as no referral.
	 */
	public void bindLayOutData(View view) {
		mEdtUserName=(EditText)view.findViewById(R.id.edtUserName);
		mEtReferral=(EditText)view.findViewById(R.id.edtreferral);
		mEdtEmail=(EditText)view.findViewById(R.id.edtEmail);
		mEdtMobileNumber=(EditText)view.findViewById(R.id.edt_mobile);
		mEdtPassword=(EditText)view.findViewById(R.id.edtPassword);
		mBtnRegister=(Button)view.findViewById(R.id.btnRegister);
		String referrarcode =getActivity().getSharedPreferences("referrercode", Context.MODE_PRIVATE).getString("referrer",null);
		try {
			// A missing preference gives null here, and the resulting NullPointerException is
			// caught below and also turns into an empty referral.
			if (referrarcode.equalsIgnoreCase("utm_source")) {
				referrarcode = "";
			}
		}catch (Exception e){
			referrarcode = "";
		}
		mEtReferral.setText(referrarcode);
		Log.e("etreferal=",mEtReferral.getText().toString());
		if(mEtReferral.getText().toString().equalsIgnoreCase("utm_source")){
			mEtReferral.setText("");
		}
	}

	/**
	 * Each CountryCodes entry is split at its comma. The part before it becomes the dialling
	 * digits and the flag name, and the part after it becomes the region for Locale. For example,
	 * an entry "91,IN" gives the text "India +91" and the drawable "flag_91".
	 */
	private void setFlagIntoSpinner() {
		Locale[] locales=Locale.getAvailableLocales();
		List<String> countries = Arrays.asList(getResources().getStringArray(R.array.CountryCodes));
		Collections.sort(countries,String.CASE_INSENSITIVE_ORDER);

		list=new ArrayList<>();
		countryCodelist=new ArrayList<>();

		for(int i=0;i<countries.size();i++) {
			Locale loc = null;
			loc = new Locale("",countries.get(i).substring(countries.get(i).indexOf(",") + 1, countries.get(i).length()));
			String country = loc.getDisplayCountry();
			list.add(new ItemData(country+" +"+countries.get(i).substring(0,countries.get(i).indexOf(",")),
					getResources().getIdentifier("flag_" + countries.get(i).substring(0,countries.get(i).indexOf(","))
							, "drawable", getActivity().getPackageName())));
		}



		// Sorted again by display text, because the order of the raw entries need not match the
		// order of the localized country names.
		Collections.sort(list, new Comparator<ItemData>() {
			@Override
			public int compare(
					ItemData itemData, ItemData t1) {
				return itemData.getText().compareToIgnoreCase(t1.getText());
			}
		});




		SpinnerAdapter adapter = new SpinnerAdapter(getActivity(),R.layout.spinner_layout,R.id.txt,list);
		materialDesignSpinner.setAdapter(adapter);
		// Applies the default ISD code and length from resources. It needs list to be filled
		// first, because it searches it for the matching spinner index.
		applyIsdCode(getResources().getString(R.string.isd_code), getResources().getString(R.string.isd_length));
	}


	/**
	 * Shows a non-cancelable progress dialog, posts the registration in the background, then
	 * handles the reply on the UI thread. A null result means the request failed or threw.
	 */
	private class CreateAccountAsyTask extends AsyncTask<String, Void, String>{


		@Override
		protected void onPreExecute() {
			try{
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setTitle(getResources().getString(R.string.app_name));
				progressDialog.setMessage("Processing... ");
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();

			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... strings) {
			String response = null;
			// The endpoint is the configured API base with "RegisterGuest" appended.
			String requestUrl=getResources().getString(R.string.REQUESTEDURLAPI)+"RegisterGuest";
			NewServiceInvoker serviceInvoker=new NewServiceInvoker();
			try {
				response=serviceInvoker.performPostCall(requestUrl, createAccountJson(strings[0].toString(),strings[1].toString(),strings[2].toString(),
						strings[3].toString(),strings[4].toString(),strings[5].toString(),strings[6].toString(),strings[7].toString()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String responces) {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			// A null response means the post failed or threw, and the user is asked to retry. A
			// blank but non-null response does nothing.
			if(responces!=null){
				try {
					if(!responces.trim().equalsIgnoreCase("")){
						JSONObject jsonObject=new JSONObject(responces);
						// "Cargo" holds a JSON array as a string, so it is parsed a second time;
						// only its first element is read. A missing key throws JSONException,
						// which is caught below and only printed.
						JSONArray jsonArray=new JSONArray(jsonObject.getString("Cargo"));
						if(jsonArray!=null){
							if( jsonArray.getJSONObject(0).getString("Status")!=null){
								// Status "1" is success and "0" shows the server's Message. Any
								// other value changes nothing on screen.
								if(jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("1")){
									// IsMobileVerify "1" logs the user in directly. Otherwise the
									// mobile number is passed to Verificationcode for
									// confirmation.
									if(jsonArray.getJSONObject(0).getString("IsMobileVerify").equalsIgnoreCase("1")){
										String isWallet=jsonArray.getJSONObject(0).getString("IsWallet");
										String IBEMasterId=jsonArray.getJSONObject(0).getString("IBEMasterId");
										String EmailId=jsonArray.getJSONObject(0).getString("EmailId");
										String Name=jsonArray.getJSONObject(0).getString("Name");
										String Mobile=jsonArray.getJSONObject(0).getString("Mobile");
										String IsCorporate=jsonArray.getJSONObject(0).getString("IsCorporate");
										String CorporateGuestId=jsonArray.getJSONObject(0).getString("CorporateGuestId");
										String CorporateCompanyId=jsonArray.getJSONObject(0).getString("CorporateCompanyId");
										String CorporateEmailId=jsonArray.getJSONObject(0).getString("CorporateEmailId");
										String CorporateEmpId=jsonArray.getJSONObject(0).getString("CorporateEmpId");
										String CorporateCostCode=jsonArray.getJSONObject(0).getString("CorporateCostCode");
										String IsIBEServiceApps=jsonArray.getJSONObject(0).getString("IsIBEServiceApps");
										String IsCorporateApps=jsonArray.getJSONObject(0).getString("IsCorporateApps");
										// The server's ISD code replaces the one chosen in the
										// spinner and overwrites the value saved when the button
										// was clicked.
										ISDCode=jsonArray.getJSONObject(0).getString("ISDCode");

										mContext.getSharedPreferences("ISD", Context.MODE_PRIVATE).edit().putString("ISDCode",ISDCode).commit();
										SharedPreferences.Editor corporateEditor = mContext.getSharedPreferences("Corporate", Context.MODE_PRIVATE).edit();
										corporateEditor.putString("IsIBEServiceApps", IsIBEServiceApps);
										corporateEditor.putString("IsCorporateApps", IsCorporateApps);
										corporateEditor.commit();


										// This marker value in logSuccessFullPref records that the
										// user has logged in.
										myPrefs = mContext.getSharedPreferences("logSuccessFullPref", Context.MODE_PRIVATE);
										editor = myPrefs.edit();
										editor.putString("loginSuccessFull", "loginSuccessFull");
										editor.commit();
										SharedPreferences.Editor walletEditor = mContext.getApplicationContext().getSharedPreferences("Wallet", Context.MODE_PRIVATE).edit();
										walletEditor.putString("isWallet", isWallet+"");
										walletEditor.commit();
										UserLocalDAO userDeatilsDb = new UserLocalDAO(mContext);
										userDeatilsDb.saveUser(Name,EmailId,Mobile,IBEMasterId,ISDCode,IsCorporate,CorporateGuestId,CorporateCompanyId,CorporateEmailId,CorporateEmpId,CorporateCostCode);
										SharedPreferences pref=mContext.getApplicationContext().getSharedPreferences("image_upload", Context.MODE_PRIVATE);
										String count=pref.getString("imagecount", null);
										// Opens the dashboard and finishes the host activity, so
										// Back does not return to the form. mContext is the
										// fragment's activity, which makes the casts valid.
										Intent in = new Intent(mContext,UserDashboard.class);
										mContext.startActivity(in);
										((Activity) mContext).overridePendingTransition(-10, -10);
										((Activity) mContext).finish();
									}else{
										// Stays on verification only when both Code and Mobile are
										// present in the reply.
										String Message=jsonArray.getJSONObject(0).getString("Message");
										String Mobile=jsonArray.getJSONObject(0).getString("Mobile");
										if(jsonArray.getJSONObject(0).getString("Code")!=null && Mobile!=null) {
											try {
												final Intent intent=new Intent(mContext,Verificationcode.class);
												intent.putExtra("Mobile", Mobile);
												mContext.startActivity(intent);
												((Activity) mContext).finish();

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}else if(jsonArray.getJSONObject(0).getString("Status").equalsIgnoreCase("0")){
									String Message=jsonArray.getJSONObject(0).getString("Message");
									Util.displayToast(mContext, Message);
								}
							}
						}
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else{
				Util.displayToast(mContext, "Internet coneection is slow or server is busy, Try again");
			}
		}

	}

	/**
	 * Builds the RegisterGuest request body. The referral goes under the key "RefrralCode",
	 * spelled exactly so, and IsMobileVerify is always sent as "1". It returns null if building
	 * the JSON throws.
	 */
	public static String createAccountJson(String Name,String MobileNo, String EmailId,String Password,String GcmKey,String DomainName,String referral,String ISDCode){
		JSONObject json=new JSONObject();
		try {
			json.put("Name",Name);
			json.put("MobileNo", MobileNo);
			json.put("EmailId", EmailId);
			json.put("Password",Password);
			json.put("GcmKey", GcmKey);
			json.put("DomainName", DomainName);
			json.put("RefrralCode", referral);
			json.put("ISDCode", ISDCode);
			json.put("IsMobileVerify", "1");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();

	}


	// Registers the device with GCM in the background
	private class LongOperation extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String msg = "";
			try {
				// The gcm null check means registration runs at most once for each fragment
				// instance.
				if (gcm == null) {
					System.out.println("result 1 ");
					gcm =GoogleCloudMessaging.getInstance(mContext);
					regId = gcm.register(GcmSenderId);
					System.out.println("result 1 "+regId);
					Log.d("in async task", regId);
					msg = "Device registered, registration ID=" + regId;
				}

			} catch (Exception ex) {
				msg = "Error :" + ex.getMessage();
			}
			// regId is returned even after an exception, so on failure the task hands back
			// whatever regId held before.
			return regId;
		}

		@Override
		protected void onPostExecute(String result) {
			// gcmRegId is replaced only when a non-null id arrives, and until then keeps its
			// initial "0".
			if(result!=null){
				gcmRegId=result;
			}
		}
	}

	/**
	 * Selects the spinner item whose trailing code matches ISDCode and limits the mobile field to
	 * ISDLength characters. It also saves both values to the "ISD" preferences under the same keys
	 * the register button uses.
	 */
	public void applyIsdCode(String ISDCode, String ISDLength) {

		for(int i=0;i<list.size();i++){
			// The same last-space parsing as the spinner listener, compared case-insensitively
			// with the configured code. If several items match, the last one wins. If none match,
			// position keeps its previous value, which starts at 0.
			if(list.get(i).getText().substring(list.get(i).getText().lastIndexOf(" ")+1,list.get(i).getText().length()).equalsIgnoreCase(ISDCode)){
				position=i;
			}
		}

		this.ISDCode = ISDCode;
		this.ISDLength = ISDLength;

		// Selecting the item may also fire the spinner listener, which then sets ISDCode from that
		// item's text.
		materialDesignSpinner.setSelection(position);
		// ISDLength must be a decimal integer, or parseInt throws NumberFormatException. For
		// example, "10" allows at most ten characters.
		int maxLength=Integer.parseInt(ISDLength);
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		// setFilters replaces any filters the mobile field already had with this single length
		// filter.
		mEdtMobileNumber.setFilters(fArray);

		SharedPreferences.Editor editor = mContext.getSharedPreferences("ISD", Context.MODE_PRIVATE).edit();
		editor.putString("ISDLength", ISDLength);
		editor.putString("ISDCode", ISDCode);
		editor.commit();
	}

}
