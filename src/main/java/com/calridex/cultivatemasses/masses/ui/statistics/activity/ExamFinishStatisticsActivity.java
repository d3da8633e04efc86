/*
 * Shows a course exam's completion statistics for one organization on two tabbed pages. onCreate
 * reads the course, exam ID, organization and summary data from the Intent. initFragment builds
 * two ExamFragment instances that share this data and differ only in their flag, "finish" or
 * "pass". Switching pages updates the total shown from the summary data, and a search entered in
 * SearchDialog is routed to the fragment of the current page.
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
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.ExamFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

public class ExamFinishStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener{

private MyApplication application;

	private String flag = "";// 标记是否从是否考核页面跳转
	private String period = ""; //课程名称
	private String examId = ""; //考核id
	private String FCompanyName = "";
	private CompanyResult company = new CompanyResult();//单位id
	private CompanyDataResult companyData = new CompanyDataResult();//单位数据
	
	private TextView totalTV,// 已完成人数，具体,结合成绩
					 periodTV,companyNameTV;

	private ImageView searchIV;

	private ExamFragment examFragment,passFragment;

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

		// dx and layoutWidth are inherited fields, assigned before init(true, true) so that their
		// values are in place when it runs.
		dx = 30;
		layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		init(true, true);
		// The "flag" extra must be present, since equals is called on it. "pass" opens the second
		// page, and any other value keeps the first.
		if(flag.equals("pass")){
			// 跳转已通过页面
			doWhenCheckedChange(1);
		}
		
		
		periodTV.setText(period);
		// Builds text such as "A(B)" from the display name and the organization's name, so the
		// "companyCode" extra is required.
		companyNameTV.setText(FCompanyName+"("+company.getOrganizationName()+")");
	}
	

	@Override
	protected void initFragment() {
		// Both fragments get the same course, organization and exam ID, and their flag decides
		// which list each one loads. They are added to the inherited list in page order, so index
		// 0 is finish and 1 is pass, matching doWhenCheckedChange and onDialogClick.
		examFragment = new ExamFragment();
		passFragment = new ExamFragment();
		
		examFragment.setFlag("finish");// 列表判断标识 完成
		passFragment.setFlag("pass");//通过
		examFragment.setData(period, company, examId);
		passFragment.setData(period, company, examId);
		list.add(examFragment);
		list.add(passFragment);
		super.initFragment();
	}
	@Override
	protected void doWhenCheckedChange(int page) {
		super.doWhenCheckedChange(page);
		// Page 0 shows the finished count, and every other page shows the pass count.
		if (page==0) {
			totalTV.setText(companyData.getKswcrs());//学习共完成人数
		}else {
			totalTV.setText(companyData.getZhgrs());//总合格人数
		}
		
	}



	@Override
	public void onFragmentClick(FragmentAction action, Object data) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_search://搜索
			new SearchDialog(this).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogClick(Object obj) {
		// The search text is cast to String and passed to the fragment of the page now shown; an
		// index outside 0 and 1 does nothing.
		switch (currIndex) {
		case 0:
			examFragment.refreshData(((String)obj));
			break;
		case 1:
			passFragment.refreshData(((String)obj));
			break;

		default:
			break;
		}
		
	}
	
	
	

	
	
}
