package com.calridex.cultivatemasses.profession.widget;

import android.widget.RadioGroup;

/**
 * The profession tree's name for the banner indicator listener (common.ui.GallerySelect).
 */
public class GallerySelect extends com.calridex.cultivatemasses.common.ui.GallerySelect {

    public GallerySelect(int pageSize, RadioGroup radioGroup) {
        super(pageSize, radioGroup);
    }
}
