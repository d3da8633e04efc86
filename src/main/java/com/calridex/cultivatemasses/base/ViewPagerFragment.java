package com.calridex.cultivatemasses.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.ui.CustomRadioButton;
import com.calridex.cultivatemasses.common.ui.CustomRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with a pager of child fragments, the fragment form of ViewPagerActivity. The layout in
 * mView holds R.id.viewpager (a MyViewPager) and may hold a tab row (R.id.radiogroup with
 * radioButtonOne..Four, one per page) and a moving bar under it (R.id.view_bar).
 * Subclasses set mView, fill list in initFragment before calling super, then call init.
 */
public abstract class ViewPagerFragment extends BaseFragment implements CustomRadioGroup.IOnCheckChangedListener {

    private static final int[] TAB_IDS = {R.id.radioButtonOne, R.id.radioButtonTwo,
            R.id.radioButtonThree, R.id.radioButtonFour};

    protected MyViewPager pager;
    protected PagerFragmentAdapter myPagerAdapter;
    protected List<Fragment> list = new ArrayList<>();
    /** Index of the page shown. */
    protected int currIndex = 0;
    /** Margin of the moving bar on each side of its tab, in pixels. */
    protected int dx = 0;
    /** Width the tabs share; 0 means the width of this fragment's view. */
    protected int layoutWidth;

    private CustomRadioGroup radioGroup;
    private ImageView scrollBar;
    private boolean smoothScroll = true;

    protected void init() {
        init(true, true);
    }

    /**
     * @param scrollAble   whether the user may swipe between pages
     * @param smoothScroll whether a tab click scrolls to its page or jumps there
     */
    protected void init(boolean scrollAble, boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        initViewPager(scrollAble);
        initFragment();
        showPage(currIndex);
    }

    protected void initViewPager(boolean scrollAble) {
        pager = (MyViewPager) mView.findViewById(R.id.viewpager);
        pager.setScroll(scrollAble);
        radioGroup = (CustomRadioGroup) mView.findViewById(R.id.radiogroup);
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }
        scrollBar = (ImageView) mView.findViewById(R.id.view_bar);
    }

    /**
     * Hands list to the pager. The pages are child fragments of this fragment.
     */
    protected void initFragment() {
        myPagerAdapter = new PagerFragmentAdapter(getChildFragmentManager(), list);
        pager.setAdapter(myPagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currIndex = position;
                showPage(position);
                doWhenChange();
            }
        });
    }

    /**
     * Called after the shown page changed; currIndex already holds the new page.
     */
    protected abstract void doWhenChange();

    @Override
    public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length && i < list.size(); i++) {
            if (TAB_IDS[i] == checkedId) {
                pager.setCurrentItem(i, smoothScroll);
                return;
            }
        }
    }

    /**
     * Checks the page's tab and moves the bar under it.
     */
    private void showPage(final int page) {
        if (radioGroup != null && page < TAB_IDS.length) {
            View tab = radioGroup.findViewById(TAB_IDS[page]);
            if (tab instanceof CustomRadioButton) {
                ((CustomRadioButton) tab).setChecked(true);
            }
        }
        if (scrollBar == null || list.isEmpty()) {
            return;
        }
        int width = layoutWidth > 0 ? layoutWidth : mView.getWidth();
        if (width == 0) {
            // Not laid out yet: place the bar once the view has its size.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    if (mView.getWidth() > 0) {
                        showPage(page);
                    }
                }
            });
            return;
        }
        int tabWidth = width / list.size();
        ViewGroup.LayoutParams params = scrollBar.getLayoutParams();
        params.width = Math.max(tabWidth - dx * 2, 1);
        scrollBar.setLayoutParams(params);
        scrollBar.setTranslationX(tabWidth * page + dx);
    }
}
