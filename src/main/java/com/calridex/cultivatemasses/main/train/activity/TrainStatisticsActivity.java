/*
 * Shows training statistics for one or more companies as three line charts (course count, training
 * rate, active rate) plus overall totals. onCreate and each filter confirmation call getData,
 * which sends the user code, flag, company IDs and date range; mHandler parses the reply into
 * trainList, adds up the totals and calls lineView once per chart. The fields startTime, endTime,
 * companyId, flag and typeResult are shared state: the filter panel, date pickers and company
 * dialog write them, and getData reads them. Tapping one of the up to five legend rows per chart
 * opens PrimaryTrainActivity for the company at that position in trainList.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calridex.cultivatemasses.main.train.model.TrainStatisticResult;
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

/**
 * Implements IDialogClickListener so that the TrainTypeDialog built with this activity can hand
 * back the chosen company through onDialogClick.
 */
public class TrainStatisticsActivity extends BaseActivity implements IDialogClickListener {
	private MyApplication application;

	/**
	 * True while the filter panel is open; setScreenView flips it on each tap of the title's right
	 * text, and tapping view_other resets it directly.
	 */
	private Boolean isShow = false;

	private LinearLayout screenLayout;
	private TextView courseTV, trainTV, activeTV;
	private LinearLayout coursewareChart, trainChart, activeChart;
	private LinearLayout companyLayout1, companyLayout2, companyLayout3, companyLayout4, companyLayout5;
	private LinearLayout trainCompanyLayout1, trainCompanyLayout2, trainCompanyLayout3, trainCompanyLayout4, trainCompanyLayout5;
	private LinearLayout activeCompanyLayout1, activeCompanyLayout2, activeCompanyLayout3, activeCompanyLayout4, activeCompanyLayout5;
	private TextView companyTV1, companyTV2, companyTV3, companyTV4, companyTV5;
	private TextView trainCompanyTV1, trainCompanyTV2, trainCompanyTV3, trainCompanyTV4, trainCompanyTV5;
	private TextView activeCompanyTV1, activeCompanyTV2, activeCompanyTV3, activeCompanyTV4, activeCompanyTV5;
	/**
	 * Company choices for the filter dialog. Rebuilt from the reply only in "list" mode, and a
	 * "全部" entry with an empty code is put at index 0 when the panel opens.
	 */
	private List<TypeResult> typeList = new ArrayList<TypeResult>();
	/**
	 * Last company picked in the dialog; an empty or null code means all companies, which makes
	 * the next confirm reload in "list" mode.
	 */
	private TypeResult typeResult = new TypeResult();
	/**
	 * One entry per company from the latest reply, in reply order; legend row n of each chart maps
	 * to index n-1 here.
	 */
	private List<TrainStatisticResult> trainList;
	private UserInfo userInfo;

	private ViewStub screenViewStub;										//筛选布局
	private View view;
	private TextView startTV, endTV, companyTV;
	private View otherView;													//透明的view，点击变回原状
	private SlideDateTimePicker startTimeDialog, endTimeDialog;
	private TrainTypeDialog typeDialog;
	/**
	 * Dates are kept as strings in this pattern, sent to the server as-is, and parsed back with it
	 * to seed the pickers.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");	//时间格式

	private String startTime = Utils.getStartTime(), endTime = Utils.getDate();
	private String companyId;
	/**
	 * "list" requests the user's own company list and lets the reply refill typeList;
	 * "search_zhuying" is used when one company is picked in the filter.
	 */
	private String flag = "list";

	private Dialog dialog;
	/**
	 * Totals shown in the header; the handler resets them on every successful reply so that
	 * reloads do not pile up.
	 */
	private int courseNum = 0;
	private double train = 0, active = 0, total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_statistics);
		// Registers with the application's activity list.
		application = MyApplication.getsInstance();
		application.addActivity(this);

		trainList = new ArrayList<TrainStatisticResult>();
		userInfo = new UserInfo(mContext);
		companyId = userInfo.getCompanyID();
		// initView must run before getData, because the reply handler writes into the views it
		// finds.
		initView();
		getData();
	}

	//实例化控件
	private void initView(){
		initTitle(TitleStyle.BOTH, "培训统计", "筛选");

		screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
		courseTV = (TextView) findViewById(R.id.tv_course_num);
		trainTV = (TextView) findViewById(R.id.tv_train);
		activeTV = (TextView) findViewById(R.id.tv_active);
		coursewareChart = (LinearLayout) findViewById(R.id.ll_courseware_chart);
		trainChart = (LinearLayout) findViewById(R.id.ll_train_chart);
		activeChart = (LinearLayout) findViewById(R.id.ll_active_chart);
		companyLayout1 = (LinearLayout) findViewById(R.id.ll_company1);
		companyLayout2 = (LinearLayout) findViewById(R.id.ll_company2);
		companyLayout3 = (LinearLayout) findViewById(R.id.ll_company3);
		companyLayout4 = (LinearLayout) findViewById(R.id.ll_company4);
		companyLayout5 = (LinearLayout) findViewById(R.id.ll_company5);
		trainCompanyLayout1 = (LinearLayout) findViewById(R.id.ll_train_company1);
		trainCompanyLayout2 = (LinearLayout) findViewById(R.id.ll_train_company2);
		trainCompanyLayout3 = (LinearLayout) findViewById(R.id.ll_train_company3);
		trainCompanyLayout4 = (LinearLayout) findViewById(R.id.ll_train_company4);
		trainCompanyLayout5 = (LinearLayout) findViewById(R.id.ll_train_company5);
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
		trainCompanyTV1 = (TextView) findViewById(R.id.tv_train_company1);
		trainCompanyTV2 = (TextView) findViewById(R.id.tv_train_company2);
		trainCompanyTV3 = (TextView) findViewById(R.id.tv_train_company3);
		trainCompanyTV4 = (TextView) findViewById(R.id.tv_train_company4);
		trainCompanyTV5 = (TextView) findViewById(R.id.tv_train_company5);
		activeCompanyTV1 = (TextView) findViewById(R.id.tv_active_company1);
		activeCompanyTV2 = (TextView) findViewById(R.id.tv_active_company2);
		activeCompanyTV3 = (TextView) findViewById(R.id.tv_active_company3);
		activeCompanyTV4 = (TextView) findViewById(R.id.tv_active_company4);
		activeCompanyTV5 = (TextView) findViewById(R.id.tv_active_company5);

		titleLeftLayout.setOnClickListener(this);
		titleRightText.setOnClickListener(this);

		companyLayout1.setOnClickListener(this);
		companyLayout2.setOnClickListener(this);
		companyLayout3.setOnClickListener(this);
		companyLayout4.setOnClickListener(this);
		companyLayout5.setOnClickListener(this);
		trainCompanyLayout1.setOnClickListener(this);
		trainCompanyLayout2.setOnClickListener(this);
		trainCompanyLayout3.setOnClickListener(this);
		trainCompanyLayout4.setOnClickListener(this);
		trainCompanyLayout5.setOnClickListener(this);
		activeCompanyLayout1.setOnClickListener(this);
		activeCompanyLayout2.setOnClickListener(this);
		activeCompanyLayout3.setOnClickListener(this);
		activeCompanyLayout4.setOnClickListener(this);
		activeCompanyLayout5.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.tv_right:
				// Panel is open, so this tap confirms: hide the panel, apply the picked company
				// (or fall back to the user's own company and "list" mode) and reload.
				if (isShow){
					screenLayout.setVisibility(View.INVISIBLE);
					titleRightText.setText("筛选");
					if (!TextUtils.isEmpty(typeResult.getCode())) {
						companyId = typeResult.getCode();
						flag = "search_zhuying";
					}else {
						companyId = userInfo.getCompanyID();
						flag = "list";
					}
					getData();
				}else{
					// Adds the "全部" entry only when it is not already first, so reopening the
					// panel does not duplicate it; after a "list" reload clears typeList it is
					// added again.
					if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")){
						TypeResult type = new TypeResult();
						type.setName("全部");
						type.setCode("");
						typeList.add(0, type);
					}
					//主营
					typeDialog = new TrainTypeDialog(this, typeList);
					screenLayout.setVisibility(View.VISIBLE);
					titleRightText.setText("确定");
				}
				// Runs in both branches: on the first open it inflates the filter stub, and each
				// time it flips isShow to match the new panel state.
				setScreenView();
				break;
			// Tapping the transparent area closes the panel without reloading; the picked company
			// stays in typeResult until the next confirm.
			case R.id.view_other:
				screenLayout.setVisibility(View.GONE);
				titleRightText.setText("筛选");
				isShow = false;
				break;
			case R.id.tv_company:
				// tv_company only exists once the stub is inflated, and that happens in the open
				// branch after typeDialog is assigned.
				typeDialog.show();
				break;
			case R.id.tv_start_time:
				try {
					// The picker opens at the current start date; if the stored string fails to
					// parse, the picker is not shown and the trace is only printed.
					startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
							.setListener(startListener)
							.setInitialDate(mFormatter.parse(startTime))
							.build();
					startTimeDialog.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tv_end_time:
				try {
					endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
							.setListener(endListener)
							.setInitialDate(mFormatter.parse(endTime))
							.build();
					endTimeDialog.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			// Every legend group maps its first to fifth row to trainList indexes 0 to 4,
			// whichever chart was tapped.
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
			case R.id.ll_train_company1:
				goToActivity(0);
				break;
			case R.id.ll_train_company2:
				goToActivity(1);
				break;
			case R.id.ll_train_company3:
				goToActivity(2);
				break;
			case R.id.ll_train_company4:
				goToActivity(3);
				break;
			case R.id.ll_train_company5:
				goToActivity(4);
				break;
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
			default:break;
		}
	}

	/**
	 * The index must exist in trainList; setCompany only shows rows whose positions fall within
	 * the list's size.
	 */
	private void goToActivity(int i){
		Intent intent = new Intent(this, PrimaryTrainActivity.class);
		intent.putExtra("companyId", trainList.get(i).getCompanyID());
		startActivity(intent);
	}

	//处理培训统计数据
	private Handler mHandler = new MyHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Messages whose obj is an empty string are ignored apart from closing the dialog.
			if (msg != null && !"".equals(msg.obj)){
				ResponseParser parser = null;
				try {
					parser = (ResponseParser)msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				// Clears the previous results so that totals and charts reflect only this reply.
				case 0:
					courseNum = 0;
					train = 0;
					active = 0;
					total = 0;
					// In search mode typeList is kept, so the dialog still offers every company
					// after narrowing to one.
					if (flag.equals("list")){
						typeList.clear();
					}
					trainList.clear();

					// ResultJson holds a JSON array of companies, each with its own totals and a
					// get_month_List array of per-month rows.
					String ResultJson = parser.getJsonString("ResultJson");
					JSONArray resultArray = null;
					try {
						resultArray = new JSONArray(ResultJson);
						for (int i = 0; i < resultArray.length(); i++) {
							TrainStatisticResult trainResult = new TrainStatisticResult();
							trainResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
							trainResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
							trainResult.setStudys(resultArray.getJSONObject(i).getString("Studys"));
							trainResult.setActiveNum(resultArray.getJSONObject(i).getString("ActiveNum"));
							trainResult.setTotalNum(resultArray.getJSONObject(i).getString("totalNum"));
							trainResult.setDt(resultArray.getJSONObject(i).getString("dt"));
							trainResult.setCollects(resultArray.getJSONObject(i).getString("Collects"));
							trainResult.setVotes(resultArray.getJSONObject(i).getString("Votes"));

							// Company ID and name double as the filter dialog's code and label.
							if (flag.equals("list")){
								TypeResult type = new TypeResult();
								type.setCode(resultArray.getJSONObject(i).getString("CompanyID"));
								type.setName(resultArray.getJSONObject(i).getString("CompanyName"));
								typeList.add(type);
							}
                            JSONArray month  = resultArray.getJSONObject(i).getJSONArray("get_month_List");
							for (int j = 0; j < month.length(); j++) {
								TrainStatisticResult.GetMonthList monthList = new TrainStatisticResult().new GetMonthList();
								monthList.setT_month(month.getJSONObject(j).getString("t_month"));
								monthList.setCourse_num(month.getJSONObject(j).getString("course_num"));
								monthList.setCompanyID(month.getJSONObject(j).getString("CompanyID"));
								monthList.setCompanyName(month.getJSONObject(j).getString("CompanyName"));
								monthList.setStudys(month.getJSONObject(j).getString("Studys"));
								monthList.setActiveNum(month.getJSONObject(j).getString("ActiveNum"));
								monthList.setTotalNum(month.getJSONObject(j).getString("totalNum"));
								monthList.setDt(month.getJSONObject(j).getString("dt"));
								monthList.setCollects(month.getJSONObject(j).getString("Collects"));
								monthList.setVotes(month.getJSONObject(j).getString("Votes"));
								trainResult.getMonthLists.add(monthList);

								// courseNum adds up course_num over every month of every company,
								// e.g. two companies with months 3+4 and 5 give 12.
								courseNum += Integer.parseInt(month.getJSONObject(j).getString("course_num"));
							}

							trainList.add(trainResult);

							// Overall counts are summed across companies and turned into
							// percentages after the loop.
							double stu = Double.parseDouble(resultArray.getJSONObject(i).getString("Studys"));
							double act = Double.parseDouble(resultArray.getJSONObject(i).getString("ActiveNum"));
							double tot = Double.parseDouble(resultArray.getJSONObject(i).getString("totalNum"));
							train += stu;
							active += act;
							total += tot;
						}
						MyLog.d("train active total ===", train+"  "+active+"  "+total);
						// Rates are sums over totals times 100, e.g. Studys 30+50 over totalNum
						// 100+100 gives 40. A zero total sets both to 0 rather than dividing by
						// it, and each result is then capped at 100.
						if (total > 0){
							train = train / total * 100;
							active = active / total * 100;
						}else{
							train = 0;
							active = 0;
						}

						if (train > 100){
							train = 100;
						}
						if (active > 100){
							active = 100;
						}
						// One decimal place, so 40 shows as "40.0" and 87.25 as "87.2"
						// (DecimalFormat rounds half-even by default).
						DecimalFormat df = new DecimalFormat("##0.0");
						courseTV.setText("课件总"+courseNum+ "个");
						trainTV.setText("培训率" + df.format(train) + "%");
						activeTV.setText("主动率" + df.format(active) + "%");

						//课件数
						lineView(coursewareChart, trainList, "");
						//培训率
						lineView(trainChart, trainList, "百分比(%)");
						//主动率
						lineView(activeChart, trainList, "百分比(%)");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				case -1:
					Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
					break;
				default:break;
				}
			}
		}
	};

	//折线图
	public void lineView(LinearLayout layout, List<TrainStatisticResult> trainList, String yTitle){
		String[] titles = new String[trainList.size()];
		int[] colors = new int[trainList.size()];
		List<double[]> xValue = new ArrayList<double[]>();
		List<double[]> yValue = new ArrayList<double[]>();
		List<String> months = new ArrayList<>();
		double xMax = 0;
		double yMax = 0;

		DecimalFormat df = new DecimalFormat("##0.0");

		// The palette is indexed with i modulo its size.
		List<Integer> colorList = new ArrayList<Integer>();
		// There are five colors, one per company; from the sixth company on they repeat in order.
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_sz));		//折线颜色
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_lj));
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_cn));
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_db));
		colorList.add(ContextCompat.getColor(mContext, R.color.statistic_xj));
		for (int i = 0; i < trainList.size(); i++) {
			titles[i] = trainList.get(i).getCompanyName();		//公司名称
			colors[i] = colorList.get(i % colorList.size());

			// xMax is overwritten on each pass, so it ends as the month count of the last company.
			int length = trainList.get(i).getMonthLists.size();			//X轴长度
			xMax = length;
			List<TrainStatisticResult.GetMonthList> monthLists = trainList.get(i).getMonthLists;
			double[] x = new double[length];
			double[] y = new double[length];
			// Month labels are rebuilt for each company, so the labels passed to the chart come
			// from the last company in the list.
			months.clear();
			for (int k = 0; k < length; k++) {
				x[k] = k+1;		//月份
				// The layout's identity decides the metric: course count, training rate or active
				// rate.
				if (layout == coursewareChart){
					y[k] = Double.parseDouble(monthLists.get(k).getCourse_num());
					setCompany(trainList, companyLayout1, companyLayout2, companyLayout3, companyLayout4, companyLayout5, companyTV1, companyTV2, companyTV3, companyTV4, companyTV5);
				}else if (layout == trainChart){
					// A month whose total is the string "0" plots 0. Otherwise Studys/totalNum is
					// capped at 1, scaled to a percentage and rounded to one decimal by formatting
					// and reparsing, e.g. 7/8 gives 87.5 and 12/10 gives 100.0.
					if ("0".equals(monthLists.get(k).getTotalNum())){
						y[k] = 0;
					}else{
						Double s = Double.parseDouble(monthLists.get(k).getStudys());
						Double t = Double.parseDouble(monthLists.get(k).getTotalNum());
						Double tr = s/t;
						if (tr > 1){
							tr = 1.0;
						}
						y[k] = Double.parseDouble(df.format(tr * 100));
					}
					setCompany(trainList, trainCompanyLayout1, trainCompanyLayout2, trainCompanyLayout3, trainCompanyLayout4, trainCompanyLayout5, trainCompanyTV1, trainCompanyTV2, trainCompanyTV3, trainCompanyTV4, trainCompanyTV5);
				}else if (layout == activeChart){
					if ("0".equals(monthLists.get(k).getTotalNum())){						//当总数为0的时候，主动率为0
						y[k] = 0;
					}else{
						// Active rate: ActiveNum/totalNum*100 rounded to one decimal, e.g. 3/4
						// gives 75.0; unlike the training rate it has no cap.
						y[k] = Double.parseDouble(df.format(Double.parseDouble(monthLists.get(k).getActiveNum()) / Double.parseDouble(monthLists.get(k).getTotalNum()) * 100));
					}
					setCompany(trainList, activeCompanyLayout1, activeCompanyLayout2, activeCompanyLayout3, activeCompanyLayout4, activeCompanyLayout5, activeCompanyTV1, activeCompanyTV2, activeCompanyTV3, activeCompanyTV4, activeCompanyTV5);
				}
				months.add(monthLists.get(k).getT_month());
				// yMax is the highest point across all series, so every line fits on the shared y
				// axis.
				if (y[k] > yMax){
					yMax = y[k];
				}
			}
			xValue.add(x);
			yValue.add(y);
		}
		// Updates the legend after the loop as well, so it still changes when the list is empty or
		// no company has months.
		if (layout == coursewareChart){
			setCompany(trainList, companyLayout1, companyLayout2, companyLayout3, companyLayout4, companyLayout5, companyTV1, companyTV2, companyTV3, companyTV4, companyTV5);
		}else if (layout == trainChart){
			setCompany(trainList, trainCompanyLayout1, trainCompanyLayout2, trainCompanyLayout3, trainCompanyLayout4, trainCompanyLayout5, trainCompanyTV1, trainCompanyTV2, trainCompanyTV3, trainCompanyTV4, trainCompanyTV5);
		}else if (layout == activeChart){
			setCompany(trainList, activeCompanyLayout1, activeCompanyLayout2, activeCompanyLayout3, activeCompanyLayout4, activeCompanyLayout5, activeCompanyTV1, activeCompanyTV2, activeCompanyTV3, activeCompanyTV4, activeCompanyTV5);
		}
		// An empty yTitle is passed for the course-count chart, and a percent title for the two
		// rate charts.
		AChartEngineUtil.setchart(mContext, layout, colors, xValue, yValue, months, xMax, yMax, yTitle);
	}

	//设置显示公司名称和数量
	private void setCompany(List<TrainStatisticResult> trainList, LinearLayout layout1, LinearLayout layout2, LinearLayout layout3, LinearLayout layout4, LinearLayout layout5, TextView text1, TextView text2, TextView text3, TextView text4, TextView text5){
		switch (trainList.size()){
			case 0:
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.GONE);
				break;
			case 1:
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.GONE);
				text1.setText(trainList.get(0).getCompanyName());
				break;
			case 2:
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.GONE);
				text1.setText(trainList.get(0).getCompanyName());
				text2.setText(trainList.get(1).getCompanyName());
				break;
			case 3:
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.VISIBLE);
				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.GONE);
				text1.setText(trainList.get(0).getCompanyName());
				text2.setText(trainList.get(1).getCompanyName());
				text3.setText(trainList.get(2).getCompanyName());
				break;
			case 4:
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.VISIBLE);
				layout4.setVisibility(View.VISIBLE);
				layout5.setVisibility(View.GONE);
				text1.setText(trainList.get(0).getCompanyName());
				text2.setText(trainList.get(1).getCompanyName());
				text3.setText(trainList.get(2).getCompanyName());
				text4.setText(trainList.get(3).getCompanyName());
				break;
			case 5:
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.VISIBLE);
				layout4.setVisibility(View.VISIBLE);
				layout5.setVisibility(View.VISIBLE);
				text1.setText(trainList.get(0).getCompanyName());
				text2.setText(trainList.get(1).getCompanyName());
				text3.setText(trainList.get(2).getCompanyName());
				text4.setText(trainList.get(3).getCompanyName());
				text5.setText(trainList.get(4).getCompanyName());
				break;
		}
	}

	//获取列表数据
	private void getData(){
		// Request parameters come from the shared filter state, so the picker and dialog choices
		// only take effect when this runs.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("UserCode", userInfo.getUserCode());
		paramMap.put("Flag", flag);
		paramMap.put("CompanyIDs", companyId);
		paramMap.put("StartTime", startTime);
		paramMap.put("EndTime", endTime);
		String jsonParam = Utils.hashMapToJson(paramMap);
		MyLog.d("培训统计参数 ==", jsonParam);
		// The reply comes back through mHandler, which dismisses the dialog stored in the field
		// below.
		new HttpClient(mContext, mHandler, NetConfig.RequestType.TRAIN_STATISTICS, jsonParam, true).getRequestToArrayNew();
		dialog = Utils.createLoadingDialog(this, "加载中...");
		dialog.show();
	}

	//取开始时间
	private SlideDateTimeListener startListener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)){
				if (Utils.timeComparison(mFormatter.format(date), endTime)){
					startTime = mFormatter.format(date);
					startTV.setText(startTime);
				}else{
					// This toast is for a failed timeComparison check, which the message ties to a
					// six-month limit.
					Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onDateTimeCancel() {
		}
	};

	//取结束时间
	private SlideDateTimeListener endListener = new SlideDateTimeListener() {
		// Mirrors the start listener: the new end date must not be before startTime and must pass
		// timeComparison with it.
		@Override
		public void onDateTimeSet(Date date) {

			if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)){
				if (Utils.timeComparison(startTime, mFormatter.format(date))){
					endTime = mFormatter.format(date);
					endTV.setText(endTime);
				}else{
					Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onDateTimeCancel() {
		}
	};

	//筛选
	public void setScreenView(){
		if (screenViewStub == null){
			screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
			view = screenViewStub.inflate();

			startTV = (TextView)findViewById(R.id.tv_start_time);
			endTV = (TextView)findViewById(R.id.tv_end_time);
			companyTV = (TextView)findViewById(R.id.tv_company);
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

	//点击对话框
	@Override
	public void onDialogClick(Object obj) {
		typeResult = (TypeResult) obj;
		companyTV.setText(typeResult.getName());
	}
}
