/*
 * Feeds a list widget with exam groups, one row per ExamModel showing its lesson name above a
 * nested list of that group's exams. Each bind builds a new ExamItemAdapter over getListModels()
 * and hands it to the row's LinearlayoutWithAdapter, so the nested rows are rebuilt whenever a row
 * is rebound. Rows are recycled through a ViewHolder kept in the view tag, and the arrow image
 * toggles the nested list between shown and gone.
 */
package com.calridex.cultivatemasses.profession.main.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.profession.entity.ExamModel;
import com.calridex.cultivatemasses.profession.main.train.view.LinearlayoutWithAdapter;

import java.util.List;

public class ExamAdapter extends BaseAdapter {
    Context context;
    View emptyView;
    UserInfo mUserInfo;
    /**
     * The caller's list is kept by reference, so counts and lookups read its current contents; it
     * must not be null because getCount calls size() on it.
     */
    List<ExamModel> list;

    public ExamAdapter(Context context, List<ExamModel> datas, View emptyView) {
        this.context = context;
        this.list = datas;
        this.emptyView = emptyView;
        mUserInfo=new UserInfo(context);
    }

    // An empty list still yields one row, which shows the empty view
    @Override
    public int getCount() {
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (list.size() != 0) {
            final ExamModel data = list.get(i);
            ViewHolder mViewholder = null;
            // A recycled view is reused only when its tag holds a ViewHolder; any other view is
            // replaced by a freshly inflated and tagged p_item_exam row.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                mViewholder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.p_item_exam, null);
                mViewholder = new ViewHolder(convertView);
                convertView.setTag(mViewholder);
            }
            mViewholder.tvTile.setText(data.getLessonName());
            final ViewHolder holder = mViewholder;
            // The listener is set again on every bind so it closes over this row's holder;
            // visibility and arrow icon are not reset here, so a recycled row keeps the expanded
            // state it had.
            mViewholder.imgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown() is true only when the nested list and all its ancestors are
                    // visible, so the toggle follows what is actually on screen.
                    if (holder.listViewItem.isShown()) {
                        holder.imgBtn.setImageResource(R.mipmap.ic_jypx_down);
                        holder.listViewItem.setVisibility(View.GONE);
                    } else {
                        holder.imgBtn.setImageResource(R.mipmap.ic_jypx_up);
                        holder.listViewItem.setVisibility(View.VISIBLE);
                    }
                }
            });
            ExamItemAdapter adapter = new ExamItemAdapter(context,data.getListModels());
            mViewholder.listViewItem.setAdapter(adapter);
            return convertView;
        } else {
            return emptyView;
        }
    }

    class ViewHolder {
        TextView tvTile;
        LinearlayoutWithAdapter listViewItem;
        ImageView imgBtn;

        ViewHolder(View view) {
            tvTile = view.findViewById(R.id.tv_train_title);
            listViewItem = view.findViewById(R.id.exam_item_list);
            imgBtn = view.findViewById(R.id.train_imgbtn);
        }
    }
}
