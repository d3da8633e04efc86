/*
 * Hosts one StudyDetailFragment listing learners for a single day. The company, date and period
 * come from intent extras and are handed to the fragment through setData before it is placed in
 * R.id.framelayout.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.StudyDetailFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

/**
 * Class Define:每天学习人数明细列表
 *
 */
public class EveryDayStudyDetailActivity extends BaseActivity implements IFragmentClickListener {
    TextView tvTitle;

    StudyDetailFragment mStudyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        MyApplication.getsInstance().addActivity(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("每天学习人数");

        // Any missing extra arrives as null and is passed on to the fragment as is.
        CompanyResult company = (CompanyResult) getIntent().getSerializableExtra("companyCode");
        String theDate = getIntent().getStringExtra("theDate");
        String period = getIntent().getStringExtra("period");
        mStudyFragment = new StudyDetailFragment();
        // setData runs before the transaction is committed, so the values are set before the
        // fragment's lifecycle starts.
        mStudyFragment.setData(period, company, theDate);
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, mStudyFragment).commit();
    }

    /**
     * Required by IFragmentClickListener; fragment clicks are ignored here.
     */
    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }
}
