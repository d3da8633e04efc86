/*
 * Shows study and no-study statistics for one company and period on two StudyFragment pages,
 * flagged "study" and "noStudy". onCreate takes the period, the names and the two models from
 * intent extras, fills the header and calls init(true, true). initFragment places the two pages in
 * the inherited list, and doWhenCheckedChange picks which total appears in tv_total. Searching
 * through the SearchDialog ends in onDialogClick, which refreshes the fragment on the current page
 * with the given String.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.base.ViewPagerActivity;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.ui.dialog.SearchDialog;
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.StudyFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

/**
 * 已/未学习
 */
public class StudyStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {
    private TextView totalTV, periodTV, companyNameTV;
    private ImageView searchIV;
    private MyApplication application;
    /**
     * onCreate replaces these defaults, and the model objects below, with the extras "flag",
     * "period", "FName", "companyCode" and "companyData".
     */
    private String flag = "", period = "", FCompanyName = "";
    private CompanyResult company = new CompanyResult();
    private CompanyDataResult companyData = new CompanyDataResult();
    private StudyFragment studyFragment, noStudyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_statistics);
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
        FCompanyName = getIntent().getStringExtra("FName");
        company = (CompanyResult) getIntent().getSerializableExtra("companyCode");
        companyData = (CompanyDataResult) getIntent().getSerializableExtra("companyData");
        application = MyApplication.getsInstance();
        application.addActivity(this);
        initTitle(TitleStyle.LEFT, "统计分析");
        titleLeftLayout.setOnClickListener(this);
        totalTV = (TextView) findViewById(R.id.tv_total);
        periodTV = (TextView) findViewById(R.id.tv_periods);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        searchIV = (ImageView) findViewById(R.id.iv_search);
        searchIV.setOnClickListener(this);
        dx = 30;//tablayout滑动游标的长度
        //获取手机屏幕的宽度
        WindowManager wm = getWindow().getWindowManager();
        layoutWidth = wm.getDefaultDisplay().getWidth();
        // The cursor length dx and the screen width are already set when init(true, true) runs.
        init(true, true);
        // The "noStudy" flag moves to page 1 and shows the no-study total; other flags skip this
        // call.
        if (flag.equals("noStudy")) {
            doWhenCheckedChange(1);
        }
        periodTV.setText(period);
        // For example, FName "A" and organization "B" show as "A(B)".
        companyNameTV.setText(FCompanyName + "(" + company.getOrganizationName() + ")");

    }

    @Override
    protected void initFragment() {
        // The pages share period and company and differ only in flag; study goes to index 0 and
        // noStudy to index 1 of list before super.initFragment.
        studyFragment = new StudyFragment();
        noStudyFragment = new StudyFragment();
        studyFragment.setFlag("study");
        noStudyFragment.setFlag("noStudy");
        studyFragment.setData(period, company);
        noStudyFragment.setData(period, company);
        list.add(studyFragment);
        list.add(noStudyFragment);
        super.initFragment();
    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        // Page 0 shows getCxrs, and any other page shows getWxrs, once the base class has
        // processed the change.
        if (page == 0) {
            totalTV.setText(companyData.getCxrs());
        } else {
            totalTV.setText(companyData.getWxrs());
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click goes through super.onClick first; only iv_search is handled here, opening a
        // SearchDialog.
        switch (v.getId()) {
            case R.id.iv_search:
                SearchDialog dialog = new SearchDialog(this);
                dialog.show();
                break;
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        // The String from the dialog refreshes studyFragment on page 0 or noStudyFragment on page
        // 1; other indexes do nothing.
        switch (currIndex) {
            case 0:
                studyFragment.refreshData((String) obj);
                break;
            case 1:
                noStudyFragment.refreshData((String) obj);
                break;
        }    }
}
