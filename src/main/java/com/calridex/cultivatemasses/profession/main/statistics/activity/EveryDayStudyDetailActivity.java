/*
 * Hosts one StudyDetailFragment that shows the learners for a single day, set up from the company,
 * date and period passed in the intent, such as by EverydayStudyActivity when a chart point is
 * tapped.
 */
package com.calridex.cultivatemasses.profession.main.statistics.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.profession.main.statistics.fragment.StudyDetailFragment;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

public class EveryDayStudyDetailActivity extends BaseActivity implements IFragmentClickListener {
    TextView tvTitle;
    StudyDetailFragment mStudyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("每天学习人数");

        CompanyResult company = (CompanyResult) getIntent().getSerializableExtra("companyCode");
        String theDate = getIntent().getStringExtra("theDate");
        String period = getIntent().getStringExtra("period");
        // setData runs before the transaction so the fragment already holds its period, company
        // and date when it is attached; commit schedules the replace into the frame layout rather
        // than running it at once.
        mStudyFragment = new StudyDetailFragment();
        mStudyFragment.setData(period, company, theDate);
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, mStudyFragment).commit();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {
    }


}
