package com.calridex.cultivatemasses.common.utils;

import android.widget.CheckBox;

/**
 * Makes two check boxes behave as one choice.
 */
public class SetCheckBoxUtils {

    /**
     * @param which 1 checks first and unchecks second; 2 does the opposite
     */
    public static void checkboxSingleChoose(CheckBox first, CheckBox second, int which) {
        first.setChecked(which == 1);
        second.setChecked(which == 2);
    }
}
