/*
 * Shows the feedback screen as a ViewPagerActivity whose only page is a FeedbackFragment, reusing
 * the help-center layout and registering itself in MyApplication's activity list so it can be
 * tracked with the app's other screens.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import android.os.Bundle;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.base.ViewPagerActivity;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.profession.main.mine.fragment.FeedbackFragment;

public class FeedbackActivity extends ViewPagerActivity implements IFragmentClickListener {

    private FeedbackFragment feedbackFragment;

    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);

        application = MyApplication.getsInstance();
        application.addActivity(FeedbackActivity.this);

        initView();
    }

    private void initView(){
        initTitle(TitleStyle.LEFT, "意见反馈");
        init(true, true);
        // The back area of the title is routed to this activity's inherited click handler.
        titleLeftLayout.setOnClickListener(this);
    }

    @Override
    protected void initFragment() {
        // The fragment is added to the inherited list before super.initFragment runs, so the base
        // class finds it there.
        feedbackFragment = new FeedbackFragment();

        list.add(feedbackFragment);

        super.initFragment();
    }

    /**
     * Fragment clicks are accepted but ignored.
     */
    @Override
    public void onFragmentClick(FragmentAction action, Object obj) {

    }

}
