package com.calridex.cultivatemasses.profession.common.dialog;

import android.content.Context;

import com.calridex.cultivatemasses.profession.entity.CrousEntity;

/**
 * The profession tree's name for the two-button message dialog (common.ui.dialog.InfoDialog),
 * here carrying the course that sure hands to the listener.
 */
public class InfoDialog extends com.calridex.cultivatemasses.common.ui.dialog.InfoDialog {

    public InfoDialog(Context context, String infoStr, String title, String sureStr, String cancelStr, CrousEntity data) {
        super(context, infoStr, title, sureStr, cancelStr, data);
    }
}
