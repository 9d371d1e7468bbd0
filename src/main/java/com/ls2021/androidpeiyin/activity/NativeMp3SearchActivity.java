package com.ls2021.androidpeiyin.activity;

import android.os.Bundle;

public class NativeMp3SearchActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlainScreen("上传音乐", "");
    }
}
