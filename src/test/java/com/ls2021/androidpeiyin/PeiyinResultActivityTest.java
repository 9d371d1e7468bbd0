/*
 * Robolectric tests of PeiyinResultActivity, which loads a dubbing record by historyId from the
 * local server. They cover playback through the shadow media player, the VIP gate, copying text
 * and the audio URL, sharing, saving to the album, an error record, an unknown record and a failed
 * download. setUp registers media info for the audio URLs so the shadow player can prepare them.
 * Each test opens a record and waits for its loading to finish before acting.
 */
package com.ls2021.androidpeiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ls2021.androidpeiyin.activity.PeiyinResultActivity;
import com.ls2021.androidpeiyin.activity.ProgressWebActivity;
import com.ls2021.androidpeiyin.activity.VipPayActivity;
import com.ls2021.androidpeiyin.util.SharedPreferencesSettings;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PeiyinResultActivityTest {
    /**
     * The audio URL of record 1, which playback, copy, share and save expect.
     */
    private static final String VOICE1 = "http://127.0.0.1:8090/files/voice1.mp3";
    private PeiyinResultActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // the shadow player knows the stand-in's audio as 7 s long, ready at once
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE1), new ShadowMediaPlayer.MediaInfo(7000, 0));
        // The second URL is registered with the same info so that a record using it can be
        // prepared as well.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8090/files/expired.mp3"),
                new ShadowMediaPlayer.MediaInfo(7000, 0));
    }

    private void open(String historyId, boolean vip) throws InterruptedException {
        // Here VIP is stored as "1" and non-VIP as "0".
        new SharedPreferencesSettings(RuntimeEnvironment.getApplication()).setPreferenceValue("vipState", vip ? "1" : "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeiyinResultActivity.class);
        intent.putExtra("historyId", historyId);
        activity = Robolectric.buildActivity(PeiyinResultActivity.class, intent).setup().get();
        // the loading dialog closes once the record is handled (and its audio prepared)
        TestSupport.waitFor("record " + historyId, () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof ProgressDialog) && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /**
     * Waits until the latest AlertDialog is showing with exactly this message, then returns it.
     */
    private AlertDialog waitForAlert(String message) throws InterruptedException {
        TestSupport.waitFor(message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Returns the resource id the play button's drawable was made from, which tells the play icon
     * from the stop icon.
     */
    private int icon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_player)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadsRecordAndPlaysPausesSeeksAndCompletes() throws Exception {
        open("1", false);
        // The record's text keeps its pause markers. "00:07" is the 7000 ms duration shown as
        // minutes and seconds.
        assertEquals("欢迎光临本店，[停顿0.5秒]全场商品八折优惠，[停顿1.0秒]欢迎选购。", text(R.id.tv_show_content).getText().toString());
        assertEquals("00:07", text(R.id.tv_end).getText().toString());

        // Starting playback switches the icon to stop. After 2.1 s of looper time the bar's
        // maximum equals the 7000 ms duration and its progress has reached at least 1500. A second
        // tap pauses and restores the play icon.
        TestSupport.tap(activity.findViewById(R.id.iv_player));
        assertEquals(R.drawable.ic_stop_play, icon());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        assertEquals(7000, seekBar.getMax());
        assertTrue(seekBar.getProgress() >= 1500);
        TestSupport.tap(activity.findViewById(R.id.iv_player));
        assertEquals(R.drawable.ic_start_play, icon());

        // Calls the seek bar's listener the way a user drag would, moving to 5000 between touch
        // start and touch end.
        SeekBar.OnSeekBarChangeListener drag = ((ShadowSeekBar) Shadow.extract(seekBar)).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(5000);
        drag.onStopTrackingTouch(seekBar);

        // played on from 5 s, the 7 s audio completes within 3 s
        TestSupport.tap(activity.findViewById(R.id.iv_player));
        // From 5000 ms, the 2000 ms left ends within the 3 s idled. Completion resets the icon and
        // puts progress back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.ic_start_play, icon());
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void vipGateShowsDialogAndDoesNothingElse() throws Exception {
        open("1", false);
        // For a non-VIP user, copying the URL shows the VIP dialog and leaves the clipboard empty.
        // Its positive button opens VipPayActivity.
        TestSupport.tap(activity.findViewById(R.id.btn_copy));
        AlertDialog vip = waitForAlert("开通会员，畅享VIP权益");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull(clipboard.getPrimaryClip());
        vip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VipPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyTextAndUrlAndOpenMp4Help() throws Exception {
        open("1", true);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // tv_copy_content copies the shown text. btn_copy copies the audio URL and then shows the
        // message.
        TestSupport.tap(activity.findViewById(R.id.tv_copy_content));
        assertEquals(text(R.id.tv_show_content).getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestSupport.tap(activity.findViewById(R.id.btn_copy));
        assertEquals(VOICE1, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitForAlert("配音下载网址已复制，请在浏览器打开");

        // The tutorial link opens the in-app web page at the help URL.
        TestSupport.tap(activity.findViewById(R.id.tv_mp4_jiaocheng));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/files/mp4help.html", web.getStringExtra("url"));
    }

    @Test
    public void shareDownloadsTheAudioAndSharesItThroughTheFileProvider() throws Exception {
        open("1", true);
        TestSupport.tap(activity.findViewById(R.id.tv_mp3_share));
        // Sharing first downloads the audio, so the test waits for the chooser to start.
        TestSupport.waitFor("share chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes through the app's file provider, under download/ in the files directory.
        // 29601 bytes is the size of the served voice1.mp3.
        assertEquals("content://com.ls2021.androidpeiyin.provider/download/voice1.mp3", stream.toString());
        assertEquals("audio/*", shared.getType());
        assertEquals(29601, new File(activity.getFilesDir(), "download/voice1.mp3").length());
    }

    /**
     * Stores the switchRemark value, grants the storage permissions, taps save and waits for the
     * success message. Exactly one file must land in the public Movies directory, and its path
     * must have been passed to the media scanner.
     */
    private File saveAndWait(String switchRemark) throws Exception {
        new SharedPreferencesSettings(activity).setPreferenceValue("switchRemark", switchRemark);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        TestSupport.tap(activity.findViewById(R.id.btn_save));
        waitForAlert("配音文件MP4下载完成，已保存到手机相册");
        File[] saved = movies.listFiles();
        assertEquals(1, saved.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        return saved[0];
    }

    @Test
    public void saveStoresTheAudioInTheAlbumByDefault() throws Exception {
        open("1", true);
        // With switchRemark "1", the saved file is the mp3 itself: same name and same 29601 bytes
        // as the shared one.
        File saved = saveAndWait("1");
        assertEquals("voice1.mp3", saved.getName());
        assertEquals(29601, saved.length());
    }

    @Test
    public void saveWithSwitchRemarkOffStoresTheServersMp4() throws Exception {
        open("1", true);
        // With switchRemark "0", an .mp4 from the server is saved. Bytes 4 to 7 of an MP4 file
        // hold the "ftyp" box type.
        File saved = saveAndWait("0");
        assertTrue(saved.getName().endsWith(".mp4"));
        byte[] head = java.nio.file.Files.readAllBytes(saved.toPath());
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
    }

    @Test
    public void remarkShowsErrorDialogThatFinishes() throws Exception {
        // Record 2 opens an error dialog, and confirming it finishes the activity.
        open("2", false);
        AlertDialog error = waitForAlert("遇到了问题，请检查配音内容是否含有特殊字符，或联系客服咨询！");
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownRecordLeavesThePageEmptyAndShareDoesNothing() throws Exception {
        // An unknown id leaves the content empty, and share then starts no activity.
        open("999", true);
        assertEquals("", text(R.id.tv_show_content).getText().toString());
        TestSupport.tap(activity.findViewById(R.id.tv_mp3_share));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadShowsItsMessage() throws Exception {
        open("4", true);
        // record 4 has no phone number
        assertEquals("这条配音的音频文件已过期删除。", text(R.id.tv_show_content).getText().toString());
        TestSupport.tap(activity.findViewById(R.id.tv_mp3_share));
        TestSupport.waitFor("download failure", () -> ShadowToast.getTextOfLatestToast() != null);
        // The server's 404 reaches the user as a toast, and no chooser is started.
        assertEquals("下载失败: HTTP 404", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
