/*
 * Draws a translucent black mask over everything outside centerRect and a blue outline along its
 * edge. setCenterRect stores the frame and schedules a redraw. onDraw paints four bands: top and
 * bottom at full width, then left and right between them. The bands never overlap, so no area is
 * darkened twice. Nothing is drawn until a frame has been set.
 */
package com.calridex.cultivatemasses.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the camera preview around a clear frame (the part of the picture that is kept) and
 * outlines the frame.
 */
public class MaskView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect centerRect;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 150 out of 255 leaves roughly 40% of the preview showing through the mask.
        maskPaint.setColor(Color.argb(150, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.parseColor("#459EEB"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
    }

    /**
     * @param rect the clear frame, in this view's coordinates
     */
    public void setCenterRect(Rect rect) {
        centerRect = rect;
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerRect == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, centerRect.top, maskPaint);
        canvas.drawRect(0, centerRect.bottom, w, h, maskPaint);
        // The side bands span only from top to bottom, so they do not overlap the full-width
        // bands; an overlap would double the darkening there.
        canvas.drawRect(0, centerRect.top, centerRect.left, centerRect.bottom, maskPaint);
        canvas.drawRect(centerRect.right, centerRect.top, w, centerRect.bottom, maskPaint);
        // A stroke is centred on the rectangle's edge, so half of the 4px outline falls inside the
        // clear frame.
        canvas.drawRect(centerRect, linePaint);
    }
}
