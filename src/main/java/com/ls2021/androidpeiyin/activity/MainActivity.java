package com.ls2021.androidpeiyin.activity;

import android.os.Bundle;

import com.ls2021.androidpeiyin.R;
import com.ls2021.androidpeiyin.fragment.HomeFragment;

/**
 * 启动页：显示首页 HomeFragment
 */
public class MainActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, HomeFragment.newInstance(""))
                    .commit();
        }
    }
}
