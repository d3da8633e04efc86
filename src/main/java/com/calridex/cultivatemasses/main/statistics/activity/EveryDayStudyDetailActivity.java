/*
 * Hosts one StudyDetailFragment in R.id.framelayout for the day chosen on the daily chart,
 * configured with the period, company and date from the launching Intent.
 */
package com.calridex.cultivatemasses.main.statistics.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.main.statistics.fragment.StudyDetailFragment;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;

/**
 * @Description 统计分析
 */
public class EveryDayStudyDetailActivity extends BaseActivity implements IFragmentClickListener {

    StudyDetailFragment mStudyFragment;

    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The title text is set directly on the layout's tv_title view rather than through
        // initTitle.
        tvTitle.setText("每天学习人数");

        CompanyResult company = (CompanyResult) getIntent().getSerializableExtra("companyCode");
        String theDate = getIntent().getStringExtra("theDate");
        String period = getIntent().getStringExtra("period");
        mStudyFragment = new StudyDetailFragment();
        // setData is called before the transaction adds the fragment; theDate is null when the
        // caller added no "theDate" extra.
        mStudyFragment.setData(period, company, theDate);
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, mStudyFragment).commit();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }
}
