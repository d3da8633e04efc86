/*
 * Plays one course video in a TXVodPlayer and shows three tabs: the course introduction, the other
 * courses of the same lesson, and the comments. Watch time is reported to the server as the video
 * plays. onCreate reads the course from the intent and picks the resume point from the locally
 * saved time or the server count. It starts playback at once on Wi-Fi, or after the user confirms
 * on mobile data. onPlayEvent drives the seek bar, saves progress locally and to the server at
 * intervals, and on the end event clears the saved time and posts a completion request whose reply
 * opens StudyFinishNewActivity. Each request answers through its own Handler field on the main
 * thread, and shared fields such as commentTag and collectOrGood carry state from the click
 * handlers to those replies.
 */
package com.calridex.cultivatemasses.main.train.activity;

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
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.application.VideoTimeShare;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.PhoneUtil;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CommentListResult;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the player's ITXLivePlayListener, so every playback event arrives in
 * onPlayEvent; onNetStatus is implemented with an empty body.
 */
public class VideoActivity extends BaseActivity implements ITXLivePlayListener {

    private TXCloudVideoView mPlayerView;
    private TXVodPlayer mPlayer;
    private TXVodPlayConfig mPlayConfig;

    private SeekBar mSeekBar;
    private TextView mTextDuration, mTextStart;

    /**
     * Current position and total length in seconds, taken from PLAY_EVT_PLAY_PROGRESS; progress is
     * the value saved locally and sent as userTimeCount, and duration is what doPlayEnd reports.
     */
    int progress = 0;
    int duration = 0;
    /**
     * Resume point in seconds chosen in onCreate; the first PLAY_EVT_PLAY_BEGIN seeks two seconds
     * before it.
     */
    int savetime = 0;
    /**
     * Countdown counters for progress events: every 10th event saves progress locally, and every
     * 6th of those saves, that is every 60 events, also sends addUserRecord.
     */
    int temp = 10;
    int tempNet = 6;

    private ImageView mLoadingView;
    private Button playBtn;

    private String videoUrl = "";
    private String faceCount = "";
    private String picturesSeconds = "";
    private String faceTime = "";

    private boolean mHWDecode = false;//是否使用硬解
    /**
     * isPlay turns true once startPlayRtmp has been called and false when the stream ends or
     * drops; isPause marks a pause made by pausePlay and is what continuePlay checks before
     * resuming.
     */
    private Boolean isPlay = false;//是否播放
    private Boolean isPause = false;//是否暂停
    /**
     * Set only when onPause itself paused the video, so onResume resumes that pause but leaves a
     * pause the user made with a tap in place.
     */
    private boolean pausedOnPause = false;
    /**
     * Becomes true in stopPlayRtmp; onDestroy saves progress only while it is false, which keeps
     * the time cleared at the end of a video from being written back.
     */
    private Boolean isEnd = false;
    /**
     * True when the intent state is END or the course's IsStudy is 1 or 2; it unlocks the seek bar
     * and turns off face checks, server watch records and the use of the server resume count.
     */
    private Boolean isStudied = false;
    /**
     * True while the user drags the seek bar; progress events are ignored meanwhile so the thumb
     * does not jump back under the finger.
     */
    private boolean mStartSeek = false;

    private int mPlayType = 0;
    private int mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private int mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
    /**
     * Time in ms of the last seek-bar release or drawn progress update; onPlayEvent skips drawing
     * any update that comes within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;

    private RelativeLayout videoLayout;
    private RelativeLayout introduceTabLayout;
    private RelativeLayout catalogueTabLayout;
    private RelativeLayout appraiseTabLayout;
    private RelativeLayout titleLayout;
    private TextView introduceTV, catalogueTV, appraiseTV, videoTitleTV,
            integralTV, teacherTV, trainTimeTV, collectCountTV, goodCountTV,
            lookCountTV, noCommentTV, videoInfoTV, fileSizeTV, noVideoTV;
    private LinearLayout introduceLayout, lookLayout,
            collectLayout, goodLayout;
    private ListView catalogueLV;
    private RelativeLayout catalogueLayout;
    /**
     * 1 introduction, 2 catalogue, 3 comments; setConfigurationChanged reads it to decide whether
     * the comment bar must be hidden or shown with the orientation change.
     */
    private int index = 1;//当前显示
    private RelativeLayout appraiseLayout;

    private ImageView fullIVBtn;

    private ArrayList<CommentTagResult> tagList = new ArrayList<>();
    private Boolean isFull = false;
    private View introduceView;
    private View catalogueView;
    private View appraiseView;
    private MyApplication application;
    private VideoListModel videoData;
    private HttpClient httpClient;
    private UserInfo userInfo;
    private VideoTimeShare timeShare;
    private Dialog dialog;
    private ImageView targetIV;
    private WebView describeTV;
    private RatingBar scoreRB;
    private Button sendBtn;
    private GridView tagGV;
    private ListView commentLV;
    private LinearLayout commentingLayout;
    private List<VideoListModel> videoList = new ArrayList<VideoListModel>();
    private MyAdapter myAdapter = new MyAdapter();
    private CommentAdapter commentAdapter = new CommentAdapter();
    private TagAdapter tagAdapter = new TagAdapter();
    private List<CommentListResult> commentList = new ArrayList<>();
    private ImageView collectIV;
    private ImageView goodIV;
    private LinearLayout videoHintLayout;
    private Button continueBtn;
    /**
     * Portrait height of the video area, recorded when entering full screen and put back when
     * leaving it; it stays 0 until the first switch to full screen.
     */
    private int videoHeight = 0;
    private Boolean isCollect = false;
    private Boolean isGood = false;
    private ImageView goodHintIV;
    private String score = "0";
    /**
     * Limits the resume seek in onPlayEvent to the first PLAY_EVT_PLAY_BEGIN, so later restarts
     * after buffering do not jump back.
     */
    private Boolean isFirst = true;
    /**
     * Text sent as the comment Content: the last default tag once getTag's reply arrives, or the
     * tag the user tapped; empty blocks sending.
     */
    private String commentTag = "";
    private String isGoExam = "0";
    /**
     * Holds the type of the most recent collectAndGood call; collectHandler reads it when any
     * reply arrives, so with two requests in flight both replies see the later type.
     */
    private String collectOrGood = "";//点赞还是收藏  0 点赞  1 收藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(mContext);
        // The data extra must be present, since every later step reads videoData.
        videoData = (VideoListModel) getIntent().getSerializableExtra("data");
        String state = getIntent().getStringExtra("state");
        Log.v("luo", "state = "+state);
        // A state of END marks the course studied regardless of the model's IsStudy value.
        if("END".equals(state)){
            isStudied = true;
        }else {
            if ("1".equals(videoData.getIsStudy()) || "2".equals(videoData.getIsStudy())) {
                isStudied = true;
            } else {
                isStudied = false;
            }
        }
        // Runs while saveFlag still holds its initial value start and before progress is set
        // below, so this record carries flag start and userTimeCount 0; saveFlag becomes other at
        // the end of onCreate.
        addUserRecord();
        // Local watch time is stored per user and course, so each course resumes from its own
        // position.
        timeShare = new VideoTimeShare(mContext, userInfo.getUserCode(), videoData.getCourseID());
        savetime = timeShare.getTime();
        // Takes the server count over the local time only when it is larger and the course is
        // unstudied; e.g. local 120 and server 300 gives 300, while a studied course keeps the
        // local 120.
        if (videoData.getStudyTimeCount() > savetime) {
            if (!isStudied) {
                savetime = videoData.getStudyTimeCount();
            }
        }
        progress = savetime;
        Log.v("luo","videoData.getStudyTimeCount(); ="+videoData.getStudyTimeCount());
        videoUrl = videoData.getVideoUrl();
        faceCount = videoData.getFaceCount();
        picturesSeconds = videoData.getPicturesSeconds();
        // faceTime holds the TargetTable value, which onProgressChanged reads as a comma-separated
        // list of seconds.
        faceTime = videoData.getTargetTable();
        mPlayer = new TXVodPlayer(this);
        mPlayConfig = new TXVodPlayConfig();
        initView();
        getCommentList();
        getTag();
        // On Wi-Fi playback starts right away; otherwise the hint with length and size waits for
        // btn_continue, and isPlay stays false until then.
        if (PhoneUtil.isWiFi(mContext)) {
            startPlayRtmp();
            isPlay = true;
        } else {
            videoHintLayout.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("##0.00");
            // VideoLength must parse as an integer number of seconds and FileSize as a number, or
            // onCreate throws here.
            String videoLength = Utils.secToTime(Integer.parseInt(videoData.getVideoLength()));
            MyLog.d("fileSize === ", videoData.getFileSize());
            Double videoSize = Double.parseDouble(videoData.getFileSize());
            if (videoSize > 0) {
                // Bytes to MB; e.g. 52428800 becomes 50.00, and a zero or negative size shows
                // 0.00.
                videoSize = videoSize / 1024.0 / 1024.0;
            } else {
                videoSize = 0.0;
            }
            videoInfoTV.setText("视频时长 " + videoLength + " | 流量 约" + df.format(videoSize) + "MB");
        }
        setCreateFlag(FLAG_DONT_LOCK_SCREEN_CHANGE);
        // Full-screen state follows the requested orientation at creation, so any orientation
        // other than portrait counts as full screen.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isFull = true;
        } else {
            isFull = false;
        }
        saveFlag = "other";
    }

    /**
     * Applies isFull to the layout; callers set isFull and request the orientation first. Leaving
     * full screen restores the screen width, the recorded height and the title bar, and reshows
     * the comment bar on tab 3 only if the user has not commented. Entering full screen stretches
     * the video area, hides the title bar and hides the comment bar on tab 3.
     */
    private void setConfigurationChanged() {
        Log.v("luo", "setConfigurationChanged isfull = " + isFull);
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
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(params);
            // Read before the new params are laid out, so it records the portrait height for the
            // way back.
            videoHeight = videoLayout.getHeight();
            videoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            titleLayout.setVisibility(View.GONE);
            if (index == 3) {

                if (commentingLayout.getVisibility() == View.VISIBLE) {
                    commentingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only a pause that onPause caused; the flag is cleared in every case so it cannot
        // trigger a second time.
        if (isPause && pausedOnPause) {
            continuePlay();
        }
        pausedOnPause = false;
        // The listener is set again on each resume, so events reach this activity even if another
        // screen has taken the player's callbacks meanwhile.
        mPlayer.setPlayListener(this);
        // The catalogue is reloaded on every resume; getVideoByLesson empties the list first so
        // entries do not pile up.
        getVideoByLesson();
        // Reapplies the fullscreen system UI flag when returning while still in full screen.
        if (isFull) {
            videoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.d("是否暂停 ==== ", isPause.toString());
        // pausePlay does nothing unless playback has started, so pausedOnPause stays false when
        // nothing was playing, e.g. while the mobile-data hint is shown.
        if (!isPause) {
            pausePlay();
            pausedOnPause = isPause;
        }
        // Sends the current progress each time the activity leaves the foreground; addUserRecord
        // skips this for studied courses.
        addUserRecord();

    }

    @Override
    public void onBackPressed() {
        // In full screen the back key returns to portrait and the normal layout instead of closing
        // the screen.
        if (isFull) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isFull = false;
            setConfigurationChanged();
        } else {
            super.onBackPressed();
        }
    }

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

        // Initial collect and like icons and flags come from the course model; later clicks change
        // them locally without waiting for the server.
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

        // A user who has already commented never sees the comment bar; replaceLayout and
        // setConfigurationChanged keep the same rule.
        if ("1".equals(videoData.getIsComment())) {
            commentingLayout.setVisibility(View.GONE);
        }


        videoTitleTV.setText(videoData.getCourseTitle());
        lookCountTV.setText(videoData.getVisitors());
        collectCountTV.setText(videoData.getCollects());
        goodCountTV.setText(videoData.getVotes());
        // Html.fromHtml renders the font tag, so the points value shows in the highlight colour
        // followed by plain text.
        String integral = "<font color='#ee5953'>" + videoData.getPoints() + "</font>积分";
        integralTV.setText(Html.fromHtml(integral));
        Double videoSize = Double.parseDouble(videoData.getFileSize());
        if (videoSize > 0) {
            videoSize = videoSize / 1024.0 / 1024.0;
        } else {
            videoSize = 0.0;
        }
        DecimalFormat df = new DecimalFormat("##0.00");
        String fileSize = "<font color='#ee5953'>" + df.format(videoSize) + "</font>MB";
        fileSizeTV.setText(Html.fromHtml(fileSize));
        // getTarget must not be null, since equals is called on it; 1 picks one icon and every
        // other value the second.
        if (videoData.getTarget().equals("1")) {
            targetIV.setBackgroundResource(R.mipmap.ic_must);
        } else {
            targetIV.setBackgroundResource(R.mipmap.ic_select);
        }

        // The comment tab title shows the course grade in the highlight colour; score keeps the
        // markup string.
        score = "评价（<font color='#ee5953'>" + videoData.getGrade() + "</font>分）";
        appraiseTV.setText(Html.fromHtml(score));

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
        // Only a studied course allows dragging; for others the bar just follows playback.
        if (isStudied) {
            mSeekBar.setEnabled(true);
        } else {
            mSeekBar.setEnabled(false);
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Seconds shown as mm:ss, e.g. 125 shows 02:05; minutes are not capped, so 6000
                // shows 100:00.
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                // For an unstudied course, a progress value equal to any comma-separated second in
                // faceTime opens FaceCheckActivity with request code 200; every entry must parse
                // as an integer. This listener also runs for the setProgress calls made in
                // onPlayEvent, not only for drags.
                if (!isStudied && !TextUtils.isEmpty(faceTime)) {
                    String[] face = faceTime.split(",");
                    for (int i = 0; i < face.length; i++) {
                        if (progress == Integer.parseInt(face[i])) {
                            Intent intent = new Intent(VideoActivity.this, FaceCheckActivity.class);
                            intent.putExtra("faceCount", faceCount);
                            intent.putExtra("cameraCount", picturesSeconds);
                            intent.putExtra("videoData", videoData);
                            startActivityForResult(intent, 200);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // The seek happens only on release, so dragging does not send the player a
                    // seek for every step of the thumb.
                    mPlayer.seek(seekBar.getProgress());
                }
                // Recording the release time makes onPlayEvent skip drawing for 500 ms, so a
                // progress value from before the seek does not pull the thumb back.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
        // The literal string null is treated the same as an empty teacher name.
        if ("null".equals(videoData.getTeacher()) || TextUtils.isEmpty(videoData.getTeacher())) {
            teacherTV.setText("");
        } else {
            teacherTV.setText(videoData.getTeacher());
        }
        // Both timestamps must have at least ten characters; the first ten of each are shown,
        // joined by 至.
        trainTimeTV.setText(videoData.getStartTime().substring(0, 10) + "至" + videoData.getEndTime().substring(0, 10));
        // The description is HTML, so it is loaded into the WebView inside the wrapper page from
        // getHtmlData.
        describeTV.loadData(getHtmlData(videoData.getDescribe()), "text/html; charset=utf-8", "utf-8");
        // A comment extra opens the screen on the comments tab, which also shows the comment bar
        // if the user has not commented.
        if (getIntent().hasExtra("comment")) {
            index = 3;
            replaceLayout(index);
        }
    }

   /**
    * Wraps the description body in a page whose viewport matches the device width and whose images
    * shrink to at most that width, so wide pictures do not force sideways scrolling.
    */
   private String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the face check started from the seek bar listener; a failed check closes
        // this screen, and any result code other than RESULT_OK is ignored.
        if (resultCode == RESULT_OK && requestCode == 200) {
            Boolean result = data.getBooleanExtra("result", false);
            if (result) {
                Toast.makeText(mContext,"人脸识别通过",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext,"人脸识别未通过，退出学习",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.rl_introduce:
                index = 1;
                replaceLayout(index);
                break;
            case R.id.rl_catalogue:
                index = 2;
                replaceLayout(index);
                break;
            case R.id.rl_appraise:
                index = 3;
                replaceLayout(index);
                break;
            // Toggles orientation and isFull together, then relayouts; setConfigurationChanged
            // relies on isFull already holding the new state.
            case R.id.iv_full:
                Log.v("luo", "isfull = " + isFull);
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
            // Tapping the video pauses it; the play button that pausePlay shows is the way to
            // resume.
            case R.id.video_view:
                pausePlay();
                isEnd = false;
                break;
            case R.id.btnPlay:
                isEnd = false;
                continuePlay();
                break;
            case R.id.btn_send:
                doComment();
                break;

            // Counts change at once from the shown text, with empty text counted as 0;
            // collectAndGood with type 1 adds a collect when isAdd is 1 and removes it when 0.
            // E.g. a shown 5 on a collected course becomes 4 with the empty icon.
            case R.id.ll_collect:
                String collect = collectCountTV.getText().toString();
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
                if (isCollect) {
                    collectAndGood("0", "1");
                    collectCountTV.setText((Integer.parseInt(collect) - 1) + "");
                    collectIV.setBackgroundResource(R.mipmap.ic_collect);
                } else {
                    collectAndGood("1", "1");
                    collectCountTV.setText((Integer.parseInt(collect) + 1) + "");
                    collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                }
                isCollect = !isCollect;
                break;
            case R.id.ll_good:
                // A like can only be added; once isGood is true, further taps do nothing.
                if (!isGood) {
                    collectAndGood("1", "0");
                    String good = goodCountTV.getText().toString();
                    if (TextUtils.isEmpty(good)) {
                        good = "0";
                    }
                    goodCountTV.setText((Integer.parseInt(good) + 1) + "");
                    goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                    goodHintIV.setVisibility(View.GONE);
                    isGood = true;
                }
                break;
            // Hides the mobile-data hint; starts playback the first time and resumes a pause on
            // later taps.
            case R.id.btn_continue:
                if (isPlay) {
                    continuePlay();
                } else {
                    startPlayRtmp();
                    isPlay = true;
                }
                videoHintLayout.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //继续播放
    private void continuePlay() {
        // Resumes only a pause made by pausePlay, so calling it while playing or stopped does
        // nothing.
        if (isPause) {
            mPlayer.resume();
            playBtn.setVisibility(View.GONE);
            isPause = false;
        }
    }

    //暂停播放
    private void pausePlay() {
        // Pauses only after playback has started, and shows the play button that continuePlay
        // hides again.
        if (isPlay) {
            mPlayer.pause();
            playBtn.setVisibility(View.VISIBLE);
            isPause = true;
        }
    }

    //启动播放
    private boolean startPlayRtmp() {
        // Validates the URL, wires the player to the view, listener, decoding, rotation, render
        // mode and config, then starts it. Returns true only when startPlay returns 0, which also
        // starts the loading animation until PLAY_EVT_PLAY_BEGIN stops it.
        boolean started = false;
        if (!checkPlayUrl(videoUrl)) {
            return started;
        }
        mPlayer.setPlayerView(mPlayerView);                // 当前视频画面所绘制在的 View 控件
        mPlayer.setPlayListener(this);                    // 设置视频点播的事件回调
        mPlayer.enableHardwareDecode(mHWDecode);        // 是否开启硬件解码
        mPlayer.setRenderRotation(mCurrentRenderRotation);
        mPlayer.setRenderMode(mCurrentRenderMode);        // 设置播放的视频画面比例
        mPlayer.setConfig(mPlayConfig);                    // 设置点播的配置信息
        int result = mPlayer.startPlay(videoUrl);
        // A -2 result is reported with the toast below and leaves started false.
        if (result == -2) {
            Toast.makeText(this, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
        }
        if (result == 0) {
            started = true;
            startLoadingAnimation();
        }
        return started;
    }

    //停止播放
    private void stopPlayRtmp() {
        // Shared by the end, disconnect and destroy paths; it clears the last frame and marks the
        // video as ended.
        stopLoadingAnimation();
        if (mPlayer != null) {
            mPlayer.stopPlay(true); // true 代表清除最后一帧画面
        }
        isEnd = true;
    }

    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }


    //检测播放url是否合法，点播仅支持http(s)的flv,hls,mp4地址
    private boolean checkPlayUrl(String playUrl) {
        // Accepts only http or https addresses that contain .flv, .m3u8 or .mp4, checked in that
        // order, and sets mPlayType from the first match. An rtmp address passes this first test
        // but reaches the rejection at the end. Only the .mp4 test ignores case, so a path ending
        // in .MP4 is accepted and one ending in .M3U8 is not.
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            Toast.makeText(this, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv")) {
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (playUrl.contains(".m3u8")) {
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else {
                Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
        return false;
    }


    // 视频结束播放
    private void doPlayEnd() {
        // Reports completion with the length from the last progress event as both TimeCount and
        // BrowTimeCount, and shows a loading dialog that mHandler dismisses when the reply
        // arrives.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("CourseID", videoData.getCourseID());
        paramMap.put("TimeCount", "" + duration);
        paramMap.put("BrowTimeCount", "" + duration);
        paramMap.put("FunType", "5200");
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, mHandler, NetConfig.RequestType.PLAY_END, jsonParam, true);
        httpClient.getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    //点播相关回调
    @Override
    public void onPlayEvent(int event, Bundle param) {
        MyLog.d("播放事件 ========= ", "" + event);
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {//视频播放开始
            stopLoadingAnimation();
            // Resumes only on the first start; seeking to savetime minus 2 replays two seconds
            // before the saved point. E.g. savetime 300 seeks to 298, while a savetime of 0 to 2
            // starts from the beginning.
            if (isFirst) {

                MyLog.d("获取保存的播放时间 === ", "" + savetime);
                if (savetime > 2) {
                    progress = savetime;
                    mPlayer.seek(savetime - 2);
                }
                isFirst = false;
            }
            mPlayerView.invalidate();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {//视频播放进度更新
            MyLog.d(" ===== ", mStartSeek + "");
            // Skips the event entirely while the user drags, so the save counters below do not
            // advance either.
            if (mStartSeek) {
                return;
            }
            progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION); // 获取视频总长度
            long curTS = System.currentTimeMillis();
            MyLog.d("播放进度 ===== ", progress + " " + duration);
            // The save counters run before the 500 ms check below, so skipped drawing does not
            // delay saving. E.g. after 10 events the time is stored locally, and after 60 a server
            // record is also sent.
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
            // Drawing is limited to one update per 500 ms and is held back for 500 ms after a
            // seek-bar release.
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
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
                // The maximum is the duration in seconds, the same unit as the progress values set
                // above.
                mSeekBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {//网络断开，保存当前进度
            // A dropped connection resets the controls but keeps the position, saving it locally
            // and to the server. isEnd is set false after stopPlayRtmp set it true, so onDestroy
            // saves it once more.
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
            timeShare.saveTime("" + progress);
            addUserRecord();
            MyLog.d("保存当前播放的时间 === ", timeShare.getTime() + "");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {//视频播放结束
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
            // Clearing the saved time makes the next open start at zero, unless the server count
            // is larger for an unstudied course.
            timeShare.clear();
            MyLog.d("清空后的播放时间 =======", timeShare.getTime() + "");
            doPlayEnd();

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {//视频缓冲中
            startLoadingAnimation();
        }
        param.getString(TXLiveConstants.EVT_MSG);
        // Negative events are treated as errors and show the player's message text.
        if (event < 0) {
            Toast.makeText(VideoActivity.this, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        // Checked before stopPlayRtmp, which sets isEnd true; after a normal end nothing is saved,
        // so the cleared time stays cleared.
        if (!isEnd) {
            timeShare.saveTime("" + progress);
            MyLog.d("保存当前播放的时间 === ", timeShare.getTime() + "");
        }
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
            mPlayer.stopPlay(true); // true 代表清除最后一帧画面
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        // Sends one last record with the final progress; addUserRecord skips this for studied
        // courses.
        addUserRecord();
        super.onDestroy();
    }

    /**
     * Shows one of the three tab panels with its underline and highlight colour and hides the
     * other two; tabs 1 and 2 always hide the comment bar.
     */
    private void replaceLayout(int index) {
        switch (index) {
            case 1:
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
            case 2:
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
        }
    }

    /**
     * Holds start for the record sent from onCreate and other for every later record.
     */
    String saveFlag = "start";

    /**
     * Sends the user's current position and saveFlag as a watch record for this course; nothing is
     * sent for a studied course. Called from onCreate, onPause, onDestroy, a network drop and
     * every 60th progress event.
     */
    private void addUserRecord() {
        if(!isStudied) {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("CourseID", videoData.getCourseID());
            paramMap.put("flag", saveFlag);
            paramMap.put("userTimeCount", progress);
            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);
            HttpClient httpClient = new HttpClient(mContext, recordHandler, NetConfig.RequestType.ADD_USER_RECORD, jsonParam, true);
            httpClient.getRequestToArrayNew();
        }
    }

    /**
     * Only logs the reply message; nothing on screen depends on the watch record reply.
     */
    private Handler recordHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            } else {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        MyLog.i("储存观看时间", parser.getMsg());

                        break;
                }
            }
        }
    };

    /**
     * Reply to doPlayEnd. The dialog is dismissed first for every message. On success the result's
     * IsGoExam, studyState, Points and ExamMessage go to StudyFinishNewActivity and this screen
     * finishes.
     */
    private Handler mHandler = new MyHandler(this) {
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        isGoExam = result.optString("IsGoExam");
                        String studyState = result.optString("studyState");
                        String points = result.optString("Points");
                        String examMessage = result.optString("ExamMessage");
                        Intent finishIntent = new Intent(mContext, StudyFinishNewActivity.class);
                        finishIntent.putExtra("integral", points);
                        finishIntent.putExtra("examMessage", examMessage);
                        finishIntent.putExtra("studyState", studyState);
                        finishIntent.putExtra("isGoExam", isGoExam);
                        startActivity(finishIntent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    // 查询播放课程目录
    private void getVideoByLesson() {
        // Emptying and redrawing before the request keeps the old list off screen and stops the
        // reply from adding to it.
        videoList.clear();
        myAdapter.notifyDataSetChanged();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("LessonId", videoData.getLessonID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, myHandler, NetConfig.RequestType.GET_COURSE_BY_LESSON, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    private Handler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            } else {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        try {
                            String s = parser.getJsonString("ResultJson");
                            // ResultJson is a JSON string whose data array holds one object per
                            // course of the lesson; each is copied field by field into a
                            // VideoListModel.
                            JSONArray arr = com.alibaba.fastjson.JSONObject.parseObject(s).getJSONArray("data");
                            for (int i = 0; i < arr.size(); i++) {
                                VideoListModel data = new VideoListModel();
                                data.setCourseID(arr.getJSONObject(i).getString("CourseID"));
                                data.setLessonID(arr.getJSONObject(i).getString("LessonID"));
                                data.setLessonName(arr.getJSONObject(i).getString("LessonName"));
                                data.setCompanyID(arr.getJSONObject(i).getString("CompanyID"));
                                data.setGroupIDs(arr.getJSONObject(i).getString("GroupIDs"));
                                data.setCompanyName(arr.getJSONObject(i).getString("CompanyName"));
                                data.setCourseTitle(arr.getJSONObject(i).getString("CourseTitle"));
                                data.setDescribe(arr.getJSONObject(i).getString("Describe"));
                                data.setTeacher(arr.getJSONObject(i).getString("Teacher"));
                                data.setVideoID(arr.getJSONObject(i).getString("VideoID"));
                                data.setVideoUrl(arr.getJSONObject(i).getString("VideoUrl"));
                                data.setVideoLength(arr.getJSONObject(i).getString("VideoLength"));
                                data.setFileSize(arr.getJSONObject(i).getString("FileSize"));
                                data.setCourseType(arr.getJSONObject(i).getString("CourseType"));
                                data.setFileType(arr.getJSONObject(i).getString("FileType"));
                                data.setCourseFee(arr.getJSONObject(i).getString("CourseFee"));
                                data.setTarget(arr.getJSONObject(i).getString("Target"));
                                data.setPoints(arr.getJSONObject(i).getString("Points"));
                                data.setReceives(arr.getJSONObject(i).getString("Receives"));
                                data.setWarnTime(arr.getJSONObject(i).getString("WarnTime"));
                                data.setStartTime(arr.getJSONObject(i).getString("StartTime"));
                                data.setEndTime(arr.getJSONObject(i).getString("EndTime"));
                                data.setGrade(arr.getJSONObject(i).getString("Grade"));
                                data.setVisitors(arr.getJSONObject(i).getString("Visitors"));
                                data.setStudys(arr.getJSONObject(i).getString("Studys"));
                                data.setCollects(arr.getJSONObject(i).getString("Collects"));
                                data.setVotes(arr.getJSONObject(i).getString("Votes"));
                                data.setCreatorId(arr.getJSONObject(i).getString("CreatorId"));
                                data.setCreationTime(arr.getJSONObject(i).getString("CreationTime"));
                                data.setRemark(arr.getJSONObject(i).getString("Remark"));
                                data.setSort(arr.getJSONObject(i).getString("Sort"));
                                data.setIsValid(arr.getJSONObject(i).getString("IsValid"));
                                data.setIsPay(arr.getJSONObject(i).getString("IsPay"));
                                data.setPicturesSeconds(arr.getJSONObject(i).getString("PicturesSeconds"));
                                data.setFaceCount(arr.getJSONObject(i).getString("FaceCount"));
                                data.setImgUrl(arr.getJSONObject(i).getString("ImgUrl"));
                                data.setTargetTable(arr.getJSONObject(i).getString("TargetTable"));
                                data.setTargetId(arr.getJSONObject(i).getString("TargetId"));
                                data.setTargetCode(arr.getJSONObject(i).getString("TargetCode"));
                                data.setIsCollect(arr.getJSONObject(i).getString("IsCollect"));
                                data.setIsVote(arr.getJSONObject(i).getString("IsVote"));
                                data.setIsStudy(arr.getJSONObject(i).getString("IsStudy"));
                                data.setIsStart(arr.getJSONObject(i).getString("IsStart"));
                                data.setStartTip(arr.getJSONObject(i).getString("StartTip"));
                                data.setFunType(arr.getJSONObject(i).getString("FunType"));
                                data.setIsComment(arr.getJSONObject(i).getString("IsComment"));
                                data.setIsExpire(arr.getJSONObject(i).getString("IsExpire"));
                                data.setIsFree(arr.getJSONObject(i).getString("IsFree"));
                                data.setCommentPoints(arr.getJSONObject(i).getString("CommentPoints"));
                                data.setVotePoints(arr.getJSONObject(i).getString("VotePoints"));
                                videoList.add(data);
                            }
                            // Entries with the CourseID now playing are removed, so the catalogue
                            // lists the other courses of the lesson.
                            for (int i = 0; i < videoList.size(); i++) {
                                if (videoList.get(i).getCourseID().equals(videoData.getCourseID())) {
                                    videoList.remove(i);
                                    MyLog.d("i ===========", "" + i);
                                }
                            }
                            MyLog.d("当前播放视频id ======", videoData.getCourseID());
                            MyLog.d("videoList size ============", "" + videoList.size());
                            // An empty result shows the no-video text instead of redrawing the
                            // list.
                            if(videoList.size() == 0){
                                noVideoTV.setVisibility(View.VISIBLE);
                            } else {
                                myAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
    };

    /**
     * Builds the catalogue rows from videoList; tapping a row or its study button opens that
     * course in a new VideoActivity or FileWebActivity.
     */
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not reused.
            View view1 = View.inflate(mContext, R.layout.item_video_list_layout, null);
            ImageView imageView = (ImageView) view1.findViewById(R.id.niv_img);
            TextView teacherTV = (TextView) view1.findViewById(R.id.tv_teacher);
            TextView scoreTV = (TextView) view1.findViewById(R.id.tv_score);
            TextView titleTV = (TextView) view1.findViewById(R.id.tv_subject_title);
            TextView lookTV = (TextView) view1.findViewById(R.id.tv_look);
            TextView collectTV = (TextView) view1.findViewById(R.id.tv_collect);
            TextView goodTV = (TextView) view1.findViewById(R.id.tv_good);
            TextView timeTV = (TextView) view1.findViewById(R.id.tv_time);
            Button studyBtn = (Button) view1.findViewById(R.id.btn_study);
            Button commentBtn = (Button) view1.findViewById(R.id.btn_comment);
            ImageView studiedIV = (ImageView) view1.findViewById(R.id.iv_studied);
            commentBtn.setVisibility(View.GONE);

            // A null, empty or literal null image URL loads the default photo instead of a remote
            // image.
            if (videoList.get(i).getImgUrl() == null || "null".equals(videoList.get(i).getImgUrl())
                    || TextUtils.isEmpty(videoList.get(i).getImgUrl())) {
                Glide.with(mContext).load(R.mipmap.ic_default_photo).placeholder(R.mipmap.bg_default).into(imageView);
            } else {
                Glide.with(mContext).load(videoList.get(i).getImgUrl()).placeholder(R.mipmap.bg_default).into(imageView);
            }

            if ("null".equals(videoList.get(i).getTeacher()) || TextUtils.isEmpty(videoList.get(i).getTeacher())) {
                teacherTV.setText("");
            } else {
                teacherTV.setText("讲师：" + videoList.get(i).getTeacher());
            }
            // FileSize must parse as a number; a positive size shows in MB, e.g. 1048576 shows
            // 1.00MB, and other sizes hide the label.
            Double fileSize = Double.parseDouble(videoList.get(i).getFileSize());
            DecimalFormat df = new DecimalFormat("##0.00");
            if (fileSize > 0) {
                scoreTV.setText(df.format(fileSize / 1024.0 / 1024.0) + "MB");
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
            // Only one badge shows, chosen in this order: IsStudy 1, IsStudy 2, free, paid,
            // expired. E.g. a paid course that is also expired shows the paid badge.
            if ("1".equals(videoList.get(i).getIsStudy())) {
                studiedIV.setBackgroundResource(R.mipmap.ic_redyxx_2);
                studiedIV.setVisibility(View.VISIBLE);
            } else if ("2".equals(videoList.get(i).getIsStudy())) {
                studiedIV.setBackgroundResource(R.mipmap.ic_over_study);
                studiedIV.setVisibility(View.VISIBLE);
            } else if ("1".equals(videoList.get(i).getIsFree())) {
                studiedIV.setBackgroundResource(R.mipmap.ic_train_free);
                studiedIV.setVisibility(View.VISIBLE);
            } else if ("1".equals(videoList.get(i).getIsPay())) {
                studiedIV.setBackgroundResource(R.mipmap.ic_is_pay_2);
                studiedIV.setVisibility(View.VISIBLE);
            } else if ("1".equals(videoList.get(i).getIsExpire())) {
                studiedIV.setBackgroundResource(R.mipmap.ic_redygq_2);
                studiedIV.setVisibility(View.VISIBLE);
            } else {
                studiedIV.setVisibility(View.GONE);
                commentBtn.setVisibility(View.GONE);
            }

            // Expired or studied courses get a read-now label for FileType 2 and a watch-now label
            // otherwise; all other courses show study now.
            if("1".equals(videoList.get(i).getIsExpire()) || "1".equals(videoList.get(i).getIsStudy())){
                if("2".equals(videoList.get(i).getFileType())){
                    studyBtn.setText("立即阅读");
                }else {
                    studyBtn.setText("立即观看");
                }
            }else {
                studyBtn.setText("立即学习");
            }

            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FileType 1 opens this player for the tapped course; every other type opens
                    // FileWebActivity with tag train.
                    if("1".equals(videoList.get(i).getFileType())){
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
                public void onClick(View view) {
                    if("1".equals(videoList.get(i).getFileType())){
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
                public void onClick(View view) {

                }
            });

            return view1;
        }
    }

    /**
     * Renders commentList rows with content, nickname, formatted creation time and the grade as
     * stars.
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
            View view1 = View.inflate(mContext, R.layout.item_comment, null);
            TextView commentTV = (TextView) view1.findViewById(R.id.tv_comment);
            TextView userName = (TextView) view1.findViewById(R.id.tv_user_name);
            TextView timeTV = (TextView) view1.findViewById(R.id.tv_time);
            RatingBar scoreRB = (RatingBar) view1.findViewById(R.id.rb_score);
            commentTV.setText(commentList.get(i).getContent());
            userName.setText(commentList.get(i).getNickName());
            timeTV.setText(Utils.getTime(commentList.get(i).getCreationTime()));
            // Grade must parse as a float, e.g. 4.0 fills four stars.
            scoreRB.setRating(Float.parseFloat(commentList.get(i).getGrade()));
            return view1;
        }
    }

    /**
     * Renders the comment tags in the grid; a tag is highlighted when selected or when it is still
     * marked default.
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View view1 = View.inflate(mContext, R.layout.item_comment_tag, null);
            TextView tagTV = (TextView) view1.findViewById(R.id.tv_tag);
            if (tagList.get(i).getIsSelect()) {
                tagTV.setBackgroundResource(R.drawable.next_button_bg);
                tagTV.setTextColor(getResources().getColor(R.color.theme_color));
            } else if ("1".equals(tagList.get(i).getIsDefault())) {
                tagTV.setBackgroundResource(R.drawable.next_button_bg);
                tagTV.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                tagTV.setBackgroundResource(R.drawable.comment_tag_unselect);
                tagTV.setTextColor(getResources().getColor(R.color.gray_text_color));
            }
            tagTV.setText(tagList.get(i).getName());
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tag makes it the comment text, selects only it and clears every
                    // default mark. E.g. with A default and B tapped, only B stays highlighted.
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
            return view1;
        }
    }

    // 获取评论列表
    private void getCommentList() {
        // Asks for the first page of up to 100 comments on this course; the reply handler appends
        // them to commentList.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("CourseId", videoData.getCourseID());
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("FunType", "5200");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, commentListHandler, NetConfig.RequestType.GET_COMMENT_LIST, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    // 获取评论列表
    private Handler commentListHandler = new MyHandler(this) {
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    try {
                        JSONObject jsonData = ResponseParser.getResultJson(parser);
                        String s = jsonData.optString("data");
                        JSONArray data = JSON.parseArray(s);
                        // Replies are appended, so any refresh must clear commentList first, as
                        // commentHandler does.
                        for (int i = 0; i < data.size(); i++) {
                            com.alibaba.fastjson.JSONObject o = data.getJSONObject(i);
                            CommentListResult item = new CommentListResult();
                            item.setGrade(o.getString("Grade"));
                            item.setNickName(o.getString("NickName"));
                            item.setCreationTime(o.getString("CreationTime"));
                            item.setContent(o.getString("Content"));
                            commentList.add(item);
                        }
                        MyLog.d("评论条数 ===", "" + commentList.size());
                        // The no-comment text is shown or hidden to match the list size after each
                        // reply.
                        if(commentList.size() == 0){
                            noCommentTV.setVisibility(View.VISIBLE);
                        }else {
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

    /**
     * The comment body is the selected tag name, not free text, and the grade is the rating bar
     * value as text, e.g. 4.0. Without a tag a toast asks for content and nothing is sent.
     */
    private void doComment() {
        float score = scoreRB.getRating();
        if (commentTag.isEmpty()) {
            Toast.makeText(VideoActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("Content", commentTag);
            paramMap.put("CourseId", videoData.getCourseID());
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Grade", "" + score);
            paramMap.put("FunType", "5200");
            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);
            HttpClient httpClient = new HttpClient(mContext, commentHandler, NetConfig.RequestType.ADD_COMMENT, jsonParam, true);
            httpClient.getRequestToArrayNew();
        }
    }

    /**
     * On success, reloads the comments and marks the course as commented, so the comment bar stays
     * hidden on later tab and orientation changes.
     */
    private Handler commentHandler = new MyHandler(this) {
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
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
     * isAdd is sent under the IsStudy key and type under CourseType; type 1 is a collect and 0 a
     * like, as used in onClick. The screen's count and icon are changed by the caller, not by the
     * reply.
     */
    private void collectAndGood(String isAdd, String type) {
        collectOrGood = type;
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CourseId", videoData.getCourseID());
        paramMap.put("IsStudy", isAdd);
        paramMap.put("CourseType", type);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("FunType", "5200");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, collectHandler, NetConfig.RequestType.COLLECT_AND_GOOD, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    /**
     * Only a successful like shows the points from VotePoints; collect replies show nothing on
     * success.
     */
    private Handler collectHandler = new MyHandler(this) {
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    if("0".equals(collectOrGood)) {
                        Toast.makeText(mContext, "+" + videoData.getVotePoints() + "积分", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Requests the first page of up to 100 comment tags for the user's company.
     */
    private void getTag() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("FunType", "5200");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, tagHandler, NetConfig.RequestType.COMMENT_TAG, jsonParam, true);
        httpClient.getRequestToArrayNew();
    }

    /**
     * Fills tagList from the reply's data array; each tag starts unselected and keeps its
     * IsDefault value.
     */
    private Handler tagHandler = new MyHandler(this) {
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
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    try {
                        org.json.JSONArray arr = ResponseParser.getResultJson(parser).getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            CommentTagResult item = new CommentTagResult();
                            item.setName(arr.getJSONObject(i).getString("Name"));
                            item.setIsDefault(arr.getJSONObject(i).getString("IsDefault"));
                            item.setIsSelect(false);
                            tagList.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tagAdapter.notifyDataSetChanged();
                    // When several tags are default, the last one in the list becomes commentTag.
                    // E.g. defaults at positions 0 and 2 leave the name at 2.
                    for (int i = 0; i < tagList.size(); i++) {
                        if ("1".equals(tagList.get(i).getIsDefault())) {
                            commentTag = tagList.get(i).getName();
                        }
                    }
                    break;

            }
        }
    };

}
