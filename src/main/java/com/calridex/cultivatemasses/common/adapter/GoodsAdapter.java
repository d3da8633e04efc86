/*
 * Backs a goods list where each row shows a GoodsResult's image, sold count, name, price with
 * points, crossed-out plain price and a quantity picker. Changing a row's quantity writes it onto
 * that item and saves the whole item to the default Realm, matched by goods name. Tapping a row
 * opens GoodsDetailActivity with the item, its quantity and a total of quantity times pay price.
 * Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.calridex.cultivatemasses.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.ui.QuantityView;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsDetailActivity;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    private List<GoodsResult> mData;
    private Context mContext;
    /**
     * Holds the last quantity picked in any row; one value is shared by all rows, and
     * saveRealmShopData stores it as the quantity, so it must be set before that call.
     */
    private int bugNum=1;

    public GoodsAdapter(Context context, List<GoodsResult> mData) {
        this.mData = mData;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Final so the anonymous listeners below capture this row's item rather than whatever a
        // recycled view showed before.
        final GoodsResult goods;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods, null);
            viewHolder.goods_lin = (LinearLayout) convertView.findViewById(R.id.goods_lin);
            viewHolder.niv_goods = (NetworkImageView) convertView.findViewById(R.id.niv_goods);
            viewHolder.tv_buy_num = (TextView) convertView.findViewById(R.id.tv_buy_num);
            viewHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            viewHolder.tv_original_cost = (TextView) convertView.findViewById(R.id.tv_original_cost);
            viewHolder.goods_quantity = (QuantityView) convertView.findViewById(R.id.goods_quantity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        goods = mData.get(position);
        // A null or empty image address shows the default picture; otherwise the default is only a
        // placeholder while the real image loads.
        if (!DataConvertUtils.StringIsNullConvert(goods.getGoodsImg(), "").equals("")) {
            Glide.with(mContext).load(goods.getGoodsImg()).placeholder(R.mipmap.bg_default).into(viewHolder.niv_goods);
        } else {
            Glide.with(mContext).load(R.mipmap.bg_default).into(viewHolder.niv_goods);
        }
        viewHolder.tv_buy_num.setText("已售" + goods.getUseNum() + "份");

        viewHolder.tv_goods_name.setText(goods.getGoodsName());
        String goodsPrice;
        String integralStr = goods.getIntegral();

        // The literal text "null" is treated like an empty value. Example: price "12.00" with
        // integral "5" shows "￥12.00+5"; integral "0", "null" or empty shows "￥12.00".
        if ("null".equals(integralStr) || TextUtils.isEmpty(integralStr)) {
            goodsPrice = goods.getPrice();
        } else {
            // Any other integral text must parse as an int here, or NumberFormatException is
            // thrown while binding the row.
            if (Integer.parseInt(integralStr) > 0) {
                goodsPrice = goods.getPrice() + "+" + integralStr;
            } else {
                goodsPrice = goods.getPrice();
            }
        }

        viewHolder.tv_goods_price.setText("￥" + goodsPrice);
        // The crossed-out price is the plain price alone, without points.
        viewHolder.tv_original_cost.setText("￥" + goods.getPrice());
        viewHolder.tv_original_cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Seeded from the item so a reused view shows this row's count, not the last row's.
        viewHolder.goods_quantity.setQuantity(goods.getGoodsbugNum());
        // Replaced on every bind so a recycled view's picker updates the item now in that row.
        viewHolder.goods_quantity.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int newQuantity, boolean programmatically) {
                // bugNum is set first because saveRealmShopData reads the field, not the item, for
                // the stored quantity.
                bugNum = newQuantity;
                goods.setGoodsbugNum(bugNum);
                saveRealmShopData(goods);
            }

            @Override
            public void onLimitReached() {
            }
        });

        // Also rebound on every bind, for the same recycling reason as the quantity listener.
        viewHolder.goods_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goodsIntent = new Intent(mContext, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("GoodsResult", goods);

                bundle.putInt("GoodsbugNum", goods.getGoodsbugNum());
                // Example: quantity 3 and pay price 9.5 give 28.5; 0.00 is passed as the fallback
                // for a missing pay price, giving 0.0.
                double Money = goods.getGoodsbugNum() * DataConvertUtils.DoubleIsNullConvert(goods.getPayPrice(), 0.00);
                bundle.putDouble("GoodsshopPayMoney", Money);

                goodsIntent.putExtras(bundle);
                mContext.startActivity(goodsIntent);
            }
        });

        return convertView;
    }

    /**
     * 保存商品到数据库
     */
    private void saveRealmShopData(GoodsResult goodsDetailResult) {
        // Records are matched by goods name. With exactly one match, all fields are copied onto it
        // and its quantity is set from bugNum, all in one transaction. With no match, a record is
        // created with the name as its key and the same fields set.
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<GoodsResult> goodsQuery = mRealm.where(GoodsResult.class);
        // Matching is on the GoodsName field, so two goods sharing a name share one saved record.
        goodsQuery.equalTo("GoodsName", goodsDetailResult.getGoodsName());
        RealmResults<GoodsResult> goodsResults = goodsQuery.findAll();
        // Only exactly one match takes the update path; zero matches, or more than one, take the
        // create path. The loop body then runs once.
        if (goodsResults.size() == 1) {
            for (GoodsResult c : goodsResults) {
                MyLog.i("GoodsFragment", "数据库查询的购物车数量：" + c.getGoodsbugNum());
                // Changes to a managed Realm object must happen between begin and commit.
                mRealm.beginTransaction();
                c.setID(goodsDetailResult.getID());
                c.setGoodsCode(goodsDetailResult.getGoodsCode());
                c.setGoodsImg(goodsDetailResult.getGoodsImg());
                c.setGoodsImgs(goodsDetailResult.getGoodsImgs());
                c.setPrice(goodsDetailResult.getPrice());
                c.setPayPrice(goodsDetailResult.getPayPrice());
                c.setIntegral(goodsDetailResult.getIntegral());
                c.setSummary(goodsDetailResult.getSummary());
                c.setPostage(goodsDetailResult.getPostage());
                c.setGoodsType(goodsDetailResult.getGoodsType());
                c.setTypeName(goodsDetailResult.getTypeName());
                c.setGoodNum(goodsDetailResult.getGoodNum());
                c.setUseNum(goodsDetailResult.getUseNum());
                c.setMemberNum(goodsDetailResult.getMemberNum());
                c.setGoodsbugNum(bugNum);
                c.setIsIntegral(goodsDetailResult.getIsIntegral());
                c.setIsActhieving(goodsDetailResult.getIsActhieving());
                mRealm.commitTransaction();
                mRealm.where(GoodsResult.class);
                goodsQuery.equalTo("GoodsName", goodsDetailResult.getGoodsName());
                RealmResults<GoodsResult> goodsResults2 = goodsQuery.findAll();
                // Rereads and logs the saved quantity as a check; get(0) expects at least one
                // result.
                Log.i("GoodsFragment", "第二次查询的购物车数量：" + goodsResults2.get(0).getGoodsbugNum());
            }
        } else {
            MyLog.i("GoodsFragment", "查询的数据条数：" + goodsResults.size());
            mRealm.beginTransaction();
            // The second argument gives the new record its primary key value, here the goods name.
            GoodsResult goods = mRealm.createObject(GoodsResult.class, goodsDetailResult.getGoodsName());
            goods.setID(goodsDetailResult.getID());
            goods.setGoodsCode(goodsDetailResult.getGoodsCode());
            goods.setGoodsImg(goodsDetailResult.getGoodsImg());
            goods.setGoodsImgs(goodsDetailResult.getGoodsImgs());
            goods.setPrice(goodsDetailResult.getPrice());
            goods.setPayPrice(goodsDetailResult.getPayPrice());
            goods.setIntegral(goodsDetailResult.getIntegral());
            goods.setSummary(goodsDetailResult.getSummary());
            goods.setPostage(goodsDetailResult.getPostage());
            goods.setGoodsType(goodsDetailResult.getGoodsType());
            goods.setTypeName(goodsDetailResult.getTypeName());
            goods.setGoodNum(goodsDetailResult.getGoodNum());
            goods.setUseNum(goodsDetailResult.getUseNum());
            goods.setMemberNum(goodsDetailResult.getMemberNum());
            goods.setGoodsbugNum(bugNum);
            goods.setIsIntegral(goodsDetailResult.getIsIntegral());
            goods.setIsActhieving(goodsDetailResult.getIsActhieving());
            mRealm.commitTransaction();
            mRealm.where(GoodsResult.class);
            goodsQuery.equalTo("GoodsName", goodsDetailResult.getGoodsName());
            RealmResults<GoodsResult> goodsResults2 = goodsQuery.findAll();
            Log.i("GoodsFragment", "第二次查询的购物车数量：" + goodsResults2.get(0).getGoodsbugNum());
        }
        // Pairs with getDefaultInstance at the top; both branches reach it.
        mRealm.close();
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        private LinearLayout goods_lin;
        private NetworkImageView niv_goods;
        private TextView tv_buy_num;
        private TextView tv_goods_name;
        private TextView tv_goods_price;
        private TextView tv_original_cost;

        private QuantityView goods_quantity;
    }
}
