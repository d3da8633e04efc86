/*
 * Shows the signed-in user's shop orders in a paged, pull-to-refresh list and lets each order be
 * opened, reviewed, deleted or paid again. Requests go out through HttpClient, and each reply
 * comes back on the MyHandler for its kind of call (postage, order page, delete or repay). Those
 * handlers update the shared dataList, pageIndex and dataCount fields and then refresh MyAdapter.
 * onCreate builds the adapter and views and asks once for postage, and onResume reloads page 1
 * each time the screen comes back. Row buttons open dialogs whose callbacks start the delete and
 * repay calls, and Alipay's outcome arrives on orderPayHandler.
 */
package com.calridex.cultivatemasses.profession.main.mall;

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
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsAppraiseNewActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.OrderDetailActivity;
import com.calridex.cultivatemasses.main.mall_new.model.OrderResult;
import com.calridex.cultivatemasses.main.train.model.PayResult;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNewActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener,IInfoDialogClickListener,
        IPayDialogClickListener {
    private MyApplication application;
    private PUserInfo userInfo;
    private HttpClient httpClient;
    private Dialog dialog;
    private AbPullToRefreshView mAbPullToRefreshView; // 下拉刷新加载控件
    private ListView orderLV;
    private RelativeLayout noDataLayout; // 无数据显示
    /**
     * Holds every order loaded so far across pages; page 1 clears it and later pages append to it,
     * and MyAdapter reads it directly by position.
     */
    private ArrayList<OrderResult> dataList=new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Last page requested, 1-based; onFooterLoad raises it before a request and the failure branch
     * of mHandler lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total order count reported by the server in "total"; onFooterLoad divides it by pageSize to
     * find the last page.
     */
    private int dataCount = 0;
    /**
     * Kept as a field so the open pay dialog stays referenced; its choice comes back through
     * onPayDialogClick.
     */
    private PayDialog payDialog;

    // sd 目录
    private static final String PATH = Environment
            .getExternalStorageDirectory().getPath() + "/UES/txt";
    /**
     * Written by againPay before the repay request so that payHandler, which runs later, knows
     * whether to start Alipay ("1") or WeChat ("4").
     */
    private String PayType="1";//支付类型 1支付宝 4微信

    /**
     * Receives the postage reply; unlike the other handlers it closes no loading dialog, because
     * getPostage never opens one.
     */
    private Handler postageHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case -1:
                        Toast.makeText(OrderNewActivity.this, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        try {
                            // Postage is stored on MyApplication rather than per order, so a
                            // single value is shown under every row; notifying the adapter redraws
                            // rows already on screen.
                            String postage= ResponseParser.getResultJson(responseParser).getString("postage");
                            MyApplication.setPostage(postage);
                            myAdapter.notifyDataSetChanged();
                            MyLog.d("邮费 ===",postage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

    };

    /**
     * Receives one page of orders: what -1 is a failure and 0 a success, matching the cases below.
     * The loading dialog is dismissed first, whatever the outcome.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case -1:
                        // Undoes the increment made by onFooterLoad so the same page is asked for
                        // on the next pull; page 1 is never lowered below 1.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        // Both finish calls are made because this handler cannot tell whether a
                        // header refresh or a footer load started the request.
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                        Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();

                        break;
                    case 0:
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                        try {
                            JSONObject resultJson = ResponseParser.getResultJson(responseParser);
                            dataCount = resultJson.getInt("total");
                            JSONArray jsonArray = resultJson.getJSONArray("data");
                            // Each order's goods arrive as a JSON array packed inside the string
                            // field "JsonModel", so it is parsed a second time with new JSONArray.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OrderResult orderResult = new OrderResult();
                                orderResult.setOrderNO(jsonArray.getJSONObject(i).getString("OrderNO"));
                                orderResult.setPayStatus(jsonArray.getJSONObject(i).getString("PayStatus"));
                                String jsonModel=jsonArray.getJSONObject(i).getString("JsonModel");
                                JSONArray jm = new JSONArray(jsonModel);
                                for (int j = 0; j < jm.length(); j++) {
                                    OrderResult.JsonModel model=new OrderResult().new JsonModel();
                                    model.setID(jm.getJSONObject(j).getString("ID"));
                                    model.setName(jm.getJSONObject(j).getString("Name"));
                                    model.setImg(jm.getJSONObject(j).getString("Img"));
                                    model.setPrice(jm.getJSONObject(j).getString("Price"));
                                    model.setPayPrice(jm.getJSONObject(j).getString("PayPrice"));
                                    // Number is read with get and joined to an empty string, so a
                                    // numeric or a text value both end up as a string.
                                    model.setNumber(""+jm.getJSONObject(j).get("Number"));
                                    model.setIsComment(jm.getJSONObject(j).getString("IsComment"));
                                    model.setContent(jm.getJSONObject(j).getString("Content"));
                                    model.setUserGrade(jm.getJSONObject(j).getString("UserGrade"));
                                    model.setIntegral(jm.getJSONObject(j).getString("Integral"));
                                    MyLog.i("OrderActivity","获取的订单JsonModel数据："+jsonModel.toString());
                                    orderResult.goods.add(model);
                                }
                                // Appends without checking for duplicates; dataList was cleared
                                // beforehand only when this reply is for page 1.
                                dataList.add(orderResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // An empty list after a page-1 reply shows the no-data layout in place of
                        // the list; a later page that adds nothing still leaves the list visible.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            orderLV.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            orderLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }

    };

    /**
     * Receives the delete reply; on success the list reloads from page 1, so the removed order is
     * gone and the page count is read afresh.
     */
    private Handler deleteHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        pageIndex = 1;
                        getOrderList(false, pageIndex);
                        break;
                }
            }
        }

    };

    /**
     * Receives the repay reply; on success "ResultJson" holds the payment string, and only the
     * part before the "∮§" separator is passed to the payment SDK.
     */
    private Handler payHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser responseParser = null;
                try {
                    responseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        String payURL = responseParser.getJsonString("ResultJson");
                        if (PayType.equals("1")){
                            // The final argument 1 becomes msg.what on orderPayHandler, which is
                            // the only case it handles.
                            PayUtils.goaliPay(OrderNewActivity.this,payURL.split("∮§")[0],orderPayHandler,1);
                        }else if(PayType.equals("4")){
                            // Marks where the WeChat flow began before it is started, so code run
                            // after WeChat payment can read it from MyApplication.
                            MyApplication.setWeiPayGotoActivity("商城再次支付");
                            PayUtils.weiPay(OrderNewActivity.this,payURL.split("∮§")[0]);
                        }
                        break;
                }
            }
        }

    };

    /**
     * Handles the Alipay result; only a result status of exactly "9000" is shown as success, and
     * any other status, including an empty one, is shown as failure.
     */
    Handler orderPayHandler =new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String)msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText( mContext,
                                "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText( mContext,
                                "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made before initView, because initView attaches it to the list and would
        // otherwise attach null.
        setContentView(R.layout.activity_order);
        userInfo = new PUserInfo(mContext);
        httpClient=new HttpClient(mContext);
        application = MyApplication.getsInstance();
        application.addActivity(this);

        myAdapter= new MyAdapter();
        initPull();
        initView();
        getPostage();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 here refreshes the list on first display and each time the user returns
        // from detail, appraise or payment screens.
        pageIndex=1;
        getOrderList(false,pageIndex);
    }

    private void initView(){
        initTitle(TitleStyle.LEFT, "我的订单");
        orderLV=(ListView)findViewById(R.id.list_view);
        noDataLayout=(RelativeLayout) findViewById(R.id.layout_no_data);
        // The activity itself is the click listener, so the left title tap is handled by the base
        // class's onClick.
        titleLeftLayout.setOnClickListener(this);

        orderLV.setAdapter(myAdapter);
    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    //加载更多
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds up to whole pages: with dataCount 25 and pageSize 10, 25 / 10 gives 2, the
        // remainder 5 is above 0, so maxPage is 3.
        int maxPage = (dataCount / pageSize);
        if (dataCount % pageSize > 0) {
            maxPage = maxPage + 1;
        }
        // At or past the last page no request is sent, so the footer spinner must be stopped here
        // or it would keep spinning.
        if (pageIndex < maxPage) {
            pageIndex = pageIndex + 1;
            getOrderList( true,pageIndex);
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    }

    //下拉刷新
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resets to page 1 so getOrderList clears dataList; isRefresh true keeps the modal loading
        // dialog hidden behind the pull spinner.
        pageIndex = 1;
        getOrderList( true,pageIndex);
    }

    @Override
    public void onInfoDialogClick(Object obj) {
         // The object is the order number that MyAdapter passed to InfoDialog when the delete
         // button was tapped.
         String orderNo=(String)obj;
         deleteOrder(orderNo);
    }

    @Override
    public void onPayDialogClick(Object obj) {
        // PayDialog hands back a map whose "orderNo" and "type" keys are read here; a type other
        // than "alipay" or "weixin" sends no request.
        HashMap<String,Object> map=(HashMap<String,Object>)obj;
        String orderNO=(String)map.get("orderNo");
        String type=(String)map.get("type");
        if ("alipay".equals(type)){
            againPay(orderNO,"1");
        }else if("weixin".equals(type)){
            againPay(orderNO,"4");
        }
    }

    /**
     * Builds one row per order, with a nested list of that order's goods; getItem returns null, so
     * rows must be read from dataList by position.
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
            // A new view is inflated on every call and convertView is ignored, so no old row state
            // carries over, at the cost of fresh inflation each time.
            View view = View.inflate(mContext, R.layout.item_mall_order_new, null);
            TextView orderNoTV=(TextView) view.findViewById(R.id.tv_order_no);
            TextView statueTV=(TextView) view.findViewById(R.id.tv_statue);
            ListViewInScrollView goodsLV=(ListViewInScrollView) view.findViewById(R.id.lv_goods);
            Button detailBtn=(Button) view.findViewById(R.id.btn_detail);
            Button appraiseBtn=(Button) view.findViewById(R.id.btn_appraise);
            Button deleteBtn=(Button) view.findViewById(R.id.btn_delete);
            TextView postageTV=(TextView) view.findViewById(R.id.tv_postage);

            String postage="邮费：￥<font color='#ee5953'>"+MyApplication.getPostage()+"</font>";
            // With postage still unknown or empty the label is blanked rather than showing an
            // amount with nothing in it.
            if (TextUtils.isEmpty(MyApplication.getPostage())){
                postageTV.setText("");
            }else {
                postageTV.setText(Html.fromHtml(postage));
            }

            orderNoTV.setText("订单号：" + dataList.get(position).getOrderNO());
            final String statue=dataList.get(position).getPayStatus();
            String isComment="1";
            // An order counts as commented only when no item has IsComment "0": items with "1",
            // "0", "1" give "0", so a paid order shows the appraise-now text.
            for (int i = 0; i < dataList.get(position).goods.size(); i++) {
                if ("0".equals(dataList.get(position).goods.get(i).getIsComment())){
                    isComment="0";
                }
            }
            if ("1".equals(statue)){
                statueTV.setText("已付款");
                statueTV.setTextColor(getResources().getColor(R.color.text_color));
                if ("1".equals(isComment)){
                    appraiseBtn.setText("查看评价");
                }else {
                    appraiseBtn.setText("立即评价");
                }
            }else if("0".equals(statue)){
                statueTV.setText("未付款");
                statueTV.setTextColor(getResources().getColor(R.color.red));
                appraiseBtn.setText("立即付款");
            }else {
                statueTV.setText("");
            }

            MyLog.d("商品条数 == ",""+dataList.get(position).goods.size());
            // The goods adapter captures position, so each nested list reads the goods of the
            // order shown in its own row.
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
                public View getView(final int i, View view, ViewGroup viewGroup) {
                    View itemView = View.inflate(mContext, R.layout.item_mall_order_goods, null);
                    ImageView goodsNIV=(ImageView) itemView.findViewById(R.id.niv_goods);
                    TextView goodsNameTV=(TextView) itemView.findViewById(R.id.tv_goods_name);
                    TextView priceTV=(TextView) itemView.findViewById(R.id.tv_goods_price);
                    // Only the first comma-separated image is used, with "pic" in its address
                    // replaced by "200x200"; since split drops trailing empty strings, only a
                    // value made of commas alone gives length zero.
                    String img[] = dataList.get(position).goods.get(i).getImg().split(",");
                    if (img.length > 0) {
                        String s_img = img[0].replace("pic", "200x200");
                        Glide.with(getBaseContext()).load(s_img).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_default).into(goodsNIV);
                    } else {
                        Glide.with(getBaseContext()).load(R.mipmap.bg_default).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_default).into(goodsNIV);
                    }
                    goodsNameTV.setText(dataList.get(position).goods.get(i).getName());
                    goodsNameTV.setTextColor(getResources().getColor(R.color.gray_text_color));

                    // Points are added to the price only when Integral is non-empty and not "0":
                    // PayPrice "12.5", Number "2", Integral "30" gives "￥12.5 x 2 + 30积分 x 2".
                    if (!TextUtils.isEmpty(dataList.get(position).goods.get(i).getIntegral())&&(!"0".equals(dataList.get(position).goods.get(i).getIntegral()))){
                        priceTV.setText("￥"+dataList.get(position).goods.get(i).getPayPrice() + " x " + dataList.get(position).goods.get(i).getNumber() +" + "+
                                dataList.get(position).goods.get(i).getIntegral()+ "积分 x " + dataList.get(position).goods.get(i).getNumber());
                    }else {
                        priceTV.setText("￥"+dataList.get(position).goods.get(i).getPayPrice() + " x " + dataList.get(position).goods.get(i).getNumber());
                    }

                    return itemView;
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order number is given to the dialog as its payload, which comes back in
                    // onInfoDialogClick to drive deleteOrder.
                    InfoDialog infoDialog=new InfoDialog(OrderNewActivity.this,"是否确认删除该订单？","提示","是","否",dataList.get(position).getOrderNO());
                    infoDialog.show();

                }
            });

            appraiseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One button serves both cases: a paid order opens the appraise screen with
                    // the whole OrderResult passed as an extra, and an unpaid one opens PayDialog.
                    if ("1".equals(statue)) {
                        Intent intent = new Intent(mContext, GoodsAppraiseNewActivity.class);
                        intent.putExtra("data", dataList.get(position));
                        startActivity(intent);
                    }else if("0".equals(statue)){
                        payDialog=new PayDialog(OrderNewActivity.this,dataList.get(position).getOrderNO());
                        payDialog.show();
                    }
                }
            });

            detailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("orderNO",dataList.get(position).getOrderNO());
                    startActivity(intent);
                }
            });

            return view;
        }

    }

    //获取邮费
    private void getPostage() {

        // This local HttpClient hides the field of the same name; the reply goes to
        // postageHandler.
        HttpClient httpClient = new HttpClient(OrderNewActivity.this, postageHandler, NetConfig.RequestType.GET_POSTAGE, "",true);
        httpClient.getRequestToArrayNew();
    }


    //获取订单
    private void getOrderList(Boolean isRefresh,int pageIndex){
        // The parameter hides the field of the same name; callers pass the field. Clearing on page
        // 1 and notifying at once keeps the list from showing stale rows while the reply is
        // pending.
        if (pageIndex==1){
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap map = new HashMap();
        map.put("UserCode", userInfo.getUserCode());
        map.put("Title","");
        map.put("FunType","5218");
        map.put("PayStatus","-1");
        // PayStatus "-1" and the other fixed values are sent as-is on every page request; only
        // pageIndex changes between pages.
        map.put("Isevaluate","0");
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("CompanyCode", userInfo.getCompanyCode());
        map.put("JTID", userInfo.getJTID());
        map.put("CompanyID", userInfo.getCompanyID());
        String ContentStr = Utils.hashMapToJson(map);
        MyLog.d("获取订单参数==",ContentStr);
        new HttpClient(mContext, mHandler, "http://api.shop.example/api/Order/QueryOrder/getGoodsOrderList?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), ContentStr).getRequestToArray();

        // The dialog is created after the request is sent and stored in the shared field that the
        // reply handlers dismiss; it is only shown when the load is not a pull gesture.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }
    //删除订单
    private void deleteOrder(String orderNo){
        HashMap map = new HashMap();
        map.put("UserCode", userInfo.getUserCode());
        map.put("OrderNo", orderNo);
        map.put("CompanyCode", userInfo.getCompanyCode());
        map.put("JTID", userInfo.getJTID());
        map.put("CompanyID", userInfo.getCompanyID());
        String ContentStr = Utils.hashMapToJson(map);
        MyLog.d("删除订单参数==",ContentStr);
        new HttpClient(mContext, deleteHandler, "http://api.shop.example/api/Order/RemoveOrder/delOrder?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), ContentStr).getRequestToArray();

        // Replaces the shared dialog field, so deleteHandler dismisses this "删除中" dialog.
        dialog = Utils.createLoadingDialog(this, "删除中...");
        dialog.show();

    }
    //再次支付
    private void againPay(String orderNo,String payType){
        // Saved before sending so payHandler, which runs after the reply, can pick the payment
        // route; the same code is also sent to the server as PayType.
        PayType=payType;
        HashMap map = new HashMap();
        map.put("UserCode", userInfo.getUserCode());
        map.put("OrderNo", orderNo);
        map.put("PayType", payType);
        map.put("CompanyCode", userInfo.getCompanyCode());
        map.put("JTID", userInfo.getJTID());
        map.put("CompanyID", userInfo.getCompanyID());
        String ContentStr = Utils.hashMapToJson(map);
        MyLog.d("再次支付参数==",ContentStr);
        new HttpClient(mContext, payHandler, "http://api.shop.example/api/Order/PayAgain/OrderAgainPay?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), ContentStr).getRequestToArray();

        dialog = Utils.createLoadingDialog(this, "支付中...");
        dialog.show();

    }

}
