/*
 * Draws the header of a pull-to-refresh frame and keeps it in step with the frame's callbacks.
 * Prepare hides the spinner, sets the pull text and reads the stored time. Position changes switch
 * the pull and release prompts while the finger is down. Begin shows the spinner, complete hides
 * it and writes the current time, and reset puts the pull text back. The time of the last
 * completed refresh is kept in shared preferences under a key taken from the frame, so the line
 * under the title shows the refresh before the one now starting.
 */
package com.calridex.cultivatemasses.common.ptrRefresh.header;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calridex.cultivatemasses.common.ptrRefresh.PtrClassicFrameLayout;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrFrameLayout;
import com.calridex.cultivatemasses.common.ptrRefresh.PtrUIHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Refresh header with a spinner, the pull state ("下拉刷新" / "松开立即刷新" / "正在刷新...") and the
 * time of the last completed refresh of this kind of screen (kept across starts).
 */
public class TimeRefreshHeader extends LinearLayout implements PtrUIHandler {

    /**
     * Name of the preferences file; each frame key holds one long entry in it.
     */
    private static final String PREFS = "ptr_last_update";

    private final ProgressBar progressBar;
    private final TextView titleText;
    private final TextView timeText;

    public TimeRefreshHeader(Context context) {
        this(context, null);
    }

    public TimeRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, also used as the gap between spinner and texts; at density 3 this is 36
        // px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        // The spinner is a 28 dp square, 84 px at density 3.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        LayoutParams barParams = new LayoutParams(size, size);
        barParams.rightMargin = padding;
        addView(progressBar, barParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#666666"));
        timeText = new TextView(context);
        timeText.setTextColor(Color.parseColor("#999999"));
        timeText.setTextSize(12);
        texts.addView(titleText);
        texts.addView(timeText);
        addView(texts);
        titleText.setText("下拉刷新");
        // The time line stays hidden until prepare finds a stored time.
        timeText.setVisibility(GONE);
    }

    /**
     * Frames of the classic kind supply their own key, so screens keep separate times; any other
     * frame falls back to one fixed key shared by them all.
     */
    private static String key(PtrFrameLayout frame) {
        return frame instanceof PtrClassicFrameLayout ? ((PtrClassicFrameLayout) frame).getLastUpdateTimeKey() : "";
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showLastUpdate(PtrFrameLayout frame) {
        // 0 is both the default for a missing entry and the sign of no refresh yet, so the line
        // stays hidden until the first complete on this key.
        long time = prefs().getLong(key(frame), 0);
        if (time == 0) {
            timeText.setVisibility(GONE);
            return;
        }
        timeText.setText("上次更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        timeText.setVisibility(VISIBLE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        titleText.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        titleText.setText("下拉刷新");
        // The time is read only when a pull starts, so it shows the last finished refresh rather
        // than the one about to run.
        showLastUpdate(frame);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        titleText.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        titleText.setText("刷新完成");
        // apply writes in the background; the stored value is what showLastUpdate reads on the
        // next pull.
        prefs().edit().putLong(key(frame), System.currentTimeMillis()).apply();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int offset, int headerHeight) {
        // The text only follows the finger, so after release the title keeps what begin or
        // complete set. With headerHeight 150, an offset of 160 shows the release prompt and 140
        // shows the pull prompt.
        if (isUnderTouch) {
            titleText.setText(offset >= headerHeight ? "松开立即刷新" : "下拉刷新");
        }
    }
}
