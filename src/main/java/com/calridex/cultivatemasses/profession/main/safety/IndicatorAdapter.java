/*
 * Feeds a tab indicator and its view pager from two parallel inputs: the tab at position i shows
 * names[i] and page i is fragments.get(i). The fragment list alone sets the count. So names needs
 * at least as many entries, or getViewForTab throws ArrayIndexOutOfBoundsException.
 */
package com.calridex.cultivatemasses.profession.main.safety;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

/**
 * 指示器与页面的适配器：第 i 个标签显示 names[i]，对应第 i 个 Fragment。
 */
public class IndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private String[] names;

    public IndicatorAdapter(Context context, FragmentManager fragmentManager, List<Fragment> fragments, String[] names) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
        this.names = names;
    }

    @Override
    public int getCount() {
        // Three fragments give three tabs and pages, however long names is.
        return fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A tab view is built only once. A recycled view keeps its style and only has its text
        // reset below.
        if (convertView == null) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            // Converts 10dp to pixels; at density 3 the padding is 30 px on each side.
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            convertView = textView;
        }
        ((TextView) convertView).setText(names[position]);
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
