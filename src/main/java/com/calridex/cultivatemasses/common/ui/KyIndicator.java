/*
 * Keeps the tabs in an inner horizontal row, with currentTab holding the selected index or -1 for
 * none. setCurrentTab, reached by a tab tap or called directly, notifies the listener, scrolls the
 * tab to the middle and redraws. dispatchDraw then draws the line under that tab. The remove
 * methods shift or clear currentTab, so the line stays on the same tab or goes away.
 */
package com.calridex.cultivatemasses.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calridex.cultivatemasses.common.interfaces.OnSelectedListener;

/**
 * A row of tabs that scrolls sideways when they don't fit, with a line under the selected tab.
 * Tapping a tab selects it; the listener hears the selected tab and every other one.
 */
public class KyIndicator extends HorizontalScrollView {

    private final LinearLayout tabsLayout;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;
    private OnSelectedListener listener;
    /**
     * -1 until a tab is selected; no line is drawn then.
     */
    private int currentTab = -1;

    private final OnClickListener tabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index is looked up at tap time, so it stays right after earlier tabs are
            // removed.
            setCurrentTab(tabsLayout.indexOfChild(v));
        }
    };

    public KyIndicator(Context context) {
        this(context, null);
    }

    public KyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        linePaint.setColor(Color.parseColor("#429EEB"));
        // 2 dp rounded to whole pixels: 6 px at density 3 and 3 px at density 1.5.
        lineHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void addTab(View tab) {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // Only the side padding is set; the tab's own top and bottom padding is kept.
        tab.setPadding(padding, tab.getPaddingTop(), padding, tab.getPaddingBottom());
        tab.setOnClickListener(tabClick);
        tabsLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeTab(int index) {
        if (index < 0 || index >= tabsLayout.getChildCount()) {
            return;
        }
        tabsLayout.removeViewAt(index);
        // Removing the selected tab clears the selection, and removing one before it moves the
        // index back, so with 3 selected, removing 1 leaves 2. The listener is not told.
        if (index == currentTab) {
            currentTab = -1;
        } else if (index < currentTab) {
            currentTab--;
        }
        invalidate();
    }

    /**
     * Removes every tab after the first: the first tab (the overall one) always stays, as the
     * screens that use this keep its page.
     */
    public void removeAllTab() {
        while (tabsLayout.getChildCount() > 1) {
            tabsLayout.removeViewAt(tabsLayout.getChildCount() - 1);
        }
        // The selection survives only if it was on the first tab.
        if (currentTab >= tabsLayout.getChildCount()) {
            currentTab = -1;
        }
        invalidate();
    }

    /**
     * Selects the tab at index and scrolls it into view.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabsLayout.getChildCount()) {
            return;
        }
        currentTab = index;
        if (listener != null) {
            // Every other tab is reported unselected first, then the chosen one is reported
            // selected, even when it was already selected.
            for (int i = 0; i < tabsLayout.getChildCount(); i++) {
                if (i != index) {
                    listener.OnNoSelected(tabsLayout.getChildAt(i), i);
                }
            }
            listener.OnSelected(tabsLayout.getChildAt(index), index);
        }
        final View tab = tabsLayout.getChildAt(index);
        // Posted so it runs after layout has placed the tab. Scrolling to its left edge minus half
        // the spare width centres it: left 600, width 200 and view width 1000 give 200, and the
        // scroll view keeps the value in range.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line sits over the tabs along the bottom edge.
        super.dispatchDraw(canvas);
        if (currentTab >= 0 && currentTab < tabsLayout.getChildCount()) {
            View tab = tabsLayout.getChildAt(currentTab);
            int bottom = getHeight();
            canvas.drawRect(tab.getLeft(), bottom - lineHeight, tab.getRight(), bottom, linePaint);
        }
    }
}
