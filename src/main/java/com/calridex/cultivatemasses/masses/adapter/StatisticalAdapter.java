/*
 * Shows one name per statistics row, chosen by the type fixed at construction.
 */
package com.calridex.cultivatemasses.masses.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.model.response.MyDetailReuqest;

/**
 * 统计明细：type 1 显示地区，2 显示行业，3 显示企业名称
 */
public class StatisticalAdapter extends BaseQuickAdapter<MyDetailReuqest, BaseViewHolder> {
    private int type;

    public StatisticalAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyDetailReuqest item) {
        String name;
        // Type 1 uses the region id, type 2 the industry type, and any other value falls through
        // to the enterprise name. A null name shows as empty text.
        if (type == 1) {
            name = item.getRegionId();
        } else if (type == 2) {
            name = item.getIndustryType();
        } else {
            name = item.getQymc();
        }
        helper.setText(R.id.tv_statistical_name, name == null ? "" : name);
    }
}
