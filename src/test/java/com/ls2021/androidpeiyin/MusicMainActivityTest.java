/*
 * Robolectric tests of MusicMainActivity. They check that categories loaded from the local server
 * fill the tabs and are cached, that the intro dialog appears only on a first visit, that the
 * three-item more menu works, and how the selected-music bar behaves with the cancel and close
 * broadcasts. Preferences are written before each activity is built so that onCreate reads them.
 */
package com.ls2021.androidpeiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.ls2021.androidpeiyin.activity.MusicMainActivity;
import com.ls2021.androidpeiyin.activity.NativeMp3SearchActivity;
import com.ls2021.androidpeiyin.util.SharedPreferencesSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MusicMainActivityTest {

    /**
     * A new wrapper over the application's preferences each call, so writes made before building
     * the activity are what it reads.
     */
    private SharedPreferencesSettings sps() {
        return new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsCategoriesIntoTabsAndCachesTheReply() throws Exception {
        TestSupport.startServer();
        // Marking the visit as not the first suppresses the intro, so the latest dialog is the
        // loading one and the cast below holds.
        sps().setPreferenceValue("isFirstTime", false);
        MusicMainActivity activity = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("加载中...", shadowOf(loading).getMessage().toString());
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Waits for the category reply. It must give two tabs with "欢快" second, close the loading
        // dialog, and leave the raw reply cached under bgm_json.
        TestSupport.waitFor("music categories", () -> tabs.getTabCount() > 0);
        assertEquals(2, tabs.getTabCount());
        assertEquals("欢快", tabs.getTabAt(1).getText().toString());
        assertFalse(loading.isShowing());
        assertTrue(sps().getPreferenceValue("bgm_json", "").contains("轻音乐"));
        // With no music selected, the bottom bar stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom).getVisibility());
    }

    @Test
    public void introShowsOnFirstVisitOnly() {
        // No isFirstTime is written here, so the first launch runs with the default value and
        // shows the intro. Clicking yes has to record the visit, because the second launch shows
        // no intro.
        MusicMainActivity first = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        TextView content = intro.findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("背景音乐"));
        intro.findViewById(R.id.yes).performClick();
        assertFalse(intro.isShowing());
        // The first activity is finished before the second one is built.
        first.finish();

        Robolectric.buildActivity(MusicMainActivity.class).setup();
        // only the loading dialog this time
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
    }

    /** Opens the more menu and clicks its item at position. */
    private void clickMoreMenu(MusicMainActivity activity, int position) {
        // Opens the more popup and checks it lists three items. It clicks the item using a view
        // made for that position, then idles so any work the click posts runs.
        TestSupport.tap(activity.findViewById(R.id.iv_more));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreMenuOpensUploadIntroAndImportTutorial() {
        sps().setPreferenceValue("isFirstTime", false);
        MusicMainActivity activity = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        // Item 0 opens NativeMp3SearchActivity.
        clickMoreMenu(activity, 0);
        assertEquals(NativeMp3SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickMoreMenu(activity, 1);
        // Item 1 shows a dialog with a yes button. It is dismissed so that item 2's dialog becomes
        // the latest one.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.yes).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        clickMoreMenu(activity, 2);
        // Item 2 shows an AlertDialog whose message contains "分享到".
        AlertDialog tutorial = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        TextView message = tutorial.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("分享到"));
    }

    @Test
    public void cancelClearsTheSelectedMusicAndBroadcasts() {
        SharedPreferencesSettings sps = sps();
        sps.setPreferenceValue("isFirstTime", false);
        // A preset URL and name make the bar visible from launch and show the name.
        sps.setPreferenceValue("selectedMusicUrl", "http://127.0.0.1:8090/files/music1.mp3");
        sps.setPreferenceValue("selectedMusicName", "清晨");
        MusicMainActivity activity = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        View bar = activity.findViewById(R.id.rl_bottom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("清晨", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        List<String> heard = new ArrayList<>();
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("com.ls2021.androidpeiyin.CANCEL_BGM"));
        TestSupport.tap(activity.findViewById(R.id.btn_cancel_music));
        assertEquals(View.GONE, bar.getVisibility());
        // The fallback "x" tells apart a value cleared to "" from a missing one. The list must
        // hold exactly one CANCEL_BGM action.
        assertEquals("", sps.getPreferenceValue("selectedMusicUrl", "x"));
        assertEquals("", sps.getPreferenceValue("selectedMusicName", "x"));
        assertEquals(List.of("com.ls2021.androidpeiyin.CANCEL_BGM"), heard);

        // Idling the main looper delivers the CLOSE_PAGE broadcast, and the activity must finish
        // on receiving it.
        activity.sendBroadcast(new Intent("com.ls2021.androidpeiyin.CLOSE_PAGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
