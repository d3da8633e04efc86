/*
 * Shows the signed-in user's mall orders as a paged, pull-to-refresh list, and lets the user
 * delete an order, open its detail or appraisal screen, or pay an unpaid order again through
 * Alipay or WeChat. Each server call goes through HttpClient with its own MyHandler, and each
 * handler parses the ResponseParser on msg.what 0 or shows its message on -1. The list state is
 * shared: pageIndex, dataCount and dataList are changed by onResume, the pull callbacks,
 * getOrderList and mHandler, and a page-1 request clears dataList before fetching. The postage is
 * fetched once in onCreate, stored in MyApplication and read by every row. The dialog field holds
 * the loading dialog created last, and the response handlers dismiss it.
 */
package com.calridex.cultivatemasses.main.mall_new.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.calridex.cultivatemasses.common.interfaces.IPayDialogClickListener;
import com.calridex.cultivatemasses.common.ui.ListViewInScrollView;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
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
 * 我的订单
 */

public class OrderNewActivity extends BaseActivity
        implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, IInfoDialogClickListener, IPayDialogClickListener {

    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/UES/txt";
    private UserInfo userInfo;
    private HttpClient httpClient;
    private ListView orderLV;
    private RelativeLayout noDataLayout;
    private MyAdapter myAdapter;
    /**
     * One entry per order, each carrying its goods list; later pages are appended, and only a
     * page-1 request in getOrderList clears it.
     */
    private ArrayList<OrderResult> dataList = new ArrayList<>();
    private Dialog dialog;
    private PayDialog payDialog;
    private AbPullToRefreshView mAbPullToRefreshView;

    /**
     * Current 1-based page, advanced by onFooterLoad, reset to 1 on resume, header refresh and
     * successful delete, and stepped back by mHandler when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total order count reported by the server's "total" field; onFooterLoad derives the page
     * count from it.
     */
    private int dataCount = 0;
    /**
     * Payment channel of the last againPay call, "1" for Alipay or "4" for WeChat as mapped in
     * onPayDialogClick; payHandler reads it to choose the payment SDK.
     */
    private String PayType = "1";
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        userInfo = new UserInfo(mContext);
        httpClient = new HttpClient(mContext);
        application = MyApplication.getsInstance();
        //添加Activity到堆栈
        application.addActivity(this);
        // The adapter is created before initView attaches it to the list and before any handler
        // calls notifyDataSetChanged on it.
        myAdapter = new MyAdapter();
        initPull();
        initView();
        // Postage is requested once per creation, while the order list itself is loaded in
        // onResume.
        getPostage();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads from the first page, so changes made on the
        // detail, appraisal or payment screens show up; isRefresh is false, so the loading dialog
        // is shown.
        pageIndex = 1;
        getOrderList(false, pageIndex);
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "我的订单");
        orderLV = (ListView) findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

        titleLeftLayout.setOnClickListener(this);
        orderLV.setAdapter(myAdapter);
    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division of dataCount by pageSize: with 25 orders and pageSize 10, 25/10 gives 2
        // with remainder 5, so totalPage is 3. Pages 2 and 3 are then fetched, and after that the
        // pull is just finished with no request. With dataCount 0, totalPage is 0 and nothing is
        // fetched.
        int totalPage = dataCount / pageSize;
        if ((dataCount % pageSize) > 0) {
            totalPage++;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getOrderList(true, pageIndex);
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // isRefresh is true, so no loading dialog appears; the pull header shows progress until
        // mHandler finishes it.
        pageIndex = 1;
        getOrderList(true, pageIndex);
    }

    /**
     * 弹窗确认点击回调
     *
     * @param obj
     */
    @Override
    public void onInfoDialogClick(Object obj) {
        // The payload is the order number that the delete button passed as the last InfoDialog
        // argument.
        String orderNo = (String) obj;
        deleteOrder(orderNo);
    }

    @Override
    public void onPayDialogClick(Object obj) {
        // The PayDialog payload carries the keys "orderNo" and "type"; any type other than
        // "alipay" or "weixin" triggers no request.
        HashMap<String, Object> map = (HashMap) obj;
        String orderNO = (String) map.get("orderNo");
        String type = (String) map.get("type");

        if ("alipay".equals(type)) {
            //支付宝支付
            againPay(orderNO, "1");
        } else if ("weixin".equals(type)) {
            //微信支付
            againPay(orderNO, "4");
        }
    }

    private Handler postageHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An absent message or an empty-string payload ends handling before any parsing.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            // If the cast fails, responseParser stays null and only the stack trace is printed.
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = ResponseParser.getResultJson(responseParser);
                        String postage = jsonObject.getString("postage");
                        // The postage is kept application-wide, and notifying the adapter redraws
                        // the visible rows with the new value.
                        MyApplication.setPostage(postage);//初始化
                        myAdapter.notifyDataSetChanged();
                        MyLog.d("邮费 ===", postage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case -1:
                    Toast.makeText(OrderNewActivity.this, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取订单消息的Handler
     */
    private Handler mHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the message check; getOrderList creates it in the
            // same call that issues this request.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    try {
                        JSONObject jsonObject = ResponseParser.getResultJson(responseParser);
                        // Stored for onFooterLoad's page-count calculation.
                        dataCount = jsonObject.getInt("total");
                        // Rows from this page are appended, so successive pages accumulate until a
                        // page-1 request clears the list.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            OrderResult orderResult = new OrderResult();
                            orderResult.setOrderNO(jsonArray.getJSONObject(i).getString("OrderNO"));
                            orderResult.setPayStatus(jsonArray.getJSONObject(i).getString("PayStatus"));
                            // Each order's goods arrive as a JSON string inside the field, so it
                            // is parsed a second time into an array.
                            String JsonModel = jsonArray.getJSONObject(i).getString("JsonModel");
                            JSONArray jsonModel = new JSONArray(JsonModel);
                            for (int j = 0; j < jsonModel.length(); j++) {
                                OrderResult order = new OrderResult();
                                // JsonModel is an inner class, so creating it needs an enclosing
                                // OrderResult; the goods item itself is added to orderResult
                                // below.
                                OrderResult.JsonModel jm = order.new JsonModel();
                                jm.setID(jsonModel.getJSONObject(j).getString("ID"));
                                jm.setName(jsonModel.getJSONObject(j).getString("Name"));
                                jm.setImg(jsonModel.getJSONObject(j).getString("Img"));
                                jm.setPrice(jsonModel.getJSONObject(j).getString("Price"));
                                jm.setPayPrice(jsonModel.getJSONObject(j).getString("PayPrice"));
                                // get() plus string concatenation turns the number into text
                                // whether the server sends it as a number or a string.
                                jm.setNumber("" + jsonModel.getJSONObject(j).get("Number"));
                                // The optional fields use optString, which yields an empty string
                                // when the key is absent instead of throwing.
                                jm.setIsComment(jsonModel.getJSONObject(j).optString("IsComment"));
                                jm.setContent(jsonModel.getJSONObject(j).optString("Content"));
                                jm.setUserGrade(jsonModel.getJSONObject(j).optString("UserGrade"));
                                jm.setIntegral(jsonModel.getJSONObject(j).optString("Integral"));
                                MyLog.i("OrderActivity", "获取的订单JsonModel数据：" + JsonModel.toString());

                                orderResult.goods.add(jm);
                            }
                            dataList.add(orderResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The empty placeholder is shown only when no order has been collected across
                    // all loaded pages.
                    if (dataList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        orderLV.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        orderLV.setVisibility(View.VISIBLE);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;

                case -1:
                    // Undoing the increment made by onFooterLoad lets the next footer pull retry
                    // the same page; page 1 is never reduced.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 删除订单的Handler
     */
    private Handler deleteHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (null == msg || "".equals(msg.obj)) {
                return;
            }
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // After a successful delete the list is reloaded from page 1 with the loading
                    // dialog, so the removed order disappears.
                    pageIndex = 1;
                    getOrderList(false, pageIndex);
                    break;

                case -1:
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 再次支付的Handler
     */
    private Handler payHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (null == msg || "".equals(msg.obj)) {
                return;
            }
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // The payment string is the part of ResultJson before the first separator.
                    String payUrl = responseParser.getJsonString("ResultJson");
                    // PayType was set by the againPay call that started this request and selects
                    // the payment SDK.
                    if (OrderNewActivity.this.PayType.equals("1")) {
                        PayUtils.goaliPay(OrderNewActivity.this,
                                payUrl.split("∮§")[0],orderPayHandler,1);
                    } else if (OrderNewActivity.this.PayType.equals("4")) {
                        // A label is stored in MyApplication before the WeChat payment starts.
                        MyApplication.setWeiPayGotoActivity("商城再次支付");
                        PayUtils.weiPay(OrderNewActivity.this,
                                payUrl.split("∮§")[0]);
                    }
                    break;

                case -1:
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    // 支付宝支付
    Handler orderPayHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // what 1 matches the request code passed to goaliPay. Only resultStatus "9000"
                    // is reported as success, and any other status is reported as failure.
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

        ;
    };
    /**
     * Rows read dataList directly by position; getItem returns null and getItemId returns the
     * position.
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
            // A new row is inflated on each call and convertView is not reused, so every row
            // rebuilds its nested goods list.
            final View itemView = View.inflate(mContext, R.layout.item_mall_order_new, null);

            TextView orderNoTV = (TextView) itemView.findViewById(R.id.tv_order_no);
            TextView statueTV = (TextView) itemView.findViewById(R.id.tv_statue);
            ListViewInScrollView goodsLV = (ListViewInScrollView) itemView.findViewById(R.id.lv_goods);
            Button detailBtn = (Button) itemView.findViewById(R.id.btn_detail);
            Button appraiseBtn = (Button) itemView.findViewById(R.id.btn_appraise);
            Button deleteBtn = (Button) itemView.findViewById(R.id.btn_delete);
            TextView postageTV = (TextView) itemView.findViewById(R.id.tv_postage);

            // An empty postage leaves the label blank; otherwise the amount is shown in red via
            // Html.fromHtml.
            String postage = "邮费：￥<font color='#ee5953'>" + MyApplication.getPostage() + "</font>";
            if (TextUtils.isEmpty(MyApplication.getPostage())) {
                postageTV.setText("");
            } else {
                postageTV.setText(Html.fromHtml(postage));
            }

            orderNoTV.setText("订单号：" + dataList.get(position).getOrderNO());
            final String statue = dataList.get(position).getPayStatus();
            // The order counts as commented unless any goods item has IsComment "0". For example,
            // goods with "1" and "0" give "0" and the button reads 立即评价. A missing IsComment is ""
            // and does not change it.
            String isComment = "1";
            for (int i = 0; i < dataList.get(position).goods.size(); i++) {
                if ("0".equals(dataList.get(position).goods.get(i).getIsComment())) {
                    isComment = "0";
                }
            }
            // PayStatus "1" is paid and "0" is unpaid. Any other value blanks the status text and
            // leaves the appraise button with its layout text.
            if ("1".equals(statue)) {
                statueTV.setText("已付款");
                statueTV.setTextColor(getResources().getColor(R.color.text_color));
                if ("1".equals(isComment)) {
                    appraiseBtn.setText("查看评价");
                } else {
                    appraiseBtn.setText("立即评价");
                }
            } else if ("0".equals(statue)) {
                statueTV.setText("未付款");
                statueTV.setTextColor(getResources().getColor(R.color.red));
                appraiseBtn.setText("立即付款");
            } else {
                statueTV.setText("");
            }

            MyLog.d("商品条数 == ", "" + dataList.get(position).goods.size());
            // Each row gets its own nested adapter bound to this row's position, listing that
            // order's goods.
            goodsLV.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return dataList.get(position).goods.size();
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    View itemView = View.inflate(mContext, R.layout.item_mall_order_goods, null);
                    ImageView goodsNIV = (ImageView) itemView.findViewById(R.id.niv_goods);
                    TextView goodsNameTV = (TextView) itemView.findViewById(R.id.tv_goods_name);
                    TextView priceTV = (TextView) itemView.findViewById(R.id.tv_goods_price);
                    // Img holds comma-separated URLs; only the first is shown, with every "pic" in
                    // it replaced by "200x200".
                    String[] img = dataList.get(position).goods.get(i).getImg().split(",");
                    if (img.length > 0) {
                        String imgUrl = img[0].replace("pic", "200x200");
                        Glide.with(getBaseContext()).load(imgUrl).placeholder(R.mipmap.bg_default)
                                .error(R.mipmap.bg_default).into(goodsNIV);
                    } else {
                        Glide.with(getBaseContext()).load(R.mipmap.bg_default)
                                .placeholder(R.mipmap.bg_default).error(R.mipmap.bg_default).into(goodsNIV);
                    }
                    goodsNameTV.setText(dataList.get(position).goods.get(i).getName());
                    goodsNameTV.setTextColor(getResources().getColor(R.color.gray_text_color));
                    // Goods without points, where Integral is empty or "0", show price × quantity.
                    // Otherwise points are appended: PayPrice 12, Number 2 and Integral 50 give
                    // "￥12 x 2 + 50积分 x 2".
                    if (TextUtils.isEmpty(dataList.get(position).goods.get(i).getIntegral())
                            || "0".equals(dataList.get(position).goods.get(i).getIntegral())) {
                        priceTV.setText("￥" + dataList.get(position).goods.get(i).getPayPrice()
                                + " x " + dataList.get(position).goods.get(i).getNumber());
                    } else {
                        priceTV.setText("￥" + dataList.get(position).goods.get(i).getPayPrice() + " x " +
                                dataList.get(position).goods.get(i).getNumber() + " + " +
                                dataList.get(position).goods.get(i).getIntegral() + "积分 x " +
                                dataList.get(position).goods.get(i).getNumber());
                    }
                    return itemView;
                }
            });

            // The order number passed as the dialog payload comes back through onInfoDialogClick,
            // which sends the delete request.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳出删除弹窗
                    InfoDialog infoDialog = new InfoDialog(OrderNewActivity.this,
                            "是否确认删除该订单？", "提示", "是", "否", dataList.get(position).getOrderNO());
                    infoDialog.show();
                }
            });

            appraiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A paid order opens the appraisal screen with the whole OrderResult as an
                    // extra. An unpaid order opens a PayDialog whose choice returns through
                    // onPayDialogClick.
                    if ("1".equals(statue)) {
                        Intent intent = new Intent(mContext, GoodsAppraiseNewActivity.class);
                        intent.putExtra("data", dataList.get(position));
                        startActivity(intent);
                    } else if ("0".equals(statue)) {
                        payDialog = new PayDialog(OrderNewActivity.this, dataList.get(position).getOrderNO());
                        payDialog.show();
                    }
                }
            });

            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen gets only the order number under "orderNO".
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("orderNO", dataList.get(position).getOrderNO());
                    startActivity(intent);
                }
            });

            return itemView;
        }
    }

    /**
     * 获取订单列表
     */
    private void getOrderList(Boolean isRefresh, int pageIndex) {
        // A first-page request clears the list and redraws it at once, so stale rows are not shown
        // while the new page loads.
        if (pageIndex == 1) {
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("OpenCode", userInfo.getUserCode());
        // FunType "5218" with Flag "pagelist" and an empty OrderNo form the paged-list query sent
        // with the page number and size.
        paramMap.put("FunType", "5218");
        paramMap.put("Flag", "pagelist");
        paramMap.put("OrderNo", "");
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("pageSize", pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取订单参数==", jsonParam);

        HttpClient httpClient = new HttpClient(mContext, mHandler, NetConfig.RequestType.GET_ORDER, jsonParam, true);
        httpClient.getRequestToArrayNew();

        // The previous loading dialog is dismissed before it is replaced. A new one is always
        // created, even on pull refreshes where it is not shown, so mHandler always has a dialog
        // to dismiss.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String orderNo) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("OrderNo", orderNo);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("删除订单参数==", jsonParam);

        HttpClient httpClient = new HttpClient(mContext, deleteHandler, NetConfig.RequestType.DELETE_ORDER, jsonParam, true);
        httpClient.getRequestToArrayNew();

        // deleteHandler dismisses this dialog when the response arrives.
        dialog = Utils.createLoadingDialog(this, "删除中...");
        dialog.show();
    }

    /**
     * 再次支付
     */
    private void againPay(String orderNo, String type) {
        // PayType is stored before the request, because payHandler reads it when the response
        // comes back.
        PayType = type;
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("OrderNo", orderNo);
        paramMap.put("PayType", type);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("再次支付参数==", jsonParam);
        // A timestamp is appended to the request type, and this call uses getRequestToArray
        // without the trailing flag passed in the other requests.
        HttpClient pay = new HttpClient(mContext, payHandler, NetConfig.RequestType.AGAIN_PAY+"&timestamp="+Utils.getTimeTamp(), jsonParam);
        pay.getRequestToArray();
        dialog = Utils.createLoadingDialog(this, "支付中...");
        dialog.show();
    }

    /**
     * 获取邮费
     */
    private void getPostage() {
        // The postage request sends an empty parameter string, and its reply is handled by
        // postageHandler, which does not use the loading dialog.
        HttpClient postage = new HttpClient(this, postageHandler, NetConfig.RequestType.GET_POSTAGE, "", true);
        postage.getRequestToArrayNew();
    }
}
