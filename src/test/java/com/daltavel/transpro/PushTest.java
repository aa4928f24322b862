/*
 * Starts the push token service, GCM notifications, install-referrer and package-replaced
 * receivers and the dashboard service the way the system would. Broadcasts go through
 * sendBroadcast or through deliver, which resolves the receivers the manifest declares and calls
 * them directly. Started IntentServices are built by runStartedService, which then idles every
 * looper so work on the worker thread completes. Checks cover the stored token, the server
 * member's fcmKey, posted notifications and the screen their tap opens, a prefilled referral
 * field, the static update flag, and scheduled alarms.
 */
package com.daltavel.transpro;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;

import com.daltavel.transpro.Gcm.GCMNotificationIntentService;
import com.daltavel.transpro.service.MyFirebaseInstanceIDService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import standin.Accounts;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the push token, GCM notifications and the app's receivers, each started as the system starts it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app as a user starts it a second time: location already allowed, so no prompt. */
    private Activity launchAllowed() {
        // Granting both location permissions before launch keeps the permission prompt from
        // appearing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Device.launch();
    }

    /** Hands the intent to each receiver the manifest declares for it, as the system does. */
    private void deliver(Intent intent) throws Exception {
        // The assertion makes a wrong action or a missing manifest entry fail instead of passing
        // with no receiver called; each receiver is built by reflection, so it needs a public
        // no-argument constructor.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse("no receiver for " + intent, receivers.isEmpty());
        for (ResolveInfo r : receivers) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    /** Lets a started IntentService do its work on its own thread. */
    private void runStartedService(Class<? extends android.app.Service> cls) {
        // The next started service must be for cls; after startCommand, idling every looper lets
        // the IntentService's handler thread finish.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        Robolectric.buildService(cls, started).create().startCommand(0, 1);
        for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
    }

    @Test
    public void tokenRefreshOfALoggedInMemberReachesServerAndSplash() throws Exception {
        // The app is launched first so the splash screen is running when the refreshed token is
        // announced. resolveService proves the manifest declares a service for the token event.
        // The token must then be in the "ah_firebase" preferences and on the server member.
        StandInServer server = Device.start();
        Accounts.Member m = Device.login(server, "Asha", "9800000901");
        launchAllowed();
        Device.run(300);
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertNotNull(app.getPackageManager().resolveService(event, 0));
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        Device.run(1500);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getSharedPreferences("ah_firebase", 0).getString("GCMSenderID", null));
        assertEquals(token, m.fcmKey);
        // The splash screen's receiver got "registrationComplete" and read the stored token.
        boolean seen = false;
        // Uses |= so that any log line under the tag ending with the token marks it as seen.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("firbase id")) seen |= l.msg.endsWith(token);
        assertTrue(seen);
    }

    @Test
    public void gcmMessagePostsNotificationWhoseTapOpensIt() throws Exception {
        // The broadcast is addressed by its category, the package name; the receiver starts
        // GCMNotificationIntentService. That service must post exactly one notification, and
        // tapping it opens NotificationActivis with the message and time.
        Device.start();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "Your cab is on the way").putExtra("time", "12/12/2026 10:15"));
        Device.run(100);
        runStartedService(GCMNotificationIntentService.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Your cab is on the way", shadowOf(posted.get(0)).getContentText().toString());
        posted.get(0).contentIntent.send();
        Activity shown = Device.next(500);
        assertTrue(shown instanceof NotificationActivis);
        String screen = Device.screen(shown);
        assertTrue(screen, screen.contains("Your cab is on the way") && screen.contains("12/12/2026 10:15"));
    }

    @Test
    public void installReferrerPrefillsTheReferralCode() throws Exception {
        // The referrer broadcast arrives before the app is launched, and the login tabs later show
        // its code in the referral field.
        Device.start();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "ASH1001"));
        Device.run(100);
        launchAllowed();
        Activity tabs = Device.next(8000);
        assertTrue(tabs instanceof LoginRegistration);
        assertEquals("ASH1001", ((EditText) tabs.findViewById(R.id.edtreferral)).getText().toString());
    }

    @Test
    public void ownPackageReplacedSetsTheUpdateFlag() throws Exception {
        // The flag is static and survives across tests, so it is reset first; another package's
        // replacement leaves it at "0", and only this app's own package sets "1".
        SpalashScreen.isUpdate = "0";
        deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.other.app")));
        assertEquals("0", SpalashScreen.isUpdate);
        deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        assertEquals("1", SpalashScreen.isUpdate);
    }

    @Test
    public void dashboardServiceArmsTheAlarmOnce() throws Exception {
        // The service is created twice, but only one alarm is scheduled. Firing that alarm leaves
        // a wake lock that was created and has since been released.
        StandInServer server = Device.start();
        Device.login(server, "Asha", "9800000902");
        Robolectric.buildService(UserDashBoardService.class, new Intent(app, UserDashBoardService.class)).create();
        Robolectric.buildService(UserDashBoardService.class, new Intent(app, UserDashBoardService.class)).create();
        AlarmManager am = (AlarmManager) app.getSystemService(Application.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        alarms.get(0).operation.send();
        Device.run(100);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertNotNull(lock);
        assertFalse(lock.isHeld());
    }
}
