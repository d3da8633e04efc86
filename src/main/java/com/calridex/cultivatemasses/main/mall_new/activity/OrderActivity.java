/*
 * Shows the signed-in user's mall orders in a paged pull-to-refresh list. Each request goes
 * through HttpClient with a Handler as callback: mHandler parses list responses into the shared
 * dataList, and MyAdapter renders it. From a row the user can open the detail screen, delete the
 * order (deleteHandler then reloads page 1), or pay an unpaid order through PayDialog. The pay
 * choice reaches onInfoDialogClick, then againPay, then payHandler, which hands off to the Alipay
 * or WeChat helper. pageIndex, dataCount, dataList, PayType and the dialog field are shared
 * between the request methods and their handlers.
 */
package com.calridex.cultivatemasses.main.mall_new.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.dialog.PayDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.PayUtils;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall_new.model.OrderResult;
import com.calridex.cultivatemasses.main.train.model.PayResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, IInfoDialogClickListener {
    private ListView orderLV;
    private RelativeLayout noDataLayout;
    private AbPullToRefreshView mAbPullToRefreshView;
    private MyAdapter myAdapter;
    /**
     * Parsed orders across all loaded pages; a page-1 response clears it and later pages append,
     * and the adapter reads it directly by position.
     */
    private ArrayList<OrderResult> dataList = new ArrayList<>();
    /**
     * Last page requested. onFooterLoad increments it before sending, and a failed list response
     * rolls it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Server-reported total order count from the "total" field, used only to work out how many
     * pages exist.
     */
    private int dataCount = 0;
    private UserInfo userInfo;
    private HttpClient httpClient;
    /**
     * Loading dialog of the most recent request; every handler dismisses whatever this refers to,
     * so each request method must assign it.
     */
    private Dialog dialog;
    private static final String PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/UES/txt";
    private MyApplication application;
    /**
     * Payment channel of the pending againPay call, read later by payHandler: "1" routes to Alipay
     * and "4" to WeChat.
     */
    private String PayType = "1";
    private PayDialog payDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        userInfo = new UserInfo(mContext);
        httpClient = new HttpClient(mContext);
        application = MyApplication.getsInstance();
        application.addActivity(this);

        // Created before initView, which attaches it to the list view.
        myAdapter = new MyAdapter();

        initPull();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from page 1 every time the screen returns to the foreground, so statuses changed
        // on the detail or payment screens show up; isRefresh false makes the loading dialog
        // visible.
        pageIndex = 1;
        getOrderList(false, pageIndex);
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "我的订单");

        orderLV = findViewById(R.id.list_view);
        noDataLayout = findViewById(R.id.layout_no_data);

        titleLeftLayout.setOnClickListener(this);

        orderLV.setAdapter(myAdapter);
    }

    private void initPull() {
        mAbPullToRefreshView = findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division: dataCount 23 with pageSize 10 gives 2 plus a remainder of 3, so 3
        // pages; at pageIndex 3 no request is sent.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage = totalPage + 1;
        }

        if (pageIndex < totalPage) {
            pageIndex = pageIndex + 1;

            getOrderList(true, pageIndex);
        } else {
            // With no further page, both pull indicators are stopped here, since no response will
            // arrive to stop them.
            mAbPullToRefreshView.onFooterLoadFinish();
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        // isRefresh true keeps the loading dialog hidden because the pull header already shows
        // progress.
        getOrderList(true, pageIndex);
    }

    @Override
    public void onInfoDialogClick(Object obj) {
        // Expects a map holding "orderNo" and "type"; "alipay" maps to pay type "1", "weixin" to
        // "4", and any other type does nothing.
        HashMap<String, Object> map = (HashMap<String, Object>) obj;
        String orderNO = (String) map.get("orderNo");
        String type = (String) map.get("type");
        if ("alipay".equals(type)) {
            againPay(orderNO, "1");
        } else if ("weixin".equals(type)) {
            againPay(orderNO, "4");
        }
    }

    /**
     * Handles list responses: what 0 is success and -1 failure. Both stop the pull indicators.
     */
    private Handler mHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog exists even for pull refreshes, where it was created but never shown, so
            // dismissing it here is always possible.
            dialog.dismiss();

            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser response = null;
                try {
                    response = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject;
                JSONArray jsonArray;
                switch (msg.what) {
                    case 0:
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                        try {
                            jsonObject = ResponseParser.getResultJson(response);
                            dataCount = jsonObject.getInt("total");
                            jsonArray = jsonObject.getJSONArray("data");

                            // Page 1 replaces the list and later pages append to it, so the list
                            // is cleared when a page-1 response arrives.
                            if (pageIndex == 1) {
                                dataList.clear();
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                OrderResult orderResult = new OrderResult();
                                orderResult.setOrderNO(jsonArray.getJSONObject(i).getString("OrderNO"));
                                orderResult.setPayStatus(jsonArray.getJSONObject(i).getString("PayStatus"));

                                // The JsonModel field is itself a JSON array encoded as a string,
                                // so it is parsed a second time to get the goods lines.
                                String jsonModel = jsonArray.getJSONObject(i).getString("JsonModel");
                                JSONArray jsonModelArray = new JSONArray(jsonModel);
                                for (int j = 0; j < jsonModelArray.length(); j++) {
                                    OrderResult goods = new OrderResult();
                                    // JsonModel is an inner class, so it needs an enclosing
                                    // OrderResult; a throwaway instance serves that role and the
                                    // item is stored in orderResult.goods.
                                    OrderResult.JsonModel info = goods.new JsonModel();
                                    info.setName(jsonModelArray.getJSONObject(j).getString("Name"));
                                    info.setImg(jsonModelArray.getJSONObject(j).getString("Img"));
                                    info.setPrice(jsonModelArray.getJSONObject(j).getString("Price"));
                                    info.setPayPrice(jsonModelArray.getJSONObject(j).getString("PayPrice"));
                                    // Read with get and concatenated with an empty string so a
                                    // numeric or string Number both end up as text.
                                    info.setNumber(jsonModelArray.getJSONObject(j).get("Number") + "");
                                    MyLog.i("OrderActivity", "获取的订单JsonModel数据：" + jsonModel.toString());
                                    orderResult.goods.add(info);
                                }
                                dataList.add(orderResult);
                            }
                        } catch (JSONException e) {
                            // On a parse error the loop stops; orders added before the bad entry
                            // stay in the list and the visibility update below still runs.
                            e.printStackTrace();
                        }

                        // An empty list swaps the list view for the no-data layout; the adapter is
                        // notified in both branches.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            orderLV.setVisibility(View.GONE);
                            myAdapter.notifyDataSetChanged();
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            orderLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                        break;
                    case -1:
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                        // Undoes the increment done by onFooterLoad so the next footer load
                        // retries the same page; page 1 is never decremented.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Renders one row per order, showing only the order's first goods line. A new view is inflated
     * on every call and convertView is not reused.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_mall_order, null);

            TextView orderNoTV = view.findViewById(R.id.tv_order_no);
            TextView statueTV = view.findViewById(R.id.tv_statue);
            ImageView goodsNIV = view.findViewById(R.id.niv_goods);
            TextView goodsNameTV = view.findViewById(R.id.tv_goods_name);
            TextView priceTV = view.findViewById(R.id.tv_goods_price);
            Button detailBtn = view.findViewById(R.id.btn_detail);
            Button appraiseBtn = view.findViewById(R.id.btn_appraise);
            Button deleteBtn = view.findViewById(R.id.btn_delete);

            String orderNO = "订单号：" + dataList.get(position).getOrderNO();
            orderNoTV.setText(orderNO);

            // 订单状态 0:未付款 1:已付款
            final String statue = dataList.get(position).getPayStatus();
            if ("1".equals(statue)) {
                statueTV.setText("已付款");
                statueTV.setTextColor(getResources().getColor(R.color.text_color));
                appraiseBtn.setText("立即评价");
            } else if ("0".equals(statue)) {
                statueTV.setText("未付款");
                statueTV.setTextColor(getResources().getColor(R.color.red));
                appraiseBtn.setText("立即付款");
            } else {
                statueTV.setText("");
            }

            // Img holds a comma-separated list and only the first entry is used, with "pic"
            // replaced by "200x200" in it. The else branch runs only when split returns no
            // elements, e.g. when Img is only commas.
            String[] img = dataList.get(position).goods.get(0).getImg().split(",");
            if (img.length > 0) {
                String goodsImg = img[0].replace("pic", "200x200");
                Glide.with(getBaseContext()).load(goodsImg).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_default).into(goodsNIV);
            } else {
                Glide.with(getBaseContext()).load(R.mipmap.bg_default).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_default).into(goodsNIV);
            }

            goodsNameTV.setText(dataList.get(position).goods.get(0).getName());
            goodsNameTV.setTextColor(getResources().getColor(R.color.gray_text_color));
            // For example, PayPrice "9.90" and Number "2" display as "￥9.90 x 2".
            priceTV.setText("￥" + dataList.get(position).goods.get(0).getPayPrice() + " x " + dataList.get(position).goods.get(0).getNumber());

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured by the listener; the result goes to deleteHandler,
                    // which reloads the list.
                    deleteOrder(dataList.get(position).getOrderNO());
                }
            });

            appraiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(statue)) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderNO", dataList.get(position).getOrderNO());
                        startActivity(intent);
                    } else if ("0".equals(statue)) {
                        // The activity is passed in as the dialog's owner. A payment choice is
                        // handled by onInfoDialogClick, which reads the order number and type from
                        // a map.
                        payDialog = new PayDialog(OrderActivity.this, dataList.get(position).getOrderNO());
                        payDialog.show();
                    }
                }
            });

            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("orderNO", dataList.get(position).getOrderNO());
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    // 获取订单列表
    private void getOrderList(Boolean isRefresh, int pageIndex) {
        // Besides paging, every list request sends the same fixed filter values and an empty
        // title.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Title", "");
        paramMap.put("FunType", "5218");
        paramMap.put("PayStatus", "-1");
        paramMap.put("Isevaluate", "0");
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("pageSize", pageSize);

        String orderListJsonParams = Utils.hashMapToJson(paramMap);
        MyLog.d("获取订单参数==", orderListJsonParams);

        // The request is sent before the dialog below is assigned; the response comes back through
        // mHandler.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.GET_ORDER, orderListJsonParams, true).getRequestToArrayNew();

        // Always created so the handler has a dialog to dismiss, but shown only for non-pull
        // loads.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * Handles delete responses. Success reloads the list from the start so the deleted order
     * disappears, and failure shows the server message.
     */
    private Handler deleteHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            dialog.dismiss();

            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser response = null;
                try {
                    response = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case 0:
                        // Resets to page 1 because page-1 responses clear dataList, rebuilding the
                        // list from scratch.
                        pageIndex = 1;
                        getOrderList(false, pageIndex);
                        break;
                    case -1:
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    private void deleteOrder(String orderNo) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("OrderNo", orderNo);
        String orderListJsonParams = Utils.hashMapToJson(paramMap);
        MyLog.d("删除订单参数==", orderListJsonParams);

        new HttpClient(mContext, deleteHandler, NetConfig.RequestType.DELETE_ORDER, orderListJsonParams, true).getRequestToArrayNew();

        dialog = Utils.createLoadingDialog(this, "删除中...");
        dialog.show();
    }

    /**
     * Handles againPay responses. On success the ResultJson string is split on "∮§" and its first
     * segment is passed to the pay helper that PayType selects.
     */
    private Handler payHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            dialog.dismiss();

            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser response = null;
                try {
                    response = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String payUrl;
                switch (msg.what) {
                    case 0:
                        payUrl = response.getJsonString("ResultJson");

                        // 支付宝支付
                        if (PayType.equals("1")) {
                            // The Alipay result is delivered to orderPayHandler with what 1.
                            PayUtils.goaliPay(OrderActivity.this, payUrl.split("∮§")[0], orderPayHandler, 1);
                        }
                        // 微信支付
                        else if (PayType.equals("4")) {
                            // Records a label in MyApplication before starting WeChat pay; no
                            // result for this path comes back to this activity's handlers.
                            MyApplication.setWeiPayGotoActivity("商城再次支付");
                            PayUtils.weiPay(OrderActivity.this, payUrl.split("∮§")[0]);
                        }
                        break;
                    case -1:
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    private void againPay(String orderNo, String payType) {
        // Stored before the request because payHandler reads it only when the response arrives.
        PayType = payType;
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("OrderNo", orderNo);
        paramMap.put("PayType", payType);
        String orderListJsonParams = Utils.hashMapToJson(paramMap);
        MyLog.d("再次支付参数==", orderListJsonParams);
        // A timestamp is appended to the request type. This call uses getRequestToArray, unlike
        // the list and delete requests.
        new HttpClient(mContext, payHandler, NetConfig.RequestType.AGAIN_PAY + "&timestamp=" + Utils.getTimeTamp(), orderListJsonParams).getRequestToArray();

        dialog = Utils.createLoadingDialog(this, "支付中...");
        dialog.show();
    }

    /**
     * Parses the Alipay result string into PayResult. Status "9000" shows the success toast and
     * any other status shows the failure toast; the list is not reloaded here.
     */
    Handler orderPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

}
