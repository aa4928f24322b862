// Stand-in for TedPermission 2.x's prompt screen (a permission helper library), doing its work: asks for the
// permissions in its extras with ActivityCompat.requestPermissions; when the answer comes back it calls the
// listener that TedPermission handed over (onPermissionGranted, or onPermissionDenied with those still not
// granted, after showing the denied message) and finishes.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {

    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_DENIED_MESSAGE = "denied_message";
    public static final int REQUEST_CODE = 10;

    /** Set by TedPermission.Builder.check() just before it starts this screen; called back once. */
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            ActivityCompat.requestPermissions(this, permissions == null ? new String[0] : permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (asked != null) {
            for (String permission : asked) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        PermissionListener callback = listener;
        listener = null;
        if (callback != null) {
            if (denied.isEmpty()) {
                callback.onPermissionGranted();
            } else {
                String message = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
                callback.onPermissionDenied(denied);
            }
        }
        finish();
    }
}
