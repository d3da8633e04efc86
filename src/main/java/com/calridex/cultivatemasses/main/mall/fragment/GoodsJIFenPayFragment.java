/*
 * Lists the points goods stored in the default Realm. onResume finds GoodsResult rows whose
 * IsIntegral equals "1", copies them out into listData and notifies the adapter. The inner adapter
 * reads the listData field on every call and builds one row per item with an image, a name and
 * "points x count". Replacing the list and notifying is therefore all a refresh needs.
 */
package com.calridex.cultivatemasses.main.mall.fragment;

import android.os.Bundle;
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
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车中的积分商品（IsIntegral "1"）：图片、名称、所需积分与购买数量。
 */
public class GoodsJIFenPayFragment extends BaseFragment {

    /**
     * Starts empty, so the adapter reports no rows until the first onResume fills it.
     */
    private List<GoodsResult> listData = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goodsshoppay, null);
        ((ListView) view.findViewById(R.id.lv_goodsshoppay)).setAdapter(myAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm returns detached objects, so the adapter reads plain copies that do not
        // change when the stored rows change.
        listData = realm.copyFromRealm(realm.where(GoodsResult.class).equalTo("IsIntegral", "1").findAll());
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void doBack() {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GoodsResult goods = listData.get(position);
            View view = View.inflate(getActivity(), R.layout.item_jifen_goods, null);
            ImageView goodsIV = (ImageView) view.findViewById(R.id.niv_goods);
            // bg_default is shown while the image loads and again if loading fails.
            Glide.with(goodsIV.getContext()).load(goods.getGoodsImg()).placeholder(R.mipmap.bg_default).error(R.mipmap.bg_default).into(goodsIV);
            ((TextView) view.findViewById(R.id.tv_goods_name)).setText(goods.getGoodsName());
            ((TextView) view.findViewById(R.id.tv_goods_price)).setText(goods.getIntegral() + "积分 x " + goods.getGoodsbugNum());
            return view;
        }
    }
}
