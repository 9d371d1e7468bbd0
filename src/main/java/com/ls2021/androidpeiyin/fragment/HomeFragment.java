/*
 * Builds the home screen: a picture carousel filled from a server list, plus a set of tool entries
 * that open other activities. initView binds the views and listeners. onViewCreated then styles
 * the status bar and calls doStart, which issues action 69. doInBackground fetches the banner list
 * for that id, and onSuccess parses the JSON into bannerEntities and hands it to get_banner. Both
 * banner taps and entry taps read tokenid and userPhone from the preferences held in sps, and they
 * send the user to LoginMainActivity when either is empty. launchAppDetail opens a store details
 * page, optionally tied to one store app picked by substring tests on ZZApplication.qudao.
 */
package com.ls2021.androidpeiyin.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ls2021.androidpeiyin.R;
import com.ls2021.androidpeiyin.ZZApplication;
import com.ls2021.androidpeiyin.activity.LoginMainActivity;
import com.ls2021.androidpeiyin.activity.ProgressWebActivity;
import com.ls2021.androidpeiyin.activity.audio.AudioRecognizerActivity;
import com.ls2021.androidpeiyin.activity.image.ImageOcrActivity;
import com.ls2021.androidpeiyin.activity.video.MD5Activity;
import com.ls2021.androidpeiyin.activity.video.UrlParse_GetTextActivity;
import com.ls2021.androidpeiyin.activity.video.UrlParse_GetVideoActivity;
import com.ls2021.androidpeiyin.activity.video.UrlParse_GetVideoNewActivity;
import com.ls2021.androidpeiyin.util.PreventDoubleClickUtil;
import com.ls2021.androidpeiyin.util.SharedPreferencesSettings;
import com.ls2021.androidpeiyin.util.StatusBarCompat;
import com.ls2021.androidpeiyin.util.entity.BannerEntity;
import com.ls2021.androidpeiyin.util.network.http.HttpException;
import com.ls2021.androidpeiyin.widgets.DialogMaker;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every entry and button, so onClick tells them apart by view
 * id.
 */
public class HomeFragment extends BaseAsyncLazyFragment implements View.OnClickListener {
    private String categoryStr = "";
    private Banner banner;
    private FrameLayout fl_bg;
    /**
     * Created in initView, so onClick and the banner listener depend on initView having run first.
     */
    private SharedPreferencesSettings sps;
    private LinearLayout ll_get_video, ll_get_text, ll_get_image_text, ll_get_md5, ll_get_audio_from_video, ll_audio_listener;
    private Button bt_rotation, bt_cut, bt_reverse, bt_add_img_watermaker, bt_add_txt_watermaker, bt_add_time_watermaker, bt_speed, bt_music, bt_cover, bt_common, bt_split, bt_md5;
    private View ll_banner;
    /**
     * Indexed by carousel position in the banner click handler, so it must keep the same order as
     * the image URLs that get_banner passes to the carousel.
     */
    private List<BannerEntity> bannerEntities = new ArrayList<>();

    /**
     * Stores the category under the "category" argument key, which initView reads back through
     * getArguments.
     */
    public static HomeFragment newInstance(String category) {
        HomeFragment fragment = new HomeFragment();
        Bundle data = new Bundle();
        data.putString("category", category);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // The argument only serves as a default: a "category" value already saved in preferences
        // replaces it on the next line. With no arguments the default stays "".
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryStr = bundle.getString("category");
        }
        sps = new SharedPreferencesSettings(getActivity());
        categoryStr = sps.getPreferenceValue("category", categoryStr);
        banner = (Banner) findView(R.id.banner);
        // A tap first passes the double-click guard and the login check. Only then does it look up
        // the tapped entry and route on its goType.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (PreventDoubleClickUtil.noDoubleClick()) {
                    String tokenid = sps.getPreferenceValue("tokenid", "");
                    String userPhone = sps.getPreferenceValue("userPhone", "");
                    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(intent);
                    } else {
                        // position comes from the carousel, whose images were built from this same
                        // list in get_banner, so position n matches bannerEntities.get(n).
                        BannerEntity bannerEntity = bannerEntities.get(position);
                        // goType is parsed as a decimal integer. Values other than 1, 2, 3, 6 and
                        // 7 match no branch, and the tap does nothing.
                        int goType = Integer.parseInt(bannerEntity.getGoType());
                        String goContent = bannerEntity.getGoContent();
                        String remarks = bannerEntity.getRemarks();
                        if (goType == 1) {
                            // goType 1 stays inside the app, passing the entry's remarks and
                            // goContent to ProgressWebActivity.start.
                            ProgressWebActivity.start(getActivity(), remarks, goContent);
                        } else if (goType == 2) {
                            try {
                                // goType 2 treats goContent as a URI for any app that handles
                                // ACTION_VIEW. If no handler exists, or the URI fails, the
                                // exception is caught and printed, and the tap has no effect.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(goContent));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else if (goType == 3) {
                            // goType 3 treats goContent as a package name for a store page. The
                            // first substring that matches ZZApplication.qudao picks the store
                            // package, so the order of these tests decides ties. When nothing
                            // matches, an empty store package leaves the choice to the system.
                            if (ZZApplication.qudao.contains("\u0079\u0069\u006e\u0067\u0079\u006f\u006e\u0067\u0062\u0061\u006f")) {
                                launchAppDetail(goContent, "\u0063\u006f\u006d\u002e\u0074\u0065\u006e\u0063\u0065\u006e\u0074\u002e\u0061\u006e\u0064\u0072\u006f\u0069\u0064\u002e\u0071\u0071\u0064\u006f\u0077\u006e\u006c\u006f\u0061\u0064\u0065\u0072");
                            }else  if (ZZApplication.qudao.contains("\u0068\u0075\u0061\u0077\u0065\u0069")) {
                                launchAppDetail(goContent, "\u0063\u006f\u006d\u002e\u0068\u0075\u0061\u0077\u0065\u0069\u002e\u0061\u0070\u0070\u006d\u0061\u0072\u006b\u0065\u0074");
                            }  else if (ZZApplication.qudao.contains("\u0076\u0069\u0076\u006f")) {
                                launchAppDetail(goContent, "\u0063\u006f\u006d\u002e\u0062\u0062\u006b\u002e\u0061\u0070\u0070\u0073\u0074\u006f\u0072\u0065");
                            } else if (ZZApplication.qudao.contains("\u0078\u0069\u0061\u006f\u006d\u0069")) {
                                launchAppDetail(goContent, "\u0063\u006f\u006d\u002e\u0078\u0069\u0061\u006f\u006d\u0069\u002e\u006d\u0061\u0072\u006b\u0065\u0074");
                            }else  if (ZZApplication.qudao.contains("\u0061\u0070\u0070\u0033\u0036\u0030")) {
                                launchAppDetail(goContent, "\u0063\u006f\u006d\u002e\u0071\u0069\u0068\u006f\u006f\u002e\u0061\u0070\u0070\u0073\u0074\u006f\u0072\u0065");
                            }
                            else {
                                launchAppDetail(goContent, "");
                            }
                        } else if (goType == 6) {
                            // goType 6 and 7 ignore goContent and open fixed in-app screens.
                            Intent video = new Intent(getActivity(), UrlParse_GetVideoNewActivity.class);
                            startActivity(video);
                        } else if (goType == 7) {
                            Intent video = new Intent(getActivity(), UrlParse_GetTextActivity.class);
                            startActivity(video);
                        }

                    }
                }
            }
        });
        fl_bg = (FrameLayout) findView(R.id.fl_bg);
        // Needs both banner and fl_bg already bound, because it resizes the two views together.
        setBannerHeight();

        ll_get_video = (LinearLayout) findView(R.id.ll_get_video);
        ll_get_text = (LinearLayout) findView(R.id.ll_get_text);
        ll_get_image_text = (LinearLayout) findView(R.id.ll_get_image_text);
        ll_get_md5 = (LinearLayout) findView(R.id.ll_get_md5);
        ll_get_audio_from_video = (LinearLayout) findView(R.id.ll_get_audio_from_video);
        ll_audio_listener = (LinearLayout) findView(R.id.ll_audio_listener);
        ll_banner = findView(R.id.ll_banner);

        ll_get_video.setOnClickListener(this);
        ll_get_text.setOnClickListener(this);
        ll_get_image_text.setOnClickListener(this);
        ll_get_md5.setOnClickListener(this);
        ll_get_audio_from_video.setOnClickListener(this);
        ll_audio_listener.setOnClickListener(this);

        bt_rotation = (Button) findView(R.id.bt_rotation);
        bt_rotation.setOnClickListener(this);
        bt_cut = (Button) findView(R.id.bt_cut);
        bt_cut.setOnClickListener(this);
        bt_reverse = (Button) findView(R.id.bt_reverse);
        bt_reverse.setOnClickListener(this);
        bt_add_img_watermaker = (Button) findView(R.id.bt_add_img_watermaker);
        bt_add_img_watermaker.setOnClickListener(this);
        bt_add_txt_watermaker = (Button) findView(R.id.bt_add_txt_watermaker);
        bt_add_txt_watermaker.setOnClickListener(this);
        bt_add_time_watermaker = (Button) findView(R.id.bt_add_time_watermaker);
        bt_add_time_watermaker.setOnClickListener(this);
        bt_speed = (Button) findView(R.id.bt_speed);
        bt_speed.setOnClickListener(this);
        bt_music = (Button) findView(R.id.bt_music);
        bt_music.setOnClickListener(this);
        bt_cover = (Button) findView(R.id.bt_cover);
        bt_cover.setOnClickListener(this);
        bt_common = (Button) findView(R.id.bt_common);
        bt_common.setOnClickListener(this);
        bt_split = (Button) findView(R.id.bt_split);
        bt_split.setOnClickListener(this);
        bt_md5 = (Button) findView(R.id.bt_md5);
        bt_md5.setOnClickListener(this);

    }

    //================= fragment state ===================================================

    public void hideOrShow() {
        // Only the banner and three entries follow ZZApplication.isShowAd. The image-text and
        // audio entries and the buttons stay as they are.
        if (ZZApplication.isShowAd) {
            ll_banner.setVisibility(View.VISIBLE);
            ll_get_video.setVisibility(View.VISIBLE);
            ll_get_text.setVisibility(View.VISIBLE);
            ll_get_md5.setVisibility(View.VISIBLE);
        } else {
            ll_banner.setVisibility(View.GONE);
            ll_get_video.setVisibility(View.GONE);
            ll_get_text.setVisibility(View.GONE);
            ll_get_md5.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar is styled here, when the view first exists. setUserVisibleHint and
        // onHiddenChanged style it again whenever the fragment returns to view, whether it sits in
        // a pager or is shown with hide and show.
        setStatusBar();
        doStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed guards against the hint arriving before the view and activity are ready. In
        // that case onViewCreated does the styling instead.
        if (isVisibleToUser && isResumed()) {
            setStatusBar();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_d;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            setStatusBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pairs a white bar with dark icons, so the icons stay readable on the light background.
     */
    private void setStatusBar() {
        // 白色状态栏
        StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
        // 状态栏字体设置为深色
        StatusBarCompat.changeToLightStatusBar(getActivity());
    }


    public void doStart() {
        // 69 is the only action id that doInBackground and onSuccess handle, so this starts the
        // banner load.
        request(69);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        // Both values are read on every click, before the switch, so a login completed in another
        // screen takes effect without rebuilding the fragment.
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");

        switch (v.getId()) {
            case R.id.ll_get_video:
                // The entries use noDoubleClickPlayer, while the banner uses noDoubleClick, so the
                // two kinds of tap are throttled by separate checks.
                if (PreventDoubleClickUtil.noDoubleClickPlayer()) {
                    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), UrlParse_GetVideoActivity.class);
                        intent = new Intent(getActivity(), UrlParse_GetVideoNewActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            // Unlike the other entries, this one skips the login check when isShowAd is false and
            // opens UrlParse_GetTextActivity directly.
            case R.id.ll_get_text:
                if (PreventDoubleClickUtil.noDoubleClickPlayer()) {
                    if (ZZApplication.isShowAd) {
                        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                            Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                            startActivity(intent);
                        } else {
                            // switchJiami defaults to "0". Only the exact string "1" sends the
                            // user to a store page for a fixed package. Any other value opens the
                            // in-app text screen.
                            String switchJiami = sps.getPreferenceValue("switchJiami", "0");
                            if ("1".equals(switchJiami)) {
                                // Same store-selection chain as the banner's goType 3, with the
                                // first match on ZZApplication.qudao winning.
                                if (ZZApplication.qudao.contains("\u0079\u0069\u006e\u0067\u0079\u006f\u006e\u0067\u0062\u0061\u006f")) {
                                    launchAppDetail("\u0063\u006f\u006d\u002e\u006c\u0065\u0073\u0068\u0069\u002e\u0077\u0065\u006e\u0061\u006e\u0074\u0069\u0071\u0075", "\u0063\u006f\u006d\u002e\u0074\u0065\u006e\u0063\u0065\u006e\u0074\u002e\u0061\u006e\u0064\u0072\u006f\u0069\u0064\u002e\u0071\u0071\u0064\u006f\u0077\u006e\u006c\u006f\u0061\u0064\u0065\u0072");
                                } else if (ZZApplication.qudao.contains("\u0068\u0075\u0061\u0077\u0065\u0069")) {
                                    launchAppDetail("\u0063\u006f\u006d\u002e\u006c\u0065\u0073\u0068\u0069\u002e\u0077\u0065\u006e\u0061\u006e\u0074\u0069\u0071\u0075", "\u0063\u006f\u006d\u002e\u0068\u0075\u0061\u0077\u0065\u0069\u002e\u0061\u0070\u0070\u006d\u0061\u0072\u006b\u0065\u0074");
                                } else if (ZZApplication.qudao.contains("\u0076\u0069\u0076\u006f")) {
                                    launchAppDetail("\u0063\u006f\u006d\u002e\u006c\u0065\u0073\u0068\u0069\u002e\u0077\u0065\u006e\u0061\u006e\u0074\u0069\u0071\u0075", "\u0063\u006f\u006d\u002e\u0062\u0062\u006b\u002e\u0061\u0070\u0070\u0073\u0074\u006f\u0072\u0065");
                                } else if (ZZApplication.qudao.contains("\u0078\u0069\u0061\u006f\u006d\u0069")) {
                                    launchAppDetail("\u0063\u006f\u006d\u002e\u006c\u0065\u0073\u0068\u0069\u002e\u0077\u0065\u006e\u0061\u006e\u0074\u0069\u0071\u0075", "\u0063\u006f\u006d\u002e\u0078\u0069\u0061\u006f\u006d\u0069\u002e\u006d\u0061\u0072\u006b\u0065\u0074");
                                }else  if (ZZApplication.qudao.contains("\u0061\u0070\u0070\u0033\u0036\u0030")) {
                                    launchAppDetail("\u0063\u006f\u006d\u002e\u006c\u0065\u0073\u0068\u0069\u002e\u0077\u0065\u006e\u0061\u006e\u0074\u0069\u0071\u0075", "\u0063\u006f\u006d\u002e\u0071\u0069\u0068\u006f\u006f\u002e\u0061\u0070\u0070\u0073\u0074\u006f\u0072\u0065");
                                }
                                else {
                                    launchAppDetail("\u0063\u006f\u006d\u002e\u006c\u0065\u0073\u0068\u0069\u002e\u0077\u0065\u006e\u0061\u006e\u0074\u0069\u0071\u0075", "");
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), UrlParse_GetTextActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), UrlParse_GetTextActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_get_image_text:
                if (PreventDoubleClickUtil.noDoubleClickPlayer()) {
                    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ImageOcrActivity.class);
                        startActivity(intent);

                    }
                }
                break;
            case R.id.ll_get_md5:
                if (PreventDoubleClickUtil.noDoubleClickPlayer()) {
                    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), MD5Activity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_get_audio_from_video:
                // These cases consume the double-click guard but start no screen.
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.ll_audio_listener:
                if (PreventDoubleClickUtil.noDoubleClickPlayer()) {
                    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), AudioRecognizerActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.bt_rotation://旋转
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_cut://裁剪
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_reverse://反转
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_add_img_watermaker://添加图片水印
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_add_txt_watermaker://添加文字水印
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_add_time_watermaker://添加时间水印
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_speed://变速
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_music://添加音乐
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_cover://封面
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_common:
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            case R.id.bt_split://分割
                PreventDoubleClickUtil.noDoubleClickPlayer();
                break;
            // Does the same as the ll_get_md5 entry: login check, then MD5Activity.
            case R.id.bt_md5:
                if (PreventDoubleClickUtil.noDoubleClickPlayer()) {
                    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), MD5Activity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }


    @Override
    public Object doInBackground(int actionId, String str) throws HttpException {
        // Runs off the main thread for each requested action id. Any id other than 69 returns
        // null.
        switch (actionId) {

            case 69:
                try {
                    // The server response is returned as is; onSuccess casts it to String and
                    // parses it.
                    return action.getBannerList();
                } catch (HttpException e) {
                    // A failed fetch is printed and the method falls through to return null, which
                    // onSuccess then ignores.
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return null;
    }


    @Override
    public void onSuccess(int actionId, Object result) {
        // Dismisses the progress dialog on every outcome, whether or not this request showed one.
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            switch (actionId) {
                case 69:
                    try {
                        // Any cast or JSON error anywhere below is caught by the single catch,
                        // leaving the banner untouched.
                        String data = (String) result;
                        JSONObject jb = new JSONObject(data);
                        // optString turns a numeric code into text, so both 200 and "200" pass
                        // this check. A missing code becomes "" and is skipped.
                        String code = jb.optString("code");
                        if ("200".equals(code)) {
                            // getJSONArray throws if "data" is absent or not an array, which ends
                            // the parse in the catch.
                            JSONArray data2 = jb.getJSONArray("data");
                            // The old entries are replaced only once every item has parsed. A
                            // failed, non-200 or partly broken response keeps the previous banners
                            // and their click targets.
                            List<BannerEntity> parsed = new ArrayList<>();
                            for (int i = 0; i < data2.length(); i++) {
                                JSONObject json = data2.getJSONObject(i);
                                BannerEntity bannerEntity = new BannerEntity();
                                // getString throws if a field is missing. The whole parse is then
                                // abandoned in the catch below, before bannerEntities is touched.
                                String imgUrl = json.getString("imgUrl");
                                String remarks = json.getString("remarks");
                                String goContent = json.getString("goContent");
                                String goType = json.getString("goType");
                                String id = json.getString("id");

                                bannerEntity.setId(id);
                                bannerEntity.setGoContent(goContent);
                                bannerEntity.setGoType(goType);
                                bannerEntity.setImgUrl(imgUrl);
                                bannerEntity.setRemarks(remarks);

                                // Entries keep the server's order, which becomes the carousel
                                // order and so the index used on click.
                                parsed.add(bannerEntity);
                            }
                            bannerEntities.clear();
                            bannerEntities.addAll(parsed);
                            // Rebuilds the carousel on each successful load, so a reload replaces
                            // both images and click targets together.
                            get_banner(bannerEntities);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int actionId, int errType, Object message) {
        // A failed load only closes the dialog. Any banner already shown, and its entries, stay in
        // place.
        DialogMaker.dismissProgressDialog();

    }


    private void setBannerHeight() {
        // Height is width divided by 2.5 and truncated. A screen 1080 px wide gives 432 px, and
        // 1081 px gives 432 as well.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width / 2.5);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // banner and fl_bg share one params object, so they always get the same full-width size.
        banner.setLayoutParams(param);
        fl_bg.setLayoutParams(param);
    }

    /**
     * 设置轮播图样式
     */
    private void get_banner(List<BannerEntity> bannerList) {
        // Only image URLs go to the carousel, in list order. The click handler maps a position
        // back to the full entry through bannerEntities.
        List<String> stringlist = new ArrayList<>();
        for (BannerEntity b : bannerList) {
            stringlist.add(b.getImgUrl());
        }
        banner.setImageLoader(new MyImageLoader());
        banner.isAutoPlay(true);
        // Each slide stays 4500 ms before auto-play moves to the next.
        banner.setDelayTime(4500);
        banner.setBannerStyle(1);
        // start has to come after the loader and options are set, so the carousel uses them when
        // it renders.
        banner.setImages(stringlist).start();
    }

    /**
     * Bridges the carousel to Glide. path is cast to String because get_banner only ever passes a
     * list of URL strings.
     */
    private class MyImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loads through the fragment's activity rather than the passed context.
            Glide.with(getActivity()).load((String) path).into(imageView);
        }
    }

    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // An empty marketPkg leaves the intent open to any store app. Otherwise the intent is
            // bound to that package.
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // Starts the store page in its own task, separate from this app's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doCheckVip() {
    }




}
