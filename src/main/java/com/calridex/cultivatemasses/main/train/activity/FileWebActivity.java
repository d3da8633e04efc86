/*
 * Shows a web-hosted document for one learning item, either a training course when the intent's
 * "tag" is "train" or a column entry otherwise, with switchable panels for the introduction, a
 * catalogue of sibling items and comments. onCreate reads the intent, restores any stored browsing
 * time from Realm, binds views, loads the page URL and starts three requests (catalogue, comments,
 * comment tags), each answered on its own MyHandler, which fill the shared lists behind the three
 * adapters. In training mode a one-second runnable adds to duration, which onDestroy writes back
 * to Realm unless study was completed. The finish button compares duration with the required
 * length, then goes through FaceCheckActivity (request code 200) to doStudyEnd, whose response
 * opens the result screen and deletes the stored time. Collect and like taps update counts on
 * screen at once and post the change, with collectOrGood recording which kind was sent last.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.dialog.FinishFileDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.main.train.model.CommentListResult;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.main.train.model.FileStudyTime;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 图文详情
 */
public class FileWebActivity extends BaseActivity implements IInfoDialogClickListener {

    private WebView webView;

    private TextView fileTitleTV, lookTV, collectTV, goodTV, introduceTV, catalogueTV,
            appraiseTV, teacherTV, timeTV, contentTV, noFileTV, noCommentTV;
    private LinearLayout introduceLayout, collectLayout, goodLayout, commentLayout;
    private RelativeLayout otherLayout, catalogueLayout, appraiseLayout, bottomLayout;

    private ListView fileLV, commentLV;
    private GridView tagGV;

    private RatingBar scoreRB;
    private Button finishBtn, sendBtn;

    private ImageView collectIV, goodIV;

    /**
     * Filled from the intent in training mode; in column mode it stays a fresh empty instance and
     * columnData is read instead. Nearly every request builder below branches on tag to pick
     * between the two.
     */
    private VideoListModel trainData = new VideoListModel();
    private ColumnResult columnData = new ColumnResult();

    /**
     * Catalogue entries parsed by myHandler, minus the item being shown; backs MyAdapter. It is
     * only appended to, which holds because getFileByLesson runs once, from onCreate.
     */
    private List<VideoListModel> fileList = new ArrayList<>();
    /**
     * Backs CommentAdapter; commentListHandler appends to it, and commentHandler clears it before
     * reloading so a refresh does not duplicate rows.
     */
    private List<CommentListResult> commentList = new ArrayList<>();

    private MyAdapter myAdapter = new MyAdapter();
    private CommentAdapter commentAdapter = new CommentAdapter();
    private TagAdapter tagAdapter = new TagAdapter();

    /**
     * isCollect and isGood start from the item's IsCollect and IsVote flags ("1" means set) and
     * are flipped by the tap handlers; isShow is true while the overlay panel is visible.
     */
    private Boolean isShow = false, isCollect = false, isGood = false;

    private HttpClient httpClient;
    private MyApplication application;
    private Dialog dialog;
    private UserInfo userInfo;
    /**
     * Seconds spent on this page in training mode. onCreate seeds it from the stored Realm record,
     * so time adds up across visits; the runnable adds one per second and doStudyEnd sends it as
     * BrowTimeCount.
     */
    private int duration = 0;
    /**
     * Set once the study-end response succeeds, so onDestroy does not write back a time record
     * that was just deleted.
     */
    private boolean isStudyEnd = false;
    /**
     * Opened lazily by getRealm and shared by the save, query and delete helpers; closed and reset
     * to null in onDestroy.
     */
    private Realm realm;
    /**
     * funType is replaced in initView with "5200" for training or "5204" for columns and sent with
     * the comment, tag, collect and study-end requests. faceCount and picturesSeconds are passed
     * on to FaceCheckActivity as "faceCount" and "cameraCount".
     */
    private String funType = "5200", tag = "", faceCount = "", picturesSeconds = "";
    /**
     * Required seconds parsed from the item's video length; left at 0 when that string is empty,
     * in which case the finish button goes straight to face checking.
     */
    private int studyTime = 0;
    /**
     * Preset comment tags from the COMMENT_TAG request; the name of the chosen tag is what
     * doComment sends as the comment content.
     */
    private ArrayList<CommentTagResult> tagList = new ArrayList<>();
    /**
     * Content sent by doComment. It is set to the last default tag when tags load, replaced when a
     * tag is tapped, and while empty blocks sending.
     */
    private String commentTag = "";
    private String isComment = "";//0可评论，1不可评论
    /**
     * Replaced by the study-end response's IsGoExam only when that value is non-empty, then passed
     * to StudyFinishNewActivity.
     */
    private String isGoExam = "0";
    /**
     * Written by collectAndGood before every request and read by collectHandler when a response
     * arrives, so the handler sees the kind of the latest request sent.
     */
    private String collectOrGood = "0";//0为点赞，1为收藏

    /**
     * Order matters here: the intent data must be read before initView and initWeb use it, the
     * loading dialog must exist before getCommentList shows it, and initView must run before the
     * requests because it sets funType, which they send.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(mContext);
        // Callers must supply a "tag" extra; any value other than "train" selects column mode.
        tag = getIntent().getStringExtra("tag");
        if (tag.equals("train")) {
            trainData = (VideoListModel) getIntent().getSerializableExtra("data");
            // The stored record is keyed by user code plus course ID, so a user returning to the
            // same course resumes counting; e.g. a stored 40 makes the timer start at 40 instead
            // of 0.
            RealmResults<FileStudyTime> examQueryData = queryRealmTime();
            if (examQueryData.size() > 0) {
                duration = (int) examQueryData.get(0).getTime();
            } else {
                duration = 0;
            }
            faceCount = trainData.getFaceCount();
            picturesSeconds = trainData.getPicturesSeconds();
            // Integer.parseInt throws on a non-numeric length; an empty string is skipped and
            // studyTime stays 0.
            if (!trainData.getVideoLength().isEmpty()) {
                studyTime = Integer.parseInt(trainData.getVideoLength());
            }
            isComment = trainData.getIsComment();
        } else {
            columnData = (ColumnResult) getIntent().getSerializableExtra("data");
            isComment = columnData.getIsComment();
            // Column mode registers a view record right away; the helper's callbacks are empty, so
            // the outcome is never acted on. initRequstHelper must run first because addUserRecord
            // uses the helper it creates.
            initRequstHelper();
            addUserRecord();
        }
        httpClient = new HttpClient(mContext);
        // One loading dialog is shared by the comment-list request and by every WebView page load,
        // each of which shows and later cancels it.
        dialog = Utils.createLoadingDialog(this, "加载中......");
        initView();
        initWeb();
        getFileByLesson();
        getCommentList();
        getTag();
    }

    @Override
    protected void onDestroy() {
        // In training mode the timer is removed before saving so duration no longer changes;
        // column mode never started the timer. Realm is closed last, after saveRealmTimeData may
        // have opened it.
        super.onDestroy();
        if (tag.equals("train")) {
            handler.removeCallbacks(runnable);
            if (!isStudyEnd) {
                saveRealmTimeData();
            }
        }
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }

    /**
     * Binds every view, routes all clickable views to onClick, and fills the header and
     * introduction from whichever model the mode uses.
     */
    private void initView() {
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
        //other
        otherLayout = (RelativeLayout) findViewById(R.id.rl_other);
        //introduce
        introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);
        teacherTV = (TextView) findViewById(R.id.tv_teacher);
        timeTV = (TextView) findViewById(R.id.tv_time);
        contentTV = (TextView) findViewById(R.id.tv_content);

        //catalogue
        catalogueLayout = (RelativeLayout) findViewById(R.id.ll_catalogue);
        fileLV = (ListView) findViewById(R.id.lv_file);
        noFileTV = (TextView) findViewById(R.id.tv_no_file);
        appraiseLayout = (RelativeLayout) findViewById(R.id.ll_appraise);

        //comment
        noCommentTV = (TextView) findViewById(R.id.tv_no_comment);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        scoreRB = (RatingBar) findViewById(R.id.rb_score);
        sendBtn = (Button) findViewById(R.id.btn_send);
        tagGV = (GridView) findViewById(R.id.gv_tag);
        commentLV = (ListView) findViewById(R.id.lv_comment);
        //set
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
        // Only training mode starts the one-second counter and keeps the finish button, hiding it
        // when IsStudy is "1" because the item was already completed.
        if (tag.equals("train")) {
            funType = "5200";
            handler.postDelayed(runnable, 1000);
            fileTitleTV.setText(trainData.getCourseTitle());
            lookTV.setText(trainData.getVisitors());
            collectTV.setText(trainData.getCollects());
            goodTV.setText(trainData.getVotes());
            MyLog.d("学习状态 ===== ",trainData.getIsStudy());
            if (TextUtils.equals(trainData.getIsStudy(),"1")){
                finishBtn.setVisibility(View.GONE);
            }
            if ("1".equals(trainData.getIsCollect())) {
                collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                isCollect = true;
            } else {
                collectIV.setBackgroundResource(R.mipmap.ic_collect);
                isCollect = false;
            }
            if ("1".equals(trainData.getIsVote())) {
                goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                isGood = true;
            } else {
                goodIV.setBackgroundResource(R.mipmap.ic_good);
                isGood = false;
            }
           // A teacher value of the literal string "null" is treated the same as an empty one and
           // shows nothing.
           if (!TextUtils.isEmpty(trainData.getTeacher()) && !"null".equals(trainData.getTeacher())){
               teacherTV.setText(trainData.getTeacher());
           }else {
               teacherTV.setText("");
           }
            // The date range keeps the first ten characters of the start and end strings, joined
            // by "至".
            timeTV.setText(trainData.getStartTime().substring(0, 10) + "至" + trainData.getEndTime().substring(0, 10));
            contentTV.setText(trainData.getDescribe());
        } else {
            // Column mode hides the catalogue tab and the bottom bar that holds the finish button,
            // so the study-completion path cannot be reached there.
            funType = "5204";
            catalogueTV.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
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
            if (!TextUtils.isEmpty(columnData.getTeacher())){
                teacherTV.setText(columnData.getTeacher());
            }
            timeTV.setText(columnData.getStartTime().substring(0, 10) + "至" + columnData.getEndTime().substring(0, 10));
            contentTV.setText(columnData.getDescribe());
        }
        // isComment "1" hides the comment input; any other value, including empty, leaves it
        // visible.
        if ("1".equals(isComment)) {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Enables JavaScript, file access, zoom and wide-viewport overview mode, and clears the cache
     * so the page is fetched again. The URL comes from the item's Remark field.
     */
    private void initWeb() {
        webView = (WebView) findViewById(R.id.webview);
        webView.removeAllViews();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        //缩放功能
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //清除缓存
        webView.clearCache(true);

        if (tag.equals("train")) {
            webView.loadUrl(trainData.getRemark());
        } else {
            webView.loadUrl(columnData.getRemark());
        }
        // The custom client keeps link navigation inside this WebView and drives the loading
        // dialog.
        webView.setWebViewClient(new webViewClient());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_introduce:
                doLayoutChange(introduceTV);
                break;
            case R.id.tv_catalogue:
                doLayoutChange(catalogueTV);
                break;
            case R.id.tv_appraise:
                doLayoutChange(appraiseTV);
                break;
            // Tapping the overlay background closes whichever panel is open.
            case R.id.rl_other:
                otherLayout.setVisibility(View.GONE);
                isShow = false;
                break;
            // The collect toggle updates the screen before any reply: the count is read back from
            // the displayed text, with empty treated as 0. E.g. showing "5" while collected sends
            // a cancel (isAdd "0", type "1") and shows 4; the flag flips whatever the server
            // answers, and failures only show a toast.
            case R.id.ll_collect:
                String collect = collectTV.getText().toString();
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
                if (isCollect) {
                    collectAndGood("0","1");
                    collectTV.setText("" + (Integer.parseInt(collect) - 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_collect);
                } else {
                    collectAndGood("1","1");
                    collectTV.setText("" + (Integer.parseInt(collect) + 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                }
                isCollect = !isCollect;
                break;
            // Liking is one-way: once isGood is true further taps do nothing, and no un-like
            // request is ever sent from here.
            case R.id.ll_good:
                if (!isGood) {
                    collectAndGood("1","0");
                    String good = goodTV.getText().toString();
                    if (TextUtils.isEmpty(good)) {
                        good = "0";
                    }
                    goodTV.setText("" + (Integer.parseInt(good) + 1));
                    goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                    isGood = true;
                }
                break;
            // When required time is still ahead of the counted time, the dialog gets the remaining
            // seconds, e.g. studyTime 300 and duration 120 give 180; its confirmation comes back
            // through onInfoDialogClick. Otherwise face checking starts directly.
            case R.id.btn_finish:
                if (studyTime > duration) {
                    FinishFileDialog fileDialog = new FinishFileDialog(this, studyTime - duration);
                    fileDialog.show();
                } else {
                    Intent intent = new Intent(this, FaceCheckActivity.class);
                    intent.putExtra("faceCount", faceCount);
                    intent.putExtra("cameraCount", picturesSeconds);
                    startActivityForResult(intent, 200);
                }
                break;
            case R.id.btn_send:
                doComment();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the overlay and exactly one of the three panels for the tapped tab; views with any
     * other ID only show the overlay.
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
            default:
                break;
        }
    }

    /**
     * Receives the FinishFileDialog result, which must be a Boolean; true starts the same face
     * check as the finish button, with the same extras and request code 200.
     */
    @Override
    public void onInfoDialogClick(Object obj) {
        Boolean isFinish = (Boolean) obj;
        if (isFinish) {
            Intent intent = new Intent(this, FaceCheckActivity.class);
            intent.putExtra("faceCount", faceCount);
            intent.putExtra("cameraCount", picturesSeconds);
            startActivityForResult(intent, 200);
        }
    }



    /**
     * Handles the catalogue reply: what -1 shows the server message, 0 parses the list. A null
     * message or an empty-string obj is ignored.
     */
    private Handler myHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 0:
                    try {
                        // The list sits in ResultJson under "data" and is parsed with fastjson;
                        // each entry is copied field by field into a VideoListModel, and absent
                        // keys leave null values.
                        String result = parser.getJsonString("ResultJson");
                        JSONArray data = JSONObject.parseObject(result).getJSONArray("data");
                        MyLog.d("目录数据 ==== ", result);
                        for (int i = 0; i < data.size(); i++) {
                            JSONObject job = data.getJSONObject(i);

                            VideoListModel videoModel = new VideoListModel();
                            videoModel.setCourseID(job.getString("CourseID"));
                            videoModel.setLessonID(job.getString("LessonID"));
                            videoModel.setLessonName(job.getString("LessonName"));
                            videoModel.setCompanyID(job.getString("CompanyID"));
                            videoModel.setGroupIDs(job.getString("GroupIDs"));
                            videoModel.setCompanyName(job.getString("CompanyName"));
                            videoModel.setCourseTitle(job.getString("CourseTitle"));
                            videoModel.setDescribe(job.getString("Describe"));
                            videoModel.setTeacher(job.getString("Teacher"));
                            videoModel.setVideoID(job.getString("VideoID"));
                            videoModel.setVideoUrl(job.getString("VideoUrl"));
                            videoModel.setVideoLength(job.getString("VideoLength"));
                            videoModel.setCourseType(job.getString("CourseType"));
                            videoModel.setFileType(job.getString("FileType"));
                            videoModel.setCourseFee(job.getString("CourseFee"));
                            videoModel.setTarget(job.getString("Target"));
                            videoModel.setPoints(job.getString("Points"));
                            videoModel.setReceives(job.getString("Receives"));
                            videoModel.setWarnTime(job.getString("WarnTime"));
                            videoModel.setStartTime(job.getString("StartTime"));
                            videoModel.setEndTime(job.getString("EndTime"));
                            videoModel.setGrade(job.getString("Grade"));
                            videoModel.setVisitors(job.getString("Visitors"));
                            videoModel.setStudys(job.getString("Studys"));
                            videoModel.setCollects(job.getString("Collects"));
                            videoModel.setVotes(job.getString("Votes"));
                            videoModel.setCreatorId(job.getString("CreatorId"));
                            videoModel.setCreationTime(job.getString("CreationTime"));
                            videoModel.setRemark(job.getString("Remark"));
                            videoModel.setSort(job.getString("Sort"));
                            videoModel.setIsValid(job.getString("IsValid"));
                            videoModel.setIsPay(job.getString("IsPay"));
                            videoModel.setPicturesSeconds(job.getString("PicturesSeconds"));
                            videoModel.setFaceCount(job.getString("FaceCount"));
                            videoModel.setImgUrl(job.getString("ImgUrl"));
                            videoModel.setTargetTable(job.getString("TargetTable"));
                            videoModel.setTargetId(job.getString("TargetId"));
                            videoModel.setTargetCode(job.getString("TargetCode"));
                            videoModel.setIsCollect(job.getString("IsCollect"));
                            videoModel.setIsVote(job.getString("IsVote"));
                            videoModel.setIsStudy(job.getString("IsStudy"));
                            videoModel.setIsStart(job.getString("IsStart"));
                            videoModel.setStartTip(job.getString("StartTip"));
                            videoModel.setFunType(job.getString("FunType"));

                            fileList.add(videoModel);
                        }

                        // Removes the item being viewed from its own catalogue, matching CourseID
                        // against the course ID in training mode or the column ID otherwise. The
                        // i-- after remove makes the loop re-check index i, which now holds the
                        // next element.
                        if (tag.equals("train")) {
                            for (int i = 0; i < fileList.size(); i++) {
                                if (fileList.get(i).getCourseID().equals(trainData.getCourseID())) {
                                    fileList.remove(i);
                                    i--;
                                    MyLog.d("i ===========", i + "");
                                }
                            }
                        } else {
                            for (int i = 0; i < fileList.size(); i++) {
                                if (fileList.get(i).getCourseID().equals(columnData.getID())) {
                                    fileList.remove(i);
                                    i--;
                                    MyLog.d("i ===========", i + "");
                                }
                            }
                        }
                        // An empty result shows the no-file hint; otherwise the adapter is
                        // refreshed to draw the new rows.
                        if (fileList.size() == 0) {
                            noFileTV.setVisibility(View.VISIBLE);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the comment-list reply. The loading dialog is cancelled first, before the early
     * return, so it closes for every message this handler receives.
     */
    private Handler commentListHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.cancel();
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 0:
                    try {
                        // The outer result is read with org.json and its "data" string is then
                        // parsed again with fastjson into an array of comments.
                        org.json.JSONObject result = ResponseParser.getResultJson(parser);
                        result.optString("total");
                        String data = result.optString("data");
                        JSONArray commentArray = JSON.parseArray(data);
                        for (int i = 0; i < commentArray.size(); i++) {
                            JSONObject jsonObject = commentArray.getJSONObject(i);
                            CommentListResult comment = new CommentListResult();
                            comment.setGrade(jsonObject.getString("Grade"));
                            comment.setNickName(jsonObject.getString("NickName"));
                            comment.setCreationTime(commentArray.getJSONObject(i).getString("CreationTime"));
                            comment.setContent(jsonObject.getString("Content"));
                            commentList.add(comment);
                        }
                        MyLog.d("评论条数 ===", commentList.size() + "");
                        // With no comments the empty hint is shown; otherwise it is hidden and the
                        // list redrawn, which covers a reload after posting.
                        if (commentList.size() == 0) {
                            noCommentTV.setVisibility(View.VISIBLE);
                        } else {
                            noCommentTV.setVisibility(View.GONE);
                            commentAdapter.addData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the reply to posting a comment. On success the old rows are cleared and redrawn
     * empty, the first page is fetched again, and the input layout is hidden, so only one comment
     * can be sent per visit; on -1 the input stays open.
     */
    private Handler commentHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 0:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    commentList.clear();
                    commentAdapter.notifyDataSetChanged();
                    getCommentList();
                    commentLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles collect and like replies. The only visible success effect is a points toast for a
     * like in training mode, showing the item's VotePoints after a "+".
     */
    private Handler collectHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 0:
                    if ("0".equals(collectOrGood) && tag.equals("train")) {//0为点赞，1为收藏
                        Toast.makeText(mContext, "+" + trainData.getVotePoints() + "积分", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取目录
     */
    private void getFileByLesson() {
        // The catalogue is requested by LessonId, taken from the training item's LessonID or the
        // column ID, and its reply goes to myHandler.
        HashMap<String, String> paramMap = new HashMap<>();
        if (tag.equals("train")) {
            paramMap.put("LessonId", trainData.getLessonID());
        } else {
            paramMap.put("LessonId", columnData.getID());
        }

        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, myHandler,
                NetConfig.RequestType.GET_COURSE_BY_LESSON, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    /**
     * Requests the first page of up to 100 comments for the course or column ID. The dialog is
     * shown after the request starts and is cancelled by commentListHandler.
     */
    private void getCommentList() {
        HashMap<String, String> paramMap = new HashMap<>();
        if (tag.equals("train")) {
            paramMap.put("CourseId", trainData.getCourseID());
        } else {
            paramMap.put("CourseId", columnData.getID());
        }
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("FunType", funType);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, commentListHandler,
                NetConfig.RequestType.GET_COMMENT_LIST, jsonParam, true);
        httpClient.getRequestToArrayNew();
        dialog.show();
    }

    /**
     * The comment content is the selected tag's name, not free text, and the grade is the
     * RatingBar value as text, e.g. 4.0 becomes "4.0". With no tag chosen a toast asks for content
     * and nothing is sent.
     */
    private void doComment() {
        float score = scoreRB.getRating();
        if (commentTag.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("Content", commentTag);
            if (tag.equals("train")) {
                paramMap.put("CourseId", trainData.getCourseID());
            } else {
                paramMap.put("CourseId", columnData.getID());
            }

            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Grade", score + "");
            paramMap.put("FunType", funType);
            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);
            HttpClient httpClient = new HttpClient(mContext, commentHandler,
                    NetConfig.RequestType.ADD_COMMENT, jsonParam, true);
            httpClient.getRequestToArrayNew();

        }
    }

    /**
     * 收藏、点赞
     *
     * @param isAdd 1为添加，0为取消
     * @param type  0为点赞，1为收藏
     */

    private void collectAndGood(String isAdd, String type) {
        // Recorded before the request so collectHandler can tell a like reply from a collect
        // reply. The add/cancel flag travels under "IsStudy" and the kind under "CourseType".
        collectOrGood = type;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        if (tag.equals("train")) {
            paramMap.put("CourseId", trainData.getCourseID());
        } else {
            paramMap.put("CourseId", columnData.getID());
        }

        paramMap.put("IsStudy", isAdd);
        paramMap.put("CourseType", type);//0为点赞，1为收藏
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("FunType", funType);

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, collectHandler,
                NetConfig.RequestType.COLLECT_AND_GOOD, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    /**
     * Handles the study-end reply. Missing studyState or Points default to "0", while an empty
     * IsGoExam keeps the previous value. If a key is absent, getString throws JSONException, which
     * is caught, and the activity stays open.
     */
    private Handler mHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 0:
                    String studyState;
                    String points;
                    String examMessage;
                    try {
                        org.json.JSONObject result = ResponseParser.getResultJson(parser);
                        studyState = "0";
                        points = "0";
                        if (!result.getString("IsGoExam").isEmpty()) {
                            isGoExam = result.getString("IsGoExam");
                        }
                        if (!result.getString("studyState").isEmpty()) {
                            studyState = result.getString("studyState");
                        }
                        if (!result.getString("Points").isEmpty()) {
                            points = result.getString("Points");
                        }
                        examMessage = result.getString("ExamMessage");
                        Intent finishIntent = new Intent(mContext, StudyFinishNewActivity.class);
                        finishIntent.putExtra("integral", points);
                        finishIntent.putExtra("examMessage", examMessage);
                        finishIntent.putExtra("studyState", studyState);
                        finishIntent.putExtra("isGoExam", isGoExam);
                        startActivity(finishIntent);
                        // isStudyEnd is set before finish() so that the later onDestroy skips
                        // saving; the Realm record is deleted here so a later visit to this course
                        // starts counting from zero.
                        isStudyEnd = true;
                        deleteAnswerAndTime();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created only in column mode, by initRequstHelper; training mode never uses it.
     */
    RequestHelper mRequstHelper;

    /**
     * Prepares the ADD_COLUMNRECORD request; both callbacks are empty, so success and failure are
     * both ignored.
     */
    private void initRequstHelper(){
        mRequstHelper = new RequestHelper(this, NetConfig.RequestType.ADD_COLUMNRECORD);
        mRequstHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(com.calridex.cultivatemasses.profession.http.ResponseParser result) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * Sends the column ID with the user code; only call it after initRequstHelper has created the
     * helper.
     */
    private void addUserRecord(){
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ColumnId", columnData.getID());
        paramMap.put("UserCode",userInfo.getUserCode());
        mRequstHelper.baseRequest(paramMap);
    }

    /**
     * 完成学习
     */
    private void doStudyEnd() {
        // Reached only in training mode after face checking succeeds. It reports the required
        // length as TimeCount next to the counted seconds as BrowTimeCount, and the reply goes to
        // mHandler.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CourseId", trainData.getCourseID());
        paramMap.put("TimeCount", trainData.getVideoLength());
        paramMap.put("BrowTimeCount", duration + "");
        paramMap.put("FunType", funType);
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, mHandler,
                NetConfig.RequestType.PLAY_END, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so the runnable posted
     * here runs on the main thread.
     */
    Handler handler = new Handler();

    /**
     * Reposts itself every second until onDestroy removes it, so seconds keep counting while the
     * activity is in the background, including while FaceCheckActivity is open.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 每秒累加停留时长
            duration += 1;
            MyLog.d("停留计时：", duration + " ");
            handler.postDelayed(this, 1000);

        }
    };

    /**
     * Only request code 200 with RESULT_OK is handled; a cancelled check does nothing. A false
     * result shows a toast and closes the page, and onDestroy then saves the counted time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 200) {
            Boolean result = data.getBooleanExtra("result", false);
            if (result) {
                doStudyEnd();
            } else {
                Toast.makeText(mContext, "人脸识别未通过", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Comment tags are requested for the user's company rather than for this course, first page of
     * up to 100, with replies going to tagHandler.
     */
    private void getTag() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("FunType", funType);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, tagHandler,
                NetConfig.RequestType.COMMENT_TAG, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    /**
     * Handles the tag reply: each entry keeps its Name and IsDefault and starts unselected. The
     * adapter is refreshed even if parsing stopped partway.
     */
    private Handler tagHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 0:
                    try {
                        org.json.JSONObject result = ResponseParser.getResultJson(parser);
                        org.json.JSONArray tagArray = result.getJSONArray("data");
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
                    tagAdapter.notifyDataSetChanged();
                    // If several tags are marked default, the last one wins; e.g. tags A
                    // (default), B and C (default) make C the initial comment content.
                    for (int i = 0; i < tagList.size(); i++) {
                        if ("1".equals(tagList.get(i).getIsDefault())) {
                            commentTag = tagList.get(i).getName();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rows for the catalogue list. A new view is inflated for each call and no recycled view is
     * reused.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {

            View inflate = View.inflate(mContext,
                    R.layout.item_video_list_layout, null);
            ImageView trainImg = (ImageView) inflate.findViewById(R.id.niv_img);
            TextView teacher = (TextView) inflate.findViewById(R.id.tv_teacher);
            TextView score = (TextView) inflate.findViewById(R.id.tv_score);
            TextView trainTitle = (TextView) inflate.findViewById(R.id.tv_subject_title);
            TextView look = (TextView) inflate.findViewById(R.id.tv_look);
            TextView collect = (TextView) inflate.findViewById(R.id.tv_collect);
            TextView good = (TextView) inflate.findViewById(R.id.tv_good);
            TextView time = (TextView) inflate.findViewById(R.id.tv_time);
            Button btnStudy = (Button) inflate.findViewById(R.id.btn_study);
            Button btnComment = (Button) inflate.findViewById(R.id.btn_comment);
            ImageView iv_studyEnd = (ImageView) inflate.findViewById(R.id.iv_studied);

            btnComment.setVisibility(View.GONE);
            // An image URL that is null, the literal "null" or empty falls back to the default
            // photo; both branches show the same placeholder while loading.
            if (fileList.get(i).getImgUrl() != null && !"null".equals(fileList.get(i).getImgUrl())
                    && !TextUtils.isEmpty(fileList.get(i).getImgUrl())) {
                Glide.with(mContext).load(fileList.get(i).getImgUrl())
                        .placeholder(R.mipmap.bg_default).into(trainImg);
            } else {
                Glide.with(mContext).load(R.mipmap.ic_default_photo)
                        .placeholder(R.mipmap.bg_default).into(trainImg);
            }

            teacher.setText("讲师：" + fileList.get(i).getTeacher());
            score.setText(fileList.get(i).getGrade() + "分");
            trainTitle.setText(fileList.get(i).getCourseTitle());
            look.setText(fileList.get(i).getVisitors());
            collect.setText(fileList.get(i).getCollects());
            good.setText(fileList.get(i).getVotes());
            time.setText(fileList.get(i).getStartTime().substring(0, 10) + "至" + fileList.get(i).getEndTime().substring(0, 10));

            // IsStudy "1" marks a catalogue item as already completed.
            if (TextUtils.equals(fileList.get(i).getIsStudy(),"1")){
                iv_studyEnd.setVisibility(View.VISIBLE);
            }else {
                iv_studyEnd.setVisibility(View.GONE);
            }

            // Tapping a row, or its study button below, opens VideoActivity for FileType "1" and
            // otherwise another instance of this activity in training mode, so moving through the
            // catalogue stacks new screens.
            inflate.setOnClickListener(new View.OnClickListener() {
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
            btnStudy.setOnClickListener(new View.OnClickListener() {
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

            // The comment button was hidden above and its listener is empty.
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            return inflate;
        }
    }

    //comment
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList == null ? 0 : commentList.size();
        }

        @Override
        public Object getItem(int i) {
            return commentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the holder stored in the view's tag when Android passes a recycled row. The grade
         * string is parsed as a float for the rating bar.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            viewHodler hodlerView = null;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_comment,
                        null);
                hodlerView = new viewHodler();
                hodlerView.commentTV = (TextView) view.findViewById(R.id.tv_comment);
                hodlerView.userName = (TextView) view.findViewById(R.id.tv_user_name);
                hodlerView.timeTV = (TextView) view.findViewById(R.id.tv_time);
                hodlerView.scoreRB = (RatingBar) view.findViewById(R.id.rb_score);
                view.setTag(hodlerView);
            } else {
                hodlerView = (viewHodler) view.getTag();
            }
            hodlerView.commentTV.setText(commentList.get(i).getContent());
            hodlerView.userName.setText(commentList.get(i).getNickName());
            hodlerView.scoreRB.setRating(Float.parseFloat(commentList.get(i).getGrade()));

            return view;
        }

        /**
         * Only redraws the list; commentListHandler has already appended the rows.
         */
        public void addData() {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    static class viewHodler {
        TextView commentTV, userName, timeTV;
        RatingBar scoreRB;
    }

    //tag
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

        /**
         * A tag is highlighted when it is selected or still flagged as default. Tapping one makes
         * its name the comment content, selects only that tag, and clears every default flag, so
         * e.g. with A as default, tapping B leaves only B highlighted.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            View inflate = View.inflate(mContext, R.layout.item_comment_tag, null);
            TextView tagTV = (TextView) inflate.findViewById(R.id.tv_tag);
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

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentTag = tagList.get(i).getName();
                    for (int j = 0; j < tagList.size(); j++) {
                        if (j == i) {
                            tagList.get(j).setIsSelect(true);
                        } else {
                            tagList.get(j).setIsSelect(false);
                        }
                        if ("1".equals(tagList.get(j).getIsDefault())){
                            tagList.get(j).setIsDefault("0");
                        }
                    }
                    tagAdapter.notifyDataSetChanged();
                }
            });

            return inflate;
        }
    }

    /**
     * Looks up the record by the same key used in onCreate, user code plus course ID, e.g. "u1"
     * and "c9" give "u1c9". Matching rows get the new duration, each in its own transaction;
     * otherwise a row is created with that key as its ID. The stored row is then logged.
     */
    private void saveRealmTimeData() {
        //关闭前缓存当前数据
        Realm mRealm = getRealm();
        RealmQuery<FileStudyTime> examQuery = mRealm.where(FileStudyTime.class);
        examQuery.equalTo("userCode", userInfo.getUserCode());
        examQuery.equalTo("id", userInfo.getUserCode() + trainData.getCourseID());
        RealmResults<FileStudyTime> examQueryData = examQuery.findAll();
        //已有该课程的缓存时长则修改，否则新增
        if (examQueryData.size() > 0) {
            Log.i("StartExamActivity", "有数据，进行修改：");
            for (FileStudyTime fileStudyTime : examQueryData) {
                mRealm.beginTransaction();
                fileStudyTime.setUserCode(userInfo.getUserCode());
                fileStudyTime.setTime(duration);
                mRealm.commitTransaction();
            }
            RealmResults<FileStudyTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "修改的缓存数据：" + "：" + examQueryData2.get(0).toString());

        } else {
            mRealm.beginTransaction();
            FileStudyTime fileStudyTime = mRealm.createObject(FileStudyTime.class, userInfo.getUserCode() + trainData.getCourseID());
            fileStudyTime.setUserCode(userInfo.getUserCode());
            fileStudyTime.setTime(duration);
            mRealm.commitTransaction();
            RealmResults<FileStudyTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "新增的缓存数据：" + "：" + examQueryData2.get(0).toString());
        }
    }

    /**
     * Filters on both the user code and the combined ID; callers read only the first result.
     */
    private RealmResults<FileStudyTime> queryRealmTime() {
        Realm mRealm = getRealm();
        RealmQuery<FileStudyTime> examQuery2 = mRealm.where(FileStudyTime.class);
        examQuery2.equalTo("userCode", userInfo.getUserCode());
        examQuery2.equalTo("id", userInfo.getUserCode() + trainData.getCourseID());
        return examQuery2.findAll();
    }

    /**
     * Deletes the time record for this user and course in one transaction; called only after study
     * completion succeeds.
     */
    private void deleteAnswerAndTime() {
        Realm mRealm = getRealm();
        final RealmResults<FileStudyTime> examTimeResults = queryRealmTime();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                examTimeResults.deleteAllFromRealm();
            }
        });
    }

    /**
     * Opens the default Realm on first use and reuses it afterwards, until onDestroy closes it.
     */
    private Realm getRealm() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    /**
     * Loads every link in the same WebView and returns true so no other app is asked to handle it.
     * The loading dialog is shown when each page starts and cancelled when it finishes.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            FileWebActivity.this.dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            FileWebActivity.this.dialog.cancel();
        }
    }
}
