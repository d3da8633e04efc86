/*
 * Shows one industry's online-training companies for a region. On creation it reads the
 * MyDetailReuqest passed as the "data" extra, sets the labels and title, builds the list, and
 * posts a statistics request. The JSON reply fills two summary counts and the list. Tapping a row
 * opens MainStatisticsActivity for that company. The adapter is created in initializ before the
 * request is sent, and the response handler writes into that adapter.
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
import com.calridex.cultivatemasses.masses.ui.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class StatisticalIndustryItemActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    DividerItemDecoration dividerItemDecoration;
    StatisticalAdapter adapter;
    /**
     * Row passed in by the launching screen; it can be null, in which case the title falls back to
     * a fixed text and empty region and industry strings are sent.
     */
    MyDetailReuqest reuqest;
    /**
     * tv_cpqy and tv_cprs receive the totals from the reply; the two label views get their text in
     * code rather than from the layout.
     */
    private TextView tv_cpqy, tv_cprs, tv_se_lable, tv_see_lable;

    @Override
    protected int setLayout() {
        return R.layout.statistical_adapter_layout;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        MyApplication.getsInstance().addActivity(this);
        // getSerializableExtra returns null when the intent has no "data" extra, and that null is
        // what the checks on the title and request arguments guard against.
        reuqest = (MyDetailReuqest) getIntent().getSerializableExtra("data");
        mRecyclerView = (RecyclerView) findView(R.id.rv_layout);
        tv_cpqy = (TextView) findView(R.id.tv_cpqy);
        tv_cprs = (TextView) findView(R.id.tv_cprs);
        tv_se_lable = (TextView) findView(R.id.tv_se_lable);
        tv_see_lable = (TextView) findView(R.id.tv_see_lable);
        tv_se_lable.setText("参培企业数");
        tv_see_lable.setText("参培人数");
        ((TextView) findView(R.id.tv_lable)).setText("线上培训企业");

        setTtle(reuqest == null ? "统计分析" : reuqest.getIndustryType());
        // Must run before getStatistical, because the response handler calls setNewData or
        // setEmptyView on the adapter created here.
        initializ();
        showLoading();
        // "-3" is passed unchanged as the leaderflag query value; with no incoming row, region and
        // industry are both sent as "".
        getStatistical(reuqest == null ? "" : reuqest.getRegionId(), reuqest == null ? "" : reuqest.getIndustryType(), "-3");
    }

    private void initializ() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(lm);
        dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new StatisticalAdapter(R.layout.statistical_item_layout,3);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each list item is one parsed "detail" entry, so the cast matches what setNewData
                // stored; this local hides the field of the same name.
                MyDetailReuqest reuqest= (MyDetailReuqest) adapter.getData().get(position);
                // Only the id and name are copied into the CompanyResult, and the next screen gets
                // an empty period.
                CompanyResult result=new CompanyResult();
                result.setOrganizationID(reuqest.getDcqyid());
                result.setOrganizationName(reuqest.getQymc());
                Intent in=new Intent(StatisticalIndustryItemActivity.this, MainStatisticsActivity.class);
                in.putExtra("companyCode",result);
                in.putExtra("period","");
                startActivity(in);

            }
        });
    }


    /**
     * 获取线上培训企业
     *
     * @param regionid     地区id
     * @param industrycode 行业code
     * @param leaderflag   查询标识
     */
    private void getStatistical(String regionid, String industrycode, String leaderflag) {
        // Also shown by onActivityCreate just before this call; both the success and failure paths
        // call dismissLoading.
        showLoading();
        String url = NetConstans.URL_CONFIG.statistical_list_url;
        StatisticalRequest request = new StatisticalRequest();
        request.setRegionID(regionid);
        request.setIndustryType(industrycode);
        request.setLeaderflag(leaderflag);
        // Turns the request object into the string map that is posted.
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                // The callback may not run on the main thread, so all view changes are posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        // "code" tells success apart from failure; on failure only the server's
                        // "Message" is shown.
                        boolean isCode = jsonObject.getBoolean("code");
                        String message = jsonObject.getString("Message");
                        if (isCode) {
                            JSONObject data = jsonObject.getJSONObject("ResultJson");
                            // With no ResultJson the counts and list are left as they were and no
                            // empty view is added.
                            if (null != data) {
                                JSONArray detail = data.getJSONArray("detail");
                                JSONArray total = data.getJSONArray("total");
                                List<MyDetailReuqest> detailList = null;
                                List<MyTotalRequest> totalList = null;
                                if (null != detail) {
                                    // Each array is written back to a JSON string and parsed again
                                    // into a typed list; a missing array leaves its list null.
                                    detailList = JSON.parseArray(detail.toJSONString(), MyDetailReuqest.class);
                                }
                                if (null != total) {
                                    totalList = JSON.parseArray(total.toJSONString(), MyTotalRequest.class);
                                }
                                // Only the first total entry is read, and a null sum is shown as
                                // "0". For example, an entry with a null company sum and a people
                                // sum of "12" shows 0 companies and 12 people.
                                if (totalList != null && totalList.size() > 0) {
                                    String sumqiye;
                                    if (totalList.get(0).getSumqiye() == null) {
                                        sumqiye = "0";
                                    } else {
                                        sumqiye = totalList.get(0).getSumqiye();
                                    }
                                    tv_cpqy.setText(sumqiye);
                                    String s = totalList.get(0).getSumrs() == null ? "0" : totalList.get(0).getSumrs();
                                    tv_cprs.setText(s);
                                }
                                // A non-empty detail list replaces the adapter's data. A missing
                                // or empty one attaches the empty layout, inflated into the
                                // RecyclerView's parent.
                                if (detailList != null && detailList.size() > 0) {
                                    adapter.setNewData(detailList);
                                } else {
                                    adapter.setEmptyView(R.layout.empty_view_layout, (ViewGroup) mRecyclerView.getParent());
                                }
                            }
                        } else {
                            ToastUtils.showShortToast(StatisticalIndustryItemActivity.this, message);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtils.showShortToast(StatisticalIndustryItemActivity.this, error);
                    }
                });

            }

            @Override
            public Type getType() {
                // onSuccess casts the payload to String and parses it itself instead of relying on
                // a type returned here.
                return null;
            }
        });
    }
}
