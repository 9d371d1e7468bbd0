/*
 * Stand-in for com.zyq.easypermission (not served by any registry): the outcome of a permission
 * request. The app overrides both methods and calls super.
 */
package com.zyq.easypermission;

import android.util.Log;

import java.util.List;

public class EasyPermissionResult {

    public void onPermissionsAccess(int requestCode) {
        Log.d("EasyPermission", "granted, request " + requestCode);
    }

    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
        Log.d("EasyPermission", "denied, request " + requestCode + ": " + permissions);
    }
}
