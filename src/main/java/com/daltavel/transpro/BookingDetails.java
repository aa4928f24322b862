/*
 * Shows one booking received in the launching intent and lets the user cancel it. onCreate fills
 * the labels from the BookingDataModel extra. It hides each row whose value is empty or the
 * literal text "null", and hides the cancel row for completed bookings. Tapping cancel opens a
 * dialog; Yes reads the chosen reason and starts GuestCancelBookingAsyTask with the booking id,
 * the stored login id, the reason and the domain. That task posts the request and shows the
 * server's message. On Status "1" it opens BookingHistory and finishes this screen. bookingId and
 * userLoginDetails are set in onCreate and read later by the dialog's click handler.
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

public class BookingDetails extends Activity
{
	private ActionBar mActionBar;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the cancel task.
	 */
	private ProgressDialog progressDialog;
	TextView tvBookingId, tvDriverName, tvDriverMobileNo, tvVehicleName,
			tvVehicleNo;
	LinearLayout relativeNoVehicleSecond;
	String bookingId, userLoginDetails;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_details);
		mContext = this;
		mActionBar = getActionBar();
		// Home and title are turned off so that only the inflated custom bar is shown.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.customactionbarbooking,
				null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title_text);
		mTitleTextView.setText("Booking Details");
		ImageView mBackButton = (ImageView) mCustomView
				.findViewById(R.id.back);
		mBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BookingDetails.this.finish();
			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		tvBookingId = (TextView) findViewById(R.id.tvBookingId);
		tvDriverName = (TextView) findViewById(R.id.tvDriverName);
		tvDriverMobileNo = (TextView) findViewById(R.id.tvDriverMobileNo);
		tvVehicleName = (TextView) findViewById(R.id.tvVehicleName);
		tvVehicleNo = (TextView) findViewById(R.id.tvVehicleNo);
		relativeNoVehicleSecond = (LinearLayout) findViewById(R.id.relativeNoVehicleSecond);
		RelativeLayout relativeDriverName = (RelativeLayout) findViewById(R.id.relativeDriverName);
		RelativeLayout lytMobileNo = (RelativeLayout) findViewById(R.id.lytMobileNo);
		RelativeLayout layeVehicleName = (RelativeLayout) findViewById(R.id.layeVehicleName);
		RelativeLayout layeVehicleNumber = (RelativeLayout) findViewById(R.id.layeVehicleNumber);
		RelativeLayout cancelBooking = (RelativeLayout) findViewById(R.id.cancelBooking);
		ImageView imguser = (ImageView) findViewById(R.id.imguser);
		Intent in = getIntent();
		BookingDataModel bdm = new BookingDataModel();
		// The caller must put a BookingDataModel under "bookingDetailPos"; the instance created
		// above is replaced, and the getters below run without a null check.
		bdm = (BookingDataModel) in.getSerializableExtra("bookingDetailPos");
		tvBookingId.setText(bdm.getPNR());
		tvDriverName.setText(bdm.getDriverName());
		tvDriverMobileNo.setText(bdm.getDriverNumber());
		tvVehicleName.setText(bdm.getVehicleName());
		tvVehicleNo.setText(bdm.getVehicleNumber());

		UserLocalDAO userDeatilsDb = new UserLocalDAO(mContext);
		LoginDetailModel loginDetailModel = new LoginDetailModel();
		loginDetailModel = userDeatilsDb.getUserInfo();
		// This login id is sent with the cancel request as LogInId.
		userLoginDetails = loginDetailModel.getUserLoginId();
		bookingId = bdm.getBookingId();
		// The picture is requested only for a non-empty URL; Picasso shows the app icon while
		// loading and if loading fails.
		if (bdm.getDriverImage() != null
				&& !bdm.getDriverImage().equalsIgnoreCase(""))
		{
			Picasso
					.with(mContext)
					.load(bdm.getDriverImage())
					.placeholder(R.drawable.ic_app_icon) // optional
					.error(R.drawable.ic_app_icon) // optional
					.into(imguser);
		}
		// Completed bookings, matched ignoring case, cannot be cancelled, so their cancel row is
		// removed from the layout.
		if (bdm.getStatus().equalsIgnoreCase("Completed"))
			cancelBooking.setVisibility(View.GONE);
		// A driver name of "", "null" or "NULL" hides the row; any other text shows it. The next
		// three rows follow the same rule.
		if (bdm.getDriverName().equalsIgnoreCase("null")
				|| bdm.getDriverName().equalsIgnoreCase(""))
		{
			relativeDriverName.setVisibility(View.GONE);
		} else
			relativeDriverName.setVisibility(View.VISIBLE);
		if (bdm.getDriverNumber().equalsIgnoreCase("null")
				|| bdm.getDriverNumber().equalsIgnoreCase(""))
			lytMobileNo.setVisibility(View.GONE);
		else
			lytMobileNo.setVisibility(View.VISIBLE);
		if (bdm.getVehicleName().equalsIgnoreCase("null")
				|| bdm.getVehicleName().equalsIgnoreCase(""))
			layeVehicleName.setVisibility(View.GONE);
		else
			layeVehicleName.setVisibility(View.VISIBLE);
		if (bdm.getVehicleNumber().equalsIgnoreCase("null")
				|| bdm.getVehicleNumber().equalsIgnoreCase(""))
			layeVehicleNumber.setVisibility(View.GONE);
		else
			layeVehicleNumber.setVisibility(View.VISIBLE);

		// Each tap builds a fresh dialog, so radio selections are not kept between openings.
		cancelBooking.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Dialog myDialog = new Dialog(BookingDetails.this,
						R.style.MyDialogTheme);
				myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				myDialog.setContentView(R.layout.cancel_booking);
				TextView btnNo = (TextView) myDialog
						.findViewById(R.id.btnNo);
				TextView btnYes = (TextView) myDialog
						.findViewById(R.id.btnYes);
				final RadioButton rdyChangeMind = (RadioButton) myDialog
						.findViewById(R.id.rdChangeMind);
				final RadioButton rdyBookedAnotherCar = (RadioButton) myDialog
						.findViewById(R.id.rdBookdAnotherCab);
				final RadioButton rdyDriverLate = (RadioButton) myDialog
						.findViewById(R.id.rdDriverLate);
				final RadioButton rdyDriverDeniedDuty = (RadioButton) myDialog
						.findViewById(R.id.rdDriverDeniedDuty);
				// Stretches the dialog to the full screen width.
				myDialog.getWindow().setLayout(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				btnYes.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Yes button clicked, do something
						String strCustomerMood = "";
						// The first checked button in this order sets the reason; with none
						// checked, an empty string is sent.
						if (rdyChangeMind.isChecked())
							strCustomerMood = "Change my mind";
						else if (rdyBookedAnotherCar.isChecked())
							strCustomerMood = "Booked another cab";
						else if (rdyDriverLate.isChecked())
							strCustomerMood = "Driver is late";
						else if (rdyDriverDeniedDuty.isChecked())
							strCustomerMood = "Driver denied duty";
						// Without a network the request is skipped and a toast shown; the dialog
						// is dismissed in both cases.
						if (Util.isNetworkAvailable(mContext))
						{
							// Argument order must match the params indexes read in doInBackground:
							// booking id, login id, reason, domain.
							new GuestCancelBookingAsyTask()
									.execute(bookingId, userLoginDetails,
											strCustomerMood,
											getString(R.string.domainURL));
						} else
							Util.displayToast(mContext,
									"Internet not working");

						myDialog.dismiss();
					}
				});
				btnNo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// No button clicked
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
	 * Builds the cancel request body with four keys; returns null only if put throws.
	 */
	public static String guestCancelBooking(String BookingId,
			String LogInId, String Reason, String DomainName)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("BookingId", BookingId);
			json.put("LogInId", LogInId);
			json.put("Reason", Reason);
			json.put("DomainName", DomainName);

		} catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	private class GuestCancelBookingAsyTask extends
			AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			progressDialog = new ProgressDialog(BookingDetails.this);
			progressDialog.setTitle(getResources().getString(
					R.string.app_name));
			progressDialog.setMessage("Processing... ");
			// The dialog can be dismissed by the user, but the request still runs and
			// onPostExecute still handles its result.
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params)
		{

			String url = null;
			String response = null;
			try
			{
				url = getString(R.string.REQUESTEDURLAPI); // Second level API
															// Name
				String GetURLCancelBooking = url + "GuestCancelBooking";
				NewServiceInvoker facade = new NewServiceInvoker();
				response = facade.performPostCall(
						GetURLCancelBooking,
						guestCancelBooking(params[0].toString(),
								params[1].toString(), params[2].toString(),
								params[3].toString()));

			} catch (Exception e)
			{
				// Any failure leaves response null, so onPostExecute shows nothing.
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			JSONObject jsonObject;
			// Dismissing first means every path, including a null or unparsable result, clears the
			// progress dialog.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			JSONArray jsonArray = null;
			if (result != null)
			{
				try
				{
					jsonObject = new JSONObject(result);
					jsonArray = new JSONArray(jsonObject.getString("Cargo"));
				} catch (JSONException e1)
				{
					// An unparsable response or a missing "Cargo" ends handling silently, with no
					// message shown.
					return;
				}
				try
				{
					String Message;
					// Only the first Cargo element is read. An empty array or missing key throws
					// JSONException, which the catch below swallows, so no toast appears.
					if (jsonArray != null
							&& jsonArray.getJSONObject(0).getString("Status") != null)
					{
						if (jsonArray.getJSONObject(0)
								.getString("Status")
								.equalsIgnoreCase("1"))
						{
							Message = jsonArray.getJSONObject(0)
									.getString("Message");
							Intent intent = new Intent(
									BookingDetails.this,
									BookingHistory.class);
							startActivity(intent);
							overridePendingTransition(
									-10, -10);
							// Finishing removes this screen, so Back from the history list does
							// not return to the cancelled booking.
							BookingDetails.this.finish();
						}

						else
							Message = jsonArray.getJSONObject(0)
									.getString("Message");
						// The server's message is shown for both success and failure statuses.
						Util.displayToast(mContext, Message);
					}
				} catch (JSONException e)
				{

				}

			}

		}

	}

}
