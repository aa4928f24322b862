package com.daltavel.transpro;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test of its own): starts the stand-in server, launches the app as the home screen
 * does, grants location at the prompt as a user would, and prints each screen it reaches.
 * Run: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.start();
        Activity screen = Device.launch();
        System.out.println(Device.screen(screen));
        // Visits at most eight screens; a null from Device.next ends the walk sooner.
        for (int i = 0; i < 8; i++) {
            Activity next = Device.next(8000);
            if (next == null) break;
            // The permission prompt is answered rather than printed; the screen it leads to comes
            // from the next Device.next.
            if (next instanceof TedPermissionActivity) {
                grantAtPrompt(next);
                continue;
            }
            System.out.println(Device.screen(next));
            screen = next;
        }
    }

    /** The user taps "Allow" for every permission the prompt asks for. */
    static void grantAtPrompt(Activity prompt) {
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Granted in the shadow application first, so the app's own permission checks agree with
        // the result handed to the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        prompt.onRequestPermissionsResult(TedPermissionActivity.REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }
}
