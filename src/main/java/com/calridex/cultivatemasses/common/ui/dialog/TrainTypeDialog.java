/*
 * Reuses dialog_list with the fixed title "选择类型". onCreate copies each TypeResult's name into a
 * string list for the adapter, keeping mList's order. Tapping a row dismisses the dialog and
 * passes the TypeResult at that position to the listener taken from the context. Cancel only
 * dismisses, and a context that is not an IDialogClickListener is never told anything.
 */
package com.calridex.cultivatemasses.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.main.train.model.TypeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the training or exam types by name; picking one hands that TypeResult to the screen that
 * opened it, an IDialogClickListener.
 */
public class TrainTypeDialog extends Dialog {

    private final List<TypeResult> mList;
    private final IDialogClickListener mListener;

    public TrainTypeDialog(Context context, List<TypeResult> list) {
        super(context, R.style.myDialogTheme);
        // A null list is treated as empty: there are no rows and tv_empty shows.
        this.mList = list == null ? new ArrayList<TypeResult>() : list;
        mListener = context instanceof IDialogClickListener ? (IDialogClickListener) context : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        ((TextView) findViewById(R.id.text_title)).setText("选择类型");
        // names follows mList's order, so row i is mList.get(i). Filtering or reordering only one
        // of the two lists would make onItemClick return the wrong type.
        List<String> names = new ArrayList<>();
        for (TypeResult type : mList) {
            names.add(type.getName());
        }
        ListView listView = (ListView) findViewById(R.id.lv_dialog);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before reporting, so the listener runs after the dialog has closed.
                dismiss();
                if (mListener != null) {
                    mListener.onDialogClick(mList.get(position));
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
