/*
 * Turns each incoming Google Cloud Messaging intent into a system notification that opens
 * NotificationActivis when tapped. onHandleIntent stores the message and time extras in fields,
 * chooses the notification text by message type, then calls sendNotification. sendNotification
 * reads the time field when it builds the tap intent, so that field must be set before the call.
 * IntentService handles intents one at a time on a worker thread, so these fields hold only the
 * current message. getBitmapFromURL is a standalone helper that blocks while it downloads an
 * image.
 */
package com.daltavel.transpro.Gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.daltavel.transpro.NotificationActivis;
import com.daltavel.transpro.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class GCMNotificationIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 9001;
    private NotificationManager mNotificationManager;
    PendingIntent contentIntent;
    String currentRunningActivityName;
    Bitmap notificationLargeIconBitmap;
    String status = "0",msg="",time="";
    Bundle extras;
    Context mContext;
    String broadcastBookinGIdValues="0",bookingId="",statuss="0";
    private Intent myintent;

    public GCMNotificationIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
         // The msg field is set here, but sendNotification uses its own msg parameter; only the
         // time field is read later.
         msg =  extras.getString("message");
        time =  extras.getString("time");

        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                .equals(messageType)) {
            sendNotification("Send error: " + extras.toString(), "2");
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                .equals(messageType)) {
            sendNotification("Deleted messages on server: "
                    + extras.toString(), "2");
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                .equals(messageType)) {
                // Ordinary messages show the message extra itself, while the error and deleted
                // branches show the whole extras bundle.
                sendNotification( extras.getString("message"), "2");

        }

        // This runs for every intent, whatever its type, after any notification has been posted.
        GCMBroadcastReceiver.completeWakefulIntent(intent);

    }

    private void sendNotification(String msg, String flag) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens NotificationActivis with the message and its time.
        myintent = new Intent(this, NotificationActivis.class);
        myintent.putExtra("msg", msg);
        myintent.putExtra("time", time);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so a tap
        // carries this message's extras and not an older one's.
        contentIntent = PendingIntent.getActivity(this, 0,
                myintent, PendingIntent.FLAG_CANCEL_CURRENT);
         notificationLargeIconBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.ic_app_icon);
        Uri alarmSound = Uri.parse("android.resource://" + this.getPackageName() + "/raw/song_gcm");
        // Clearing all of the app's notifications first leaves only the newest one showing.
        mNotificationManager.cancelAll();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(R.drawable.ic_app_icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setLargeIcon(notificationLargeIconBitmap)
                .setTicker(getResources().getString(R.string.app_name))
                .setSound(alarmSound)

                .setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        Random rand = new Random();

        // nextInt(101) gives 0 to 100, so after adding 65 the id falls between 65 and 165; for
        // example, 40 becomes 105.
        int notificationId = rand.nextInt(101);
        notificationId = notificationId + 65;

        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(notificationId, mBuilder.build());
    }


    /**
     * Opens an HTTP connection and decodes the response body into a Bitmap. It returns null if an
     * IOException occurs or the data can't be decoded. The call blocks on the network, so it must
     * not run on the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {

        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            // Log exception

            e.printStackTrace();
        }
        return bitmap;
    }


}
