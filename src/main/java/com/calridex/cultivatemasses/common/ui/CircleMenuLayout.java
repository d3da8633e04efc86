/*
 * Lays out the items made by setMenuItemIconsAndTexts on a ring and any other child at the centre.
 * The items list tells the two kinds apart. onMeasure sizes ring items at a quarter of the
 * diameter and other children at a third. onLayout puts each ring item at an equal angle step from
 * the top. Ring items report their index through itemClick, children present when inflation ends
 * report itemCenterClick, and clearAllItem removes only ring items, so the centre child stays.
 */
package com.calridex.cultivatemasses.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu items (icon above text) set round a circle, the first at the top and the rest clockwise.
 * A child given in XML sits in the centre and reports itemCenterClick.
 */
public class CircleMenuLayout extends ViewGroup {

    public interface OnMenuItemClickListener {
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }

    /** Item size as a part of the circle's diameter. */
    private static final float ITEM_RATIO = 1 / 4f;
    /** Centre child size as a part of the diameter. */
    private static final float CENTER_RATIO = 1 / 3f;

    /**
     * Ring items in the order added; a view's index here is both its click position and its angle
     * slot.
     */
    private final List<View> items = new ArrayList<>();
    private OnMenuItemClickListener listener;

    public CircleMenuLayout(Context context) {
        super(context);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds one item per text (with the icon of the same index), after any already there.
     */
    public void setMenuItemIconsAndTexts(int[] icons, String[] texts) {
        // One item per index of the longer array, so an item may have only an icon or only text;
        // with both arrays null nothing is added.
        int count = Math.max(icons == null ? 0 : icons.length, texts == null ? 0 : texts.length);
        for (int i = 0; i < count; i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            if (icons != null && i < icons.length) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(icons[i]);
                icon.setAdjustViewBounds(true);
                // The icon takes the height left after the text and keeps its aspect ratio.
                item.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f));
            }
            if (texts != null && i < texts.length) {
                TextView text = new TextView(getContext());
                text.setText(texts[i]);
                text.setTextColor(Color.parseColor("#333333"));
                text.setGravity(Gravity.CENTER);
                item.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // Numbering carries on after existing items, so a second call adds positions from the
            // current count onward; after clearAllItem it starts at 0 again.
            final int pos = items.size();
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemClick(v, pos);
                    }
                }
            });
            items.add(item);
            addView(item);
        }
    }

    public void clearAllItem() {
        for (View item : items) {
            removeView(item);
        }
        items.clear();
    }

    /**
     * The item at pos, or null when there is none.
     */
    public View getItem(int pos) {
        return pos >= 0 && pos < items.size() ? items.get(pos) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation ends get the centre listener.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemCenterClick(v);
                    }
                }
            });
        }
    }

    private int diameter() {
        return Math.min(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no height limit the view is made square; under an upper bound the height is cut to
        // the width. Width 1080 under at-most 1920 gives 1080 by 1080, while an exact height is
        // kept as given.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
        // The diameter is the shorter measured side, read right after setMeasuredDimension.
        int d = diameter();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With a diameter of 1080, ring items are 270 px squares and the centre child is 360
            // px.
            int size = (int) (d * (items.contains(child) ? ITEM_RATIO : CENTER_RATIO));
            int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            child.measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cx = (r - l) / 2;
        int cy = (b - t) / 2;
        int d = diameter();
        // Half the diameter less half an item keeps ring items inside the circle: 540 - 135 = 405
        // for a diameter of 1080.
        float radius = d / 2f - d * ITEM_RATIO / 2f;
        int count = items.size();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = cx;
            int y = cy;
            int index = items.indexOf(child);
            if (index >= 0) {
                // Starting at -90 degrees puts index 0 at the top. With 4 items the angles are
                // -90, 0, 90 and 180, which is top, right, bottom and left, clockwise because y
                // grows downward. count is used only when a ring item exists, so it is never 0
                // here.
                double angle = Math.toRadians(-90 + 360.0 * index / count);
                x = (int) (cx + radius * Math.cos(angle));
                y = (int) (cy + radius * Math.sin(angle));
            }
            // Each child is centred on its point.
            child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        }
    }
}
