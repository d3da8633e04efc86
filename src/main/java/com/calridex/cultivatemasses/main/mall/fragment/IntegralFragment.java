/*
 * Lists goods that can be exchanged for points in a pull-to-refresh grid, loading them from the
 * server one page at a time. onCreate requests page 1 with a loading dialog, a header pull reloads
 * page 1, and a footer pull asks for the next page while any remain. getGoods sends the request
 * with mHandler as the reply target. The handler parses the reply into GoodsResult objects in
 * dataList, which the grid adapter shares, and switches between the grid and the empty layout.
 * pageIndex and dataCount are shared by the page calculation and the reply handler, so their
 * values decide both what is requested next and whether the list is cleared.
 */
package com.calridex.cultivatemasses.main.mall.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.PullToRefreshGridFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.adapter.GoodsAdapter;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换
 */
public class IntegralFragment extends PullToRefreshGridFragment {

    private HttpClient httpClient;
    private Dialog dialog;

    /**
     * The same list object is handed to GoodsAdapter, so rows added or cleared here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<GoodsResult> dataList = new ArrayList<GoodsResult>();

    /**
     * 1.页码
     * 2.每页数
     * 3.总条数
     */
    private int pageIndex = 1;
    /**
     * Sent with each request and used as the divisor when counting pages.
     */
    private int pageSize = 10;
    /**
     * Holds the server's "total". It stays 0 until the first reply, so a footer pull before then
     * computes zero pages and requests nothing.
     */
    private int dataCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        httpClient = new HttpClient(mContext);
        // isRefresh is false here, so the loading dialog is shown for the first load.
        getGoods(false, pageIndex);
    }

    @Override
    protected void initGridView() {
        mGridView = (GridView) mView.findViewById(R.id.gridview);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new GoodsAdapter(getContext(), dataList);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Page 1 makes the reply handler clear dataList, so a header pull replaces the list
        // instead of appending to it.
        pageIndex = 1;
        getGoods(true, pageIndex);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division for the page count: with dataCount 23 and pageSize 10, 23 / 10 gives 2
        // and the remainder 3 adds one, giving 3 pages.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        // Only loads more while the current page is below the last one. With 3 pages and pageIndex
        // 3, the else branch runs instead.
        if (pageIndex < totalPage) {
            pageIndex++;
            getGoods(true, pageIndex);
        } else {
            // No request is made, so both pull indicators are stopped directly with the same
            // message the reply handler sends.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Receives the reply for each request. what 0 is parsed as a result page, -1 shows the reply's
     * message, and any other value is ignored.
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed on every reply, including refresh loads where the dialog was never shown.
            dialog.dismiss();
            // A reply whose obj is the empty string is ignored after the dialog closes.
            if (msg != null && !"".equals(msg.obj)) {

                ResponseParser pr = null;
                try {
                    // If the cast fails, the exception is printed and pr stays null.
                    pr = (com.calridex.cultivatemasses.common.Http.ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        // Both pull indicators are stopped before parsing, so they end even if
                        // parsing fails.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {

                            JSONObject jsonobj = ResponseParser.getResultJson(pr);
                            // Stored for onFooterLoad's page count. A missing "total" throws and
                            // skips the rest of the parsing.
                            dataCount = jsonobj.getInt("total");
                            JSONArray jsonarr = jsonobj.getJSONArray("data");
                            // Tests the field, not the page the reply was for. A page-1 load
                            // therefore clears dataList before its own rows are added.
                            if (pageIndex == 1) {
                                dataList.clear();
                            }
                            // Each page's rows are appended, and dataList is cleared when a page-1
                            // reply arrives. getString throws when a key is absent, which ends the
                            // loop and keeps the rows already added.
                            for (int i = 0; i < jsonarr.length(); i++) {

                                GoodsResult goodsresult = new GoodsResult();
                                goodsresult.setID(jsonarr.getJSONObject(i).getString("ID"));
                                goodsresult.setGoodsCode(jsonarr.getJSONObject(i).getString("GoodsCode"));
                                goodsresult.setGoodsName(jsonarr.getJSONObject(i).getString("GoodsName"));
                                goodsresult.setGoodsImg(jsonarr.getJSONObject(i).getString("GoodsImg"));
                                goodsresult.setGoodsImgs(jsonarr.getJSONObject(i).getString("GoodsImgs"));
                                goodsresult.setPrice(jsonarr.getJSONObject(i).getString("Price"));
                                goodsresult.setPayPrice(jsonarr.getJSONObject(i).getString("PayPrice"));
                                goodsresult.setIntegral(jsonarr.getJSONObject(i).getString("Integral"));
                                goodsresult.setSummary(jsonarr.getJSONObject(i).getString("Summary"));
                                goodsresult.setPostage(jsonarr.getJSONObject(i).getString("Postage"));
                                goodsresult.setGoodsType(jsonarr.getJSONObject(i).getString("GoodsType"));
                                goodsresult.setTypeName(jsonarr.getJSONObject(i).getString("TypeName"));
                                goodsresult.setGoodNum(jsonarr.getJSONObject(i).getString("GoodNum"));
                                goodsresult.setUseNum(jsonarr.getJSONObject(i).getString("UseNum"));
                                goodsresult.setMemberNum(jsonarr.getJSONObject(i).getString("MemberNum"));
                                goodsresult.setStartTime(jsonarr.getJSONObject(i).getString("StartTime"));
                                goodsresult.setEndTime(jsonarr.getJSONObject(i).getString("EndTime"));
                                goodsresult.setPlatform(jsonarr.getJSONObject(i).getString("Platform"));
                                goodsresult.setTargetTable(jsonarr.getJSONObject(i).getString("TargetTable"));
                                goodsresult.setTargetId(jsonarr.getJSONObject(i).getString("TargetId"));
                                goodsresult.setTargetCode(jsonarr.getJSONObject(i).getString("TargetCode"));
                                goodsresult.setIsAuto(jsonarr.getJSONObject(i).getString("IsAuto"));
                                goodsresult.setIsHot(jsonarr.getJSONObject(i).getString("IsHot"));
                                goodsresult.setPViews(jsonarr.getJSONObject(i).getString("PViews"));
                                goodsresult.setIsTop(jsonarr.getJSONObject(i).getString("IsTop"));
                                goodsresult.setIsShow(jsonarr.getJSONObject(i).getString("IsShow"));
                                goodsresult.setRemark(jsonarr.getJSONObject(i).getString("Remark"));
                                goodsresult.setIsValid(jsonarr.getJSONObject(i).getString("IsValid"));
                                goodsresult.setIsIntegral(jsonarr.getJSONObject(i).getString("IsIntegral"));
                                goodsresult.setOpenCode(jsonarr.getJSONObject(i).getString("OpenCode"));
                                goodsresult.setName(jsonarr.getJSONObject(i).getString("Name"));
                                goodsresult.setPhone(jsonarr.getJSONObject(i).getString("Phone"));
                                goodsresult.setAddress(jsonarr.getJSONObject(i).getString("Address"));
                                goodsresult.setIsActhieving(jsonarr.getJSONObject(i).getString("IsAchieving"));
                                dataList.add(goodsresult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after parsing whether or not it threw. An empty list shows
                        // noDataLayout and hides the grid, and the adapter is only notified when
                        // there are rows.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mGridView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            mGridView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }

                        break;
                    case -1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // Failure replies show the server message from pr as a short toast.
                        Toast.makeText(mContext, pr.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * isRefresh only controls whether the loading dialog is shown. pageInd is the page number sent
     * to the server.
     */
    private void getGoods(Boolean isRefresh, int pageInd) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Fixed query values for the goods list, with IsIntegral "1" and flag "pagelist". Only the
        // paging values change between calls.
        params.put("id", "0");
        params.put("param", "");
        params.put("Platform", "1");
        params.put("typeId", "-1");
        params.put("flag", "pagelist");
        params.put("IsIntegral", "1");
        params.put("pageIndex", pageInd);
        params.put("pageSize", pageSize);
        // The map is converted into a JSON string to form the request body.
        String postParam = Utils.hashMapToJson(params);
        MyLog.d("获取商品参数==", postParam);
        // The reply comes back to mHandler, which parses it under the GET_GOODS request type.
        new HttpClient(getActivity(),
                mHandler, NetConfig.RequestType.GET_GOODS, postParam,
                true).getRequestToArrayNew();

        // A new dialog is made on each call, but it is only shown for non-refresh loads. Pull
        // loads rely on the pull view's own indicator.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }
}
