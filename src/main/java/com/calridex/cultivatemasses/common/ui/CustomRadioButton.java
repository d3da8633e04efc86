package com.calridex.cultivatemasses.common.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

/**
 * A tab button of a CustomRadioGroup. Unlike a plain RadioButton it may sit anywhere inside the
 * group (wrapped in another layout, for example with a badge beside it).
 */
public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
