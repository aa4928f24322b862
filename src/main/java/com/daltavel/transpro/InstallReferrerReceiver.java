/*
 * Handles the Play Store install-referrer broadcast. It turns the referrer extra into a string,
 * using an empty string for a missing or bare "utm_source" value, then saves it in the
 * "referrercode" preferences and in SpalashScreen.referral.
 */
package com.daltavel.transpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // fetch referrer from intent
    String action = intent.getAction();
    Log.e("referrel=",String.valueOf(action));
    if (action != null && TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER"))
    {
    	String referrer = intent.getStringExtra("referrer");
		Log.e("ref==",String.valueOf(referrer));
		try{
			// A null extra throws on equalsIgnoreCase and lands in the catch, so a missing
			// referrer is also stored as an empty string.
			if(referrer.equalsIgnoreCase("utm_source") || referrer==null)
				referrer ="";
		}
		catch(Exception e){
			referrer ="";
		}
		SharedPreferences preferences = context.getSharedPreferences("referrercode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("referrer", referrer);
		editor.commit();
		SpalashScreen.referral=referrer;
    }
  }
}
