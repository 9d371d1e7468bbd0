package com.ls2021.androidpeiyin.activity.video;

import android.os.Bundle;

import com.ls2021.androidpeiyin.activity.BaseAppCompatActivity;

public class MD5Activity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlainScreen("修改视频MD5", "");
    }
}
