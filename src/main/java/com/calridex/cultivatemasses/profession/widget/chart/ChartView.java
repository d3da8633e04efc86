/*
 * A table made of columns, where each String[] in the list is one column whose first entry is its
 * header. On init the view inflates a layout holding two containers. setData then routes column 0
 * to the left container, or into the horizontal container when isOneCanScorll is set. All other
 * columns go to the horizontal container, and the last one drops its right dividers. Call
 * setOneCanScorll before setData, because the flag is only read while the columns are being built.
 */
package com.calridex.cultivatemasses.profession.widget.chart;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calridex.cultivatemasses.R;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends LinearLayout {

    /**
     * 指定表的第一列是否可滑动
     */
    private boolean isOneCanScorll = false;
    /**
     * Receives every column after the first, and the first column as well when isOneCanScorll is
     * true.
     */
    LinearLayout horizontalLayout;
    /**
     * Receives only the first column, and only when isOneCanScorll is false.
     */
    LinearLayout leftLayout;

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Replaced by the caller's list on each setData call; the view keeps a reference rather than a
     * copy.
     */
    List<String[]> list;

    private void init() {
        list = new ArrayList<>();
        inflate(getContext(), R.layout.layout_chart_view, this);
        horizontalLayout = findViewById(R.id.chart_horizontal_view);
        leftLayout = findViewById(R.id.chart_ll_view);
    }

    /**
     * Both containers are cleared first, so repeated calls rebuild the table instead of appending
     * to it. Example with three columns and the flag off: column 0 goes left through
     * setDataIsFrist, column 1 goes right through setData, and column 2 goes right through
     * setData(data, true). With a single column only the i == 0 branch runs.
     */
    public void setData(List<String[]> list) {
        this.list = list;
        leftLayout.removeAllViews();
        horizontalLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {//第一列
                //是否可以滑动
                if (isOneCanScorll) {
                    ChartColumnView chartColumnView = new ChartColumnView(getContext());
                    chartColumnView.setData(list.get(i));
                    horizontalLayout.addView(chartColumnView);
                } else {
                    ChartColumnView chartColumnView = new ChartColumnView(getContext());
                    chartColumnView.setDataIsFrist(list.get(i));
                    leftLayout.addView(chartColumnView);
                }
            } else if (i == list.size() - 1) {
                ChartColumnView chartColumnView = new ChartColumnView(getContext());
                chartColumnView.setData(list.get(i), true);
                horizontalLayout.addView(chartColumnView);

            } else {
                ChartColumnView chartColumnView = new ChartColumnView(getContext());
                chartColumnView.setData(list.get(i));
                horizontalLayout.addView(chartColumnView);
            }

        }
    }


    public boolean isOneCanScorll() {
        return isOneCanScorll;
    }

    /**
     * Has no effect on columns already built until setData runs again.
     */
    public void setOneCanScorll(boolean oneCanScorll) {
        isOneCanScorll = oneCanScorll;
    }



}
