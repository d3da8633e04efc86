package com.calridex.cultivatemasses.masses.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calridex.cultivatemasses.masses.view.pickerview.adapter.WheelAdapter;
import com.calridex.cultivatemasses.masses.view.pickerview.listener.OnItemSelectedListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚轮：拖动、惯性滚动后对齐到一项，选中的项在中间。每项高 maxTextHeight * 1.4，
 * totalScrollY 是从 initPosition 起滚过的距离
 */
public class WheelView extends View {
    private static final int ITEMS_VISIBLE = 7;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:  // 重画
                    invalidate();
                    break;
                case 2000:  // 惯性停止，对齐
                    smoothScroll();
                    break;
                case 3000:  // 对齐完成，选中
                    invalidate();
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(getCurrentItem());
                    }
                    break;
            }
        }
    };

    int totalScrollY;
    boolean isLoop = true;
    float maxTextHeight;
    int initPosition;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Timer timer;
    private TimerTask future;
    private final GestureDetector gestureDetector;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        maxTextHeight = fm.descent - fm.ascent;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                schedule(new InertiaTimerTask(WheelView.this, velocityY));
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        totalScrollY = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setCurrentItem(int position) {
        initPosition = position;
        totalScrollY = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = initPosition + Math.round(totalScrollY / itemHeight());
        return isLoop ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    void cancelFuture() {
        if (future != null) {
            future.cancel();
            future = null;
        }
    }

    private void schedule(TimerTask task) {
        if (timer == null) {
            timer = new Timer(true);
        }
        future = task;
        timer.schedule(task, 0, 10);
    }

    private float itemHeight() {
        return maxTextHeight * 1.4f;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        handler.removeMessages(2000);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 滚到最近的一项
     */
    private void smoothScroll() {
        cancelFuture();
        float h = itemHeight();
        int rest = (int) (((totalScrollY % h) + h) % h);
        int offset = rest > h / 2 ? (int) (h - rest) : -rest;
        schedule(new SmoothScrollTimerTask(this, offset));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * ITEMS_VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float h = itemHeight();
        int change = (int) Math.floor(totalScrollY / h);
        float offset = totalScrollY - change * h;
        float centerY = getHeight() / 2f;
        for (int i = -ITEMS_VISIBLE / 2 - 1; i <= ITEMS_VISIBLE / 2 + 1; i++) {
            int index = initPosition + change + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * h - offset;
            paint.setColor(Math.abs(y - centerY) < h / 2 ? 0xFF333333 : 0xFFAAAAAA);
            Object item = adapter.getItem(index);
            canvas.drawText(String.valueOf(item), getWidth() / 2f, y + maxTextHeight / 3, paint);
        }
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                if (!isLoop) {
                    float h = itemHeight();
                    totalScrollY = (int) Math.max(-initPosition * h, Math.min((getItemsCount() - 1 - initPosition) * h, totalScrollY));
                }
                invalidate();
                break;
            default:
                smoothScroll();
                break;
        }
        return true;
    }
}
