/*
 * Shows exam statistics for one company and period as two pages of ExamFragment, flagged "exam"
 * and "noExam", under a header that holds the period, the company name and a total. The intent
 * extras read in onCreate fill both the header and the fragments. initFragment builds the two
 * pages into the inherited list, and doWhenCheckedChange swaps the total whenever the page
 * changes. The search icon opens a SearchDialog, and onDialogClick passes its String on to the
 * fragment on the current page.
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
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.ExamFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

public class ExamStatisticsNewActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {
    private TextView totalTV, periodTV, companyNameTV;
    private ImageView searchIV;
    private MyApplication application;
    /**
     * These empty defaults, and the two new model objects below, are replaced in onCreate by the
     * extras "flag", "period", "examId", "FName", "companyCode" and "companyData".
     */
    private String flag = "", period = "", examId = "", FCompanyName = "";
    private CompanyResult company = new CompanyResult();
    private CompanyDataResult companyData = new CompanyDataResult();
    /**
     * Set only in initFragment, and onDialogClick calls them directly, so it relies on that method
     * having run.
     */
    private ExamFragment examFragment, noExamFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_statistics_new);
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
        searchIV = (ImageView) findViewById(R.id.iv_search);
        searchIV.setOnClickListener(this);
        dx = 30;//tablayout滑动游标的长度
        //获取手机屏幕的宽度
        WindowManager wm = getWindow().getWindowManager();
        layoutWidth = wm.getDefaultDisplay().getWidth();
        // dx and layoutWidth are assigned first, so they already hold these values when init(true,
        // true) runs.
        init(true, true);
        // The "noExam" flag switches to the second page so that its total is shown; with any other
        // flag, this method does not call doWhenCheckedChange.
        if (flag.equals("noExam")) {
            doWhenCheckedChange(1);
        }
        periodTV.setText(period);
        // For example, FName "A" and organization "B" give "A(B)".
        companyNameTV.setText(FCompanyName + "(" + company.getOrganizationName() + ")");
    }

    @Override
    protected void initFragment() {
        // Both pages share period, company and examId and differ only in flag; list holds exam at
        // index 0 and noExam at index 1 before super.initFragment runs.
        examFragment = new ExamFragment();
        noExamFragment = new ExamFragment();
        examFragment.setFlag("exam");
        noExamFragment.setFlag("noExam");
        examFragment.setData(period, company, examId);
        noExamFragment.setData(period, company, examId);
        list.add(examFragment);
        list.add(noExamFragment);
        super.initFragment();
    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        // Page 0 shows getSkrs, and any other page, which is 1 here, shows getWkrs; the base
        // handling runs first.
        if (page == 0) {
            totalTV.setText(companyData.getSkrs());
        } else {
            totalTV.setText(companyData.getWkrs());
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs for every click, including the title's left layout registered in
        // onCreate; only the search icon is handled here.
        switch (v.getId()) {
            case R.id.iv_search:
                SearchDialog dialog = new SearchDialog(this);
                dialog.show();
                break;
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        // The result is cast to String and goes to refreshData of the fragment for the current
        // page; a currIndex other than 0 or 1 does nothing.
        switch (currIndex) {
            case 0:
                examFragment.refreshData((String) obj);
                break;
            case 1:
                noExamFragment.refreshData((String) obj);
                break;
        }
    }
}
