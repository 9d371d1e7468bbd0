package com.ls2021.androidpeiyin.util;

import android.os.SystemClock;

/**
 * 防止重复点击：间隔内的第二次点击返回 false
 */
public class PreventDoubleClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;
    private static long lastPlayerClickTime = -MIN_CLICK_DELAY_TIME;

    public static boolean noDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean noDoubleClickPlayer() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastPlayerClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastPlayerClickTime = now;
        return true;
    }
}
