/*
 * Shows a two-page pager of ActiveStudyFragment instances for one period and company read from the
 * launching Intent: page 0 is flagged "active" and page 1 "unActive". onCreate binds the header
 * views, sets the inherited dx and layoutWidth, then calls init. initFragment builds the page list
 * and hands it to the base class. doWhenCheckedChange refreshes the total and ratio texts from
 * companyData for the page shown. Search text from SearchDialog is passed by onDialogClick to the
 * fragment on the current page.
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
import com.calridex.cultivatemasses.main.statistics.fragment.ActiveStudyFragment;
import com.calridex.cultivatemasses.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;

/**
 * @ClassName: ActiveStudyStatisticsActivity
 * @Description: Active学习分布
 */
public class ActiveStudyStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {

    private TextView totalTV, periodTV, companyNameTV, scaleTV;
    private ImageView searchIV;

    /**
     * Starting page selector from the Intent: "unActive" moves to page 1 in onCreate, and any
     * other value makes no page switch there.
     */
    private String flag = "";
    private String period = "";
    private String FCompanyName = "";
    private MyApplication application;
    private ActiveStudyFragment activeStudyFragment;
    private ActiveStudyFragment unactiveStudyFragment;
    /**
     * Both initial objects are overwritten in onCreate by the "companyCode" and "companyData"
     * extras.
     */
    private CompanyResult company = new CompanyResult();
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

        // Inherited fields assigned before init(true, true) runs, so they already hold these
        // values during that call.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        init(true, true);

        // Calling doWhenCheckedChange here does two things: its super call switches the page, and
        // it fills the header with the inactive figures.
        if (flag.equals("unActive")) {
            doWhenCheckedChange(1);
        }
        periodTV.setText(period);
        companyNameTV.setText(FCompanyName + "(" + company.getCompanyName() + ")");
    }

    @Override
    protected void initFragment() {
        activeStudyFragment = new ActiveStudyFragment();
        unactiveStudyFragment = new ActiveStudyFragment();
        activeStudyFragment.setFlag("active");
        unactiveStudyFragment.setFlag("unActive");

        // Both pages get the same period and company; only the flag set above tells them apart.
        activeStudyFragment.setData(period, company);
        unactiveStudyFragment.setData(period, company);

        // Adding order fixes the page indexes 0 and 1 that doWhenCheckedChange and onDialogClick
        // switch on.
        list.add(activeStudyFragment);
        list.add(unactiveStudyFragment);

        super.initFragment();
    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);

        // Any index other than 0 or 1 leaves both texts as they were.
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
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    public void onClick(View v) {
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
        // currIndex picks which page receives the search text; the cast expects the dialog to pass
        // a String.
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
