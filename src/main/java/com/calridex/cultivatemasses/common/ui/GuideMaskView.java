/*
 * A Builder fills in the target, guide picture, side, colour, radius and tap callback, and show
 * adds the mask to the activity's decor view. Once layout gives both the mask and the target a
 * size, placeGuide turns the target's screen place into a round hole in the mask's own
 * coordinates. It then adds the guide picture above or below that hole, and onDraw paints the
 * colour everywhere except the hole. The mask takes every touch and reports finger-up through the
 * callback; removing it through hide is up to the owner.
 */
package com.calridex.cultivatemasses.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * New-user guide: a dark layer over the whole screen with a clear hole over the target view and a
 * guide picture above or below the hole. A tap anywhere reports onClickedGuideView; the owner
 * hides the mask (and usually shows the next one).
 */
public class GuideMaskView extends RelativeLayout {

    public enum Direction {
        TOP, BOTTOM
    }

    /** Shape of the hole. */
    public enum MyShape {
        CIRCULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    /**
     * Partly see-through black by default.
     */
    private int bgColor = 0xCC000000;
    /**
     * 0 makes the hole fit the target, using half its larger side.
     */
    private int radius;
    private OnClickCallback callback;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();

    private GuideMaskView(Context context) {
        super(context);
        // A ViewGroup skips onDraw unless told otherwise; without this the dark layer would not be
        // drawn.
        setWillNotDraw(false);
        setClickable(true);
    }

    /** Shows the mask over the activity's window. */
    public void show() {
        final ViewGroup decor = decorView();
        // Nothing happens outside an activity or when the mask is already shown, so repeated show
        // calls don't stack masks.
        if (decor == null || getParent() != null) {
            return;
        }
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The hole is placed once both this mask and the target have their size and place.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes are skipped while the mask, or a set target, still has zero width.
                // After the one pass that places the guide, the listener removes itself.
                if (getWidth() == 0 || (targetView != null && targetView.getWidth() == 0)) {
                    return;
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                placeGuide();
            }
        });
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private ViewGroup decorView() {
        Context context = getContext();
        // Unwraps wrapper contexts until an activity is found; a context with no activity under it
        // gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (ViewGroup) ((Activity) context).getWindow().getDecorView() : null;
    }

    /** Finds the hole from the target's place on screen and puts the guide picture beside it. */
    private void placeGuide() {
        int[] self = new int[2];
        getLocationOnScreen(self);
        if (targetView != null) {
            int[] target = new int[2];
            targetView.getLocationOnScreen(target);
            // Screen positions are made relative to the mask by subtracting its own. A 200 by 100
            // target at screen (100, 400) under a mask at (0, 50) has its centre at (200, 400) and
            // radius 100, so the hole runs from (100, 300) to (300, 500).
            float cx = target[0] - self[0] + targetView.getWidth() / 2f;
            float cy = target[1] - self[1] + targetView.getHeight() / 2f;
            float r = radius > 0 ? radius : Math.max(targetView.getWidth(), targetView.getHeight()) / 2f;
            hole.set(cx - r, cy - r, cx + r, cy + r);
        }
        if (customGuideView != null) {
            // A view can have only one parent, so the guide is taken off any old one, as happens
            // when show is called again after hide.
            if (customGuideView.getParent() != null) {
                ((ViewGroup) customGuideView.getParent()).removeView(customGuideView);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL);
            if (direction == Direction.TOP) {
                params.addRule(ALIGN_PARENT_BOTTOM);
                // Aligned to the bottom, a margin of height minus hole top puts the guide's bottom
                // edge at the hole's top; with height 1870 and hole top 300 the margin is 1570.
                params.bottomMargin = (int) (getHeight() - hole.top);
            } else {
                // Below the hole, the guide's top edge sits at the hole's bottom.
                params.topMargin = (int) hole.bottom;
            }
            addView(customGuideView, params);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Even-odd filling leaves the area covered by both the rectangle and the oval unpainted,
        // which makes the hole; with no target the hole stays empty and the whole screen is
        // dimmed.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!hole.isEmpty()) {
            path.addOval(hole, Path.Direction.CW);
        }
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-up reports, and true is returned for every event, so no touch passes through
        // the mask.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
            callback.onClickedGuideView();
        }
        return true;
    }

    public static class Builder {

        /**
         * The builder writes straight into this one mask, and build returns it as is, so setter
         * calls after build still change it.
         */
        private final GuideMaskView mask;

        private Builder(Context context) {
            mask = new GuideMaskView(context);
        }

        /** context must be (or wrap) the activity the mask covers. */
        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            mask.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            mask.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            mask.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            mask.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            mask.bgColor = color;
            return this;
        }

        /** Radius of the round hole in pixels; 0 fits the target. */
        public Builder setRadius(int radius) {
            mask.radius = radius;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            mask.callback = callback;
            return this;
        }

        public GuideMaskView build() {
            return mask;
        }
    }
}
