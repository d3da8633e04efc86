/*
 * Shows the active and inactive learners of one company in a two-page pager, each page an
 * ActiveStudyFragment set up with the same period and company. Intent extras supply the starting
 * page flag, the period, a parent company name, the company and its summary figures. The header's
 * total and share follow the selected page through doWhenCheckedChange. The search icon opens
 * SearchDialog, and onDialogClick passes the text it receives only to the fragment of the current
 * page.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.activity;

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
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.ActiveStudyFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

/**
 * Class Define:活跃标识界面
 *
 */
public class ActiveStudyStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {
    private MyApplication application;
    /**
     * Filled from the "flag" extra; only "unActive" moves the screen to the second page.
     */
    private String flag = "";
    private ActiveStudyFragment activeStudyFragment;
    private ActiveStudyFragment unactiveStudyFragment;
    private TextView totalTV;
    private TextView periodTV;
    private TextView companyNameTV;
    private TextView scaleTV;
    private String period = "";
    private ImageView searchIV;

    /**
     * Both default objects are replaced in onCreate by whatever the intent carries.
     */
    private CompanyResult company = new CompanyResult();
    private String FCompanyName = "";
    private CompanyDataResult companyData = new CompanyDataResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_study);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
        FCompanyName = getIntent().getStringExtra("FName");
        company = (CompanyResult) getIntent().getSerializableExtra("companyCode");
        companyData = (CompanyDataResult) getIntent().getSerializableExtra("companyData");
        initTitle(TitleStyle.LEFT, "统计分析");
        titleLeftLayout.setOnClickListener(this);

        totalTV = (TextView) findViewById(R.id.tv_total);
        periodTV = (TextView) findViewById(R.id.tv_periods);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        scaleTV = (TextView) findViewById(R.id.tv_scale);
        searchIV = (ImageView) findViewById(R.id.iv_search);
        searchIV.setOnClickListener(this);

        // The base-class fields dx and layoutWidth are assigned before init(true, true) runs.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        init(true, true);
        // Any other flag value keeps the first page selected.
        if (flag.equals("unActive")) {
            doWhenCheckedChange(1);
        }
        periodTV.setText(period);
        // Header text is the parent name followed by the company name in parentheses, for example
        // "A(B)".
        companyNameTV.setText(FCompanyName + "(" + company.getOrganizationName() + ")");
    }

    @Override
    protected void initFragment() {
        // Fragments are added in page order, active at index 0 and inactive at index 1. The cases
        // in doWhenCheckedChange and onDialogClick depend on that order, and the list must be
        // filled before super.initFragment.
        activeStudyFragment = new ActiveStudyFragment();
        unactiveStudyFragment = new ActiveStudyFragment();
        activeStudyFragment.setFlag("active");
        unactiveStudyFragment.setFlag("unActive");
        activeStudyFragment.setData(period, company);
        unactiveStudyFragment.setData(period, company);
        list.add(activeStudyFragment);
        list.add(unactiveStudyFragment);
        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        switch (page) {
            case 0:
                totalTV.setText(companyData.getZdrs());
                scaleTV.setText(companyData.getZdzbPercent());
                break;
            case 1:
                totalTV.setText(companyData.getBdrs());
                scaleTV.setText(companyData.getBdzbPercent());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so clicks the base class handles, such as the title's left
        // area, still reach it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_search:
                SearchDialog dialog = new SearchDialog(ActiveStudyStatisticsActivity.this);
                dialog.show();
                break;
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        // currIndex is the base class's selected page, so the search text refreshes only the
        // visible fragment; the object is expected to be a String.
        switch (currIndex) {
            case 0:
                activeStudyFragment.refreshData((String) obj);
                break;
            case 1:
                unactiveStudyFragment.refreshData((String) obj);
                break;
        }
    }
}
