/*
 * Shows a themed dialog that lists lessons by name and reports the tapped lesson through
 * OnSelectListener before closing itself. The constructor builds the list view with an adapter
 * over an empty list. setLessonList then swaps in the data and the listener and refreshes the
 * rows.
 */
package com.calridex.cultivatemasses.profession.main.home.dailog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.profession.entity.LessonEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectLessonDialog extends Dialog {
    List<LessonEntity> list;
    ListView listView;
    OnSelectListener mOnSelectListener;

    public SelectLessonDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.p_dailog_select_lesson);
        listView = findViewById(R.id.select_dialog_listview);
        // Starts empty so the adapter can render zero rows before setLessonList is called.
        list = new ArrayList<>();
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
    }

    MyAdapter myAdapter;

    /**
     * The list is held by reference, not copied. This must be called before any row is tapped,
     * because the tap calls the listener without a null check.
     */
    public  void setLessonList(List<LessonEntity> list, OnSelectListener onSelectListener) {
        this.list = list;
        this.mOnSelectListener = onSelectListener;
        myAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, and position is captured as final so the click reports
            // the lesson at that index.
            View view = View.inflate(getContext(), R.layout.p_item_lesson, null);
            TextView lessonTitle = view.findViewById(R.id.item_lesson_title);
            lessonTitle.setText(list.get(position).getLessonName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs first, then the dialog closes.
                    mOnSelectListener.onSelected(list.get(position));
                    dismiss();
                }
            });
            return view;
        }
    }

    public  interface OnSelectListener {
        public  void onSelected(LessonEntity mLessonEntity);
    }
}
