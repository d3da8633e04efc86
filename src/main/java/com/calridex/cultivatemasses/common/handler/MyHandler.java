/*
 * Handler bound to the main looper, so its messages run on the UI thread.
 */
package com.calridex.cultivatemasses.common.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程接收网络结果（HttpClient 发来的 Message）
 */
public class MyHandler extends Handler {

    public MyHandler(Context context) {
        super(Looper.getMainLooper());
    }
}
