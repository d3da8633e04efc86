/*
 * Formats millisecond durations as text, dropping leftover milliseconds through integer division.
 */
package com.calridex.cultivatemasses.masses.utils;

import java.util.Locale;

/**
 * 时长格式化
 */
public class DateUtils {

    /**
     * 毫秒转成 时:分:秒（不足一小时为 分:秒）
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        long h = seconds / 3600;
        // For example, 3,725,000 ms is 3725 s, giving h=1, m=2 and s=5, so "01:02:05"; 125,000 ms
        // gives "02:05".
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /**
     * 毫秒转成 X小时Y分钟
     */
    public static String formatTime1(int ms) {
        // Rounds down to whole minutes: 5,400,000 ms is 90 minutes, giving "1小时30分钟"; anything
        // under 60,000 ms gives "0分钟".
        int minutes = ms / 60000;
        if (minutes >= 60) {
            return minutes / 60 + "小时" + minutes % 60 + "分钟";
        }
        return minutes + "分钟";
    }
}
