package com.ls2021.androidpeiyin.activity;

import android.os.Bundle;

import com.ls2021.androidpeiyin.util.network.AppAction;
import com.ls2021.androidpeiyin.util.network.AsyncRequestHandler;

/**
 * 带网络请求的页面基类：request(code) 在后台调用 doInBackground，结果回到 onSuccess / onFailure
 */
public abstract class BaseActivity extends BaseAppCompatActivity implements AsyncRequestHandler {
    protected AppAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = new AppAction(this);
    }
}
