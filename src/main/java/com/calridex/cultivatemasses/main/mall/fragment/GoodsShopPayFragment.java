/*
 * Shows the stored goods from the Realm database in a ListView, one row per item with image, name,
 * a price prefixed by ￥ and a quantity stepper. onCreateView inflates the layout, attaches the
 * adapter, then runs the first load. onResume runs the same query again, so the list is rebuilt
 * each time the fragment comes back to the foreground. Each load copies every stored GoodsResult
 * into a plain list, assigns it to listData, and notifies the adapter, which reads listData afresh
 * on every call.
 */
package com.calridex.cultivatemasses.main.mall.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.BaseFragment;
import com.calridex.cultivatemasses.common.ui.QuantityView;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class GoodsShopPayFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created with the fragment so initView can attach it before any data is loaded.
     */
    private MyAdapter myAdapter = new MyAdapter();
    private List<GoodsResult> listData = new ArrayList<>();
    private ListView goodsLV;
    private GoodsResult goodsResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goodsshoppay, null);

        // initView runs first so the ListView already holds the adapter when the load calls
        // notifyDataSetChanged.
        initView(view);
        getIntentData();
        return view;
    }

    //读取传入的商品，并从Realm数据库加载列表数据
    public void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            goodsResult = (GoodsResult) bundle.getSerializable("GoodsResult");
            listData.add(goodsResult);
        }
        //查询Realm数据库
        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<GoodsResult> shopInfo = mRealm.where(GoodsResult.class).findAll();
        // copyFromRealm detaches the objects so they can still be read after the Realm is closed
        // on the next line, which live RealmResults cannot.
        List<GoodsResult> QueryData = mRealm.copyFromRealm(shopInfo);
        mRealm.close();
        // Assigning the field swaps in a new list object; the adapter picks it up because it reads
        // listData on each call rather than holding its own reference.
        listData = QueryData;
        myAdapter.notifyDataSetChanged();
    }

    //初始化布局
    private void initView(View view) {
        goodsLV = (ListView) view.findViewById(R.id.lv_goodsshoppay);
        goodsLV.setAdapter(myAdapter);
    }

    @Override
    public void doBack() {

    }

    @Override
    public void onClick(View v) {

    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        //创建视图
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GoodsResult shopInfo = listData.get(position);
            Log.i("GoodsShopPayFragment","第"+ position +"item项的对象数据："+ shopInfo.toString());

            // A fresh row is inflated on every call and convertView is not reused.
            View view = View.inflate(getActivity(), R.layout.item_shopping_goods, null);
            //获取item_shopping_goods布局的组件
            ImageView iv_goods = (ImageView) view.findViewById(R.id.niv_goods);
            // bg_default is shown while the image loads and stays if loading fails.
            Glide.with(iv_goods.getContext()).load(shopInfo.getGoodsImg()).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_default).into(iv_goods);
            TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            tv_goods_name.setText(shopInfo.getGoodsName());
            TextView tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
            // The price text is the ￥ sign followed by the pay price string, so "12.50" displays
            // as ￥12.50.
            tv_goods_price.setText("￥" + shopInfo.getPayPrice());
            QuantityView goods_quantity = (QuantityView) view.findViewById(R.id.goods_quantity);
            // The stepper starts from the quantity stored with the item.
            goods_quantity.setQuantity(shopInfo.getGoodsbugNum());
            //数量增减监听器
            goods_quantity.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                @Override
                public void onQuantityChanged(int newQuantity, boolean programmatically) {

                }

                @Override
                public void onLimitReached() {

                }
            });

            TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //查询Realm数据库
        Realm mRealm = Realm.getDefaultInstance();
        RealmResults<GoodsResult> shopInfo = mRealm.where(GoodsResult.class).findAll();
        List<GoodsResult> QueryData = mRealm.copyFromRealm(shopInfo);
        mRealm.close();
        // Same query as the initial load, so edits to the Realm data made elsewhere show up on
        // return.
        listData = QueryData;
        myAdapter.notifyDataSetChanged();
    }

}
