/*
 * Shows one training or column file as a web page in a WebView, with a pop-up panel for its
 * introduction, its file list and its comments, plus collect and vote toggles and a comment
 * dialog. The intent extra "tag" picks the mode. "train" reads a VideoListModel, loads the seconds
 * already spent from a Realm record keyed by user code plus course ID, posts a start record and
 * runs a one-second counter. Any other value reads a ColumnResult and hides the catalogue tab and
 * bottom bar. onCreate builds the views, loads the page, then requests the file list and the
 * comments, whose callbacks fill the two list adapters on the UI thread. In train mode the finish
 * button compares the counter with the required seconds, may go through a face check, and then
 * reports the time; a successful report opens the result screen and deletes the Realm record, and
 * otherwise onDestroy writes the counter back.
 */
package com.calridex.cultivatemasses.masses.ui.train;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import com.google.gson.reflect.TypeToken;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.dialog.FinishFileDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.main.train.activity.StudyFinishNewActivity;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.main.train.model.FileStudyTime;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.AddUserLessonRecordRequest;
import com.calridex.cultivatemasses.masses.model.request.ExpCourseRequest;
import com.calridex.cultivatemasses.masses.model.request.PostCCLRequest;
import com.calridex.cultivatemasses.masses.model.request.VideoCCLRequest;
import com.calridex.cultivatemasses.masses.model.response.EditActiverateResponse;
import com.calridex.cultivatemasses.masses.model.response.ExpCourseResponse;
import com.calridex.cultivatemasses.masses.model.response.VideoCclResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.utils.DateUtils;
import com.calridex.cultivatemasses.masses.utils.ImageDisplay;
import com.calridex.cultivatemasses.masses.utils.KeyboardUtils;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.StringUtils;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;
import com.calridex.cultivatemasses.masses.view.ComentDialog;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件详情，文件内容用WebView展示
 */
public class FileWebActivity extends BaseActivity implements IInfoDialogClickListener {

    private ListView commentLV, fileLV;
    private WebView webView;
    private TextView fileTitleTV, lookTV, collectTV, goodTV, introduceTV, noFileTV, noCommentTV, catalogueTV,
            appraiseTV, teacherTV, timeTV, contentTV;
    private RelativeLayout bottomLayout, otherLayout, catalogueLayout, appraiseLayout;
    private LinearLayout collectLayout, goodLayout, commentLayout, introduceLayout;
    private ImageView collectIV, goodIV;
    private Button sendBtn, finishBtn;
    private RatingBar scoreRB;
    /**
     * Starts as an empty model and is replaced from the "data" extra only in train mode. The
     * comment, collect, vote, time and Realm code read the course ID from it.
     */
    private VideoListModel trainData = new VideoListModel();
    /**
     * Filled from the "data" extra only when tag is not "train". It supplies the header texts and
     * the page URL, and its own ID is the lesson ID for the file list request.
     */
    private ColumnResult columnData = new ColumnResult();
    /**
     * Rows of the catalogue list. Both list requests append to it and nothing clears it.
     */
    private List<VideoListModel> fileList = new ArrayList<>();
    /**
     * Rows of the comment list. It is replaced as a whole only when a fetch returns at least one
     * comment.
     */
    private List<VideoCclResponse> commentList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();
    private CommentAdapter commentAdapter = new CommentAdapter();
    /**
     * isShow tracks whether the pop-up panel is open. isCollect and isGood mirror the current
     * collect and vote state and decide whether the next toggle adds or removes.
     */
    private Boolean isShow = false, isCollect = false, isGood = false;
    /**
     * Seconds spent on this screen, saved to Realm when the screen is destroyed, unless the
     * finish report has already cleared the stored time.
     */
    private int duration = 0;//学习总时间
    /**
     * Set just before finish() after a successful finish report, so that onDestroy does not write
     * the counter back into the Realm record that was just deleted.
     */
    private boolean isTimeCleared = false;
    private UserInfo userInfo;
    private MyApplication application;
    /**
     * Intent extra "myflag". "zj" and "zt" switch the catalogue to the expert-course request and
     * choose fun type 5202 or 5201 in the requests below; any other value falls back to 5200.
     */
    String myFlag;
    /**
     * initView sets funType to 5200 in train mode and 5204 otherwise. tag holds the "tag" extra
     * that selects the mode.
     */
    private String funType = "5200", tag = "";
    private String faceCount = "";//识别次数
    private String picturesSeconds = "";//拍照次数
    /**
     * Counts finish reports that came back with code false. doStudyEnd re-sends while the count is
     * under 15, and the field is never reset. The first tap therefore sends at most 15 requests,
     * and each later tap sends one.
     */
    int index;//重试次数
    /**
     * Seconds the file must stay open before finishing skips the remaining-time dialog. In train
     * mode it is parsed from the video length, and it stays 0 when that length is empty.
     */
    private int studyTime = 0;
    private HttpClient httpClient;
    private ArrayList<CommentTagResult> tagList = new ArrayList<>();
    private String commentTag = "";
    private String isComment = "";//是否允许评论

    private String isGoExam = "0";//是否去考试
    /**
     * collectAndGood sets this to its type argument, so it holds "1" after a collect toggle and
     * "0" after a vote toggle.
     */
    private String collectOrGood = "0";//最近一次操作的类型（收藏或点赞）

    /**
     * Order matters here. userInfo and trainData must be set before queryRealmTime and
     * addUserRecord read them. initView must also run before the list requests, because their
     * callbacks touch its views and adapters. Restoring the duration lets a reopened course keep
     * counting from the saved value. For example, 40 stored seconds against a 120-second length
     * leaves 80 seconds before finishing no longer shows the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = LoginAcacheUtil.getLoginData();
        myFlag = getIntent().getStringExtra("myflag");
        tag = getIntent().getStringExtra("tag");
        if (tag.equals("train")) {
            trainData = (VideoListModel) getIntent().getSerializableExtra("data");

            RealmResults<FileStudyTime> examQueryData = queryRealmTime();
            if (examQueryData.size() > 0) {
                // Only the first matching record is read; its time becomes the starting value of
                // the counter.
                duration = (int) (examQueryData.get(0)).getTime();
            } else {
                duration = 0;
            }

            faceCount = trainData.getRecognitionNum();//识别次数
            picturesSeconds = trainData.getPhotoSeconds();//拍照次数
            if (trainData != null && !TextUtils.isEmpty(trainData.getVideoLength())) {
                studyTime = Integer.parseInt(trainData.getVideoLength());
            }
            isComment = trainData.getIsComment();//是否允许评论

            // saveFlag still holds its initializer "start" here, so the server receives a start
            // record carrying the restored duration. onCreate switches the flag to "other" right
            // after.
            addUserRecord();
            saveFlag = "other";//不是第一次
        } else {
            columnData = (ColumnResult) getIntent().getSerializableExtra("data");
            isComment = columnData.getIsComment();//是否允许评论
            //初始化接口请求器
            initRequstHelper();
        }
        httpClient = new HttpClient(mContext);
        initView();
        initWeb();
        // zj and zt entries load one recommended expert course for the lesson instead of the
        // lesson's file list.
        if ("zj".equals(myFlag) || "zt".equals(myFlag)) {
            expCourseListData();
        } else {
            getFileByLesson();//课程下的文件列表
        }
        getCommentList();//评论列表
    }

    /**
     * Only train mode runs the counter and owns a Realm record. Removing the callback stops the
     * one-second loop from reposting after the screen is gone. The counter is then saved so a
     * later visit resumes from it, unless doStudyEnd already deleted the record.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tag.equals("train")) {
            handler.removeCallbacks(runnable);
            if (!isTimeCleared) {
                saveRealmTimeData();
            }
        }
    }

    /**
     * Binds the views, routes every tappable area to onClick, and fills the header and
     * introduction from whichever model the mode uses. The collect and vote icons and flags start
     * from the model's values, where "1" means already collected or voted. In train mode it also
     * starts the stay counter, with the first tick one second later.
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
        otherLayout = (RelativeLayout) findViewById(R.id.rl_other);
        //文件介绍
        introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce);
        teacherTV = (TextView) findViewById(R.id.tv_teacher);
        timeTV = (TextView) findViewById(R.id.tv_time);
        contentTV = (TextView) findViewById(R.id.tv_content);

        catalogueLayout = (RelativeLayout) findViewById(R.id.ll_catalogue);
        fileLV = (ListView) findViewById(R.id.lv_file);
        noFileTV = (TextView) findViewById(R.id.tv_no_file);
        //评价
        appraiseLayout = (RelativeLayout) findViewById(R.id.ll_appraise);
        noCommentTV = (TextView) findViewById(R.id.tv_no_comment);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        scoreRB = (RatingBar) findViewById(R.id.rb_score);
        sendBtn = (Button) findViewById(R.id.btn_send);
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
        // isComment "1" (already commented) hides the comment input.
        if ("1".equals(isComment)) {
            commentLayout.setVisibility(View.GONE);
        }

        if (tag.equals("train")) {
            funType = "5200";
            handler.postDelayed(runnable, 1000);
            fileTitleTV.setText(trainData.getCourseTitle());
            lookTV.setText(trainData.getVisitors());
            collectTV.setText(trainData.getCollects());
            goodTV.setText(trainData.getVotes());

            // A file already marked studied ("1") gets no finish button, so no further finish
            // report can be sent from this screen.
            if (TextUtils.equals(trainData.getIsStudy(), "1")) {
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
            // The literal text "null" coming from the server is treated like an empty teacher
            // name.
            if (!TextUtils.isEmpty(trainData.getTeacher()) && !"null".equals(trainData.getTeacher())) {
                teacherTV.setText(trainData.getTeacher());
            } else {
                teacherTV.setText("");
            }
            // Only the first ten characters of each time are shown, which is the date part of a
            // yyyy-MM-ddTHH:mm:ss value. A missing or shorter value shows as 0, so two missing
            // times display as "0至0".
            String starttime;
            if (trainData.getStartTime() == null || trainData.getStartTime().length() < 10) {
                starttime = "0";
            } else {
                starttime = trainData.getStartTime().substring(0, 10);
            }
            String endtime;
            if (trainData.getEndTime() == null || trainData.getEndTime().length() < 10) {
                endtime = "0";
            } else {
                endtime = trainData.getEndTime().substring(0, 10);
            }
            timeTV.setText(starttime + "至" + endtime);
            contentTV.setText(TextUtils.isEmpty(trainData.getDescribe()) ? "" : Html.fromHtml(trainData.getDescribe()));
        } else {
            // Column mode hides the catalogue tab and the bottom bar and fills the header from the
            // column model instead.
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
            if (!TextUtils.isEmpty(columnData.getTeacher())) {
                teacherTV.setText(columnData.getTeacher());
            }

            timeTV.setText(columnData.getStartTime().substring(0, 10) + "至" + columnData.getEndTime().substring(0, 10));
            contentTV.setText(Html.fromHtml(columnData.getDescribe()));
        }
    }

    /**
     * 初始化webview
     */
    private void initWeb() {
        // Configures the WebView to run JavaScript, allow file access and zoom, and lay the page
        // out on a wide viewport scaled down to the screen width. The cache is cleared so the URL
        // in the model's remark field is fetched again on each open. The custom client then keeps
        // link navigation inside this view and drives the loading indicator.
        webView = (WebView) findViewById(R.id.webview);
        webView.removeAllViews();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);
        //自适应屏幕
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置默认放大或缩小比例
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.clearCache(true);
        if (tag.equals("train")) {
            webView.loadUrl(trainData.getRemark());
        } else {
            webView.loadUrl(columnData.getRemark());
        }
        webView.setWebViewClient(new webViewClient());
    }

    /**
     * Main-thread handler that drives the stay counter.
     */
    Handler handler = new Handler();
    /**
     * Adds one second and reposts itself, so it keeps ticking until onDestroy removes it. This
     * class removes it nowhere else, so time spent while another screen such as the face check is
     * on top also counts.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每隔1s循环执行run方法
            duration = duration + 1;
            MyLog.d("停留计时：", duration + " ");
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Handles every click registered in initView after the base class has handled it through
     * super. Both toggles change the counter text and icon at once and send the request in the
     * background; the response only produces a toast.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_collect:
                String collect = collectTV.getText().toString();
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
                // For example, a collected file showing 12 sends isAdd "0" with type "1" and then
                // shows 11. An empty counter text counts as 0.
                if (isCollect) {
                    collectAndGood("0", "1");
                    collectTV.setText(Integer.parseInt(collect) - 1 + "");
                    collectIV.setBackgroundResource(R.mipmap.ic_collect);
                } else {
                    collectAndGood("1", "1");
                    collectTV.setText(Integer.parseInt(collect) + 1 + "");
                    collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                }
                // The flag flips after the request and the text change, so the next tap sends the
                // opposite action.
                isCollect = !isCollect;
                break;
            case R.id.ll_good:
                String good = goodTV.getText().toString();
                if (TextUtils.isEmpty(good)) {
                    good = "0";
                }
                if (isGood) {
                    // Type "0" marks the request as a vote; isAdd "0" removes it and "1" adds it,
                    // e.g. 7 votes become 8 on adding.
                    collectAndGood("0", "0");
                    goodTV.setText((Integer.parseInt(good) - 1) + "");
                    goodIV.setBackgroundResource(R.mipmap.ic_good);
                } else {
                    collectAndGood("1", "0");
                    goodTV.setText((Integer.parseInt(good) + 1) + "");
                    goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                }
                isGood = !isGood;
                break;
            case R.id.tv_introduce:
                doLayoutChange(introduceTV);
                break;
            case R.id.tv_catalogue:
                doLayoutChange(catalogueTV);
                break;
            case R.id.tv_appraise:
                doLayoutChange(appraiseTV);
                break;
            // Tapping the dimmed overlay closes whichever panel doLayoutChange opened.
            case R.id.rl_other:
                otherLayout.setVisibility(View.GONE);
                isShow = false;
                break;
            case R.id.btn_finish:
                // studyTime and duration are both seconds. While the required time is not reached,
                // the dialog is given the remainder, e.g. 120 - 80 = 40.
                if (studyTime > duration) {
                    new FinishFileDialog(this, studyTime - duration).show();
                } else {
                    // The face check is required only when both the recognition count and the
                    // photo seconds are set and the file is not already studied. It returns
                    // through onActivityResult with request code 200. Otherwise the time is
                    // reported directly.
                    if (!TextUtils.isEmpty(faceCount) && !TextUtils.isEmpty(picturesSeconds) && !TextUtils.equals(trainData.getIsStudy(), "1")) {
                        Intent intent = new Intent(this, FaceCheckActivity.class);
                        intent.putExtra("faceCount", faceCount);
                        intent.putExtra("cameraCount", picturesSeconds);
                        intent.putExtra("videoData", trainData);
                        startActivityForResult(intent, 200);
                    } else {
                        doStudyEnd();
                    }
                }
                break;
            case R.id.btn_send:
                showDialog();
                break;
        }
    }

    //弹窗
    ComentDialog dialog1;

    /**
     * Creates the comment dialog once and reuses it for later taps. Empty text is rejected with a
     * toast; otherwise the keyboard is hidden and the grade and text go to doComment.
     */
    private void showDialog() {
        if (dialog1 == null) {
            dialog1 = new ComentDialog(FileWebActivity.this, new ComentDialog.OnAlertClick() {
                @Override
                public void onOkClick(String grad, String text) {
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showShortToast(FileWebActivity.this, "说点什么吧!");
                    } else {
                        KeyboardUtils.hideSoftInput(FileWebActivity.this); //隐藏
                        doComment(grad, text);
                    }
                }

                @Override
                public void onCancleClick() {

                }
            });
        }
        dialog1.show();
    }


    /**
     * 改变弹出布局显示
     *
     * @param view
     */
    private void doLayoutChange(View view) {
        // Opens the overlay and shows exactly one of the three panels, introduction, catalogue or
        // comments, matching the tapped tab. Any other view still opens the overlay but leaves the
        // panels as they were.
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


    /**
     * Receives a Boolean from the info dialog. true continues with the same face-check-or-report
     * branch that the finish button takes once the required time is met; false does nothing.
     */
    @Override
    public void onInfoDialogClick(Object obj) {
        Boolean isFinish = (Boolean) obj;
        if (isFinish) {
            if (!TextUtils.isEmpty(faceCount) && !TextUtils.isEmpty(picturesSeconds) && !TextUtils.equals(trainData.getIsStudy(), "1")) {
                Intent intent = new Intent(this, FaceCheckActivity.class);
                intent.putExtra("faceCount", faceCount);
                intent.putExtra("cameraCount", picturesSeconds);
                intent.putExtra("videoData", trainData);
                startActivityForResult(intent, 200);
            } else {
                doStudyEnd();
            }
        }
    }

    /**
     * Copies an expert-course response into the VideoListModel shape that the catalogue adapter
     * reads. The numeric ID becomes a string and the expert name becomes the teacher. The study
     * time count is parsed with Integer.parseInt, which throws NumberFormatException for null or
     * non-numeric text.
     */
    private VideoListModel resetData(ExpCourseResponse itemData) {
        VideoListModel model = new VideoListModel();
        model.setSeeSeconds(itemData.getSeeSeconds());
        model.setCourseID(itemData.getID() + "");
        model.setCourseTitle(itemData.getTitle());
        model.setDescribe(itemData.getDescribe());
        model.setCourseType(itemData.getCourseType());
        model.setLessonID(itemData.getLessonID());
        model.setLessonName(itemData.getLessonName());
        model.setVideoUrl(itemData.getVideoUrl());

        model.setVideoLength(itemData.getVideoLength());
        model.setImgUrl(itemData.getImgUrl());
        model.setFileType(itemData.getFileType());
        model.setGrade(itemData.getGrade());
        model.setVisitors(itemData.getVisitors());
        model.setStudys(itemData.getStudys());
        model.setCollects(itemData.getCollects());
        model.setVotes(itemData.getVotes());
        model.setIsStudy(itemData.getIsStudy());

        model.setStudyTimeCount(Integer.parseInt(itemData.getStudyTimeCount()));

        model.setIsComment(itemData.getIsComment());
        model.setIsComplete(itemData.getIsComplete());
        model.setIsCollect(itemData.getIsCollect());
        model.setIsVote(itemData.getIsVote());

        model.setRemark(itemData.getRemark());
        model.setTeacher(itemData.getExpertName());
        return model;

    }

    /**
     * 获取精品课程列表，取第一条数据
     */
    private void expCourseListData() {
        // Requests page 1 of recommended expert courses for the current lesson with file type -1,
        // using fun type 5201 for zt and 5202 for zj. Only the first result is converted into a
        // catalogue row. An empty result leaves both the list and the no-file hint unchanged.
        showLoading();
        String url = NetConstans.URL_CONFIG.expert_course_list_url;

        ExpCourseRequest requestBean = new ExpCourseRequest();
        requestBean.setPageIndex(1);
        requestBean.setIsRecommend(1);
        requestBean.setExpertName("");
        requestBean.setFileType(-1);
        UserInfo userInfo = LoginAcacheUtil.getLoginData();
        requestBean.setUserCode(userInfo.getUserCode());
        requestBean.setOrganizationID(Integer.parseInt(userInfo.getOrganizationID()));
        // The lesson ID always comes from trainData here, since only zj and zt entries reach this
        // request.
        requestBean.setLessonID(Integer.parseInt(trainData.getLessonID()));
        if ("zt".equals(myFlag)) {
            requestBean.setFunType("5201");
        } else if ("zj".equals(myFlag)) {
            requestBean.setFunType("5202");
        }
        Map<String, String> map = NetParamtProvider.getRequestMessage(requestBean);

        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<ExpCourseResponse>>() {
            public void onSuccess(final List<ExpCourseResponse> list) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (list.size() > 0) {

                            fileList.add(resetData(list.get(0)));
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                showRequestFail(error);
            }

            @Override
            public Type getType() {
                return new TypeToken<List<ExpCourseResponse>>() {
                }.getType();
            }
        });
    }


    /**
     * 根据课程id，获取文件列表
     */
    private void getFileByLesson() {
        // Requests the first 10 files of a lesson, always with fun type 5200. The lesson ID comes
        // from trainData in train mode and from the column's own ID otherwise, and falls back to 0
        // when absent. Results are appended on the UI thread, and the no-file hint appears only
        // when the list is still empty afterwards.
        String url = NetConstans.URL_CONFIG.train_courseware_list_url;

        ExpCourseRequest requestBean = new ExpCourseRequest();
        requestBean.setFlag("pagelist");
        requestBean.setPlatform(1);
        requestBean.setPageIndex(1);
        requestBean.setPageSize(10);
        requestBean.setIsRecommend(1);
        requestBean.setExpertName("");
        if (tag.equals("train")) {
            requestBean.setLessonID((trainData == null || TextUtils.isEmpty(trainData.getLessonID())) ? 0
                    : Integer.parseInt(trainData.getLessonID()));
        } else {
            requestBean.setLessonID((columnData == null || TextUtils.isEmpty(columnData.getID())) ? 0
                    : Integer.parseInt(columnData.getID()));
        }
        requestBean.setFileType(-1);
        requestBean.setUserCode(userInfo.getUserCode());
        requestBean.setOrganizationID(Integer.parseInt(userInfo.getOrganizationID()));
        requestBean.setCourseType(0);
        requestBean.setIsComplete(-1);
        requestBean.setFunType("5200");

        Map<String, String> map = NetParamtProvider.getRequestMessage(requestBean);


        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<VideoListModel>>() {

            public void onSuccess(final List<VideoListModel> list) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        fileList.addAll(list);
                        if (fileList.size() == 0) {
                            noFileTV.setVisibility(View.VISIBLE);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                showRequestFail(error);
            }

            @Override
            public Type getType() {
                return new TypeToken<List<VideoListModel>>() {
                }.getType();
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void getCommentList() {
        // Fetches up to 50 comments on the course (object type 3) with the fun type chosen from
        // myFlag. A non-empty result replaces the current rows. A null or empty result leaves the
        // existing rows on screen, including when the list is reloaded after posting a comment.
        showLoading();

        String url = NetConstans.URL_CONFIG.user_collect_url;

        VideoCCLRequest requestBean = new VideoCCLRequest();
        requestBean.setCommentObjectID(trainData.getCourseID());
        requestBean.setObjectType("3");
        requestBean.setUserCode(userInfo.getUserCode());
        requestBean.setOrgID(userInfo.getOrgID());
        if ("zj".equals(myFlag)) {
            requestBean.setFunType("5202");
        }else if ("zt".equals(myFlag)) {
            requestBean.setFunType("5201");
        }else {
            requestBean.setFunType("5200");
        }
        requestBean.setOrganizationID(userInfo.getOrganizationID());
        requestBean.setPageIndex(1);
        requestBean.setPageSize(50);

        Map<String, String> map = NetParamtProvider.getRequestMessage(requestBean);

        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<VideoCclResponse>>() {
            public void onSuccess(final List<VideoCclResponse> list) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (list != null && list.size() > 0) {
                            if (commentList != null && commentList.size() > 0) {
                                commentList.clear();
                            }
                            commentList.addAll(list);
                            commentAdapter.addData();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {
                showRequestFail(error);
            }

            @Override
            public Type getType() {
                return new TypeToken<List<VideoCclResponse>>() {
                }.getType();
            }
        });
    }


    /**
     * Posts a course comment with the dialog's grade and text and the user's profile fields. The
     * raw response is read as JSON. A true "code" hides the comment input, closes the dialog and
     * reloads the list so the new comment appears; otherwise the server's "Message" is shown as a
     * toast.
     */
    private void doComment(String score, String content) {
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();
        String url = NetConstans.URL_CONFIG.get_after_train_url;

        PostCCLRequest requestBean = new PostCCLRequest();
        requestBean.setUserCode(userInfo.getUserCode());
        requestBean.setCreatorId(userInfo.getUserID());
        requestBean.setHeadImg(userInfo.getUserPhoto());
        requestBean.setNickName(userInfo.getUserName());
        requestBean.setOrgID(userInfo.getOrgID());
        requestBean.setOrganizationID(userInfo.getOrganizationID());
        requestBean.setOrganizationName(userInfo.getOrganizationName());
        requestBean.setCommentObjectID(trainData.getCourseID());
        requestBean.setContent(content);
        requestBean.setGrade(score);
        requestBean.setIsSecret("1");
        requestBean.setIsValid("1");
        requestBean.setObjectType("3");//课程
        requestBean.setVideoID("");
        requestBean.setImgUrl("");
        requestBean.setType("2");

        if ("zj".equals(myFlag)) {
            requestBean.setFunType("5202");
        }else if ("zt".equals(myFlag)) {
            requestBean.setFunType("5201");
        }else {
            requestBean.setFunType("5200");
        }

        Map<String, String> map = NetParamtProvider.getRequestMessage(requestBean);

        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack<String>() {
            public void onSuccess(String string) {

                // Parsing happens on the callback's thread; only the view work below is posted to
                // the UI thread.
                JSONObject jsonObject = JSON.parseObject(string);
                final boolean isCode = jsonObject.getBoolean("code");

                String Message = jsonObject.getString("Message");

                String ResultJson = jsonObject.getString("ResultJson");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (isCode) {
                            dismissLoading();
                            commentLayout.setVisibility(View.GONE);
                            dialog1.dismiss();
                            getCommentList();
                        } else {
                            ToastUtils.showShortToast(FileWebActivity.this, Message);
                        }
                    }
                });

            }

            @Override
            public void onFail(int code, String error) {
                showRequestFail(error);
            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }


    /**
     * Sends a collect or vote change for the course. isAdd "1" adds and "0" removes and is sent as
     * IsValid; type "1" means collect and "0" means vote and is sent as ObjectType, matching the
     * calls in onClick. The lesson ID goes along as ObjectFID. A reply only produces a toast of
     * the server message, and a failed request shows nothing, so the counter changed in onClick
     * stays as it is.
     */
    private void collectAndGood(String isAdd, String type) {
        String url = NetConstans.URL_CONFIG.get_after_train_url;

        PostCCLRequest requestBean = new PostCCLRequest();
        requestBean.setUserCode(userInfo.getUserCode());
        requestBean.setCreatorId(userInfo.getUserID());
        requestBean.setHeadImg(userInfo.getUserPhoto());
        requestBean.setNickName(userInfo.getUserName());
        requestBean.setOrgID(userInfo.getOrgID());
        requestBean.setOrganizationID(userInfo.getOrganizationID());
        requestBean.setOrganizationName(userInfo.getOrganizationName());
        requestBean.setCommentObjectID(trainData.getCourseID());
        requestBean.setContent("");
        requestBean.setGrade("0");
        requestBean.setIsSecret("1");
        requestBean.setObjectType(type);
        requestBean.setVideoUrl("");
        requestBean.setVideoID("");
        requestBean.setImgUrl("");
        requestBean.setType(trainData.getFileType());

        if ("zt".equals(myFlag)) {
            requestBean.setFunType("5201");
        }else if ("zj".equals(myFlag)) {
            requestBean.setFunType("5202");
        }else {
            requestBean.setFunType("5200");
        }

        requestBean.setIsValid(isAdd);
        requestBean.setObjectFID(trainData.getLessonID());

        Map<String, String> map = NetParamtProvider.getRequestMessage(requestBean);

        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack<String>() {
            public void onSuccess(String string) {

                JSONObject jsonObject = JSON.parseObject(string);
                final boolean isCode = jsonObject.getBoolean("code");
                final String Message = jsonObject.getString("Message");
                final String ResultJson = jsonObject.getString("ResultJson");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtils.showShortToast(FileWebActivity.this, Message);
                    }
                });
            }

            @Override
            public void onFail(int code, String error) {

            }

            @Override
            public Type getType() {
                return null;
            }
        });
        // Assigned as soon as the request is queued, not when it succeeds.
        collectOrGood = type;
    }

    /**
     * Reports the counted seconds as both user and browse time, with the fun type chosen from
     * myFlag. On code true it opens StudyFinishNewActivity, deletes the Realm record and sets
     * isTimeCleared before finish(), so onDestroy does not recreate the record. On code false it
     * re-sends while index is under the limit and shows the server message.
     */
    private void doStudyEnd() {
        String url = NetConstans.URL_CONFIG.train_activerate_url;

        AddUserLessonRecordRequest requestBean = new AddUserLessonRecordRequest();
        requestBean.setUserCode(userInfo.getUserCode());
        requestBean.setCourseID(trainData.getCourseID());
        requestBean.setUserTimeCount("" + duration);
        requestBean.setBrowTimeCount("" + duration);
        if ("zj".equals(myFlag)) {
            requestBean.setFunType("5202");
        }else if ("zt".equals(myFlag)) {
            requestBean.setFunType("5201");
        }else {
            requestBean.setFunType("5200");
        }

        Map<String, String> map = NetParamtProvider.getRequestMessage(requestBean);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack<String>() {
            public void onSuccess(String string) {

                JSONObject jsonObject = JSON.parseObject(string);
                final boolean isCode = jsonObject.getBoolean("code");
                final String Message = jsonObject.getString("Message");
                JSONArray job = jsonObject.getJSONArray("ResultJson");

                // The array is parsed only when code is true, and its first element is then read,
                // so a successful report must carry at least one entry.
                final List<EditActiverateResponse> tagList = isCode ? JSON.parseArray(job.toJSONString(), EditActiverateResponse.class) : null;
                final EditActiverateResponse response = isCode ? tagList.get(0) : null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isCode) {
                            Intent finishIntent = new Intent(FileWebActivity.this, StudyFinishNewActivity.class);
                            // Points, message, study state and exam flag from that entry are
                            // handed to the result screen as extras.
                            finishIntent.putExtra("integral", response.getPoints());
                            finishIntent.putExtra("examMessage", response.getMessga());
                            finishIntent.putExtra("studyState", response.getStudyState());
                            finishIntent.putExtra("isGoExam", response.getIsGoExam());
                            startActivity(finishIntent);
                            deleteAnswerAndTime();//成功脱出的时候，要清除数据
                            isTimeCleared = true;
                            finish();
                        } else {
                            index++;
                            if (index < 15) doStudyEnd();
                            ToastUtils.showShortToast(FileWebActivity.this, Message);
                        }
                    }
                });

            }

            @Override
            public void onFail(int code, String error) {
                showRequestFail(error);
            }

            @Override
            public Type getType() {
                return null;
            }
        });

    }

    /**
     * Acts only on the face check started with request code 200 that ends with RESULT_OK. A true
     * "result" extra reports the time. false closes the screen after a toast, and onDestroy then
     * saves the time counted so far. Any other result, including a cancelled check, leaves the
     * screen open.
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
     * 存储学习时间
     */
    private void saveRealmTimeData() {
        // Stores the stay counter as an update or insert. Records match on both user code and id,
        // where id is the user code followed by the course ID; for example "u1" and "35" give
        // "u135". Each existing match is updated in its own transaction; otherwise a record is
        // created with that id as its primary key. The instance opened here is closed at the end.
        Realm mRealm = Realm.getDefaultInstance();

        final RealmQuery<FileStudyTime> examQuery = mRealm.where(FileStudyTime.class);
        examQuery.equalTo("userCode", userInfo.getUserCode());
        examQuery.equalTo("id", userInfo.getUserCode() + trainData.getCourseID());

        RealmResults<FileStudyTime> examQueryData = examQuery.findAll();
        if (examQueryData.size() > 0) {
            Log.i("StartExamActivity", "有数据，进行修改：");
            for (final FileStudyTime fileStudyTime : examQueryData) {
                mRealm.beginTransaction();
                fileStudyTime.setUserCode(userInfo.getUserCode());
                fileStudyTime.setTime(duration);
                mRealm.commitTransaction();
            }
            RealmResults<FileStudyTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "修改的缓存数据：：" + (examQueryData2.get(0)).toString());
        } else {
            mRealm.beginTransaction();
            FileStudyTime fileStudyTime = mRealm.createObject(FileStudyTime.class, userInfo.getUserCode() + trainData.getCourseID());
            fileStudyTime.setUserCode(userInfo.getUserCode());
            fileStudyTime.setTime(duration);
            mRealm.commitTransaction();
            RealmResults<FileStudyTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "新增的缓存数据：：" + (examQueryData2.get(0)).toString());

        }
        mRealm.close();
    }

    /**
     * 查询本地存储的学习时间
     */
    private RealmResults<FileStudyTime> queryRealmTime() {
        // Returns live results for the same user-code and id keys that saving uses, from a default
        // Realm instance that is not closed here. onCreate reads the time of the first entry, and
        // the save and delete paths reuse this query.
        Realm mRealm = Realm.getDefaultInstance();
        final RealmQuery<FileStudyTime> examQuery2 = mRealm.where(FileStudyTime.class);

        examQuery2.equalTo("userCode", userInfo.getUserCode());
        examQuery2.equalTo("id", userInfo.getUserCode() + trainData.getCourseID());

        return examQuery2.findAll();
    }

    /**
     * 清除本地存储的时间
     */
    private void deleteAnswerAndTime() {
        // Deletes the stored time inside a transaction on the default instance. It is called only
        // after a successful finish report.
        Realm mRealm = Realm.getDefaultInstance();
        final RealmResults<FileStudyTime> examTimeResults = queryRealmTime();

        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                examTimeResults.deleteAllFromRealm();
            }
        });
    }

    /**
     * Posts hiding the loading indicator and showing the error to the UI thread, so network
     * failure callbacks can call it from any thread.
     */
    private void showRequestFail(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtils.showShortToast(FileWebActivity.this, error);
            }
        });
    }

    /**
     * Column mode only. It prepares a RequestHelper for the add-column-record request type, with
     * callbacks that ignore both success and failure.
     */
    private void initRequstHelper() {
        mRequstHelper = new RequestHelper(this, NetConfig.RequestType.ADD_COLUMNRECORD);
        mRequstHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Flag sent with the lesson record: "start" on the post made from onCreate, after which
     * onCreate sets it to "other".
     */
    String saveFlag = "start";
    RequestHelper mRequstHelper;

    /**
     * Posts a lesson record with the course ID, saveFlag, the current counter and the fun type
     * from myFlag. The response is parsed but its values go nowhere, and failures are ignored, so
     * this call never changes the screen.
     */
    private void addUserRecord() {
        String url = NetConstans.URL_CONFIG.user_lesson_record_url;

        AddUserLessonRecordRequest requestBean = new AddUserLessonRecordRequest();
        requestBean.setUserCode(userInfo.getUserCode());
        requestBean.setFlag(saveFlag);
        requestBean.setCourseID(trainData.getCourseID());
        requestBean.setUserTimeCount("" + duration);
        if ("zt".equals(myFlag)) {
            requestBean.setFunType("5201");
        }else if ("zj".equals(myFlag)) {
            requestBean.setFunType("5202");
        }else {
            requestBean.setFunType("5200");
        }

        Map<String, String> map = NetParamtProvider.getRequestMessage(requestBean);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack<String>() {
            public void onSuccess(String string) {

                JSONObject jsonObject = JSON.parseObject(string);
                final boolean isCode = jsonObject.getBoolean("code");
                final String Message = jsonObject.getString("Message");
                final String ResultJson = jsonObject.getString("ResultJson");

            }

            @Override
            public void onFail(int code, String error) {

            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }

    /**
     * Catalogue adapter over fileList. Each row is inflated fresh, with the passed-in view left
     * unused, and shows the type, title, teacher, length and progress.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return fileList.size();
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
        public View getView(int position, View helper, ViewGroup parent) {
            final VideoListModel item = fileList.get(position);
            View view = View.inflate(mContext, R.layout.video_info_item, null);
            ImageView iv_look = (ImageView) view.findViewById(R.id.iv_look);

            TextView title = (TextView) view.findViewById(R.id.tv_video_title);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            // File type "1" is shown as a video with the play icon and a visible length; any other
            // type is shown as a document with the length hidden.
            if ("1".equals(item.getFileType())) {
                tv_type.setText("视频");
            } else {
                tv_type.setText("文件");
            }

            title.setText(item.getCourseTitle());

            TextView lecturer = (TextView) view.findViewById(R.id.tv_video_lecturer);
            lecturer.setText("讲师: " + item.getTeacher());

            TextView time = (TextView) view.findViewById(R.id.tv_video_time);
            // The length is multiplied by 1000 before formatting, so it is read as seconds; an
            // empty length shows as zero.
            Long vl = TextUtils.isEmpty(item.getVideoLength()) ? 0L : Long.parseLong(item.getVideoLength());
            String videotime = DateUtils.formatTime(vl * 1000);
            time.setText("时长: " + videotime);

            if ("1".equals(item.getFileType())) {
                time.setVisibility(View.VISIBLE);
                iv_look.setBackgroundResource(R.mipmap.look_paly);
            } else {
                iv_look.setBackgroundResource(R.mipmap.ic_see);
                time.setVisibility(View.GONE);
            }

            TextView tv_stuty_pro = (TextView) view.findViewById(R.id.tv_stuty_pro);
            int studytimecont = item.getStudyTimeCount();//实际看的时间
            int videolength = 0;//总时间
            if (TextUtils.isEmpty(item.getVideoLength())) {
                videolength = 0;
            } else {
                videolength = Integer.parseInt(item.getVideoLength());
            }
            // 总时长为0时无法计算进度
            double pro = videolength > 0
                    ? new BigDecimal((float) studytimecont / videolength).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                    : 0;
            int secondes = 0;
            if (!TextUtils.isEmpty(item.getSeeSeconds())) {
                secondes = Integer.parseInt(item.getSeeSeconds());
            }
            // A completed item shows as done. Otherwise only an empty file type shows a
            // percentage: 90 studied seconds of a 120-second length gives 0.75 and "已学习75%", and
            // values of 100% or more are capped at 99. Other types show as not finished.
            if ("1".equals(item.getIsComplete())) {
                tv_stuty_pro.setText("已完成");
            } else {
                if ("".equals(item.getFileType())) {
                    int i1 = (int) (pro * 100) >= 100 ? 99 : (int) (pro * 100);
                    tv_stuty_pro.setText("已学习" + i1 + "%");
                } else {
                    tv_stuty_pro.setText("未完成");
                }

            }
            return view;
        }

    }

    /**
     * Keeps navigation inside this WebView. Every requested URL is loaded here, and returning true
     * tells the WebView that the load is handled. Page start and finish show and hide the shared
     * loading indicator.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }
    }

    /**
     * Holds a comment row's child views, stored on the row with setTag, so a recycled row skips
     * the findViewById lookups.
     */
    static class viewHodler {
        ImageView tv_head;
        RatingBar rb_score;
        TextView tv_username, tv_date, tv_content, tv_num;
    }


    /**
     * Comment adapter over commentList that reuses convertView through viewHodler, so each bind
     * only rewrites texts, the avatar and the rating.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentList == null ? 0 : commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHodler holder;
            View view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, null);
                holder = new viewHodler();
                holder.tv_head = (ImageView) view.findViewById(R.id.tv_head);
                holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
                holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                holder.rb_score = (RatingBar) view.findViewById(R.id.rb_score);
                view.setTag(holder);
            } else {
                holder = (viewHodler) view.getTag();
            }
            final VideoCclResponse cclData = commentList.get(position);
            String nickNamefc = cclData.getNickName();
            // A missing nickname is displayed as anonymous.
            if (TextUtils.isEmpty(nickNamefc))
                nickNamefc = "匿名";
            String creationTime = cclData.getCreationTime();
            // The server time, given as yyyy-MM-dd'T'HH:mm:ss, is reformatted to yyyy-MM-dd HH:mm.
            creationTime = StringUtils.formatDate(creationTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
            holder.tv_date.setText(creationTime);
            holder.tv_username.setText(nickNamefc);
            holder.tv_content.setText(cclData.getContent());
            holder.tv_num.setText(cclData.getGrade());
            ImageDisplay.displayUserImage(cclData.getHeadImg(), holder.tv_head);

            // The grade text is parsed as a float and rounded for the stars, so "4.5" gives 5 and
            // an empty grade gives 0. The raw text is also shown in tv_num.
            String grade = cclData.getGrade();
            float num = TextUtils.isEmpty(grade) ? 0 : Float.parseFloat(grade);
            holder.rb_score.setRating(Math.round(num));
            return view;
        }

        /**
         * Only notifies the list; callers must fill commentList first.
         */
        public void addData() {
            notifyDataSetChanged();
        }
    }

}
