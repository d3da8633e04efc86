/*
 * Shows a two-page screen of one company's study completion, using two StudyFragment instances
 * flagged "finish" and "noFinish". onCreate reads the period, parent company name, the
 * CompanyResult and the CompanyDataResult summary from the Intent, and takes no exam id. The pager
 * is then set up with init(true, true). initFragment gives both fragments the period and company,
 * and doWhenCheckedChange writes the completed or not-completed count from the summary into the
 * total label. The search icon opens SearchDialog, whose String result onDialogClick sends to the
 * fragment on the current page.
 */
package com.calridex.cultivatemasses.profession.main.statistics.activity;

import android.os.Bundle;
import android.view.View;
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
import com.calridex.cultivatemasses.profession.main.statistics.fragment.StudyFragment;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

/**
 * 学习统计完成情况统计界面
 */
public class FinishStudyStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {
    private MyApplication application;
    /**
     * getStringExtra yields null for a missing key, so these "" defaults are overwritten in
     * onCreate either way.
     */
    private String flag = "";
    private String period = "";
    private String FCompanyName = "";
    private TextView totalTV, periodTV, companyNameTV;
    /**
     * Page 0, flag "finish".
     */
    private StudyFragment studyFragment; //已完成
    /**
     * Page 1, flag "noFinish".
     */
    private StudyFragment noStudyFragment; //未完成
    /**
     * Set from the "companyCode" extra, which must exist because the header calls getCompanyName()
     * on it.
     */
    private CompanyResult company = new CompanyResult();
    private CompanyDataResult companyData = new CompanyDataResult();
    private ImageView searchIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_study_statistics);
        // "flag" must be supplied since equals is called on it; "noFinish" opens with the page-1
        // total.
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
        FCompanyName = getIntent().getStringExtra("FName");
        company = (CompanyResult) getIntent().getSerializableExtra("companyCode");
        // Extras are read first because initFragment forwards period and company to the fragments.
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
        // Inherited pager settings set before init(true, true); layoutWidth is the display width
        // in pixels.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        init(true, true);
        if (flag.equals("noFinish")) {
            // For "noFinish", totalTV shows getWxwrs() at once; other flags leave it unset here.
            doWhenCheckedChange(1);
        }
        periodTV.setText(period);
        // Unlike the exam screens, the parent name is put in the brackets: "A" and "B" give
        // "(A)B".
        companyNameTV.setText("(" + FCompanyName + ")" + company.getCompanyName());
    }

    @Override
    protected void initFragment() {
        studyFragment = new StudyFragment();
        noStudyFragment = new StudyFragment();
        studyFragment.setFlag("finish");
        noStudyFragment.setFlag("noFinish");
        // setData here takes no exam id, only period and company.
        studyFragment.setData(period, company);
        noStudyFragment.setData(period, company);
        // Adding order makes index 0 "finish" and index 1 "noFinish", which doWhenCheckedChange
        // and onDialogClick rely on.
        list.add(studyFragment);
        list.add(noStudyFragment);
        super.initFragment();
    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        // Any page other than 0 is treated as the not-completed page and shows getWxwrs().
        if (page == 0) {
            totalTV.setText(companyData.getWcrs());
        }else {
            totalTV.setText(companyData.getWxwrs());
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only the search icon is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_search:
                new SearchDialog(this).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        // The result must be a String, as it is cast unchecked; it refreshes the fragment at
        // currIndex, and other indexes are ignored.
        switch (currIndex) {
            case 0:
                studyFragment.refreshData((String) obj);
                break;
            case 1:
                noStudyFragment.refreshData((String) obj);
                break;
            default:
                break;
        }
    }

}
