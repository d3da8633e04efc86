/*
 * Hosts a ViewPager of fragments, an optional row of up to four tab radio buttons, and a thin bar
 * that slides under the selected tab. A subclass fills list, sets dx and remindPage, then calls
 * one of the init methods. Those methods wire the pager, the adapter and the bar, then open
 * remindPage. Swipes come back through the page listener and tab taps through onCheckedChanged.
 * Between animations, currentX keeps the bar's last offset so the next slide starts from there.
 */
package com.calridex.cultivatemasses.profession.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.MyViewPager;
import com.calridex.cultivatemasses.base.PagerFragmentAdapter;
import com.calridex.cultivatemasses.common.ui.CustomRadioButton;
import com.calridex.cultivatemasses.common.ui.CustomRadioGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerActivity extends BaseActivity implements CustomRadioGroup.IOnCheckChangedListener {
    protected MyViewPager pager;
    protected PagerFragmentAdapter myPagerAdapter;
    /**
     * Number of fragments, read from list in initScrollBar. It is used as a divisor, so list must
     * hold at least one fragment before init.
     */
    protected int pageCount;
    protected CustomRadioGroup radioGroup;
    protected CustomRadioButton radioButtonOne;
    protected CustomRadioButton radioButtonTwo;
    protected CustomRadioButton radioButtonThree;
    protected CustomRadioButton radioButtonFour;
    protected ImageView view;
    /**
     * Width the bar travels across, in pixels from the x160 dimension; each page's slot is
     * layoutWidth / pageCount of it.
     */
    protected int layoutWidth;
    protected List<Fragment> list = new ArrayList<>();
    /**
     * Bar's current horizontal offset in pixels and the start point of the next slide;
     * setCurrentItem sets it to the target after every move.
     */
    protected int currentX = 0;
    protected int currIndex = 0;
    /**
     * Inset in pixels: the bar starts dx from the left of its slot and is 2 * dx narrower than the
     * slot.
     */
    protected int dx = 0;
    protected int remindPage;

    private boolean smoothScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Same steps as init(), but the subclass can lock swiping and choose whether tab taps animate;
     * it also starts the bar at dx, while init() leaves currentX as it is.
     */
    protected void init(boolean scrollAble, boolean smoothScroll) {
        currentX = dx;
        this.smoothScroll = smoothScroll;

        // initFragment needs pager, and initScrollBar needs list already filled, so these calls
        // must stay in this order.
        initViewPager(scrollAble);

        initFragment();

        initScrollBar();

        // Duration 0 places the bar on the opening page without a visible slide.
        setCurrentItem(remindPage, 0);

    }
    protected void init() {
        smoothScroll = true;

        initViewPager(true);

        initFragment();

        initScrollBar();

        setCurrentItem(remindPage, 0);

    }

    protected void initViewPager(boolean scrollAble) {
        pager = (MyViewPager) findViewById(R.id.viewpager);
        pager.setScroll(scrollAble);
        // ViewPager raises limits below 1 to 1, so one page on each side is still kept alive.
        pager.setOffscreenPageLimit(0);

        // A layout without the radio group leaves radioGroup and the buttons null; setCurrentItem
        // checks radioGroup before touching any button.
        try {
            radioGroup = (CustomRadioGroup) findViewById(R.id.radiogroup);
            if (radioGroup != null) {
                radioGroup.setOnCheckedChangeListener(this);
                radioButtonOne = (CustomRadioButton) findViewById(R.id.radioButtonOne);
                radioButtonTwo = (CustomRadioButton) findViewById(R.id.radioButtonTwo);
                radioButtonThree = (CustomRadioButton) findViewById(R.id.radioButtonThree);
                radioButtonFour = (CustomRadioButton) findViewById(R.id.radioButtonFour);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initScrollBar() {
        pageCount = list.size();

        view = (ImageView) findViewById(R.id.view_bar);
        layoutWidth = (int) getResources().getDimension(R.dimen.x160);
        Log.v("luo", "layoutWidth = " + layoutWidth);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Example: layoutWidth 480, four pages and dx 10 give a 100 px bar inside each 120 px
        // slot; the height is a fixed 5 px.
        params.width = layoutWidth / pageCount - dx * 2;
        params.height = 5;
        view.setLayoutParams(params);
    }

    @SuppressWarnings("unchecked")
    protected void initFragment() {
        // The adapter gets the same list instance, so fragments must already be in list when this
        // runs.
        myPagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), list);

        pager.setAdapter(myPagerAdapter);

        pager.setOnPageChangeListener(new MyOnPagerChangerLister());
    }

    protected void setCurrentItem(int page, int duration) {
        // Fill before and after keep the bar drawn at the animation's end, because the ImageView
        // itself never moves; currentX then records that end point.
        AnimationSet animationSet = new AnimationSet(true);
        // Target is dx + layoutWidth * page / pageCount, multiplied before the integer division so
        // rounding happens only once.
        TranslateAnimation translateAnimation = new TranslateAnimation(currentX, dx + layoutWidth * page / pageCount, 0, 0);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillBefore(true);
        animationSet.setFillAfter(true);
        // Jumps longer than one slot skip the slide. With layoutWidth 480, four pages and dx 0,
        // going from page 0 (x 0) to page 2 (x 240) is 240 > 120, so the duration is 0; a move to
        // the next page animates.
        if (Math.abs(currentX - (dx + layoutWidth * page / pageCount)) > layoutWidth / pageCount) {
            animationSet.setDuration(0);
        } else {
            animationSet.setDuration(duration);
        }
        view.startAnimation(animationSet);
        pager.setCurrentItem(page);
        currentX = dx + layoutWidth * page / pageCount;
        if (radioGroup != null) {
            // Only pages 0 to 3 have a tab; any other page leaves the checked button unchanged.
            switch (page) {
                case 0:
                    radioButtonOne.setChecked(true);
                    break;
                case 1:
                    radioButtonTwo.setChecked(true);
                    break;
                case 2:
                    radioButtonThree.setChecked(true);
                    break;
                case 3:
                    radioButtonFour.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
        // Maps each tab id to its page index; other ids do nothing.
        switch (checkedId) {
            case R.id.radioButtonOne:
                doWhenCheckedChange(0);
                break;
            case R.id.radioButtonTwo:
                doWhenCheckedChange(1);
                break;
            case R.id.radioButtonThree:
                doWhenCheckedChange(2);
                break;
            case R.id.radioButtonFour:
                doWhenCheckedChange(3);
                break;

            default:
                break;
        }
    }

    /**
     * Subclasses can override this to react to tab taps; smoothScroll decides whether the pager
     * animates.
     */
    protected void doWhenCheckedChange(int page) {
        pager.setCurrentItem(page, smoothScroll);
    }

    private class MyOnPagerChangerLister implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currIndex = position;
            setCurrentItem(position, 100);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

}
