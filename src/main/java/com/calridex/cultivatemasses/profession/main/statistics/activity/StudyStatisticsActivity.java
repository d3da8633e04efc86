/*
 * Shows a company's study statistics for one period as two pager pages of StudyFragment lists,
 * flagged "study" and "noStudy". onCreate reads the period, company, company data and starting
 * flag from the Intent, builds the pager, and opens the second page when the flag is "noStudy".
 * Each page switch rewrites the total line from the company data. A name typed into SearchDialog
 * comes back through onDialogClick to the fragment on the current page.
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
 * 培训统计-按公司-列表-学习统计
 */
public class StudyStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {

    private TextView totalTV;
    private TextView periodTV;
    private TextView companyNameTV;
    private ImageView searchIV;
    private StudyFragment studyFragment, noStudyFragment;

    private String flag = "";
    private String period = "";
    private String FCompanyName = "";
    private CompanyResult company = new CompanyResult();
    private CompanyDataResult companyData = new CompanyDataResult();

    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_statistics);
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
        FCompanyName = getIntent().getStringExtra("FName");
        // The "companyCode" extra carries a whole serialized CompanyResult, not just a code; its
        // company name is later shown in brackets after FName.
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

        // dx and layoutWidth are fields of the base pager; layoutWidth takes the full display
        // width in pixels.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        init(true, true);

        // Page 0 is the study list, so switching to page 1 here also sets the total to the
        // not-studied figure.
        if (flag.equals("noStudy")) {
            doWhenCheckedChange(1);
        }
        periodTV.setText(period);
        companyNameTV.setText(FCompanyName + "(" + company.getCompanyName() + ")");

    }

    @Override
    protected void initFragment() {
        // Both pages get the same period and company and differ only in flag; their order in list
        // makes index 0 the study page and index 1 the noStudy page, which doWhenCheckedChange and
        // onDialogClick rely on.
        studyFragment = new StudyFragment();
        noStudyFragment = new StudyFragment();

        studyFragment.setFlag("study");
        noStudyFragment.setFlag("noStudy");

        studyFragment.setData(period, company);
        noStudyFragment.setData(period, company);

        list.add(studyFragment);
        list.add(noStudyFragment);

        // The base call comes last, once both pages are already in list.
        super.initFragment();
    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        // Index 0 shows getCxrs() and the other page shows getWxrs(), both read from the
        // companyData passed in the Intent.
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
        // super.onClick runs first for every view, so registered clicks other than the search icon
        // are handled only by the base.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_search:
                SearchDialog dialog = new SearchDialog(this);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        // The search text is cast to String and sent only to the page currently shown; an index
        // other than 0 or 1 is ignored.
        switch (currIndex) {
            case 0:
                studyFragment.refreshData((String) obj);
                break;
            case 1:
                noStudyFragment.refreshData((String) obj);
                break;
        }
    }
}
