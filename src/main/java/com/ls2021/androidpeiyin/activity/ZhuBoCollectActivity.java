package com.ls2021.androidpeiyin.activity;

import android.os.Bundle;

public class ZhuBoCollectActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlainScreen("收藏的主播", "");
    }
}
