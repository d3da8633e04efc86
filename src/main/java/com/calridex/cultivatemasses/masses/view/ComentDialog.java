package com.calridex.cultivatemasses.masses.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.calridex.cultivatemasses.R;

/**
 * 评论弹窗：打分（1-5 星）和评论内容
 */
public class ComentDialog extends Dialog implements View.OnClickListener {
    private OnAlertClick mListener;
    private RatingBar scoreRB;
    private EditText contentET;

    public interface OnAlertClick {
        /**
         * @param grad 打分
         * @param text 评论内容
         */
        void onOkClick(String grad, String text);

        void onCancleClick();
    }

    public ComentDialog(Activity context, OnAlertClick listener) {
        super(context, R.style.myDialogTheme);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coment);
        scoreRB = (RatingBar) findViewById(R.id.rb_coment_score);
        contentET = (EditText) findViewById(R.id.et_coment);
        findViewById(R.id.tv_coment_ok).setOnClickListener(this);
        findViewById(R.id.tv_coment_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_coment_ok) {
            // The dialog stays open: the caller closes it once the comment is saved.
            mListener.onOkClick(String.valueOf((int) scoreRB.getRating()), contentET.getText().toString().trim());
        } else {
            dismiss();
            mListener.onCancleClick();
        }
    }
}
