/*
 * Plays one column video on demand and surrounds it with an introduction tab, a comment tab,
 * collect and like counters, and a record that the user opened the column. onCreate reads a
 * ColumnResult from the intent, builds the player and binds the views, then fires the
 * comment-list, tag and visit-record requests; it starts playback at once on Wi-Fi, otherwise it
 * shows a hint with duration and data size and waits for the continue button. Player events arrive
 * in onPlayEvent, which drives the seek bar and loading spinner and saves or clears the resume
 * position kept in VideoTimeShare. Network replies come back as Messages on four MyHandler fields,
 * which update the shared comment and tag lists that the two inner adapters render. One onClick
 * serves every clickable view and keeps the boolean playback flags consistent with pausePlay,
 * continuePlay and startPlayRtmp.
 */
package com.calridex.cultivatemasses.profession.main.column.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.VideoTimeShare;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.PhoneUtil;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CommentListResult;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registered as the player's listener so onPlayEvent receives its events; also the single click
 * listener passed to every clickable view in initView, which is why onClick switches on view id.
 */
public class ColumnVideoActivity extends BaseActivity implements ITXLivePlayListener {
    private MyApplication application;
    private RelativeLayout titleLayout, videoLayout, introduceTabLayout, appraiseTabLayout, catalogueLayout,
            appraiseLayout;
    private LinearLayout introduceLayout, commentingLayout, videoHintLayout, lookLayout, goodLayout, collectLayout;
    private TextView teacherTV, trainTimeTV, describeTV, videoTitleTV, videoInfoTV, collectCountTV, goodCountTV,
            lookCountTV, introduceTV, catalogueTV, appraiseTV, noCommentTV, fileSizeTV;
    private View introduceView, catalogueView, appraiseView;
    private Button playBtn, sendBtn, continueBtn;
    private TXVodPlayer mPlayer;
    private TXCloudVideoView mPlayerView;
    /**
     * Passed to enableHardwareDecode in startPlayRtmp; nothing in this class changes it, so
     * software decoding is requested.
     */
    private boolean mHWDecode = false;
    /**
     * isPlay becomes true once startPlayRtmp has been called and gates pausePlay; isPause is true
     * between pausePlay and continuePlay; isEnd is true after stopPlayRtmp or the end/disconnect
     * events and tells onDestroy not to overwrite the saved position.
     */
    private Boolean isPlay = false, isPause = false, isEnd = false, isStudied = true;
    /**
     * True while the user drags the seek bar; onPlayEvent drops progress events meanwhile so the
     * thumb is not pulled away from the finger.
     */
    private boolean mStartSeek = false;
    /**
     * Remembers that onPause, not the user, did the pausing, so onResume only resumes playback the
     * lifecycle stopped and leaves a user-paused video paused.
     */
    private boolean mPausedInBackground = false;
    private int mPlayType = 0;       // 直播还是点播

    private int mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION; // 画面填充模式
    private int mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
    /**
     * Milliseconds of the last seek-bar release or last applied progress update; progress events
     * within 500 ms of it are ignored.
     */
    private long mTrackingTouchTS = 0;
    private ImageView mLoadingView;
    private SeekBar mSeekBar;
    private TextView mTextDuration;
    private TextView mTextStart;
    private TXVodPlayConfig mPlayConfig;
    /**
     * Selected tab: 1 is the introduction, 3 is the appraisal tab; full-screen toggling uses 3 to
     * decide whether the comment bar belongs on screen.
     */
    private int index = 1;
    private ImageView fullIVBtn, targetIV, collectIV, goodIV;
    private Boolean isFull = false;
    private String videoUrl = "";
    /**
     * Stores the last playback second per user code and video ID, read on the first PLAY_BEGIN and
     * written or cleared when playback stops.
     */
    private VideoTimeShare timeShare;
    private List<VideoListModel> videoList = new ArrayList<>();
    private GridView tagGV;
    private ListView commentLV;
    private RatingBar scoreRB;
    private CommentAdapter commentAdapter = new CommentAdapter();
    private List<CommentListResult> commentList = new ArrayList<>();
    private ArrayList<CommentTagResult> tagList = new ArrayList<>();
    private TagAdapter tagAdapter = new TagAdapter();
    private Boolean isCollect = false, isGood = false;
    /**
     * Text sent as the comment Content; filled from the default tag when tags arrive or from a
     * tapped tag, and doComment refuses to send while it is empty.
     */
    private String commentTag = "";

    /**
     * Height of the video area captured just before entering full screen, restored on leaving it.
     */
    private int videoHeight = 0;

    /**
     * Holds the HTML title for the appraisal tab; doComment reads the rating bar into its own
     * local of the same name instead.
     */
    private String score = "0";
    private ColumnResult videoData;
    private OverallUserInfo userInfo;

    /**
     * Makes the saved position be restored only on the first PLAY_BEGIN, not after later resumes.
     */
    private Boolean isFirst = true;
    private HttpClient httpClient;
    private Dialog dialog;
    /**
     * Latest playback position in seconds (formatted as mm:ss by dividing by 60); it is what
     * onDestroy and the disconnect branch save.
     */
    int progress = 0;
    RequestHelper mRequstHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_video);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // Keeps the screen on while this activity is shown so playback is not cut off by the
        // display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        httpClient = new HttpClient(mContext);
        userInfo=MyApplication.getsInstance().getOverallUserInfo();
        // The starting intent must carry a ColumnResult under "data"; every later step
        // dereferences videoData.
        videoData = (ColumnResult) getIntent().getSerializableExtra("data");

        videoUrl = videoData.getVideoUrl();
        // Resume position is scoped to this user and this video ID, so each video remembers its
        // own second.
        timeShare = new VideoTimeShare(mContext, userInfo.getUserCode(), videoData.getID());
        MyLog.d("videoUrl ======== ", videoUrl);


        mPlayer = new TXVodPlayer(this);
        mPlayConfig = new TXVodPlayConfig();

        // initView must run before the requests and the Wi-Fi branch below, because their results
        // and the hint text are written into views it looks up.
        initView();

        // Both requests run independently; their replies fill commentList and tagList through
        // commentListHandler and tagHandler.
        getCommentList();
        getTag();

        // On Wi-Fi playback starts right away; on other networks the hint layout stays up until
        // continueBtn calls startPlayRtmp.
        if (PhoneUtil.isWiFi(mContext)) {
            startPlayRtmp();
            isPlay = true;
        } else {
            videoHintLayout.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("##0.00");
            // The length is parsed as whole seconds; a non-numeric value throws
            // NumberFormatException here.
            String videoLength = Utils.secToTime(Integer.parseInt(videoData.getVideoLength()));
            MyLog.d("fileSize === ", videoData.getFileSize());
            Double videoSize = Double.parseDouble(videoData.getFileSize());
            // Size is divided by 1024 twice for MB, e.g. 52428800 gives 50.00 with the two-decimal
            // format; zero or negative shows 0.00.
            if (videoSize > 0) {
                videoSize = (videoSize / 1024 / 1024);
            } else {
                videoSize = 0.00;
            }
            videoInfoTV.setText("视频时长 " + videoLength + " | 流量 约" + df.format(videoSize) + "MB");
        }
        // The helper must exist before addUserRecord calls baseRequest on it.
        initRequstHelper();
        addUserRecord();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MyLog.d("是否暂停 ==== ", isPause.toString());
        // Skips an already paused video; isPause only turns true when pausePlay actually paused
        // (isPlay true), so on a network hint screen with nothing started the flag stays false and
        // onResume does nothing.
        if (!isPause) {
            pausePlay();
            mPausedInBackground = isPause;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only playback that onPause paused; a video the user paused by tapping stays
        // paused after returning.
        if (isPause && mPausedInBackground) {
            continuePlay();
        }
        // Cleared in every case so a stale flag cannot trigger a resume on a later onResume.
        mPausedInBackground = false;
        // Re-attaches this activity as the player's listener on each resume.
        mPlayer.setPlayListener(this);
    }

    @Override
    protected void onDestroy() {
        // After a natural end the saved time was cleared and isEnd is true, so this only saves
        // when playback was interrupted by leaving.
        if (!isEnd) {
            timeShare.saveTime("" + progress);
            MyLog.d("保存当前播放的时间 === ", timeShare.getTime() + "");
        }
        // Stops playback and resets the flags and the progress UI before the video view is
        // released.
        stopPlayRtmp();
        isPlay = false;
        isPause = false;
        isEnd = true;
        if (mTextStart != null) {
            mTextStart.setText(String.format("%02d:%02d", 0 / 60, 0 % 60));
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
        super.onDestroy();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "视频详情");
        titleLayout = findViewById(R.id.title_layout);
        videoLayout = findViewById(R.id.rl_video);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        playBtn = findViewById(R.id.btnPlay);
        mLoadingView = findViewById(R.id.loadingImageView);
        mSeekBar = findViewById(R.id.seekbar);
        mTextDuration = findViewById(R.id.duration);
        mTextStart = findViewById(R.id.play_start);
        introduceTabLayout = findViewById(R.id.rl_introduce);
        appraiseTabLayout = findViewById(R.id.rl_appraise);
        introduceTV = findViewById(R.id.tv_introduce);
        catalogueTV = findViewById(R.id.tv_catalogue);
        appraiseTV = findViewById(R.id.tv_appraise);
        introduceLayout = findViewById(R.id.layout_introduce);
        catalogueLayout = findViewById(R.id.rl_catalogue_list);
        appraiseLayout = findViewById(R.id.layout_appraise);
        introduceView = findViewById(R.id.view_introduce);
        catalogueView = findViewById(R.id.view_catalogue);
        appraiseView = findViewById(R.id.view_appraise);
        fullIVBtn = findViewById(R.id.iv_full);
        videoTitleTV = findViewById(R.id.tv_video_title);
        targetIV = findViewById(R.id.iv_target);
        teacherTV = findViewById(R.id.tv_teacher);
        trainTimeTV = findViewById(R.id.tv_time);
        describeTV = findViewById(R.id.tv_describe);
        commentLV = findViewById(R.id.lv_appraise);
        commentingLayout = findViewById(R.id.ll_comment);
        scoreRB = findViewById(R.id.rb_score);
        sendBtn = findViewById(R.id.btn_send);
        tagGV = findViewById(R.id.gv_tag);
        lookLayout = findViewById(R.id.ll_look);
        collectLayout = findViewById(R.id.ll_collect);
        goodLayout = findViewById(R.id.ll_good);
        lookCountTV = findViewById(R.id.tv_look_count);
        collectCountTV = findViewById(R.id.tv_collect_count);
        goodCountTV = findViewById(R.id.tv_good_count);
        noCommentTV = findViewById(R.id.tv_no_comment);
        collectIV = findViewById(R.id.iv_collect);
        goodIV = findViewById(R.id.iv_good);
        videoHintLayout = findViewById(R.id.ll_network_hint);
        videoInfoTV = findViewById(R.id.tv_video_info);
        continueBtn = findViewById(R.id.btn_continue);
        fileSizeTV = findViewById(R.id.tv_file_size);

        // The server marks collected and voted states with "1"; anything else counts as not set.
        if ("1".equals(videoData.getIsCollect())) {
            collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
            isCollect = true;
        } else {
            collectIV.setBackgroundResource(R.mipmap.ic_collect);
            isCollect = false;
        }
        if ("1".equals(videoData.getIsVote())) {
            goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
            isGood = true;
        } else {
            goodIV.setBackgroundResource(R.mipmap.ic_good);
            isGood = false;
        }
        // Hides the comment bar when the user has already commented on this video.
        if ("1".equals(videoData.getIsComment())) {
            commentingLayout.setVisibility(View.GONE);
        }

        videoTitleTV.setText(videoData.getColumnTitle());
        lookCountTV.setText(videoData.getVisitors());
        collectCountTV.setText(videoData.getCollects());
        goodCountTV.setText(videoData.getVotes());

        videoData.getFileSize();
        // Same byte-to-MB conversion as onCreate, shown here with the number colored through an
        // HTML font tag.
        Double videoSize = Double.parseDouble(videoData.getFileSize());
        if (videoSize > 0) {
            videoSize = (videoSize / 1024 / 1024);
        } else {
            videoSize = 0.00;
        }
        DecimalFormat df = new DecimalFormat("##0.00");

        String fileSize1 = "<font color='#ee5953'>" + df.format(videoSize) + "</font>MB";
        fileSizeTV.setText(Html.fromHtml(fileSize1));

        // Target "1" shows the must icon, any other value the select icon.
        if (videoData.getTarget().equals("1")) {
            targetIV.setBackgroundResource(R.mipmap.ic_must);
        } else {
            targetIV.setBackgroundResource(R.mipmap.ic_select);
        }

        // Appraisal tab title with the grade shown in color via Html.fromHtml.
        score = "评价（" + "<font color='#ee5953'>" + videoData.getGrade() + "</font>" + "分）";
        appraiseTV.setText(Html.fromHtml(score));

        // Every listener below is this activity, so all taps are handled by onClick.
        titleLeftLayout.setOnClickListener(this);
        mPlayerView.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        introduceTabLayout.setOnClickListener(this);
        appraiseTabLayout.setOnClickListener(this);
        fullIVBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        goodLayout.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        commentLV.setAdapter(commentAdapter);
        tagGV.setAdapter(tagAdapter);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Runs on every change, including during a drag, so the start label follows the
                // thumb before any seek happens.
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // Seeks only on release; progress is in seconds because setMax is fed the
                    // duration in seconds.
                    mPlayer.seek(seekBar.getProgress());
                }
                // Timestamp of the release starts the 500 ms window in which onPlayEvent ignores
                // progress events, avoiding a jump back to the pre-seek position.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });

        // A literal "null" string from the server is treated like an empty teacher name.
        if ("null".equals(videoData.getTeacher()) || TextUtils.isEmpty(videoData.getTeacher())) {
            teacherTV.setText("");
        } else {
            teacherTV.setText(videoData.getTeacher());
        }

        // Takes the first ten characters of each timestamp; a string shorter than ten throws
        // StringIndexOutOfBoundsException.
        trainTimeTV.setText(videoData.getStartTime().substring(0,10)+"至"+videoData.getEndTime().substring(0,10));
        describeTV.setText(videoData.getDescribe());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing isEnd lets onDestroy save the position again; continuePlay only acts if the
            // video is paused.
            case R.id.btnPlay:
                isEnd = false;
                continuePlay();
                break;
            // Tapping the picture pauses; the play button then appears and resumes via btnPlay.
            case R.id.video_view:
                pausePlay();
                isEnd = false;
                break;
            case R.id.iv_full:
                // Leaving full screen restores the captured height and portrait rendering, shows
                // the title, and shows the comment bar again only on the appraisal tab when the
                // user has not yet commented.
                if (isFull) {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    param.width = MyApplication.getScreenWidth();
                    param.height = videoHeight;
                    videoLayout.setLayoutParams(param);
                    mPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
                    titleLayout.setVisibility(View.VISIBLE);
                    if (index == 3 && !"1".equals(videoData.getIsComment())) {
                        commentingLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Full screen keeps the activity orientation and instead enlarges the video
                    // area to screen height minus 50 px and rotates rendering to landscape; the
                    // current height is captured first so it can be restored.
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    param.width = MyApplication.getScreenWidth();
                    param.height = MyApplication.getScreenHeight() - 50;
                    videoHeight = videoLayout.getHeight();
                    videoLayout.setLayoutParams(param);
                    mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                    mPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
                    titleLayout.setVisibility(View.GONE);
                    if (index == 3 && commentingLayout.getVisibility() == View.VISIBLE) {
                        commentingLayout.setVisibility(View.GONE);
                    }
                }
                // Flipped after either branch so the next tap takes the other one.
                isFull = !isFull;
                break;
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.rl_introduce:
                index = 1;
                replaceLayout(index);
                break;
            case R.id.rl_appraise:
                index = 3;
                replaceLayout(index);
                break;
            // Count comes from the displayed text, empty counting as 0; uncollecting is allowed
            // only while the count is at least 1, so a collected item showing "0" ignores the tap.
            case R.id.ll_collect:
                String collect = collectCountTV.getText().toString();
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
                // 取消收藏时计数不能小于 0
                if (!isCollect || Integer.parseInt(collect) - 1 >= 0) {
                    // Icon and count change immediately, before the reply; collectHandler only
                    // shows a toast on failure and keeps the new state.
                    if (isCollect) {
                        collectAndGood("0", "1");
                        collectCountTV.setText("" + (Integer.parseInt(collect) - 1));
                        collectIV.setBackgroundResource(R.mipmap.ic_collect);
                    } else {
                        collectAndGood("1", "1");
                        collectCountTV.setText("" + (Integer.parseInt(collect) + 1));
                        collectIV.setBackgroundResource(R.mipmap.ic_btn_collected);
                    }
                    isCollect = !isCollect;
                }
                break;
            // Liking is one-way: once isGood is true further taps do nothing and there is no way
            // to unlike here.
            case R.id.ll_good:
                if (!isGood) {
                    collectAndGood("1", "0");
                    String good = goodCountTV.getText().toString();
                    if (TextUtils.isEmpty(good)) {
                        good = "0";
                    }
                    goodCountTV.setText("" + (Integer.parseInt(good) + 1));
                    goodIV.setBackgroundResource(R.mipmap.ic_btn_gooded);
                    isGood = true;
                }
                break;
            case R.id.btn_send:
                doComment();
                break;
            // Resumes when playback was already started, otherwise starts it for the first time;
            // either way the network hint is dismissed.
            case R.id.btn_continue:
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
     * Does nothing unless paused, so repeated taps on the play button cannot call resume twice.
     */
    private void continuePlay() {
        if (isPause) {
            mPlayer.resume();
            playBtn.setVisibility(View.GONE);
            isPause = false;
        }
    }

    /**
     * Does nothing before playback has been started.
     */
    private void pausePlay() {
        if (isPlay) {
            mPlayer.pause();
            playBtn.setVisibility(View.VISIBLE);
            isPause = true;
        }
    }

    /**
     * Validates the URL, then configures view, listener, decoding, rotation, render mode and
     * config, all before startPlay so the first frame uses them.
     */
    private boolean startPlayRtmp() {
        if (!checkPlayUrl(videoUrl)) {
            return false;
        }
        mPlayer.setPlayerView(mPlayerView);
        mPlayer.setPlayListener(this);
        mPlayer.enableHardwareDecode(mHWDecode);
        mPlayer.setRenderRotation(mCurrentRenderRotation);
        mPlayer.setRenderMode(mCurrentRenderMode);

        mPlayer.setConfig(mPlayConfig);

        int result = mPlayer.startPlay(videoUrl); // result返回值：0 success;  -1 empty url; -2 invalid url; -3 invalid playType;
        // Error -2 gets an extra toast; any non-zero result returns false without starting the
        // spinner.
        if (result == -2) {
            Toast.makeText(this, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
        }
        if (result != 0) {
            return false;
        }
        // Spinner runs until onPlayEvent receives PLAY_BEGIN.
        startLoadingAnimation();
        return true;
    }

    /**
     * Stops the spinner and playback and marks the session ended; callers reset isPlay, isPause
     * and the progress UI themselves.
     */
    private void stopPlayRtmp() {
        stopLoadingAnimation();
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        isEnd = true;
    }

    /**
     * The loading image's drawable must be an AnimationDrawable, otherwise this cast throws
     * ClassCastException.
     */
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

    /**
     * Accepts http or https URLs containing .flv, .m3u8 or .mp4 anywhere in the string and records
     * the matching type in mPlayType; only the .mp4 check ignores case, so a path ending in .MP4
     * passes while one ending in .M3U8 is rejected.
     */
    private boolean checkPlayUrl(String playUrl) {
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl
                .startsWith("rtmp://"))) {
            Toast.makeText(this, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // rtmp URLs pass the first check but reach the else branch below and are rejected.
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
        } else {
            // rtmp 地址不能用于点播
            Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // On the first start only, seeks to the saved second if it is above 0, so a video watched
        // to 95 s restarts at 95 s.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();

            if (isFirst) {
                MyLog.d("获取保存的播放时间 === ", timeShare.getTime()+"");
                if (timeShare.getTime() > 0) {
                    progress = timeShare.getTime();
                    mPlayer.seek(progress);
                }

                isFirst = false;
            }

            // Redraws the player view once playback has begun.
            mPlayerView.invalidate();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Drops updates while the user drags so the seek bar is not moved under the finger.
            if (mStartSeek) {
                return;
            }
            // Both values are seconds from the event bundle; progress is also the value saved on
            // exit.
            progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现的抖动，增加一定的缓冲时间。
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            // Because each applied update also refreshes the timestamp, progress updates are
            // applied at most once every 500 ms.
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
                // The maximum is refreshed on every update so the seek bar's range tracks the
                // reported duration.
                mSeekBar.setMax(duration);
            }
            // Returns early so progress events skip the error toast and spinner check at the
            // bottom.
            return;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            stopPlayRtmp();
            isPlay = false;
            isPause = false;
            isEnd = true;
            if (mTextStart != null) {
                mTextStart.setText(String.format("%02d:%02d", 0 / 60, 0 % 60));
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            timeShare.saveTime("" + progress);
            MyLog.d("保存当前播放的时间 === ", timeShare.getTime() + "");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            stopPlayRtmp();
            isPlay = false;
            isPause = false;
            isEnd = true;
            if (mTextStart != null) {
                mTextStart.setText(String.format("%02d:%02d", 0 / 60, 0 % 60));
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            timeShare.clear();
            MyLog.d("清空后的播放时间 =======", timeShare.getTime() + "");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            startLoadingAnimation();
        }
        param.getString(TXLiveConstants.EVT_MSG);
        // Negative event codes are errors; the player's own message is shown as a toast.
        if (event < 0) {
            Toast.makeText(this, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
        }
    }

    /**
     * Required by the listener interface; network statistics are ignored.
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }


    /**
     * Only 1 and 3 are handled; any other index leaves the layout unchanged.
     */
    private void replaceLayout(int index) {
        switch (index) {
            case 1:
                introduceLayout.setVisibility(View.VISIBLE);
                appraiseLayout.setVisibility(View.GONE);

                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));

                introduceView.setVisibility(View.VISIBLE);
                appraiseView.setVisibility(View.GONE);

                // The comment bar belongs only to the appraisal tab, so it is hidden on the
                // introduction tab.
                commentingLayout.setVisibility(View.GONE);
                break;
            case 3:
                introduceLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.VISIBLE);

                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));

                introduceView.setVisibility(View.GONE);
                appraiseView.setVisibility(View.VISIBLE);

                // The comment bar is shown on the appraisal tab unless the user has already
                // commented.
                if ("1".equals(videoData.getIsComment())) {
                    commentingLayout.setVisibility(View.GONE);
                }else{
                    commentingLayout.setVisibility(View.VISIBLE);
                    }

                break;
        }
    }

    /**
     * what -1 shows the server message; what 0 parses the "data" array into CommentListResult
     * entries and appends them to commentList, so callers must clear the list before
     * re-requesting.
     */
    private Handler commentListHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Converting obj to a string only skips messages whose obj prints as empty; a null
                // obj becomes "null" and passes.
                String json = msg.obj + "";
                if (!"".equals(json)) {
                    ResponseParser responseParser=null;
                    try {
                        responseParser = (ResponseParser) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case -1:
                            Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            try {
                                // A missing field makes getString throw JSONException, which ends
                                // the loop; entries already added stay but the adapter and
                                // empty-label updates below do not run.
                                JSONArray jsonArray = ResponseParser.getResultJson(responseParser).getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CommentListResult result = new CommentListResult();

                                    result.setCourseID(jsonArray.getJSONObject(i).getString("CourseID"));
                                    result.setCompanyID(jsonArray.getJSONObject(i).getString("CompanyID"));
                                    result.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                                    result.setGrade(jsonArray.getJSONObject(i).getString("Grade"));
                                    result.setNickName(jsonArray.getJSONObject(i).getString("NickName"));
                                    result.setHeadImg(jsonArray.getJSONObject(i).getString("HeadImg"));
                                    result.setIsSecret(jsonArray.getJSONObject(i).getString("IsSecret"));
                                    result.setFunType(jsonArray.getJSONObject(i).getString("FunType"));
                                    result.setCreatorId(jsonArray.getJSONObject(i).getString("CreatorId"));
                                    result.setCreationTime(jsonArray.getJSONObject(i).getString("CreationTime"));
                                    result.setIsValid(jsonArray.getJSONObject(i).getString("IsValid"));
                                    result.setTargetTable(jsonArray.getJSONObject(i).getString("TargetTable"));
                                    result.setTargetId(jsonArray.getJSONObject(i).getString("TargetId"));
                                    result.setTargetCode(jsonArray.getJSONObject(i).getString("TargetCode"));
                                    result.setContent(jsonArray.getJSONObject(i).getString("Content"));

                                    commentList.add(result);
                                }
                                MyLog.d("评论条数 ===", commentList.size() + "");
                                // An empty list shows the no-comment label instead of refreshing
                                // the adapter.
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
            }
        }
    };

    /**
     * On success the list is cleared and reloaded so the new comment appears, and marking
     * IsComment "1" keeps the comment bar hidden through later tab switches and full-screen
     * toggles.
     */
    private Handler commentHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                String json = msg.obj + "";
                if (!"".equals(json)) {
                    ResponseParser responseParser=null;
                    try {
                        responseParser = (ResponseParser) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case -1:
                            Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                            commentList.clear();
                            commentAdapter.notifyDataSetChanged();
                            getCommentList();
                            commentingLayout.setVisibility(View.GONE);
                            videoData.setIsComment("1");
                            break;
                    }
                }
            }
        }
    };

    /**
     * Only failures are handled; collect and like changes were already applied to the UI by
     * onClick.
     */
    private Handler collectHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                String json = msg.obj + "";
                if (!"".equals(json)) {
                    ResponseParser responseParser=null;
                    try {
                        responseParser = (ResponseParser) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    switch (msg.what) {
                        case -1:
                            Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            }
        }
    };

    /**
     * Parses tags into tagList with none selected, then sets commentTag to the last tag whose
     * IsDefault is "1"; with defaults A then B, commentTag ends as B.
     */
    private Handler tagHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                String json = msg.obj + "";
                if (!"".equals(json)) {
                    ResponseParser responseParser=null;
                    try {
                        responseParser = (ResponseParser) msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (msg.what) {
                        case -1:
                            Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            try {
                                JSONArray jsonArray = ResponseParser.getResultJson(responseParser).getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CommentTagResult result = new CommentTagResult();
                                    result.setName(jsonArray.getJSONObject(i).getString("Name"));
                                    result.setIsDefault(jsonArray.getJSONObject(i).getString("IsDefault"));
                                    result.setIsSelect(false);

                                    tagList.add(result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            tagAdapter.notifyDataSetChanged();
                            for (int i = 0; i < tagList.size(); i++) {
                                if ("1".equals(tagList.get(i).getIsDefault())) {
                                    commentTag = tagList.get(i).getName();
                                }
                            }

                            break;
                    }
                }
            }
        }
    };


    /**
     * Requests the first page of up to 100 comments for this video; the reply goes to
     * commentListHandler.
     */
    private void getCommentList() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CourseId", videoData.getID());
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("FunType", "5204");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String json = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", json);
        HttpClient httpClient = new HttpClient(mContext, commentListHandler, "http://api.example/api/Training/Comment/get_comment_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), json);
        httpClient.getRequestToArray();
    }

    /**
     * Renders commentList; a new row is inflated on each call and getItem returns null, so rows
     * are read from commentList by position.
     */
    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return commentList.size();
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
            View view = View.inflate(mContext, R.layout.item_comment, null);
            TextView commentTV, userName, timeTV;
            RatingBar scoreRB;
            commentTV = view.findViewById(R.id.tv_comment);
            userName = view.findViewById(R.id.tv_user_name);
            timeTV = view.findViewById(R.id.tv_time);
            scoreRB = view.findViewById(R.id.rb_score);

            commentTV.setText(commentList.get(position).getContent());
            userName.setText(commentList.get(position).getNickName());
            timeTV.setText(Utils.getTime(commentList.get(position).getCreationTime()));
            // The grade string is parsed as a float for the stars; a non-numeric grade throws
            // NumberFormatException.
            scoreRB.setRating(Float.parseFloat(commentList.get(position).getGrade()));
            return view;
        }
    }


    /**
     * Renders tagList; a tag is highlighted when it is selected or, before any tap, when it is the
     * default.
     */
    private class TagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tagList.size();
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
            View view = View.inflate(mContext, R.layout.item_comment_tag, null);
            TextView tagTV = view.findViewById(R.id.tv_tag);
            if (tagList.get(position).getIsSelect()) {
                tagTV.setBackgroundResource(R.drawable.next_button_bg);
                tagTV.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                if ("1".equals(tagList.get(position).getIsDefault())) {
                    tagTV.setBackgroundResource(R.drawable.next_button_bg);
                    tagTV.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    tagTV.setBackgroundResource(R.drawable.comment_tag_unselect);
                    tagTV.setTextColor(getResources().getColor(R.color.gray_text_color));
                }
            }
            tagTV.setText(tagList.get(position).getName());
            // A tap selects only this tag, clears every default flag so the old default is no
            // longer highlighted, and makes this tag's name the comment text; with tags A
            // (default) and B, tapping B leaves only B highlighted.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentTag = tagList.get(position).getName();

                    for (int i = 0; i < tagList.size(); i++) {
                        if (i == position) {
                            tagList.get(i).setIsSelect(true);
                        } else {
                            tagList.get(i).setIsSelect(false);
                        }
                        if ("1".equals(tagList.get(i).getIsDefault())) {
                            tagList.get(i).setIsDefault("0");
                        }
                    }
                    tagAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }


    /**
     * The chosen tag text is the comment content and the rating goes as a float string, e.g. four
     * stars sends "4.0"; with no tag chosen a toast asks for content and nothing is sent.
     */
    private void doComment() {
        float score = scoreRB.getRating();

        if (commentTag.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("Content", commentTag);
            paramMap.put("CourseId", videoData.getID());
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("Grade", score + "");
            paramMap.put("FunType", "5204");
            paramMap.put("CompanyCode", userInfo.getCompanyCode());
            paramMap.put("JTID", userInfo.getJTID());
            paramMap.put("CompanyID", userInfo.getCompanyID());
            String json = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", json);

            HttpClient httpClient = new HttpClient(mContext, commentHandler, "http://api.example/api/Training/Comment/add_comment_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), json);
            httpClient.getRequestToArray();
        }
    }

    /**
     * isAdd goes under IsStudy and type under CourseType; onClick passes "1" to add or "0" to
     * remove, with type "1" for collect and "0" for like.
     */
    private void collectAndGood(String isAdd, String type) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CourseId", videoData.getID());
        paramMap.put("IsStudy", isAdd);
        paramMap.put("CourseType", type);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("FunType", "5204");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String json = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", json);

        HttpClient httpClient = new HttpClient(mContext, collectHandler, "http://api.example/api/Training/CollectManage/edit_user_collect?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), json);
        httpClient.getRequestToArray();
    }

    /**
     * Requests the first page of up to 100 comment tags; the reply goes to tagHandler.
     */
    private void getTag() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("FunType", "5204");
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String json = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", json);

        HttpClient httpClient = new HttpClient(mContext, tagHandler, "http://api.example/api/Training/Comment/get_comment_tag_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), json);
        httpClient.getRequestToArray();
    }

    /**
     * Both callbacks are empty, so the outcome of the visit-record request is not acted on.
     */
    private void initRequstHelper(){

        mRequstHelper=new RequestHelper(this, "http://api.example/api/Notice/Notice/add_userColumnRecord?appkey=YOUR_APP_KEY");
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
     * Sends the visit record for this column and user through the helper; initRequstHelper must
     * have run first.
     */
    private void addUserRecord(){

        HashMap<String,String> paramMap = new HashMap<>();
        paramMap.put("JTID",userInfo.getJTID());
        paramMap.put("ColumnId",videoData.getID());
        paramMap.put("CompanyCode",userInfo.getCompanyCode());
        paramMap.put("CompanyID",userInfo.getCompanyID());
        paramMap.put("UserCode",userInfo.getUserCode());

        mRequstHelper.baseRequest(paramMap);
    }
}
