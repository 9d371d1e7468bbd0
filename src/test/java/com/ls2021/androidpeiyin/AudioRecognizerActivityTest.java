/*
 * Robolectric tests that drive AudioRecognizerActivity through its dictation flow. Each test sets
 * the VIP preference and the record-audio permission before launch. Speech results are pushed into
 * the shadow speech recognizer, and the outcome is read from the text field, the next started
 * activity, dialogs, toasts and the clipboard. Some tests turn the static ad switch off, so it is
 * turned back on after every test.
 */
package com.ls2021.androidpeiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ls2021.androidpeiyin.activity.VipPayActivity;
import com.ls2021.androidpeiyin.activity.audio.AudioRecognizerActivity;
import com.ls2021.androidpeiyin.util.SharedPreferencesSettings;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioRecognizerActivityTest {
    /**
     * One array serves for granting, denying and the fake permission result, so all three name the
     * same permission.
     */
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};
    private AudioRecognizerActivity activity;

    @After
    public void restoreAdSwitch() {
        // ZZApplication.isShowAd is a static field, so a test that switches it off resets it here
        // for the tests after it.
        ZZApplication.isShowAd = true;
    }

    /**
     * VIP is written as the padded string " 1 " and non-VIP as an empty string. The permission is
     * set before setup, so the activity sees it from onCreate onward.
     */
    private void open(boolean vip, boolean granted) {
        new SharedPreferencesSettings(RuntimeEnvironment.getApplication()).setPreferenceValue("vipState", vip ? " 1 " : "");
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(RECORD);
        }
        activity = Robolectric.buildActivity(AudioRecognizerActivity.class).setup().get();
    }

    /**
     * Delivers one recognition result whose best match is text and whose second candidate is "x".
     * Idling the main looper runs any UI update the activity posts. Since "x" never shows up in
     * the expected text, only the first candidate may be used.
     */
    private void hear(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text, "x")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text() {
        return ((EditText) activity.findViewById(R.id.tv_txt)).getText().toString();
    }

    @Test
    public void dictationAppendsOnlySentences() {
        open(true, true);
        TestSupport.tap(activity.findViewById(R.id.iv_listener));
        Intent listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        // Listening must ask for Chinese in mainland form and for quality-optimised formatting.
        assertEquals("zh-CN", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(RecognizerIntent.FORMATTING_OPTIMIZE_QUALITY, listening.getStringExtra(RecognizerIntent.EXTRA_ENABLE_FORMATTING));
        hear("你好。");
        // "嗯" has no sentence ending and "" is empty, so both are dropped. The two sentences are
        // joined with no separator: "你好。" + "明天见！" gives "你好。明天见！".
        hear("嗯");
        hear("");
        hear("明天见！");
        assertEquals("你好。明天见！", text());
    }

    @Test
    public void withoutVipTheDialogOpensPaymentAndNothingStarts() {
        open(false, true);
        // Without VIP, tapping cl_say must show the VIP dialog. Its positive button must open
        // VipPayActivity.
        TestSupport.tap(activity.findViewById(R.id.cl_say));
        AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        vip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VipPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A null latest recognizer means no recognizer was ever created, so listening never
        // started.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void permissionIsAskedWithItsExplanationThenGrantedStartsDictation() {
        // With the ad switch off and no VIP, tapping the listen icon is expected to show the
        // permission explanation rather than a VIP dialog.
        ZZApplication.isShowAd = false;
        open(false, false);
        TestSupport.tap(activity.findViewById(R.id.iv_listener));
        android.app.AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限使用说明", shadowOf(explain).getTitle().toString());
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The permission is requested only after the explanation is confirmed, and nothing listens
        // before it is granted.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        // The shadow grant comes first so that any permission check made while the result is
        // handled sees it as granted. The request code 1001 has to match the one the activity
        // uses.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD);
        activity.onRequestPermissionsResult(1001, RECORD, new int[]{PackageManager.PERMISSION_GRANTED});
        hear("好的。");
        assertEquals("好的。", text());
    }

    @Test
    public void deniedPermissionStartsNothing() {
        open(true, false);
        TestSupport.tap(activity.findViewById(R.id.iv_listener));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onRequestPermissionsResult(1001, RECORD, new int[]{PackageManager.PERMISSION_DENIED});
        // never asked again: the app's details screen is opened, and coming back still denied ends it
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // Returns the details screen's result as cancelled with no grant, so the permission is
        // still denied when the activity looks again.
        shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void copyTrimsTheTextOrSaysItIsEmpty() {
        // Copying needs neither VIP nor the permission. Whitespace-only text counts as empty, and
        // other text is trimmed before it goes to the clipboard: "  你好。 " becomes "你好。".
        open(false, false);
        ((EditText) activity.findViewById(R.id.tv_txt)).setText("   ");
        TestSupport.tap(activity.findViewById(R.id.btn_copy));
        assertEquals("可复制的内容为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.tv_txt)).setText("  你好。 ");
        TestSupport.tap(activity.findViewById(R.id.btn_copy));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
