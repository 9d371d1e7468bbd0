/*
 * Shows the result of one dubbing job, fetched by the history id from the intent. It requests the
 * record with code 80, parses the JSON reply into a HistoryEntity, shows the text with pause tags
 * made readable, and builds a player bound to the seek bar. The copy, share and save clicks pass
 * through doCheckVip, which may demand VIP, and then dealLogic, which copies text or the audio
 * link, or downloads the result audio in passPermissons. A downloaded audio is then shared, handed
 * to SaveUtils.saveVideoToAlbum, or sent out with code 89 so that the returned URL can be
 * downloaded by downloadMP4. ZZApplication.isMP4, mp3Url and mProgressDialog carry state between
 * these steps, so passPermissons must run before code 89 and downloadMP4.
 */
package com.ls2021.androidpeiyin.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.ls2021.androidpeiyin.R;
import com.ls2021.androidpeiyin.ZZApplication;
import com.ls2021.androidpeiyin.util.CallbackAsyncTask;
import com.ls2021.androidpeiyin.util.MyMusicPlayer;
import com.ls2021.androidpeiyin.util.PreventDoubleClickUtil;
import com.ls2021.androidpeiyin.util.SaveUtils;
import com.ls2021.androidpeiyin.util.SharedPreferencesSettings;
import com.ls2021.androidpeiyin.util.StatusBarCompat;
import com.ls2021.androidpeiyin.util.TimeUtils;
import com.ls2021.androidpeiyin.util.entity.HistoryEntity;
import com.ls2021.androidpeiyin.util.log.Logger;
import com.ls2021.androidpeiyin.util.network.download.DownLoadCallback;
import com.ls2021.androidpeiyin.util.network.download.DownloadManager;
import com.ls2021.androidpeiyin.util.network.http.HttpException;
import com.ls2021.androidpeiyin.widgets.DialogMaker;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionHelper;
import com.zyq.easypermission.EasyPermissionResult;
import com.zyq.easypermission.bean.PermissionAlertInfo;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 配音结果
 */
public class PeiyinResultActivity extends BaseActivity implements View.OnClickListener , MyMusicPlayer.OnMyPreparedListener {
    private TextView tv_base_title;//标题
    private ImageView iv_left;//返回按钮
    private RelativeLayout rl_left_back;//点击返回

    private TextView tv_show_content,tv_copy_content,tv_start,tv_end,tv_mp4_jiaocheng,tv_mp3_share;
    private ImageView iv_player;
    private SeekBar seek_bar;
    private Button btn_copy,btn_save;
    /**
     * Record built from the code 80 reply. It stays null until that reply has code "200" and
     * parses, and passPermissons and the copy-link action do nothing while it is null.
     */
    private HistoryEntity obj = null;

    /**
     * Created only in updateUIShow and null before the record loads, which is why calls on it
     * elsewhere are wrapped in try blocks.
     */
    private MyMusicPlayer mMyMusicPlayer;
    /**
     * Mirrors the play button icon: true after a click calls Play, and false after a click calls
     * Pause or after onCompletion.
     */
    boolean isPlaying = false;
    /**
     * Id passed by the starting intent under "historyId". It is the only input to the code 80
     * query.
     */
    private String historyId;
    /**
     * Remote audio URL passed from the download callback to doInBackground for code 89. It is set
     * just before request(89).
     */
    private String mp3Url = "";
    /**
     * Preference store read for "vipState" in isVip and for "switchRemark" in the download
     * callback.
     */
    private SharedPreferencesSettings sps;
    /**
     * Download dialog created in passPermissons and dismissed by whichever step ends the chain:
     * the album save, the share, a download failure or a code 89 reply that is not "200" or does
     * not parse.
     */
    private ProgressDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peiyin_result);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            handleMaterialStatusBar();
        }
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.de_title_bg));
        sps = new SharedPreferencesSettings(this);
        // historyId must be read before getData runs, since doInBackground uses it for code 80.
        historyId = getIntent().getStringExtra("historyId");
        initview();
        // On success this loading dialog stays up until onMyPrepared dismisses it. It closes
        // earlier only on the failure paths in onSuccess and onFailure.
        DialogMaker.showProgressDialog(PeiyinResultActivity.this, getResources().getString(R.string.text_load),false);
        getData();
    }


    /**
     * Needs obj set and is called from the code 80 branch of onSuccess. Each call builds a new
     * MyMusicPlayer on the result audio URL and binds the seek bar listener again.
     */
    public void updateUIShow() {
        if (null != obj) {
            String mContent = obj.getMakeContent();
            // Turns the five pause tags into readable labels, e.g. "你好#!500ms#世界" becomes
            // "你好[停顿0.5秒]世界". Any other tag is left as it is.
            mContent = mContent.replace("#!200ms#","[停顿0.2秒]")
                    .replace("#!500ms#","[停顿0.5秒]")
                    .replace("#!1000ms#","[停顿1.0秒]")
                    .replace("#!2000ms#","[停顿2.0秒]")
                    .replace("#!2500ms#", "[停顿2.5秒]");
                tv_show_content.setText(mContent);

               // Lets long content scroll inside the TextView instead of being cut off.
               tv_show_content.setMovementMethod(ScrollingMovementMethod.getInstance());

            // The player is given the seek bar directly. This activity is registered for its
            // prepared callback, which fills the time labels and closes the loading dialog.
            mMyMusicPlayer = new MyMusicPlayer(PeiyinResultActivity.this, obj.getResultAudioUrl(), seek_bar);
            mMyMusicPlayer.setOnMyPreparedListener(PeiyinResultActivity.this);

            //当拖动条的滑块位置发生改变时触发该方法
            seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Both labels are refreshed on every progress change, with milliseconds turned
                    // into whole seconds first, e.g. a 125400 ms duration passes 125 to
                    // calculateTime.
                    int dutation = mMyMusicPlayer.getDuration();//总时长（毫秒）
                    int duSec = dutation / 1000;
                    int pos = mMyMusicPlayer.getCurrentPosition();//当前播放位置

                    tv_start.setText(mMyMusicPlayer.calculateTime(pos / 1000));
                    tv_end.setText(mMyMusicPlayer.calculateTime(duSec));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {///当拖动条开始拖动的时候调用
                    // The player is told that the user is dragging, and the flag is cleared again
                    // when the drag ends.
                    mMyMusicPlayer.setSeekbarChaning(true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { ///当拖动条停止拖动的时候调用
                    mMyMusicPlayer.setSeekbarChaning(false);

                    // Seeks only when the drag is released, using the seek bar's own progress
                    // value, and then shows the new position through formattime.
                    mMyMusicPlayer.setSeekto(seekBar.getProgress());
                    tv_start.setText(mMyMusicPlayer.formattime(mMyMusicPlayer.getCurrentPosition()));
                }

            });
        }
    }



    /**
     * 初始化控件
     */
    private void initview() {
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_title.setText(getString(R.string.peiyin_result));
        iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        rl_left_back = findViewById(R.id.rl_left_back);
        rl_left_back.setOnClickListener(this);

        tv_show_content = findViewById(R.id.tv_show_content);
        tv_copy_content = findViewById(R.id.tv_copy_content);
        // Underlines the link-style text by setting its paint flags.
        TextPaint tp = tv_copy_content.getPaint();
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tv_copy_content.setOnClickListener(this);

        iv_player = findViewById(R.id.iv_player);
        iv_player.setOnClickListener(this);
        seek_bar = findViewById(R.id.seek_bar);

        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        tv_mp4_jiaocheng = findViewById(R.id.tv_mp4_jiaocheng);
        TextPaint tp22 = tv_mp4_jiaocheng.getPaint();
        tp22.setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        // setFlags on the line above replaced all of the paint's flags, so anti-aliasing has to be
        // turned on again here, as it is for the share text below.
        tp22.setAntiAlias(true); // 抗锯齿
        tv_mp3_share = findViewById(R.id.tv_mp3_share);
        TextPaint tp2 = tv_mp3_share.getPaint();
        tp2.setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        tp2.setAntiAlias(true); // 抗锯齿

        tv_mp4_jiaocheng.setOnClickListener(this);
        tv_mp3_share.setOnClickListener(this);

        btn_copy = findViewById(R.id.btn_copy);
        btn_save = findViewById(R.id.btn_save);

        btn_copy.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    /**
     * 沉浸式状态栏
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void handleMaterialStatusBar(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // lower api
            return;
        }


        Window window = this.getWindow();
        //增加Flag属性
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Translucency must be cleared and system bar background drawing enabled for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏为白色
        window.setStatusBarColor(Color.WHITE);

    }


    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Runs the network call for a request code: 80 queries the record by historyId, and 89
        // calls action.audio2video with mp3Url. Any other code returns null, which onSuccess
        // skips.
        switch (requestCode) {
            case 80:
                return action.PeiYinMakeQueryById(historyId);
            case 89:
                return action.audio2video(mp3Url);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        if (result != null) {
            switch (requestCode) {
                case 80:
                    String jstr = (String)result;
                    try{
                        // A reply that is not JSON, or that lacks any key read below, throws here
                        // or in a getter and lands in the catch, which closes the loading dialog.
                        JSONObject jsonObject = new JSONObject(jstr);
                        String code = jsonObject.getString("code");
                        if("200".equals(code)){
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            int id = dataObj.getInt("id");
                            String zhuboId = dataObj.getString("zhuboId");
                            String resultAudioUrl = dataObj.getString("resultAudioUrl");
                            String makeSpeed = dataObj.getString("makeSpeed");
                            String makeVolume = dataObj.getString("makeVolume");
                            String makeIntonation = dataObj.getString("makeIntonation");
                            String makeMusicUrl = dataObj.getString("makeMusicUrl");
                            String userId = dataObj.getString("userId");
                            String userPhone = dataObj.getString("userPhone");
                            int isEnable = dataObj.getInt("isEnable");
                            String remark = dataObj.getString("remark");//订单备注：当【remark】不为空，是生成错误！
                            String reserve = dataObj.getString("reserve");
                            String makeMusicVolume = dataObj.getString("makeMusicVolume");
                            String makeContent = dataObj.getString("makeContent");
                            String createTime = dataObj.getString("createTime");

                            // createTime is replaced by the result of TimeUtils.timeStamp2Date
                            // before it is stored.
                            createTime = TimeUtils.timeStamp2Date(createTime,null );

                            obj =  new HistoryEntity();
                            obj.setId(id);
                            obj.setResultAudioUrl(resultAudioUrl);
                            obj.setMakeSpeed(makeSpeed);
                            obj.setZhuboId(zhuboId);
                            obj.setMakeVolume(makeVolume);
                            obj.setMakeIntonation(makeIntonation);
                            obj.setMakeMusicUrl(makeMusicUrl);
                            obj.setUserId(userId);
                            obj.setUserPhone(userPhone);
                            obj.setIsEnable(isEnable);
                            obj.setRemark(remark);
                            obj.setReserve(reserve);
                            obj.setMakeMusicVolume(makeMusicVolume);
                            obj.setMakeContent(makeContent);
                            obj.setCreateTime(createTime);

                            // The UI and player are built even for a failed job. A non-empty
                            // remark then closes the loading dialog and shows a dialog whose
                            // button finishes the activity.
                            updateUIShow();
                            if(!TextUtils.isEmpty(remark)){
                                DialogMaker.dismissProgressDialog();
                                showErrorDialog("遇到了问题，请检查配音内容是否含有特殊字符，或联系客服咨询！");
                            }
                        }else{
                            // When the code is not "200", nothing is shown and only the loading
                            // dialog is closed.
                            DialogMaker.dismissProgressDialog();
                        }
                    }catch (Exception e){
                        DialogMaker.dismissProgressDialog();
                        e.printStackTrace();
                    }
                    break;
                case 89:
                    // Reply to the code 89 request. On code "200" its data string is the URL
                    // handed to downloadMP4, which keeps mProgressDialog open until the save ends.
                    String mp4JsonInfo = (String)result;
                    try{
                        JSONObject jsonObject = new JSONObject(mp4JsonInfo);
                        String mp4Code = jsonObject.getString("code");
                        if("200".equals(mp4Code)){
                            String mp4Url = jsonObject.getString("data");
                            downloadMP4(mp4Url);
                        }else{
                            try{
                                // Each dismiss is wrapped because mProgressDialog stays null if
                                // its creation in passPermissons threw.
                                mProgressDialog.dismiss();
                            }catch (Exception e5){
                                e5.printStackTrace();
                            }
                        }

                    }catch (Exception e){
                        try{
                            mProgressDialog.dismiss();
                        }catch (Exception e5){
                            e5.printStackTrace();
                        }
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Second download in the MP4 path: it installs its own callback and fetches the URL from the
     * code 89 reply. Progress is only logged here, so the dialog from passPermissons keeps its
     * last message until the save finishes or the download fails.
     */
    public void downloadMP4(String mp4Url){
        final DownloadManager downloadManager = DownloadManager.getInstance(this);
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onLoading(final String url, final int bytesWritten, final int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);
                Logger.e("xxx","bytesWritten/totalSize="+bytesWritten+"/"+totalSize);

            }

            @Override
            public void onSuccess(final String url, final String filePath) {
                super.onSuccess(url, filePath);
                Logger.e("xxx","onSuccess="+url+"/"+filePath);
                // Album saving runs in CallbackAsyncTask's run, and OnPostExecute then closes the
                // dialog and shows the saved-to-album tip.
                new CallbackAsyncTask() {
                    @Override
                    public void run() {
                        SaveUtils.saveVideoToAlbum(PeiyinResultActivity.this,filePath);
                    }

                    @Override
                    public void OnPostExecute() {
                        try{
                            mProgressDialog.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        showTipsDialog();

                    }
                }.execute();
            }

            @Override
            public void onFailure(final String url, final String msg) {
                super.onFailure(url, msg);
                // The failure message from the download manager is shown as it is.
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                try{
                    mProgressDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // Starts the download, whose results arrive through the callback set just above.
        downloadManager.addHandler(mp4Url);

    }

    /**
     * The dialog is not cancelable, so the only way out is its button, which closes this activity.
     */
    private void showErrorDialog(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage(tips);
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.show();
    }
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every request code is handled the same way: the loading dialog is closed and the network
        // is reported as unavailable.
        DialogMaker.dismissProgressDialog();
        Toast.makeText(this,getResources().getString(R.string.network_is_not_available),Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取数据
     */

    public void getData() {
        // Code 80 is the record query, and its reply is handled in onSuccess.
        request(80);
    }

    @Override
    public void onClick(View v) {
        // The copy, share, copy-link and save clicks are debounced and then routed through
        // doCheckVip with click types 1 to 4, which dealLogic maps to actions.
        switch (v.getId()){
            case R.id.iv_left://返回
            case R.id.rl_left_back:
                finish();
                break;
            case R.id.tv_copy_content:
                if(PreventDoubleClickUtil.noDoubleClick()){
                    doCheckVip(1);
                }
                break;
            case R.id.iv_player:

                // The player button has its own debounce check.
                if(PreventDoubleClickUtil.noDoubleClickPlayer()){
                    // Toggles on isPlaying, swapping the icon before calling the player.
                    if(isPlaying){
                        isPlaying = false;

                        iv_player.setImageResource(R.drawable.ic_start_play);
                        try{
                            mMyMusicPlayer.Pause();
                        }catch (Exception e3){
                            e3.printStackTrace();
                        }

                    }else{
                        isPlaying = true;

                        iv_player.setImageResource(R.drawable.ic_stop_play);
                        try{
                            mMyMusicPlayer.Play();
                        }catch (Exception e3){
                            e3.printStackTrace();
                        }

                    }
                }

                break;
            case R.id.tv_mp4_jiaocheng:
                if(PreventDoubleClickUtil.noDoubleClick()){
                    // Opens a web page at ZZApplication.mp4useUrl with a fixed title.
                    ProgressWebActivity.start(this, "MP4格式音频如何使用",ZZApplication.mp4useUrl);
                }
                break;

            case R.id.tv_mp3_share:
                if(PreventDoubleClickUtil.noDoubleClick()){

                    doCheckVip(2);
                }
                break;
            case R.id.btn_copy:
                if(PreventDoubleClickUtil.noDoubleClick()){
                    doCheckVip(3);
                }
                break;
            case R.id.btn_save:
                if(PreventDoubleClickUtil.noDoubleClick()){
                    doCheckVip(4);
                }
                break;
        }
    }
    /**
     * Tip with a message from the caller. Its button only closes the dialog.
     */
    private void showTipsDialog(String tips) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示");
        builder.setMessage(tips);
        builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        try{
            // Released inside a try because the player exists only if the record loaded.
            mMyMusicPlayer.release();
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onMyPrepared() {
        // The audio is ready, so the loading dialog opened in onCreate is closed and both labels
        // are filled from milliseconds converted to seconds.
        DialogMaker.dismissProgressDialog();
        tv_end.setText(mMyMusicPlayer.calculateTime(mMyMusicPlayer.getDuration() / 1000));
        tv_start.setText(mMyMusicPlayer.calculateTime(mMyMusicPlayer.getCurrentPosition() / 1000));

    }

    @Override
    public void onCompletion() {
        // Playback reached the end, so the button goes back to its play state and the next click
        // calls Play again.
        isPlaying = false;
        iv_player.setImageResource(R.drawable.ic_start_play);
        try{
            mMyMusicPlayer.Pause();
        }catch (Exception e5){
            e5.printStackTrace();
        }
    }

    private void showTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("提示");
        // Fixed message, shown after a downloaded file has been passed to the album save.
        builder.setMessage("配音文件MP4下载完成，已保存到手机相册");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so that EasyPermission can deliver the request made in dealLogic to
        // its EasyPermissionResult.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the same helper as the permission results.
        EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shares an existing local file through the system chooser with an audio MIME type. If the
     * file is missing, only a toast is shown.
     */
    public static void shareFile(Context context, String audiopath) {
        File file = new File(audiopath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // From Android N a file URI cannot be passed to other apps, so a FileProvider content
            // URI under the app's authority is used instead.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                Uri imageUri = FileProvider.getUriForFile(context, "com.ls2021.androidpeiyin.provider", file);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));


            }
            intent.setType("audio/*");
            // setFlags replaces every flag set so far, including the read grant added above, so
            // that grant is added again on the next line. NEW_TASK lets the chooser start from a
            // context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "分享文件"));
        } else {
            Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The VIP check applies only while ZZApplication.isShowAd is true; otherwise every click type
     * goes straight to dealLogic. A user who is not VIP gets the membership dialog, and the action
     * is dropped.
     */
    public void doCheckVip(int clickType){

        if(ZZApplication.isShowAd){

            if(!isVip()){
                showVipDialog("开通会员，畅享VIP权益");
            }else{
                dealLogic(clickType);
            }

        }else{
            dealLogic(clickType);
        }
    }

    /**
     * Downloads the result audio and decides in the callback what to do with it, based on the
     * ZZApplication.isMP4 value that dealLogic sets just before.
     */
    public void passPermissons(){
        // obj is set only after request 80 succeeds. Before that, or after it failed, there is no
        // audio to download and nothing happens.
        if(null == obj){
            return;
        }
        try{
            // A new dialog is made on each call. It is first shown from onLoading, so nothing
            // appears until progress arrives.
            mProgressDialog = new ProgressDialog(PeiyinResultActivity.this);
            mProgressDialog.setTitle("提示");
            mProgressDialog.setMessage("下载中, 请稍后...");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
        }catch (Exception e){
            e.printStackTrace();
        }

        final DownloadManager downloadManager = DownloadManager.getInstance(this);
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onLoading(final String url, final int bytesWritten, final int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);
                Logger.e("xxx","bytesWritten/totalSize="+bytesWritten+"/"+totalSize);
                try{
                    // Max and progress use the byte counts from the download, e.g. 40960 of 204800
                    // bytes fills a fifth of the bar.
                    mProgressDialog.setMax(totalSize);
                    mProgressDialog.show();
                    mProgressDialog.setIndeterminate(false);     // 设置进度条是否为不明确
                    mProgressDialog.setProgress(bytesWritten);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(final String url, final String filePath) {
                super.onSuccess(url, filePath);
                Logger.e("xxx","onSuccess="+url+"/"+filePath);
                if(ZZApplication.isMP4){
                    mProgressDialog.setMessage("下载已完成,保存到相册中,请稍后..");
                    // "switchRemark" defaults to "1" when it is unset, which passes the downloaded
                    // file itself to the album save. Any other value sends its URL out with code
                    // 89 and leaves the dialog open for downloadMP4.
                    if("1".equals(sps.getPreferenceValue("switchRemark","1"))){
                        //默认直接下载
                        new CallbackAsyncTask(){

                            @Override
                            public void run() {
                                SaveUtils.saveVideoToAlbum(PeiyinResultActivity.this,filePath);
                            }

                            @Override
                            public void OnPostExecute() {
                                try{
                                    mProgressDialog.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                showTipsDialog();

                            }
                        }.execute();
                    }else{
                        // mp3Url must be set before request(89) because doInBackground reads it.
                        mp3Url = url;
                        request(89);
                    }

                }else{
                    try{
                        mProgressDialog.dismiss();
                    }catch (Exception e5){
                        e5.printStackTrace();
                    }
                    // Share path, with isMP4 false: the dialog is closed and the downloaded file
                    // is offered to other apps.
                    shareFile(PeiyinResultActivity.this,filePath);
                }
            }

            @Override
            public void onFailure(final String url, final String msg) {
                super.onFailure(url, msg);
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                try{
                    mProgressDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // The file downloaded here is the result audio, whether it is later shared or converted to
        // MP4.
        downloadManager.addHandler(obj.getResultAudioUrl());

    }
    /**
     * 显示开通会员dialog
     */
    private void showVipDialog(String msg){
        // Cancel does nothing. The other button opens VipPayActivity without waiting for a result,
        // so the blocked action is not run again afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setNeutralButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton("充值会员", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent openVip = new Intent(PeiyinResultActivity.this, VipPayActivity.class);
                startActivity(openVip);
            }
        });
        builder.show();
    }
    /**
     * Maps click types: 1 copies the shown content, 2 shares the audio, 3 copies the audio URL,
     * and 4 saves in the MP4 path after a storage permission check. Other values do nothing.
     */
    public void dealLogic(int clickType){
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if(clickType == 1){
            // Copies the displayed text, so the pause tags appear as the readable labels set in
            // updateUIShow.
            String contentStr = tv_show_content.getText().toString().trim();
            if(TextUtils.isEmpty(contentStr)){
                contentStr = "";
            }
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label",contentStr);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            Toast.makeText(this,"复制成功",Toast.LENGTH_LONG).show();

        }else if(clickType == 2){
            // isMP4 is a static flag read later by the success callback in passPermissons, so it
            // must be set before the download starts.
            ZZApplication.isMP4 = false;
            passPermissons();

        }else if(clickType == 3){
            // Does nothing until the record has loaded.
            if(null != obj){
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label",obj.getResultAudioUrl());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                showTipsDialog("配音下载网址已复制，请在浏览器打开");
            }
        }else if(clickType == 4){
            ZZApplication.isMP4 = true;
            // From Android M the storage permissions are requested at runtime. passPermissons runs
            // only once they are granted, and a refusal ends the action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                EasyPermission.build()
                        .setContext(PeiyinResultActivity.this)
                        .mRequestCode(1)
                        .mPerms(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setAutoOpenAppDetails(true)
                        .mAlertInfo(new PermissionAlertInfo("权限使用说明",
                                "1.配音结果的MP4格式文件需要下载保存到手机相册（共享媒体库）,需要使用权限;\n2.拒绝权限将会影响您功能的正常使用"
                                )
                        )
                        .mResult(new EasyPermissionResult() {
                            @Override
                            public void onPermissionsAccess(int requestCode) {
                                super.onPermissionsAccess(requestCode);
                                passPermissons();
                            }

                            @Override
                            public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                                super.onPermissionsDismiss(requestCode, permissions);
                            }
                        })
                        .requestPermission();
            } else {
                passPermissons();
            }

        }
    }

    public boolean isVip(){
        String open = "1";
        // Only a stored value of "1", after trimming, counts as VIP. A missing or empty value is
        // treated as "0", so " 1 " is VIP and "2" is not.
        String vipState = sps.getPreferenceValue("vipState","");
        if(TextUtils.isEmpty(vipState)){
            vipState = "0";
        }
        if(!open.equals(vipState.trim())){
            return false;
        }else{
            return true;
        }
    }
}
