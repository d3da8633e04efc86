/*
 * Shows one organization's daily study counts for a course as a line chart with summary figures.
 * onCreate reads the course name, display name, summary data and organization from the launching
 * Intent, binds the views, then calls getEverydayData. getEverydayData posts a request and, on the
 * UI thread, parses the reply into studyList and hands it to setData, which fills the chart, axis
 * labels and text fields. Tapping a chart point opens EveryDayStudyDetailActivity with the same
 * course and organization plus the date of the tapped entry.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.entity.LineDataEntity;
import com.calridex.cultivatemasses.common.ui.LineLeftView;
import com.calridex.cultivatemasses.common.ui.LineSlideView;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.StatisticsOrgRequest;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.EverydayStudyResult;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EverydayStudyActivity extends BaseActivity{

	private MyApplication application;

	private String period = ""; //课程名称
	private String FCompanyName = ""; //管理部门列表显示的机构名称
	private CompanyResult companyResult;//非管理部门查看的机构单位
	private CompanyDataResult companyData = new CompanyDataResult();//单位数据
	
	/**
	 * Holds the parsed daily entries in reply order; the axis labels follow this order, and the
	 * point-click handler looks up the date by the same index.
	 */
	private ArrayList<EverydayStudyResult> studyList = new ArrayList<EverydayStudyResult>();
	
	private TextView companyNameTV,scaleTV,totalNumTV,activeNumTV, // 单位名称，占全市总量百分比，总人数，已开始人数
					 periodTV,startTimeTV,endTimeTV; // 课程名称，起始日期
	private LineLeftView lineLeftView;
	private LineSlideView lineSlideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everyday_study);

		application = MyApplication.getsInstance();
		application.addActivity(this);
		
		period = getIntent().getStringExtra("period");
		FCompanyName = getIntent().getStringExtra("FName");
		// setData reads the summary fields from this object, so callers need to pass the
		// "companyData" extra.
		companyData = (CompanyDataResult) getIntent().getSerializableExtra("companyData");
		// The organization's ID, when present, picks the queried organization, and the object
		// itself is passed on unchanged to the detail screen.
		companyResult = (CompanyResult)getIntent().getSerializableExtra("companyCode");
		
		
		initView();
		getEverydayData();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "统计分析"); 
		companyNameTV = (TextView) findViewById(R.id.tv_company_name);
		scaleTV = (TextView) findViewById(R.id.tv_scale);
		totalNumTV = (TextView) findViewById(R.id.tv_total);
		activeNumTV = (TextView) findViewById(R.id.tv_active);
		lineLeftView = (LineLeftView) findViewById(R.id.lineLeftView);
		lineSlideView = (LineSlideView) findViewById(R.id.lineSlideView);
		
		periodTV = (TextView) findViewById(R.id.tv_period);
		startTimeTV = (TextView) findViewById(R.id.tv_start_time);
		endTimeTV = (TextView) findViewById(R.id.tv_end_time);
		
		lineSlideView.setOnPointClick(new LineSlideView.OnPointClick() {
			
			@Override
			public void onPointClick(int index) {
				//点点击后，跳转到详情页面
				Intent intent = new Intent(EverydayStudyActivity.this, EveryDayStudyDetailActivity.class);
				intent.putExtra("period", period);
				intent.putExtra("companyCode", companyResult);
				// The date is added only when the index falls inside studyList. A tap before any
				// reply has arrived finds the list empty, so the detail screen starts without
				// "theDate".
				if(studyList != null && studyList.size() > 0 && studyList.size() > index){
					intent.putExtra("theDate", studyList.get(index).getTheDate());
				}
				startActivity(intent);
			}
		});
		titleLeftLayout.setOnClickListener(this);
	}

	/**获取每日学习数据*/
	private void getEverydayData() {
		String url = "";
		url = NetConstans.URL_CONFIG.every_studynums_url;
		StatisticsOrgRequest request = new StatisticsOrgRequest();
		request.setLessonName(period);
		UserInfo info = LoginAcacheUtil.getLoginData();
		// The organization from the Intent is used when it carries an ID; otherwise the logged-in
		// user's organization ID is used, so a screen opened without "companyCode" shows the
		// user's own unit.
		if (companyResult!=null&&companyResult.getID()!=null) {
			request.setOrganizationID(companyResult.getID());
		}else {
			request.setOrganizationID(info.getOrganizationID());
		}
		// The map first receives the common request parameters, then the request object serialized
		// by Gson under the "data" key.
		Map<String, String> map = new Hashtable<String, String>();
		NetParamtProvider.getRequestMessage(map,this);
		Gson gson = new Gson();
		String data = gson.toJson(request);
		map.put("data", data);
		OkhttpManager okhttpManager = OkhttpManager.getInstance();
		okhttpManager.doPostLogin(map,url, new OkhttpManager.OKHttpCallBack() {


			@Override
			public void onSuccess(final Object o) {

				
				// Parsing and view updates run inside runOnUiThread because setData touches views
				// from this callback.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						JSONObject jsonObject = JSON.parseObject((String)o);
						// The reply is read as a boolean "code", a "Message" that is shown when
						// the code is false, and the entries under ResultJson.data.
						boolean isCode = jsonObject.getBoolean("code");
						String message = jsonObject.getString("Message");
						if (isCode) {
							JSONObject resultJson = jsonObject.getJSONObject("ResultJson");
							 JSONArray jsonData = resultJson.getJSONArray("data");
							 List<EverydayStudyResult> results = JSON.parseArray(jsonData.toJSONString(), EverydayStudyResult.class);
							 // An empty list leaves the chart and text fields untouched. Results
							 // are appended to studyList, so each successful reply adds to what is
							 // already there.
							 if (results!=null&&results.size()>0) {
								 studyList.addAll(results);
								 setData(studyList);
							}
						}else {
							ToastUtils.showShortToast(EverydayStudyActivity.this, message);
						}
					}
				});
			}


			@Override
			public void onFail(int code, final String error) {
				// A failed request only shows the error text, and the chart stays empty.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showShortToast(EverydayStudyActivity.this, error);
					}
				});
			}

			@Override
			public Type getType() {
				return null;
			}
		});
	} 
	
	private void setData(ArrayList<EverydayStudyResult> data){
		// Keys run from 1 to n in list order, and each value is the entry's daily count with 0
		// passed to IntIsNullConvert as the fallback; three entries give keys 1, 2 and 3. The same
		// map feeds both the left axis view and the sliding chart.
		TreeMap<Integer,LineDataEntity> LineData = new TreeMap<Integer, LineDataEntity>();
		for (int i = 0; i < data.size(); i++) {
			LineData.put(i+1, new LineDataEntity(i+1,DataConvertUtils.IntIsNullConvert(data.get(i).getEveryCount(), 0)));
		}
		lineLeftView.setDataTotal(LineData);
		lineSlideView.setxSize(data.size());
		
		ArrayList<String> xData = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			String theDate = data.get(i).getTheDate();
			// The label is the last five characters of theDate, so a ten-character value keeps
			// characters 5 to 9. Every entry therefore needs a non-null date at least five
			// characters long at this point.
			String date = theDate.substring(theDate.length()-5, theDate.length());
			xData.add(date);
			
		}
		lineSlideView.setxData(xData);
		lineSlideView.setDataTotal(LineData);
		
		// Combines the display name with the summary's unit name, so "A" and "B" give "A(B)".
		companyNameTV.setText(FCompanyName+"("+companyData.getGsmc()+")");
		scaleTV.setText(companyData.getZdzbPercent());
		totalNumTV.setText(companyData.getZrs());
		activeNumTV.setText(companyData.getZdrs());
		
		periodTV.setText("《"+period+"》");
		// The start and end labels come from the first and last entries, so the range shown
		// follows the order of the server's list.
		if (data!=null&&data.size()>0) {
			if (data.get(0).getTheDate()!=null) {
				startTimeTV.setText(data.get(0).getTheDate());
			}
		}
		if (data!=null&&data.size()>0) {
			if (data.get(data.size()-1).getTheDate()!=null) {
				endTimeTV.setText(data.get(data.size()-1).getTheDate());
			}
		}
	}
	
}
