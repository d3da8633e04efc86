/*
 * Plays one training course's video with a TXVodPlayer, shows introduction, catalogue and comment
 * tabs beneath it, and reports study progress to the server. onCreate reads the CrousEntity passed
 * as the "data" extra, decides whether the course already counts as studied, and picks a resume
 * position from the local VideoTimeShare store or the server's count. It then starts playback on
 * Wi-Fi, or shows a data-usage hint whose continue button starts it. onPlayEvent drives the seek
 * bar, saves the position locally every 10 progress events and to the server every 60, and at the
 * end posts completion and opens StudyFinishNewActivity. While unstudied, the seek bar listener
 * opens FaceCheckActivity at the seconds listed in the face-time string. Each of the seven request
 * methods posts its reply to its own MyHandler, which reads a ResponseParser and branches on
 * msg.what -1 (failure) or 0 (success).
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.VideoTimeShare;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.PhoneUtil;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CommentListResult;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 騰訊雲視屏播放
 */
public class VideoActivity extends BaseActivity implements ITXLivePlayListener {

    private HttpClient httpClient;
    private OverallUserInfo userInfo;
    /**
     * Course entry received in the "data" extra; it supplies every ID, flag and display value used
     * here, and its comment flag is set to "1" after a successful comment so the comment bar stays
     * hidden.
     */
    private CrousEntity videoData;
    private MyApplication application;

    private TXCloudVideoView mPlayerView;
    private TXVodPlayer mPlayer;
    private Button playBtn, sendBtn, continueBtn;
    private ImageView mLoadingView, fullIVBtn, targetIV, collectIV, goodIV, goodHintIV;
    private SeekBar mSeekBar;
    private TextView mTextDuration;
    private TextView mTextStart;

    /**
     * Last playback position in seconds, taken from progress events or from the restored savetime
     * at first start; sent as UserTimeCount and written to the local time store.
     */
    int progress = 0;
    /**
     * Total length in seconds from the latest progress event; doPlayEnd sends it as both time
     * counts.
     */
    int duration = 0;

    private boolean mHWDecode = false;

    /**
     * Set to true by whoever calls startPlayRtmp and cleared on end or disconnect; pausePlay does
     * nothing while it is false.
     */
    private Boolean isPlay = false;
    /**
     * True after pausePlay paused a started video; continuePlay only resumes while this is true.
     */
    private Boolean isPause = false;
    /**
     * Records whether onPause itself caused the pause, so onResume resumes only that pause and
     * leaves a user pause in place.
     */
    private boolean pausedOnPause = false;
    /**
     * True once stopPlayRtmp ran; onDestroy skips saving the position when it is true, so a
     * finished course keeps its cleared local time.
     */
    private Boolean isEnd = false;
    /**
     * When true the seek bar can be dragged, no face checks fire and addUserRecord sends nothing.
     */
    private Boolean isStudied = false;

    private boolean mStartSeek = false; //是否开始拖动
    /**
     * Set by checkPlayUrl to the player type matching the URL's extension.
     */
    private int mPlayType = 0;
    private TXVodPlayConfig mPlayConfig; //点播播放配置

    private int mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private int mCurrentRenderRotation;

    /**
     * Time of the last seek release or of the last progress update drawn; progress events within
     * 500 ms of it are not drawn.
     */
    private long mTrackingTouchTS = 0;

    private RelativeLayout titleLayout, videoLayout;
    private RelativeLayout introduceTabLayout, appraiseTabLayout, catalogueTabLayout, catalogueLayout, appraiseLayout;
    private TextView introduceTV, catalogueTV, appraiseTV;
    private LinearLayout introduceLayout, commentingLayout;
    private ListView catalogueLV, commentLV;
    private TextView noVideoTV, noCommentTV;
    private View introduceView, catalogueView, appraiseView;
    private LinearLayout lookLayout, collectLayout, goodLayout, videoHintLayout;
    private TextView lookCountTV, collectCountTV, goodCountTV, videoInfoTV, fileSizeTV;

    /**
     * Selected tab: 1 introduction, 2 catalogue, 3 comments; setConfigurationChanged reads it to
     * decide whether the comment bar belongs on screen.
     */
    private int index = 1;

    private ArrayList<CommentTagResult> tagList = new ArrayList<>();

    /**
     * True while the activity is in landscape full-screen mode; toggled by the full-screen button
     * and the back key.
     */
    private Boolean isFull = false;
    private String videoUrl = "";
    private String faceCount = "";
    private String picturesSeconds = ""; //拍摄间隔
    /**
     * Comma-separated list of playback seconds at which a face check is started, compared in the
     * seek bar listener.
     */
    private String faceTime = "";

    private List<CrousEntity> videoList = new ArrayList<>();
    private MyAdapter myAdapter = new MyAdapter();
    private CommentAdapter commentAdapter = new CommentAdapter();
    private TagAdapter tagAdapter = new TagAdapter();
    private List<CommentListResult> commentList = new ArrayList<>();

    /**
     * Portrait height of the video area, captured when entering full screen and restored when
     * leaving it.
     */
    private int videoHeight = 0;

    private Boolean isCollect = false;
    private Boolean isGood = false;

    /**
     * Reused only to build the HTML label for the comments tab.
     */
    private String score = "0";
    /**
     * Makes the resume seek in onPlayEvent happen only on the first PLAY_BEGIN event.
     */
    private Boolean isFirst = true;
    /**
     * Text sent as the comment content; filled with the default tag when tags load or with the tag
     * the user taps, and an empty value blocks sending.
     */
    private String commentTag = ""; //评论标签
    private String isGoExam = "0"; //是否去考试
    /**
     * Type of the latest collectAndGood request ("0" vote, "1" collect), read by collectHandler to
     * decide whether to show the points toast.
     */
    private String collectOrGood = "";
    private Dialog dialog;
    private VideoTimeShare timeShare;

    /**
     * Position to resume from, in seconds; see onCreate for how the local and server values are
     * combined.
     */
    int savetime = 0;
    /**
     * Counts progress events down from 10; each time it reaches zero the position is saved locally
     * and it restarts at 10.
     */
    int temp = 10;
    /**
     * Counts local saves down from 6; at zero addUserRecord runs and it restarts, so the server
     * hears every 60 progress events.
     */
    int tempNet = 6;
    /**
     * Sent as Flag by addUserRecord: "start" for the call made during onCreate, "other" for every
     * later call.
     */
    String saveFlag = "start";

    private WebView describeTV;
    private TextView videoTitleTV, integralTV, teacherTV, trainTimeTV;
    private GridView tagGV;
    private RatingBar scoreRB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("dev", "onCreate");
        setContentView(R.layout.activity_video);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        //禁止屏幕休眠
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        httpClient = new HttpClient(mContext);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        // The "data" extra is required: videoData is dereferenced on every path below, starting
        // with the time store key.
        videoData = (CrousEntity) getIntent().getSerializableExtra("data");
        String state = getIntent().getStringExtra("state");
        // A caller passing state "END" forces studied mode; otherwise study flag "1" or "2" counts
        // as studied.
        if ("END".equals(state)) {
            isStudied = true;
        } else {
            if ("1".equals(videoData.getIsStudy()) || "2".equals(videoData.getIsStudy())) {
                isStudied = true;
            } else {
                isStudied = false;
            }
        }

        // The local store is keyed by user code and course ID. The server count wins only when
        // larger and the course is unstudied: local 120 and server 300 give 300 when unstudied,
        // but 120 when studied.
        timeShare = new VideoTimeShare(mContext, userInfo.getUserCode(), videoData.getCourseID());
        savetime = timeShare.getTime();
        if (videoData.getStudyTimeCount() > savetime) {
            if (!isStudied) {
                savetime = videoData.getStudyTimeCount();
            }
        }

        videoUrl = videoData.getVideoUrl();
        faceCount = videoData.getFaceCount(); //拍摄张数
        picturesSeconds = videoData.getPicturesSeconds(); //拍摄间隔
        faceTime = videoData.getTargetTable(); //拍摄时刻

        // The player and its config exist before initView and onResume, which attach listeners and
        // may call into the player.
        mPlayer = new TXVodPlayer(this);
        mPlayConfig = new TXVodPlayConfig();
        initView();
        // Runs while saveFlag still holds "start" and progress is 0, marking the start of a study
        // session.
        addUserRecord();
        getCommentList();
        getTag();

        // On Wi-Fi playback starts at once; on other networks the hint layout waits for the
        // continue button.
        if (PhoneUtil.isWiFi(mContext)) {
            //判断当前的网络是否为WIFI
            startPlayRtmp();
            isPlay = true;
        } else {
            videoHintLayout.setVisibility(View.VISIBLE);

            // The file size is in bytes and is shown in MB: 5242880 / 1024 / 1024 = 5.00. The
            // video length string must parse as whole seconds for secToTime.
            DecimalFormat df = new DecimalFormat("##0.00");
            String videoLength = Utils.secToTime(Integer.parseInt(videoData.getVideoLength()));
            MyLog.d("fileSize === ", videoData.getFileSize());
            Double videoSize = Double.parseDouble(videoData.getFileSize());
            if (videoSize > 0) {
                videoSize = videoSize / 1024 / 1024;

            } else {
                videoSize = 0.00;
            }
            videoInfoTV.setText("视频时长 " + videoLength + " | 流量 约" + df.format(videoSize) + "MB");
        }

        setCreateFlag(FLAG_DONT_LOCK_SCREEN_CHANGE);
        // Full-screen state follows whatever orientation is requested when the activity is
        // created.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isFull = true;
        } else {
            isFull = false;
        }
        // Later addUserRecord calls report as ongoing rather than as the session start.
        saveFlag = "other";
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("dev", "onResume");

        // Resumes only a pause made by onPause; a video the user paused by tapping stays paused.
        if (isPause && pausedOnPause) {
            continuePlay();
        }
        pausedOnPause = false;

        // The listener is re-attached each time the activity returns to the foreground.
        mPlayer.setPlayListener(this);

        // Reloads the catalogue on every resume; the method empties the list first so entries are
        // not duplicated.
        getVideoByLesson();
        // Reapplies the full-screen system UI flag when returning in landscape.
        if (isFull) {
            videoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.d("是否暂停 ==== ", isPause.toString());
        Log.v("dev", "onPause");
        // pausePlay sets isPause only when a video was started, so pausedOnPause stays false when
        // nothing was playing, for example while the mobile-data hint is still showing.
        if (!isPause) {
            pausePlay();
            pausedOnPause = isPause;
        }
        // Reports the current position to the server each time the activity leaves the foreground.
        addUserRecord();
    }

    /**
     * 初始化
     */
    private void initView() {

        initTitle(TitleStyle.LEFT, "视频详情");

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        playBtn = (Button) findViewById(R.id.btnPlay);
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextStart = (TextView) findViewById(R.id.play_start);

        introduceTabLayout = (RelativeLayout) findViewById(R.id.rl_introduce);
        catalogueTabLayout = (RelativeLayout) findViewById(R.id.rl_catalogue);
        appraiseTabLayout = (RelativeLayout) findViewById(R.id.rl_appraise);
        introduceTV = (TextView) findViewById(R.id.tv_introduce);
        catalogueTV = (TextView) findViewById(R.id.tv_catalogue);
        appraiseTV = (TextView) findViewById(R.id.tv_appraise);

        introduceLayout = (LinearLayout) findViewById(R.id.layout_introduce);
        catalogueLayout = (RelativeLayout) findViewById(R.id.rl_catalogue_list);
        catalogueLV = (ListView) findViewById(R.id.lv_video);
        noVideoTV = (TextView) findViewById(R.id.tv_no_video);
        appraiseLayout = (RelativeLayout) findViewById(R.id.layout_appraise);

        introduceView = findViewById(R.id.view_introduce);
        catalogueView = findViewById(R.id.view_catalogue);
        appraiseView = findViewById(R.id.view_appraise);
        fullIVBtn = (ImageView) findViewById(R.id.iv_full);
        videoTitleTV = (TextView) findViewById(R.id.tv_video_title);
        integralTV = (TextView) findViewById(R.id.tv_integral);
        targetIV = (ImageView) findViewById(R.id.iv_target);
        teacherTV = (TextView) findViewById(R.id.tv_teacher);
        trainTimeTV = (TextView) findViewById(R.id.tv_time);
        describeTV = (WebView) findViewById(R.id.tv_describe);
        commentLV = (ListView) findViewById(R.id.lv_appraise);
        commentingLayout = (LinearLayout) findViewById(R.id.ll_comment);
        scoreRB = (RatingBar) findViewById(R.id.rb_score);
        sendBtn = (Button) findViewById(R.id.btn_send);
        tagGV = (GridView) findViewById(R.id.gv_tag);
        lookLayout = (LinearLayout) findViewById(R.id.ll_look);
        collectLayout = (LinearLayout) findViewById(R.id.ll_collect);
        goodLayout = (LinearLayout) findViewById(R.id.ll_good);
        lookCountTV = (TextView) findViewById(R.id.tv_look_count);
        collectCountTV = (TextView) findViewById(R.id.tv_collect_count);
        goodCountTV = (TextView) findViewById(R.id.tv_good_count);
        noCommentTV = (TextView) findViewById(R.id.tv_no_comment);
        collectIV = (ImageView) findViewById(R.id.iv_collect);
        goodIV = (ImageView) findViewById(R.id.iv_good);
        videoHintLayout = (LinearLayout) findViewById(R.id.ll_network_hint);
        videoInfoTV = (TextView) findViewById(R.id.tv_video_info);
        continueBtn = (Button) findViewById(R.id.btn_continue);
        fileSizeTV = (TextView) findViewById(R.id.tv_file_size);
        goodHintIV = (ImageView) findViewById(R.id.iv_good_hint);
        // Collect and vote icons and flags start from the values sent with the course; the click
        // handlers flip them afterwards.
        if ("1".equals(videoData.getIsCollect())) {
            collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
            isCollect = true;
        } else {
            collectIV.setBackgroundResource(R.mipmap.ic_collect);
            isCollect = false;
        }

        if ("1".equals(videoData.getIsVote())) {
            goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
            goodHintIV.setVisibility(View.GONE);
            isGood = true;
        } else {
            goodIV.setBackgroundResource(R.mipmap.ic_good);
            goodHintIV.setVisibility(View.VISIBLE);
            isGood = false;
        }

        // A course already commented on never shows the comment bar.
        if ("1".equals(videoData.getIsComment())) {
            commentingLayout.setVisibility(View.GONE);
        }

        videoTitleTV.setText(videoData.getCourseTitle());
        lookCountTV.setText(videoData.getVisitors());
        collectCountTV.setText(videoData.getCollects());
        goodCountTV.setText(videoData.getVotes());

        // Html.fromHtml colours the points number and leaves the unit plain.
        String integral = "<font color='#ee5953'>" + videoData.getPoints() + "</font>积分";
        integralTV.setText(Html.fromHtml(integral));

        Double videoSize = Double.parseDouble(videoData.getFileSize());
        if (videoSize > 0) {
            videoSize = videoSize / 1024 / 1024;
        } else {
            videoSize = 0.00;
        }
        DecimalFormat df = new DecimalFormat("##0.00");
        String fileSize = "<font color='#ee5953'>" + df.format(videoSize) + "</font>MB";
        fileSizeTV.setText(Html.fromHtml(fileSize));

        // Target "1" shows the compulsory icon, anything else the optional icon.
        if (videoData.getTarget().equals("1")) {
            targetIV.setBackgroundResource(R.mipmap.ic_must);
        } else {
            targetIV.setBackgroundResource(R.mipmap.ic_select);
        }
        // The course grade is shown inside the comments tab title.
        score = "评价（<font color='#ee5953'>" + videoData.getGrade() + "</font>分）";
        appraiseTV.setText(Html.fromHtml(score));

        // All these views share this activity's onClick, which switches on view ID.
        titleLeftLayout.setOnClickListener(this);
        mPlayerView.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        introduceTabLayout.setOnClickListener(this);
        catalogueTabLayout.setOnClickListener(this);
        appraiseTabLayout.setOnClickListener(this);
        fullIVBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        continueBtn.setOnClickListener(this);

        catalogueLV.setAdapter(myAdapter);
        commentLV.setAdapter(commentAdapter);
        tagGV.setAdapter(tagAdapter);

        MyLog.d("是否已学习 ===", isStudied.toString());
        // Dragging is allowed only for studied courses, so an unstudied video can only advance
        // through playback.
        if (isStudied) {
            mSeekBar.setEnabled(true);
        } else {
            mSeekBar.setEnabled(false); //未学习状态下无法拖动
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Runs for programmatic setProgress calls too, so face checks fire as playback
                // moves the bar. With face times "30,90", reaching second 30 starts
                // FaceCheckActivity with request code 200.
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));

                if (!isStudied) {
                    if (!TextUtils.isEmpty(faceTime)) {
                        String[] face = faceTime.split(",");
                        for (int i = 0; i < face.length; i++) {
                            if (progress == Integer.parseInt(face[i])) {
                                Log.v("dev", "人脸识别 progress = " + progress);

                                Intent intent = new Intent(VideoActivity.this, FaceCheckActivity.class);
                                intent.putExtra("faceCount", faceCount); //拍摄张数
                                intent.putExtra("cameraCount", picturesSeconds); //拍摄间隔
                                intent.putExtra("videoData", videoData);
                                startActivityForResult(intent, 200);
                            }
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, onPlayEvent stops moving the bar so it does not fight the user's
                // finger.
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks on release only, then stamps the time so progress events in the next 500
                // ms cannot jump the bar back.
                if (mPlayer != null) {
                    mPlayer.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });

        // A teacher value of the literal text "null" is treated like an empty one.
        if ("null".equals(videoData.getTeacher()) || TextUtils.isEmpty(videoData.getTeacher())) {
            teacherTV.setText("");
        } else {
            teacherTV.setText(videoData.getTeacher());
        }

        // Keeps the first ten characters of each timestamp, the date part; both strings must be at
        // least that long.
        trainTimeTV.setText(videoData.getStartTime().substring(0, 10) + "至" + videoData.getEndTime().substring(0, 10));
        // The description is HTML, wrapped by getHtmlData so it fits the WebView width.
        describeTV.loadData(getHtmlData(videoData.getDescribe()), "text/html; charset=utf-8", "utf-8");

        // Callers that pass a "comment" extra open the page on the comments tab.
        if (getIntent().hasExtra("comment")) {
            index = 3;
            replaceLayout(index);
        }

    }

    /**
     * Adds a device-width viewport and caps image width at 100% so wide images scale down instead
     * of scrolling sideways.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 200 is acted on; a failed face check ends this activity.
        if (resultCode == RESULT_OK && requestCode == 200) {
            Boolean result = data.getBooleanExtra("result", false);
            if (result) {
                Toast.makeText(mContext, "人脸识别通过", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "人脸识别未通过，退出学习", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                //点击返回按钮
                finish();
                break;
            // Resuming from the play button also clears isEnd.
            case R.id.btnPlay:
                isEnd = false;
                continuePlay();
                break;
            // Tapping the video surface pauses it; pausePlay ignores the tap when nothing was
            // started.
            case R.id.video_view:
                pausePlay();
                isEnd = false;
                break;
            case R.id.btn_send:
                //评论
                doComment();
                break;
            // Toggles between portrait and landscape, then resizes the video area to match the new
            // state.
            case R.id.iv_full:
                Log.v("dev", "isfull = " + isFull);
                if (isFull) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isFull = false;
                    setConfigurationChanged();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    isFull = true;
                    setConfigurationChanged();
                }
                break;
            case R.id.rl_introduce:
                //简介
                index = 1;
                replaceLayout(index);
                break;
            case R.id.rl_catalogue:
                //目录
                index = 2;
                replaceLayout(index);
                break;
            case R.id.rl_appraise:
                //评价
                index = 3;
                replaceLayout(index);
                break;
            // Updates the count and icon at once, before the server replies; an empty count is
            // treated as 0, so a count of 7 becomes 6 on un-collect or 8 on collect.
            case R.id.ll_collect:
                //收藏
                String collect = collectCountTV.getText().toString();
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
                if (isCollect) {
                    collectAndGood("0", "1");   //取消收藏

                    collectCountTV.setText("" + (Integer.parseInt(collect) - 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_collect);
                } else {
                    collectAndGood("1", "1");   //收藏

                    collectCountTV.setText("" + (Integer.parseInt(collect) + 1));
                    collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                }
                isCollect = !isCollect;
                break;
            // A vote can only be added, never removed; after it isGood stays true and taps do
            // nothing.
            case R.id.ll_good:
                //点赞
                if (!isGood) {
                    collectAndGood("1", "0");   //点赞

                    String good = goodCountTV.getText().toString();
                    if (TextUtils.isEmpty(good)) {
                        good = "0";
                    }
                    goodCountTV.setText("" + (Integer.parseInt(good) + 1));
                    goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                    goodHintIV.setVisibility(View.GONE);
                    isGood = true;
                }
                break;
            // If playback was already started, the button resumes it; otherwise it starts it for
            // the first time.
            case R.id.btn_continue:
                //继续播放
                if (isPlay) {
                    continuePlay();
                } else {
                    startPlayRtmp();
                    isPlay = true;
                }
                videoHintLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 改变播放器大小
     */
    private void setConfigurationChanged() {
        Log.v("dev", "setConfigurationChanged isfull = " + isFull);
        // Portrait restores the screen width and the height saved on entering full screen, shows
        // the title bar, and brings back the comment bar on the comments tab if the user has not
        // commented yet.
        if (!isFull) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            params.width = MyApplication.getScreenWidth();
            params.height = videoHeight;
            videoLayout.setLayoutParams(params);
            videoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            if (index == 3 && !"1".equals(videoData.getIsComment())) {
                if (commentingLayout.getVisibility() == View.GONE) {
                    commentingLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Full screen fills the parent. videoHeight is read right after setLayoutParams,
            // before the new layout pass, so it still holds the portrait height.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);
            videoHeight = videoLayout.getHeight();
            videoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            titleLayout.setVisibility(View.GONE);
            // In full screen the comment bar is hidden on the comments tab; tabs 1 and 2 already
            // hide it.
            if (index == 3) {
                if (commentingLayout.getVisibility() == View.VISIBLE) {
                    commentingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; the layout switch happens in setConfigurationChanged,
        // called where the orientation is requested.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)  //切换为横屏
        {
            Log.v("dev", "onConfigurationChanged = 横屏模式");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) //切换为竖屏
        {
            Log.v("dev", "onConfigurationChanged = 竖屏模式 ");
        }
    }

    /**
     * 继续播放
     */
    private void continuePlay() {
        // Does nothing unless a pause is in effect, so repeated calls are harmless.
        if (isPause) {
            mPlayer.resume();
            playBtn.setVisibility(View.GONE);
            isPause = false;
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        // Only a started video can be paused; the play button is shown so the user can resume.
        if (isPlay) {
            mPlayer.pause();
            playBtn.setVisibility(View.VISIBLE);
            isPause = true;
        }
    }

    /**
     * 开始播放
     */
    private boolean startPlayRtmp() {

        boolean started = false;
        // The URL must pass checkPlayUrl before the player is configured and started.
        if (checkPlayUrl(videoUrl)) {
            // The view, listener, decoding, rotation, render mode and config are all applied
            // before startPlay so the first frame uses them.
            mPlayer.setPlayerView(mPlayerView);
            mPlayer.setPlayListener(this);
            mPlayer.enableHardwareDecode(mHWDecode);
            mPlayer.setRenderRotation(mCurrentRenderRotation);
            mPlayer.setRenderMode(mCurrentRenderMode);
            mPlayer.setConfig(mPlayConfig);
            // startPlay returns 0 on success, and -2 for a URL the SDK will not play; other codes
            // only leave started false.
            int result = mPlayer.startPlay(videoUrl);

            if (result == -2) {
                Toast.makeText(this, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
            }
            // The loading animation runs until PLAY_BEGIN stops it in onPlayEvent.
            if (result == 0) {
                startLoadingAnimation();
                started = true;
            }
        }
        return started;
    }

    @Override
    public void onBackPressed() {
        // Back in full screen returns to portrait first; a second back leaves the activity.
        if (isFull) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFull = false;
            setConfigurationChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 停止播放
     */
    private void stopPlayRtmp() {
        // Clears the last frame and marks playback ended, which onDestroy checks before saving the
        // position.
        stopLoadingAnimation();
        if (mPlayer != null) {
            mPlayer.stopPlay(true); // true 代表清除最后一帧画面
        }
        isEnd = true;
    }

    /**
     * 显示缓冲动画
     */
    private void startLoadingAnimation() {
        // The cast requires the loading view's drawable to be an AnimationDrawable.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    /**
     * 停止缓冲动画
     */
    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    /**
     * 验证播放地址
     *
     * @param playUrl
     */
    private boolean checkPlayUrl(final String playUrl) {
        boolean valid = false;
        // Accepts only http, https or rtmp URLs; anything else, including an empty string, shows a
        // toast and returns false.
        if (TextUtils.isEmpty(playUrl)
                || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            Toast.makeText(this, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
        } else {
            if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
                if (playUrl.contains(".flv")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                    valid = true;
                } else if (playUrl.contains(".m3u8")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                    valid = true;
                } else if (playUrl.toLowerCase().contains(".mp4")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                    valid = true;
                } else {
                    Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                }
            } else if (playUrl.startsWith("rtmp://")) {
                Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            }
        }
        return valid;
    }

    /**
     * 播放事件
     *
     * @param event
     * @param param
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {

        MyLog.d("播放事件 ========= ", "" + event);

        // The first PLAY_BEGIN seeks to the saved position; later begin events, such as after a
        // resume, do not seek again.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();

            if (isFirst) {
                MyLog.d("获取保存的播放时间 === ", "" + timeShare.getTime());

                if (savetime > 0) {
                    progress = savetime;
                    mPlayer.seek(progress);
                }

                isFirst = false;
            }

            mPlayerView.invalidate();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // 如果是拖动中，则不更新progress信息
            MyLog.d(" ===== ", "" + mStartSeek);
            // While the user drags, progress events neither move the bar nor advance the save
            // counters.
            if (mStartSeek) {
                return;
            }

            // The progress and duration values are whole seconds, as formatted below.
            progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            long curTS = System.currentTimeMillis();
            MyLog.d("播放进度 ===== ", progress + " " + duration);
            // Counter trace: temp runs 10 down to 0, saving locally and resetting to 10; each such
            // save moves tempNet from 6 toward 0, so after 60 events addUserRecord runs and
            // tempNet resets to 6.
            temp--;
            if (temp == 0) {
                tempNet--;
                temp = 10;
                timeShare.saveTime("" + progress);
                if (tempNet == 0) {
                    tempNet = 6;
                    addUserRecord();
                }
            }

            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            // Stamps this update so the next one is throttled against it.
            mTrackingTouchTS = curTS;

            if (mSeekBar != null) {
                mSeekBar.setProgress(progress);
            }
            if (mTextStart != null) {
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
            if (mTextDuration != null) {
                mTextDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (mSeekBar != null) {
                // The max is set after the progress each time, so the bar tracks the current
                // duration.
                mSeekBar.setMax(duration);
            }
            return;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            startLoadingAnimation();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            stopPlayRtmp();
            isPlay = false;
            isPause = false;
            isEnd = false;
            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }

            timeShare.saveTime("" + progress); //保存播放时间

            addUserRecord();

            MyLog.d("保存当前播放的时间 === ", "" + timeShare.getTime());
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopPlayRtmp();
            isPlay = false;
            isPause = false;
            isEnd = true;
            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }

            timeShare.clear();
            MyLog.d("清空后的播放时间 =======", "" + timeShare.getTime());

            doPlayEnd();
        }

        param.getString(TXLiveConstants.EVT_MSG);

        // Negative events are errors; their message from the event bundle is shown as a toast.
        if (event < 0) {
            Toast.makeText(this, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
        }
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        Log.v("dev", "onDestroy");

        // Saves the position unless playback ended, then reports it to the server before the
        // player stops.
        if (!isEnd) {
            timeShare.saveTime("" + progress); //保存播放时间
            MyLog.d("保存当前播放的时间 === ", "" + timeShare.getTime());
        }
        addUserRecord();

        stopPlayRtmp();
        isPlay = false;
        isPause = false;
        if (mTextStart != null) {
            mTextStart.setText("00:00");
        }
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
        }
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        if (mPlayerView != null) {
            // Releases the video view once playback has stopped.
            mPlayerView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 网络状态变化
     *
     * @param bundle
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * 切换页面
     */
    private void replaceLayout(int index) {
        // Shows the chosen tab's content and underline and colours its title; the other two are
        // hidden and greyed.
        switch (index) {
            case 1:
                //简介
                introduceLayout.setVisibility(View.VISIBLE);
                catalogueLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.GONE);
                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                catalogueTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                introduceView.setVisibility(View.VISIBLE);
                catalogueView.setVisibility(View.GONE);
                appraiseView.setVisibility(View.GONE);
                commentingLayout.setVisibility(View.GONE);
                break;
            // The catalogue tab, like the introduction tab, always hides the comment bar.
            case 2:
                //目录
                introduceLayout.setVisibility(View.GONE);
                catalogueLayout.setVisibility(View.VISIBLE);
                appraiseLayout.setVisibility(View.GONE);
                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                catalogueTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                introduceView.setVisibility(View.GONE);
                catalogueView.setVisibility(View.VISIBLE);
                appraiseView.setVisibility(View.GONE);
                commentingLayout.setVisibility(View.GONE);
                break;
            case 3:
                //评价
                introduceLayout.setVisibility(View.GONE);
                catalogueLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.VISIBLE);
                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                catalogueTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                introduceView.setVisibility(View.GONE);
                catalogueView.setVisibility(View.GONE);
                appraiseView.setVisibility(View.VISIBLE);
                // The comment bar comes back on this tab while the user has not yet commented.
                if (!"1".equals(videoData.getIsComment())) {
                    commentingLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 记录播放时间
     */
    private void addUserRecord() {
        // Studied courses send nothing. The request sends the current progress and saveFlag
        // together with the user's company IDs; the reply arrives on recordHandler.
        if (!isStudied) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("CourseId", videoData.getCourseID());
            paramMap.put("Flag", saveFlag);
            paramMap.put("UserTimeCount", progress);
            paramMap.put("CompanyCode", userInfo.getCompanyCode());
            paramMap.put("JTID", userInfo.getJTID());
            paramMap.put("CompanyID", userInfo.getCompanyID());

            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);
            new HttpClient(mContext, recordHandler,
                    "http://api.training.example/api/Training/EducationTranin/add_UserLessonRecord?appkey=YOUR_APP_KEY&timestamp="
                            + Utils.getTimeTamp(), jsonParam).getRequestToArray();
        }
    }

    private Handler recordHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // An empty reply object means there is nothing to parse.
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // -1 shows the server's failure message; 0 only logs the success message.
            switch (msg.what) {
                case -1:
                    //请求失败
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    //添加用户课程记录成功
                    MyLog.i("添加用户购买课程记录", parser.getMsg());
                    break;
            }
        }
    };

    /**
     * 播放完成
     */
    private void doPlayEnd() {
        // Sends the full duration as both time counts for this course; the reply goes to mHandler.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("CourseId", videoData.getCourseID());
        paramMap.put("TimeCount", "" + duration);
        paramMap.put("BrowTimeCount", "" + duration);
        paramMap.put("FunType", "5200");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, mHandler,
                "http://api.training.example/api/Training/EducationTranin/edit_integral_activerate?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), jsonParam).getRequestToArray();

        // The loading dialog stays up until mHandler handles the reply.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before any early return, so it closes even for an empty
            // reply.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case -1:
                    //请求失败
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();

                    break;
                case 0:
                    //请求成功
                    try {
                        // Each value replaces its default only when non-empty; a missing key
                        // throws JSONException, which is caught, and then no finish screen opens.
                        JSONObject result = ResponseParser.getResultJson(parser);
                        String studyState = "0";
                        String points = "0";
                        if (!result.getString("IsGoExam").isEmpty()) {
                            isGoExam = result.getString("IsGoExam");
                        }
                        if (!result.getString("studyState").isEmpty()) {
                            studyState = result.getString("studyState");
                        }
                        if (!result.getString("Points").isEmpty()) {
                            points = result.getString("Points");
                        }

                        String examMessage = result.getString("ExamMessage");

                        // Passes the points, exam message, study state and exam flag to the finish
                        // screen and closes this activity.
                        Intent intent = new Intent(mContext, StudyFinishNewActivity.class);
                        intent.putExtra("integral", points);
                        intent.putExtra("examMessage", examMessage);
                        intent.putExtra("studyState", studyState);
                        intent.putExtra("isGoExam", isGoExam);
                        startActivity(intent);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 获取同一课程下其他视频
     */
    private void getVideoByLesson() {
        // Empties and redraws the list before the request so each resume starts from a clean
        // catalogue.
        videoList.clear();
        myAdapter.notifyDataSetChanged();

        HashMap<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("LessonId", videoData.getLessonID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, myHandler,
                "http://api.training.example/api/Training/EducationTranin/get_lesson_courseList?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }

    private Handler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case -1:
                    //请求失败
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();

                    break;
                case 0:
                    //请求成功
                    try {
                        // ResultJson holds a JSON array that fastjson maps onto CrousEntity
                        // objects.
                        String result = parser.getJsonString("ResultJson");
                        JSONArray data = new JSONArray(result);
                        List<CrousEntity> listResult = JSON.parseObject(data.toString(), new TypeReference<List<CrousEntity>>() {
                        });
                        if (listResult != null) {
                            videoList.addAll(listResult);
                        }

                        // The course being played is taken out of its own catalogue.
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).getCourseID().equals(videoData.getCourseID())) {
                                videoList.remove(i);
                                MyLog.d("i ===========", "" + i);
                            }
                        }

                        MyLog.d("当前播放视频id ======", videoData.getCourseID());
                        MyLog.d("videoList size ============", "" + videoList.size());
                        // An empty catalogue shows the no-video text instead of the list.
                        if (videoList.size() == 0) {
                            noVideoTV.setVisibility(View.VISIBLE);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoList.size();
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
            // Inflates a fresh row for every position; the recycled view argument is not used.
            View itemView = View.inflate(mContext, R.layout.item_video_list_layout, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.niv_img);
            TextView teacherTV = (TextView) itemView.findViewById(R.id.tv_teacher);
            TextView scoreTV = (TextView) itemView.findViewById(R.id.tv_score);
            TextView titleTV = (TextView) itemView.findViewById(R.id.tv_subject_title);
            TextView lookTV = (TextView) itemView.findViewById(R.id.tv_look);
            TextView collectTV = (TextView) itemView.findViewById(R.id.tv_collect);
            TextView goodTV = (TextView) itemView.findViewById(R.id.tv_good);
            TextView timeTV = (TextView) itemView.findViewById(R.id.tv_time);

            Button studyBtn = (Button) itemView.findViewById(R.id.btn_study);
            Button commentBtn = (Button) itemView.findViewById(R.id.btn_comment);
            ImageView studiedIV = (ImageView) itemView.findViewById(R.id.iv_studied);
            commentBtn.setVisibility(View.GONE);

            // The course image is loaded only for a real URL; null, the literal "null" and empty
            // all show the default picture.
            if (videoList.get(i).getImgUrl() != null && !"null".equals(videoList.get(i).getImgUrl()) && !TextUtils.isEmpty(videoList.get(i).getImgUrl())) {

                Glide.with(mContext)
                        .load(videoList.get(i).getImgUrl())
                        .placeholder(R.mipmap.bg_default)
                        .into(imageView);
            } else {

                Glide.with(mContext)
                        .load(R.mipmap.ic_default_photo)
                        .placeholder(R.mipmap.bg_default)
                        .into(imageView);
            }

            if ("null".equals(videoList.get(i).getTeacher()) || TextUtils.isEmpty(videoList.get(i).getTeacher())) {
                teacherTV.setText("");
            } else {
                teacherTV.setText("讲师：" + videoList.get(i).getTeacher());
            }

            // The size, given in bytes, is shown in MB and hidden when zero or negative, for
            // example 1048576 shows as 1.00MB.
            Double fileSize = Double.parseDouble(videoList.get(i).getFileSize());
            DecimalFormat df = new DecimalFormat("##0.00");
            if (fileSize > 0) {
                scoreTV.setText(df.format(fileSize / 1024 / 1024) + "MB");
                scoreTV.setVisibility(View.VISIBLE);
            } else {
                scoreTV.setText("");
                scoreTV.setVisibility(View.GONE);
            }

            titleTV.setText(videoList.get(i).getCourseTitle());
            lookTV.setText(videoList.get(i).getVisitors());
            collectTV.setText(videoList.get(i).getCollects());
            goodTV.setText(videoList.get(i).getVotes());
            timeTV.setText(videoList.get(i).getStartTime().substring(0, 10) + "至" + videoList.get(i).getEndTime().substring(0, 10));

            // Only one badge shows, checked in order: studied, study ended, free, paid, expired.
            if ("1".equals(videoList.get(i).getIsStudy())) {
                //已学习
                studiedIV.setBackgroundResource(R.mipmap.ic_redyxx_2);
                studiedIV.setVisibility(View.VISIBLE);
            } else if ("2".equals(videoList.get(i).getIsStudy())) {
                //学习结束
                studiedIV.setBackgroundResource(R.mipmap.ic_over_study);
                studiedIV.setVisibility(View.VISIBLE);
            } else if ("1".equals(videoList.get(i).getIsFree())) {
                //免费
                studiedIV.setBackgroundResource(R.mipmap.ic_train_free);
                studiedIV.setVisibility(View.VISIBLE);
            } else if ("1".equals(videoList.get(i).getIsPay())) {
                //已购买
                studiedIV.setBackgroundResource(R.mipmap.ic_is_pay_2);
                studiedIV.setVisibility(View.VISIBLE);
            } else if ("1".equals(videoList.get(i).getIsExpire())) {
                //已过期
                studiedIV.setBackgroundResource(R.mipmap.ic_redygq_2);
                studiedIV.setVisibility(View.VISIBLE);
            } else {
                studiedIV.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
            }

            // Expired or studied rows offer read (file type "2") or watch; all others offer study.
            if ("1".equals(videoList.get(i).getIsExpire()) || "1".equals(videoList.get(i).getIsStudy())) {
                //已过期或已学习
                if ("2".equals(videoList.get(i).getFileType())) {
                    studyBtn.setText("立即阅读");
                } else {
                    studyBtn.setText("立即观看");
                }
            } else {
                studyBtn.setText("立即学习");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // File type "1" opens another VideoActivity for that course; any other type
                    // opens FileWebActivity tagged "train".
                    if ("1".equals(videoList.get(i).getFileType())) {
                        //视频
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("data", videoList.get(i));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, FileWebActivity.class);
                        intent.putExtra("tag", "train");
                        intent.putExtra("data", videoList.get(i));
                        startActivity(intent);
                    }
                }
            });

            studyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(videoList.get(i).getFileType())) {
                        //视频
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        intent.putExtra("data", videoList.get(i));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, FileWebActivity.class);
                        intent.putExtra("tag", "train");
                        intent.putExtra("data", videoList.get(i));
                        startActivity(intent);
                    }
                }
            });

            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return itemView;
        }
    }

    /**
     * 评论列表
     */
    private void getCommentList() {
        // Asks for the first page of up to 100 comments; the reply goes to commentListHandler.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CourseId", videoData.getCourseID());
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("FunType", "5200");
        paramMap.put("CompanyId", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, commentListHandler,
                "http://api.training.example/api/Training/Comment/get_comment_list?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }

    private Handler commentListHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case -1:
                    //请求失败
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();

                    break;
                case 0:
                    //课程评论列表请求成功
                    try {
                        // Appends to commentList, so callers clear it before fetching again; a
                        // missing key stops the loop with the rows read so far kept.
                        JSONObject result = ResponseParser.getResultJson(parser);
                        JSONArray commentArray = result.getJSONArray("data");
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

                        MyLog.d("评论条数 ===", "" + commentList.size());
                        // An empty list shows the no-comment text; otherwise the text is hidden
                        // and the list redrawn.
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
            }
        }
    };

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
            View itemView = View.inflate(mContext, R.layout.item_comment, null);
            TextView commentTV = (TextView) itemView.findViewById(R.id.tv_comment);
            TextView userName = (TextView) itemView.findViewById(R.id.tv_user_name);
            TextView timeTV = (TextView) itemView.findViewById(R.id.tv_time);
            RatingBar scoreRB = (RatingBar) itemView.findViewById(R.id.rb_score);

            commentTV.setText(commentList.get(i).getContent());
            userName.setText(commentList.get(i).getNickName());
            timeTV.setText(Utils.getTime(commentList.get(i).getCreationTime()));
            // Grade arrives as text and must parse as a float, for example "4.5" shows four and a
            // half stars.
            scoreRB.setRating(Float.parseFloat(commentList.get(i).getGrade()));
            return itemView;
        }
    }

    /**
     * 评论
     */
    private void doComment() {
        //评分标签
        float score = scoreRB.getRating();
        // The comment content is the selected tag, not typed text; with no tag chosen nothing is
        // sent.
        if (commentTag.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();

            paramMap.put("CompanyCode", userInfo.getCompanyCode());
            paramMap.put("JTID", userInfo.getJTID());
            paramMap.put("Content", commentTag);
            paramMap.put("CourseId", videoData.getCourseID());
            paramMap.put("UserCode", userInfo.getUserCode());
            // The rating is sent as text, so 4.5 stars becomes "4.5".
            paramMap.put("Grade", "" + score);
            paramMap.put("FunType", "5200");
            paramMap.put("CompanyId", userInfo.getCompanyID());

            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);
            new HttpClient(mContext, commentHandler,
                    "http://api.training.example/api/Training/Comment/add_comment_list?appkey=YOUR_APP_KEY&timestamp="
                            + Utils.getTimeTamp(), jsonParam).getRequestToArray();
        }
    }

    private Handler commentHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case -1:
                    //请求失败
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    //课程评论成功
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();

                    //重新获取评论列表
                    commentList.clear();
                    commentAdapter.notifyDataSetChanged();
                    getCommentList();
                    commentingLayout.setVisibility(View.GONE);
                    videoData.setIsComment("1");
                    break;
            }
        }
    };

    /**
     * 点赞、收藏
     *
     * @param isAdd 0取消，1添加
     * @param type  类型 0点赞，1收藏
     */
    private void collectAndGood(String isAdd, String type) {
        // Remembered so collectHandler knows whether this reply was for a vote or a collect.
        collectOrGood = type;
        HashMap<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CourseId", videoData.getCourseID());
        // isAdd travels as IsStudy and type as CourseType: ("1","0") adds a vote, ("1","1")
        // collects and ("0","1") un-collects.
        paramMap.put("IsStudy", isAdd);
        paramMap.put("CourseType", type);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("FunType", "5200");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, collectHandler,
                "http://api.training.example/api/Training/CollectManage/edit_user_collect?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }

    private Handler collectHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case -1:
                    //请求失败
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    //点赞或收藏成功
                    if ("0".equals(collectOrGood)) {
                        if (videoData.getVotePoints() != null && !"".equals(videoData.getVotePoints()) && !"0".equals(videoData.getVotePoints())) {
                            Toast.makeText(mContext, "+" + videoData.getVotePoints() + "积分", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches up to 100 comment tags; the reply goes to tagHandler.
     */
    private void getTag() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("FunType", "5200");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, tagHandler,
                "http://api.training.example/api/Training/Comment/get_comment_tag_list?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }

    private Handler tagHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case -1:
                    //请求失败
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    //标签请求成功
                    try {
                        // Each tag starts unselected; IsDefault decides its first highlight.
                        JSONObject result = ResponseParser.getResultJson(parser);
                        JSONArray tagArray = result.getJSONArray("data");
                        for (int i = 0; i < tagArray.length(); i++) {
                            CommentTagResult commentTagResult = new CommentTagResult();
                            commentTagResult.setName(tagArray.getJSONObject(i).getString("Name"));
                            commentTagResult.setIsDefault(tagArray.getJSONObject(i).getString("IsDefault"));
                            commentTagResult.setIsSelect(false);

                            tagList.add(commentTagResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The grid is redrawn even if parsing stopped early.
                    tagAdapter.notifyDataSetChanged();
                    // The default tag becomes the comment content; if several are marked default,
                    // the last one wins.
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
            View itemView = View.inflate(mContext, R.layout.item_comment_tag, null);
            TextView tagTV = (TextView) itemView.findViewById(R.id.tv_tag);
            // A tag is highlighted when selected or still marked default; every other tag is drawn
            // unselected.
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
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping makes this tag the comment content, marks only it selected and turns
                    // every default flag to "0", so the original default loses its highlight after
                    // the first tap.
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
            return itemView;
        }
    }
}
