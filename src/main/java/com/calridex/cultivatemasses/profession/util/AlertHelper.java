/*
 * Keeps at most one AlertDialog through a static reference. show reuses a visible dialog by
 * changing only its text and keeping its first callback, and otherwise builds a new one.
 */
package com.calridex.cultivatemasses.profession.util;

import android.content.Context;

public class AlertHelper {

    private static AlertDialog dialog = null;

    public static void show(Context context, String notice, AlertDialog.OnAlertClick mOnAlertClick) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setNotice(notice);
        } else {
            dialog = new AlertDialog(context, notice, mOnAlertClick);
            dialog.show();
        }
    }


    /**
     * Clearing the reference makes the next show build a fresh dialog.
     */
    public static void cancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void cancelAble(Boolean b) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(b);
        }
    }
}
