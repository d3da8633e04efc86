/*
 * Shows two swipeable student lists for one exam period and company, built as ExamFragment
 * instances flagged "finish" and "pass". A total taken from the CompanyDataResult in the intent
 * sits above the lists. onCreate reads the intent extras and sets dx and layoutWidth before
 * init(true,true), and initFragment hands period, company and examId to both fragments.
 * doWhenCheckedChange rewrites the total for each page, and onDialogClick sends search text to the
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
import com.calridex.cultivatemasses.main.statistics.fragment.ExamFragment;
import com.calridex.cultivatemasses.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;

/**
 * 考试统计,考试所有完成的包括通过、不通过
 * @tag ExamFinishStatisticsActivity
 */
public class ExamFinishStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener,
		IDialogClickListener{

	private String flag = "";//标记是从哪个页面进入该页面
	private String period = "";//期别
	/**
	 * Read from the examId extra and used only as the third argument of each fragment's setData.
	 */
	private String examId = "";
	private String FCompanyName = "";//公司名称
	private CompanyResult company = new CompanyResult();//公司信息
	private CompanyDataResult companyData = new CompanyDataResult();//考试完成、考试通过、考试未完成等数量
	
	private MyApplication application;

	private TextView totalTV;
	private TextView periodTV;//期别
	private TextView companyNameTV;//公司名称
	private ImageView searchIV;//搜索
	
	//所有完成考试的学员listview
	private ExamFragment examFragment;
	//考试通过的学员listview
	private ExamFragment passFragment;
	 
	
	/* (non-Javadoc)
	 * @see com.calridex.cultivatemasses.base.ViewPagerActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_statistics_new);
		application = MyApplication.getsInstance();
		application.addActivity(this);
		// The flag extra is required: getStringExtra returns null when it is absent, and
		// flag.equals below would then throw.
		flag = getIntent().getStringExtra("flag");
		period = getIntent().getStringExtra("period");
		examId = getIntent().getStringExtra("examId");
		FCompanyName = getIntent().getStringExtra("FName");
		company = (CompanyResult)getIntent().getSerializableExtra("companyCode");
		companyData = (CompanyDataResult)getIntent().getSerializableExtra("companyData");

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
		
		// Only a "pass" flag calls doWhenCheckedChange(1) here, which puts getZhgrs into totalTV;
		// other flags make no such call.
		if(flag.equals("pass")){//考试通过的学员
			doWhenCheckedChange(1);
		}
		periodTV.setText(period);
		// Gives "FName(companyName)", e.g. "North" and "Depot 3" become "North(Depot 3)"; a
		// missing companyCode extra leaves company null, and this line throws.
		companyNameTV.setText(FCompanyName + "(" + company.getCompanyName() + ")");
	}
	
	@Override
	protected void initFragment() {
		examFragment = new ExamFragment();//考试通过和不通过的
		passFragment = new ExamFragment();//考试通过的
		
		examFragment.setFlag("finish");
		passFragment.setFlag("pass");
		
		examFragment.setData(period, company, examId);
		passFragment.setData(period, company, examId);
		
		// The add order makes examFragment page 0 and passFragment page 1, the indexes that
		// doWhenCheckedChange and onDialogClick switch on.
		list.add(examFragment);
		list.add(passFragment);
		
		super.initFragment();
	}
	
	@Override
	protected void doWhenCheckedChange(int page) {
		super.doWhenCheckedChange(page);
		// Any page other than 0 takes the else branch.
		if(page == 0){//已完成考试总人数
			totalTV.setText(companyData.getKswcrs());
		}else{//已通过考试人数
			totalTV.setText(companyData.getZhgrs());
		}
	}

	@Override
	public void onFragmentClick(FragmentAction action, Object data) {
		
	}

	@Override
	public void onClick(View v) {
		// Every click reaches the superclass first, including titleLeftLayout, which onCreate also
		// pointed at this listener.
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
		// Only the fragment at currIndex is refreshed; obj must be a String or the cast throws
		// ClassCastException, and other indexes do nothing.
		switch (currIndex) {
			case 0://所有完成考试的学员
				examFragment.refreshData((String) obj);
				break;
			case 1://考试通过的学员
				passFragment.refreshData((String) obj);
				break;
			default:
				break;
		}
		
	}
}
