package com.calridex.cultivatemasses.masses.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * TextView whose left and right drawables take their own clicks
 */
public class DrawableTextView extends AppCompatTextView {
    private DrawableLeftClickListener leftListener;
    private DrawableRightClickListener rightListener;

    public interface DrawableLeftClickListener {
        void onDrawableLeftClick(DrawableTextView view);
    }

    public interface DrawableRightClickListener {
        void onDrawableRightClick(DrawableTextView view);
    }

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableLeftClickListener(DrawableLeftClickListener listener) {
        leftListener = listener;
    }

    public void setDrawableRightClickListener(DrawableRightClickListener listener) {
        rightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            float x = event.getX();
            if (leftListener != null && drawables[0] != null
                    && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
                leftListener.onDrawableLeftClick(this);
                return true;
            }
            if (rightListener != null && drawables[2] != null
                    && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
                rightListener.onDrawableRightClick(this);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
