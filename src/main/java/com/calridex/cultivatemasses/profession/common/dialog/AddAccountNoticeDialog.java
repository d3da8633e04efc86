/*
 * Asks whether to add an account: the add view opens EditAccountActivity with extra "flag" set to
 * "add" and closes the dialog, while the cancel view only closes it.
 */
package com.calridex.cultivatemasses.profession.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.profession.main.teacher.EditAccountActivity;

public class AddAccountNoticeDialog extends Dialog implements View.OnClickListener {

    View vCommit;
    View vCancel;

    public AddAccountNoticeDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.dialog_addaccount_notice);

        vCommit = findViewById(R.id.v_add);
        vCancel = findViewById(R.id.v_cancel);

        // Both views share this dialog as their listener; onClick tells them apart by view id.
        vCancel.setOnClickListener(this);
        vCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_add:
                Intent intent = new Intent(getContext(), EditAccountActivity.class);
                intent.putExtra("flag","add");
                getContext().startActivity(intent);
                dismiss();
                break;
            case R.id.v_cancel:
                dismiss();
                break;
        }
    }
}
