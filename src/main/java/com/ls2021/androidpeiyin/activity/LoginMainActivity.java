package com.ls2021.androidpeiyin.activity;

import android.os.Bundle;

/**
 * Stand-in for the sign-in screen: the sign-in service cannot be had here, so it signs nobody in.
 */
public class LoginMainActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlainScreen("登录", "登录服务不可用，暂时无法登录");
    }
}
