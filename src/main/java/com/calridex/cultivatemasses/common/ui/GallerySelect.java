package com.calridex.cultivatemasses.common.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Keeps a banner gallery's indicator dots in step: the gallery's endless positions map onto
 * pageSize pictures, and the dot of the picture shown is checked.
 */
public class GallerySelect implements AdapterView.OnItemSelectedListener {

    private final int pageSize;
    private final RadioGroup radioGroup;

    /**
     * @param pageSize   number of pictures
     * @param radioGroup one RadioButton per picture, in picture order
     */
    public GallerySelect(int pageSize, RadioGroup radioGroup) {
        this.pageSize = pageSize;
        this.radioGroup = radioGroup;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (pageSize <= 0 || radioGroup == null) {
            return;
        }
        View dot = radioGroup.getChildAt(position % pageSize);
        if (dot instanceof RadioButton) {
            ((RadioButton) dot).setChecked(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
