package com.calridex.cultivatemasses.profession.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reading and showing the server's times ("yyyy-MM-dd HH:mm:ss", or with a "T" between date and
 * time).
 */
public class GetTimeUtil {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * The date part of a server time: "2017-05-01T08:30:00" gives "2017-05-01". Null stays null and
     * text without a time part comes back unchanged.
     */
    public static String deelTime(String time) {
        if (time == null) {
            return null;
        }
        String t = time.replace("T", " ").trim();
        int space = t.indexOf(' ');
        return space > 0 ? t.substring(0, space) : t;
    }

    /**
     * Milliseconds of "yyyy-MM-dd HH:mm:ss" (or of a bare "yyyy-MM-dd", at midnight); 0 when the
     * text is not a time.
     */
    public static long getLongTime(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Time left until the given end time, as "X天X小时X分"; "-1" once it has passed (or when the
     * end time cannot be read).
     */
    public static String getRemainingTime(String endTime) {
        long left = getLongTime(endTime) - System.currentTimeMillis();
        if (left <= 0) {
            return "-1";
        }
        long minutes = left / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        long mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(mins).append("分");
        return sb.toString();
    }

    /**
     * The year ("yyyy") of a time in milliseconds.
     */
    public static String getYTime(long millis) {
        return new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date(millis));
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String t = time.replace("T", " ").trim();
        // Fractions of a second ("2017-05-01 08:30:00.123") are dropped.
        int dot = t.indexOf('.');
        if (dot > 0) {
            t = t.substring(0, dot);
        }
        String pattern = t.length() > 10 ? FULL : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(t);
        } catch (ParseException e) {
            return null;
        }
    }
}
