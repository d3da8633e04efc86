/*
 * Shows a four-page pager of ExamErrorFragment instances flagged "allRight", "errorOne",
 * "errorTwo" and "errorThree". All four are loaded with the same period, company and exam id from
 * the launching Intent. onCreate reads the extras, binds the header views, sets the inherited dx
 * and layoutWidth, calls init, then jumps to the page named by the "flag" extra. initFragment
 * fills the inherited list in page order before calling the base version. On each page change the
 * header total and ratio come from companyData, and search text from SearchDialog goes through
 * onDialogClick to the fragment on the current page.
 */
package com.calridex.cultivatemasses.main.statistics.activity;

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
import com.calridex.cultivatemasses.main.statistics.fragment.ExamErrorFragment;
import com.calridex.cultivatemasses.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;

/**
 * @ClassName: ErrorStatisticsActivity
 * @Description: 错误分布统计
 */
public class ErrorStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {

    private TextView totalTV, periodTV, companyNameTV, scaleTV;
    private ImageView searchIV;

    private String flag = "";
    private String period = "";
    /**
     * Passed unchanged to every fragment's setData; this activity does not read it otherwise.
     */
    private String examId = "";
    private String FCompanyName = "";
    private MyApplication application;
    private ExamErrorFragment allRightFragment;
    private ExamErrorFragment errorOneFragment;
    private ExamErrorFragment errorTwoFragment;
    private ExamErrorFragment errorThreeFragment;
    /**
     * Both initial objects are replaced in onCreate by the "companyCode" and "companyData" extras.
     */
    private CompanyResult company = new CompanyResult();
    private CompanyDataResult companyData = new CompanyDataResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_statistics);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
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

        // Set before init(true, true), so these inherited fields hold their values during that
        // call.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        init(true, true);

        // Maps each flag value to its page index, in the same order used in initFragment. An
        // unmatched value skips the call, so the header total and ratio are not filled here.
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
        companyNameTV.setText(FCompanyName + "(" + company.getCompanyName() + ")");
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

        // Each page differs only in its flag; period, company and exam id are shared.
        allRightFragment.setData(period, company, examId);
        errorOneFragment.setData(period, company, examId);
        errorTwoFragment.setData(period, company, examId);
        errorThreeFragment.setData(period, company, examId);

        // List order defines page indexes 0 to 3, which doWhenCheckedChange, onDialogClick and the
        // flag switch in onCreate all assume.
        list.add(allRightFragment);
        list.add(errorOneFragment);
        list.add(errorTwoFragment);
        list.add(errorThreeFragment);

        super.initFragment();
    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);

        // Each page pairs one count getter with its matching percent getter; for example, page 2
        // shows getCltrs and getCltzbPercent.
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
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view, including the title area registered in
        // onCreate; this class adds handling only for the search icon.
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
        // Forwards the search text to the fragment at currIndex; indexes outside 0 to 3 are
        // ignored.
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
