/*
 * Builds one table column as a vertical stack of CharItemView cells from a String array. Element 0
 * becomes a title cell and the rest become body cells. The last body cell has its bottom divider
 * hidden. ChartView creates one column per array and picks the overload depending on where the
 * column sits in the table. Each call appends cells and never removes earlier ones.
 */
package com.calridex.cultivatemasses.profession.widget.chart;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ChartColumnView extends LinearLayout {

    public ChartColumnView(Context context) {
        super(context);
        init();
    }

    public ChartColumnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartColumnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Wrap-content in both directions, so a column's width comes from its widest cell.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    /**
     * Example with {"A","B","C"}: "A" becomes a title, "B" a body cell, and "C" a body cell
     * without its bottom line. A one-element array takes only the title branch, so no bottom line
     * is hidden. An empty array adds nothing.
     */
    public void setData(String[] data) {
        for (int i = 0; i < data.length; i++) {
            if (i == 0) {
                CharItemView charItemView = new CharItemView(getContext());
                charItemView.setData(data[i], true);
                addView(charItemView);
            } else if (i == data.length - 1) {
                CharItemView charItemView = new CharItemView(getContext());
                charItemView.setData(data[i]);
                charItemView.showBottomLine(false);
                addView(charItemView);
            } else {
                CharItemView charItemView = new CharItemView(getContext());
                charItemView.setData(data[i]);
                addView(charItemView);
            }
        }
    }
    /**
     * Builds exactly the same cells as setData(String[]), branch for branch.
     */
    public void setDataIsFrist(String[] data) {
        for (int i = 0; i < data.length; i++) {
            if (i == 0) {
                CharItemView charItemView = new CharItemView(getContext());
                charItemView.setData(data[i], true);
                addView(charItemView);
            } else if (i == data.length - 1) {
                CharItemView charItemView = new CharItemView(getContext());
                charItemView.setData(data[i]);
                charItemView.showBottomLine(false);
                addView(charItemView);
            } else {
                CharItemView charItemView = new CharItemView(getContext());
                charItemView.setData(data[i]);
                addView(charItemView);
            }
        }
    }

    /**
     * Same title, body and last-cell rules as setData(String[]). When isCanScroll is true, every
     * cell, including the title, also has its right divider hidden. The cell is created once
     * before the branch, so each index adds exactly one view.
     */
    public void setData(String[] data, boolean isCanScroll) {
        for (int i = 0; i < data.length; i++) {
            CharItemView charItemView = new CharItemView(getContext());
            if (i == 0) {
                charItemView.setData(data[i], true);
                // Hiding the right line on the title needs the title layout to contain
                // chart_right_line, otherwise findViewById returns null here.
                if (isCanScroll) {
                    charItemView.showRightLine(false);
                }
                addView(charItemView);
            } else if (i == data.length - 1) {
                charItemView.setData(data[i]);
                if (isCanScroll) {
                    charItemView.showRightLine(false);
                }
                charItemView.showBottomLine(false);
                addView(charItemView);
            } else {
                charItemView.setData(data[i]);
                if (isCanScroll) {
                    charItemView.showRightLine(false);
                }
                addView(charItemView);
            }
        }

    }
}
