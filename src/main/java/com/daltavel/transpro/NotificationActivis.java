/*
 * Shows one notification's message, time and title, taken from the launching intent's "msg",
 * "time" and "title" extras, under a custom action bar titled "Notification". Both the custom back
 * image and the system back button start UserDashboard and finish this screen instead of using the
 * default back behaviour.
 */
package com.daltavel.transpro;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NotificationActivis extends Activity
{
	private ActionBar mActionBar;
	
	private TextView mName, mDateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activies);
		mActionBar = getActionBar();
		// Hides the default icon and title so that only the inflated custom view is shown.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.customactionbarbooking,
				null);

		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title_text);
		mTitleTextView.setText("Notification");

		ImageView mBackButton = (ImageView) mCustomView.findViewById(R.id.back);

		mBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent in = new Intent(NotificationActivis.this,
						UserDashboard.class);
				startActivity(in);
				finish();
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

		mName = (TextView) findViewById(R.id.txtname);
		mDateTime = (TextView) findViewById(R.id.tvTime);
		TextView mTvTitle = (TextView) findViewById(R.id.txt1);

		// -------------------------from intent-------------------------------
		Bundle extras = getIntent().getExtras();
		String msg = "";
		String time = "";
		String title = "";
		// Without extras all three views show ""; a single missing key makes getString return
		// null, which setText shows as empty text.
		if (extras != null)
		{
			msg = extras.getString("msg");
			time = extras.getString("time");
			title = extras.getString("title");

		}

		mName.setText(msg);
		mDateTime.setText(time);
		mTvTitle.setText(title);

	}

	@Override
	public void onBackPressed()
	{
		// Does the same as the custom back image.
		Intent in = new Intent(this, UserDashboard.class);
		startActivity(in);
		finish();
	}

}
