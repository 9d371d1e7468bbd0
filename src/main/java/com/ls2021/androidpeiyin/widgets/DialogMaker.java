/*
 * Keeps at most one progress dialog on screen through one static field: showing a dialog first
 * dismisses and forgets the one held, and dismissing does nothing when none is held.
 */
package com.ls2021.androidpeiyin.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框，同一时间只显示一个
 */
public class DialogMaker {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss throws, so the next show starts from an empty slot.
            progressDialog = null;
        }
    }
}
