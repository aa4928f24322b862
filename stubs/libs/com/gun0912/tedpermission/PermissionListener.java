// Stand-in for TedPermission 2.x's PermissionListener (a permission helper library): told whether the permissions
// asked for were all granted, or which were denied.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
