/*
 * Feeds a list widget with groups of finished exams, one row per ExamModel showing its lesson name
 * above a nested list. Each bind creates an ExamedItemAdapter over the group's getListModels() and
 * sets it on the row's LinearlayoutWithAdapter. Rows are recycled through a ViewHolder in the view
 * tag, and the arrow image shows or hides the nested list.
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

public class ExamedAdapter extends BaseAdapter {
    Context context;
    View emptyView;
    UserInfo mUserInfo;
    /**
     * Held by reference and must be non-null, since getCount reads its size on every layout pass.
     */
    List<ExamModel> list;

    public ExamedAdapter(Context context, List<ExamModel> datas, View emptyView) {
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
            // Only a view tagged with a ViewHolder is reused; anything else gets a newly inflated
            // p_item_exam row with its holder stored in the tag.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                mViewholder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(context, R.layout.p_item_exam, null);
                mViewholder = new ViewHolder(convertView);
                convertView.setTag(mViewholder);
            }
            mViewholder.tvTile.setText(data.getLessonName());
            final ViewHolder holder = mViewholder;
            // Reattached on each bind so the click acts on this row's holder; the nested list's
            // visibility is left as it was, so a recycled row keeps its prior expanded or
            // collapsed state.
            mViewholder.imgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown() also requires every ancestor to be visible, so the toggle reflects
                    // the on-screen state.
                    if (holder.listViewItem.isShown()) {
                        holder.imgBtn.setImageResource(R.mipmap.ic_jypx_down);
                        holder.listViewItem.setVisibility(View.GONE);
                    } else {
                        holder.imgBtn.setImageResource(R.mipmap.ic_jypx_up);
                        holder.listViewItem.setVisibility(View.VISIBLE);
                    }
                }
            });
            ExamedItemAdapter adapter = new ExamedItemAdapter(context,data.getListModels());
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
