/*
 * Shows study statistics for one company and period in a two-page pager: page 0 lists those who
 * studied and page 1 those who did not, each a StudyFragment given the same period and company.
 * The intent extras are read at the top of onCreate, ahead of init(true, true), and initFragment
 * passes period and company on to both fragments. As the page changes, the header total switches
 * between two counts taken from companyData. Search text from the dialog goes to whichever
 * fragment is on the current page.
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
import com.calridex.cultivatemasses.main.statistics.fragment.StudyFragment;
import com.calridex.cultivatemasses.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;

/**
 * 学习情况统计 页面
 */
public class StudyStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {

    private MyApplication application;

    // 从上个页面传过来的数据，自身定有的常量或变量
    private String flag = "";
    /**
     * These defaults are replaced in onCreate by the intent extras, and the keys do not match the
     * field names: FCompanyName comes from "FName" and company from "companyCode".
     */
    private String period = "";
    private String FCompanyName = "";
    private CompanyResult company = new CompanyResult();
    private CompanyDataResult companyData = new CompanyDataResult();

    private TextView totalTV;
    private TextView periodTV;
    private TextView companyNameTV;

    private ImageView searchIV;

    private StudyFragment studyFragment;
    private StudyFragment noStudyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_statistics);

        // (0) 获取从上个页面传送的数据
        flag = getIntent().getStringExtra("flag");
        period = getIntent().getStringExtra("period");
        FCompanyName = getIntent().getStringExtra("FName");
        company = (CompanyResult) getIntent().getSerializableExtra("companyCode");
        companyData = (CompanyDataResult) getIntent().getSerializableExtra("companyData");

        application = MyApplication.getsInstance();
        application.addActivity(this);

        // (1) 头部 TitleBar
        initTitle(TitleStyle.LEFT, "统计分析");
        titleLeftLayout.setOnClickListener(this);
        // (2) 中部 特定内容 及 TabBar
        totalTV = (TextView) findViewById(R.id.tv_total);
        periodTV = (TextView) findViewById(R.id.tv_periods);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        searchIV = (ImageView) findViewById(R.id.iv_search);
        searchIV.setOnClickListener(this);

        //（3）滑动条距离顶部高度
        dx = 30;
        //（4）传入屏幕宽度
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        //（5）init,两个参数
        //第一个参数：是否需要设置TextView的长度,第2个参数：是否采用动态滑动条
        init(true, true);

        // A flag of "noStudy" opens the activity on page 1, and any other value stays on page 0;
        // calling doWhenCheckedChange directly also fills totalTV with the not-studied count.
        if (flag.equals("noStudy")) {
            doWhenCheckedChange(1);
        }
        periodTV.setText(period);
        // The name passed in from the previous page is followed by the company's own name in
        // parentheses.
        companyNameTV.setText(FCompanyName + "(" + company.getCompanyName() + ")");
    }

    /**
     * Both pages use StudyFragment and differ only in flag, "study" for page 0 and "noStudy" for
     * page 1; the order they are added to list fixes each page's index, which doWhenCheckedChange
     * and onDialogClick rely on.
     */
    @Override
    protected void initFragment() {
        // (1) 获取 Fragment
        studyFragment = new StudyFragment();
        noStudyFragment = new StudyFragment();

        studyFragment.setFlag("study");
        noStudyFragment.setFlag("noStudy");

        // (2) 给 Fragment 传递参数
        studyFragment.setData(period, company);
        noStudyFragment.setData(period, company);

        // (3) 添加 Fragment 到 list 中
        list.add(studyFragment);
        list.add(noStudyFragment);

        // 调用父类的该方法
        super.initFragment();
    }

    /**
     * Runs the base pager logic first, then shows getCxrs() for page 0 and getWxrs() for every
     * other page index.
     */
    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        if (page == 0) {
            totalTV.setText(companyData.getCxrs());
        } else {
            totalTV.setText(companyData.getWxrs());
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    /**
     * The title's left layout has no case here, so its click is left to super.onClick; the search
     * icon opens a SearchDialog owned by this activity.
     */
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

    /**
     * The dialog result is cast to String and sent to the fragment for the inherited currIndex; an
     * index other than 0 or 1 is ignored.
     */
    @Override
    public void onDialogClick(Object obj) {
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
