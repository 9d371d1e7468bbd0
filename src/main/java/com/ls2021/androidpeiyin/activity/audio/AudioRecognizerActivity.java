/*
 * Turns speech into text that the user can edit and copy. Tapping the speak area or the listener
 * icon runs doCheckVip, which stops non-members at a membership dialog when ZZApplication.isShowAd
 * is set. Otherwise, doRequestPermission asks for RECORD_AUDIO on Android 6.0 and later. Once
 * access is granted, doPassPermission sets up speech recognition and starts dictation, which
 * appends finished sentences to the text box. Permission outcomes reach the library only because
 * onRequestPermissionsResult and onActivityResult forward them to EasyPermissionHelper, and the
 * copy button puts the trimmed text on the clipboard.
 */
package com.ls2021.androidpeiyin.activity.audio;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ls2021.androidpeiyin.R;
import com.ls2021.androidpeiyin.ZZApplication;
import com.ls2021.androidpeiyin.activity.BaseAppCompatActivity;
import com.ls2021.androidpeiyin.activity.VipPayActivity;
import com.ls2021.androidpeiyin.util.PreventDoubleClickUtil;
import com.ls2021.androidpeiyin.util.SharedPreferencesSettings;
import com.ls2021.androidpeiyin.util.SpeechUtil;
import com.ls2021.androidpeiyin.util.StatusBarCompat;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.util.List;

public class AudioRecognizerActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView iv_left;
    private RelativeLayout rl_left_back;
    private SharedPreferencesSettings sps;
    private TextView tv_base_title;
    private ImageView iv_listener;
    private EditText tv_txt;
    private Button btn_copy;
    private View cl_say;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recognizer);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));
        sps = new SharedPreferencesSettings(this);

        rl_left_back = findViewById(R.id.rl_left_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left_back.setOnClickListener(this);

        iv_listener = findViewById(R.id.iv_listener);
        iv_listener.setOnClickListener(this);
        cl_say = findViewById(R.id.cl_say);
        cl_say.setOnClickListener(this);
        tv_txt = findViewById(R.id.tv_txt);
        btn_copy = findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy:
                // The copy runs only when the click guard allows it, so a rapid repeat tap does
                // nothing.
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    // The text is trimmed before copying, so surrounding spaces and newlines are
                    // left out; text made only of whitespace counts as empty and shows the
                    // empty-content toast.
                    String content = tv_txt.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        content = "";
                    }
                    if (!TextUtils.isEmpty(content)) {
                        ClipboardManager mClipboardMgr = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData myClip;
                        myClip = ClipData.newPlainText("Label", content);
                        mClipboardMgr.setPrimaryClip(myClip);
                        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "可复制的内容为空", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.cl_say:
            case R.id.iv_listener:
                doCheckVip();
                break;
            case R.id.iv_left:
            case R.id.rl_left_back:
                finish();
                break;
        }
    }

    public void doCheckVip() {
        // With the ad flag off, every user goes straight to the permission step; with it on, only
        // a member does.
        if (ZZApplication.isShowAd) {
            if (!isVip()) {
                showVipDialog("开通会员，尊享会员高级特权");
            } else {
                doRequestPermission();
            }
        } else {
            doRequestPermission();
        }
    }

    /**
     * Reads the vipState preference; a missing or empty value defaults to "0". After trimming,
     * only exactly "1" counts as a member, so " 1 " gives true while "2" or "true" gives false.
     */
    public boolean isVip() {
        String vipState = sps.getPreferenceValue("vipState", "");
        if (TextUtils.isEmpty(vipState)) {
            vipState = "0";
        }
        vipState = vipState.trim();
        if ("1".equals(vipState)) {
            return true;
        } else {
            return false;
        }
    }

    private void showVipDialog(String content) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(content);
        // The dialog is not cancelable, so neither back nor an outside tap closes it; only its two
        // buttons do.
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("去开通",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(AudioRecognizerActivity.this, VipPayActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        // Cancel does nothing beyond the dialog's default dismissal, so dictation is not started.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * 请求权限
     */
    public void doRequestPermission() {
        // Runtime permissions exist only from Android 6.0; below that, the manifest grant is
        // enough and dictation starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //请求权限
            EasyPermission.build()
                    .setContext(this)
                    .mRequestCode(1001)
                    .mPerms(Manifest.permission.RECORD_AUDIO)
                    .setAutoOpenAppDetails(true)
                    // 设置默认弹框参数
                    .mAlertInfo(new PermissionAlertInfo("权限使用说明", "1.语音听写时,需要采集您说的内容,识别成文字,需要使用录音权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
                    // 设置通知回调
                    .mResult(new EasyPermissionResult() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            // Reached once the record permission is granted; on newer devices,
                            // dictation starts only from here.
                            super.onPermissionsAccess(requestCode);
                            // requestCode为请求权限时传递的code
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, @NonNull List<String> permissions) {
                            // On refusal nothing else happens: no recognizer starts and the text
                            // box stays unchanged.
                            super.onPermissionsDismiss(requestCode, permissions);
                        }
                    })
                    // 设置请求权限
                    .requestPermission();
        } else {
            doPassPermission();
        }
    }

    public void doPassPermission() {
        // 初始化语音识别
        ZZApplication.getInstance().initSpeechUtility();
        // Each successful tap repeats the application-level setup, the SpeechUtil initialization
        // and the start of a new dictation.
        SpeechUtil.init(this);
        // 只追加带句末标点的识别结果
        SpeechUtil.startDictation(s -> {
            // Empty recognition results are dropped.
            if (s.isEmpty()) {
                return;
            }
            // Only chunks containing a Chinese full stop, question mark or exclamation mark are
            // kept. For example, with the box holding "你好。", a result "今天好吗？" makes it "你好。今天好吗？",
            // while "今天" alone is discarded.
            if (s.contains("。") || s.contains("？") || s.contains("！")) {
                // The current text is read back before appending, so the user's edits are kept,
                // but trimming removes any leading or trailing spaces they typed.
                String result = tv_txt.getText().toString().trim();
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                result = result + s;
                tv_txt.setText(result);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here lets the helper deliver the grant or refusal to the EasyPermissionResult
        // callbacks set up in doRequestPermission.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1001 matches the permission request made in doRequestPermission, so only results
        // belonging to that request are passed to the helper.
        if (requestCode == 1001) {
            EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
