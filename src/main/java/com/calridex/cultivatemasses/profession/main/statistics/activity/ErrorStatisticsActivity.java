/*
 * Shows exam results for a company, lesson period and exam on a four-page pager whose pages are
 * ExamErrorFragment instances flagged allRight, errorOne, errorTwo and errorThree, with a header
 * total and share that follow the selected page. onCreate reads the intent extras first, binds
 * views, builds the pager with init(true, true), selects the page matching the flag and then fills
 * the period and company text. The search icon opens a SearchDialog, and its string result
 * refreshes only the fragment on the current page.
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
import com.calridex.cultivatemasses.profession.main.statistics.fragment.ExamErrorFragment;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

public class ErrorStatisticsActivity extends ViewPagerActivity implements
		IFragmentClickListener, IDialogClickListener {
	private MyApplication application;
	private TextView totalTV;
	private TextView periodTV;
	private TextView companyNameTV;
	private TextView scaleTV;
	private ExamErrorFragment allRightFragment;
	private ExamErrorFragment errorOneFragment;
	private ExamErrorFragment errorTwoFragment;
	private ExamErrorFragment errorThreeFragment;
	private ImageView searchIV;

	/**
	 * These defaults are replaced in getData, where a missing string extra yields null.
	 */
	private String flag = "";
	private String period = "";
	private String examId = "";
	private String FCompanyName = "";

	private CompanyResult company = new CompanyResult();
	private CompanyDataResult companyData = new CompanyDataResult();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_statistics);
		application = MyApplication.getsInstance();
		application.addActivity(this);

		getData();

		initTitle(TitleStyle.LEFT, "统计分析");
		titleLeftLayout.setOnClickListener(this);

		totalTV = (TextView) findViewById(R.id.tv_total);
		periodTV = (TextView) findViewById(R.id.tv_periods);
		companyNameTV = (TextView) findViewById(R.id.tv_company_name);
		scaleTV = (TextView) findViewById(R.id.tv_scale);
		searchIV = (ImageView) findViewById(R.id.iv_search);
		searchIV.setOnClickListener(this);

		// dx and layoutWidth are base-class fields assigned before init(true, true); layoutWidth
		// is the default display's width in pixels.
		dx = 30;
		layoutWidth = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		init(true, true);
		// Each of the four known flags selects its page and header figures; an unknown flag leaves
		// the pager as init set it, and a null flag throws NullPointerException because a Java
		// switch on a String calls hashCode on it.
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
		default:
			break;
		}
		setDataToText();
	}

	private void getData() {
		flag = getIntent().getStringExtra("flag");
		period = getIntent().getStringExtra("period");
		examId = getIntent().getStringExtra("examId");
		FCompanyName = getIntent().getStringExtra("FName");
		company = (CompanyResult) getIntent().getSerializableExtra(
				"companyCode");
		companyData = (CompanyDataResult) getIntent().getSerializableExtra(
				"companyData");
	}

	/**
	 * Pages are indexed in add order, 0 to 3, matching the cases in doWhenCheckedChange and
	 * onDialogClick; every fragment gets the same period, company and examId.
	 */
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
		allRightFragment.setData(period, company, examId);
		errorOneFragment.setData(period, company, examId);
		errorTwoFragment.setData(period, company, examId);
		errorThreeFragment.setData(period, company, examId);
		list.add(allRightFragment);
		list.add(errorOneFragment);
		list.add(errorTwoFragment);
		list.add(errorThreeFragment);
		super.initFragment();
	}

	@Override
	protected void doWhenCheckedChange(int page) {
		// After the base class handles the switch, each page shows its own count and percentage
		// getter pair from companyData: Qdrs, Cytrs, Cltrs and Cstrs with their matching
		// percentages for pages 0 to 3.
		super.doWhenCheckedChange(page);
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
		default:
			break;
		}
	}

	@Override
	public void onFragmentClick(FragmentAction action, Object data) {

	}

	@Override
	public void onClick(View v) {
		// super.onClick handles the other clicks registered on this activity, such as the title's
		// left layout; the search icon opens a dialog that is given this activity, which
		// implements IDialogClickListener.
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
		// The result is cast to String and sent only to the fragment for currIndex; a non-String
		// object throws ClassCastException, and an index outside 0 to 3 does nothing.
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
		default:
			break;
		}

	}

	/**
	 * Shows the period as given and the company as "FName(company name)", so "A" and "B" give
	 * "A(B)".
	 */
	private void setDataToText() {
		periodTV.setText(period);
		companyNameTV.setText(FCompanyName + "(" + company.getCompanyName()
				+ ")");
	}
}
