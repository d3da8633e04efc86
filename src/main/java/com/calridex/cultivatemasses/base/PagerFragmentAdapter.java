package com.calridex.cultivatemasses.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order. The list is read live, so fragments added
 * before notifyDataSetChanged show up as new pages.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> list;

    public PagerFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
