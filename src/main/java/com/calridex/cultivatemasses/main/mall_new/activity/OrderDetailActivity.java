/*
 * Shows one shop order, looked up by the order number passed in the launching Intent under
 * "orderNO". onCreate binds the views and requests the order detail. The reply reaches
 * detailHandler, which fills the header text views, stores the pay status in isPay, parses the
 * goods into goodsList and notifies MyAdapter. The adapter draws one row per goods entry and reads
 * isPay to decide whether the appraise button appears, so row rendering depends on the header
 * having been parsed. Tapping that button opens GoodsAppraiseActivity with the goods id and the
 * order number.
 */
package com.calridex.cultivatemasses.main.mall_new.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    private ListView goodsLV;
    private TextView orderNoTV;
    private TextView statueTV;
    private TextView createTimeTV;
    private TextView userNameTV;
    private TextView phoneNumTV;
    private TextView addressTV;
    private TextView totalMoneyTV;
    private TextView postageTV;
    /**
     * Only detailHandler writes this list, by appending; MyAdapter reads it by row position for
     * counts, row contents and click targets.
     */
    private ArrayList<GoodsInfo> goodsList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();
    //下载图片
    private HttpClient httpClient;
    //订单编号
    private String orderNo;
    private MyApplication application;
    private UserInfo userInfo;
    private Dialog dialog;
    /**
     * Starts as "0", so appraise buttons stay hidden until a reply sets it. The header compares it
     * with "1" and the rows compare it with "0", so a value such as "2" shows "待付款" and also shows
     * the button.
     */
    private String isPay = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        httpClient = new HttpClient(this);
        userInfo = new UserInfo(this);
        // The same order number is sent in the detail request and later passed to
        // GoodsAppraiseActivity as "orderNo".
        orderNo = getIntent().getStringExtra("orderNO");

        initView();
        getOrderDetail(orderNo);
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "订单详情");
        goodsLV = (ListView) findViewById(R.id.lv_goods);
        orderNoTV = (TextView) findViewById(R.id.tv_order_number);
        statueTV = (TextView) findViewById(R.id.tv_state);
        createTimeTV = (TextView) findViewById(R.id.tv_order_time);
        userNameTV = (TextView) findViewById(R.id.tv_user_name);
        phoneNumTV = (TextView) findViewById(R.id.tv_phone);
        addressTV = (TextView) findViewById(R.id.tv_address);
        totalMoneyTV = (TextView) findViewById(R.id.tv_total_money);
        postageTV = (TextView) findViewById(R.id.tv_postage);

        goodsLV.setAdapter(myAdapter);

        titleLeftLayout.setOnClickListener(this);
        // Postage comes from the application-wide value, not from the order reply.
        postageTV.setText("￥" + MyApplication.getPostage());
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail(String orderNo) {
        // Builds the request body, which Utils.hashMapToJson turns into JSON. It asks for a single
        // order ("Flag" one) with a fixed first page of ten.
        HashMap paramMap = new HashMap();
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("Flag", "one");
        paramMap.put("OrderNo", orderNo);
        paramMap.put("FunType", "5218");
        paramMap.put("pageIndex", 1);
        paramMap.put("pageSize", 10);
        String jsonParam = Utils.hashMapToJson(paramMap);

        MyLog.d("订单详情参数==", jsonParam);
        // This request uses its own HttpClient bound to detailHandler; the httpClient field is
        // used only for row images. The loading dialog assigned next is dismissed by detailHandler
        // when the reply arrives.
        new HttpClient(mContext, detailHandler, NetConfig.RequestType.GET_ORDER, jsonParam, true).getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    private Handler detailHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // Skips a missing message and an empty-string payload. If the cast below fails,
            // responseParser stays null.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 0 is success and -1 shows the server's message; any other code is ignored, with
                // the dialog already dismissed.
                switch (msg.what) {
                    case 0:
                        try {
                            // Uses only the first element of "data". "JsonModel" holds the goods
                            // as a JSON string, so it is parsed a second time. Any missing key
                            // throws JSONException, which is caught; views not yet filled keep
                            // their layout text and the adapter is not notified.
                            JSONObject result = ResponseParser.getResultJson(responseParser).getJSONArray("data").getJSONObject(0);
                            JSONArray goodsData = new JSONArray(result.getString("JsonModel"));
                            orderNoTV.setText(result.getString("OrderNO"));
                            isPay = result.getString("PayStatus");
                            if ("1".equals(isPay)) {
                                statueTV.setText("已付款");
                                statueTV.setTextColor(getResources().getColor(R.color.theme_color));
                            } else {
                                statueTV.setText("待付款");
                                statueTV.setTextColor(getResources().getColor(R.color.red));
                            }
                            createTimeTV.setText(Utils.getTime(result.getString("CreationTime")));
                            userNameTV.setText("收货人：" + result.getString("LoginName"));
                            // org.json's getString returns the text "null" for a JSON null, so
                            // both that text and an empty value leave the phone view unchanged.
                            if (!TextUtils.isEmpty(result.getString("Phone")) && !"null".equals(result.getString("Phone"))) {
                                phoneNumTV.setText(result.getString("Phone"));
                            }
                            addressTV.setText("收货地址：" + result.getString("Address"));
                            totalMoneyTV.setText("￥" + result.getString("OrderMoney"));

                            for (int i = 0; i < goodsData.length(); i++) {
                                GoodsInfo goodsInfo = new GoodsInfo();
                                JSONObject data = goodsData.getJSONObject(i);

                                // GoodsId and GoodsCode are both taken from "ID".
                                goodsInfo.GoodsId = data.getString("ID");
                                goodsInfo.GoodsCode = data.getString("ID");
                                goodsInfo.GoodsName = data.getString("Name");
                                goodsInfo.GoodsImgs = data.getString("Img");
                                goodsInfo.Price = data.getString("Price");
                                goodsInfo.PayPrice = data.getString("PayPrice");
                                goodsInfo.PayNum = data.getString("Number");
                                goodsInfo.IsEvaluate = data.getString("IsComment");
                                goodsInfo.Integral = data.getString("Integral");

                                goodsList.add(goodsInfo);
                            }

                            myAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case -1:
                        Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    /**
     * Holds one goods entry with every field kept as the string received from the reply.
     */
    private class GoodsInfo {
        String GoodsId;
        String GoodsCode;
        String GoodsName;
        String GoodsImgs;
        String Price;
        String PayPrice;
        String PayNum;
        String IsEvaluate;
        String Integral;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; rows read goodsList directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so no row keeps
            // state from an earlier position.
            View view = View.inflate(mContext, R.layout.item_order_detail, null);
            NetworkImageView goodsNIV = (NetworkImageView) view.findViewById(R.id.niv_goods);
            TextView goodsNameTV = (TextView) view.findViewById(R.id.tv_goods_name);
            TextView priceTV = (TextView) view.findViewById(R.id.tv_goods_price);
            TextView numberTV = (TextView) view.findViewById(R.id.tv_goods_num);
            Button appraiseBtn = (Button) view.findViewById(R.id.btn_appraise);

            //商品图片（仅获取第一张）
            String[] img = goodsList.get(position).GoodsImgs.split(",");
            // split keeps a leading empty part, so "" gives one element; an empty first part or a
            // string made solely of commas gets the default background.
            if (img.length > 0 && !TextUtils.isEmpty(img[0])) {
                // Takes the first comma-separated URL and replaces every "pic" substring with
                // "200x200", e.g. ".../pic/a.jpg" becomes ".../200x200/a.jpg", then loads it
                // through httpClient.
                String imgUrl = img[0].replace("pic", "200x200");
                httpClient.setImageRes(imgUrl, goodsNIV);
            } else {
                goodsNIV.setBackgroundResource(R.mipmap.bg_default);
            }
            //商品名称
            goodsNameTV.setText(goodsList.get(position).GoodsName);
            //商品价格
            if ("0".equals(goodsList.get(position).Integral)) {
                // An Integral of exactly "0" shows the cash price only; otherwise points are
                // appended, e.g. PayPrice "9.90" and Integral "100" give "￥9.90 + 100积分".
                priceTV.setText("￥" + goodsList.get(position).PayPrice);
            } else {
                priceTV.setText("￥" + goodsList.get(position).PayPrice + " + " + goodsList.get(position).Integral + "积分");
            }
            //商品数量
            numberTV.setText("数量：" + goodsList.get(position).PayNum);

            // IsEvaluate "0" offers to rate now; any other value offers to view the existing
            // rating.
            if ("0".equals(goodsList.get(position).IsEvaluate)) {
                appraiseBtn.setText("立即评价");
            } else {
                appraiseBtn.setText("查看评价");
            }

            // Unpaid orders hide the button in every row, whatever its evaluation state.
            if (isPay.equals("0")) {
                appraiseBtn.setVisibility(View.GONE);
            } else {
                appraiseBtn.setVisibility(View.VISIBLE);
            }

            // The final position is captured, so the click reads goodsList at that index when
            // tapped and passes its GoodsId with the order number.
            appraiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, GoodsAppraiseActivity.class);
                    intent.putExtra("goodsId", goodsList.get(position).GoodsId);
                    intent.putExtra("orderNo", orderNo);
                    startActivity(intent);
                }
            });

            return view;
        }
    }

}
