/*
 * Shows one product as a two-page pager, with details first and appraisals second. initFragment
 * creates both fragments and adds them to the inherited list before calling the base version.
 * initView then gives the launch extras, which include the serialized GoodsResult, to both
 * fragments as their arguments. initView dereferences both fragment fields, so initFragment must
 * already have run by then.
 */
package com.calridex.cultivatemasses.main.mall_new.activity;

import android.os.Bundle;
import android.util.Log;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.base.ViewPagerActivity;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.fragment.GoodsAppraiseFragment;
import com.calridex.cultivatemasses.main.mall_new.fragment.GoodsDetailFragment;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends ViewPagerActivity implements IFragmentClickListener {

    private MyApplication application;

    private GoodsDetailFragment goodsDetailFragment;
    private GoodsAppraiseFragment goodsAppraiseFragment;

    private GoodsResult shopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        application = MyApplication.getsInstance();
        application.addActivity(this);

        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        initView();


    }

    // 初始化控件
    private void initView() {
        initTitle(TitleStyle.LEFT, "商品详情");
        init(false, true);
        titleLeftLayout.setOnClickListener(this);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                shopInfo = (GoodsResult) bundle.getSerializable("GoodsResult");
                Log.i("cheshi", "商品详情Activity获取的数据：" + shopInfo);
                if (shopInfo != null) {
                    // Arguments are attached only when a GoodsResult extra is present, and both
                    // fragments receive the same extras bundle object.
                    goodsDetailFragment.setArguments(bundle);
                    goodsAppraiseFragment.setArguments(bundle);
                }
            }
        }

    }


    @Override
    protected void initFragment() {
        goodsDetailFragment = new GoodsDetailFragment();
        goodsAppraiseFragment = new GoodsAppraiseFragment();

        // The order of the adds fixes the page order, and the adds come before super.initFragment
        // so the base version sees both pages.
        list.add(goodsDetailFragment);
        list.add(goodsAppraiseFragment);

        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }


}
