/*
 * Shows presenter categories as tabs, one ZhuBoFragment page per category, built from a list
 * fetched over the network. onCreate wires the title bar and registers a close broadcast receiver,
 * then getData issues request 85. The same code 85 links doInBackground, which fetches the class
 * list, and onSuccess, which parses the JSON into tab titles and fragments for the ViewPager
 * adapter. Tapping the right text or the collect icon opens the collected-presenters screen. The
 * back controls or a CLOSE_PAGE broadcast finish the activity, and onDestroy releases the
 * receiver.
 */
package com.ls2021.androidpeiyin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ls2021.androidpeiyin.R;
import com.ls2021.androidpeiyin.adapter.MyFragmentAdapter;
import com.ls2021.androidpeiyin.fragment.ZhuBoFragment;
import com.ls2021.androidpeiyin.util.SharedPreferencesSettings;
import com.ls2021.androidpeiyin.util.StatusBarCompat;
import com.ls2021.androidpeiyin.util.network.http.HttpException;
import com.ls2021.androidpeiyin.widgets.DialogMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhuBoMainActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferencesSettings sps;
    private TextView tv_base_title;
    private ImageView iv_manage_collect;
    private ImageView iv_left;
    private RelativeLayout rl_left_back;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Filled in onSuccess in the same order as the fragments, so each title labels the matching
     * page; it is only appended to and never cleared.
     */
    public List<String> titleLists = new ArrayList<>();
    private TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhubo_main);
        handleMaterialStatusBar();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));
        sps = new SharedPreferencesSettings(this);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText(getString(R.string.all_zhubo));
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left_back = findViewById(R.id.rl_left_back);
        rl_left_back.setOnClickListener(this);
        iv_manage_collect = findViewById(R.id.iv_manage_collect);
        iv_manage_collect.setVisibility(View.GONE);
        iv_manage_collect.setOnClickListener(this);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("收藏的主播");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        // setFlags replaces all of the paint's existing flags with underline alone rather than
        // adding underline to them.
        tv_right.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tabLayout);

        // Registered once per creation; onDestroy unregisters it, so the two calls must stay
        // paired.
        registerBroadcast();
        getData();
    }

    /**
     * On API 21 and higher, this drops the translucent-status flag and lets the window draw the
     * status bar background itself, which setStatusBarColor needs in order to take effect.
     */
    private void handleMaterialStatusBar() {
        // Not supported in API level lower than 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Only request code 85 is handled; any other code yields null, and onSuccess ignores a
        // null result.
        switch (requestCode) {
            case 85:
                return action.getPeiYinClassList();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        DialogMaker.dismissProgressDialog();
        // A null result skips all parsing, so no tabs or pages are created.
        if (result != null) {
            switch (requestCode) {
                case 85:
                    String s = (String) result;
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        // The code field is compared as text, so only the string "200" builds the
                        // tabs; any other value leaves the pager empty and shows no message.
                        if ("200".equals(code)) {
                            mTabLayout.setupWithViewPager(mViewPager);
                            List<Fragment> fragmentList = new ArrayList<>();
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            // Each data entry supplies className for both the tab text and the
                            // adapter title, and id for its fragment; for example, three entries
                            // give three tabs and three pages in the same order.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject itemObj = dataArray.getJSONObject(i);
                                titleLists.add(itemObj.getString("className"));
                                mTabLayout.addTab(mTabLayout.newTab().setText(itemObj.getString("className")));
                                ZhuBoFragment zhuBoFragment = ZhuBoFragment.newInstance(itemObj.getString("id"));
                                fragmentList.add(zhuBoFragment);
                            }
                            MyFragmentAdapter mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList, titleLists);
                            mViewPager.setAdapter(mAdapter);
                            // Keeps every page alive once it is created, so switching tabs does
                            // not recreate fragments; with an empty list, ViewPager raises the
                            // limit to its minimum of 1.
                            mViewPager.setOffscreenPageLimit(fragmentList.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only the progress dialog is closed; the user sees no error and the pager stays empty.
        DialogMaker.dismissProgressDialog();
    }

    public void getData() {
        request(85);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.rl_left_back:
                finish();
                break;
            case R.id.iv_manage_collect:
            case R.id.tv_right:
                Intent intent = new Intent(ZhuBoMainActivity.this, ZhuBoCollectActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, for example when registerBroadcast failed, so the exception is caught
            // here.
            unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MyReceiver myReceiver;

    public void registerBroadcast() {
        try {
            myReceiver = new MyReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("com.ls2021.androidpeiyin.CLOSE_PAGE");
            registerReceiver(myReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so finish() acts on the enclosing activity; any sender of the CLOSE_PAGE
     * action closes this screen.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ls2021.androidpeiyin.CLOSE_PAGE".equals(action)) {
                finish();
            }
        }
    }
}
