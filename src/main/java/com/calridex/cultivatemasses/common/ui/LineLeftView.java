/*
 * Gives the y axis a single series. setDataTotal wraps its one map in a one-element list and
 * passes it to the inherited setDataTotalList, so the parent class does all of the scaling and
 * drawing.
 */
package com.calridex.cultivatemasses.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.calridex.cultivatemasses.common.entity.LineDataEntity;

import java.util.Collections;
import java.util.TreeMap;

/**
 * The y axis of a one-line chart: profession.widget.chart.LineLeftView fed with a single series.
 */
public class LineLeftView extends com.calridex.cultivatemasses.profession.widget.chart.LineLeftView {

    public LineLeftView(Context context) {
        super(context);
    }

    public LineLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The singleton list holds the caller's map itself rather than a copy of it.
     */
    public void setDataTotal(TreeMap<Integer, LineDataEntity> dataTotal) {
        setDataTotalList(Collections.singletonList(dataTotal));
    }
}
