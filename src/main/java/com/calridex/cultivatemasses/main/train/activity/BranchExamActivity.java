/*
 * Shows exam statistics for one company, filtered by exam type and date range and loaded one page
 * at a time. onCreate reads the company id and name from the Intent, builds the views and calls
 * getExamByID. Its handler, examHandler, fills the exam-type lists and picks the first exam, then
 * calls getCompanyExam. studyHandler parses each page into companyExamList, which MyAdapter draws.
 * The title's right button opens and confirms a filter panel, where date pickers and
 * TrainTypeDialog change startTime, endTime and typeResult. Confirming reloads from page 1,
 * pull-down also restarts at page 1, and pull-up loads the next page until the server total is
 * reached.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CompanyExamResult;
import com.calridex.cultivatemasses.main.train.model.ExamResult;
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
import org.json.JSONObject;

/**
 * Receives pull-down and pull-up events from AbPullToRefreshView and the chosen exam type from
 * TrainTypeDialog through onDialogClick.
 */
public class BranchExamActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener,IDialogClickListener{
    private AbPullToRefreshView mAbPullToRefreshView; //上下拉刷新框架
    private MyApplication application; //activity管理类
    private LinearLayout screenLayout; //筛选弹出view
    private RelativeLayout noDataLayout,examLayout; //无数据时显示的view；考试类型的view
    private View view,otherView; //筛选框各布局；其他布局
    private ListView courseLV; //主布局
    private ViewStub screenViewStub; //筛选布局
    private TextView startTV,endTV,examTV,companyNameTV; //筛选界面上“开始时间” “结束时间”“考试类型”；公司名称
    private SlideDateTimePicker startTimeDialog,endTimeDialog; //日期选择器
    /**
     * Read in onClick before setScreenView flips it, so true means the panel is open and the next
     * tap on the right title text confirms the filter.
     */
    private Boolean isShow = false; //筛选蒙版是否显示
    private List<ExamResult> examList; //考试类型
    /**
     * Filled alongside examList in examHandler, so each dialog entry's code is an exam ID and its
     * name is that exam's name.
     */
    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Last type picked in the dialog; until one is picked its code is empty and confirming the
     * filter sends an empty ExamId.
     */
    private TypeResult typeResult = new TypeResult();
    private List<CompanyExamResult> companyExamList; //考试统计列表
    private UserInfo userInfo;
    /**
     * Set to the first exam's ID once the exam list loads, then replaced on each filter confirm.
     */
    private String examId ="";//考试类型
    /**
     * Parses startTime/endTime to seed the pickers and formats picked dates back, so both strings
     * stay in yyyy-MM-dd form.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private String startTime = Utils.getStartTime();//开始时间
    private String endTime = Utils.getDate(); //结束时间
    private String flag = "zhuying";
    private Dialog dialog; //进度dialog
    private TrainTypeDialog typeDialog;
    private MyAdapter myAdapter = new MyAdapter();
    private String companyId,companyName,companyID;
    /**
     * 1-based page sent as PageIndex; studyHandler decrements it when a page after the first
     * fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total row count reported by the server; onFooterLoad derives the page count from it.
     */
    private int dataCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_exam);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        examList = new ArrayList<>();
        companyExamList = new ArrayList<>();
        userInfo = new UserInfo(mContext);
        // Only companyID is sent to the server; companyName is just displayed.
        companyID = getIntent().getStringExtra("companyId");
        companyName = getIntent().getStringExtra("companyName");
        initView();
        initPull();
        // Must run before any stats request, because the default examId comes from its response.
        getExamByID();
    }

    private void initView(){
        initTitle(TitleStyle.BOTH,"考试统计","筛选");
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        courseLV = (ListView) findViewById(R.id.list_view);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        courseLV.setAdapter(myAdapter);
        companyNameTV.setText(companyName);
    }

    //初始化刷新类
    private void initPull(){
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_right: //筛选按钮
                // Panel open, so this tap confirms: hide it, apply the chosen type, and reload
                // from page 1 with the loading dialog (isRefresh false).
                if (isShow){ //筛选框是否弹出
                    screenLayout.setVisibility(View.INVISIBLE); //筛选框左侧的蒙版
                    titleRightText.setText("筛选");
                    if (!TextUtils.isEmpty(typeResult.getCode())){
                        examId= typeResult.getCode();
                    }else {
                        examId ="";
                    }
                    pageIndex = 1;
                    getCompanyExam(examId,false,pageIndex); //重新获取数据
                }else {
                    // A new dialog is built each time the panel opens, from typeList as it stands
                    // then; the rl_exam case relies on this having run first.
                    typeDialog = new TrainTypeDialog(this,typeList);
                    screenLayout.setVisibility(View.VISIBLE); //筛选框左侧的蒙版
                    titleRightText.setText("确定");
                }
                // Called in both branches because setScreenView flips isShow at its end.
                setScreenView(); //设置筛选框布局
                break;
            case R.id.tv_start_time: //开始时间
                try {
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener)
                            .setInitialDate(mFormatter.parse(startTime))
                            .build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_end_time: //结束时间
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
            case R.id.rl_exam: //考试类型
                typeDialog.show();
                break;
            case R.id.view_other: //屏蔽筛选框后面的布局
                // Tapping the mask closes the panel without reloading; dates picked so far stay in
                // startTime/endTime and apply to the next request.
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            default:
                break;
        }
    }

    //设置筛选布局
    public void setScreenView() {
        // The stub can inflate only once, so views and listeners are bound on the first call only;
        // later calls just flip isShow.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen); //加载布局
            view = screenViewStub.inflate(); //开启填充此布局
            startTV = (TextView) findViewById(R.id.tv_start_time); //开始时间
            endTV = (TextView) findViewById(R.id.tv_end_time); //结束时间
            examLayout = (RelativeLayout) findViewById(R.id.rl_exam);
            examTV = (TextView) findViewById(R.id.tv_exam); //考试类型text
            otherView = findViewById(R.id.view_other); //弹出view的后面蒙版
            startTV.setOnClickListener(this); //设置筛选框上“开始时间” “结束时间”“考试类型”的监听
            endTV.setOnClickListener(this);
            examLayout.setOnClickListener(this);
            otherView.setOnClickListener(this);
            startTV.setText(startTime); //设置”开始时间” “结束时间”的默认值
            endTV.setText(endTime);
        }
        isShow = !isShow; //切换筛选框的状态
    }

    //开始时间监听
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date)
        {
            //开始时间不能大于结束时间
            if (Utils.getTimeSize(mFormatter.format(date))<=Utils.getTimeSize(endTime)){
                startTime = mFormatter.format(date);
                startTV.setText(startTime);
            }else {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onDateTimeCancel() {
        }
    };

    //结束时间监听
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date)
        {
            //结束时间不能小于开始时间
            if (Utils.getTimeSize(mFormatter.format(date))>=Utils.getTimeSize(startTime)){
                endTime = mFormatter.format(date);
                endTV.setText(endTime);
            }else {
                Toast.makeText(mContext,"结束时间不能小于开始时间",Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onDateTimeCancel() {

        }
    };

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division: dataCount 23 with pageSize 10 gives 2 remainder 3, so totalPage 3; at
        // pageIndex 3 no request is made. With dataCount 0, totalPage is 0.
        int totalPage = dataCount / pageSize;
        int remainder = dataCount % pageSize;
        if (remainder > 0) totalPage++;
        if (pageIndex < totalPage) {
            pageIndex++;
            getCompanyExam(examId,true,pageIndex);
        } else {
            // No further page, so both pull indicators are just closed.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Restarts at page 1, which clears the list in getCompanyExam; isRefresh true skips the
        // dialog since the pull header already shows progress.
        pageIndex = 1;
        getCompanyExam(examId,true,pageIndex);
    }
    //加载刷新头  拉动后头部隐藏
    private Handler headerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    //加载刷新尾 返回顶部后尾部隐藏
    private Handler footerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    /**************************** 网络请求类 ***************************/

    //获取考试类型
    private void getExamByID() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyIds",companyID);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        // A timestamp is appended to the request type on every call.
        new HttpClient(mContext, examHandler, NetConfig.RequestType.GET_EXAM_LIST+"&timestamp="+ Utils.getTimeTamp(), jsonParam)
                .getRequestToArray();
    }
    // 获取考试类型回调监听
    private Handler examHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty-string payload is ignored.
            if(msg==null||"".equals(msg.obj)) return;
            ResponseParser parser = null;
            // If the payload is not a ResponseParser, the exception is printed and parser stays
            // null.
            try{parser = (ResponseParser)msg.obj;} catch (Exception e) {e.printStackTrace();}
            switch (msg.what) {
                case 0:
                    // ResultJson is an array of objects with ID and ExamName; each one goes into
                    // both examList and typeList.
                    String ResultJson = parser.getJsonString("ResultJson");
                    try {
                        JSONArray resultArray = new JSONArray(ResultJson);
                        for (int i = 0; i < resultArray.length();i++){
                            ExamResult exams = new ExamResult();
                            exams.setID(resultArray.getJSONObject(i).getString("ID"));
                            exams.setExamName(resultArray.getJSONObject(i).getString("ExamName"));
                            examList.add(exams);
                            TypeResult type = new TypeResult();
                            type.setCode(resultArray.getJSONObject(i).getString("ID"));
                            type.setName(resultArray.getJSONObject(i).getString("ExamName"));
                            typeList.add(type);
                        }
                        // The first exam becomes the default filter; with no exams, the no-data
                        // view is shown and no stats request is sent.
                        if (examList.size() > 0) {
                            examId = examList.get(0).getID();
                            getCompanyExam(examId,false, pageIndex);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            courseLV.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // Server-reported failure: its message is shown as a toast.
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    //获取企业考试统计数据
    private void getCompanyExam(String examId,Boolean isRefresh, int pageIndex) {
        // Page 1 clears the list before the request, so refreshes and new filters replace rows
        // while later pages append to them.
        if (pageIndex == 1) {
            companyExamList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId",companyID);
        paramMap.put("ExamId", examId);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize",pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        // The response arrives in studyHandler, which reads the pageIndex field, not this
        // parameter; every caller passes that field.
        new HttpClient(mContext, studyHandler, NetConfig.RequestType.GET_COMPANY_EXAM_LIST, jsonParam, true)
                .getRequestToArrayNew();
        // A new loading dialog is made on every call but shown only for non-refresh loads;
        // studyHandler dismisses the most recent one.
        dialog = Utils.createLoadingDialog(this,"加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    // 获取企业统计回调监听
    private Handler studyHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the payload checks, so the dialog closes even when the response is
            // empty.
            dialog.dismiss();
            if(msg==null||"".equals(msg.obj)) return;
            ResponseParser parser = null;
            try{parser = (ResponseParser)msg.obj;} catch (Exception e) {e.printStackTrace();}
            switch (msg.what) {
                case 0:
                    // Pull indicators are closed before parsing, so they close even if the JSON
                    // fails to parse.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        MyLog.d("result ====", result.toString());
                        // total is the count across all pages, not the size of this page.
                        dataCount = result.getInt("total");
                        JSONArray resultArray = result.getJSONArray("data");
                        for (int i = 0; i < resultArray.length();i++){
                            CompanyExamResult examResult = new CompanyExamResult();
                            examResult.setID(resultArray.getJSONObject(i).getString("ID"));
                            examResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                            examResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                            examResult.setExamName(resultArray.getJSONObject(i).getString("ExamName"));
                            examResult.setStartTime(resultArray.getJSONObject(i).getString("StartTime"));
                            examResult.setEndTime(resultArray.getJSONObject(i).getString("EndTime"));
                            examResult.setTimeCount(resultArray.getJSONObject(i).getString("TimeCount"));
                            examResult.setTotailScore(resultArray.getJSONObject(i).getString("TotailScore"));
                            examResult.setPassMark(resultArray.getJSONObject(i).getString("PassMark"));
                            examResult.setTotalSubjectNum(resultArray.getJSONObject(i).getString("TotalSubjectNum"));
                            examResult.setPassRate(resultArray.getJSONObject(i).getString("PassRate"));
                            examResult.setActiveRate(resultArray.getJSONObject(i).getString("ActiveRate"));
                            examResult.setTotalUserCount(resultArray.getJSONObject(i).getString("totalUserCount"));
                            examResult.setExamUserCount(resultArray.getJSONObject(i).getString("ExamUserCount"));
                            companyExamList.add(examResult);
                        }
                        // The list can only be empty here on page 1, since later pages append to
                        // existing rows.
                        if (companyExamList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            courseLV.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            courseLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // Rolls back the page that failed, so the next pull-up asks for it again: a
                    // failed page 3 leaves pageIndex at 2.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    //列表适配器
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count comes straight from companyExamList, which the handlers change before
            // calling notifyDataSetChanged.
            return companyExamList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row rather than reusing convertView.
            View view = View.inflate(mContext, R.layout.item_company_exam,null);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_exam_title);
            TextView examNumTV = (TextView) view.findViewById(R.id.tv_exam_num);
            TextView passTV = (TextView) view.findViewById(R.id.tv_pass);
            TextView activeTV = (TextView) view.findViewById(R.id.tv_active);
            TextView examTimeTV = (TextView) view.findViewById(R.id.tv_exam_time);
            ImageView detailIV = (ImageView) view.findViewById(R.id.iv_detail);

            titleTV.setText(companyExamList.get(position).getExamName());
            examNumTV.setText("考试人数："+companyExamList.get(position).getExamUserCount());

            // Counts and rates arrive as strings and are parsed to double to compute the
            // percentages below.
            double pass = Double.parseDouble(companyExamList.get(position).getPassRate());
            double active = Double.parseDouble(companyExamList.get(position).getActiveRate());
            double total = Double.parseDouble(companyExamList.get(position).getTotalUserCount());
            double examNum = Double.parseDouble(companyExamList.get(position).getExamUserCount());

            DecimalFormat df = new DecimalFormat("##0.0");
            // Active rate is active/total*100, capped at 100: 45 of 60 shows 75.0%, 70 of 60 shows
            // 100.0%, and a total of 0 shows 0%.
            if (total <= 0) {
                activeTV.setText("主动率：0%");
            } else {
                if (active/total > 1) {
                    activeTV.setText("主动率："+df.format(100) + "%");
                } else {
                    activeTV.setText("主动率："+df.format(active/total*100)+"%");
                }
            }
            // Pass rate is pass/examNum*100 with no cap: 18 of 24 shows 75.0%; no test takers
            // shows 0%.
            if (examNum <= 0) {
                passTV.setText("通过率：0%");
            } else {
                passTV.setText("通过率："+df.format(pass/examNum*100)+"%");
            }

            // Only the first ten characters of each time are shown, so both strings must be at
            // least ten characters long.
            examTimeTV.setText("考试时间："+companyExamList.get(position).getStartTime().substring(0,10)+"至"+
                    companyExamList.get(position).getEndTime().substring(0,10));
            // Opens the per-user detail screen for this row's exam and company.
            detailIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,ExamUserDetailActivity.class);
                    intent.putExtra("examId",companyExamList.get(position).getID());
                    intent.putExtra("companyId",companyExamList.get(position).getCompanyID());
                    intent.putExtra("companyName",companyExamList.get(position).getCompanyName());
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    @Override
    public void onDialogClick(Object obj) {
        // The choice is only shown here; it reaches examId when the filter is confirmed in
        // onClick.
        typeResult = (TypeResult) obj;
        examTV.setText(typeResult.getName());
    }

}
