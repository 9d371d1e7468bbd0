package com.ls2021.androidpeiyin.util;

import android.content.Context;

public class ScreenUtil {
    private static int screenWidth;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 弹框宽度：屏幕宽度的 85%
     */
    public static int getDialogWidth() {
        return (int) (screenWidth * 0.85f);
    }
}
