/*
 * A one-button variant of a message dialog. onCreate builds dialog_info_know, sets the title only
 * when it is non-empty and always sets the message. The sure button only dismisses, and no result
 * goes anywhere.
 */
package com.calridex.cultivatemasses.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;

/**
 * Message with a title and one "我知道了" button that closes it (rules and explanations).
 */
public class InfoDialogKnow extends Dialog {

    private final String mInfoStr;
    private final String mTitle;

    public InfoDialogKnow(Context context, String infoStr, String title) {
        super(context, R.style.myDialogTheme);
        this.mInfoStr = infoStr;
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info_know);
        // A null or empty title leaves the layout's own title text.
        if (mTitle != null && !mTitle.isEmpty()) {
            ((TextView) findViewById(R.id.text_title)).setText(mTitle);
        }
        ((TextView) findViewById(R.id.tv_info)).setText(mInfoStr);
        // Nothing is reported here, so a caller cannot tell this button apart from any other way
        // the dialog is closed.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
