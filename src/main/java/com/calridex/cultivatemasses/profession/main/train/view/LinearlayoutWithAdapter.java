/*
 * Shows each item of a BaseAdapter as a plain child of a LinearLayout, with no scrolling or view
 * recycling.
 */
package com.calridex.cultivatemasses.profession.main.train.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearlayoutWithAdapter extends LinearLayout {
    BaseAdapter adapter;

    public LinearlayoutWithAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds all children once. Later changes to the adapter's data appear only when setAdapter is
     * called again, since no data observer is registered.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // each child needs its own view, so nothing is recycled
            view = adapter.getView(i, null, this);
            addView(view);
        }

    }
}
