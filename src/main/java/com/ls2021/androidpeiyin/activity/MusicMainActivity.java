/*
 * Shows the background-music screen: a title bar, tabs of music categories loaded from the server,
 * and a bottom panel for the currently selected track. onCreate restores the selected track from
 * SharedPreferences, registers a receiver, and starts request code 72; doInBackground and
 * onSuccess handle that same code to fetch and then parse the category JSON into one MusicFragment
 * per tab. Cancelling the track clears four preferences and broadcasts CANCEL_BGM, which this
 * activity's own receiver also handles. A usage-instruction dialog is shown once while the
 * "isFirstTime" preference is still true, and again from the menu.
 */
package com.ls2021.androidpeiyin.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.ls2021.androidpeiyin.R;
import com.ls2021.androidpeiyin.adapter.MyFragmentAdapter;
import com.ls2021.androidpeiyin.fragment.MusicFragment;
import com.ls2021.androidpeiyin.util.ScreenUtil;
import com.ls2021.androidpeiyin.util.SharedPreferencesSettings;
import com.ls2021.androidpeiyin.util.StatusBarCompat;
import com.ls2021.androidpeiyin.util.network.http.HttpException;
import com.ls2021.androidpeiyin.widgets.DialogMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicMainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_base_title;
    private ImageView iv_left, iv_more;
    private RelativeLayout rl_left_back;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Tab titles in server order; the same list is handed to MyFragmentAdapter, so adapter titles
     * and fragments stay aligned by index.
     */
    public List<String> titleLists = new ArrayList<>();
    private RelativeLayout rl_bottom;
    private ImageView iv_head;
    private TextView tv_name, tv_intro;
    private Button btn_cancel_music;
    private SharedPreferencesSettings sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhubo_main);
        handleMaterialStatusBar();
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.de_title_bg));

        sps = new SharedPreferencesSettings(this);

        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText(getString(R.string.bgm));
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left_back = findViewById(R.id.rl_left_back);
        rl_left_back.setOnClickListener(this);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(this);

        //上传背景音乐区域
        rl_bottom = findViewById(R.id.rl_bottom);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_intro = findViewById(R.id.tv_intro);
        btn_cancel_music = findViewById(R.id.btn_cancel_music);
        btn_cancel_music.setOnClickListener(this);

        // The panel is shown only when a music URL is stored; an empty string counts as no
        // selection.
        if (TextUtils.isEmpty(sps.getPreferenceValue("selectedMusicUrl", ""))) {
            rl_bottom.setVisibility(View.GONE);
        } else {
            rl_bottom.setVisibility(View.VISIBLE);
        }
        String music_name = sps.getPreferenceValue("selectedMusicName", "");
        String music_image = sps.getPreferenceValue("selectedMusicImageUrl", "");
        tv_name.setText(music_name);
        // Glide loads the stored image URL straight into the view; an empty URL leaves nothing
        // useful to load.
        Glide.with(this).load(music_image).into(iv_head);


        // Registered before the data request so CANCEL_BGM or CLOSE_PAGE broadcasts are caught for
        // the whole life of the screen.
        registerBroadcast();

        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tabLayout);

        getData();

        //第一次进入App且没有退出当前页面，第二次进入当前页面，不会再弹出
        if (sps.getPreferenceValue("isFirstTime", true)) {
            // The flag is written false before the dialog opens, so later visits skip it even if
            // the dialog is never dismissed.
            sps.setPreferenceValue("isFirstTime", false);
            showDialog();
        }

    }

    /**
     * 沉浸式状态条相关的代码
     */
    private void handleMaterialStatusBar() {
        // Not supported in Kitkat
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Translucent status must be cleared and DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
        // setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This sets white; onCreate then calls StatusBarCompat.setStatusBarColor, which runs
        // afterwards.
        window.setStatusBarColor(Color.WHITE);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Only code 72 does work; any other request code yields null, which onSuccess ignores.
        switch (requestCode) {
            case 72:
                return action.getPeiyinMusicTypeAndMusicsData();
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The progress dialog opened in getData is closed on both success and failure, before any
        // parsing.
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            switch (requestCode) {
                case 72:
                    String json = (String) result;
                    // The raw response is cached under "bgm_json" before it is checked, so even a
                    // non-200 reply is stored.
                    sps.setPreferenceValue("bgm_json", json);
                    try {
                        JSONObject jo = new JSONObject(json);
                        String code = jo.getString("code");
                        // Tabs and pages are built only when the code field is the string "200";
                        // any other code leaves the pager empty.
                        if ("200".equals(code)) {
                            mTabLayout.setupWithViewPager(mViewPager);
                            List<Fragment> list = new ArrayList<>();
                            JSONArray ja = jo.getJSONArray("data");
                            // Each element of "data" must carry "className" and "id"; a missing
                            // key throws JSONException, caught below, and the tabs built so far
                            // still show but no adapter is set. For example, three categories give
                            // three titles, three tabs and three MusicFragments keyed by their
                            // ids.
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo2 = ja.getJSONObject(i);
                                titleLists.add(jo2.getString("className"));
                                mTabLayout.addTab(mTabLayout.newTab().setText(jo2.getString("className")));
                                list.add(MusicFragment.newInstance(jo2.getString("id")));
                            }
                            MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list, titleLists);
                            mViewPager.setAdapter(adapter);
                            // The limit equals the page count so every category fragment stays
                            // alive while swiping; with five categories the limit is 5.
                            mViewPager.setOffscreenPageLimit(list.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        }

    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        DialogMaker.dismissProgressDialog();
    }

    public void getData() {
        // The dialog is not cancelable by the user; onSuccess or onFailure must close it.
        DialogMaker.showProgressDialog(this, this.getResources().getString(R.string.text_load), false);
        request(72);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more:
                // The popup is anchored to the "more" icon, so it opens next to the top-right
                // button.
                final PopupMenu popupMenu = new PopupMenu(this, iv_more);
                popupMenu.getMenuInflater().inflate(R.menu.menu_music_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.upload_music) {
                            //上传音乐
                            Intent intent = new Intent(MusicMainActivity.this, NativeMp3SearchActivity.class);
                            startActivity(intent);
                        } else if (item.getItemId() == R.id.use_intro) {
                            //使用说明
                            showDialog();
                        } else if (item.getItemId() == R.id.share_import) {
                            //分享导入教程
                            AlertDialog.Builder builder = new AlertDialog.Builder(MusicMainActivity.this);
                            builder.setTitle("分享导入教程");
                            builder.setMessage("1.在第三方软件（如QQ、微信等）中找到MP3格式音频文件，选择“分享到”或者“用其他软件打开”;\n\n2.然后在可选的应用列表中，找到本软件图标，点击即可设置为背景音乐。");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();
                        }
                        // Returning false reports the click as not consumed; each branch still
                        // runs its action before this.
                        return false;
                    }
                });
                popupMenu.show();
                break;
            case R.id.btn_cancel_music:
                //取消背景音乐
                sps.setPreferenceValue("selectedMusicUrl", "");
                sps.setPreferenceValue("selectedMusicName", "");
                sps.setPreferenceValue("selectedMusicImageUrl", "");
                sps.setPreferenceValue("selectedMusicLength", "");
                rl_bottom.setVisibility(View.GONE);
                // The broadcast reaches this activity's own MyReceiver too, which hides the panel
                // a second time without harm.
                sendCancelBgmBroadCast();
                break;
            case R.id.iv_left:
            case R.id.rl_left_back:
                finish();
                break;
        }
    }

    //发送取消background_url广播
    public void sendCancelBgmBroadCast() {
        Intent intent = new Intent();
        intent.setAction("com.ls2021.androidpeiyin.CANCEL_BGM");
        sendBroadcast(intent);
    }

    //接收取消background广播
    private MyReceiver myReceiver;

    /**
     * Inner class so it can reach rl_bottom and finish() of the enclosing activity.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Lets other screens hide this panel when they cancel the music.
            if ("com.ls2021.androidpeiyin.CANCEL_BGM".equals(action)) {
                rl_bottom.setVisibility(View.GONE);
            } else if ("com.ls2021.androidpeiyin.CLOSE_PAGE".equals(action)) {
                finish();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wrapped because registerBroadcast may have failed, and unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        try {
            unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerBroadcast() {
        try {
            myReceiver = new MyReceiver();
            // The filter lists exactly the two actions MyReceiver tests for; any other action
            // would never arrive.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ls2021.androidpeiyin.CANCEL_BGM");
            filter.addAction("com.ls2021.androidpeiyin.CLOSE_PAGE");
            registerReceiver(myReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示使用说明
    private Dialog mDialog = null;

    public void showDialog() {
        try {
            // Prevents stacking a second copy when the menu item is tapped while the dialog is
            // already open.
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }
            mDialog = new Dialog(MusicMainActivity.this, R.style.dialog_default_style);
            LayoutInflater inflater = LayoutInflater.from(MusicMainActivity.this);
            View v = inflater.inflate(R.layout.customview_user_upload_music_protocol, null);
            // 等同于视图背景色
            mDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(
                            R.color.transparent)));
            mDialog.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // requestWindowFeature must come before setContentView, otherwise Android throws at
            // runtime.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(v);
            mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
            mDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Neither back nor outside taps close it, so the "yes" button is the only way out.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            // 自适应弹框宽度
            LinearLayout ll_layout = mDialog
                    .findViewById(R.id.ll_layout);
            ViewGroup.LayoutParams margin_default = ll_layout
                    .getLayoutParams();
            // ScreenUtil is initialised here so getDialogWidth has screen metrics to compute from.
            ScreenUtil.init(MusicMainActivity.this);

            margin_default.width = ScreenUtil.getDialogWidth();
            ll_layout.setLayoutParams(margin_default);

            //Dialog的内容
            TextView content = mDialog.findViewById(R.id.content);
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder("" + getText(R.string.bgm_intro_content));
            // The first two characters are drawn transparent, so they keep their width as an
            // indent but are not visible; a text shorter than two characters makes setSpan throw,
            // which the outer catch swallows.
            ssBuilder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setText(ssBuilder);
            // Together with the scrolling movement method, long instruction text scrolls inside
            // the fixed-width dialog.
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            //知道了 按钮
            TextView yes = mDialog.findViewById(R.id.yes);
            yes.setText(getString(R.string.bgm_intro_ok));
            mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismisses the current mDialog; a later showDialog call builds a fresh one
                    // because isShowing is then false.
                    mDialog.dismiss();


                }
            });

            mDialog.show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

}
