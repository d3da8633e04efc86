/*
 * Shows how much training time is left, counts it down each second while visible, and reports on
 * its button whether the time ran out. The handler reposts runnable every second until oddTime
 * reaches 0. onStart and onStop start and cancel that chain, so it ticks only while the dialog is
 * shown. The listener, cast from the context, gets false while time remains and true after.
 */
package com.calridex.cultivatemasses.profession.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.utils.MyLog;

public class FinishFileDialog extends Dialog implements View.OnClickListener {

    private TextView mInfoText;
    private TextView sureTV;
    /**
     * Remaining seconds; runnable decrements it, and the confirm tap reads it.
     */
    private int oddTime = 0;

    private IInfoDialogClickListener mListener;

    public FinishFileDialog(Activity context) {
        super(context, R.style.myDialogTheme);
    }

    public FinishFileDialog(Context context, int oddTime) {
        super(context, R.style.myDialogTheme);
        // The context must implement IInfoDialogClickListener or the cast throws; the Activity
        // constructor leaves the listener null and oddTime 0.
        mListener = (IInfoDialogClickListener) context;
        this.oddTime = oddTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finish_file);
        initView();
        setOnClickListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initView already posted runnable during onCreate; removing it first keeps a single
        // chain, so the count drops by one per second.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1 * 1000);
    }

    @Override
    protected void onStop() {
        // Stops the chain while hidden; a later show resumes from the remaining oddTime.
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    private void initView() {
        mInfoText = (TextView) findViewById(R.id.tv_info);
        sureTV = (TextView) findViewById(R.id.tv_sure);
        String time;
        // Above 60 seconds the text shows minutes:seconds without padding, so 125 gives 2:5; 60
        // and below show plain seconds.
        if (oddTime > 60) {
            time = oddTime / 60 + ":" + oddTime % 60;
        } else {
            time = oddTime + "秒";
        }
        mInfoText.setText("培训暂未完成，剩余培训时间" + time);
        handler.postDelayed(runnable, 1 * 1000);
    }

    /**
     * Created with the instance, so it binds to the looper of the thread that builds the dialog.
     */
    Handler handler = new Handler();
    // Counts the remaining time down once per second
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (oddTime > 0) {
                // The decrement comes before the display, so the tick that reaches 0 shows 0
                // seconds and the finished text appears one tick later.
                oddTime--;
                String time;
                if (oddTime > 60) {
                    time = oddTime / 60 + ":" + oddTime % 60;
                } else {
                    time = oddTime + "秒";
                }
                mInfoText.setText("培训暂未完成，剩余培训时间" + time);
            } else {
                mInfoText.setText("完成培训");
                handler.removeCallbacks(runnable);
                return;
            }
            MyLog.d("完成剩余时间：", oddTime + " ");
            handler.postDelayed(this, 1 * 1000);
        }
    };

    private void setOnClickListener() {
        sureTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                if (mListener != null) {

                    // Reports false while any second remains and true once oddTime is 0.
                    if (oddTime > 0) {
                        mListener.onInfoDialogClick(false);
                    } else {
                        mListener.onInfoDialogClick(true);
                    }
                }
                handler.removeCallbacks(runnable);
                dismiss();
                break;

            default:
                break;
        }

    }
}
