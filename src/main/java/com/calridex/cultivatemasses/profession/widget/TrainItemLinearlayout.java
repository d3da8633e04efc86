/*
 * A LinearLayout subclass whose three constructors delegate straight to the superclass, plus a
 * setData method that iterates over a list of CrousEntity items. The for-each loop throws
 * NullPointerException if the list is null.
 */
package com.calridex.cultivatemasses.profession.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calridex.cultivatemasses.profession.entity.CrousEntity;

import java.util.List;

public class TrainItemLinearlayout extends LinearLayout {


    public TrainItemLinearlayout(Context context) {
        super(context);
    }

    public TrainItemLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainItemLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
    }

    public void setData(List<CrousEntity> list) {
        for (CrousEntity entity :
                list) {
        }


    }
}
