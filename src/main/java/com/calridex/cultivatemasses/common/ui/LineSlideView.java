package com.calridex.cultivatemasses.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.calridex.cultivatemasses.common.entity.LineDataEntity;
import com.calridex.cultivatemasses.profession.widget.chart.LineSlideSetView;

import java.util.Collections;
import java.util.TreeMap;

/**
 * A scrollable one-line chart: LineSlideSetView drawing the single series given to setDataTotal
 * (in the y axis' blue). Set xSize and xData first.
 */
public class LineSlideView extends LineSlideSetView {

    private static final String LINE_COLOR = "#459eeb";

    public LineSlideView(Context context) {
        super(context);
    }

    public LineSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDataTotal(TreeMap<Integer, LineDataEntity> dataTotal) {
        super.setDataTotal(dataTotal);
        setDataList(Collections.singletonList(LINE_COLOR), Collections.singletonList(dataTotal));
    }
}
