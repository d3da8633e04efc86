package com.calridex.cultivatemasses.masses.view;

import android.content.Context;

import com.calridex.cultivatemasses.profession.common.dialog.FaceDialog;

/**
 * 被迫下线提示：信息、标题，两个按钮都回调宿主的 IFaceDialogClickListener
 */
public class ExitLoginDialog extends FaceDialog {

    public ExitLoginDialog(Context context, String infoStr, String title) {
        super(context, infoStr, title);
    }
}
