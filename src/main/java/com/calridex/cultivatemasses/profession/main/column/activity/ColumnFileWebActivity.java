/*
 * Shows a column article in a WebView, with an overlay holding its introduction, a catalogue of
 * related courses, and comments that are posted by picking a tag. Each server call sends user
 * identity parameters and gets its reply on its own MyHandler, which branches on msg.what 0 for
 * success and -1 for failure. When the column's target id is "1", the screen also runs a timed
 * study: a one-second tick on the main thread raises duration, and onDestroy saves it to Realm
 * under the key user code plus column ID. onCreate reads that value back when the screen opens
 * again. Finishing the study needs enough seconds and then a face check, and may also need a
 * submission page, before the stored time is deleted.
 */
package com.calridex.cultivatemasses.profession.main.column.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.dialog.FinishFileDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CommentListResult;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.base.WebActivity;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.profession.main.train.activity.FaceCheckActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.profession.realmModel.ColumnFileStudyTime;
import com.calridex.cultivatemasses.profession.util.ToastHelper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description：专栏文件详情界面
 */

public class ColumnFileWebActivity extends BaseActivity implements IInfoDialogClickListener{

    /**
     * Replaced in onCreate by the "data" intent extra, so every later use reads the server column
     * that was passed in, not this empty default.
     */
    private ColumnResult columnData = new ColumnResult();

    /**
     * Catalogue rows from get_lesson_courseList, without the row for the current column. Replies
     * are only appended, never cleared.
     */
    private List<CrousEntity> fileList = new ArrayList<>();
    /**
     * Comment rows shown by commentAdapter. It is cleared and refilled after a comment is posted.
     */
    private List<CommentListResult> commentList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();
    private CommentAdapter commentAdapter = new CommentAdapter();
    private TagAdapter tagAdapter = new TagAdapter();

    private TextView fileTitleTV;
    private TextView lookTV;
    private LinearLayout collectLayout;
    private ImageView collectIV;
    private TextView collectTV;
    private LinearLayout goodLayout;
    private ImageView goodIV;
    private TextView goodTV;
    private TextView introduceTV;
    private TextView catalogueTV;
    private TextView appraiseTV;
    private RelativeLayout bottomLayout;
    private Button finishBtn;
    private RelativeLayout otherLayout;
    private LinearLayout introduceLayout;
    private TextView teacherTV;
    private TextView timeTV;
    private TextView contentTV;
    private RelativeLayout catalogueLayout;
    private ListView fileLV;
    private TextView noFileTV;
    private RelativeLayout appraiseLayout;
    private TextView noCommentTV;
    private LinearLayout commentLayout;
    private RatingBar scoreRB;
    private Button sendBtn;
    private ListView commentLV;
    private GridView tagGV;

    /**
     * Set true when doLayoutChange shows the overlay and false when the overlay is tapped closed.
     */
    private Boolean isShow = false;
    private OverallUserInfo userInfo;
    private Dialog dialog;
    /**
     * Mirrors the collect icon. onClick flips it right away, before the server has answered.
     */
    private Boolean isCollect = false;
    /**
     * Mirrors the vote icon. Once true it stays true, because onClick has no branch that removes a
     * vote.
     */
    private Boolean isGood = false;
    /**
     * Seconds of study so far. onCreate restores it from Realm, the runnable adds one each second,
     * and onDestroy saves it.
     */
    private int duration = 0;
    /**
     * Set by showSuccess so that onDestroy does not write the timer back after deleteAnswerAndTime
     * has removed it.
     */
    private boolean isStudyEnd = false;
    private HttpClient httpClient;
    private WebView webView;
    /**
     * The "5200" start value is never sent, because initView sets "5204" before onCreate makes any
     * request.
     */
    private String funType = "5200";
    /**
     * Taken from the "tag" intent extra and compared only in collectHandler.
     */
    private String tag = "";
    private MyApplication application;
    /**
     * Forwarded to FaceCheckActivity as the "faceCount" extra.
     */
    private String faceCount = "";
    /**
     * Forwarded to FaceCheckActivity as the "cameraCount" extra.
     */
    private String picturesSeconds = "";
    /**
     * Required study seconds, parsed from the column's video length. It stays 0 when the length is
     * null or empty, and then the finish button goes straight to the face check.
     */
    private int studyTime = 0;
    private ArrayList<CommentTagResult> tagList = new ArrayList<>();
    /**
     * The text sent as the comment Content. It holds a tag name, set by tagHandler to the default
     * tag or by a tap in TagAdapter. While it is empty, doComment refuses to send.
     */
    private String commentTag = "";
    /**
     * "1" hides the comment input panel in initView.
     */
    private String isComment = "";
    private String isGoExam = "0";
    /**
     * Holds the type from the last collectAndGood call ("1" collect, "0" vote) so that
     * collectHandler can tell which request answered.
     */
    private String collectOrGood = "0";  // 收藏或者点赞
    /**
     * True only for columns whose target id is "1". It gates the study timer, the catalogue tab,
     * the finish bar and the Realm save in onDestroy.
     */
    private boolean isNeedFace = false;  // 是否需要上传人脸
    /**
     * Sends the browse-record request. It must be built by initRequest before addColumnRecord uses
     * it.
     */
    RequestHelper mRequestHelper;  // 添加文章记录请求

    /**
     * Browse-record id from the record response. It is added to the submission link in doStudyEnd
     * and stays empty if that response has not arrived.
     */
    String recordid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail);
        application = MyApplication.getsInstance();
        userInfo = application.getOverallUserInfo();
        tag = getIntent().getStringExtra("tag");
        columnData = (ColumnResult) getIntent().getSerializableExtra("data");
        // Only columns with target id "1" get timing and a face check. Other columns just display.
        if ("1".equals(columnData.getTargetId())) {
            // Restores seconds saved by an earlier visit to the same column by the same user.
            RealmResults<ColumnFileStudyTime> examQueryData = queryRealmTime();
            if (examQueryData.size() > 0) {
                duration = (int) examQueryData.get(0).getTime();
            } else {
                duration = 0;
            }
            faceCount = columnData.getFaceCount();
            picturesSeconds = columnData.getPicturesSeconds();
            if (columnData.getVideoLength() != null) {
                if (!columnData.getVideoLength().isEmpty()) {
                    // Integer.parseInt throws NumberFormatException on a length that is not
                    // numeric.
                    studyTime = Integer.parseInt(columnData.getVideoLength());
                }
            }
            isNeedFace = true;
            // A saved time that already reaches the requirement restarts from zero. For example,
            // with studyTime 300 and 320 seconds saved, duration becomes 0 and the full 300
            // seconds must be spent again.
            if (duration >= studyTime) {
                duration = 0;
            }
        }
        isComment = columnData.getIsComment();
        httpClient = new HttpClient(mContext);
        dialog = Utils.createLoadingDialog(this, "加载中......");
        // initView reads isNeedFace, so the block above must run first. It also sets funType and
        // the views, which the requests below rely on.
        initView();
        initWeb();
        getFileByLesson();
        getCommentList();
        getTag();
        // Must come before addColumnRecord, which uses the helper created here.
        initRequest();
        addColumnRecord();   
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is only running when isNeedFace is true. Removing the callback stops the
        // runnable from rescheduling itself after the screen is gone.
        if (isNeedFace) {
            handler.removeCallbacks(runnable);
            // After a completed study the stored record has already been deleted, so saving here
            // would bring the old time back.
            if (!isStudyEnd) {
                saveRealmTimeData();// 保存学习计时
            }
        }
    }

    private void initView() {
        // Looks up every view, routes all clicks to onClick and attaches the three adapters. It
        // then fills the header and introduction from columnData.
        initTitle(TitleStyle.LEFT, "文件详情");
        fileTitleTV = (TextView) findViewById(R.id.tv_file_title);
        lookTV = (TextView) findViewById(R.id.tv_look_count);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        collectIV = (ImageView) findViewById(R.id.iv_collect);
        collectTV = (TextView) findViewById(R.id.tv_collect_count);
        goodLayout = (LinearLayout) findViewById(R.id.ll_good);
        goodIV = (ImageView) findViewById(R.id.iv_good);
        goodTV = (TextView) findViewById(R.id.tv_good_count);
        introduceTV = (TextView) findViewById(R.id.tv_introduce);
        catalogueTV = (TextView) findViewById(R.id.tv_catalogue);
        appraiseTV = (TextView) findViewById(R.id.tv_appraise);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        finishBtn = (Button) findViewById(R.id.btn_finish);
        otherLayout = (RelativeLayout) findViewById(R.id.rl_other);
        introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);
        teacherTV = (TextView) findViewById(R.id.tv_teacher);
        timeTV = (TextView) findViewById(R.id.tv_time);
        contentTV = (TextView) findViewById(R.id.tv_content);
        catalogueLayout = (RelativeLayout) findViewById(R.id.ll_catalogue);
        fileLV = (ListView) findViewById(R.id.lv_file);
        noFileTV = (TextView) findViewById(R.id.tv_no_file);
        appraiseLayout = (RelativeLayout) findViewById(R.id.ll_appraise);
        noCommentTV = (TextView) findViewById(R.id.tv_no_comment);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        scoreRB = (RatingBar) findViewById(R.id.rb_score);
        sendBtn = (Button) findViewById(R.id.btn_send);
        tagGV = (GridView) findViewById(R.id.gv_tag);
        commentLV = (ListView) findViewById(R.id.lv_comment);
        titleLeftLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        introduceTV.setOnClickListener(this);
        catalogueTV.setOnClickListener(this);
        appraiseTV.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        fileLV.setAdapter(myAdapter);
        commentLV.setAdapter(commentAdapter);
        tagGV.setAdapter(tagAdapter);
        // Server flags are "1" for set. Any other value, including null, shows the unset icon.
        if ("1".equals(columnData.getIsCollect())) {
            collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
            isCollect = true;
        } else {
            collectIV.setBackgroundResource(R.mipmap.ic_collect);
            isCollect = false;
        }
        if ("1".equals(columnData.getIsVote())) {
            goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
            isGood = true;
        } else {
            goodIV.setBackgroundResource(R.mipmap.ic_good);
            isGood = false;
        }
        // Comment, tag and collect requests all send this FunType.
        funType = "5204";
        // Non-timed columns hide the catalogue tab and the finish bar and never start the tick.
        if (!isNeedFace) {
            catalogueTV.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            // The first tick comes one second after the screen is built. The runnable then posts
            // itself again each second.
            handler.postDelayed(runnable, 1000);
        }
        fileTitleTV.setText(columnData.getColumnTitle());
        lookTV.setText(columnData.getVisitors());
        collectTV.setText(columnData.getCollects());
        goodTV.setText(columnData.getVotes());
        if ("1".equals(columnData.getIsCollect())) {
            collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
            isCollect = true;
        } else {
            collectIV.setBackgroundResource(R.mipmap.ic_collect);
            isCollect = false;
        }
        if ("1".equals(columnData.getIsVote())) {
            goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
            isGood = true;
        } else {
            goodIV.setBackgroundResource(R.mipmap.ic_good);
            isGood = false;
        }
        if (!TextUtils.isEmpty(columnData.getTeacher())) {
            teacherTV.setText(columnData.getTeacher());
        }
        // Keeps the first ten characters of each time, which is the date part of a "yyyy-MM-dd..."
        // string. A shorter string throws StringIndexOutOfBoundsException.
        timeTV.setText(columnData.getStartTime().substring(0, 10) + "至" + columnData.getEndTime().substring(0, 10));
        contentTV.setText(columnData.getDescribe());
        // "1" hides the input panel, so the user can read comments but not add one.
        if ("1".equals(isComment)) {
            commentLayout.setVisibility(View.GONE);
        }
    }

    private void initWeb() {
        webView = (WebView) findViewById(R.id.webview);
        webView.removeAllViews();
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for the column page. The three calls below turn off access to local
        // files from it.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);  // 显示放大缩小轴
        webSettings.setSupportZoom(true);                      //支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);  //默认缩放级别
        // A wide viewport together with overview mode makes the page open zoomed out to the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The cache is cleared on each open, so the column page is always fetched from the network
        // again.
        webView.clearCache(true);
        // The column's remark field is used as the page URL.
        webView.loadUrl(columnData.getRemark());
        // webViewClient keeps links inside this WebView and shows the loading dialog while each
        // page loads.
        webView.setWebViewClient(new webViewClient());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_finish:  // 完成
                // Non-timed columns just close on finish.
                if (!isNeedFace) {
                    finish();
                } else {
                    // Not enough seconds yet: the dialog gets the remaining time. For example,
                    // studyTime 300 with duration 120 passes 180.
                    if (studyTime>duration){
                        FinishFileDialog finishFileDialog = new FinishFileDialog(ColumnFileWebActivity.this,(studyTime-duration),"学习暂未完成，请认真学习完");
                        finishFileDialog.show();
                    } else {
                        // Request code 200 tells onActivityResult to read the face-check result.
                        Intent intent = new Intent(this, FaceCheckActivity.class);
                        intent.putExtra("faceCount", faceCount);
                        intent.putExtra("cameraCount", picturesSeconds);
                        startActivityForResult(intent, 200);
                    }
                }
                break;
            case R.id.btn_send:  // 发表评论
                doComment();
                break;
            case R.id.ll_collect:  // 收藏
                // The count is read back from the TextView. Blank is treated as 0, and any other
                // non-numeric text would make parseInt throw.
                String collect = collectTV.getText().toString();
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
                // The counter and icon change right away. collectHandler only shows a toast on
                // failure and leaves them as they are.
                if (isCollect) {  // 取消收藏
                    collectAndGood("0", "1");
                    collectTV.setText("" + (Integer.parseInt(collect) - 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_collect);
                } else {  // 添加收藏
                    collectAndGood("1", "1");
                    collectTV.setText("" + (Integer.parseInt(collect) + 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                }
                isCollect = !isCollect;
                break;
            case R.id.ll_good:  // 点赞
                // A vote is sent only when none is recorded yet, so a second tap does nothing.
                if (!isGood) {
                    collectAndGood("1", "0");
                    String good = goodTV.getText().toString();
                    if (TextUtils.isEmpty(good)) {
                        good = "0";
                    }
                    goodTV.setText("" + (Integer.parseInt(good) + 1));
                    goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                    isGood = true;
                }
                break;
            case R.id.tv_introduce:  // 介绍
                doLayoutChange(introduceTV);
                break;
            case R.id.tv_catalogue:  // 目录
                doLayoutChange(catalogueTV);
                break;
            case R.id.tv_appraise:  // 评价
                doLayoutChange(appraiseTV);
                break;
            // Tapping the overlay background closes the panel.
            case R.id.rl_other:  // 关闭
                otherLayout.setVisibility(View.GONE);
                isShow = false;
                break;
        }
    }

    /**
     * Shows the overlay and exactly one of the three panels, chosen by the id of the tab that was
     * tapped.
     */
    private void doLayoutChange(View view) {
        isShow = true;
        otherLayout.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.tv_introduce:
                introduceLayout.setVisibility(View.VISIBLE);
                catalogueLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_catalogue:
                introduceLayout.setVisibility(View.GONE);
                catalogueLayout.setVisibility(View.VISIBLE);
                appraiseLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_appraise:
                introduceLayout.setVisibility(View.GONE);
                catalogueLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onInfoDialogClick(Object obj) {
        // The object is cast to Boolean. Any other type throws ClassCastException, and null fails
        // when the value is unboxed.
        Boolean isFinish = (Boolean) obj;
        if (isFinish) {
            // The same face-check launch as the finish button, with request code 200.
            Intent intent = new Intent(this, FaceCheckActivity.class);
            intent.putExtra("faceCount", faceCount);
            intent.putExtra("cameraCount", picturesSeconds);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * 包裹post请求的对象
     */
    private void initRequest() {
        // The helper posts to the browse-record endpoint. Its success callback stores the returned
        // id for use in the submission link.
        mRequestHelper = new RequestHelper(ColumnFileWebActivity.this, "http://api.example/api/Notice/Notice/add_userColumnRecord?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(com.calridex.cultivatemasses.profession.http.ResponseParser response) {
                // This calls the static getResultJson of the profession http ResponseParser, not
                // the common ResponseParser used by the handlers below.
                recordid = com.calridex.cultivatemasses.profession.http.ResponseParser.getResultJson();
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure is only logged, and recordid stays empty.
                Log.v("devlog","onFail msg ="+msg);
            }
        });

    }

    /**
     * 请求添加文章浏览记录
     */
    private void addColumnRecord() {
        // Records that this user opened the column. The column ID is sent as ColumnId together
        // with the user identity.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ColumnId", columnData.getID()); // 专栏ID
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());

        mRequestHelper.baseRequest(paramMap);
    }


    /**
     * Handles the catalogue reply from getFileByLesson.
     */
    private Handler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty-string payload is dropped before the cast.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser response = null;
            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    try {
                        String result = response.getJsonString("ResultJson");
                        MyLog.d("目录数据 ==== ", result);
                        // Parsing into JSONArray first checks that ResultJson is an array. A
                        // JSONException goes to the catch and leaves the list unchanged.
                        JSONArray data = new JSONArray(result);
                        List<CrousEntity> listResult = JSON.parseObject(data.toString(), new TypeReference<List<CrousEntity>>() {
                        });
                        if (listResult != null) {
                            fileList.addAll(listResult);
                        }
                        // Removes the catalogue row for the current column. The i-- makes the next
                        // pass check the element that moved into the freed slot. For [A, self, B],
                        // self is removed at index 1, i falls back to 0, and the next pass checks
                        // B at index 1.
                        for (int i = 0; i < fileList.size(); i++) {
                            if (fileList.get(i).getCourseID().equals(columnData.getID())) {
                                fileList.remove(i);
                                MyLog.d("i ===========", i + "");
                                i--;
                            }
                        }
                        // When the list is empty, the placeholder text is shown instead of
                        // refreshing the adapter.
                        if (fileList.size() == 0) {
                            noFileTV.setVisibility(View.VISIBLE);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // Failure replies show the server's message.
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取目录
     */
    private void getFileByLesson() {
        // The current column ID is sent as LessonId. Every request URL also carries a timestamp
        // from Utils.getTimeTamp().
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("LessonId", columnData.getID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, myHandler, "http://api.example/api/Training/EducationTranin/get_lesson_courseList?appkey=YOUR_APP_KEY" + "&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }

    /**
     * Handles the comment list and fills commentList one field at a time.
     */
    private Handler commentListHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the guard, so the loading dialog shown by getCommentList closes even
            // when the reply is empty.
            dialog.cancel();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser response = null;
            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    try {
                        // getString throws JSONException when a key is missing. That stops the
                        // loop, but rows added before it stay in commentList.
                        JSONObject resultJson = ResponseParser.getResultJson(response);
                        JSONArray commentArray = resultJson.getJSONArray("data");
                        for (int i = 0; i < commentArray.length(); i++) {
                            CommentListResult commentListResult = new CommentListResult();
                            commentListResult.setCourseID(commentArray.getJSONObject(i).getString("CourseID"));
                            commentListResult.setCompanyID(commentArray.getJSONObject(i).getString("CompanyID"));
                            commentListResult.setCompanyName(commentArray.getJSONObject(i).getString("CompanyName"));
                            commentListResult.setGrade(commentArray.getJSONObject(i).getString("Grade"));
                            commentListResult.setNickName(commentArray.getJSONObject(i).getString("NickName"));
                            commentListResult.setHeadImg(commentArray.getJSONObject(i).getString("HeadImg"));
                            commentListResult.setIsSecret(commentArray.getJSONObject(i).getString("IsSecret"));
                            commentListResult.setFunType(commentArray.getJSONObject(i).getString("FunType"));
                            commentListResult.setCreatorId(commentArray.getJSONObject(i).getString("CreatorId"));
                            commentListResult.setCreationTime(commentArray.getJSONObject(i).getString("CreationTime"));
                            commentListResult.setIsValid(commentArray.getJSONObject(i).getString("IsValid"));
                            commentListResult.setTargetTable(commentArray.getJSONObject(i).getString("TargetTable"));
                            commentListResult.setTargetId(commentArray.getJSONObject(i).getString("TargetId"));
                            commentListResult.setTargetCode(commentArray.getJSONObject(i).getString("TargetCode"));
                            commentListResult.setContent(commentArray.getJSONObject(i).getString("Content"));
                            commentList.add(commentListResult);
                        }
                        MyLog.d("评论条数 ===", commentList.size() + "");
                        // The "no comment" text is hidden again whenever rows arrive, which
                        // matters on a refetch after posting.
                        if (commentList.size() == 0) {
                            noCommentTV.setVisibility(View.VISIBLE);
                        } else {
                            noCommentTV.setVisibility(View.GONE);
                            commentAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // Asks for only the first page of up to 100 comments. Later pages are never requested.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CourseId", columnData.getID());
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("FunType", funType);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, commentListHandler, "http://api.example/api/Training/Comment/get_comment_list?appkey=YOUR_APP_KEY" + "&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
        // The same dialog is also shown and cancelled by the WebView page callbacks.
        dialog.show();
    }

    /**
     * After a successful post, this clears the list and refreshes the adapter so old rows
     * disappear while the new list loads. It then refetches and hides the input panel.
     */
    private Handler commentHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser response = null;
            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    commentList.clear();
                    commentAdapter.notifyDataSetChanged();
                    getCommentList();
                    commentLayout.setVisibility(View.GONE);
                    break;
                case -1:
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 发布评论
     */
    private void doComment() {
        // RatingBar gives a float, sent as text; for example 4 stars is sent as "4.0".
        float score = scoreRB.getRating();
        // The content is the selected tag, not typed text, so the check fails only when no tag has
        // been chosen and none came as default.
        if (commentTag.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("Content", commentTag);
            paramMap.put("CourseId", columnData.getID());
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Grade", score + "");
            paramMap.put("FunType", funType);
            paramMap.put("CompanyCode", userInfo.getCompanyCode());
            paramMap.put("JTID", userInfo.getJTID());
            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);
            new HttpClient(mContext, commentHandler, "http://api.example/api/Training/Comment/add_comment_list?appkey=YOUR_APP_KEY" + "&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
        }
    }

    /**
     * The UI was already changed in onClick, so a success reply changes nothing on screen. The
     * branch on collectOrGood and tag contains no statements.
     */
    private Handler collectHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser response = null;
            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    if ("0".equals(collectOrGood)) {
                        if (tag.equals("train")) {

                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 点赞/收藏
     */
    private void collectAndGood(String isAdd, String type) {
        // isAdd is "1" to add and "0" to remove. type is "1" for collect and "0" for vote. The
        // type is stored first so that collectHandler can read it.
        collectOrGood = type;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CourseId", columnData.getID());
        paramMap.put("IsStudy", isAdd);
        paramMap.put("CourseType", type);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("FunType", funType);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, collectHandler, "http://api.example/api/Training/CollectManage/edit_user_collect?appkey=YOUR_APP_KEY" + "&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the user stays on the page.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // Request 200 is the face check. Passing it ends the study. Failing it closes the
                // screen, and onDestroy then saves the current time.
                Boolean result = data.getBooleanExtra("result", false);
                if (result) {
                     doStudyEnd();
                } else {
                    Toast.makeText(mContext, "人脸识别未通过", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                // Any other OK result, such as request 1001 from the submission page, counts as
                // completion.
                showSuccess();
            }
        }
    }

    private void doStudyEnd(){
        // Columns with IsSubmit "1" must first go through the submission page, which gets the
        // column id, recordid and user code. Its OK result comes back as request 1001.
        if("1".equals(columnData.getIsSubmit())){
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("link", "http://web.example/ManageCenter/WapVisit/SubmitWapRecord?" +
                    "platform=android&id="+columnData.getID()+"&recordid="+recordid+"&usercode="+userInfo.getUserCode());
            startActivityForResult(intent, 1001);
        }else
        {
         showSuccess();
        }

    }

    /**
     * isStudyEnd is set before finish so that onDestroy does not save the time again after it is
     * deleted here.
     */
    private void showSuccess(){
        isStudyEnd = true;
        deleteAnswerAndTime();
        ToastHelper.showToast("成功完成阅读,返回公司专栏列表");
        finish();
    }

    /**
     * Handles the tag list. Each tag starts unselected, and default tags are marked by IsDefault.
     */
    private Handler tagHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser response = null;
            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject resultJson = ResponseParser.getResultJson(response);
                        JSONArray tagArray = resultJson.getJSONArray("data");
                        for (int i = 0; i < tagArray.length(); i++) {
                            CommentTagResult tagResult = new CommentTagResult();
                            tagResult.setName(tagArray.getJSONObject(i).getString("Name"));
                            tagResult.setIsDefault(tagArray.getJSONObject(i).getString("IsDefault"));
                            tagResult.setIsSelect(false);
                            tagList.add(tagResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the catch as well, so tags parsed before a bad row are still
                    // shown.
                    tagAdapter.notifyDataSetChanged();
                    // When several tags are marked default, the last one wins. For example, with
                    // defaults A and C, commentTag becomes C.
                    for (int i = 0; i < tagList.size(); i++) {
                        if ("1".equals(tagList.get(i).getIsDefault())) {
                            commentTag = tagList.get(i).getName();
                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Bound to the main looper. It runs as long as the callback is posted, including while
     * FaceCheckActivity or the dialog is in front.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run adds one second and posts itself again. Only onDestroy stops the chain.
            duration++;
            MyLog.d("停留计时：", duration + " ");
            handler.postDelayed(this, 1000);
        }
    };


    /**
     * 获取评论标签
     */
    private void getTag() {
        // Loads up to 100 comment tags for the company, using the same FunType as the comments.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("FunType", funType);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, tagHandler, "http://api.example/api/Training/Comment/get_comment_tag_list?appkey=YOUR_APP_KEY" + "&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }

    /**
     * Catalogue adapter. getView inflates a new row each time and ignores the recycled view.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Every handler below reads fileList by position i, which is captured when the row is
            // built.
            View mView = View.inflate(mContext, R.layout.item_video_list_layout, null);
            ImageView imageView = (ImageView) mView.findViewById(R.id.niv_img);
            TextView teacherTV = (TextView) mView.findViewById(R.id.tv_teacher);
            TextView scoreTV = (TextView) mView.findViewById(R.id.tv_score);
            TextView titleTV = (TextView) mView.findViewById(R.id.tv_subject_title);
            TextView lookTV = (TextView) mView.findViewById(R.id.tv_look);
            TextView collectTV = (TextView) mView.findViewById(R.id.tv_collect);
            TextView goodTV = (TextView) mView.findViewById(R.id.tv_good);
            TextView timeTV = (TextView) mView.findViewById(R.id.tv_time);
            Button studyBtn = (Button) mView.findViewById(R.id.btn_study);
            Button commentBtn = (Button) mView.findViewById(R.id.btn_comment);
            ImageView studiedIV = (ImageView) mView.findViewById(R.id.iv_studied);
            commentBtn.setVisibility(View.GONE);
            // Treats null, empty and the literal text "null" as no image and loads the default
            // picture.
            if (fileList.get(i).getImgUrl() != null && !"null".equals(fileList.get(i).getImgUrl()) && !TextUtils.isEmpty(fileList.get(i).getImgUrl())) {
                Glide.with(mContext).load(fileList.get(i).getImgUrl()).placeholder(R.mipmap.bg_default).into(imageView);
            } else {
                Glide.with(mContext).load(R.mipmap.ic_default_photo).placeholder(R.mipmap.bg_default).into(imageView);
            }
            teacherTV.setText("讲师：" + fileList.get(i).getTeacher());
            scoreTV.setText(fileList.get(i).getGrade() + "分");
            titleTV.setText(fileList.get(i).getCourseTitle());
            lookTV.setText(fileList.get(i).getVisitors());
            collectTV.setText(fileList.get(i).getCollects());
            goodTV.setText(fileList.get(i).getVotes());
            // Keeps the date part of each time, as in the header. Strings shorter than ten
            // characters throw.
            timeTV.setText(fileList.get(i).getStartTime().substring(0, 10) + "至" + fileList.get(i).getEndTime().substring(0, 10));
            if (TextUtils.equals(fileList.get(i).getIsStudy(), "1")) {
                studiedIV.setVisibility(View.VISIBLE);
            } else {
                studiedIV.setVisibility(View.GONE);
            }
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FileType "1" opens the video player. Any other type opens the file viewer
                    // tagged "train".
                    if ("1".equals(fileList.get(i).getFileType())) {
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("data", fileList.get(i));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, FileWebActivity.class);
                        intent.putExtra("tag", "train");
                        intent.putExtra("data", fileList.get(i));
                        startActivity(intent);
                    }
                }
            });
            // The study button uses the same routing as tapping the row.
            studyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("1".equals(fileList.get(i).getFileType())) {
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("data", fileList.get(i));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, FileWebActivity.class);
                        intent.putExtra("tag", "train");
                        intent.putExtra("data", fileList.get(i));
                        startActivity(intent);
                    }
                }
            });
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return mView;
        }
    }

    /**
     * Comment adapter. Each row shows content, nickname, time and rating.
     */
    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View mView = View.inflate(mContext, R.layout.item_comment, null);
            TextView commentTV = (TextView) mView.findViewById(R.id.tv_comment);
            TextView userName = (TextView) mView.findViewById(R.id.tv_user_name);
            TextView timeTV = (TextView) mView.findViewById(R.id.tv_time);
            RatingBar scoreRB = (RatingBar) mView.findViewById(R.id.rb_score);
            commentTV.setText(commentList.get(i).getContent());
            userName.setText(commentList.get(i).getNickName());
            // Replaces the "T" separator in an ISO-style timestamp with a space.
            timeTV.setText(commentList.get(i).getCreationTime().replace("T", " "));
            // Grade text is parsed as a float. Text that is not numeric throws
            // NumberFormatException.
            scoreRB.setRating(Float.parseFloat(commentList.get(i).getGrade()));
            return mView;
        }
    }

    /**
     * Tag adapter. A tag is highlighted when it has been tapped or is still marked as the default.
     */
    private class TagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View mView = View.inflate(mContext, R.layout.item_comment_tag, null);
            TextView tagTV = (TextView) mView.findViewById(R.id.tv_tag);
            if (tagList.get(i).getIsSelect()) {
                tagTV.setBackgroundResource(R.drawable.next_button_bg);
                tagTV.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                if ("1".equals(tagList.get(i).getIsDefault())) {
                    tagTV.setBackgroundResource(R.drawable.next_button_bg);
                    tagTV.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    tagTV.setBackgroundResource(R.drawable.comment_tag_unselect);
                    tagTV.setTextColor(getResources().getColor(R.color.gray_text_color));
                }
            }
            tagTV.setText(tagList.get(i).getName());
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap makes this tag the comment content, marks only it as selected and
                    // clears every IsDefault flag. For example, with A the default and B tapped, A
                    // gets "0" and is not selected, and B alone is highlighted.
                    commentTag = tagList.get(i).getName();
                    for (int j = 0; j < tagList.size(); j++) {
                        if (j == i) {
                            tagList.get(j).setIsSelect(true);
                        } else {
                            tagList.get(j).setIsSelect(false);
                        }
                        if ("1".equals(tagList.get(j).getIsDefault())) {
                            tagList.get(j).setIsDefault("0");
                        }
                    }
                    tagAdapter.notifyDataSetChanged();
                }
            });
            return mView;
        }
    }


    /**
     * webView相关
     */
    private class webViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the shared loading dialog. onPageFinished cancels it.
            dialog.show();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dialog.cancel();
        }

    }

    /**
     * 本地保存当前学习计时
     */
    private void saveRealmTimeData() {
        // The record key is the user code followed by the column ID, the same key queryRealmTime
        // uses.
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<ColumnFileStudyTime> examQuery = mRealm.where(ColumnFileStudyTime.class);
        examQuery.equalTo("id", userInfo.getUserCode()+columnData.getID());
        RealmResults<ColumnFileStudyTime> examQueryData = examQuery.findAll();
        // Updates the time on each matching row, inside its own transaction.
        if (examQueryData.size() > 0) { // 有数据进行修改数据
            Log.i("StartExamActivity", "有数据，进行修改：");
            for (ColumnFileStudyTime fileStudyTime: examQueryData) {
                // 在更新之前，一定要开启事务
                mRealm.beginTransaction();
                fileStudyTime.setUserCode(userInfo.getUserCode());
                fileStudyTime.setTime(duration);
                mRealm.commitTransaction(); // 提交事务
            }
            RealmResults<ColumnFileStudyTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "修改的缓存数据：：" + examQueryData2.get(0).toString());
        } else {
            mRealm.beginTransaction();
            //主键必须唯一，否则异常
            ColumnFileStudyTime fileStudyTime = mRealm.createObject(ColumnFileStudyTime.class,userInfo.getUserCode()+columnData.getID());
            fileStudyTime.setUserCode(userInfo.getUserCode());
            fileStudyTime.setTime(duration);
            mRealm.commitTransaction(); // 提交事务
            RealmResults<ColumnFileStudyTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "新增的缓存数据：：" + examQueryData2.get(0).toString());
        }
        // Closes the instance opened at the top of this method.
        mRealm.close();
    }

    /**
     * 本地查询当前学习计时
     */
    private RealmResults<ColumnFileStudyTime> queryRealmTime() {
        //  查询数据库中的学习计时
        Realm mRealm = Realm.getDefaultInstance();

        // Matches the same user code plus column ID key that saveRealmTimeData writes.
        RealmQuery<ColumnFileStudyTime> examQuery2 = mRealm.where(ColumnFileStudyTime.class);
        examQuery2.equalTo("id", userInfo.getUserCode()+columnData.getID());

        return examQuery2.findAll();
    }


    //清空本地保存的数据
    private void deleteAnswerAndTime() {
        // Deletes the stored time inside a transaction. The results come from queryRealmTime on
        // this same thread.
        Realm mRealm = Realm.getDefaultInstance();
        final RealmResults<ColumnFileStudyTime> examTimeResults = queryRealmTime();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                examTimeResults.deleteAllFromRealm();
                Log.v("devlog","deleteAnswerAndTime");
                realm.close();
            }
        });
    }
}
