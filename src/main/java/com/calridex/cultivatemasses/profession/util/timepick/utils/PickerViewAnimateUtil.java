/*
 * Maps a gravity constant and a direction flag to a slide animation resource id. Only
 * Gravity.BOTTOM is handled; any other gravity yields the -1 sentinel.
 */
package com.calridex.cultivatemasses.profession.util.timepick.utils;

import android.view.Gravity;

import com.calridex.cultivatemasses.R;

public class PickerViewAnimateUtil {
    /**
     * Returned when no animation matches the gravity, so callers must check for -1 before using
     * the result as a resource id.
     */
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
        }

        return INVALID;
    }
}
