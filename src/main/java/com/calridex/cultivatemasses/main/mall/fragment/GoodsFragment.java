/*
 * Displays mall goods in a pull-to-refresh grid, loaded page by page from the server. getGoods
 * sends the query for one page and clears dataList first when that page is 1. mHandler parses each
 * reply into GoodsResult items, appends them to dataList, which GoodsAdapter shows, and records
 * the server total. onFooterLoad uses that total to decide whether another page exists, and
 * onHeaderRefresh restarts at page 1. On each resume, a count stored per goods in Realm is copied
 * onto the matching items by goods name.
 */
package com.calridex.cultivatemasses.main.mall.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.calridex.cultivatemasses.common.ui.QuantityView;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsFragment extends PullToRefreshGridFragment {
    private Dialog dialog;
    private HttpClient httpClient;
    private QuantityView quantity;
    /**
     * Shared with GoodsAdapter in initAdapter, so appending here and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private ArrayList<GoodsResult> dataList = new ArrayList<GoodsResult>();
    /**
     * The last page requested. It moves forward before a request and moves back if that request
     * fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total item count from the last successful reply; it stays 0 until one arrives.
     */
    private int dataCount = 0;
    private int bugNum = 1;
    private double shopPayMoney = 0;


    /**
     * Every reply closes the loading dialog. In both handled cases, both pull-to-refresh handlers
     * are then told to finish.
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // Rolling back keeps a failed page retryable: if page 3 fails, pageIndex
                        // returns to 2 and the next footer load asks for page 3 again. Page 1 is
                        // never rolled below 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                    case 0:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {
                            // Each field is read with getString, which throws when a key is
                            // missing. The catch then ends the loop, and the items already
                            // appended from this page are kept.
                            JSONObject result = ResponseParser.getResultJson(parser);
                            dataCount = result.getInt("total");
                            JSONArray data = result.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                GoodsResult goods = new GoodsResult();
                                goods.setID(data.getJSONObject(i).getString("ID"));
                                goods.setGoodsCode(data.getJSONObject(i).getString("GoodsCode"));
                                goods.setGoodsName(data.getJSONObject(i).getString("GoodsName"));
                                goods.setGoodsImg(data.getJSONObject(i).getString("GoodsImg"));
                                goods.setGoodsImgs(data.getJSONObject(i).getString("GoodsImgs"));
                                goods.setPrice(data.getJSONObject(i).getString("Price"));
                                goods.setPayPrice(data.getJSONObject(i).getString("PayPrice"));
                                goods.setIntegral(data.getJSONObject(i).getString("Integral"));
                                goods.setSummary(data.getJSONObject(i).getString("Summary"));
                                goods.setPostage(data.getJSONObject(i).getString("Postage"));
                                goods.setGoodsType(data.getJSONObject(i).getString("GoodsType"));
                                goods.setTypeName(data.getJSONObject(i).getString("TypeName"));
                                goods.setGoodNum(data.getJSONObject(i).getString("GoodNum"));
                                goods.setUseNum(data.getJSONObject(i).getString("UseNum"));
                                goods.setMemberNum(data.getJSONObject(i).getString("MemberNum"));
                                goods.setStartTime(data.getJSONObject(i).getString("StartTime"));
                                goods.setEndTime(data.getJSONObject(i).getString("EndTime"));
                                goods.setPlatform(data.getJSONObject(i).getString("Platform"));
                                goods.setTargetTable(data.getJSONObject(i).getString("TargetTable"));
                                goods.setTargetId(data.getJSONObject(i).getString("TargetId"));
                                goods.setTargetCode(data.getJSONObject(i).getString("TargetCode"));
                                goods.setIsAuto(data.getJSONObject(i).getString("IsAuto"));
                                goods.setIsHot(data.getJSONObject(i).getString("IsHot"));
                                goods.setPViews(data.getJSONObject(i).getString("PViews"));
                                goods.setIsTop(data.getJSONObject(i).getString("IsTop"));
                                goods.setIsShow(data.getJSONObject(i).getString("IsShow"));
                                goods.setRemark(data.getJSONObject(i).getString("Remark"));
                                goods.setIsValid(data.getJSONObject(i).getString("IsValid"));
                                goods.setIsIntegral(data.getJSONObject(i).getString("IsIntegral"));
                                goods.setOpenCode(data.getJSONObject(i).getString("OpenCode"));
                                goods.setName(data.getJSONObject(i).getString("Name"));
                                goods.setPhone(data.getJSONObject(i).getString("Phone"));
                                goods.setAddress(data.getJSONObject(i).getString("Address"));
                                goods.setIsActhieving(data.getJSONObject(i).getString("IsAchieving"));
                                dataList.add(goods);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With no items the empty layout replaces the grid; otherwise the grid is
                        // shown and refreshed.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mGridView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            mGridView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpClient = new HttpClient(mContext);
        // The first page loads at creation with isRefresh false, so the loading dialog is shown.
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
        // Restarting at page 1 makes getGoods clear dataList before the new reply arrives.
        pageIndex = 1;
        getGoods(true, pageIndex);

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds the page count up. With dataCount 23 and pageSize 10, 23 / 10 gives 2, and the
        // remainder 3 adds one, for 3 pages. With dataCount 0 the count is 0, so no further page
        // is requested.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getGoods(true, pageIndex);
        } else {
            // At the last page nothing is requested, so the indicators are stopped here instead of
            // in mHandler.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The pageIndex parameter shadows the field; both callers pass the field's current value.
     */
    private void getGoods(Boolean isRefresh, int pageIndex) {
        // The list is emptied at request time, and the grid is notified at once when it exists.
        if (pageIndex == 1) {
            dataList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("id", "0");
        paramMap.put("param", "");
        paramMap.put("Platform", "1");
        paramMap.put("typeId", "-1");
        paramMap.put("flag", "pagelist");
        paramMap.put("IsIntegral", "0");
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("pageSize", pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取商品参数==", jsonParam);

        HttpClient httpClient = new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_GOODS, jsonParam, true);
        httpClient.getRequestToArrayNew();
        // A new dialog is made for every request, so the one that mHandler dismisses belongs to
        // the latest request. It is shown only when the load is not a pull refresh.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opens the default Realm and reads all stored GoodsResult rows. For each item in
        // dataList, it copies goodsbugNum from every stored row with the same goods name, so when
        // several match, the last one wins. The instance is closed below, before the adapter
        // refresh.
        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<GoodsResult> shopInfo = mRealm.where(GoodsResult.class).findAll();             //查询所有商品数据
        Log.i("xiaozhang", "商品首页获取的数据库数据个数：" + shopInfo.size());
        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < shopInfo.size(); j++) {
                if ((dataList.get(i).getGoodsName()).equals(shopInfo.get(j).getGoodsName())) {
                    Log.i("xiaozhang", "现在的数据为：" + dataList.get(i).toString());
                    dataList.get(i).setGoodsbugNum(shopInfo.get(j).getGoodsbugNum());
                }
            }
        }
        mRealm.close();
        mAdapter.notifyDataSetChanged();
    }

}
