/*
 * Lists integral-priced goods in a two-column grid and keeps each item's chosen quantity in the
 * default Realm. onCreateView builds the grid, then calls getGoods, whose HTTP reply arrives in
 * mHandler. The handler turns the JSON rows into GoodsResult objects in listData, and
 * refreshRealmData copies stored quantities onto them by goods name before appending them to the
 * adapter. Changing a row's quantity updates the shared bugNum field, writes or removes the Realm
 * record, and calls the hosting activity, which must implement CalculateShopMoneyShowListener.
 * Once rows are shown, onResume drops them and requests the data again.
 */
package com.calridex.cultivatemasses.main.mall.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ui.QuantityView;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralFragmentTwo extends Fragment {

    private RecyclerView goods_recycler;//列表控件
    private CommonAdapter rvAdapter;//适配器
    /**
     * rvData is the list handed to the adapter; listData collects the rows parsed from one reply
     * and is added to the adapter's list only after Realm quantities have been merged into it.
     */
    private ArrayList<GoodsResult> rvData = new ArrayList<>();//数据源
    private ArrayList<GoodsResult> listData = new ArrayList<>();//数据源

    /**
     * Paging values sent with every request; with these defaults page 1 with 10 rows is asked for.
     */
    private int pageIndex = 1;//开始页码
    private int pageSize = 10;//页面显示数据条数
    /**
     * Taken from the "total" field of the latest successful reply.
     */
    private int dataCount = 0;//总数据条数
    /**
     * Last quantity chosen in any row; updateEntityInfo stores this value rather than the row's
     * own count, so it must be set before saveRealmShopData runs.
     */
    private int bugNum = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_pulltorefreshtwo,null);
        initViews(view);
        // The grid and adapter must exist before the request, because the reply handler appends to
        // the adapter's list and notifies it.
        LoadDatas();
        return view;
    }

    /**
     * 初始化页面
     * @param view
     */
    private void initViews(View view) {
        goods_recycler = (RecyclerView)view.findViewById(R.id.goods_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        goods_recycler.setLayoutManager(layoutManager);
        initAdapter();
        goods_recycler.setAdapter(rvAdapter);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter(){
        rvAdapter = new CommonAdapter<GoodsResult>(getContext(), R.layout.item_goods_two, rvData) {
            @Override
            protected void convert(ViewHolder holder , final GoodsResult goods , int position) {
                // Holders are kept out of the recycle pool, so a bound row's quantity listener is
                // never carried over to another item.
                holder.setIsRecyclable(false);
                ImageView imageView = holder.getView(R.id.niv_goods);
                // The image is requested only when StringIsNullConvert yields a non-empty URL;
                // otherwise the view keeps what the layout gives it.
                if (!DataConvertUtils.StringIsNullConvert(goods.getGoodsImg(),"").equals("")){
                    Glide.with(mContext).load(goods.getGoodsImg()).placeholder(R.mipmap.bg_default).into(imageView);
                }
                holder.setText(R.id.tv_buy_num,"已兑"+ goods.getUseNum()+"件");
                holder.setText(R.id.tv_goods_name,goods.getGoodsName());
                holder.setText(R.id.tv_goods_price,goods.getIntegral()+"积分");
                TextView cost = (TextView) holder.getView(R.id.tv_original_cost);
                cost.setText("￥"+goods.getPrice());
                // The original price is struck through but then hidden, so only the integral price
                // is visible.
                cost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置原价格的中间线
                cost.setVisibility(View.GONE);
                QuantityView quantityView = holder.getView(R.id.goods_quantity);
                // The stepper starts from the quantity that refreshRealmData merged in from Realm.
                quantityView.setQuantity(goods.getGoodsbugNum());
                quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(int newQuantity, boolean programmatically) {
                        // Order matters: bugNum and the item's count are set first, then saved; at
                        // 0 the record is first written with 0 and then deleted, which removes it
                        // when exactly one record has this name.
                        bugNum = newQuantity;
                        goods.setGoodsbugNum(newQuantity);
                        saveRealmShopData(goods);
                        if (newQuantity == 0){
                            deleteRealmShopData(goods);
                        }
                        // The cast throws ClassCastException if the activity does not implement
                        // the interface; unlike refreshRealmData there is no null check here.
                        CalculateShopMoneyShowListener showListener=(CalculateShopMoneyShowListener) getActivity();
                        showListener.Integral_show();
                    }
                    @Override
                    public void onLimitReached() {
                    }});
                LinearLayout goods_lin = holder.getView(R.id.goods_lin);
                goods_lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, GoodsDetailActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("GoodsResult",goods);
                        bundle.putInt("GoodsbugNum",goods.getGoodsbugNum());
                        // The amount passed to the detail screen is count times pay price, with a
                        // missing pay price treated as 0.0; for example 3 items at 12.5 give 37.5.
                        double Money=goods.getGoodsbugNum()* DataConvertUtils.DoubleIsNullConvert(goods.getPayPrice(),0.0);
                        bundle.putDouble("GoodsshopPayMoney",Money);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            }
        };
    }

    /**
     * 获取加载数据
     */
    private void LoadDatas(){
        getGoods();
    }


    /**
     * 获取商品数据网络请求
     */
    public void getGoods() {
        // Fixed filters plus the current page; the map is turned into JSON by Utils.hashMapToJson
        // and passed to HttpClient, which posts the reply to mHandler.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", "0");
        paramMap.put("param", "");
        paramMap.put("Platform", "1");
        paramMap.put("typeId", "-1");
        paramMap.put("flag", "pagelist");
        paramMap.put("IsIntegral", "1");
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("pageSize", pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取商品参数==", jsonParam);
        new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_GOODS, jsonParam, true).getRequestToArrayNew();
    }

    /**
     * Receives the GET_GOODS reply; only what 0 is handled, so other codes leave the list
     * unchanged.
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null messages and an empty-string payload are skipped; a payload that is not a
            // ResponseParser leaves parser null after the failed cast is logged.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case 0:
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            dataCount = result.getInt("total");
                            JSONArray data = result.getJSONArray("data");

                            // Every key is read with getString, which throws when a key is
                            // missing; the loop then stops, rows parsed so far stay in listData,
                            // and refreshRealmData still runs.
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
                                listData.add(goods);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a parse error, so whatever was parsed before it is still
                        // shown.
                        refreshRealmData();
                        break;
                }
            }
        }
    };

    /**
     * 查询本地数据库更新选中状态
     */
    private void refreshRealmData(){
        // Each fetched row is compared with each stored record by goods name and takes the stored
        // quantity; if several records share a name the last one wins. For example 10 rows and 3
        // stored records take 30 comparisons.
        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<GoodsResult> shopInfo = mRealm.where(GoodsResult.class).findAll();
        Log.i("xiaozhang","商品首页获取的数据库数据个数：" + shopInfo.size());
        for (int i = 0; i < listData.size(); i++) {
            for (int j = 0; j < shopInfo.size(); j++) {
                if (listData.get(i).getGoodsName().equals(shopInfo.get(j).getGoodsName())){
                    listData.get(i).setGoodsbugNum(shopInfo.get(j).getGoodsbugNum());
                }
            }
        }
        // Closed before the adapter is touched; the quantities were copied onto the plain
        // GoodsResult objects built from JSON.
        mRealm.close();
        // Appends rather than replaces, so onResume must empty the list first or rows would appear
        // twice.
        rvAdapter.getDatas().addAll(listData);
        rvAdapter.notifyDataSetChanged();
        // getActivity() is null while detached, in which case the total refresh is skipped.
        CalculateShopMoneyShowListener showListener=(CalculateShopMoneyShowListener) getActivity();
        if (showListener != null) {
            showListener.Integral_show();
        }
    }
    /**
     * 本地数据库数据更新
     * @param shopInfo
     */
    private void saveRealmShopData(GoodsResult shopInfo){
        // Looks up records by goods name; exactly one match is updated in place, otherwise a new
        // record is created with the goods name as its primary key value.
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<GoodsResult> query = mRealm.where(GoodsResult.class);
        query.equalTo("GoodsName", shopInfo.getGoodsName());
        RealmResults<GoodsResult> results = query.findAll();

        if (results.size() == 1){
            for (GoodsResult c : results) {
                MyLog.i("GoodsFragment","数据库查询的购物车数量："+c.getGoodsbugNum());
                //更新数量
                mRealm.beginTransaction();
                updateEntityInfo(c,shopInfo);
                mRealm.commitTransaction();

                // The same query is re-run only to log the stored count after the commit; the
                // result of where() here is discarded.
                mRealm.where(GoodsResult.class);
                query.equalTo("GoodsName", shopInfo.getGoodsName());
                RealmResults<GoodsResult> results1 = query.findAll();
                Log.i("GoodsFragment","第二次查询的购物车数量："+results1.get(0).getGoodsbugNum());
            }
        }else{
            MyLog.i("GoodsFragment","查询的数据条数："+results.size());
            //新增数据
            mRealm.beginTransaction();
            GoodsResult c = mRealm.createObject(GoodsResult.class, shopInfo.getGoodsName());
            updateEntityInfo(c,shopInfo);
            mRealm.commitTransaction();

            mRealm.where(GoodsResult.class);
            query.equalTo("GoodsName", shopInfo.getGoodsName());
            RealmResults<GoodsResult> results1 = query.findAll();
            Log.i("GoodsFragment","第二次查询的购物车数量："+results1.get(0).getGoodsbugNum());
        }
        mRealm.close();
    }

    /**
     * Copies product fields onto a managed record, so it must run inside an open transaction; the
     * quantity comes from bugNum and the name is not set because it is the key given at creation.
     */
    private void updateEntityInfo(GoodsResult c ,GoodsResult shopInfo){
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
        c.setGoodsbugNum(bugNum);
        c.setIsIntegral(shopInfo.getIsIntegral());
        c.setIsActhieving(shopInfo.getIsActhieving());
    }

    /**
     * 本地数据库数据删除
     * @param shopInfo
     */
    private void deleteRealmShopData(GoodsResult shopInfo){
        // Deletes only when exactly one record has the name; zero or several matches leave Realm
        // unchanged.
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<GoodsResult> query = mRealm.where(GoodsResult.class);
        query.equalTo("GoodsName", shopInfo.getGoodsName());
        RealmResults<GoodsResult> results = query.findAll();

        //删除数据
        if (results.size() == 1) {
            mRealm.beginTransaction();
            GoodsResult c = results.get(0);
            c.deleteFromRealm();
            mRealm.commitTransaction();

        }
        mRealm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once rows exist, so a resume before the first reply is shown sends no
        // second request; rvData's entries are removed from the adapter list and listData is
        // cleared so the new reply does not duplicate rows.
        if (rvAdapter.getDatas().size() > 0) {
            rvAdapter.getDatas().removeAll(rvData);
            listData.clear();
            LoadDatas();
        }
    }
    /**
     * 计算商品金额接口
     */
    public interface CalculateShopMoneyShowListener{
        void Integral_show();
    }

}
