package com.ls2021.androidpeiyin.activity.image;

import android.os.Bundle;

import com.ls2021.androidpeiyin.activity.BaseAppCompatActivity;

public class ImageOcrActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlainScreen("图片转文字", "");
    }
}
