/*
 * Shows a company's learners for one lesson period on a two-page pager, page 0 built from an
 * "active" fragment and page 1 from an "unActive" one, with a header total and share that follow
 * the selected page. onCreate reads the intent extras into fields first, then binds views, builds
 * the pager with init(true, true) and fills the period and company text. The search icon opens a
 * SearchDialog, and the string that comes back through onDialogClick refreshes only the fragment
 * on the current page.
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
import com.calridex.cultivatemasses.profession.main.statistics.fragment.ActiveStudyFragment;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

public class ActiveStudyStatisticsActivity extends ViewPagerActivity implements
		IFragmentClickListener, IDialogClickListener {
	private MyApplication application;
	private TextView totalTV;
	private TextView periodTV;
	private TextView companyNameTV;
	private TextView scaleTV;
	private ActiveStudyFragment activeStudyFragment;
	private ActiveStudyFragment unactiveStudyFragment;
	private ImageView searchIV;

	/**
	 * getStringExtra returns null for a missing extra, so these empty defaults hold only until
	 * getData runs.
	 */
	private String flag = "";
	private String period = "";
	private String FCompanyName = "";

	private CompanyResult company = new CompanyResult();
	private CompanyDataResult companyData = new CompanyDataResult();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_study);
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

		// dx and layoutWidth are base-class fields set before init(true, true) is called;
		// layoutWidth is the default display's width in pixels.
		dx = 30;
		layoutWidth = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		init(true, true);
		// Only a flag of "unActive" moves to page 1 here and fills the header with the inactive
		// figures.
		if (flag.equals("unActive")) {
			doWhenCheckedChange(1);
		}
		setDataToText();
	}

	private void getData() {
		flag = getIntent().getStringExtra("flag");
		period = getIntent().getStringExtra("period");
		FCompanyName = getIntent().getStringExtra("FName");
		company = (CompanyResult) getIntent().getSerializableExtra(
				"companyCode");
		companyData = (CompanyDataResult) getIntent().getSerializableExtra(
				"companyData");
	}

	/**
	 * The order of the adds fixes the page indexes, 0 for active and 1 for unActive, which
	 * doWhenCheckedChange and onDialogClick both rely on; the two fragments differ only in their
	 * flag.
	 */
	@Override
	protected void initFragment() {
		activeStudyFragment = new ActiveStudyFragment();
		unactiveStudyFragment = new ActiveStudyFragment();
		activeStudyFragment.setFlag("active");
		unactiveStudyFragment.setFlag("unActive");
		activeStudyFragment.setData(period, company);
		unactiveStudyFragment.setData(period, company);
		list.add(activeStudyFragment);
		list.add(unactiveStudyFragment);
		super.initFragment();
	}

	@Override
	protected void doWhenCheckedChange(int page) {
		// The base class handles the page change first; then page 0 shows the Zdrs and ZdzbPercent
		// values, page 1 shows the Bdrs and BdzbPercent values, and any other index changes
		// nothing.
		super.doWhenCheckedChange(page);
		switch (page) {
		case 0:
			totalTV.setText(companyData.getZdrs());
			scaleTV.setText(companyData.getZdzbPercent());
			break;
		case 1:
			totalTV.setText(companyData.getBdrs());
			scaleTV.setText(companyData.getBdzbPercent());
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
		// left layout.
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
	 * The result is cast to String, so any other type throws ClassCastException, and it reaches
	 * only the fragment at currIndex.
	 */
	@Override
	public void onDialogClick(Object obj) {
		switch (currIndex) {
		case 0:
			activeStudyFragment.refreshData((String) obj);
			break;
		case 1:
			unactiveStudyFragment.refreshData((String) obj);
			break;
		default:
			break;
		}

	}

	/**
	 * The company line joins the FName extra with the company name in brackets, so "A" and "B"
	 * give "A(B)".
	 */
	private void setDataToText() {
		periodTV.setText(period);
		companyNameTV.setText(FCompanyName + "(" + company.getCompanyName()
				+ ")");
	}
}
