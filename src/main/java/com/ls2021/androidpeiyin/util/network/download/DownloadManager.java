package com.ls2021.androidpeiyin.util.network.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ls2021.androidpeiyin.util.CallbackAsyncTask;
import com.ls2021.androidpeiyin.util.network.AppAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 把网络文件下载到应用的 files/download 目录，进度、成功、失败在主线程回调
 */
public class DownloadManager {
    private final File downloadDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownLoadCallback callback = new DownLoadCallback();

    private DownloadManager(Context context) {
        downloadDir = new File(context.getApplicationContext().getFilesDir(), "download");
    }

    public static DownloadManager getInstance(Context context) {
        return new DownloadManager(context);
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        this.callback = callback;
    }

    public void addHandler(final String url) {
        final DownLoadCallback cb = callback;
        new CallbackAsyncTask() {
            private String path;
            private IOException error;

            @Override
            public void run() {
                try {
                    path = download(url, cb);
                } catch (IOException e) {
                    error = e;
                }
            }

            @Override
            public void OnPostExecute() {
                if (error == null) {
                    cb.onSuccess(url, path);
                } else {
                    cb.onFailure(url, "下载失败: " + error.getMessage());
                }
            }
        }.execute();
    }

    private String download(final String url, final DownLoadCallback cb) throws IOException {
        HttpURLConnection conn = AppAction.open(url);
        try {
            final int total = conn.getContentLength();
            downloadDir.mkdirs();
            String name = Uri.parse(url).getLastPathSegment();
            File file = new File(downloadDir, name == null ? "download" : name);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int written = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    written += len;
                    final int done = written;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onLoading(url, done, total);
                        }
                    });
                }
            }
            return file.getAbsolutePath();
        } finally {
            conn.disconnect();
        }
    }
}
