/*
 * Runs the exam home screen as two pager pages, current exams first and finished exams second,
 * each with its own red-dot badge. Each onResume posts a request for the badge counts, and
 * lessonHandler shows or hides the badges from the reply. A three-column picker (year, month,
 * period) joins its choices into LessonName and passes it only to the fragment on the page that is
 * showing. When company selection returns with request code 1001, the chosen company is copied
 * onto the user info and both fragments get the current LessonName.
 */
package com.calridex.cultivatemasses.profession.main.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.TypeResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.ViewPagerActivity;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.main.exam.fragment.ExamedFragment;
import com.calridex.cultivatemasses.profession.main.exam.fragment.NowExamFragment;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.train.TrainActivity;
import com.calridex.cultivatemasses.profession.util.timepick.OptionsPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：随堂考试首页
 */
public class ExamActivity extends ViewPagerActivity implements IFragmentClickListener,IInfoDialogClickListener {

	private MyApplication application;

	private NowExamFragment examFragment;
	private ExamedFragment examedFragment;
	
	private TextView studingRedTV, studiedRedTV;

	private OverallUserInfo userInfo;

	private ViewStub screenViewStub;

	private View view;
	OptionsPickerView pvNoLinkOptions;
	private View vSearch;
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

	private String startTime = Utils.getStartTime();
	private String endTime = Utils.getDate();
	private List<TypeResult> typeList = new ArrayList<>();
	private TypeResult typeResult = new TypeResult();
	private ArrayList<String> year = new ArrayList<>();
	private ArrayList<String> month = new ArrayList<>();
	private ArrayList<String> periods = new ArrayList<>();

	// 获取 培训和考试小红点
	private Handler lessonHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// what -1 shows the server's message as a toast, and what 0 carries the badge counts.
			// Any other code is ignored.
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}

				switch (msg.what) {
				case -1: // 请求失败
					Toast.makeText(ExamActivity.this.mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
					break;

				case 0: // 获取培训和考试小红点
					try {
						JSONObject result = ResponseParser.getResultJson(parser);

						// 获取培训小红点
						String lessonNum = result.getString("LessonNum");
						// 获取评论小红点
						String commentNum = result.getString("CommentNum");

						MyLog.i("培训和评论小红点：", result.getString("LessonNum") + " ===== " + result.getString("CommentNum"));

						// 培训小红点
						if (!lessonNum.isEmpty() && !"null".equals(lessonNum)) {
							if (Integer.parseInt(lessonNum) > 0) {
								if (studingRedTV.getVisibility() == View.GONE) {
									studingRedTV.setVisibility(View.VISIBLE);
								}
							} else {
								studingRedTV.setVisibility(View.GONE);
							}
						}

						// 评论小红点
						if (!commentNum.isEmpty() && !"null".equals(commentNum)) {
							// The second badge follows the same rule, using CommentNum.
							if (Integer.parseInt(commentNum) > 0) {
								if (studiedRedTV.getVisibility() == View.GONE) {
									studiedRedTV.setVisibility(View.VISIBLE);
								}
							} else {
								studiedRedTV.setVisibility(View.GONE);
							}
						}

					}
					 catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_activity_exam);

		findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the screen was opened from a notification, HomeActivity is started before
				// finishing, so that a screen remains behind it.
				if("push".equals(getIntent().getStringExtra("from"))){//如果是通知栏跳转
					startActivity(new Intent(ExamActivity.this,HomeActivity.class));
				}
				finish();
			}
		});

		application = MyApplication.getsInstance();
		application.addActivity(this);
		userInfo = MyApplication.getsInstance().getOverallUserInfo();
		
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取培训 评论小红点
		getLessonRed();

	}
	//返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1001)
		{
			switch (resultCode)
			{
				// The company fields are copied onto userInfo before the fragments reload, so the
				// reload uses the new company. LessonName is whatever the picker last set, and ""
				// if nothing has been picked yet.
				case RESULT_OK:
					// 刷新所选公司
					CompanyEntity companyEntity = userInfo.getCompanyEntity();
					userInfo.companyEntity = companyEntity;
					userInfo.JTID = companyEntity.JTID;
					userInfo.CompanyCode = (companyEntity.CompanyCode);
					userInfo.setCompanyName(companyEntity.CompanyName);

					examFragment.changeCompany(LessonName);
					examedFragment.changeCompany(LessonName);

					Log.v("lin", "companyEntity = " + companyEntity.CompanyName);

					break;
				default:
					break;
			}
		}
	}

	/**
	 * 功能描述：初始化视图操作
	 */
	private void initView() {

		studingRedTV = (TextView) findViewById(R.id.tv_red_one);
		studiedRedTV = (TextView) findViewById(R.id.tv_red_two);
		
		vSearch = findViewById(R.id.btn_search);

		OptionsPickerView.Builder pView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				//返回的分别是三个级别的选中位置

				LessonName=year.get(options1)+month.get(options2)+periods.get(options3);
				if(currentPage==0){
					examFragment.changeCompany(LessonName);
				}else{
					examedFragment.changeCompany(LessonName);
				}

			}
		});
		pvNoLinkOptions=pView.build();
		// The lists must be filled before setNPicker hands them to the picker.
		initOptionData();
		pvNoLinkOptions.setNPicker(year,month,periods);

		vSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pvNoLinkOptions.show();
			}
		});

		init(true, true);

	}

	/**
	 * 选择器数据：年、月、期
	 */

	private void initOptionData(){
		year.add("2017年");
		year.add("2016年");
		month.add("01月");
		month.add("02月");
		month.add("03月");
		month.add("04月");
		month.add("05月");
		month.add("06月");
		month.add("07月");
		month.add("08月");
		month.add("09月");
		month.add("10月");
		month.add("11月");
		month.add("12月");
		// Runs for i from 1 to 29, giving 29 periods from "第1期" to "第29期".
		for (int i=1;i<30;i++){
			periods.add("第"+i+"期");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		}

	}

	@Override
	protected void initFragment() {
		examFragment = new NowExamFragment();
		examedFragment = new ExamedFragment();

		// The order added sets the page index: page 0 is NowExamFragment and page 1 is
		// ExamedFragment, which is what the currentPage check in the picker callback relies on.
		// Both must be added before super.initFragment runs.
		list.add(examFragment);
		list.add(examedFragment);

		super.initFragment();
	}

	@Override
	public void onFragmentClick(FragmentAction action, Object data) {

	}

	@Override
	protected void doWhenCheckedChange(int page) {
		super.doWhenCheckedChange(page);

		// Records the visible page, so that a picker choice goes only to that page's fragment.
		currentPage = page;
	}
	/**
	 * Starts at 0, matching the first page; LessonName starts empty until the picker is used.
	 */
	int currentPage=0;
	String LessonName="";

	@Override
	public void onInfoDialogClick(Object obj) {
		// Opens TrainActivity whatever object the dialog passes.
		startActivity(new Intent(this, TrainActivity.class));
	}


	/**
	 * 功能描述：获取培训和考试小红点
	 */
	private void getLessonRed() {

		// Sends the user code, company ID and role code as a JSON body. A timestamp is appended to
		// the URL on each call, and the reply comes back to lessonHandler.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("UserCode", userInfo.getUserCode());
		paramMap.put("companyIds", userInfo.getCompanyID());
		paramMap.put("content", userInfo.getAppRoleCode());
		String jsonParam = Utils.hashMapToJson(paramMap);
		MyLog.d("获取培训和考试小红点 ==", jsonParam);

		HttpClient httpClient = new HttpClient(ExamActivity.this, lessonHandler, NetConfig.RequestType.CANCEL_LESSON_EXAM_RED + "&timestamp=" + Utils.getTimeTamp(), jsonParam);

		httpClient.getRequestToArray();

	}
}
