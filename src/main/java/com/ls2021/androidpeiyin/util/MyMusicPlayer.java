package com.ls2021.androidpeiyin.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.ls2021.androidpeiyin.util.log.Logger;

import java.util.Locale;

/**
 * 播放网络音频（异步准备），播放时带动进度条
 */
public class MyMusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static final int UPDATE_INTERVAL = 500;

    public interface OnMyPreparedListener {
        void onMyPrepared();

        void onCompletion();
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnMyPreparedListener listener;
    private boolean prepared = false;
    private boolean seekbarChanging = false;

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (prepared && mediaPlayer.isPlaying()) {
                if (!seekbarChanging) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public MyMusicPlayer(Context context, String url, SeekBar seekBar) {
        this.seekBar = seekBar;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e("MyMusicPlayer", "cannot open " + url + ": " + e);
        }
    }

    public void setOnMyPreparedListener(OnMyPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        seekBar.setMax(mp.getDuration());
        if (listener != null) {
            listener.onMyPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(updateProgress);
        seekBar.setProgress(0);
        if (listener != null) {
            listener.onCompletion();
        }
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 秒 -> "mm:ss"
     */
    public String calculateTime(int time) {
        return String.format(Locale.CHINA, "%02d:%02d", time / 60, time % 60);
    }

    /**
     * 毫秒 -> "mm:ss"
     */
    public String formattime(int time) {
        return calculateTime(time / 1000);
    }

    public void setSeekbarChaning(boolean seekbarChanging) {
        this.seekbarChanging = seekbarChanging;
    }

    public void setSeekto(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public void Play() {
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(updateProgress);
        }
    }

    public void Pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(updateProgress);
    }

    public void release() {
        handler.removeCallbacks(updateProgress);
        prepared = false;
        mediaPlayer.release();
    }
}
