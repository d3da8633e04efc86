/*
 * Shows the title and the given list in dialog_list through an ArrayAdapter. tv_empty stands in
 * when the list has no items, and the cancel button only dismisses. Nothing is reported back to
 * the caller.
 */
package com.calridex.cultivatemasses.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;

import java.util.ArrayList;

/**
 * Lists names (companies, people) behind a statistics figure, under a title.
 */
public class StatisticsDialog extends Dialog {

    private final String mTitle;
    private final ArrayList<?> mList;

    public StatisticsDialog(Context context, String title, ArrayList list) {
        super(context, R.style.myDialogTheme);
        this.mTitle = title;
        // A null list becomes an empty one, so the adapter always has a list and the empty view
        // shows. A list that is passed in is kept by reference, not copied.
        this.mList = list == null ? new ArrayList<>() : list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        ((TextView) findViewById(R.id.text_title)).setText(mTitle);
        ListView listView = (ListView) findViewById(R.id.lv_dialog);
        // With simple_list_item_1, ArrayAdapter shows each element's toString(), so non-string
        // elements appear as that text.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mList));
        listView.setEmptyView(findViewById(R.id.tv_empty));
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
