/*
 * Lists each user's result for one exam within one company, fetched from the server one page of
 * ten at a time. getExamDetail sends the request with the exam and company ids from the intent,
 * and mHandler parses the reply into ExamDetailResult objects appended to examList, which
 * MyAdapter renders. Pulling the header reloads from page 1, and pulling the footer fetches the
 * next page while pages remain, with the server's total count deciding how many exist. Each row
 * links to ExamineErrorActivity in statistics mode for that user's wrong answers.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ui.RoundImageView;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.ExamDetailResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamUserDetailActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private MyApplication application;
    private TextView companyTV;
    private ListView examDetailLV;
    private RelativeLayout noDataLayout;
    /**
     * Renders examList directly, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    private MyAdapter myAdapter = new MyAdapter();
    private List<ExamDetailResult> examList = new ArrayList<>();
    private AbPullToRefreshView mAbPullToRefreshView;
    private Dialog dialog;
    private HttpClient httpClient;
    /**
     * One-based; advanced before a load-more request and stepped back if that request fails.
     */
    private int pageIndex = 1;// 当前页码
    private int pageSize = 10; // 每页请求条数
    /**
     * Total rows reported by the server in the last successful reply; drives the page count in
     * onFooterLoad.
     */
    private int dataCount = 0;// 数据总数
    private String companyID,examID;
    private UserInfo userInfo;
    /**
     * Used by the adapter to load row photos by URL.
     */
    private OkHttpClientManager okManager = new OkHttpClientManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_user_detail);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(mContext);

        examID = getIntent().getStringExtra("examId");
        companyID = getIntent().getStringExtra("companyId");

        initView();

        initPull();

        // The first load passes isRefresh false so the loading dialog is shown; pull gestures pass
        // true and rely on their own indicators.
        getExamDetail(false,pageIndex);
    }

    private void initView() {
        initTitle(TitleStyle.LEFT,"考试详情");
        companyTV = (TextView) findViewById(R.id.tv_company_name);
        examDetailLV= (ListView) findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        titleLeftLayout.setOnClickListener(this);
        examDetailLV.setAdapter(myAdapter);

        companyTV.setText(getIntent().getStringExtra("companyName"));
    }

    /**
     * getItem returns null, so rows are always read from examList by position.
     */
    private class MyAdapter  extends BaseAdapter{

        public MyAdapter(){

        }
        @Override
        public int getCount() {
            return examList.size();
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
            // Inflates a fresh row on every call instead of reusing convertView, so each row binds
            // all its views and its own click listener anew.
            View view = View.inflate(mContext,R.layout.item_exam_detail,null);
            RoundImageView photoNIV = (RoundImageView) view.findViewById(R.id.niv_photo);
            TextView nameV = (TextView) view.findViewById(R.id.tv_user_name);
            TextView scoreTV = (TextView) view.findViewById(R.id.tv_score);
            TextView rightTV = (TextView) view.findViewById(R.id.tv_right);
            TextView lookErrorTV = (TextView) view.findViewById(R.id.tv_look_error);
            TextView examTimeTV = (TextView) view.findViewById(R.id.tv_exam_time);

            // The literal string "null" is treated like a missing photo, alongside null and empty,
            // and gets the default background.
            if (examList.get(position).getUserPhoto() == null ||
                    "null".equals(examList.get(position).getUserPhoto())||
                    TextUtils.isEmpty(examList.get(position).getUserPhoto())){
                photoNIV.setBackgroundResource(R.mipmap.bg_default);
            }else{
                // Every occurrence of "pic" in the URL is replaced with "200x200" before loading,
                // with ic_default_photo as the fallback image.
                okManager._displayImage(photoNIV, examList.get(position).getUserPhoto()
                        .replace("pic","200x200"), R.mipmap.ic_default_photo);
            }
            nameV.setText(examList.get(position).getUserName());
            String score = "<font color='#ee5953'>" + examList.get(position).getScore() + "</font><font color='#999999'>分</font>";
            scoreTV.setText(Html.fromHtml(score));
            // Accuracy arrives as a fraction string and is scaled to a percentage with one
            // decimal, e.g. "0.856" gives 85.6% and "1" gives 100.0%; a non-numeric value throws
            // NumberFormatException.
            Double right = Double.parseDouble(examList.get(position).getAccuracy())*100;
            String rightStr = "</font><font color='#999999'>正确率：</font><font color='#ee5953'>"+ new java.text.DecimalFormat("##0.0").format(right) + "%</font>";
            rightTV.setText(Html.fromHtml(rightStr));
            examTimeTV.setText("考试时间：" + Utils.getTime(examList.get(position).getStartTime())
                    + "至" + Utils.getTime(examList.get(position).getEndTime()));

            // The listener captures this row's position so it opens the review for the matching
            // entry.
            lookErrorTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,ExamineErrorActivity.class);
                    intent.putExtra("type","statistics");
                    intent.putExtra("examId",examList.get(position).getExamID());
                    intent.putExtra("userCode",examList.get(position).getUserCode());
                    intent.putExtra("companyID",examList.get(position).getCompanyID());
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(
                        R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(
                        R.drawable.progress_circular));
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division of the total by the page size, e.g. 23 rows gives 2 full pages plus 1
        // partial, so 3; with no rows totalPage is 0 and no request is made.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) totalPage = totalPage + 1;
        if (pageIndex < totalPage) {
            pageIndex = pageIndex + 1;
            getExamDetail(true,pageIndex);
        }else{
            // Nothing more to load, so both indicators are stopped straight away.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to page 1 makes getExamDetail clear examList, so the reply replaces the rows
        // instead of appending to them.
        pageIndex = 1;
        getExamDetail(true,pageIndex);
    }

    /**
     * Stops the header indicator through the message queue; callers signal both handlers together
     * since either gesture may have started the load.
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

    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the dialog from the latest getExamDetail call, which is created on every
            // request but shown only on the first load.
            dialog.dismiss();

            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                }catch (Exception e){
                    e.printStackTrace();
                }
                switch (msg.what){
                    case -1: // 请求失败
                        // Rolls back the page that onFooterLoad advanced so the same page is
                        // requested next time; page 1 is never lowered.
                        if (pageIndex > 1) pageIndex = pageIndex - 1;
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        Toast.makeText(ExamUserDetailActivity.this.mContext, parser.getMsg(),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 0: // 请求成功
                        // Indicators are stopped before parsing, so they end even when the body is
                        // malformed.
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            // The int is turned into a string and parsed back, so dataCount equals
                            // the server's total.
                            dataCount = Integer.parseInt(result.getInt("total")+"");
                            JSONArray resultArray = result.getJSONArray("data");
                            // getString throws JSONException when a key is missing, which ends the
                            // loop: rows added before it stay, the rest of the page is dropped,
                            // and the visibility update below still runs.
                            for (int i=0;i<resultArray.length();i++){
                                ExamDetailResult examResult = new ExamDetailResult();
                                examResult.setID(resultArray.getJSONObject(i).getString("ID"));
                                examResult.setUserID(resultArray.getJSONObject(i).getString("UserID"));
                                examResult.setUserCode(resultArray.getJSONObject(i).getString("UserCode"));
                                examResult.setUserName(resultArray.getJSONObject(i).getString("UserName"));
                                examResult.setUserPhoto(resultArray.getJSONObject(i).getString("UserPhoto"));
                                examResult.setExamName(resultArray.getJSONObject(i).getString("ExamName"));
                                examResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                                examResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                                examResult.setIsExam(resultArray.getJSONObject(i).getString("IsExam"));
                                examResult.setScore(resultArray.getJSONObject(i).getString("Score"));
                                examResult.setAccuracy(resultArray.getJSONObject(i).getString("Accuracy"));
                                examResult.setCreatorId(resultArray.getJSONObject(i).getString("CreatorId"));
                                examResult.setCreationTime(resultArray.getJSONObject(i).getString("CreationTime"));
                                examResult.setReviseId(resultArray.getJSONObject(i).getString("ReviseId"));
                                examResult.setRemark(resultArray.getJSONObject(i).getString("Remark"));
                                examResult.setSort(resultArray.getJSONObject(i).getString("Sort"));
                                examResult.setIsValid(resultArray.getJSONObject(i).getString("IsValid"));
                                examResult.setCompleteTime(resultArray.getJSONObject(i).getString("CompleteTime"));
                                examResult.setTargetTable(resultArray.getJSONObject(i).getString("TargetTable"));
                                examResult.setTargetId(resultArray.getJSONObject(i).getString("TargetId"));
                                examResult.setTargetCode(resultArray.getJSONObject(i).getString("TargetCode"));
                                examResult.setWarnTime(resultArray.getJSONObject(i).getString("WarnTime"));
                                examResult.setStartTime(resultArray.getJSONObject(i).getString("StartTime"));
                                examResult.setEndTime(resultArray.getJSONObject(i).getString("EndTime"));
                                examResult.setExamID(resultArray.getJSONObject(i).getString("ExamID"));

                                // Appends to the rows already shown; only a page 1 request clears
                                // the list first.
                                examList.add(examResult);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        // An empty list after a successful reply shows the no-data layout instead
                        // of the list.
                        if (examList.size() == 0){
                            noDataLayout.setVisibility(View.VISIBLE);
                            examDetailLV.setVisibility(View.GONE);
                            myAdapter.notifyDataSetChanged();
                        }else {
                            noDataLayout.setVisibility(View.GONE);
                            examDetailLV.setVisibility(View.VISIBLE);
                            myAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }

        }
    };

    private void getExamDetail(Boolean isRefresh,int index){

        // Clearing and notifying before the request empties the view at once, so stale rows are
        // not shown while page 1 reloads.
        if (index == 1) {
            examList.clear();
            myAdapter.notifyDataSetChanged();
        }

        // Request body fields are the user's code, the company, the exam and the paging values,
        // serialised to JSON by Utils.hashMapToJson.
        HashMap<String ,Object> paramMap = new HashMap<>();
        paramMap.put("UserCode",userInfo.getUserCode());
        paramMap.put("CompanyIds",companyID);
        paramMap.put("ExamId",examID);
        paramMap.put("PageIndex",index);
        paramMap.put("PageSize",pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==",jsonParam);
        // mHandler expects what 0 for success and -1 for failure, with a ResponseParser in obj.
        new HttpClient(mContext, mHandler, NetConfig.RequestType.GET_EXAM_DETAIL_LIST,
                jsonParam, true).getRequestToArrayNew();
        // The dialog is built after the request starts and kept in the field so mHandler can
        // dismiss it.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        if (!isRefresh) dialog.show();
    }

}
