/*
 * Two paths lead to search(): the sure button and the keyboard's search action in the text field.
 * Both dismiss, then pass the trimmed text to the listener taken from the context at construction;
 * when that listener is null, nothing is reported. Cancel only dismisses.
 */
package com.calridex.cultivatemasses.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;

/**
 * Asks for a search text; searching hands the trimmed text (possibly "", meaning everything) to
 * the screen that opened it, an IDialogClickListener.
 */
public class SearchDialog extends Dialog implements View.OnClickListener {

    private final IDialogClickListener mListener;
    private EditText searchET;

    public SearchDialog(Context context) {
        super(context, R.style.myDialogTheme);
        mListener = context instanceof IDialogClickListener ? (IDialogClickListener) context : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search);
        searchET = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed here. Returning false for any other action
                // leaves it to the field's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        dismiss();
        if (mListener != null) {
            // Trimming turns "  abc " into "abc" and all-space input into "", and the listener
            // receives that as it is.
            mListener.onDialogClick(searchET.getText().toString().trim());
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view, here tv_cancel, only dismisses.
        if (v.getId() == R.id.tv_sure) {
            search();
        } else {
            dismiss();
        }
    }
}
