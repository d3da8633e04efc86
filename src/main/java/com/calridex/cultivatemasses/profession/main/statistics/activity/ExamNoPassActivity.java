/*
 * Shows a two-page screen of one company's failed exam counts, built from two ExamNoPassFragment
 * instances flagged "one" and "two". onCreate loads the period, exam id, parent company name, the
 * CompanyResult and the CompanyDataResult summary from the Intent and sets up the pager with
 * init(true, true). initFragment gives each fragment the same period, company and exam id, while
 * doWhenCheckedChange picks the total for the shown page out of the summary. A search icon opens
 * SearchDialog, and its String result is routed by onDialogClick to the fragment on the current
 * page.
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
import com.calridex.cultivatemasses.profession.main.statistics.fragment.ExamNoPassFragment;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

/**
 * 考试统计中考试不合格统计界面
 */
public class ExamNoPassActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {
    private MyApplication application;
    /**
     * Overwritten by getStringExtra in onCreate, which yields null when the extra is missing, so
     * the "" initializers do not persist.
     */
    private String flag = "";
    private String period = "";
    private String examId = "";
    private String FCompanyName = "";
    private TextView totalTV, periodTV, companyNameTV;
    /**
     * Index 0 of the pager, flag "one".
     */
    private ExamNoPassFragment oneNoPassFragment; //一次不合格
    /**
     * Index 1 of the pager, flag "two".
     */
    private ExamNoPassFragment twoNoPassFragment; //两次不合格
    /**
     * Set from the "companyCode" extra; the caller must pass it, as getCompanyName() is called on
     * it for the header.
     */
    private CompanyResult company = new CompanyResult();
    private CompanyDataResult companyData = new CompanyDataResult();
    private ImageView searchIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_no_pass);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // "flag" must be present, as equals is called on it; the value "two" starts the total on
        // page 1.
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
        examId = getIntent().getStringExtra("examId");
        FCompanyName = getIntent().getStringExtra("FName");
        company = (CompanyResult) getIntent().getSerializableExtra("companyCode");
        // Extras are read before the fragments are created, since initFragment forwards period,
        // company and examId.
        companyData = (CompanyDataResult) getIntent().getSerializableExtra("companyData");
        initTitle(TitleStyle.LEFT, "统计分析");
        titleLeftLayout.setOnClickListener(this);
        totalTV = (TextView) findViewById(R.id.tv_total);
        periodTV = (TextView) findViewById(R.id.tv_periods);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        searchIV = (ImageView) findViewById(R.id.iv_search);
        searchIV.setOnClickListener(this);
        // Inherited layout fields set before init(true, true); layoutWidth is the display width in
        // pixels.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        init(true, true);
        if (flag.equals("two")) {
            // For flag "two" the total becomes getLcbhgrs() straight away; any other flag leaves
            // totalTV unset here.
            doWhenCheckedChange(1);
        }
        periodTV.setText(period);
        // Produces "parent(company)", e.g. "A" and "B" give "A(B)".
        companyNameTV.setText(FCompanyName + "(" + company.getCompanyName() + ")");
    }

    @Override
    protected void initFragment() {
        oneNoPassFragment = new ExamNoPassFragment();
        twoNoPassFragment = new ExamNoPassFragment();
        oneNoPassFragment.setFlag("one");
        twoNoPassFragment.setFlag("two");
        oneNoPassFragment.setData(period, company, examId);
        twoNoPassFragment.setData(period, company, examId);
        // Insertion order fixes the page indexes: 0 is the "one" fragment and 1 the "two"
        // fragment, matching doWhenCheckedChange and onDialogClick.
        list.add(oneNoPassFragment);
        list.add(twoNoPassFragment);
        super.initFragment();
    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        // Only pages 0 and 1 change the label; any other index leaves the previous total in place.
        switch (page) {
            case 0:
                totalTV.setText(companyData.getYcbhgrs());
                break;
            case 1:
                totalTV.setText(companyData.getLcbhgrs());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; here only the search icon opens a new SearchDialog.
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
        // The dialog's object is cast to String without a check; currIndex picks the target
        // fragment and indexes other than 0 and 1 do nothing.
        switch (currIndex) {
            case 0:
                oneNoPassFragment.refreshData((String) obj);
                break;
            case 1:
                twoNoPassFragment.refreshData((String) obj);
                break;
            default:
                break;
        }
    }
}
