/*
 * Shows, for one organization and course exam, the people who passed on the first attempt and
 * those who passed on the second, as two tabbed pages. onCreate reads the course, exam ID,
 * organization and summary data from the Intent. initFragment creates two ExamPassFragment
 * instances flagged "one" and "two" over that shared data. Each page change updates both the pass
 * total and its percentage from the summary, and SearchDialog results refresh the fragment of the
 * visible page.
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
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.ExamPassFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

public class ExamPassStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener{

private MyApplication application;

	private String flag = "";// 标记是否从第二页跳转
	private String period = ""; //课程名称
	private String examId = ""; //考核id
	private String FCompanyName = "";
	private CompanyResult company = new CompanyResult();//单位id
	private CompanyDataResult companyData = new CompanyDataResult();//单位数据
	
	private TextView totalTV, scaleTV,// 通过总数，具体,百分率 
					 periodTV,companyNameTV;

	private ImageView searchIV;

	private ExamPassFragment onePassFragment,twoPassFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_pass_statistics);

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

		// dx and layoutWidth are inherited fields, set before init(true, true) so the tab setup
		// sees their values.
		dx = 30;
		layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		init(true, true);// 初始化tab导航条
		// The caller has to supply "flag" because equals is called on it directly. "two" jumps to
		// the second-pass page, and any other value stays on page 0.
		if(flag.equals("two")){
			// 跳转二通过页面
			doWhenCheckedChange(1);
		}
		
		periodTV.setText(period);
		// Reads the organization name from the "companyCode" extra, so that extra is required; the
		// result reads like "A(B)".
		companyNameTV.setText(FCompanyName+"("+company.getOrganizationName()+")");
	}
	

	@Override
	protected void initFragment() {
		onePassFragment = new ExamPassFragment();
		twoPassFragment = new ExamPassFragment();
		
		// Both fragments query the same course, organization and exam and differ only by flag.
		// Adding them in this order makes page 0 the first-pass list and page 1 the second-pass
		// list, which the switch statements below rely on.
		onePassFragment.setFlag("one");// 列表判断标识 one:一通过 two：二通过
		twoPassFragment.setFlag("two");
		onePassFragment.setData(period, company, examId);
		twoPassFragment.setData(period, company, examId);
		list.add(onePassFragment);
		list.add(twoPassFragment);
		super.initFragment();
	}
	
	@Override
	protected void doWhenCheckedChange(int page) {
		// 被动改变页面选择入口
		super.doWhenCheckedChange(page);
		// Each page sets two views at once, the count and the matching percentage string, both
		// taken from the summary passed in the Intent. For page 1, for example, these are
		// getLchgrs and getLchglPercent.
		switch (page) {
		case 0:
			//一通过
			totalTV.setText(companyData.getYchgrs());
			scaleTV.setText(companyData.getYchglPercent());
			break;
		case 1:
			//二通过
			totalTV.setText(companyData.getLchgrs());
			scaleTV.setText(companyData.getLchglPercent());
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
		// The search term from the dialog is cast to String and refreshes only the fragment of the
		// page shown; the other page keeps its current list.
		switch (currIndex) {
		case 0:
			onePassFragment.refreshData(((String)obj));
			break;
		case 1:
			twoPassFragment.refreshData(((String)obj));
			break;
		default:
			break;
		}
		
	}
	
	
	

	
	
}
