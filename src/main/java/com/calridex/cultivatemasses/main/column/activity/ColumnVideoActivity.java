/*
 * Shows one column video passed in the launching Intent, plays it with TXVodPlayer, and lets the
 * user comment by picking a tag and a rating, collect the video and vote for it. onCreate reads
 * the ColumnResult, builds the views, and fires the comment-list, tag and view-record requests. On
 * Wi-Fi it starts playback at once; otherwise it shows a data-usage hint until the continue button
 * is pressed. Player callbacks reach onPlayEvent, which drives the seek bar and the resume
 * position kept in VideoTimeShare. The flags isPlay, isPause, isEnd and pausedOnPause are shared
 * by the click, lifecycle and event paths, and the four MyHandler replies treat what 0 as success
 * and -1 as failure.
 */
package com.calridex.cultivatemasses.main.column.activity;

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
import com.calridex.cultivatemasses.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.main.train.model.CommentListResult;
import com.calridex.cultivatemasses.main.train.model.CommentTagResult;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own ITXLivePlayListener, so player events arrive in onPlayEvent; onClick serves
 * every view that initView registers with setOnClickListener(this).
 */
public class ColumnVideoActivity extends BaseActivity implements ITXLivePlayListener {
    private HttpClient httpClient;
    private UserInfo userInfo;
    private Dialog dialog;
    private RelativeLayout titleLayout, videoLayout, introduceTabLayout, appraiseTabLayout, catalogueLayout, appraiseLayout;
    private LinearLayout introduceLayout, commentingLayout, videoHintLayout;
    private Button playBtn, sendBtn,continueBtn;
    private SeekBar mSeekBar;
    private TextView mTextDuration, mTextStart, videoTitleTV, lookCountTV, collectCountTV, goodCountTV, fileSizeTV, videoInfoTV;
    private TextView introduceTV, catalogueTV, appraiseTV, teacherTV, trainTimeTV, describeTV, noCommentTV;
    private View introduceView, catalogueView, appraiseView;
    private ImageView fullIVBtn, targetIV, mLoadingView, collectIV, goodIV;
    private ListView commentLV;
    private GridView tagGV;
    private RatingBar scoreRB;
    /**
     * Both adapters read commentList and tagList directly, so any change to those lists shows only
     * after notifyDataSetChanged on the matching adapter.
     */
    private CommentAdapter commentAdapter = new CommentAdapter();
    private List<CommentListResult> commentList = new ArrayList<>();
    private ArrayList<CommentTagResult> tagList = new ArrayList<>();
    private TagAdapter tagAdapter = new TagAdapter();
    private TXCloudVideoView mPlayerView;
    private TXVodPlayer mPlayer;
    private TXVodPlayConfig mPlayConfig;
    /**
     * Set once playback has been started and cleared on end or disconnect; pausePlay does nothing
     * while it is false.
     */
    private Boolean isPlay = false;
    /**
     * True only after pausePlay paused a started video; continuePlay checks it and clears it.
     */
    private Boolean isPause = false;    // 是否暂停
    /**
     * Records whether onPause itself caused the pause, so onResume restarts only a pause it made
     * and never one the user chose.
     */
    private boolean pausedOnPause = false;
    /**
     * Becomes true when playback stops, ends or fails; while it is false, onDestroy saves the
     * current position.
     */
    private Boolean isEnd = false;
    private boolean mHWDecode = false;
    /**
     * True while the seek bar is being dragged, so progress events do not move the thumb under the
     * finger.
     */
    private boolean mStartSeek = false;
    private int mPlayType = 0;
    private int mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;     // 默认渲染模式
    private int mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT; // 默认不旋转
    /**
     * Millisecond time of the last seek release or accepted progress event; progress events within
     * 500 ms of it are dropped.
     */
    private long mTrackingTouchTS = 0;
    private LinearLayout lookLayout, collectLayout, goodLayout;
    /**
     * Selected tab: 1 for the introduction and 3 for comments; replaceLayout acts only on these
     * two values.
     */
    private int index = 1;
    private Boolean isFull = false, isCollect = false, isGood = false;
    /**
     * commentTag is the content that doComment sends and comes from the chosen or default tag;
     * score is reused to hold the HTML rating label.
     */
    private String videoUrl = "", commentTag = "", score = "0";
    private List<VideoListModel> videoList = new ArrayList<>();
    private ColumnResult videoData;
    /**
     * Captured on entering full screen and restored on leaving it.
     */
    private int videoHeight = 0;      // 播放器原高度
    private VideoTimeShare timeShare; // 保存视频当前播放时间
    /**
     * Lets only the first PLAY_BEGIN event seek to the saved position; later begin events leave
     * the position alone.
     */
    private Boolean isFirst = true;
    /**
     * Updated from progress events and treated as seconds; it is saved to timeShare on destroy or
     * on a network drop.
     */
    int progress = 0;               // 当前播放时间
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_video);
        application = MyApplication.getsInstance();
        application.addActivity(this);

        /**
         * 设置Activity保持屏幕常亮
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(mContext);
        // 获取选中的视频
        videoData = (ColumnResult) getIntent().getSerializableExtra("data");
        videoUrl = videoData.getVideoUrl();
        // 获取用于保存视频当前播放时间的model
        timeShare = new VideoTimeShare(mContext, userInfo.getUserCode(), videoData.getID());

        MyLog.d("videoUrl ======== ", videoUrl);

        // The player is created before initView and the requests, because the full-screen click
        // and the lifecycle methods call mPlayer directly.
        mPlayer = new TXVodPlayer(this);
        mPlayConfig = new TXVodPlayConfig();

        initView();
        // The comment-list and tag requests are asynchronous; their handlers fill the adapters
        // later.
        getCommentList();
        getTag();
        // On Wi-Fi playback starts immediately; otherwise the hint layout is shown and playback
        // waits for btn_continue.
        if (PhoneUtil.isWiFi(mContext)) {
            startPlayRtmp();
            isPlay = true;
        } else {
            videoHintLayout.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("##0.00");
            // Utils.secToTime formats the video length, which must parse as an integer or
            // NumberFormatException is thrown.
            String videoLength = Utils.secToTime(Integer.parseInt(videoData.getVideoLength()));
            MyLog.d("fileSize === ", videoData.getFileSize());
            // The size string is taken as bytes and converted to megabytes, e.g. 5242880 / 1024 /
            // 1024 shows 5.00; a zero or negative size shows 0.00.
            Double videoSize = Double.parseDouble(videoData.getFileSize());
            if (videoSize > 0) {
                videoSize = videoSize / 1024 / 1024;
            } else {
                videoSize = 0.00;
            }
            videoInfoTV.setText("视频时长 " + videoLength + " | " + "流量 约" + df.format(videoSize) + "MB");
        }
        // The helper must exist before addUserRecord, which uses mRequstHelper to log this view.
        initRequstHelper();
        addUserRecord();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.d("是否暂停 ==== ", isPause.toString());
        // A video the user already paused is left alone, and pausedOnPause stays false, so
        // onResume will not restart it.
        if (!isPause) {
            pausePlay();
            // pausePlay pauses only while isPlay is true, so copying isPause records whether this
            // call really paused the video; before playback has started it stays false.
            pausedOnPause = isPause;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a pause made by onPause is undone; a user pause keeps the play button on screen.
        if (isPause && pausedOnPause) {
            continuePlay();
        }
        pausedOnPause = false;
        mPlayer.setPlayListener(this);
    }

    @Override
    protected void onDestroy() {
        // The position is saved before stopPlayRtmp runs, because that call sets isEnd to true; a
        // video that reached its end has already cleared its saved time in onPlayEvent.
        if (!isEnd) {
            timeShare.saveTime(progress + "");
            MyLog.d("保存当前播放的时间 === ", "" + timeShare.getTime());
        }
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
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Binds the views, fills them from videoData and registers the click and seek-bar listeners;
     * videoData must already be set.
     */
    private void initView() {
        initTitle(TitleStyle.LEFT, "视频详情");
        titleLayout = findViewById(R.id.title_layout);

        videoLayout = findViewById(R.id.rl_video);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        playBtn = (Button) findViewById(R.id.btnPlay);
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);

        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextStart = (TextView) findViewById(R.id.play_start);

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

        // The server sends "1" for collected or voted; the flags set here decide what the next
        // collect and vote clicks do.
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
        // 是否评论
        if ("1".equals(videoData.getIsComment())) {
            commentingLayout.setVisibility(View.GONE);
        }

        videoTitleTV.setText(videoData.getColumnTitle());
        lookCountTV.setText(videoData.getVisitors());
        collectCountTV.setText(videoData.getCollects());
        goodCountTV.setText(videoData.getVotes());

        // 转换文件大小
        String fileSize1;
        String fileSize = videoData.getFileSize();
        // Same conversion as in onCreate, from bytes to megabytes with two decimals, and only the
        // number is coloured, e.g. 1572864 bytes renders as 1.50MB.
        Double videoSize = Double.parseDouble(videoData.getFileSize());
        if (videoSize > 0) {
            videoSize = videoSize / 1024 / 1024;
        } else {
            videoSize = 0.00;
        }
        DecimalFormat df = new DecimalFormat("##0.00");
        fileSize1 = "<font color='#ee5953'>" + df.format(videoSize) + "</font>MB";
        fileSizeTV.setText(Html.fromHtml(fileSize1));

        // A target of "1" shows the must icon; any other value shows the select icon.
        if (videoData.getTarget().equals("1")) {
            targetIV.setBackgroundResource(R.mipmap.ic_must);
        } else {
            targetIV.setBackgroundResource(R.mipmap.ic_select);
        }
        // The grade is embedded in HTML so that Html.fromHtml can colour only the number inside
        // the tab title.
        score = "评价（<font color='#ee5953'>" + videoData.getGrade() + "</font>分）";
        appraiseTV.setText(Html.fromHtml(score));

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

        // onProgressChanged fires for drags and for setProgress calls alike, so the elapsed label
        // follows both; the value is shown as minutes and seconds, e.g. 125 shows 02:05.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only on release, to the bar's value, which uses the same units
                // as the duration that progress events set as the maximum.
                if (mPlayer != null)
                    mPlayer.seek(seekBar.getProgress());


                // Stamping the release time makes onPlayEvent ignore progress events for the next
                // 500 ms, so a late event cannot pull the thumb back to the old position.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
        // A missing teacher may arrive as the literal text "null"; it is shown as empty, the same
        // as an empty value.
        if (!"null".equals(videoData.getTeacher()) && !TextUtils.isEmpty(videoData.getTeacher())) {
            teacherTV.setText(videoData.getTeacher());
        } else {
            teacherTV.setText("");
        }

        // Only the first ten characters of each time are shown, e.g. the date part of a
        // "yyyy-MM-dd HH:mm:ss" value; a shorter string throws StringIndexOutOfBoundsException.
        trainTimeTV.setText(videoData.getStartTime().substring(0, 10) + "至"
                + videoData.getEndTime().substring(0, 10));
        describeTV.setText(videoData.getDescribe());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.video_view:
                // Tapping the video pauses it and shows playBtn; clearing isEnd makes onDestroy
                // save the position.
                pausePlay();
                isEnd = false;
                break;
            // 播放按钮
            case R.id.btnPlay:
                // Resumes only if a pause is recorded; otherwise continuePlay does nothing.
                isEnd = false;
                continuePlay();
                break;
            case R.id.iv_full:
                // Leaving full screen restores the saved height, portrait rotation and the title;
                // the comment bar returns only on the comment tab and only for a user who has not
                // commented.
                if (isFull) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    params.width = MyApplication.getScreenWidth();
                    params.height = videoHeight;
                    videoLayout.setLayoutParams(params);
                    mPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
                    titleLayout.setVisibility(View.VISIBLE);
                    if (index == 3 && !"1".equals(videoData.getIsComment())) {
                        commentingLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    params.width = MyApplication.getScreenWidth();
                    // Full screen takes the screen height less 50 and rotates the rendered picture
                    // to landscape rather than rotating the activity.
                    params.height = MyApplication.getScreenHeight() - 50;
                    // The height is read before the new params apply, so it is the normal-size
                    // height that the exit branch restores.
                    videoHeight = videoLayout.getHeight();
                    videoLayout.setLayoutParams(params);
                    mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                    mPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
                    titleLayout.setVisibility(View.GONE);
                    // The comment bar is hidden in full screen and shown again on leaving it while
                    // the user has not commented yet.
                    if (index == 3 && commentingLayout.getVisibility() == View.VISIBLE) {
                        commentingLayout.setVisibility(View.GONE);
                    }
                }
                isFull = !isFull;
                break;
            case R.id.rl_introduce:
                index = 1;
                replaceLayout(index);
                break;
            case R.id.rl_appraise:
                index = 3;
                replaceLayout(index);
                break;
            case R.id.ll_collect:
                // The count label is updated locally from its own text, with empty read as 0, e.g.
                // "12" becomes 13 on collect and 11 on uncollect; the request sends "1" to add or
                // "0" to remove, with type "1".
                String collect = collectCountTV.getText().toString();
                if (TextUtils.isEmpty(collect)) {
                    collect = "0";
                }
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
                break;
            case R.id.ll_good:
                // Voting works one way only: once isGood is true, further clicks do nothing, and
                // the request uses type "0".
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
            case R.id.btn_continue:
                // btn_continue belongs to the mobile-data hint: it starts the video the first time
                // and resumes it if it had already been started.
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
     * 继续播放
     */
    private void continuePlay() {
        // Resumes and hides the play button only when a pause is recorded, so repeated calls have
        // no effect.
        if (isPause) {
            mPlayer.resume();
            playBtn.setVisibility(View.GONE);
            isPause = false;
        }
    }

    /**
     * 主动暂停播放，
     */
    private void pausePlay() {
        // Pauses only a started video; before the first start, or after an end or disconnect has
        // cleared isPlay, this does nothing.
        if (isPlay) {
            mPlayer.pause();
            playBtn.setVisibility(View.VISIBLE);
            isPause = true;
        }
    }

    // 点播视频播放
    private boolean startPlayRtmp() {
        // Validates the URL, then applies the view, listener, decode flag, rotation, render mode
        // and config before starting; it returns true only when startPlay reports 0.
        boolean started = false;
        if (!checkPlayUrl(videoUrl)) {
            return false;
        }

        mPlayer.setPlayerView(mPlayerView);
        mPlayer.setPlayListener(this);
        mPlayer.enableHardwareDecode(mHWDecode);
        mPlayer.setRenderRotation(mCurrentRenderRotation);
        mPlayer.setRenderMode(mCurrentRenderMode);
        mPlayer.setConfig(mPlayConfig);

        int result = mPlayer.startPlay(videoUrl);
        // A result of -2 shows the toast about an address the service does not accept; any other
        // non-zero result only leaves started false.
        if (result == -2) {
            Toast.makeText(this, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
        }
        if (result == 0) {
            // The loading animation keeps running until PLAY_BEGIN arrives in onPlayEvent.
            startLoadingAnimation();
            started = true;
        }

        return started;
    }

    private void stopPlayRtmp() {
        // Sets isEnd, so once playback has been stopped here, onDestroy no longer saves the
        // position.
        stopLoadingAnimation();
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        isEnd = true;
    }

    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            // The ImageView's drawable must be an AnimationDrawable, or the cast throws
            // ClassCastException.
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

    private boolean checkPlayUrl(String playUrl) {
        // Accepts only http or https URLs that contain .flv, .m3u8 or .mp4, and records the
        // matching type in mPlayType; an rtmp URL passes the first test but reaches the final else
        // and is refused.
        boolean isOk = false;
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            Toast.makeText(this, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return isOk;
        }
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv")) {
                mPlayType = TXLiveConstants.PLAY_TYPE_VOD_FLV;
            } else if (playUrl.contains(".m3u8")) {
                mPlayType = TXLiveConstants.PLAY_TYPE_VOD_HLS;
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                mPlayType = TXLiveConstants.PLAY_TYPE_VOD_MP4;
            } else {
                Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return isOk;
            }
            isOk = true;
        } else {
            Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
        }
        return isOk;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Begin stops the loading animation and applies the saved position once, progress updates
        // the bar, disconnect saves the position, end clears it, and loading restarts the
        // animation.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
            if (isFirst) {
                MyLog.d("获取保存的播放时间 === ", timeShare.getTime() + "");
                // A saved time of 0 or less means there is nothing to resume, e.g. for a video
                // whose saved time was cleared when it reached the end.
                if (timeShare.getTime() > 0) {
                    progress = timeShare.getTime();
                    mPlayer.seek(progress);
                }
                isFirst = false;
            }
            mPlayerView.invalidate();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // While the bar is dragged, progress events are skipped entirely, so progress keeps
            // its last value.
            if (mStartSeek)
                return;
            progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个position
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            // Overwriting the stamp also throttles updates: each accepted event blocks the next
            // 500 ms, so the bar moves at most about twice a second.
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
                // The maximum is reset on every event from that event's duration, after the
                // progress is set.
                mSeekBar.setMax(duration);
            }
            // Progress returns early, so the toast and loading checks at the end never run for it.
            return;
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // A network drop stops playback and resets the UI, but the position is still saved so
            // that the next opening resumes there.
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
            // progress still holds the value from the last accepted progress event.
            timeShare.saveTime(progress + "");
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
            // Reaching the end clears the saved time, so the next opening starts from the
            // beginning.
            timeShare.clear();
            MyLog.d("清空后的播放时间 =======", "" + timeShare.getTime());
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            // Buffering shows the loading animation again until the next PLAY_BEGIN.
            startLoadingAnimation();
        }
        String msg = param.getString(TXLiveConstants.EVT_MSG);

        /////////////////////////////////////////////////////////////////////////////////
        //
        //                      自定义处理处理：错误、加载、恢复
        //
        if (event < 0) {
            // Any negative event code is shown to the user as a toast of the event's message.
            Toast.makeText(this, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Switches between the introduction (1) and comment (3) panes and recolours the tab titles and
     * underline views; the comment bar appears only on the comment tab and only while getIsComment
     * is not "1".
     */
    private void replaceLayout(int index) {
        switch (index) {
            case 1:
                // 简介
                introduceLayout.setVisibility(View.VISIBLE);
                appraiseLayout.setVisibility(View.GONE);
                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                introduceView.setVisibility(View.VISIBLE);
                appraiseView.setVisibility(View.GONE);
                commentingLayout.setVisibility(View.GONE);

                break;
            case 3:
                // 评论
                introduceLayout.setVisibility(View.GONE);
                appraiseLayout.setVisibility(View.VISIBLE);
                introduceTV.setTextColor(ContextCompat.getColor(mContext, R.color.title_text_color));
                appraiseTV.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
                introduceView.setVisibility(View.GONE);
                appraiseView.setVisibility(View.VISIBLE);
                if ("1".equals(videoData.getIsComment())) {
                    commentingLayout.setVisibility(View.GONE);
                } else {
                    commentingLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @description 根据课程ID获取评论列表
     */
    private void getCommentList() {
        // Requests the first page of up to 100 comments for this course; commentListHandler
        // appends the result to commentList, so callers must clear the list first to avoid
        // duplicates.
        HashMap paramMap = new HashMap();
        // 课程ID
        paramMap.put("CourseId", videoData.getID());
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("FunType", "5204");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, commentListHandler, NetConfig.RequestType.GET_COMMENT_LIST, jsonParam, true)
                .getRequestToArrayNew();
    }

    /**
     * 获取评论列表
     */
    private Handler commentListHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies with no message or with an empty string object are dropped before parsing; a
            // failed cast leaves parser null.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray commentArray;
            CommentListResult commentResult;
            switch (msg.what) {
                case 0:
                    try {
                        // Each entry of the data array becomes one CommentListResult; a missing
                        // key throws JSONException, which stops the loop and keeps the entries
                        // already added without refreshing the list.
                        commentArray = ResponseParser.getResultJson(parser).getJSONArray("data");
                        for (int i = 0; i < commentArray.length(); i++) {
                            commentResult = new CommentListResult();
                            commentResult.setCourseID(commentArray.getJSONObject(i).getString("CourseID"));
                            commentResult.setCompanyID(commentArray.getJSONObject(i).getString("CompanyID"));
                            commentResult.setCompanyName(commentArray.getJSONObject(i).getString("CompanyName"));
                            commentResult.setGrade(commentArray.getJSONObject(i).getString("Grade"));
                            commentResult.setNickName(commentArray.getJSONObject(i).getString("NickName"));
                            commentResult.setHeadImg(commentArray.getJSONObject(i).getString("HeadImg"));
                            commentResult.setIsSecret(commentArray.getJSONObject(i).getString("IsSecret"));
                            commentResult.setFunType(commentArray.getJSONObject(i).getString("FunType"));
                            commentResult.setCreatorId(commentArray.getJSONObject(i).getString("CreatorId"));
                            commentResult.setCreationTime(commentArray.getJSONObject(i).getString("CreationTime"));
                            commentResult.setIsValid(commentArray.getJSONObject(i).getString("IsValid"));
                            commentResult.setTargetTable(commentArray.getJSONObject(i).getString("TargetTable"));
                            commentResult.setTargetId(commentArray.getJSONObject(i).getString("TargetId"));
                            commentResult.setTargetCode(commentArray.getJSONObject(i).getString("TargetCode"));
                            commentResult.setContent(commentArray.getJSONObject(i).getString("Content"));
                            commentList.add(commentResult);
                        }
                        MyLog.d("评论条数 ===", commentList.size() + "");

                        // The empty hint is shown only for an empty result. Otherwise the hint is
                        // hidden and the list is refreshed.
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
                    // what -1 shows the failure message carried by the parser.
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 评论listViw Adapter
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows commentList directly.
            return commentList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem returns null; rows are built from commentList by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view is ignored.
            view = View.inflate(mContext, R.layout.item_comment, null);
            TextView commentTV = view.findViewById(R.id.tv_comment);
            TextView userName = view.findViewById(R.id.tv_user_name);
            TextView timeTV = view.findViewById(R.id.tv_time);
            RatingBar scoreRB = view.findViewById(R.id.rb_score);

            commentTV.setText(commentList.get(i).getContent());
            userName.setText(commentList.get(i).getNickName());
            timeTV.setText(Utils.getTime(commentList.get(i).getCreationTime()));
            // The stored grade string must parse as a float, e.g. "4.5" shows four and a half
            // stars.
            scoreRB.setRating(Float.parseFloat(commentList.get(i).getGrade()));
            return view;
        }
    }

    // --------------------------------------------评论区域开始

    /**
     * 提交评论
     */
    private void doComment() {
        // 选中的评论标签作为评论内容
        float score = scoreRB.getRating();

        // The content sent is the tag name in commentTag, not typed text; it stays empty until a
        // tag is clicked or a default tag arrives, and while it is empty no request is sent.
        if (commentTag.isEmpty()) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            HashMap paramMap = new HashMap();
            paramMap.put("Content", commentTag);
            paramMap.put("CourseId", videoData.getID());
            paramMap.put("UserCode", userInfo.getUserCode());
            // The local float score shadows the String field of the same name; e.g. a rating of 4
            // is sent as "4.0".
            paramMap.put("Grade", score + "");
            paramMap.put("FunType", "5204");
            String jsonParam = Utils.hashMapToJson(paramMap);
            MyLog.d("参数 ==", jsonParam);
            new HttpClient(mContext, commentHandler, NetConfig.RequestType.ADD_COMMENT, jsonParam, true)
                    .getRequestToArrayNew();
        }
    }

    /**
     * 评论的Handler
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
                case 0:
                    // On success the list is cleared and fetched again, so the new comment appears
                    // without duplicates; marking videoData as commented keeps the bar hidden on
                    // later tab or full-screen changes.
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    commentList.clear();
                    commentAdapter.notifyDataSetChanged();
                    getCommentList();
                    commentingLayout.setVisibility(View.GONE);
                    videoData.setIsComment("1");
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 收藏 / 点赞
     */
    private void collectAndGood(String isAdd, String type) {
        // Sends a collect or vote change: isAdd "1" adds and "0" removes, while type "1" marks a
        // collect and "0" a vote, as onClick uses them.
        HashMap paramMap = new HashMap();
        // 公司ID, 课程ID, 参数，课程类型
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CourseId", videoData.getID());
        paramMap.put("IsStudy", isAdd);
        paramMap.put("CourseType", type);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("FunType", "5204");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, collectHandler, NetConfig.RequestType.COLLECT_AND_GOOD, jsonParam, true)
                .getRequestToArrayNew();
    }

    /**
     * 收藏 / 点赞的Handler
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
                // Only failures are reported; onClick has already changed the count and icon
                // before the reply arrives.
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * tagGV Adapter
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

        public View getView(final int i, View view, ViewGroup viewGroup) {
            view = View.inflate(mContext, R.layout.item_comment_tag, null);
            TextView tagTV = view.findViewById(R.id.tv_tag);
            // A tag is highlighted when it is selected or when the server flags it as default, so
            // before any click the default tag looks chosen.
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
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click makes this tag the comment content, selects only this tag and clears
                    // every default flag; e.g. with three tags where tag 0 is the default,
                    // clicking tag 2 leaves only tag 2 highlighted.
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
            return view;
        }
    }

    /**
     * Fetches up to 100 comment tags for the user's company; tagHandler appends them to tagList.
     */
    private void getTag() {
        HashMap paramMap = new HashMap();
        // 公司ID
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "100");
        paramMap.put("OpenCode", userInfo.getUserCode());
        paramMap.put("FunType", "5204");
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        new HttpClient(mContext, tagHandler, NetConfig.RequestType.COMMENT_TAG, jsonParam, true).getRequestToArrayNew();
    }

    /**
     * 获取评论标签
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
            JSONArray tagArray;
            CommentTagResult tagResult;
            switch (msg.what) {
                case 0:
                    try {
                        tagArray = ResponseParser.getResultJson(parser).getJSONArray("data");
                        for (int i = 0; i < tagArray.length(); i++) {
                            tagResult = new CommentTagResult();
                            tagResult.setName(tagArray.getJSONObject(i).getString("Name"));
                            tagResult.setIsDefault(tagArray.getJSONObject(i).getString("IsDefault"));
                            // New tags start unselected; their highlighting comes from IsDefault
                            // until the user clicks one.
                            tagResult.setIsSelect(false);
                            tagList.add(tagResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The adapter is refreshed outside the try, so tags parsed before a JSON error
                    // still appear.
                    tagAdapter.notifyDataSetChanged();
                    // If several tags are default, the loop leaves commentTag on the last of them,
                    // while all of them are drawn highlighted.
                    for (int i = 0; i < tagList.size(); i++) {
                        if ("1".equals(tagList.get(i).getIsDefault())) {
                            commentTag = tagList.get(i).getName();
                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //------------------------------------------------------添加用户浏览观看记录
    RequestHelper mRequstHelper;

    /**
     * Builds the helper that logs a view of this column; both callbacks are empty, so the reply to
     * that request never changes the screen.
     */
    private void initRequstHelper() {
        mRequstHelper = new RequestHelper(this, NetConfig.RequestType.ADD_COLUMNRECORD);
        mRequstHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(com.calridex.cultivatemasses.profession.http.ResponseParser result) {

            }

            @Override
            public void onFail(int type, String msg) {

            }
        });
    }

    private void addUserRecord() {
        HashMap<String, String> paramMap = new HashMap<>();
        // Sends the column ID and user code once each time the activity is created, from onCreate.
        paramMap.put("ColumnId", videoData.getID());
        paramMap.put("UserCode", userInfo.getUserCode());
        mRequstHelper.baseRequest(paramMap);
    }
}
