package com.ls2021.androidpeiyin.util.network;

import android.content.Context;

import com.ls2021.androidpeiyin.R;
import com.ls2021.androidpeiyin.util.network.http.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 服务器接口，地址来自 server_url 设置；每个方法返回响应内容
 */
public class AppAction {
    private final String serverUrl;

    public AppAction(Context context) {
        serverUrl = context.getString(R.string.server_url);
    }

    public String getBannerList() throws HttpException {
        return get("banner/list");
    }

    public String getPeiyinMusicTypeAndMusicsData() throws HttpException {
        return get("music/typeAndMusics");
    }

    public String PeiYinMakeQueryById(String id) throws HttpException {
        return get("make/query?id=" + encode(id));
    }

    public String getPeiYinClassList() throws HttpException {
        return get("zhubo/classList");
    }

    public String audio2video(String mp3Url) throws HttpException {
        return get("audio2video?url=" + encode(mp3Url));
    }

    private String encode(String value) throws HttpException {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    /**
     * 打开 GET 连接；连接失败或非 2xx 响应时抛出 IOException（下载也用它）
     */
    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        int status = conn.getResponseCode();
        if (status < 200 || status >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + status);
        }
        return conn;
    }

    private String get(String path) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = open(serverUrl + path);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpException(e.getMessage() + ": " + path, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
