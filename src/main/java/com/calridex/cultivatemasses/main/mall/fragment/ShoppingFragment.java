/*
 * Shows a pager with two pages, a GoodsShopPayFragment and a GoodsJIFenPayFragment, plus a pay
 * button that opens GoodsPayActivity. onCreateView inflates the layout and runs initView, which
 * sets inherited pager fields, wires the button to this class's onClick and passes this fragment's
 * arguments on to the shop page.
 */
package com.calridex.cultivatemasses.main.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.base.ViewPagerFragment;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsPayActivity;

/**
 * 我的购物
 * 积分代金券
 */
public class ShoppingFragment extends ViewPagerFragment implements IFragmentClickListener {
    private Button payBtn;

    /**
     * Both are null until initFragment runs, so getActivityData depends on that call coming first.
     */
    private GoodsShopPayFragment shopPayFragment;
    private GoodsJIFenPayFragment jiFenPayFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null root, the layout parameters declared on the layout's root element are not
        // applied.
        mView = inflater.inflate(R.layout.fragment_shopping, null);
        initView(mView);
        return mView;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        init(false, false);
        dx = 30;
        // Full display width in pixels, kept in the inherited layoutWidth field.
        layoutWidth = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        payBtn = (Button) view.findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(this);
        getActivityData();
    }

    @Override
    protected void initViewPager(boolean scrollAble) {
        super.initViewPager(scrollAble);
        // A limit of 2 keeps both pages alive off screen, so swiping does not rebuild either one.
        pager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initFragment() {
        shopPayFragment = new GoodsShopPayFragment();
        jiFenPayFragment = new GoodsJIFenPayFragment();
        list.add(shopPayFragment);
        list.add(jiFenPayFragment);
        // The list is filled before the superclass call so that the call sees both pages, shop
        // page first.
        super.initFragment();
    }

    @Override
    protected void doWhenChange() {

    }

    @Override
    public void doBack() {

    }

    public void getActivityData() {
        Bundle bundle = getArguments();
        // Only the shop page gets the arguments, and it gets the same Bundle object; with no
        // arguments nothing is set.
        if (bundle != null) shopPayFragment.setArguments(bundle);
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // No extras are attached, so the pay screen gets nothing from this fragment or its
                // pages.
                Intent intent = new Intent(getActivity(), GoodsPayActivity.class);
                startActivity(intent);
                break;
        }
    }
}
