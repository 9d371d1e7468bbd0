/*
 * Robolectric tests of ZhuBoMainActivity. One loads the anchor classes from the local server on
 * port 8090 into the tab bar, then taps the two header buttons. The other checks that only the
 * CLOSE_PAGE broadcast finishes the activity.
 */
package com.ls2021.androidpeiyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.ls2021.androidpeiyin.activity.ZhuBoCollectActivity;
import com.ls2021.androidpeiyin.activity.ZhuBoMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZhuBoMainActivityTest {

    @Test
    public void showsOneTabPerAnchorClassAndOpensCollected() throws Exception {
        // Must run before setup(), which creates the activity and may fetch the classes at once;
        // it does nothing when the port already answers.
        TestSupport.startServer();
        ZhuBoMainActivity activity = Robolectric.buildActivity(ZhuBoMainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // The response is handled on the main looper, which waitFor keeps idling until a tab
        // exists, so the exact count is only checked afterwards.
        TestSupport.waitFor("anchor classes", () -> tabs.getTabCount() > 0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("女声", tabs.getTabAt(2).getText().toString());

        // tap moves the clock 2000 ms past the previous tap so that the double-click guard lets
        // this click through.
        TestSupport.tap(activity.findViewById(R.id.tv_right));
        assertEquals(ZhuBoCollectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.tap(activity.findViewById(R.id.rl_left_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closePageBroadcastFinishes() {
        ZhuBoMainActivity activity = Robolectric.buildActivity(ZhuBoMainActivity.class).setup().get();
        activity.sendBroadcast(new Intent("com.ls2021.androidpeiyin.OTHER"));
        // Broadcast delivery is posted to the main looper, so it must be idled before isFinishing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.sendBroadcast(new Intent("com.ls2021.androidpeiyin.CLOSE_PAGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
