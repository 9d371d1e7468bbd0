package com.ls2021.androidpeiyin.activity.video;

import android.os.Bundle;

import com.ls2021.androidpeiyin.activity.BaseAppCompatActivity;

public class UrlParse_GetVideoNewActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlainScreen("视频去水印", "");
    }
}
