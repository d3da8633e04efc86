/*
 * Loads one level of the training statistics and shows two totals above a tappable list.
 * onActivityCreate reads the query condition from the "data" extra and sets labels and the adapter
 * from the overridable getters. It then calls getStatistical, which posts region, industry and
 * getLeaderflag to statistical_list_url. showData fills the totals from ResultJson.total and the
 * list from ResultJson.detail. StatisticalActivity overrides the title, label, adapter type, flag
 * and onRowClick, while this class's onRowClick opens StatisticalIndustryItemActivity for one
 * region and industry.
 */
package com.calridex.cultivatemasses.masses.ui.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.masses.adapter.StatisticalAdapter;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.base.DividerItemDecoration;
import com.calridex.cultivatemasses.masses.model.request.StatisticalRequest;
import com.calridex.cultivatemasses.masses.model.response.MyDetailReuqest;
import com.calridex.cultivatemasses.masses.model.response.MyTotalRequest;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 一个地区内各行业的线上培训统计（查询标识 -2）：上方为参培企业数与参培人数合计，
 * 点击行业进入该地区该行业的企业列表。
 */
public class StatisticalIndustryActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private StatisticalAdapter adapter;
    /**
     * Total views for the participating-company count and the participant count, filled from the
     * first total row.
     */
    private TextView tv_cpqy, tv_cprs;
    /**
     * 上级传入的查询条件（"data"），没有时为空条件
     */
    protected MyDetailReuqest reuqest;

    @Override
    protected int setLayout() {
        return R.layout.statistical_adapter_layout;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        MyApplication.getsInstance().addActivity(this);
        reuqest = (MyDetailReuqest) getIntent().getSerializableExtra("data");
        // A missing extra becomes an empty condition, so the getters and getStatistical can read
        // it; region and industry are then sent as empty strings.
        if (reuqest == null) {
            reuqest = new MyDetailReuqest();
        }
        mRecyclerView = (RecyclerView) findView(R.id.rv_layout);
        tv_cpqy = (TextView) findView(R.id.tv_cpqy);
        tv_cprs = (TextView) findView(R.id.tv_cprs);
        ((TextView) findView(R.id.tv_se_lable)).setText("参培企业数");
        ((TextView) findView(R.id.tv_see_lable)).setText("参培人数");
        ((TextView) findView(R.id.tv_lable)).setText(getListLabel());
        // The title is read only after reuqest is set, because this class's getTitleText uses the
        // region id as the title and falls back to the fixed text when there is none.
        setTtle(getTitleText());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter type comes from getAdapterType: 2 here and 1 in StatisticalActivity.
        adapter = new StatisticalAdapter(R.layout.statistical_item_layout, getAdapterType());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row is cast to MyDetailReuqest and passed to onRowClick, which subclasses
                // override to choose the next level.
                onRowClick((MyDetailReuqest) adapter.getData().get(position));
            }
        });
        // Loaded once at creation.
        getStatistical();
    }

    protected String getTitleText() {
        return reuqest.getRegionId() == null ? "统计分析" : reuqest.getRegionId();
    }

    protected String getListLabel() {
        return "线上培训行业";
    }

    protected int getAdapterType() {
        return 2;
    }

    protected String getLeaderflag() {
        return "-2";
    }

    /**
     * 行业行：进入本地区该行业的企业列表
     */
    protected void onRowClick(MyDetailReuqest row) {
        // A fresh condition keeps this screen's region and adds the tapped row's industry type, so
        // the next level is narrowed to both.
        MyDetailReuqest next = new MyDetailReuqest();
        next.setRegionId(reuqest.getRegionId());
        next.setIndustryType(row.getIndustryType());
        Intent in = new Intent(this, StatisticalIndustryItemActivity.class);
        in.putExtra("data", next);
        startActivity(in);
    }

    private void getStatistical() {
        showLoading();
        StatisticalRequest request = new StatisticalRequest();
        // A null region or industry is sent as an empty string, and getLeaderflag selects the
        // level: "-2" here and "-1" in StatisticalActivity.
        request.setRegionID(reuqest.getRegionId() == null ? "" : reuqest.getRegionId());
        request.setIndustryType(reuqest.getIndustryType() == null ? "" : reuqest.getIndustryType());
        request.setLeaderflag(getLeaderflag());
        // The request map is built from the StatisticalRequest, and the raw response text is later
        // passed to showData on the UI thread.
        OkhttpManager.getInstance().doPostLogin(NetParamtProvider.getRequestMessage(request),
                NetConstans.URL_CONFIG.statistical_list_url, new OkhttpManager.OKHttpCallBack() {
                    @Override
                    public void onSuccess(final Object o) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                showData((String) o);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, final String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                ToastUtils.showShortToast(StatisticalIndustryActivity.this, error);
                                // On failure the empty view is shown along with the error message.
                                adapter.setEmptyView(R.layout.empty_view_layout, (ViewGroup) mRecyclerView.getParent());
                            }
                        });
                    }

                    @Override
                    public Type getType() {
                        return null;
                    }
                });
    }

    private void showData(String body) {
        JSONObject jsonObject = JSON.parseObject(body);
        // A false "code" shows the server message and leaves the totals and the list unchanged.
        if (!jsonObject.getBoolean("code")) {
            ToastUtils.showShortToast(this, jsonObject.getString("Message"));
            return;
        }
        JSONObject data = jsonObject.getJSONObject("ResultJson");
        // Without ResultJson nothing is updated and no empty view is set.
        if (data == null) {
            return;
        }
        JSONArray total = data.getJSONArray("total");
        // Only the first total row is used, and a null sum shows as "0".
        if (total != null && total.size() > 0) {
            MyTotalRequest sum = JSON.parseArray(total.toJSONString(), MyTotalRequest.class).get(0);
            tv_cpqy.setText(sum.getSumqiye() == null ? "0" : sum.getSumqiye());
            tv_cprs.setText(sum.getSumrs() == null ? "0" : sum.getSumrs());
        }
        JSONArray detail = data.getJSONArray("detail");
        List<MyDetailReuqest> detailList = detail == null ? null : JSON.parseArray(detail.toJSONString(), MyDetailReuqest.class);
        // A missing or empty detail array shows the empty view; otherwise the rows replace the
        // adapter's data.
        if (detailList != null && detailList.size() > 0) {
            adapter.setNewData(detailList);
        } else {
            adapter.setEmptyView(R.layout.empty_view_layout, (ViewGroup) mRecyclerView.getParent());
        }
    }
}
