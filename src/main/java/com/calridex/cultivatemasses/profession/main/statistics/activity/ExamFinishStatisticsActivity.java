/*
 * Shows a two-page statistics screen for one company's exam results: page 0 is an ExamFragment
 * flagged "finish" and page 1 is one flagged "pass". onCreate reads the period, exam id, parent
 * company name, the CompanyResult and the CompanyDataResult summary from the launching Intent.
 * initFragment hands the first three to both fragments, and doWhenCheckedChange writes the
 * matching count from the summary into the total label. The search icon opens a SearchDialog bound
 * to this activity, and onDialogClick sends the entered text to the fragment at the current page.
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
import com.calridex.cultivatemasses.profession.main.statistics.fragment.ExamFragment;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

/**
 * 考试统计中的考试完成及合格统计界面
 */
public class ExamFinishStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {
    private MyApplication application;
    /**
     * The empty defaults are overwritten in onCreate, and getStringExtra returns null for a
     * missing extra, so these fields do not keep "" after creation.
     */
    private String flag = "";
    private String period = "";
    private String examId = "";
    private String FCompanyName = "";
    private TextView totalTV, periodTV, companyNameTV;
    private ExamFragment examFragment; //考试完成
    private ExamFragment passFragment; //合格
    /**
     * Replaced by the Serializable "companyCode" extra; its getCompanyName() feeds the header and
     * the same object goes to both fragments.
     */
    private CompanyResult company = new CompanyResult();
    /**
     * Summary from the "companyData" extra that supplies the count shown for each page.
     */
    private CompanyDataResult companyData = new CompanyDataResult();
    private ImageView searchIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_statistics_new);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // The caller must supply "flag", since equals is called on it below; only the value "pass"
        // changes the starting total.
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
        examId = getIntent().getStringExtra("examId");
        FCompanyName = getIntent().getStringExtra("FName");
        // These extras are read before the fragments are built, because initFragment passes
        // period, company and examId on to them.
        company = (CompanyResult) getIntent().getSerializableExtra("companyCode");
        companyData = (CompanyDataResult) getIntent().getSerializableExtra("companyData");
        initTitle(TitleStyle.LEFT, "统计分析");
        titleLeftLayout.setOnClickListener(this);
        totalTV = (TextView) findViewById(R.id.tv_total);
        periodTV = (TextView) findViewById(R.id.tv_periods);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        searchIV = (ImageView) findViewById(R.id.iv_search);
        searchIV.setOnClickListener(this);
        // dx and layoutWidth are inherited fields set before init(true, true); layoutWidth takes
        // the display width in pixels.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        init(true, true);
        // With flag "pass" the page-1 path runs at once, so totalTV shows getZhgrs(); for any
        // other value no total is set here.
        if (flag.equals("pass")) {
            doWhenCheckedChange(1);
        }
        periodTV.setText(period);
        // Header reads "parent(company)", e.g. FName "A" and company name "B" give "A(B)".
        companyNameTV.setText(FCompanyName + "(" + company.getCompanyName() + ")");
    }

    @Override
    protected void initFragment() {
        // Both pages share one fragment class and differ only by the flag set here; adding them in
        // this order makes index 0 "finish" and index 1 "pass", which the page numbers in
        // doWhenCheckedChange and onDialogClick rely on.
        examFragment = new ExamFragment();
        passFragment = new ExamFragment();
        examFragment.setFlag("finish");
        passFragment.setFlag("pass");
        examFragment.setData(period, company, examId);
        passFragment.setData(period, company, examId);
        list.add(examFragment);
        list.add(passFragment);
        super.initFragment();
    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        if (page == 0) {
            totalTV.setText(companyData.getKswcrs());
        }else {
            totalTV.setText(companyData.getZhgrs());
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only the search icon id is handled here and other ids,
        // including titleLeftLayout, hit default.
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
        switch (currIndex) {
            case 0:
                examFragment.refreshData((String) obj);
                break;
            case 1:
                passFragment.refreshData((String) obj);
                break;
            default:
                break;
        }
    }
}
