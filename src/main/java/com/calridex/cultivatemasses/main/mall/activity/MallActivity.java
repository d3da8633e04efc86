/*
 * Hosts the mall as a three-page pager: main, orders and cart, in that order. onNewIntent moves an
 * already running instance to one of these pages by the "GoodsIntentFlag" extra.
 */
package com.calridex.cultivatemasses.main.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.base.ViewPagerActivity;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.main.mall.fragment.MallMainFragment;
import com.calridex.cultivatemasses.main.mall.fragment.OrderFragment;
import com.calridex.cultivatemasses.main.mall.fragment.ShoppingFragment;

/**
 * @desc 商城页面
 */

public class MallActivity extends ViewPagerActivity implements IFragmentClickListener {

    private MallMainFragment mallMainFragment;
    private OrderFragment orderFragment;
    private ShoppingFragment shoppingFragment;

    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        init(false, true);
        initTitle(TitleStyle.LEFT, "商城");
        titleLeftLayout.setOnClickListener(this);
    }

    @Override
    protected void initViewPager(boolean scrollable) {
        super.initViewPager(scrollable);
        // With three pages, a limit of 2 keeps both other pages alive from any page, so switching
        // never rebuilds a fragment.
        pager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initFragment() {
        mallMainFragment = new MallMainFragment();
        orderFragment = new OrderFragment();
        shoppingFragment = new ShoppingFragment();
        // The order of the adds fixes the page indexes that onNewIntent uses: 0 main, 1 orders, 2
        // cart. The base initFragment is called only after the list is filled.
        list.add(mallMainFragment);
        list.add(orderFragment);
        list.add(shoppingFragment);
        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent!=null){
            Bundle bundle=intent.getExtras();
            if (bundle!=null){
                String Flag=bundle.getString("GoodsIntentFlag");
               // A missing flag becomes "" because switching on a null String throws. It falls to
               // the default and only logs. The false argument jumps to the page without
               // scrolling.
               switch (Flag == null ? "" : Flag){
                   case "首页":
                       pager.setCurrentItem(0,false);
                       break;
                   case "全部订单":
                       pager.setCurrentItem(1,false);
                       break;
                   case "购物车":
                       pager.setCurrentItem(2,false);
                       break;
                   default:
                       Log.i("PushMessage","没设置跳转页面");
                       break;
               }
            }
        }

    }
}
