package com.ls2021.androidpeiyin.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 毫秒时间戳转日期字符串，format 为空时用 "yyyy-MM-dd HH:mm:ss"
     */
    public static String timeStamp2Date(String timestamp, String format) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date(Long.parseLong(timestamp.trim())));
    }
}
