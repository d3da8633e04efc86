/*
 * Pages through the user's mall orders. doAfterLoaded sets the row click and loads the first page.
 * Pull-down resets to page 1, and pull-up moves to the next page while the server total shows more
 * orders remain. getOrderList sends a FunType 5218 pagelist request through HttpClient, and the
 * reply comes back to mHandler. There, what 0 parses total and data and what -1 shows the server
 * message.
 */
package com.calridex.cultivatemasses.main.mall.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall_new.activity.OrderDetailActivity;
import com.calridex.cultivatemasses.main.mall_new.model.OrderResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单：分页列出我的商城订单（订单号、付款状态、商品与单价），点击进入订单详情。
 */
public class OrderFragment extends PullToRefreshFragment {

    /**
     * Holds the orders of every page loaded so far, in the order they arrived. The adapter reads
     * this list directly.
     */
    private ArrayList<OrderResult> dataList = new ArrayList<>();
    private UserInfo userInfo;
    private Dialog dialog;
    /**
     * pageIndex counts from 1. dataCount holds the total from the last reply and decides whether
     * another page exists.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int dataCount = 0;

    @Override
    protected void initListView() {
        userInfo = new UserInfo(mContext);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void initAdapter() {
        // Each row shows the order number, then "已付款" when PayStatus is "1" and "待付款" otherwise,
        // then one line per item.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public Object getItem(int position) {
                return dataList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(mContext, R.layout.item_mall_order_fragment, null);
                OrderResult order = dataList.get(position);
                ((TextView) view.findViewById(R.id.tv_order_no)).setText("订单号：" + order.getOrderNO());
                ((TextView) view.findViewById(R.id.tv_statue)).setText("1".equals(order.getPayStatus()) ? "已付款" : "待付款");
                StringBuilder goods = new StringBuilder();
                for (OrderResult.JsonModel item : order.goods) {
                    if (goods.length() > 0) {
                        goods.append("\n");
                    }
                    // Example: Name "Tea", PayPrice "12.00" and Number "2" give "Tea  ￥12.00 x 2".
                    // Lines are joined by newlines with none at the end.
                    goods.append(item.getName()).append("  ￥").append(item.getPayPrice()).append(" x ").append(item.getNumber());
                }
                ((TextView) view.findViewById(R.id.tv_goods)).setText(goods);
                return view;
            }
        };
    }

    @Override
    protected void doAfterLoaded() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderNO", dataList.get(position).getOrderNO());
                startActivity(intent);
            }
        });
        // The first load passes false so the loading dialog is shown. Pulls pass true and rely on
        // the pull indicator instead.
        getOrderList(false);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Back on page 1, the handler clears dataList before adding, so the list is replaced
        // rather than extended.
        pageIndex = 1;
        getOrderList(true);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Example: with pageSize 10 and dataCount 25, pages 2 and 3 load (10 < 25 and 20 < 25). On
        // page 3, 30 is not below 25, so no request is made.
        if (pageIndex * pageSize < dataCount) {
            pageIndex++;
            getOrderList(true);
        } else {
            // These are the same empty messages the reply handler sends, so the pull gesture still
            // ends when no request is made.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    private void getOrderList(boolean isRefresh) {
        HashMap<String, Object> paramMap = new HashMap<>();
        // OrderNo is empty to ask for the whole list. pageIndex and pageSize go into the JSON body
        // as numbers.
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("FunType", "5218");
        paramMap.put("Flag", "pagelist");
        paramMap.put("OrderNo", "");
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("pageSize", pageSize);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.GET_ORDER, Utils.hashMapToJson(paramMap), true).getRequestToArrayNew();
        // The handler dismisses whichever dialog was created last, whether or not it was shown.
        dialog = Utils.createLoadingDialog(mContext, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog and both pull indicators are ended first, so they stop even for empty or
            // failed replies.
            dialog.dismiss();
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
            // A reply whose obj is the empty string carries no content and leaves the list
            // unchanged.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = (ResponseParser) msg.obj;
            switch (msg.what) {
                case 0:
                    // Only page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        // total is the overall order count that onFooterLoad compares with
                        // pageIndex * pageSize.
                        dataCount = result.getInt("total");
                        JSONArray orders = result.getJSONArray("data");
                        for (int i = 0; i < orders.length(); i++) {
                            OrderResult order = new OrderResult();
                            order.setOrderNO(orders.getJSONObject(i).getString("OrderNO"));
                            order.setPayStatus(orders.getJSONObject(i).getString("PayStatus"));
                            // JsonModel 是订单中商品数组的 JSON 字符串
                            JSONArray goods = new JSONArray(orders.getJSONObject(i).getString("JsonModel"));
                            for (int j = 0; j < goods.length(); j++) {
                                OrderResult.JsonModel item = order.new JsonModel();
                                item.setName(goods.getJSONObject(j).getString("Name"));
                                item.setPayPrice(goods.getJSONObject(j).getString("PayPrice"));
                                // Number is read with get and joined to "", so a numeric 2 and a
                                // text "2" both become "2".
                                item.setNumber("" + goods.getJSONObject(j).get("Number"));
                                order.goods.add(item);
                            }
                            dataList.add(order);
                        }
                    } catch (JSONException e) {
                        // A malformed field stops parsing at that order. Orders added before it
                        // stay, and the views below still update.
                        e.printStackTrace();
                    }
                    // The no-data placeholder and the list swap visibility, so exactly one of them
                    // is shown.
                    noDataLayout.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                    mListView.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case -1:
                    // For what -1 the server's message text is shown and the list is left as it
                    // was.
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
