/*
 * Shows two swipeable student lists for one period and company, built as StudyFragment instances
 * flagged "finish" and "noFinish". A total from the intent's CompanyDataResult appears above them.
 * Unlike the exam screens, no exam id is read, and setData receives only period and company.
 * onCreate reads the extras and sets dx and layoutWidth before init(true,true).
 * doWhenCheckedChange updates the total per page, and onDialogClick sends search text to the
 * fragment at currIndex.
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
 * 学习完成情况统计
 * @tag FinishStudyStatisticsActivity
 */
public class FinishStudyStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, 
		IDialogClickListener{
	
	private String flag = "";//标记是从哪个页面进入该页面
	private String period = "";//期别
	private String FCompanyName = "";//公司名称
	private CompanyResult company = new CompanyResult();//公司信息
	private CompanyDataResult companyData = new CompanyDataResult();//完成、未完成等数量

	private MyApplication application;

	private TextView totalTV;
	private TextView periodTV;//期别
	private TextView companyNameTV;//公司名称
	private ImageView searchIV;//搜索
	private StudyFragment studyFragment;//学习完成的学员
	private StudyFragment noStudyFragment;//学习未完成的学员
	
	/* (non-Javadoc)
	 * @see com.calridex.cultivatemasses.base.ViewPagerActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish_study_statistics);
		// flag is tested with equals below, so the intent must carry it; getStringExtra returns
		// null otherwise.
		flag = getIntent().getStringExtra("flag");
		period = getIntent().getStringExtra("period");
		FCompanyName = getIntent().getStringExtra("FName");
		// Replaces the default CompanyResult; a missing extra leaves company null, and the name
		// line at the end of onCreate then throws.
		company = (CompanyResult)getIntent().getSerializableExtra("companyCode");
		companyData = (CompanyDataResult)getIntent().getSerializableExtra("companyData");
		application = MyApplication.getsInstance();
		application.addActivity(this);

		initTitle(TitleStyle.LEFT,"统计分析");
		titleLeftLayout.setOnClickListener(this);

		totalTV = (TextView) findViewById(R.id.tv_total);
		periodTV = (TextView) findViewById(R.id.tv_periods);
		companyNameTV = (TextView) findViewById(R.id.tv_company_name);
		searchIV = (ImageView) findViewById(R.id.iv_search);
		searchIV.setOnClickListener(this);
		
		dx = 30;
		layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		init(true,true);
		
		// Only "noFinish" calls doWhenCheckedChange(1), showing getWxwrs; other flags make no such
		// call here.
		if(flag.equals("noFinish")){//当进入界面为学习未完成的展示时
			doWhenCheckedChange(1);
		}
		//设置期别、公司名称
		periodTV.setText(period);
		// The parentheses wrap FName, unlike the exam screens: FName "North" and company name
		// "Depot 3" give "(North)Depot 3".
		companyNameTV.setText("(" + FCompanyName + ")" + company.getCompanyName());
	}
	
	@Override
	protected void initFragment() {
		studyFragment = new StudyFragment();//学习完成
		noStudyFragment = new StudyFragment();//学习未完成
		
		studyFragment.setFlag("finish");
		noStudyFragment.setFlag("noFinish");
		
		studyFragment.setData(period,company);
		noStudyFragment.setData(period,company);
		
		// studyFragment is index 0 and noStudyFragment index 1, the indexes that
		// doWhenCheckedChange and onDialogClick use.
		list.add(studyFragment);
		list.add(noStudyFragment);
		
		super.initFragment();
	}
	
	@Override
	protected void doWhenCheckedChange(int page) {
		super.doWhenCheckedChange(page);
		// Any page other than 0 shows getWxwrs.
		if(page == 0){//已完成的总人数
			totalTV.setText(companyData.getWcrs());
		}else{//未完成的总人数
			totalTV.setText(companyData.getWxwrs());
		}
	}
	
	@Override
	public void onFragmentClick(FragmentAction action, Object data) {
		
	}

	@Override
	public void onClick(View v) {
		// Every click goes to the superclass, including titleLeftLayout, which onCreate also set
		// to this listener.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_search://搜索
				SearchDialog searchDialog = new SearchDialog(this);
				searchDialog.show();
				break;

			default:
				break;
		}
	}

	@Override
	public void onDialogClick(Object obj) {
		// A non-String obj makes the cast throw ClassCastException; only the fragment at currIndex
		// is refreshed.
		switch (currIndex) {
			case 0://学习已完成的学员
				studyFragment.refreshData((String) obj);
				break;
			case 1://学习未完成的学员
				noStudyFragment.refreshData((String) obj);
				break;
			default:
				break;
		}
		
	}
}
