/*
 * Shows the shopping cart stored in Realm as a list where the user ticks goods, changes counts,
 * deletes goods and goes on to payment. LoadDatas reads every stored GoodsResult, ticks the first
 * one, and disposeShopSelect turns rows of other groups grey so they can't be ticked. GoodsData
 * and the adapter's list hold the same items. The dispose methods rewrite each item's background
 * and checked state, then refill the adapter. Ticked items live in ShopInfoDatas, which
 * settleAccounts totals and the pay button hands to GoodsPayActivity. Count changes are written
 * back through saveRealmShopData, and deletions confirmed in the dialog arrive in
 * onInfoDialogClick.
 */
package com.calridex.cultivatemasses.main.mall_new.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.QuantityView;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the delete dialog's listener: the dialog is built with the row's GoodsResult, and
 * onInfoDialogClick receives that same object when the user confirms.
 */
public class ShoppingActivity extends BaseActivity implements IInfoDialogClickListener {
    private RecyclerView shopping_recycler;
    private CommonAdapter rvAdapter;
    private List<GoodsResult> rvData;

    private RelativeLayout layout_no_data;

    private TextView tv_total_money;
    private Button payBtn;

    /**
     * Ticked goods only; settleAccounts sums just these, and the list goes as the "ShopInfoDatas"
     * extra to the payment screen.
     */
    private ArrayList<GoodsResult> ShopInfoDatas = null;//被选中的商品数据

    /**
     * Last count reported by any row's counter; updateEntityInfo stores this value rather than the
     * item's own count, so it has to be set before saveRealmShopData runs, as onQuantityChanged
     * does.
     */
    private int bugNum = 0;//商品购买数量
    /**
     * Money part of the latest total, before it is rounded for display.
     */
    private double payMoney = 0.00;//结算金额

    /**
     * Starts at 1; the first tick stores oneShop and raises it, so later ticks keep the first.
     * LoadDatas raises it when it ticks the first item.
     */
    private int oneFlage =1;

    private GoodsResult oneShop;

    /**
     * Full list of cart items; the dispose methods change their state and copy them into the
     * adapter's list.
     */
    private List<GoodsResult> GoodsData;//静态刷新数据源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        // initViews creates the adapter and the lists that LoadDatas fills, so it has to run
        // first.
        initViews();

        LoadDatas();

        MyApplication.getsInstance().addActivity(this, MyApplication.getsInstance().activities);
    }

    private void initViews() {
        initTitle(TitleStyle.LEFT, "购物车");
        titleLeftLayout.setOnClickListener(this);

        shopping_recycler = (RecyclerView) findViewById(R.id.shopping_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        shopping_recycler.setLayoutManager(linearLayoutManager);
        initAdapter();
        shopping_recycler.setAdapter(rvAdapter);

        payBtn = (Button) findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingActivity.this, GoodsPayActivity.class);
                intent.putExtra("ShopInfoDatas", ShopInfoDatas);
                Log.i("ShoppingActivity", "Intent传递的购物车所有选择的商品数据大小：" + ShopInfoDatas.size() + " 数据：" + new Gson().toJson(ShopInfoDatas));
                // With nothing ticked, a toast appears and the payment screen is not opened.
                if (ShopInfoDatas.size() != 0) {
                    startActivity(intent);
                } else {
                    Toast.makeText(ShoppingActivity.this, "请选择要购买的商品", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_total_money = (TextView) findViewById(R.id.tv_total_money);

        layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
    }

    private void initAdapter() {
        rvData = new ArrayList<>();
        ShopInfoDatas = new ArrayList<>();
        GoodsData = new ArrayList<GoodsResult>();
        // Binds each GoodsResult in rvData to one row. rvData is the list the dispose methods
        // empty and refill from GoodsData.
        rvAdapter = new CommonAdapter<GoodsResult>(this, R.layout.item_shopping_goods, rvData) {
            @Override
            protected void convert(ViewHolder holder, final GoodsResult shopInfo, final int position) {
                //显示控件实例化
                RelativeLayout item_shopping_rel = holder.getView(R.id.item_shopping_rel);
                ImageView imageView = holder.getView(R.id.niv_goods);
                Glide.with(imageView.getContext()).load(shopInfo.getGoodsImg())
                        .placeholder(R.mipmap.bg_default)// 默认图片
                        .error(R.mipmap.bg_default)// 错误图片
                        .into(imageView);
                TextView tv_goods_name = holder.getView(R.id.tv_goods_name);
                tv_goods_name.setText(shopInfo.getGoodsName());
                TextView tv_goods_price = holder.getView(R.id.tv_goods_price);
                // An isIntegral of "1" shows points only. Otherwise the row shows money, with
                // points added when the integral parses above 0; payPrice "9.9" with integral "5"
                // shows "￥9.9+5积分".
                if (shopInfo.getIsIntegral().equals("1")) {
                    tv_goods_price.setText(shopInfo.getIntegral() + "积分");
                } else {
                    if (DataConvertUtils.IntIsNullConvert(shopInfo.getIntegral(), 0) > 0) {
                        tv_goods_price.setText("￥" + shopInfo.getPayPrice() + "+" + shopInfo.getIntegral() + "积分");
                    } else {
                        tv_goods_price.setText("￥" + shopInfo.getPayPrice());
                    }
                }
                QuantityView goods_quantity = holder.getView(R.id.goods_quantity);
                // The count is set before this binding's listener is attached. The
                // programmatically flag lets the listener tell code-set counts from user taps.
                goods_quantity.setQuantity(shopInfo.getGoodsbugNum());
                goods_quantity.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(int newQuantity, boolean programmatically) {
                        Log.i("cheshi","计数器给的值："+programmatically);
                        bugNum = newQuantity;
                        // Only user changes are copied into the item and written to Realm. The
                        // total is recomputed either way.
                        if (!programmatically) {
                            shopInfo.setGoodsbugNum(newQuantity);
                            saveRealmShopData(shopInfo);//动态添加购物车数据
                        }
                        settleAccounts();//结算
                    }

                    @Override
                    public void onLimitReached() {
                    }
                });

                TextView tv_delete = holder.getView(R.id.tv_delete);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹出dialog选择
                        InfoDialog infoDialog = new InfoDialog(ShoppingActivity.this, "是否确认删除该商品？", "提示", "是", "否", shopInfo);
                        infoDialog.show();
                    }
                });

                CheckBox iv_select = holder.getView(R.id.iv_select);
                iv_select.setChecked(shopInfo.isChecked());
                iv_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox has already toggled when the click arrives, so isChecked is
                        // the new state.
                        if (iv_select.isChecked()) {//选择和商品背景处理逻辑
                            shopInfo.setIsChecked(true);
                            ShopInfoDatas.add(shopInfo);
                            Log.i("ShoppingActivity", "购物车添加数据：" + shopInfo.getGoodsName());
                            // Ticking greys out every row of another group, which limits one
                            // selection to a single group.
                            disposeShopSelect(shopInfo);
                            if(oneFlage ==1){//记录第一个被选中的商品
                                oneShop = shopInfo;
                                oneFlage++;
                            }
                        } else {
                            shopInfo.setIsChecked(false);
                            if (ShopInfoDatas.size()!=0){
                                ShopInfoDatas.remove(shopInfo);
                                Log.i("ShoppingActivity", "购物车移除数据：" + shopInfo.getGoodsName());
                            }

                            // Unticking resets rows with this goods name. If nothing is left
                            // ticked, every row becomes selectable again.
                            disposeShopUnSelect(shopInfo);
                        }
                        settleAccounts();//结算
                    }
                });

                TextView niv_typename = holder.getView(R.id.niv_typename);
                niv_typename.setText(shopInfo.getTypeName());

                // The background string sets both the fill and whether the box can be ticked; only
                // "#FFFFFF" rows are enabled, so "#ededed" rows can't join the selection.
                item_shopping_rel.setBackgroundColor(Color.parseColor(shopInfo.getItemBackground()));
                if (shopInfo.getItemBackground().equals("#FFFFFF")) {
                    iv_select.setEnabled(true);
                } else {
                    iv_select.setEnabled(false);
                }
            }
        };
    }

    /**
     * 处理商品可选择逻辑操作
     */
    private void disposeShopSelect(GoodsResult shopInfo) {
        // Group key is goodsType followed by isActhieving, e.g. "2" and "1" give "21". Rows with
        // an equal key turn white and selectable; all others turn grey.
        String str = shopInfo.getGoodsType() + shopInfo.getIsActhieving();

        for (int i = 0; i < GoodsData.size(); i++) {
            GoodsResult itemData = GoodsData.get(i);
            String itemStr = itemData.getGoodsType() + itemData.getIsActhieving();
            if (str.equals(itemStr)) {
                Log.i("ShoppingActivity","最后匹配的是："+i);
                itemData.setItemBackground("#FFFFFF");
            } else {
                itemData.setItemBackground("#ededed");
            }
        }

        // Removing the list from itself empties it; it is then refilled from GoodsData and every
        // row is rebound.
        rvAdapter.getDatas().removeAll(rvAdapter.getDatas());
        rvAdapter.getDatas().addAll(GoodsData);
        rvAdapter.notifyDataSetChanged();
        shopping_recycler.requestLayout();
    }

    /**
     * 处理商品取消选择逻辑
     */
    private void disposeShopUnSelect(GoodsResult shop) {
        // Unlike disposeShopSelect, rows outside the match keep their current background.
        for (int i = 0; i < GoodsData.size(); i++) {
            GoodsResult itemData = GoodsData.get(i);
            // Entries with the same goods name are reset to white and unchecked; once nothing is
            // selected, every entry is, so any group can be chosen again.
            if(shop.getGoodsName().equals(itemData.getGoodsName()) || ShopInfoDatas.isEmpty()){
                itemData.setIsChecked(false);
                itemData.setItemBackground("#FFFFFF");
            }
        }

        rvAdapter.getDatas().removeAll(rvAdapter.getDatas());
        rvAdapter.getDatas().addAll(GoodsData);
        rvAdapter.notifyDataSetChanged();
        shopping_recycler.requestLayout();
    }

    /**
     * 结算
     */
    private void settleAccounts() {
        double money = 0;
        int Jifen = 0;
        for (int i = 0; i < ShopInfoDatas.size(); i++) {//总和结算
            // Each entry adds payPrice × count to the money total and integral × count to the
            // points. For example, "12.5" × 2 and "10" × 2 give 25.0 and 20. A missing or
            // non-numeric integral counts as 0 points.
            money = money + Double.parseDouble(ShopInfoDatas.get(i).getPayPrice()) * ShopInfoDatas.get(i).getGoodsbugNum();
            int parseInt = DataConvertUtils.IntIsNullConvert(ShopInfoDatas.get(i).getIntegral(), 0);
            Jifen = Jifen + ShopInfoDatas.get(i).getGoodsbugNum() * parseInt;
        }
        payMoney = money;
        // With no money and some points, only points are shown. With neither, "￥0.0" is shown.
        if (payMoney == 0) {
            if(Jifen >0){
                tv_total_money.setText(Jifen + "积分");
            }else{
                BigDecimal bigDecimal = new BigDecimal(payMoney);
                // setScale(2) rounds half up, but doubleValue drops trailing zeros, so 25 shows as
                // "￥25.0", not "￥25.00".
                tv_total_money.setText("￥" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
        } else {
            BigDecimal bigDecimal = new BigDecimal(payMoney);
            if (Jifen > 0) {
                // For example, 25.0 money and 20 points show "￥25.0+20积分".
                tv_total_money.setText("￥" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "+" + Jifen + "积分");
            } else {
                tv_total_money.setText("￥" + bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
        }

        payBtn.setText("结算");
    }

    /**
     * 加载数据库数据
     */
    private void LoadDatas() {
        Realm mRealm = Realm.getDefaultInstance();
        // copyFromRealm gives detached copies, so the items stay usable after close and their
        // setters need no transaction.
        RealmResults<GoodsResult> shopInfo = mRealm.where(GoodsResult.class).findAll();
        List<GoodsResult> QueryData = mRealm.copyFromRealm(shopInfo);
        mRealm.close();
        if (QueryData.size() > 0) {
            // The first item is ticked and selected by default. disposeShopSelect then greys out
            // other groups, and settleAccounts shows its total.
            QueryData.get(0).setIsChecked(true);
            rvAdapter.getDatas().addAll(QueryData);
            rvAdapter.notifyDataSetChanged();

            layout_no_data.setVisibility(View.GONE);
            shopping_recycler.setVisibility(View.VISIBLE);
            payBtn.setBackgroundColor(Color.parseColor("#ee5953"));
            payBtn.setEnabled(true);

            // GoodsData gets the same objects as the adapter list, so a state change made through
            // one list is seen in the other.
            for (int i = 0; i < QueryData.size(); i++) {//静态商品数据
                GoodsData.add(QueryData.get(i));
            }

            //默认选择第一个商品
            ShopInfoDatas.add(QueryData.get(0));
            oneShop = QueryData.get(0);
            oneFlage++;
            disposeShopSelect(oneShop);
            settleAccounts();//结算
        } else {
            // An empty cart hides the list, shows the empty layout and disables the grey pay
            // button.
            shopping_recycler.setVisibility(View.GONE);
            layout_no_data.setVisibility(View.VISIBLE);
            payBtn.setBackgroundColor(Color.parseColor("#999999"));
            payBtn.setEnabled(false);
        }
    }

    /**
     * 动态添加购物车数据
     */
    private void saveRealmShopData(GoodsResult shopInfo) {
        Realm mRealm = Realm.getDefaultInstance();
        // Rows are matched by goods name. Matches are updated, and with no match a new row is
        // created. Each write sits between beginTransaction and commitTransaction, as Realm
        // requires.
        RealmQuery<GoodsResult> goodsQuery = mRealm.where(GoodsResult.class);
        goodsQuery.equalTo("GoodsName", shopInfo.getGoodsName());
        RealmResults<GoodsResult> goodsQueryData = goodsQuery.findAll();
        if (goodsQueryData.size() > 0) {
            for (GoodsResult c : goodsQueryData) {
                MyLog.i("ShoppingActivity", "数据库查询的购物车数量：" + c.getGoodsbugNum());
                mRealm.beginTransaction();//更新数据
                updateEntityInfo(c, shopInfo);
                mRealm.commitTransaction();
                mRealm.where(GoodsResult.class);
                goodsQuery.equalTo("GoodsName", shopInfo.getGoodsName());
                RealmResults<GoodsResult> goodsResults2 = goodsQuery.findAll();
                Log.i("devuser", "第二次查询的购物车数量：" + goodsResults2.get(0).getGoodsbugNum());
            }
        } else {
            MyLog.i("cheshi", "查询的数据条数：" + goodsQueryData.size());
            mRealm.beginTransaction();
            // The second argument of createObject is the primary key value, here the goods name.
            GoodsResult goodsResult = mRealm.createObject(GoodsResult.class, shopInfo.getGoodsName());
            updateEntityInfo(goodsResult, shopInfo);
            mRealm.commitTransaction();
            mRealm.where(GoodsResult.class);
            goodsQuery.equalTo("GoodsName", shopInfo.getGoodsName());
            RealmResults<GoodsResult> goodsResults2 = goodsQuery.findAll();
            Log.i("devuser", "第二次查询的购物车数量：" + goodsResults2.get(0).getGoodsbugNum());
        }
        mRealm.close();
    }

    /**
     * 把商品信息复制到购物车数据对象
     */
    private void updateEntityInfo(GoodsResult c, GoodsResult shopInfo) {
        // Copies the stored fields. The checked state and background are not copied, and the count
        // comes from bugNum.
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
        c.setGoodsbugNum(bugNum);//购买的商品数量
        c.setIsIntegral(shopInfo.getIsIntegral());
        c.setIsActhieving(shopInfo.getIsActhieving());
    }

    /**
     * 动态删除购物车数据
     */
    private void deleteRealmShopData(GoodsResult shopInfo) {
        // Removes stored rows for this goods name, but only when exactly one row matches. It then
        // reloads all rows to decide whether to show the empty state.
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<GoodsResult> query = mRealm.where(GoodsResult.class);
        query.equalTo("GoodsName", shopInfo.getGoodsName());
        RealmResults<GoodsResult> deleteData = query.findAll();
        if (deleteData.size() == 1) {
            mRealm.beginTransaction();
            deleteData.deleteAllFromRealm();
            mRealm.commitTransaction();
        }
        RealmResults<GoodsResult> findAll = mRealm.where(GoodsResult.class).findAll();
        List<GoodsResult> QueryData = mRealm.copyFromRealm(findAll);
        // If the cart is now empty, it switches to the empty layout and disables the pay button.
        if (QueryData.size() == 0) {//无数据情况
            shopping_recycler.setVisibility(View.GONE);
            layout_no_data.setVisibility(View.VISIBLE);
            payBtn.setBackgroundColor(Color.parseColor("#999999"));
            payBtn.setEnabled(false);
        } else {//有数据情况
            if (rvAdapter.getDatas().size() < QueryData.size()) {
                RealmQuery<GoodsResult> query2 = mRealm.where(GoodsResult.class);
                query.equalTo("GoodsName", shopInfo.getGoodsName());
                RealmResults<GoodsResult> goodsResults2 = query2.findAll();
                if (goodsResults2.size() == 1) {
                    mRealm.beginTransaction();
                    deleteData.get(0).deleteFromRealm();
                    mRealm.commitTransaction();
                }
            }
        }
        Log.i("cheshi", "删除查询的购物车数量：" + QueryData.size());
        mRealm.close();
    }

    /**
     * 弹出dialog点击是 选择删除
     */
    @Override
    public void onInfoDialogClick(Object obj) {
        // Runs when the user confirms the delete. It deletes the row from Realm, removes it from
        // the selection and recomputes the total before changing the lists.
        GoodsResult shopInfo = (GoodsResult) obj;
        deleteRealmShopData(shopInfo);


        if (ShopInfoDatas.size()!=0){
            ShopInfoDatas.remove(shopInfo);
            Log.i("ShoppingActivity", "购物车移除数据：" + shopInfo.getGoodsName());
        }

        settleAccounts();//结算

        // The item is removed from both lists. disposeShopUnSelect then clears rows with the same
        // name, or every row if the selection is now empty.
        rvAdapter.getDatas().remove(shopInfo);
        GoodsData.remove(shopInfo);
        disposeShopUnSelect(shopInfo);
        rvAdapter.notifyDataSetChanged();
    }
}
