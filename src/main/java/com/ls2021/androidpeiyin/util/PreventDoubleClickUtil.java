package com.ls2021.androidpeiyin.util;

import android.os.SystemClock;

/**
 * 防止重复点击：间隔内的第二次点击返回 false（普通点击和播放器点击各用一个计时）
 */
public class PreventDoubleClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static final int CLICK = 0;
    private static final int PLAYER = 1;
    private static final long[] lastClickTimes = {-MIN_CLICK_DELAY_TIME, -MIN_CLICK_DELAY_TIME};

    public static boolean noDoubleClick() {
        return pass(CLICK);
    }

    public static boolean noDoubleClickPlayer() {
        return pass(PLAYER);
    }

    private static boolean pass(int timer) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTimes[timer] < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTimes[timer] = now;
        return true;
    }
}
