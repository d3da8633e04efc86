/*
 * A non-cancelable two-button dialog showing one message. The constructor only stores the message
 * and the callback, onCreate builds the window and wires the buttons, and setNotice changes the
 * text afterwards.
 */
package com.calridex.cultivatemasses.profession.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;

public class AlertDialog extends Dialog {

    TextView btnOk, btnCancle;
    TextView tvNotice;
    OnAlertClick mOnAlertClick;
    String notice;

    /**
     * No views exist yet, and they are created in onCreate when the dialog is first shown.
     */
    public AlertDialog(Context context, String notice, OnAlertClick mOnAlertClick) {
        super(context);

        this.mOnAlertClick = mOnAlertClick;
        this.notice = notice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches are ignored, so only the cancel button or code can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.p_dialog_alert_layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        btnOk = (TextView) findViewById(R.id.dialog_btn1);
        btnCancle = (TextView) findViewById(R.id.dialog_btn2);
        tvNotice = (TextView) findViewById(R.id.dialog_notice);
        // Prefixing "" shows a null notice as the text "null" instead of throwing.
        tvNotice.setText("" + notice);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button does not dismiss the dialog, so the callback has to close it, for
                // example through AlertHelper.cancel.
                mOnAlertClick.onOkClick();
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnAlertClick.onCancleClick();
                AlertDialog.this.dismiss();
            }
        });
    }

    /**
     * Must be called after onCreate has set tvNotice. A null notice is ignored.
     */
    public void setNotice(String notice) {
        if (notice != null) {
            this.notice = notice;
            tvNotice.setText("" + notice);
        }

    }

    public interface OnAlertClick {
        void onOkClick();

        void onCancleClick();
    }
}
