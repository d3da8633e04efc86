/*
 * Keeps the parent dialog's agreement layout and click handling, but takes over the sure button.
 * Instead of calling the parent, it starts PayActivity for a result with the course model, then
 * dismisses. Clicks on any other view go to the parent's onClick unchanged.
 */
package com.calridex.cultivatemasses.common.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.activity.PayActivity;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;

/**
 * The purchase agreement of a paid course, as profession.common.dialog.ExemptionDialog shows it;
 * agreeing opens this tree's PayActivity for the course (type "study", request 201).
 */
public class ExemptionDialog extends com.calridex.cultivatemasses.profession.common.dialog.ExemptionDialog {

    private final FragmentActivity activity;
    private final VideoListModel itemData;

    public ExemptionDialog(FragmentActivity activity, Context context, String title, String mes,
                           String leftStr, String rightStr, VideoListModel itemData) {
        // The parent gets null for its last argument, because this class holds the activity and
        // course itself for the sure path.
        super(activity, context, title, mes, leftStr, rightStr, null);
        this.activity = activity;
        this.itemData = itemData;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.tv_sure) {
            super.onClick(view);
            return;
        }
        Intent payIntent = new Intent(activity, PayActivity.class);
        payIntent.putExtra("data", itemData);
        payIntent.putExtra("type", "study");
        // The payment result comes back to the given activity's onActivityResult with request code
        // 201.
        activity.startActivityForResult(payIntent, 201);
        dismiss();
    }
}
