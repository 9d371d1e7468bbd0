/*
 * Stand-in for com.zyq.easypermission (not served by any registry), written from the app's calls:
 * checks the permissions, and when some are missing shows the alert info and asks for them.
 * The outcome reaches mResult through EasyPermissionHelper, which the activity forwards to.
 */
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.ArrayList;
import java.util.List;

public class EasyPermission {
    Context context;
    int requestCode;
    String[] perms = new String[0];
    boolean autoOpenAppDetails;
    PermissionAlertInfo alertInfo;
    EasyPermissionResult result = new EasyPermissionResult();

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission setContext(Context context) {
        this.context = context;
        return this;
    }

    public EasyPermission mRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public EasyPermission mPerms(String... perms) {
        this.perms = perms;
        return this;
    }

    public EasyPermission setAutoOpenAppDetails(boolean autoOpenAppDetails) {
        this.autoOpenAppDetails = autoOpenAppDetails;
        return this;
    }

    public EasyPermission mAlertInfo(PermissionAlertInfo alertInfo) {
        this.alertInfo = alertInfo;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    /** The permissions of this request that are not granted yet. */
    List<String> missing() {
        List<String> denied = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        return denied;
    }

    public void requestPermission() {
        final List<String> denied = missing();
        if (denied.isEmpty()) {
            result.onPermissionsAccess(requestCode);
            return;
        }
        EasyPermissionHelper.getInstance().pending = this;
        final String[] asked = denied.toArray(new String[0]);
        if (alertInfo == null) {
            ActivityCompat.requestPermissions((Activity) context, asked, requestCode);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(alertInfo.getTitle())
                .setMessage(alertInfo.getMessage())
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, asked, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EasyPermissionHelper.getInstance().pending = null;
                        result.onPermissionsDismiss(requestCode, denied);
                    }
                })
                .show();
    }
}
