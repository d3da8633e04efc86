/*
 * Shows one product's detail screen and keeps its cart quantity in the local Realm database. The
 * product, starting quantity and starting cash total come from the fragment arguments. initView
 * reads them first, then fills the image gallery, price labels, HTML description and totals. Each
 * quantity change recomputes the cash and points totals, writes a GoodsResult row matched by goods
 * name, and removes that row when the quantity drops to zero. The buy button opens the cart screen
 * only once the quantity is above zero.
 */
package com.calridex.cultivatemasses.main.mall_new.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.BaseFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.ui.GallerySelect;
import com.calridex.cultivatemasses.common.ui.GalleryView;
import com.calridex.cultivatemasses.common.ui.QuantityView;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsDetailActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.ShoppingActivity;
import com.calridex.cultivatemasses.main.train.adapter.GalleryImageAdapter;
import com.calridex.cultivatemasses.main.train.model.BannerData;
import com.calridex.cultivatemasses.profession.util.ToastHelper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Only the buy button is registered with this click listener, so onClick handles just
 * R.id.btn_buy.
 */
public class GoodsDetailFragment extends BaseFragment implements View.OnClickListener {

    private GoodsDetailActivity activity;
    private GalleryView mGalleryView;
    private RadioGroup mRadioGroupGallery;
    private RelativeLayout bannerLayout;
    /**
     * Filled once per initBanner call from the comma-separated image list; the gallery adapter,
     * GallerySelect and setRadioButton all read this same list, so its size sets the number of
     * banner pages and indicator dots.
     */
    private ArrayList<BannerData> banlist = new ArrayList<>();
    private GalleryImageAdapter mGalleryImageAdapter;
    /**
     * Set only by getActivityData from the "GoodsResult" argument; initView and both Realm helpers
     * read it without a null check, so the fragment must be created with that argument.
     */
    private GoodsResult shopInfo;
    private TextView buyNumTV;
    private  WebView goodsdetails_goods_introduce;
    private Button btn_buy;
    private HttpClient httpClient;
    private TextView tv_total_money;
    private  int bugNum = 0;//购物车内商品数量
    private  double payMoney = 0;//商品总价
    private int JifenPay = 0;//积分合计：商品数量*单件积分

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail, null);
        initView(view);
        return view;
    }
    /**
     * getActivityData must run first because every later step reads shopInfo, bugNum or payMoney
     * from the arguments.
     */
    private void initView(View view){
        getActivityData();
        httpClient = new HttpClient(mContext);
        initBanner(view);
        TextView details_goodsname = (TextView) view.findViewById(R.id.details_goodsname);
        details_goodsname.setText(DataConvertUtils.StringIsNullConvert(shopInfo.getGoodsName(),""));
        TextView payPriceTV = (TextView) view.findViewById(R.id.tv_goods_price);
        TextView originalCostTV = (TextView) view.findViewById(R.id.tv_original_cost);
        TextView salesNumTV = (TextView) view.findViewById(R.id.tv_sales_num);
        // Only an IsIntegral value of exactly "1" marks a points-only item: the price shows as
        // points, the original price is hidden and the count reads as exchanged rather than sold.
        if (shopInfo.getIsIntegral().equals("1")){
            payPriceTV.setText(shopInfo.getIntegral() + "积分");
            originalCostTV.setVisibility(View.GONE);
            salesNumTV.setText("已兑" + shopInfo.getUseNum() + "份");
        }else {
            String goodsPrice = null;
            String integralStr = shopInfo.getIntegral();
            // The literal text "null" is treated like an empty value, so a missing points value
            // shows the cash price alone with the struck-through original price.
            if("null".equals(integralStr)||TextUtils.isEmpty(integralStr)){//没有积分
                goodsPrice = shopInfo.getPayPrice();
                originalCostTV.setVisibility(View.VISIBLE);
            }else {
                // For example, PayPrice "18.80" with Integral "5" shows as ￥18.80+5积分 and hides
                // the original price, since a mixed price has no single original to compare.
                if(Integer.parseInt(integralStr)>0) {//积分大于0
                    goodsPrice=shopInfo.getPayPrice()+"+"+integralStr+"积分";
                    originalCostTV.setVisibility(View.GONE);
                }else {//积分等于0
                    goodsPrice = shopInfo.getPayPrice();
                    originalCostTV.setVisibility(View.VISIBLE);
                }
            }
            payPriceTV.setText("￥" + goodsPrice);
            originalCostTV.setText("原价: ￥" + shopInfo.getPrice());
            originalCostTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            salesNumTV.setText("已售" + shopInfo.getUseNum() + "件");
        }
        QuantityView quantity = (QuantityView) view.findViewById(R.id.goods_quantity);
        // The starting quantity is set before the listener is registered, so restoring the count
        // from the arguments does not write to the database.
        quantity.setQuantity(bugNum);
        quantity.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                bugNum = newQuantity;
                // buyNumTV is assigned near the end of initView, after tv_total_money, so a
                // non-null buyNumTV also means tv_total_money is ready; callbacks that arrive
                // earlier only update bugNum.
                if(buyNumTV != null){
                    buyNumTV.setText("数量：" + bugNum);
                    double money = DataConvertUtils.DoubleIsNullConvert(shopInfo.getPayPrice(), 0);
                    int Jifen = DataConvertUtils.IntIsNullConvert(shopInfo.getIntegral(), 0);
                    // Points total is quantity times per-item points, so 3 items at 5 points each
                    // give 15.
                    JifenPay= bugNum* Jifen;
                    // Rounded to two places half-up as the cart does, so 3 x 18.80 shows as 56.4.
                    payMoney = new BigDecimal(bugNum * money).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    // Same three-way label choice as in initView: points only, cash plus points,
                    // or cash only.
                    if (shopInfo.getIsIntegral().equals("1")){
                        tv_total_money.setText("总计：" + JifenPay + "积分");
                    }else {
                        if (Jifen > 0){
                            tv_total_money.setText("总计：￥" + payMoney + "+" + JifenPay + "积分");
                        }else {
                            tv_total_money.setText("总计：￥" + payMoney);
                        }
                    }
                    // The row is written before the zero check, so at quantity 0 it is first saved
                    // with count 0 and then deleted, leaving no cart row for this product.
                    saveRealmShopData();//存入数据库
                    if (newQuantity==0){//商品数量为0时，删除数据库数据
                        deleteRealmShopData(shopInfo);
                    }
                }
            }
            @Override
            public void onLimitReached() {
            }
        });
        goodsdetails_goods_introduce = (WebView)view.findViewById(R.id.goods_introduce);
        WebSettings webSettings = goodsdetails_goods_introduce.getSettings();
        // The summary HTML from the product is wrapped by getHtmlData and loaded directly as a
        // UTF-8 string rather than from a URL.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportMultipleWindows(true);//多窗口
        webSettings.setAllowFileAccess(false);//设置不可访问文件
        webSettings.setSupportZoom(true);//设置支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//默认缩放模式
        webSettings.setUseWideViewPort(true);//将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        goodsdetails_goods_introduce.loadData(getHtmlData(shopInfo.getSummary()), "text/html; charset=utf-8", "utf-8");

        tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
        // Initial totals use the argument values: points are recomputed from bugNum, while the
        // cash part shows the passed-in payMoney unchanged, e.g. bugNum 2 with 5 points per item
        // shows 10 points.
        int Jifen = DataConvertUtils.IntIsNullConvert(shopInfo.getIntegral(), 0);
        JifenPay= bugNum* Jifen;
        if (shopInfo.getIsIntegral().equals("1")){
            tv_total_money.setText("总计：" + JifenPay + "积分");
        }else {
            if (Jifen > 0){
                tv_total_money.setText("总计：￥" + payMoney + "+" + JifenPay + "积分");
            }else {
                tv_total_money.setText("总计：￥" + payMoney);
            }
        }

        buyNumTV = (TextView) view.findViewById(R.id.tv_buy_num);
        buyNumTV.setText("数量：" + bugNum);
        btn_buy = (Button) view.findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
    }
    /**
     * 从后台读取的html标签不能直接设置到webview中，需要加上一些简单的处理
     */
    private String getHtmlData(String bodyHTML) {
        // The viewport meta fits the page to the device width, and the img rule caps images at
        // 100% width so wide images scale down instead of scrolling sideways.
        String head =  "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>"+head+"<body>" + bodyHTML + "</body></html>";
    }
    private void initBanner(View view) {
        mGalleryView = (GalleryView) view
                .findViewById(R.id.newImageGallery);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_banner);
        mRadioGroupGallery = (RadioGroup) view
                .findViewById(R.id.mainRadioGallery);
        String CardedImg = DataConvertUtils.StringIsNullConvert(shopInfo.getGoodsImgs(), "");
        // The image string must be longer than two characters to be parsed; it is then split on
        // commas, so "a.jpg,b.jpg" gives two banner entries.
        if (CardedImg.length() > 2) {
            String[] imags = shopInfo.getGoodsImgs().split(",");
            for (int i = 0; i < imags.length; i++) {
                BannerData bannerData = new BannerData();
                bannerData.setImgUrl(imags[i]);
                banlist.add(bannerData);
            }
        }
        mGalleryImageAdapter = new GalleryImageAdapter(getActivity(), banlist);
        mGalleryView.setAdapter(mGalleryImageAdapter);
        // With no images the adapter is still attached but the banner layout stays as the layout
        // defines it and no indicator dots are added.
        if (banlist.size() != 0) {
            try {
                mGalleryView.setOnItemSelectedListener(new GallerySelect(banlist.size(), mRadioGroupGallery));
            } catch (Exception e) {
                e.printStackTrace();
            }
            bannerLayout.setVisibility(View.VISIBLE);
            mGalleryImageAdapter.notifyDataSetChanged();
            setRadioButton(banlist);
        }
    }
    @Override
    public void doBack() {

    }
    @Override
    public void onClick(View v) {
        //点击购买按钮后的逻辑,直接跳转到购物车中
        switch (v.getId()){
            case R.id.btn_buy:
                // A positive bugNum means the quantity listener has already saved this product to
                // Realm, so the cart screen can read it; the detail activity is finished so Back
                // does not return here.
                if (bugNum>0){//商品已经加入到购物车
                    Intent intent = new Intent(getActivity(), ShoppingActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else {
                    ToastHelper.showToast("请添加商品数量");
                }

                break;
        }
    }
    //更新或存储的方法,将商品添加到购物车
    private void saveRealmShopData() {
        // Each Realm instance from getDefaultInstance is closed at the end of this method.
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<GoodsResult> query = mRealm.where(GoodsResult.class);
        query.equalTo("GoodsName", shopInfo.getGoodsName());//根据商品名称查询
        RealmResults<GoodsResult> goodsResults = query.findAll();//返回待查询的信息
        /*修改*/
        if (goodsResults.size() == 1) {
            for (GoodsResult c : goodsResults) {
                MyLog.i("ShopCart", "数据库查询的购物车数量：" + c.getGoodsbugNum());
                mRealm.beginTransaction();
                updateEntityInfo(c,shopInfo);
                mRealm.commitTransaction();

                //查询购物车数量
                mRealm.where(GoodsResult.class);
                query.equalTo("GoodsName", shopInfo.getGoodsName());//根据商品名称查询
                RealmResults<GoodsResult> goodsResults2 = query.findAll();//返回待查询的信息
                Log.i("ShopCart", "第二次查询的购物车数量：" + goodsResults2.get(0).getGoodsbugNum());
            }
        }
        /*创建*/
        else {
            MyLog.i("ShopCart", "查询的数据条数：" + goodsResults.size());
            mRealm.beginTransaction();
            // The goods name is passed as the object's primary key value, which is why
            // updateEntityInfo does not copy GoodsName.
            GoodsResult goodsResult = mRealm.createObject(GoodsResult.class,shopInfo.getGoodsName());
            updateEntityInfo(goodsResult,shopInfo);
            mRealm.commitTransaction();

            //查询购物车数量
            mRealm.where(GoodsResult.class);
            query.equalTo("GoodsName", shopInfo.getGoodsName());//根据商品名称查询
            RealmResults<GoodsResult> goodsResults2 = query.findAll();//返回待查询的信息
            Log.i("ShopCart", "第二次查询的购物车数量：" + goodsResults2.get(0).getGoodsbugNum());

        }
        mRealm.close();
    }

    /**
     * Copies the product fields from the arguments onto a Realm-managed object; callers must have
     * a write transaction open, as Realm requires for changes to managed objects.
     */
    private void updateEntityInfo(GoodsResult c, GoodsResult shopInfo) {
        c.setID(shopInfo.getID());
        c.setGoodsCode(shopInfo.getGoodsCode());
        c.setGoodsImg(shopInfo.getGoodsImg());
        c.setGoodsImgs(shopInfo.getGoodsImgs());
        c.setPrice(shopInfo.getPrice());
        c.setPayPrice(shopInfo.getPayPrice());
        c.setIntegral(shopInfo.getIntegral());
        c.setSummary(shopInfo.getSummary());
        c.setPostage(shopInfo.getPostage());
        c.setGoodsType(shopInfo.getGoodsType());
        c.setTypeName(shopInfo.getTypeName());
        c.setGoodNum(shopInfo.getGoodNum());
        c.setUseNum(shopInfo.getUseNum());
        c.setMemberNum(shopInfo.getMemberNum());
        // The cart count comes from the fragment's current bugNum, not from the passed product, so
        // it reflects the latest quantity change.
        c.setGoodsbugNum(bugNum);
        c.setIsIntegral(shopInfo.getIsIntegral());
        c.setIsActhieving(shopInfo.getIsActhieving());
    }

    /**
     * 实体类shopInfo从数据库删除对应的数据
     */
    private void deleteRealmShopData(GoodsResult shopInfo) {
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<GoodsResult> query = mRealm.where(GoodsResult.class);
        query.equalTo("GoodsName", shopInfo.getGoodsName());
        RealmResults<GoodsResult> goodsResults = query.findAll();
        // Deletes only when exactly one row matches the goods name; with none nothing changes.
        if (goodsResults.size()==1){
            mRealm.beginTransaction();//定义开始事务处理
                GoodsResult goodsResult = goodsResults.get(0);
                goodsResult.deleteFromRealm();
            mRealm.commitTransaction();
        }
        mRealm.close();
    }

    public void getActivityData() {
        // Missing "GoodsbugNum" or "GoodsshopPayMoney" keys read as 0 through Bundle's defaults,
        // so a product opened without a cart entry starts at quantity 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopInfo = (GoodsResult) bundle.getSerializable("GoodsResult");
            Log.i("cheshi", "商品详情Frg获取的数据：" + shopInfo.toString());
            bugNum = bundle.getInt("GoodsbugNum");
            payMoney = bundle.getDouble("GoodsshopPayMoney");
        }
    }
    private void setRadioButton(ArrayList<BannerData> bannerData) {

        try {
            // Each indicator is 15 dp wide, converted to pixels, and wraps its content in height.
            LayoutParams lp_fullWidth = new LayoutParams(
                    Utils.convertDipOrPx(getActivity(), 15),
                    LayoutParams.WRAP_CONTENT);

            if (bannerData != null)
                for (int i = 0; i < bannerData.size(); i++) {
                    RadioButton mRadioButton = new RadioButton(getActivity());
                    mRadioButton
                            .setButtonDrawable(R.drawable.feature_radio_selector);
                    mRadioButton.setBackgroundColor(Color.TRANSPARENT);
                    mRadioButton.setWidth(Utils.convertDipOrPx(getActivity(), 15));
                    mRadioButton.setPadding(0, 0, 0, 40);
                    // The tag stores the banner index, so dot i corresponds to image i in banlist.
                    mRadioButton.setTag(i);
                    mRadioGroupGallery.addView(mRadioButton, lp_fullWidth);
                }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
