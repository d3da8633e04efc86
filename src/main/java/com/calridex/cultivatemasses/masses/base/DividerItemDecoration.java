package com.calridex.cultivatemasses.masses.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * List divider: orientation 1 draws lines between rows, 0 between columns; the theme's divider
 * unless a drawable is given.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
