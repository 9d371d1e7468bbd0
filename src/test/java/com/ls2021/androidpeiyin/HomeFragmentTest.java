/*
 * Robolectric tests of HomeFragment inside MainActivity, with banner data served by the local
 * server that TestSupport starts. Each test begins once the banner pager holds its five pages.
 * Taps on banners and entries are judged by the intent they start, or by null when they start
 * nothing. Signing in is simulated by storing a token and a phone number. After each test the ad
 * switch is turned back on and the activity is closed.
 */
package com.ls2021.androidpeiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ls2021.androidpeiyin.activity.LoginMainActivity;
import com.ls2021.androidpeiyin.activity.MainActivity;
import com.ls2021.androidpeiyin.activity.ProgressWebActivity;
import com.ls2021.androidpeiyin.activity.audio.AudioRecognizerActivity;
import com.ls2021.androidpeiyin.activity.image.ImageOcrActivity;
import com.ls2021.androidpeiyin.activity.video.MD5Activity;
import com.ls2021.androidpeiyin.activity.video.UrlParse_GetTextActivity;
import com.ls2021.androidpeiyin.activity.video.UrlParse_GetVideoNewActivity;
import com.ls2021.androidpeiyin.fragment.HomeFragment;
import com.ls2021.androidpeiyin.util.SharedPreferencesSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void openHome() throws Exception {
        TestSupport.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The banner view's first child is the pager whose adapter holds the banner pages.
        pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        // Blocks until the banner reply has filled the adapter. Every banner position the tests
        // tap, 0 to 4, depends on there being five pages.
        TestSupport.waitFor("banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
    }

    @After
    public void close() {
        ZZApplication.isShowAd = true;
        controller.close();
    }

    /**
     * The tests treat a stored token together with a phone number as a signed-in user.
     */
    private void signIn() {
        SharedPreferencesSettings sps = new SharedPreferencesSettings(activity);
        sps.setPreferenceValue("tokenid", "t1");
        sps.setPreferenceValue("userPhone", "13800000001");
    }

    /** Taps the banner image at position and returns the intent that the tap started. */
    private Intent tapBanner(int position) {
        // all five pages in place, each at its position's offset
        pager.setOffscreenPageLimit(5);
        // Measures and lays the pager out again at its current size, so the pages kept by the
        // larger offscreen limit get real positions.
        pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
        pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages sit side by side, one pager width apart, so for position 3 the page whose left
            // edge is 3 × width is the one tapped.
            if (page.getLeft() == position * pager.getWidth()) {
                TestSupport.tap(page);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no banner page at " + position);
    }

    /**
     * Returns null when the tap started no activity.
     */
    private Intent tapEntry(int id) {
        TestSupport.tap(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bannerTapRoutesByGoType() {
        // Before sign-in, a banner tap leads to login. After sign-in, page 0 opens the in-app web
        // page with a title and URL, page 1 opens the same URL through ACTION_VIEW, page 2 opens a
        // market link, and pages 3 and 4 open the video and text screens.
        assertEquals(LoginMainActivity.class.getName(), tapBanner(0).getComponent().getClassName());

        signIn();
        Intent web = tapBanner(0);
        assertEquals(ProgressWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("使用帮助", web.getStringExtra("title"));
        assertEquals("http://127.0.0.1:8090/files/mp4help.html", web.getStringExtra("url"));
        Intent view = tapBanner(1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8090/files/mp4help.html", view.getDataString());
        Intent market = tapBanner(2);
        assertEquals("market://details?id=com.example.app", market.getDataString());
        // No package is set on the market link, so any app that can handle it may open it.
        assertNull(market.getPackage());
        assertEquals(UrlParse_GetVideoNewActivity.class.getName(), tapBanner(3).getComponent().getClassName());
        assertEquals(UrlParse_GetTextActivity.class.getName(), tapBanner(4).getComponent().getClassName());
    }

    @Test
    public void entriesNeedSignInThenOpenTheirScreens() {
        // Before sign-in, all six entries lead to login. After sign-in, each one maps in order to
        // the screen at the same index, and both MD5 entries open MD5Activity.
        int[] entries = {R.id.ll_get_video, R.id.ll_get_text, R.id.ll_get_image_text, R.id.ll_get_md5,
                R.id.ll_audio_listener, R.id.bt_md5};
        for (int id : entries) {
            assertEquals(LoginMainActivity.class.getName(), tapEntry(id).getComponent().getClassName());
        }
        signIn();
        Class<?>[] screens = {UrlParse_GetVideoNewActivity.class, UrlParse_GetTextActivity.class,
                ImageOcrActivity.class, MD5Activity.class, AudioRecognizerActivity.class, MD5Activity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), tapEntry(entries[i]).getComponent().getClassName());
        }
        // The rotation button starts no activity.
        assertNull(tapEntry(R.id.bt_rotation));
    }

    @Test
    public void getTextFollowsSwitchJiamiAndSkipsSignInWithoutAds() {
        // With ads off, the text entry opens even without sign-in. With ads on, signed in, and
        // switchJiami set to "1", the same entry opens a market link instead.
        ZZApplication.isShowAd = false;
        assertEquals(UrlParse_GetTextActivity.class.getName(), tapEntry(R.id.ll_get_text).getComponent().getClassName());

        ZZApplication.isShowAd = true;
        signIn();
        new SharedPreferencesSettings(activity).setPreferenceValue("switchJiami", "1");
        Intent market = tapEntry(R.id.ll_get_text);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void nonOkOrBrokenReplyKeepsTheOldBanners() {
        // Assumes the home fragment is the first fragment the activity's manager holds.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Reply code 69 is what the fragment is given here for a banner reply. A "500" code must
        // leave the banners as they are.
        home.onSuccess(69, "{\"code\":\"500\",\"data\":[]}");
        // an item without its other fields spoils the whole reply
        home.onSuccess(69, "{\"code\":\"200\",\"data\":[{\"id\":\"9\",\"imgUrl\":\"x.png\",\"remarks\":\"r\","
                + "\"goContent\":\"\",\"goType\":\"7\"},{\"id\":\"10\",\"imgUrl\":\"y.png\"}]}");
        // Lets any UI update posted by the replies run before the page count is checked. Five
        // pages, with page 4 still routing to the text screen, shows that both replies were
        // ignored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, pager.getAdapter().getCount());
        signIn();
        assertEquals(UrlParse_GetTextActivity.class.getName(), tapBanner(4).getComponent().getClassName());
    }
}
