package com.ls2021.androidpeiyin.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ls2021.androidpeiyin.R;

public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * 只有标题栏和一行说明的页面，返回键关闭页面
     */
    protected void initPlainScreen(String title, String message) {
        setContentView(R.layout.activity_plain);
        initTitleBar(title);
        ((TextView) findViewById(R.id.tv_content)).setText(message);
    }

    /**
     * 标题栏：标题和返回
     */
    protected void initTitleBar(String title) {
        ((TextView) findViewById(R.id.tv_base_title)).setText(title);
        findViewById(R.id.rl_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
