/*
 * Gathers helpers shared by many screens. hashMapToJson builds JSON request bodies, and the date
 * helpers read and write yyyy-MM-dd text for query ranges. The rest format durations and byte
 * sizes, convert dip to pixels, hide the keyboard and build a loading dialog. Each date method
 * creates its own SimpleDateFormat, because one instance must not be shared across threads.
 */
package com.calridex.cultivatemasses.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ValueFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 常用工具：参数转 JSON、时间、加载框
 */
public class Utils {

    private static final String DAY = "yyyy-MM-dd";

    public static String hashMapToJson(HashMap map) {
        // values built with org.json (answer lists) go in as the JSON they hold
        return JSON.toJSONString(map, new ValueFilter() {
            @Override
            public Object process(Object object, String name, Object value) {
                // Example: an org.json JSONArray holding [1,2] is written as a nested array rather
                // than as the string "[1,2]". Every other value passes through unchanged.
                return value instanceof org.json.JSONArray || value instanceof org.json.JSONObject ? JSON.parse(value.toString()) : value;
            }
        });
    }

    public static String getTimeTamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 今天 yyyy-MM-dd
     */
    public static String getDate() {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date());
    }

    /**
     * 默认开始时间：一个月前 yyyy-MM-dd
     */
    public static String getStartTime() {
        Calendar c = Calendar.getInstance();
        // Calendar clamps the day to the month's length, so going back one month from 2019-03-31
        // gives 2019-02-28.
        c.add(Calendar.MONTH, -1);
        return new SimpleDateFormat(DAY, Locale.CHINA).format(c.getTime());
    }

    /**
     * yyyy-MM-dd 转成可比较的数 yyyyMMdd
     */
    public static int getTimeSize(String date) {
        if (date == null) {
            return 0;
        }
        // Example: "2019-01-02" becomes 20190102. "2019-01-02 03:04" becomes "201901020304", which
        // is cut to its first 8 digits.
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() > 8) {
            digits = digits.substring(0, 8);
        }
        // Null or digit-free text gives 0.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * 开始和结束相差不超过6个月
     */
    public static boolean timeComparison(String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat(DAY, Locale.CHINA);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(start));
            c.add(Calendar.MONTH, 6);
            // Example: start 2019-01-15 moves on to 2019-07-15. An end of 2019-07-15 gives true
            // and an end of 2019-07-16 gives false.
            return !c.getTime().before(f.parse(end));
        } catch (ParseException e) {
            // Text that cannot be parsed counts as out of range.
            return false;
        }
    }

    /**
     * 服务器时间（2019-01-02T03:04:05.000）转成 2019-01-02 03:04:05
     */
    public static String getTime(String time) {
        if (time == null) {
            return "";
        }
        String t = time.replace('T', ' ');
        int dot = t.indexOf('.');
        // Example: "2019-01-02T03:04:05.000" becomes "2019-01-02 03:04:05". Text without a dot
        // keeps everything after the T is replaced.
        return dot > 0 ? t.substring(0, dot) : t;
    }

    /**
     * 秒转成 时:分:秒
     */
    public static String secToTime(int time) {
        int h = time / 3600;
        int m = time % 3600 / 60;
        // Example: 3725 gives h 1, m 2 and s 5, so "01:02:05". 125 has no hours and gives "02:05".
        int s = time % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    /**
     * 字节数转成 MB
     */
    public static String BtoMB(String size) {
        try {
            // Example: "1572864" gives "1.50MB". Null or non-numeric text throws inside the try
            // and gives "0.00MB".
            return String.format(Locale.CHINA, "%.2fMB", Double.parseDouble(size) / 1024 / 1024);
        } catch (Exception e) {
            return "0.00MB";
        }
    }

    public static int convertDipOrPx(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero. With density 1.5, dip 10 gives (int) 15.5 = 15 and dip -3
        // gives (int) -5.0 = -5.
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }

    public static void hideSoftWindow(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 加载中的对话框（转圈加文字）
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The dialog is returned unshown. The caller shows and dismisses it, and Back also cancels
        // it.
        dialog.setCancelable(true);
        dialog.setContentView(layout);
        return dialog;
    }
}
