/*
 * Top level of the statistics drill-down. It reuses StatisticalIndustryActivity with its own
 * title, list label, adapter type 1 and flag "-1". A tapped row opens StatisticalIndustryActivity
 * with a fresh condition that carries only that row's region id.
 */
package com.calridex.cultivatemasses.masses.ui.statistics;

import android.content.Intent;

import com.calridex.cultivatemasses.masses.model.response.MyDetailReuqest;

/**
 * 全部地区的线上培训统计（查询标识 -1）：点击地区进入该地区的行业统计。
 */
public class StatisticalActivity extends StatisticalIndustryActivity {

    @Override
    protected String getTitleText() {
        return "统计分析";
    }

    @Override
    protected String getListLabel() {
        return "线上培训地区";
    }

    @Override
    protected int getAdapterType() {
        return 1;
    }

    @Override
    protected String getLeaderflag() {
        return "-1";
    }

    @Override
    protected void onRowClick(MyDetailReuqest row) {
        // Only the region id is copied, so the next level queries every industry in that region.
        MyDetailReuqest next = new MyDetailReuqest();
        next.setRegionId(row.getRegionId());
        Intent in = new Intent(this, StatisticalIndustryActivity.class);
        in.putExtra("data", next);
        startActivity(in);
    }
}
