package com.ls2021.androidpeiyin.util.network.download;

import com.ls2021.androidpeiyin.util.log.Logger;

/**
 * 下载回调（都在主线程调用），子类按需覆盖
 */
public class DownLoadCallback {

    public void onLoading(String url, int bytesWritten, int totalSize) {
    }

    public void onSuccess(String url, String filePath) {
    }

    public void onFailure(String url, String msg) {
        Logger.e("DownLoadCallback", "download failed: " + url + " " + msg);
    }
}
