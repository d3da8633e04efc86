/*
 * Shows one company's exam results in a four-page pager: all correct, then one, two or three wrong
 * answers. Each page is an ExamErrorFragment given the same period, company and exam id. Intent
 * extras choose the starting page and supply the header's period, names and per-page figures.
 * doWhenCheckedChange keeps the header's total and share in step with the selected page. The
 * search icon opens SearchDialog, and onDialogClick refreshes only the current page's fragment
 * with the text it receives.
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
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.ExamErrorFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

/**
 * Class Define:考试错题详情界面
 *
 */
public class ErrorStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {
    private MyApplication application;
    private String flag = "";
    private ExamErrorFragment allRightFragment;
    private ExamErrorFragment errorOneFragment;
    private ExamErrorFragment errorTwoFragment;
    private ExamErrorFragment errorThreeFragment;
    private TextView totalTV;
    private TextView periodTV;
    private TextView companyNameTV;
    private TextView scaleTV;
    private String period = "";
    private String examId = "";
    private ImageView searchIV;

    private CompanyResult company = new CompanyResult();
    private String FCompanyName = "";
    private CompanyDataResult companyData = new CompanyDataResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_statistics);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // Selects the starting page: "allRight", "errorOne", "errorTwo" or "errorThree".
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
        // Passed unchanged to every fragment so all four pages query the same exam.
        examId = getIntent().getStringExtra("examId");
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

        // dx and layoutWidth are set on the base class before init(true, true) runs.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        init(true, true);
        // Each known flag maps to its page index, for example "errorTwo" to 2. Any other value
        // leads to no call here, so the header is not filled at this point.
        switch (flag) {
            case "allRight":
                doWhenCheckedChange(0);
                break;
            case "errorOne":
                doWhenCheckedChange(1);
                break;
            case "errorTwo":
                doWhenCheckedChange(2);
                break;
            case "errorThree":
                doWhenCheckedChange(3);
                break;
        }
        periodTV.setText(period);
        // Header reads parent name then company name in parentheses, for example "A(B)".
        companyNameTV.setText(FCompanyName + "(" + company.getOrganizationName() + ")");
    }

    @Override
    protected void initFragment() {
        allRightFragment = new ExamErrorFragment();
        errorOneFragment = new ExamErrorFragment();
        errorTwoFragment = new ExamErrorFragment();
        errorThreeFragment = new ExamErrorFragment();
        allRightFragment.setFlag("allRight");
        errorOneFragment.setFlag("errorOne");
        errorTwoFragment.setFlag("errorTwo");
        errorThreeFragment.setFlag("errorThree");
        allRightFragment.setData(period, company, examId);
        errorOneFragment.setData(period, company, examId);
        errorTwoFragment.setData(period, company, examId);
        errorThreeFragment.setData(period, company, examId);
        list.add(allRightFragment);
        list.add(errorOneFragment);
        list.add(errorTwoFragment);
        list.add(errorThreeFragment);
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
                totalTV.setText(companyData.getQdrs());
                scaleTV.setText(companyData.getQdzbPercent());
                break;
            case 1:
                totalTV.setText(companyData.getCytrs());
                scaleTV.setText(companyData.getCytzbPercent());
                break;
            case 2:
                totalTV.setText(companyData.getCltrs());
                scaleTV.setText(companyData.getCltzbPercent());
                break;
            case 3:
                totalTV.setText(companyData.getCstrs());
                scaleTV.setText(companyData.getCstzbPercent());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class still handles its own views, such as the
        // title's left area.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_search:
                SearchDialog dialog = new SearchDialog(ErrorStatisticsActivity.this);
                dialog.show();
                break;
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        // Only the fragment at currIndex gets the search text, cast to String; the other pages
        // keep their current data.
        switch (currIndex) {
            case 0:
                allRightFragment.refreshData((String) obj);
                break;
            case 1:
                errorOneFragment.refreshData((String) obj);
                break;
            case 2:
                errorTwoFragment.refreshData((String) obj);
                break;
            case 3:
                errorThreeFragment.refreshData((String) obj);
                break;
        }
    }
}
