package com.ls2021.androidpeiyin.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.ls2021.androidpeiyin.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveUtils {

    /**
     * 把文件复制到共享的 Movies 目录，并通知媒体库扫描，相册中即可看到
     */
    public static void saveVideoToAlbum(Context context, String filePath) {
        File source = new File(filePath);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File target = new File(dir, source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Logger.e("SaveUtils", "save failed: " + e.getMessage());
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
    }
}
