/*
 * Shows exam statistics per company over a date range as three multi-line charts: exam counts,
 * pass rate and active rate, each with up to five clickable legend rows. onCreate reads the user's
 * company, then getData posts the filter fields to the exam statistics service. mHandler parses
 * the reply into examList, the running totals and the company list for the filter. lineView turns
 * examList into one series per company for each chart and calls setCompany to label the legend
 * rows. The filter panel is a ViewStub inflated on first open; confirming it copies the chosen
 * company into companyId and flag before fetching again.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivatemasses.common.utils.AChartEngineUtil;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.ExamStatisticResult;
import com.calridex.cultivatemasses.main.train.model.ExamStatisticResult.GetMonthList;
import com.calridex.cultivatemasses.main.train.model.TypeResult;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**考试统计
 * */
public class ExamStatisticsActivity extends BaseActivity implements IDialogClickListener{
	private MyApplication application;
	private UserInfo userInfo ;
	/**
	 * Created by getData for each request and dismissed by mHandler whenever it handles a message.
	 */
	private Dialog dialog ;  
	/**
	 * Both pickers are rebuilt on every click and seeded from the current startTime or endTime
	 * string.
	 */
	private SlideDateTimePicker startTimeDialog;
	/**
	 * Labels inside the filter panel, null until setScreenView inflates it; the date listeners set
	 * them, and those can only fire from pickers opened by clicking these labels.
	 */
	private TextView startTV,endTV;
	private SlideDateTimePicker endTimeDialog;
	private TextView examNumTV;
	private TextView passTV;
	private TextView activeTV;
	private LinearLayout screenLayout;
	private LinearLayout examChart;//考试统计
	private LinearLayout passChart;//通过率统计
	private LinearLayout activeChart;//主动率统计
	/**
	 * Five legend rows per chart; in onClick, row n of any chart maps to examList index n-1.
	 */
	private LinearLayout companyLayout1,companyLayout2,companyLayout3,companyLayout4,companyLayout5,
						 passCompanyLayout1,passCompanyLayout2,passCompanyLayout3,passCompanyLayout4,passCompanyLayout5,
						 activeCompanyLayout1,activeCompanyLayout2,activeCompanyLayout3,activeCompanyLayout4,activeCompanyLayout5;
	private TextView companyTV1,companyTV2,companyTV3,companyTV4,companyTV5,
					 passCompanyTV1,passCompanyTV2,passCompanyTV3,passCompanyTV4,passCompanyTV5,
					 activeCompanyTV1,activeCompanyTV2,activeCompanyTV3,activeCompanyTV4,activeCompanyTV5;
	//筛选界面
	private ViewStub screenViewStub;
	private View view,otherView;
	private TextView companyTV;
	/**
	 * True while the filter panel is open; setScreenView flips it after each title-button click,
	 * and the outside area resets it directly.
	 */
	private Boolean isShow = false;
	private TrainTypeDialog typeDialog;
	/**
	 * Companies offered by the filter dialog. Each reply to a "list" fetch refills it, and opening
	 * the panel puts a 全部 entry at index 0.
	 */
	private List<TypeResult> typeList = new ArrayList<TypeResult>();
	/**
	 * The dialog's last pick; it only reaches companyId and flag when the panel is confirmed.
	 */
	private TypeResult typeResult = new TypeResult();
	/**
	 * Used both to write picked dates into startTime and endTime and to parse them back when
	 * seeding the pickers.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");//时间格式化
	private String companyId;
	private String startTime = Utils.getStartTime();
	private String endTime = Utils.getDate();
	/**
	 * "list" with the user's own company rebuilds typeList from the reply; "search_zhuying" with a
	 * picked company's code fetches that company and leaves typeList untouched.
	 */
	private String flag = "list";//当前标识（默认为list)
	private List<ExamStatisticResult> examList = new ArrayList<ExamStatisticResult>();
	/**
	 * Sums built while parsing a reply; after parsing, pass and active hold percentages rather
	 * than sums.
	 */
	private int examNum = 0;
	private double pass = 0;
	private double active = 0;
	private double total = 0;
	private double examTotal = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_statistics);
		
		application = MyApplication.getsInstance();
		application.addActivity(this);
		
		userInfo = new UserInfo(mContext);
		companyId = userInfo.getCompanyID();
		
		// Views are bound before the first fetch because mHandler writes into them when the reply
		// arrives.
		initView();
		getData();
	}
	
	private void initView(){
		
		//title
		initTitle(TitleStyle.BOTH, "考试统计", "筛选");
		
		screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
		
		examNumTV = (TextView) findViewById(R.id.tv_exam_num);
		passTV = (TextView) findViewById(R.id.tv_pass);
		activeTV = (TextView) findViewById(R.id.tv_active);
		
		examChart = (LinearLayout) findViewById(R.id.ll_exam_chart);
		passChart = (LinearLayout) findViewById(R.id.ll_pass_chart);
		activeChart = (LinearLayout) findViewById(R.id.ll_active_chart);
		
		companyLayout1 = (LinearLayout) findViewById(R.id.ll_company1);
		companyLayout2 = (LinearLayout) findViewById(R.id.ll_company2);
		companyLayout3 = (LinearLayout) findViewById(R.id.ll_company3);
		companyLayout4 = (LinearLayout) findViewById(R.id.ll_company4);
		companyLayout5 = (LinearLayout) findViewById(R.id.ll_company5);
		passCompanyLayout1 = (LinearLayout) findViewById(R.id.ll_pass_company1);
		passCompanyLayout2 = (LinearLayout) findViewById(R.id.ll_pass_company2);
		passCompanyLayout3 = (LinearLayout) findViewById(R.id.ll_pass_company3);
		passCompanyLayout4 = (LinearLayout) findViewById(R.id.ll_pass_company4);
		passCompanyLayout5 = (LinearLayout) findViewById(R.id.ll_pass_company5);
		activeCompanyLayout1 = (LinearLayout) findViewById(R.id.ll_active_company1);
		activeCompanyLayout2 = (LinearLayout) findViewById(R.id.ll_active_company2);
		activeCompanyLayout3 = (LinearLayout) findViewById(R.id.ll_active_company3);
		activeCompanyLayout4 = (LinearLayout) findViewById(R.id.ll_active_company4);
		activeCompanyLayout5 = (LinearLayout) findViewById(R.id.ll_active_company5);
		
		companyTV1 = (TextView) findViewById(R.id.tv_company1);
		companyTV2 = (TextView) findViewById(R.id.tv_company2);
		companyTV3 = (TextView) findViewById(R.id.tv_company3);
		companyTV4 = (TextView) findViewById(R.id.tv_company4);
		companyTV5 = (TextView) findViewById(R.id.tv_company5);
		passCompanyTV1 = (TextView) findViewById(R.id.tv_pass_company1);
		passCompanyTV2 = (TextView) findViewById(R.id.tv_pass_company2);
		passCompanyTV3 = (TextView) findViewById(R.id.tv_pass_company3);
		passCompanyTV4 = (TextView) findViewById(R.id.tv_pass_company4);
		passCompanyTV5 = (TextView) findViewById(R.id.tv_pass_company5);
		activeCompanyTV1 = (TextView) findViewById(R.id.tv_active_company1);
		activeCompanyTV2 = (TextView) findViewById(R.id.tv_active_company2);
		activeCompanyTV3 = (TextView) findViewById(R.id.tv_active_company3);
		activeCompanyTV4 = (TextView) findViewById(R.id.tv_active_company4);
		activeCompanyTV5 = (TextView) findViewById(R.id.tv_active_company5);
		
		//title
		titleLeftLayout.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
		companyLayout1.setOnClickListener(this);
		companyLayout2.setOnClickListener(this);
		companyLayout3.setOnClickListener(this);
		companyLayout4.setOnClickListener(this);
		companyLayout5.setOnClickListener(this);
		passCompanyLayout1.setOnClickListener(this);
		passCompanyLayout2.setOnClickListener(this);
		passCompanyLayout3.setOnClickListener(this);
		passCompanyLayout4.setOnClickListener(this);
		passCompanyLayout5.setOnClickListener(this);
		activeCompanyLayout1.setOnClickListener(this);
		activeCompanyLayout2.setOnClickListener(this);
		activeCompanyLayout3.setOnClickListener(this);
		activeCompanyLayout4.setOnClickListener(this);
		activeCompanyLayout5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click goes to BaseActivity first; the switch then handles this screen's ids and
		// ignores the rest.
		super.onClick(v);
		switch (v.getId()) {
			// All three legends share one mapping: row n opens the company at examList index n-1,
			// the same order setCompany used to label the rows.
			case R.id.ll_active_company1:
				goToActivity(0);
				break;
			case R.id.ll_active_company2:
				goToActivity(1);
				break;
			case R.id.ll_active_company3:
				goToActivity(2);
				break;
			case R.id.ll_active_company4:
				goToActivity(3);
				break;
			case R.id.ll_active_company5:
				goToActivity(4);
				break;
			case R.id.ll_company1:
				goToActivity(0);
				break;
			case R.id.ll_company2:
				goToActivity(1);
				break;
			case R.id.ll_company3:
				goToActivity(2);
				break;
			case R.id.ll_company4:
				goToActivity(3);
				break;
			case R.id.ll_company5:
				goToActivity(4);
				break;
			case R.id.ll_pass_company1:
				goToActivity(0);
				break;
			case R.id.ll_pass_company2:
				goToActivity(1);
				break;
			case R.id.ll_pass_company3:
				goToActivity(2);
				break;
			case R.id.ll_pass_company4:
				goToActivity(3);
				break;
			case R.id.ll_pass_company5:
				goToActivity(4);
				break;
			// typeDialog exists here because this label is only reachable once the panel is open,
			// and opening it builds the dialog.
			case R.id.tv_company:
				typeDialog.show();
				break;
			case R.id.tv_end_time:
				// If endTime fails to parse with mFormatter, the stack trace is printed and no
				// picker opens.
				try {
					endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(endListener)
							.setInitialDate(mFormatter.parse(endTime)).build();
					endTimeDialog.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_right:
				// When the panel is open, this press is the 确定 confirm; otherwise it opens the
				// panel.
				if (isShow) {
					screenLayout.setVisibility(LinearLayout.INVISIBLE);
					titleRightText.setText("筛选");
					// TextUtils.isEmpty covers both an unset code and the 全部 entry's empty code;
					// either falls back to the user's company with flag "list".
					if (!TextUtils.isEmpty(typeResult.getCode())) {
						companyId = typeResult.getCode();
						flag = "search_zhuying";
					} else {
						companyId = userInfo.getCompanyID();
						flag = "list";
					}
					// The fetch runs before setScreenView below flips isShow back to false.
					getData();
				} else {
					// This guard keeps a single 全部 entry at the head. A "list" reply clears
					// typeList, so the entry is added again on the next open.
					if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")) {
						TypeResult type = new TypeResult();
						type.setName("全部");
						type.setCode("");
						typeList.add(0,type);
					}
					// The dialog is rebuilt on each open so it shows the list as it stands now.
					typeDialog = new TrainTypeDialog(this, typeList);
					screenLayout.setVisibility(LinearLayout.VISIBLE);
					titleRightText.setText("确定");
				}
				// Runs on both branches to flip isShow; on the first open it also inflates the
				// panel and binds its labels.
				setScreenView();
				break;
			case R.id.tv_start_time:
				try {
					startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(startListener)
							.setInitialDate(mFormatter.parse(startTime)).build();
					startTimeDialog.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			// Closes the panel without fetching; the picked dates and company stay for the next
			// confirm.
			case R.id.view_other:
				screenLayout.setVisibility(LinearLayout.GONE);
				titleRightText.setText("筛选");
				isShow = false;
				break;
			default:
				break;
		}
	} 
	
	/**跳转到子考试统计
	 * */
	private void goToActivity(int i){
		Intent intent = new Intent(ExamStatisticsActivity.this, PrimaryExamActivity.class);
		// Only rows below examList's size are made visible by setCompany, so a visible row's index
		// exists in the list.
		intent.putExtra("companyId", examList.get(i).getCompanyID());
		startActivity(intent);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new MyHandler(this){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed first, so the loading dialog closes for success, failure and any other
			// code.
			dialog.dismiss();
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser)msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 0:
					//初始化数据
					examNum = 0;
					pass = 0;
					active = 0;
					total = 0;
					examTotal = 0;
					
					// Only a "list" fetch rebuilds the company list, so after filtering to one
					// company the dialog still offers every company.
					if (flag.equals("list")) {
						typeList.clear();
					}
					examList.clear();
					String ResultJson = parser.getJsonString("ResultJson");
					try {
						JSONArray resultArray = new JSONArray(ResultJson);
						for (int i = 0; i < resultArray.length(); i++) {
							ExamStatisticResult examResult = new ExamStatisticResult();
							examResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
							examResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
							examResult.setCourse_num(resultArray.getJSONObject(i).getString("course_num"));
							examResult.setStudys(resultArray.getJSONObject(i).getString("Studys"));
							examResult.setActiveNum(resultArray.getJSONObject(i).getString("ActiveNum"));
							examResult.setTotalNum(resultArray.getJSONObject(i).getString("totalNum"));
							examResult.setDt(resultArray.getJSONObject(i).getString("dt"));
							examResult.setExamUserCount(resultArray.getJSONObject(i).getString("ExamUserCount"));
							
							if (flag.equals("list")) {
								TypeResult type = new TypeResult();
								type.setCode(resultArray.getJSONObject(i).getString("CompanyID"));
								type.setName(resultArray.getJSONObject(i).getString("CompanyName"));
								typeList.add(type);
							}
							
							// Months are stored with their company, and each month's course_num is
							// added to the int field examNum, the total shown as 考试总N个.
							JSONArray month = resultArray.getJSONObject(i).getJSONArray("get_month_List");
							for (int j = 0; j < month.length(); j++) {
								GetMonthList monthList = new ExamStatisticResult().new GetMonthList();
								monthList.setT_month(month.getJSONObject(j).getString("t_month"));
								monthList.setCourse_num(month.getJSONObject(j).getString("course_num"));
								monthList.setCompanyID(month.getJSONObject(j).getString("CompanyID"));
								monthList.setCompanyName(month.getJSONObject(j).getString("CompanyName"));
								monthList.setStudys(month.getJSONObject(j).getString("Studys"));
								monthList.setActiveNum(month.getJSONObject(j).getString("ActiveNum"));
								monthList.setTotalNum(month.getJSONObject(j).getString("totalNum"));
								monthList.setDt(month.getJSONObject(j).getString("dt"));
								monthList.setExamUserCount(month.getJSONObject(j).getString("ExamUserCount"));
								examResult.monthLists.add(monthList);
								
								examNum = examNum + Integer.parseInt(month.getJSONObject(j).getString("course_num"));
							}
							examList.add(examResult);
							
							// Company-level sums. The local double examNum holds ExamUserCount and
							// shadows the field only inside this loop body, so the sums above and
							// the text below use the field.
							double studys = Double.parseDouble(resultArray.getJSONObject(i).getString("Studys"));
							double activeNum = Double.parseDouble(resultArray.getJSONObject(i).getString("ActiveNum"));
							double totalNum = Double.parseDouble(resultArray.getJSONObject(i).getString("totalNum"));
							double examNum = Double.parseDouble(resultArray.getJSONObject(i).getString("ExamUserCount"));
							pass = pass + studys;
							active = active + activeNum;
							total = total + totalNum;
							examTotal = examTotal + examNum;
						}
						MyLog.d("train active total ===", pass+"  "+active+"  "+total+"  "+examTotal);
						// Example: Studys 30 and 20 over ExamUserCount 40 and 40 give pass = 50 /
						// 80 * 100 = 62.5, shown as 通过率62.5%. A zero denominator yields 0 instead
						// of NaN, and results above 100 are clamped.
						if (total > 0) {
							active = active / total * 100;
						} else {
							active = 0;
						}
						if (examTotal > 0) {
							pass = pass / examTotal * 100;
						} else {
							pass = 0;
						}
						if (pass > 100) {
							pass = 100;
						}
						if (active > 100) {
							active = 100;
						}
						DecimalFormat df = new DecimalFormat("##0.0");
						examNumTV.setText("考试总" + examNum + "个" );
						passTV.setText("通过率"+df.format(pass) + "%");
						activeTV.setText("主动率"+df.format(active) + "%");
						
						// Each chart is redrawn from the same examList; the exam chart gets an
						// empty y title and the two rate charts get 百分比(%).
						lineView(examChart, examList, "");
						lineView(passChart, examList, "百分比(%)");
						lineView(activeChart, examList, "百分比(%)");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case -1:
					Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	};
	
/**
 * Builds one series per company; the chart type is chosen by comparing the layout reference with
 * the three chart fields. Any other layout gets all-zero y values and no legend update.
 */
public void lineView(LinearLayout layout, List<ExamStatisticResult> examList, String yTitle){    
		
		String[] titles = new String[examList.size()];
		int[] colors = new int[examList.size()]; 
		List<double[]> xValue = new ArrayList<double[]>();
		List<double[]> yValue = new ArrayList<double[]>();
		List<String> months = new ArrayList<String>();
		// xMax is overwritten per company, and months is cleared per company. Both end up
		// describing the last company's month list, and those labels are used for every series.
		double xMax = 0;
		double yMax = 0;
		DecimalFormat df = new DecimalFormat("##0.0");
		
		List<Integer> colorList = new ArrayList<Integer>();
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_sz));
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_lj));
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_cn));
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_db));
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_xj));
		
		if (layout == examChart) {
			setCompany(examList, companyLayout1, companyLayout2, companyLayout3, companyLayout4, companyLayout5,companyTV1,
					companyTV2,companyTV3,companyTV4,companyTV5);
		} else if (layout == passChart) {
			setCompany(examList, passCompanyLayout1, passCompanyLayout2, passCompanyLayout3, passCompanyLayout4, passCompanyLayout5, 
					passCompanyTV1,passCompanyTV2,passCompanyTV3,passCompanyTV4,passCompanyTV5);
		} else if (layout == activeChart) {
			setCompany(examList, activeCompanyLayout1, activeCompanyLayout2, activeCompanyLayout3, activeCompanyLayout4, activeCompanyLayout5, 
					activeCompanyTV1,activeCompanyTV2,activeCompanyTV3,activeCompanyTV4,activeCompanyTV5);
		}
		
		for (int i = 0; i < examList.size(); i++) {
			titles[i] = examList.get(i).getCompanyName();
			// Only five colours are defined, so from the sixth company on the colours repeat in order.
			colors[i] = colorList.get(i % colorList.size());
			int length = examList.get(i).monthLists.size();
			xMax = length;
			List<GetMonthList> monthLists = examList.get(i).monthLists;
			double[] x = new double[length];
			double[] y = new double[length];
			months.clear();
			for (int k = 0; k < length; k++) {
				// Months are plotted at positions 1..n by their order in the list, not by the
				// value of t_month.
				x[k] = k+1;
				if (layout == examChart) {  //考试统计
					y[k] = Double.parseDouble(monthLists.get(k).getCourse_num());
					// The legend rows are also set once before the loop, so they follow the
					// current list even with no months or no companies.
					setCompany(examList, companyLayout1, companyLayout2, companyLayout3, companyLayout4, companyLayout5,companyTV1,
							companyTV2,companyTV3,companyTV4,companyTV5);
				} else if (layout == passChart) { //通过率统计
					// The "0" check avoids dividing by zero. Example: Studys 3 over ExamUserCount
					// 8 gives 0.375, then 37.5 after the cap at 1 and the format-and-parse round
					// to one decimal.
					if ("0".equals(monthLists.get(k).getExamUserCount())) {
						y[k] = 0;
					} else {
						Double studys = Double.parseDouble(monthLists.get(k).getStudys());
						Double examTotal = Double.parseDouble(monthLists.get(k).getExamUserCount());
						Double pass =  studys / examTotal;
						if (pass > 1) {
							pass = 1.0;
						}
						y[k] = Double.parseDouble(df.format(pass * 100));
					}
					setCompany(examList, passCompanyLayout1, passCompanyLayout2, passCompanyLayout3, passCompanyLayout4, passCompanyLayout5, 
							passCompanyTV1,passCompanyTV2,passCompanyTV3,passCompanyTV4,passCompanyTV5);
				} else if (layout == activeChart){ //主动率
					// Example: ActiveNum 2 over totalNum 3 gives 66.666…, formatted to "66.7" and
					// parsed back; no cap is applied here, unlike the pass rate.
					if ("0".equals(monthLists.get(k).getTotalNum())) {
						y[k] = 0;
					} else {
						y[k] = Double.parseDouble(df.format((Double.parseDouble(monthLists.get(k).getActiveNum())/Double.parseDouble(monthLists.get(k).getTotalNum()))*100));
					}
					setCompany(examList, activeCompanyLayout1, activeCompanyLayout2, activeCompanyLayout3, activeCompanyLayout4, activeCompanyLayout5, 
							activeCompanyTV1,activeCompanyTV2,activeCompanyTV3,activeCompanyTV4,activeCompanyTV5);
				}
				months.add(monthLists.get(k).getT_month());
				//获取纵向最大值
				if (y[k] > yMax) {
					yMax = y[k];
				}
			}
			
			xValue.add(x);
			yValue.add(y);
		}
		
		// colors, xValue and yValue are in examList order, so series i and colour i belong to the
		// same company.
		AChartEngineUtil.setchart(mContext, layout, colors, xValue, yValue, months, xMax,yMax, yTitle);
	}
	
	private void setCompany(List<ExamStatisticResult> trainList, LinearLayout layout1, LinearLayout layout2, LinearLayout layout3, LinearLayout layout4, LinearLayout layout5, 
							TextView text1,TextView text2,TextView text3,TextView text4,TextView text5) {
		// Shows the first size rows with company names and hides the rest; sizes above five match
		// no case, so the rows keep their previous state.
		int size = trainList.size();
		switch (size) {
		case 0:
			layout1.setVisibility(LinearLayout.GONE);
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout4.setVisibility(LinearLayout.GONE);
			layout5.setVisibility(LinearLayout.GONE);
			break;
		case 1:
			layout1.setVisibility(LinearLayout.VISIBLE);
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout4.setVisibility(LinearLayout.GONE);
			layout5.setVisibility(LinearLayout.GONE);
			text1.setText(trainList.get(0).getCompanyName());
			break;
		case 2:
			layout1.setVisibility(LinearLayout.VISIBLE);
			layout2.setVisibility(LinearLayout.VISIBLE);
			layout3.setVisibility(LinearLayout.GONE);
			layout4.setVisibility(LinearLayout.GONE);
			layout5.setVisibility(LinearLayout.GONE);
			text1.setText(trainList.get(0).getCompanyName());
			text2.setText(trainList.get(1).getCompanyName());
			break;
		case 3:
			layout1.setVisibility(LinearLayout.VISIBLE);
			layout2.setVisibility(LinearLayout.VISIBLE);
			layout3.setVisibility(LinearLayout.VISIBLE);
			layout4.setVisibility(LinearLayout.GONE);
			layout5.setVisibility(LinearLayout.GONE);
			text1.setText(trainList.get(0).getCompanyName());
			text2.setText(trainList.get(1).getCompanyName());
			text3.setText(trainList.get(2).getCompanyName());
			break;
		case 4:
			layout1.setVisibility(LinearLayout.VISIBLE);
			layout2.setVisibility(LinearLayout.VISIBLE);
			layout3.setVisibility(LinearLayout.VISIBLE);
			layout4.setVisibility(LinearLayout.VISIBLE);
			layout5.setVisibility(LinearLayout.GONE);
			text1.setText(trainList.get(0).getCompanyName());
			text2.setText(trainList.get(1).getCompanyName());
			text3.setText(trainList.get(2).getCompanyName());
			text4.setText(trainList.get(3).getCompanyName());
			break;
		case 5:
			layout1.setVisibility(LinearLayout.VISIBLE);
			layout2.setVisibility(LinearLayout.VISIBLE);
			layout3.setVisibility(LinearLayout.VISIBLE);
			layout4.setVisibility(LinearLayout.VISIBLE);
			layout5.setVisibility(LinearLayout.VISIBLE);
			text1.setText(trainList.get(0).getCompanyName());
			text2.setText(trainList.get(1).getCompanyName());
			text3.setText(trainList.get(2).getCompanyName());
			text4.setText(trainList.get(3).getCompanyName());
			text5.setText(trainList.get(4).getCompanyName());
			break;
		}
	}

	/**获取数据
	 * */
	private void getData() {
		// The service receives the current flag, company id and date strings; the date strings are
		// in mFormatter's format.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("UserCode", userInfo.getUserCode());
		paramMap.put("Flag", flag);
		paramMap.put("CompanyIDs", companyId);
		paramMap.put("StartTime", startTime);
		paramMap.put("EndTime", endTime);
		String jsonParam = Utils.hashMapToJson(paramMap);
		MyLog.d("考试统计参数 ==", jsonParam);

		// The reply goes to mHandler, which dismisses dialog. dialog is therefore assigned here,
		// right after the request starts, so it is set when the reply is handled.
		new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_STATISTICS,
				jsonParam, true).getRequestToArrayNew();

		dialog = Utils.createLoadingDialog(this, "加载中...");
		dialog.show();
	}
	
	//开始时间
	private SlideDateTimeListener startListener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			// Two checks apply: the start must not be after endTime per Utils.getTimeSize, and
			// Utils.timeComparison must accept the pair, with a rejection reported as the
			// six-month limit. An accepted date only updates startTime and its label; nothing is
			// fetched until confirm.
			if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)) {
				if (Utils.timeComparison(mFormatter.format(date), endTime)) {
					startTime = mFormatter.format(date);
					startTV.setText(startTime);
				} else {
					Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onDateTimeCancel() {}
	};
	//结束时间
	private SlideDateTimeListener endListener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			// Mirrors the start check, with the new end date passed second to
			// Utils.timeComparison.
			if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)) {
				if (Utils.timeComparison(startTime, mFormatter.format(date))) {
					endTime = mFormatter.format(date);
					endTV.setText(endTime);
				} else {
					Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onDateTimeCancel() {}
	};
	
	/**
	 * 设置筛选界面
	 * */
	public void setScreenView(){
		// A ViewStub can be inflated only once, so the stub field doubles as the "already
		// inflated" marker. Later calls only flip isShow.
		if (screenViewStub == null) {
			screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
			//这个方法在执行inflate()后返回创建的view
			view = screenViewStub.inflate();
			//inflate()返回之后，这个ViewStub已经在树中不存在了而且不能再使用； 
			startTV = (TextView) findViewById(R.id.tv_start_time);
			endTV = (TextView) findViewById(R.id.tv_end_time);
			companyTV = (TextView) findViewById(R.id.tv_company);
			otherView = findViewById(R.id.view_other);
			
			startTV.setOnClickListener(this);
			endTV.setOnClickListener(this);
			companyTV.setOnClickListener(this);
			otherView.setOnClickListener(this);
			
			startTV.setText(startTime);
			endTV.setText(endTime);
		}
		isShow = !isShow;
	}

	@Override
	public void onDialogClick(Object obj) {
		// The pick is shown on the company label at once but only takes effect when the panel is
		// confirmed.
		typeResult = (TypeResult)obj;
		companyTV.setText(typeResult.getName());
	}
}
