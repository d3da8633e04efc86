/*
 * Adds an optional title to the parent countdown dialog. The three-argument constructor stores it,
 * and onCreate writes it into text_title only after the parent's onCreate has built the views.
 */
package com.calridex.cultivatemasses.common.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;

/**
 * The "study not finished" countdown of profession.common.dialog.FinishFileDialog; the column
 * screens give it a title of their own.
 */
public class FinishFileDialog extends com.calridex.cultivatemasses.profession.common.dialog.FinishFileDialog {

    private String title;

    public FinishFileDialog(Context context, int oddTime) {
        super(context, oddTime);
    }

    public FinishFileDialog(Context context, int oddTime, String title) {
        super(context, oddTime);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        // A null title, as left by the two-argument constructor, or a missing text_title view
        // leaves the parent's title as it is.
        if (title != null && titleText != null) {
            titleText.setText(title);
        }
    }
}
