/*
 * Schedules a repeating wakeup alarm that fires back into this receiver, and on each delivery
 * briefly takes a partial wake lock. SetAlarm starts the cycle, but only when no broadcast
 * PendingIntent with request code 0 for this receiver exists yet.
 */
package com.daltavel.transpro.Gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class AlarmReceiver extends WakefulBroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {


		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// The lock is acquired and released within the same call, so the CPU is held only while
		// onReceive runs.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();

        wl.release();
	}

	public void SetAlarm(Context context) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Only schedule the alarm if it is not already pending
		boolean alarmUp = (PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_NO_CREATE) != null);
		if (alarmUp == false) {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			// The first alarm is due at once, with a repeat interval of 100 milliseconds.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					100, pi);
		}
	}
	

}
