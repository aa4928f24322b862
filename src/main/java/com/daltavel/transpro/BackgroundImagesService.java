/*
 * Fetches vehicle-group images from the server and stores them locally each time the service
 * receives an intent. onHandleIntent starts an AsyncTask that posts the domain name to the
 * GetAppsVehicleGroupImages endpoint. Its onPostExecute parses the "Cargo" array, hands it to
 * getBitmap, and records the entry count in preferences. getBitmap then, on its own thread,
 * downloads two images per active entry, turns each into Base64 PNG text, and saves them with the
 * group's fields through UserLocalDAO. The bitmap and encoded-string fields are shared scratch
 * state, overwritten for every entry.
 */
package com.daltavel.transpro;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.daltavel.transpro.db.UserLocalDAO;
import com.daltavel.transpro.service.NewServiceInvoker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundImagesService extends IntentService
{
	/**
	 * Holds the most recently decoded unselected image; getselectedBitmap also writes here.
	 */
	Bitmap myBitmap;
	Bitmap myBitmap1;
	/**
	 * Base64 text of the last PNG-encoded image, overwritten for each saved entry before it is
	 * passed to the DAO.
	 */
	String encoded;
	String selectedEncoded;
	
	public BackgroundImagesService() 
	{
		// IntentService uses this name for its worker thread.
		super("Downloader");
		// Constructor to override intent service, and pass name other than default
	}

	@Override
	 public void onCreate() 
	{
		super.onCreate();
	}

	@Override
	 public void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onHandleIntent(Intent intent) 
	{
		try {
			// The intent's contents are never read; every call sends the same request, built from
			// the domainURL resource string.
			VehicleGroupImagesAsyTask vehicleGroupImagesAsyTask=new VehicleGroupImagesAsyTask();

				vehicleGroupImagesAsyTask.execute(getString(R.string.domainURL));

			
		} catch (Exception e) {
			Log.d("Error", e.getMessage());
		}
	}

	/**
	 * Runs every download on one new thread, so the caller returns at once while entries are
	 * processed in array order.
	 */
	private void getBitmap(final JSONArray jsonArray)
	{
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					if (jsonArray != null) {


						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								// Only entries whose Status equals "1", ignoring case, are
								// fetched; any other value, such as "0", is passed over. A missing
								// Status key makes getString throw, and the inner catch skips that
								// entry.
								if (jsonArray
										.getJSONObject(i).getString(
												"Status") != null
										&& jsonArray.getJSONObject(
												i)
												.getString(
														"Status")
												.equalsIgnoreCase(
														"1")) {
									String groupVehicleId ="";
									String groupVehicleName="";
									String orgId="";
									String sortOrder="";
									String isUpdate="";
									String updateDate="";
									// Each getString throws on a missing key, so an entry lacking
									// any of these fields is skipped before any download starts.
									groupVehicleId =	jsonArray
											.getJSONObject(
													i)
											.getString(
													"GroupVehicleId");
									groupVehicleName=jsonArray
											.getJSONObject(
													i)
											.getString(
													"GroupVehicleName");
									orgId=	jsonArray
											.getJSONObject(
													i)
											.getString("OrgId");
									sortOrder=	jsonArray
											.getJSONObject(
													i)
											.getString("SortOrder");
									isUpdate=	jsonArray
											.getJSONObject(
													i)
											.getString("IsUpdate");
									updateDate=	jsonArray
											.getJSONObject(
													i)
											.getString("UpdateDate");

									// Both images are fetched one after the other; if either request
									// or decode throws, the catch below skips this entry and later
									// entries are still saved.
									URL url = new URL(jsonArray.getJSONObject(
											i)
											.getString(
													"AppsImages"));

									HttpURLConnection conn = (HttpURLConnection) url
											.openConnection();
									conn.setDoInput(true);
									conn.connect();
									InputStream input = conn.getInputStream();
									// decodeStream returns null for data that is not an image;
									// compress on a null bitmap then throws, and the entry is
									// skipped.
									myBitmap = BitmapFactory
											.decodeStream(input);

									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									// PNG is lossless, so the quality argument of 100 has no
									// effect on the output.
									myBitmap
											.compress(Bitmap.CompressFormat.PNG, 100,
													stream);
									byte[] byte_arr = stream.toByteArray();
									// Base64.DEFAULT wraps the output with line breaks, so the
									// stored text contains newlines.
									encoded = Base64
											.encodeToString(
													byte_arr,
													Base64.DEFAULT);

									URL url1 = new URL(jsonArray.getJSONObject(
											i).getString(
											"SelectedAppsImages"));
									HttpURLConnection conn1 = (HttpURLConnection) url1
											.openConnection();
									conn1.setDoInput(true);
									conn1.connect();
									InputStream input1 = conn1.getInputStream();
									myBitmap1 = BitmapFactory
											.decodeStream(input1);

									ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
									myBitmap1
											.compress(Bitmap.CompressFormat.PNG, 100,
													stream1);
									byte[] byte_arr1 = stream1.toByteArray();
									selectedEncoded = Base64
											.encodeToString(
													byte_arr1,
													Base64.DEFAULT);
									// The DAO is created per entry and receives both encoded
									// images together with the entry's fields in one call.
									UserLocalDAO userDeatilsDb = new UserLocalDAO(
											getApplicationContext());
									userDeatilsDb
											.saveImageUploadDetails(
													groupVehicleId,
													groupVehicleName,
													sortOrder,
													isUpdate,
													encoded,
													selectedEncoded,
													updateDate);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();

				}

			}
		});

		thread.start();
	}
	/**
	 * Only the selectedEncoded field is filled; none of the vehicle arguments are used and nothing
	 * is saved.
	 */
	private void getselectedBitmap(final String url,final String groupVehicleId,final String groupVehicleName,final String sortOrder,final String isUpdate)
 	{
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					URL url1 = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) url1
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream input = conn.getInputStream();
					myBitmap = BitmapFactory.decodeStream(input);

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byte_arr = stream.toByteArray();
					selectedEncoded = Base64.encodeToString(byte_arr, Base64.DEFAULT);
				}
				catch (Exception e) {
					e.printStackTrace();

				}

			}
		});

		thread.start();
	}

	/**
	 * Builds the request body {"DomainName": value}; returns null only if put throws.
	 */
	public static String vehicleGroupImagesJson(String DomainName)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("DomainName", DomainName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	private class  VehicleGroupImagesAsyTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected String doInBackground(String... params)
		{

			String url=null;
			String response=null;
			try
			{

				// The request URL is the REQUESTEDURLAPI resource string with
				// "GetAppsVehicleGroupImages" appended.
				url = getString(R.string.REQUESTEDURLAPI); // Second level API Name

				String	requestUrl=url+"GetAppsVehicleGroupImages";


					NewServiceInvoker	serviceInvoker = new NewServiceInvoker();
					response=serviceInvoker.performPostCall(requestUrl,vehicleGroupImagesJson(params[0].toString()));


			} catch (Exception e)
			{
				// Any failure leaves response null, which onPostExecute ignores.
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result)
		{

			JSONArray jsonArray = null;
			JSONObject jsonObject = null;
			try
			{
				// A null, empty, or whitespace-only response is skipped, so neither images nor
				// count are stored.
				if (result != null && !(result.trim().equalsIgnoreCase("")))
				{
					jsonObject = new JSONObject(result);

					// "Cargo" is read as a string and parsed a second time as a JSON array.
					jsonArray = new JSONArray(jsonObject.getString("Cargo"));
					getBitmap(jsonArray);
					SharedPreferences pref =getApplicationContext().getSharedPreferences("image_upload", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					// The count covers every entry, including those whose Status is not "1". It is
					// written right after the download thread starts, so it is stored before any
					// images are saved.
					editor.putString("imagecount", ""+jsonArray.length());
					editor.commit();
				}

			} catch (JSONException e)
			{

				e.printStackTrace();
			}

		}

	}



}
