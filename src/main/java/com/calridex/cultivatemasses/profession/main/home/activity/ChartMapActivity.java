/*
 * Builds a screen with two tabs, one per chart fragment, switched only by tapping the scrolling
 * indicator strip above a pager. The title bar's left control sends a back press. onCreate loads
 * the layout, reads the shared user info from the application, wires the back control and then
 * runs initView, which creates the indicator, pager, adapter and fragments.
 */
package com.calridex.cultivatemasses.profession.main.home.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.MyViewPager;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.main.home.fragment.CompareCompanyFragment;
import com.calridex.cultivatemasses.profession.main.home.fragment.StatisticalChartMapFragment;
import com.calridex.cultivatemasses.profession.main.safety.IndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChartMapActivity extends BaseActivity {

    //---------------------------指示器---------------------------
    ScrollIndicatorView indicator;
    MyViewPager viewPager;
    IndicatorViewPager indicatorViewPager;
    IndicatorAdapter adapter;
    OverallUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_map);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
        initRequest();
    }

    private void initRequest() {
    }

    private void initView() {
        //指示器
        indicator = findViewById(R.id.safety_indicator);
        viewPager = findViewById(R.id.safety_viewPager);

        // Paging works by tapping a tab only, because setScroll(false) turns off swiping on the
        // pager.
        viewPager.setScroll(false);//不允许滑动切换
        // A limit of 5 is above the two pages, so both fragments stay alive and keep their data
        // when the user moves between tabs.
        viewPager.setOffscreenPageLimit(5);//设置最大缓存界面 防止页面销毁 保有数据

        int selectColorId = R.color.blue_light;
        int unSelectColorId = R.color.text_color_black;

        // The underline uses the same blue as the selected tab text and is 2 units thick.
        indicator.setScrollBar(new ColorBar(this, getResources().getColor(R.color.blue_light), 2));//指示器下标颜色和大小
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, selectColorId, unSelectColorId));//字体颜色

        // The tab items stretch to fill the screen width instead of scrolling.
        indicator.setSplitAuto(true);//设置item自动撑满屏幕宽度

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        // Tab titles follow list order: index 0 (period comparison) goes with
        // StatisticalChartMapFragment and index 1 (company comparison) goes with
        // CompareCompanyFragment, so both arrays must stay in step.
        String[] name = {"期数比较", "公司比较"};
        List<Fragment> list = new ArrayList<>();
        list.add(new StatisticalChartMapFragment());
        list.add(new CompareCompanyFragment());

        adapter = new IndicatorAdapter(this, getSupportFragmentManager(), list, name);
        indicatorViewPager.setAdapter(adapter);
    }
}
