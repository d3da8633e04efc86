/*
 * Shows paged course statistics for the company passed in the launching intent, filtered by course
 * title and a start/end date range. getListData builds the request from the current filter and
 * page fields, and mHandler receives the reply: it appends parsed rows to dataList, which
 * MyAdapter renders, and stores the server total used for paging. A pull on the header reloads
 * page 1 and a pull on the footer fetches the next page while pages remain. headerHandler and
 * footerHandler stop the pull animations. The filter panel is inflated lazily from a ViewStub,
 * opened and closed by the title's right button, and applied only on confirm.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CourseStatisticResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 课程活动分公司统计
 */
public class BranchCourseActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener{

    private MyApplication application;
    /**
     * Supplies the UserCode sent with every list request.
     */
    private UserInfo userInfo;

    private TextView startTV, endTV, companyNameTV;
    private EditText courseET;
    private LinearLayout screenLayout;
    private RelativeLayout noDataLayout;
    private ListView courseLV;
    /**
     * otherView is a tap target inside the filter panel that closes the panel without applying its
     * values.
     */
    private View view, otherView;
    /**
     * Stays null until the panel is first opened, so the null check in setScreenView also marks
     * whether the panel widgets exist yet.
     */
    private ViewStub screenViewStub;//筛选视图

    /**
     * Reads dataList directly, so every change to that list must be followed by
     * notifyDataSetChanged on this adapter.
     */
    private MyAdapter myAdapter = new MyAdapter();

    /**
     * Holds every row loaded so far across pages: page 1 requests clear it, later pages append to
     * it.
     */
    private ArrayList<CourseStatisticResult> dataList = new ArrayList<>();

    private AbPullToRefreshView mAbPullToRefreshView;

    /**
     * A new loading dialog is built for each request and dismissed by mHandler when the reply
     * arrives.
     */
    private Dialog dialog;

    /**
     * True while the filter panel is open. setScreenView flips it after each right-button tap, and
     * the view_other tap resets it directly.
     */
    private Boolean isShow = false;
    /**
     * Used to parse startTime and endTime into the pickers' initial dates and to format picked
     * dates back, so both strings must stay in this pattern or parsing fails.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private SlideDateTimePicker startTimeDialog, endTimeDialog;

    /**
     * Sent as StartTime and EndTime. The two picker listeners only accept a new value that keeps
     * start no later than end.
     */
    private String startTime = Utils.getStartTime();
    private String endTime = Utils.getDate();
    private String companyID, companyName;
    /**
     * Sent as CourseTitle. Empty by default, and changed only when the filter is confirmed, not
     * while typing.
     */
    private String courseName = "";

    /**
     * 1-based page number of the last page requested. dataCount holds the server's total row count
     * and is used to work out how many pages exist.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int dataCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_course);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(mContext);
        // Read before initView because initView shows companyName. companyID is sent as CompanyIDs
        // on every request.
        companyID = getIntent().getStringExtra("companyId");
        companyName = getIntent().getStringExtra("companyName");

        initView();
        initPull();
        // The first load passes isRefresh false, so the loading dialog is shown instead of a pull
        // animation.
        getListData(false, pageIndex);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitle(TitleStyle.BOTH, "课件统计", "筛选");
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        courseLV = (ListView) findViewById(R.id.list_view);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);

        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        courseLV.setAdapter(myAdapter);
        companyNameTV.setText(companyName);
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initPull(){
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_end_time:
                try {
                    // Opens the picker at the current endTime. If endTime does not parse, the
                    // ParseException is caught and no picker is shown.
                    endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(endListener)
                            .setInitialDate(mFormatter.parse(endTime))
                            .build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_right:
                // isShow is true only after setScreenView has inflated the panel, so courseET is
                // set here. Confirming closes the panel, reads the title filter and reloads from
                // page 1 with the current dates.
                if (isShow){
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    courseName = courseET.getText().toString().trim();
                    pageIndex = 1;
                    getListData(false, pageIndex);
                }else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs after both branches: on the first open it inflates the panel, and each call
                // toggles isShow to match the new visibility.
                setScreenView();
                break;
            case R.id.tv_start_time:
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
            case R.id.view_other:
                // Closes the panel without reloading. The typed title is ignored, but dates
                // already accepted by the pickers stay in startTime and endTime and take effect on
                // the next load.
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                // Set directly because setScreenView, which normally flips the flag, is not called
                // on this path.
                isShow = false;
                break;
        }
    }

    /**
     * 设置筛选视图
     */
    public void setScreenView(){
        // A ViewStub can be inflated only once, so widgets are looked up and listeners attached
        // just on the first call. Later calls only toggle isShow.
        if (screenViewStub == null){
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            courseET = (EditText) findViewById(R.id.et_course_name);
            otherView = findViewById(R.id.view_other);

            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            otherView.setOnClickListener(this);

            // Shows the filter dates currently in force, including any kept from an earlier
            // session of the panel.
            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        isShow = !isShow;
    }

    /**
     * 底部刷新回调
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds up: with dataCount 23 and pageSize 10, 23 / 10 = 2 and the remainder 3 adds one,
        // giving 3 pages. At pageIndex 3 nothing more is requested.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0){
            totalPage += 1;
        }
        if (pageIndex < totalPage){
            pageIndex += 1;
            getListData(true, pageIndex);
        }else {
            // With no further page to fetch, both pull animations are stopped here because no
            // reply will arrive to stop them.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 顶部刷新回调
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Reloads from page 1 with isRefresh true, so the header animation, not the dialog, shows
        // progress.
        pageIndex = 1;
        getListData(true, pageIndex);
    }

    /**
     * 获取列表数据
     */
    private void getListData(Boolean isRefresh, int pageIndex){
        // Clearing on page 1 makes a reload replace the list. Later pages are appended by
        // mHandler.
        if (pageIndex == 1){
            dataList.clear();
            myAdapter.notifyDataSetChanged();
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CourseTitle", courseName);
        paramMap.put("CompanyIDs", companyID);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        // The pageIndex parameter shadows the field of the same name. Callers pass the field, so
        // both hold the same value here.
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("课件参数 ==", jsonParam);
        // The request completes asynchronously. Its reply reaches mHandler, whose cases 0 and -1
        // handle success and failure.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.COURSE_STATISTIC, jsonParam, true)
                .getRequestToArrayNew();
        // Created for every call but shown only for non-refresh loads. mHandler dismisses it
        // either way.
        dialog = Utils.createLoadingDialog(BranchCourseActivity.this, "加载中...");
        if (!isRefresh){
            dialog.show();
        }
    }

    /**
     * 开始时间设置监听
     */
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Compares the picked date with endTime through Utils.getTimeSize. An equal date is
            // accepted, and a rejected pick leaves startTime unchanged and shows a toast.
            if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)){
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

    /**
     * 结束时间设置监听
     */
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Mirror of the start check: the end date may equal the start date but not come before
            // it.
            if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)){
                endTime = mFormatter.format(date);
                endTV.setText(endTime);
            }else {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    /**
     *  请求返回Handler
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any other check so the dialog closes even when the reply is empty
            // or fails.
            dialog.dismiss();
            if (null == msg || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            switch (msg.what) {
                // On success, total is stored for onFooterLoad's page count and each entry is
                // appended. org.json getString throws on a missing key, which skips the remaining
                // entries and the visibility update but keeps rows already added.
                case 0:
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        dataCount = result.getInt("total");
                        JSONArray data = result.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++){
                            CourseStatisticResult courseResult = new CourseStatisticResult();
                            courseResult.setCourseID(data.getJSONObject(i).getString("CourseID"));
                            courseResult.setLessonID(data.getJSONObject(i).getString("LessonID"));
                            courseResult.setLessonName(data.getJSONObject(i).getString("LessonName"));
                            courseResult.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                            courseResult.setGroupIDs(data.getJSONObject(i).getString("GroupIDs"));
                            courseResult.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                            courseResult.setCourseTitle(data.getJSONObject(i).getString("CourseTitle"));
                            courseResult.setDescribe(data.getJSONObject(i).getString("Describe"));
                            courseResult.setTeacher(data.getJSONObject(i).getString("Teacher"));
                            courseResult.setVideoID(data.getJSONObject(i).getString("VideoID"));
                            courseResult.setVideoUrl(data.getJSONObject(i).getString("VideoUrl"));
                            courseResult.setVideoLength(data.getJSONObject(i).getString("VideoLength"));
                            courseResult.setCourseType(data.getJSONObject(i).getString("CourseType"));
                            courseResult.setCourseFee(data.getJSONObject(i).getString("CourseFee"));
                            courseResult.setTarget(data.getJSONObject(i).getString("Target"));
                            courseResult.setPoints(data.getJSONObject(i).getString("Points"));
                            courseResult.setReceives(data.getJSONObject(i).getString("Receives"));
                            courseResult.setWarnTime(data.getJSONObject(i).getString("WarnTime"));
                            courseResult.setStartTime(data.getJSONObject(i).getString("StartTime"));
                            courseResult.setEndTime(data.getJSONObject(i).getString("EndTime"));
                            courseResult.setGrade(data.getJSONObject(i).getString("Grade"));
                            courseResult.setVisitors(data.getJSONObject(i).getString("Visitors"));
                            courseResult.setStudys(data.getJSONObject(i).getString("Studys"));
                            courseResult.setCollects(data.getJSONObject(i).getString("Collects"));
                            courseResult.setVotes(data.getJSONObject(i).getString("Votes"));
                            courseResult.setIsValid(data.getJSONObject(i).getString("IsValid"));
                            courseResult.setFileTypeExpand(data.getJSONObject(i).getString("FileTypeExpand"));
                            courseResult.setFileSize(data.getJSONObject(i).getString("FileSize"));
                            courseResult.setFileType(data.getJSONObject(i).getString("FileType"));
                            courseResult.setPicturesSeconds(data.getJSONObject(i).getString("PicturesSeconds"));
                            courseResult.setFaceCount(data.getJSONObject(i).getString("FaceCount"));
                            courseResult.setImgUrl(data.getJSONObject(i).getString("ImgUrl"));
                            courseResult.setActiveNum(data.getJSONObject(i).getString("ActiveNum"));
                            dataList.add(courseResult);
                        }
                        // Checks the accumulated list, not just this page, so the empty view shows
                        // only when nothing has been loaded at all.
                        if (dataList.size() == 0){
                            noDataLayout.setVisibility(View.VISIBLE);
                            courseLV.setVisibility(View.GONE);
                        }else {
                            noDataLayout.setVisibility(View.GONE);
                            courseLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // Rolls back the page that failed so the next footer pull asks for it again.
                    // For example, a failed page 2 resets pageIndex to 1, and the next pull
                    // requests 2. Page 1 is never decremented.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Finishing the pulls through messages lets onFooterLoad and mHandler stop the animations the
     * same way.
     */
    private Handler headerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    private Handler footerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    /**
     * 适配器
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count follows dataList directly.
            return dataList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_course_branch, null);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_course_title);
            TextView goodTV = (TextView) view.findViewById(R.id.tv_good_num);
            TextView collectTV = (TextView) view.findViewById(R.id.tv_collect_num);
            TextView studyTV = (TextView) view.findViewById(R.id.tv_study_num);
            TextView timeTV = (TextView) view.findViewById(R.id.tv_time);

            titleTV.setText(dataList.get(position).getCourseTitle());
            goodTV.setText("点赞数：" + dataList.get(position).getVotes());
            collectTV.setText("收藏数：" + dataList.get(position).getCollects());
            studyTV.setText("学习人数：" + dataList.get(position).getStudys());
            // Keeps the first ten characters of each time, the yyyy-MM-dd part. A value shorter
            // than ten characters throws StringIndexOutOfBoundsException.
            timeTV.setText("时间：" + dataList.get(position).getStartTime().substring(0, 10) + "至" + dataList.get(position).getEndTime().substring(0, 10));
            return view;
        }
    }

}
