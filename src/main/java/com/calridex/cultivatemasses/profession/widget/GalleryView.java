package com.calridex.cultivatemasses.profession.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The profession tree's name for the banner gallery (common.ui.GalleryView).
 */
public class GalleryView extends com.calridex.cultivatemasses.common.ui.GalleryView {

    public GalleryView(Context context) {
        super(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
