/*
 * Binds home entry items, each an icon and a title. The whole cell is registered as a clickable
 * child, so taps reach the item-child click listener together with the row position.
 */
package com.calridex.cultivatemasses.masses.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;

/**
 * 首页入口：图标和标题（标题用入口的颜色）；点一项回调 OnItemChildClickListener，位置即入口
 */
public class HomeSwitchAdapter extends BaseQuickAdapter<SwitchModel, BaseViewHolder> {
    private Activity mActivity;

    public HomeSwitchAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, SwitchModel item) {
        ImageView imageView = helper.getView(R.id.iv_switch);
        imageView.setImageResource(item.getImg());
        TextView titleTV = helper.getView(R.id.tv_switch);
        titleTV.setText(item.getTitle());
        // A colour of 0 means none was given, so the layout's own text colour is kept. Any other
        // value is resolved as a colour resource against the activity.
        if (item.getColor() != 0) {
            titleTV.setTextColor(ContextCompat.getColor(mActivity, item.getColor()));
        }
        helper.addOnClickListener(R.id.ll_switch);
    }
}
