/*
 * Binds value-and-title cells for the mine page, with the value above the title. Both strings are
 * set as given, with no null handling.
 */
package com.calridex.cultivatemasses.masses.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;

/**
 * 我的页面的数值格：值在上，标题在下
 */
public class MineTabAdapter extends BaseQuickAdapter<SwitchModel, BaseViewHolder> {

    public MineTabAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SwitchModel item) {
        helper.setText(R.id.tv_tab_value, item.getValue());
        helper.setText(R.id.tv_tab_title, item.getTitle());
    }
}
