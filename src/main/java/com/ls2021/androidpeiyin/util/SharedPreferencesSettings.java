package com.ls2021.androidpeiyin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（一个 SharedPreferences 文件）
 */
public class SharedPreferencesSettings {
    private static final String FILE_NAME = "peiyin_settings";
    private final SharedPreferences settings;

    public SharedPreferencesSettings(Context context) {
        settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    public boolean getPreferenceValue(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public void setPreferenceValue(String key, String value) {
        settings.edit().putString(key, value).apply();
    }

    public void setPreferenceValue(String key, boolean value) {
        settings.edit().putBoolean(key, value).apply();
    }
}
