/*
 * Shows short toasts through one static Toast, using the application context. The previous toast
 * is cancelled first, so new messages replace old ones instead of queueing.
 */
package com.calridex.cultivatemasses.profession.util;

import android.widget.Toast;

import com.calridex.cultivatemasses.application.MyApplication;

public class ToastHelper {

    private static Toast mToast = null;

    public static void showToast(String toast) {
        // A null message is shown as "null".
        String s = "" + toast;
        if (mToast == null) {
            mToast = Toast.makeText(MyApplication.getsInstance(), s, Toast.LENGTH_SHORT);
        } else {
            mToast.cancel();
            mToast = Toast.makeText(MyApplication.getsInstance(), s, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
