/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null",
 * and out logs at debug level under the tag "MyLog".
 */
package com.calridex.cultivatemasses.common.utils;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void out(String msg) {
        Log.d("MyLog", String.valueOf(msg));
    }
}
