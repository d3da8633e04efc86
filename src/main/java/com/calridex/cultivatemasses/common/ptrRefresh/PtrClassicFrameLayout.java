package com.calridex.cultivatemasses.common.ptrRefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.calridex.cultivatemasses.common.ptrRefresh.header.TimeRefreshHeader;

/**
 * PtrFrameLayout with a ready header that shows the time of the last refresh.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private String lastUpdateTimeKey = "";

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TimeRefreshHeader header = new TimeRefreshHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /**
     * Keeps a separate "last refreshed" time for each kind of screen: the object's class names it.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateTimeKey = object.getClass().getName();
    }

    public String getLastUpdateTimeKey() {
        return lastUpdateTimeKey;
    }
}
