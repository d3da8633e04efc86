/*
 * Shows how learners of one company are progressing through its lessons, as a paged list with
 * pull-to-refresh and load-more. onCreate reads the company ID from the intent and asks for that
 * company's lessons. The first lesson returned becomes the default, and getLessonStudy then loads
 * page 1 of study records for it. A filter panel, inflated from a ViewStub the first time the
 * right title button is tapped, edits the lesson, the completion state and the date range.
 * getLessonStudy reads all of these from shared fields. studyHandler appends each page to
 * studyList, which MyAdapter renders, and it updates the paging counters that onFooterLoad uses.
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
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.LessonResult;
import com.calridex.cultivatemasses.main.train.model.LessonStudyResult;
import com.calridex.cultivatemasses.main.train.model.TypeResult;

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
 * Header pulls restart at page 1, footer pulls fetch the next page, and dialog clicks store the
 * chosen lesson until the filter is applied.
 */
public class BranchTrainActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener,IDialogClickListener{

    private AbPullToRefreshView mAbPullToRefreshView;
    private ListView courseLV;
    private RelativeLayout noDataLayout;
    private ViewStub screenViewStub;
    private LinearLayout screenLayout;
    private View view;
    private TextView startTV,endTV,courseTV,allTV,finishTV,noFinishTV;
    private RelativeLayout courseLayout;
    private View otherView;
    private Dialog dialog;
    private TextView companyNameTV;
    /**
     * True while the filter panel is open. setScreenView flips it on every call, and the outside
     * area closes the panel by setting it back to false.
     */
    private Boolean isShow=false;
    /**
     * Filled by lessonHandler with one entry per lesson, whose code is the LessonID and whose name
     * is the LessonName. It feeds the selection dialog each time the panel opens.
     */
    private List<TypeResult> typeList=new ArrayList<>();
    private TrainTypeDialog typeDialog;
    /**
     * Lesson last picked in the dialog. While its code is null or empty, applying the filter keeps
     * the current lessonId.
     */
    private TypeResult typeResult=new TypeResult();
    private MyAdapter myAdapter=new MyAdapter();
    /**
     * One-based page counter. It is reset to 1 on refresh or apply, raised on load-more, and
     * lowered again when a page request fails.
     */
    private int pageIndex=1;
    /**
     * Used only to compute the page count. The request itself sends a literal "10", so the two
     * must change together.
     */
    private int pageSize=10;
    /**
     * Total record count reported by the server on the last successful page. It stays 0 until one
     * arrives, so load-more does nothing before then.
     */
    private int dataCount=0;
    private List<LessonResult> lessonList;
    private List<LessonStudyResult> studyList;
    /**
     * Stays "-1" until lessonHandler takes the first lesson's ID.
     */
    private String lessonId= "-1";
    /**
     * Sent as IsStudy: "-1" for all records, "1" for finished, "0" for unfinished. selectState
     * sets it.
     */
    private String isStudy = "-1";
    /**
     * Both dates are kept as yyyy-MM-dd text because mFormatter parses them to seed the pickers; a
     * string it cannot parse means the picker is not shown.
     */
    private String startTime = Utils.getStartTime();
    private String endTime= Utils.getDate();
    // 时间对话框
    private SlideDateTimePicker startTimeDialog,endTimeDialog;
    // 日期格式类
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Read from the intent in onCreate; getStringExtra gives null when the extra is absent.
     */
    private String companyID,companyName;
    private HttpClient httpClient;

    private MyApplication application;
    private OkHttpClientManager okManager=new OkHttpClientManager();

    /**
     * Ends the header spinner from a posted message. footerHandler does the same for the footer,
     * and the two are always sent together.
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
     * Both lists are created before initView attaches the adapter, because getCount reads
     * studyList. getLessonByCompany starts the chain that ends in the first study request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_train);
        application=MyApplication.getsInstance();
        application.addActivity(this);
        httpClient=new HttpClient(mContext);
        lessonList=new ArrayList<LessonResult>();
        studyList=new ArrayList<LessonStudyResult>();
        this.companyID = getIntent().getStringExtra("companyId");
        this.companyName = getIntent().getStringExtra("companyName");
        initPull();
        initView();
        getLessonByCompany();
    }

    /**
     * Filter panel views are not looked up here; they exist only after setScreenView inflates the
     * stub.
     */
    private void initView(){
        initTitle(TitleStyle.BOTH,"培训详情","筛选");
        screenLayout= (LinearLayout) findViewById(R.id.ll_screen);
        courseLV= (ListView) findViewById(R.id.list_view);
        companyNameTV= (TextView) findViewById(R.id.tv_company_name);
        noDataLayout= (RelativeLayout) findViewById(R.id.layout_no_data);

        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

        courseLV.setAdapter(myAdapter);

        companyNameTV.setText(companyName);
    }

    private void initPull(){
        mAbPullToRefreshView= (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        // 设置监听器
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);

        // 设置进度条的样式
        mAbPullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     * The panel's IDs can fire only after setScreenView has inflated it. The state and date
     * buttons only change fields. A later refresh or page load also reads those fields, even if
     * the panel was closed through the outside view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_course:
                // typeDialog exists here because it is built in the tv_right branch before the
                // panel, and so this row, becomes visible.
                typeDialog.show();
                break;
            case R.id.tv_all:
                selectState(allTV);
                break;
            case R.id.tv_end_time:
                // The picker opens on the current endTime; a ParseException is printed and no
                // picker appears.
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
            case R.id.tv_finish:
                selectState(finishTV);
                break;
            case R.id.tv_no_finish:
                selectState(noFinishTV);
                break;
            case R.id.tv_right:
                // When open, the tap applies the filter: it hides the panel, takes the chosen
                // lesson and reloads from page 1 with the loading dialog. When closed, it rebuilds
                // the dialog from the current typeList and shows the panel. setScreenView then
                // flips isShow in either case.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    if (!TextUtils.isEmpty(typeResult.getCode()))
                        lessonId = typeResult.getCode();
                    pageIndex=1;
                    getLessonStudy(lessonId, false,pageIndex);
                } else {
                    typeDialog =new TrainTypeDialog(this,typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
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
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow=false;
                break;
        }
    }

    /**
     * ViewStub.inflate can run only once, so the null check keeps later calls to just toggling
     * isShow. Listeners and the initial date labels are set up on the first call.
     */
    public void setScreenView(){
        if(screenViewStub==null){
            screenViewStub= (ViewStub) findViewById(R.id.vs_screen);
            view=screenViewStub.inflate();
            startTV= (TextView) findViewById(R.id.tv_start_time);
            endTV= (TextView) findViewById(R.id.tv_end_time);
            courseLayout= (RelativeLayout) findViewById(R.id.rl_course);
            courseTV= (TextView) findViewById(R.id.tv_course);
            allTV= (TextView) findViewById(R.id.tv_all);
            finishTV= (TextView) findViewById(R.id.tv_finish);
            noFinishTV= (TextView) findViewById(R.id.tv_no_finish);
            otherView=findViewById(R.id.view_other);

            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            courseLayout.setOnClickListener(this);
            allTV.setOnClickListener(this);
            finishTV.setOnClickListener(this);
            noFinishTV.setOnClickListener(this);
            otherView.setOnClickListener(this);

            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        isShow = !isShow;
    }

    /**
     * Sets isStudy from the tapped view's ID and highlights that button. The other two get a
     * transparent background and gray text.
     */
    private void selectState(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                isStudy = "-1";
                allTV.setBackgroundResource(R.drawable.appraise_text_bg);
                allTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                finishTV.setBackgroundResource(R.color.transparent);
                finishTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                noFinishTV.setBackgroundResource(R.color.transparent);
                noFinishTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                break;
            case R.id.tv_finish:
                isStudy = "1";
                allTV.setBackgroundResource(R.color.transparent);
                allTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                finishTV.setBackgroundResource(R.drawable.appraise_text_bg);
                finishTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                noFinishTV.setBackgroundResource(R.color.transparent);
                noFinishTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                break;
            case R.id.tv_no_finish:
                isStudy = "0";
                allTV.setBackgroundResource(R.color.transparent);
                allTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                finishTV.setBackgroundResource(R.color.transparent);
                finishTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
                noFinishTV.setBackgroundResource(R.drawable.appraise_text_bg);
                noFinishTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                break;
        }
    }

    /**
     * Rows come straight from studyList by position, and getItem returns null. getView inflates a
     * new row for every call rather than reusing convertView.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return studyList.size();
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
            View view= View.inflate(mContext,R.layout.item_course_statistic,null);
            ImageView photoNIV= (ImageView) view.findViewById(R.id.niv_photo);
            TextView nameTV= (TextView) view.findViewById(R.id.tv_user_name);
            TextView lessonNameTV= (TextView) view.findViewById(R.id.tv_lesson_name);
            TextView totalLessonTV= (TextView) view.findViewById(R.id.tv_total);
            TextView studyLessonTV= (TextView) view.findViewById(R.id.tv_studied);
            TextView stateTV= (TextView) view.findViewById(R.id.tv_state);
            RelativeLayout timeLayout= (RelativeLayout) view.findViewById(R.id.rl_time);
            TextView trainTimeTV= (TextView) view.findViewById(R.id.tv_train_time);
            ImageView detailIV= (ImageView) view.findViewById(R.id.iv_detail);

            // Falls back to the default image when the photo is null, empty or the text "null".
            // Otherwise every "pic" in the URL is replaced: ".../pic/a.jpg" becomes
            // ".../100x100/a.jpg".
            if(studyList.get(position).getUserPhoto()==null||"null".equals(studyList.get(position).getUserPhoto())||TextUtils.isEmpty(studyList.get(position).getUserPhoto())){
                Glide.with(mContext).load(R.mipmap.ic_default_photo).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext)).into(photoNIV);
            }else{
                Glide.with(mContext).load(studyList.get(position).getUserPhoto().replace("pic","100x100")).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(mContext)).into(photoNIV);
            }
            nameTV.setText(studyList.get(position).getUserName());
            lessonNameTV.setText(studyList.get(position).getLessonName());
            totalLessonTV.setText("总课件数："+studyList.get(position).getTotalcourse()+"个");
            studyLessonTV.setText("已学课件数："+studyList.get(position).getStudyNum()+"个");
            // studyNum must parse as an integer, or parseInt throws. The time row appears only
            // once at least one item has been studied. It shows the first ten characters of each
            // time, so both strings must be at least that long.
            if (Integer.parseInt(studyList.get(position).getStudyNum()) > 0){
                timeLayout.setVisibility(View.VISIBLE);
                trainTimeTV.setText("培训时间："+studyList.get(position).getStartTime().substring(0, 10) +"至"+studyList.get(position).getEndTime().substring(0, 10));
            }else{
                timeLayout.setVisibility(View.GONE);
                trainTimeTV.setText("");
            }
            // Only the exact string "1" counts as finished; any other value, including null, shows
            // the red unfinished state.
            if ("1".equals(studyList.get(position).getIsStudyOk())){
                stateTV.setText("完成");
                stateTV.setTextColor(ContextCompat.getColor(mContext,R.color.theme_color));
            }else{
                stateTV.setText("未完成");
                stateTV.setTextColor(ContextCompat.getColor(mContext,R.color.red));
            }

            // Opens the detail screen with this record's ID under the "lessonId" key, plus the
            // user code and name. position is final so the listener can read it.
            detailIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,CourseStudyActivity.class);
                    intent.putExtra("lessonId",studyList.get(position).getID());
                    intent.putExtra("userCode",studyList.get(position).getUserCode());
                    intent.putExtra("name",studyList.get(position).getUserName());
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Pages are counted by rounding up. With dataCount 25: 25/10 is 2, and the remainder 5 adds
     * one, giving 3 pages. At page 3 no request is made and both spinners are stopped directly.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        int totalPage=dataCount/pageSize;
        if(dataCount%pageSize>0)
            totalPage++;
        if(pageIndex<totalPage){
            pageIndex++;
            getLessonStudy(lessonId,true,pageIndex);
        }else{
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }

    }

    /**
     * A refresh passes isRefresh as true, so the pull header is the only progress shown and no
     * loading dialog appears.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex=1;
        getLessonStudy(lessonId,true,pageIndex);
    }


    // 获取品牌课程
    private void getLessonByCompany() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("CompanyID", companyID);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);

        new HttpClient(BranchTrainActivity.this, lessonHandler, NetConfig.RequestType.GET_LESSON, jsonParam,true).getRequestToArrayNew();
    }

    /**
     * An empty-string obj or a null message is ignored. A failed cast leaves parser null. Only
     * what values 0 (success) and -1 (failure) are handled.
     */
    private Handler lessonHandler=new MyHandler(this){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // ResultJson is read as a string holding a JSON array of lessons with LessonID
                    // and LessonName.
                    String resultJson=parser.getJsonString("ResultJson");
                    MyLog.d("ResultJson =====",resultJson);

                    try {
                        JSONArray resultArray=new JSONArray(resultJson);
                        // Each lesson is stored twice, once for the list and once as a TypeResult
                        // for the dialog. A JSONException mid-array keeps the entries already
                        // added.
                        for(int i=0;i<resultArray.length();i++){
                            LessonResult lessonResult=new LessonResult();
                            lessonResult.setLessonID(resultArray.getJSONObject(i).getString("LessonID"));
                            lessonResult.setLessonName(resultArray.getJSONObject(i).getString("LessonName"));
                            lessonList.add(lessonResult);

                            TypeResult typeResult=new TypeResult();
                            typeResult.setCode(resultArray.getJSONObject(i).getString("LessonID"));
                            typeResult.setName(resultArray.getJSONObject(i).getString("LessonName"));
                            typeList.add(typeResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The first lesson becomes the default filter and triggers page 1 with the
                    // loading dialog. With no lessons, the empty layout is shown and no study
                    // request is sent.
                    if(lessonList.size()>0){
                        lessonId= lessonList.get(0).getLessonID();
                        getLessonStudy(lessonId,false,pageIndex);
                    }else {
                        // 没有数据
                        noDataLayout.setVisibility(View.VISIBLE);
                        courseLV.setVisibility(View.GONE);
                    }

                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    // 设置开始时间Listener
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            if(Utils.getTimeSize(mFormatter.format(date))<=Utils.getTimeSize(endTime)) {
                startTime = mFormatter.format(date);
                startTV.setText(startTime);
            }else{
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onDateTimeCancel() {
        }
    };

    // 设置结束时间Listener
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            if(Utils.getTimeSize(mFormatter.format(date))>=Utils.getTimeSize(startTime)) {
                endTime = mFormatter.format(date);
                endTV.setText(endTime);
            }else{
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }

    };

    /**
     * lessonId and pageIndex shadow the fields of the same name. Page 1 clears the list and
     * redraws at once, so old rows vanish before the reply. Later pages append.
     */
    private void getLessonStudy(String lessonId,Boolean isRefresh,int pageIndex){
        if(pageIndex==1){
            studyList.clear();
            myAdapter.notifyDataSetChanged();
        }

        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("LessonId", lessonId);
        paramMap.put("IsStudy", isStudy);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        // PageIndex goes in as a number, while PageSize is sent as text.
        paramMap.put("PageIndex",pageIndex);
        paramMap.put("PageSize", "10");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);

        new HttpClient(BranchTrainActivity.this, studyHandler, NetConfig.RequestType.GET_LESSON_STUDY, jsonParam,true).getRequestToArrayNew();

        // A new loading dialog is made on every call and stored in the shared field, which
        // studyHandler dismisses. It is shown only for requests that are not pull refreshes.
        dialog = Utils.createLoadingDialog(BranchTrainActivity.this,
                "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * Dismisses the loading dialog before any other check, so it closes even when the message is
     * ignored.
     */
    private Handler studyHandler=new MyHandler(this){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // Both spinners stop on any success before parsing, so a JSON error cannot
                    // leave them running.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        JSONObject result=ResponseParser.getResultJson(parser);
                        MyLog.d("result ====",result.toString());
                        // total feeds onFooterLoad's page count. Rows are appended, so the list
                        // builds up page by page until a page-1 request clears it.
                        dataCount=result.getInt("total");
                        JSONArray resultArray=result.getJSONArray("data");
                        for(int i=0;i<resultArray.length();i++){
                            LessonStudyResult studyResult=new LessonStudyResult();
                            studyResult.setUserCode(resultArray.getJSONObject(i).getString("UserCode"));
                            studyResult.setUserName(resultArray.getJSONObject(i).getString("UserName"));
                            studyResult.setUserPhoto(resultArray.getJSONObject(i).getString("UserPhoto"));
                            studyResult.setID(resultArray.getJSONObject(i).getString("ID"));
                            studyResult.setIsStudyOk(resultArray.getJSONObject(i).getString("IsStudyOk"));
                            studyResult.setIsStudy(resultArray.getJSONObject(i).getString("IsStudy"));
                            studyResult.setTotalcourse(resultArray.getJSONObject(i).getString("totalcourse"));
                            studyResult.setStudyNum(resultArray.getJSONObject(i).getString("studyNum"));
                            studyResult.setStartTime(resultArray.getJSONObject(i).getString("StartTime"));
                            studyResult.setEndTime(resultArray.getJSONObject(i).getString("EndTime"));
                            studyResult.setLessonName(resultArray.getJSONObject(i).getString("LessonName"));
                            studyList.add(studyResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyLog.d("studyList size ====",studyList.size()+"");
                    // Checks the whole accumulated list, not just this page, so an empty later
                    // page keeps the earlier rows visible.
                    if (studyList.size() == 0) {
                        // 没有数据
                        noDataLayout.setVisibility(View.VISIBLE);
                        courseLV.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        courseLV.setVisibility(View.VISIBLE);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
                case -1:
                    // This changes the field, not the parameter. A failed load of page 3 sets
                    // pageIndex back to 2, so the next footer pull asks for page 3 again.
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
     * Stores the chosen lesson and shows its name. lessonId changes only when the right title
     * button applies the filter.
     */
    @Override
    public void onDialogClick(Object obj) {
        typeResult= (TypeResult) obj;
        courseTV.setText(typeResult.getName());
    }
}
