package com.daltavel.transpro.Gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a GCM message and hands the intent, with its extras, to GCMNotificationIntentService,
 * holding a wake lock until that service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        // setComponent makes the intent explicit to this package's service and keeps the GCM
        // extras for it to read.
        startWakefulService(context, intent.setComponent(comp));
    }
}
