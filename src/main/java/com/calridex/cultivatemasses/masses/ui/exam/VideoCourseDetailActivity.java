/*
 * Plays one course video in an on-demand player, tracks how far the user has watched, and hosts
 * catalog, introduction and comment tabs beneath the player. onActivityCreate builds the views
 * first, then takes the video either straight from the intent or from the first or matching item
 * of a fetched course list; both routes end in setOnCreate. setOnCreate works out the resume
 * position, builds the tabs, and either shows a subscribe guide or starts playback. From then on
 * onPlayEvent drives the seek bar, saves the position locally and to the server at set intervals,
 * stops trial viewing, and reports completion. Most methods share progress, duration, flag,
 * myFlag, videoData and onLineTrainResponse, and the views must exist before any of them run.
 */
package com.calridex.cultivatemasses.masses.ui.exam;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.google.gson.reflect.TypeToken;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.VideoTimeShare;
import com.calridex.cultivatemasses.common.utils.PhoneUtil;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.activity.StudyFinishNewActivity;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.adapter.ViewPagerAdapter;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.entity.DataEnvent;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.AddUserLessonRecordRequest;
import com.calridex.cultivatemasses.masses.model.request.ExpCourseRequest;
import com.calridex.cultivatemasses.masses.model.request.PostCCLRequest;
import com.calridex.cultivatemasses.masses.model.response.EditActiverateResponse;
import com.calridex.cultivatemasses.masses.model.response.ExpCourseResponse;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.model.response.SpecialListResponse;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.Tab1Fragment;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.TabVideoFragment;
import com.calridex.cultivatemasses.masses.ui.train.FaceCheckActivity;
import com.calridex.cultivatemasses.masses.ui.train.VideoCommentFragment;
import com.calridex.cultivatemasses.masses.ui.train.VideoIntroduceFragment;
import com.calridex.cultivatemasses.masses.utils.DeviceUtil;
import com.calridex.cultivatemasses.masses.utils.ImageDisplay;
import com.calridex.cultivatemasses.masses.utils.LogUtil;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener, player event listener and seek bar listener, so every UI
 * and player callback routes through the methods below.
 */
public class VideoCourseDetailActivity extends BaseActivity implements View.OnClickListener, ITXLivePlayListener, SeekBar.OnSeekBarChangeListener {

    private TXCloudVideoView mPlayerView;
    private FrameLayout videoFrameLayout;
    private TXVodPlayer mPlayer;
    private ImageView mLoadingView;

    private TextView mTextDuration, mTextStart;
    private SeekBar mSeekBar;
    private ImageView fullIVBtn;

    private TXVodPlayConfig mPlayConfig;
    /**
     * Render mode and rotation are applied to the player again on every startPlayRtmp call.
     */
    private int mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private int mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
    /**
     * Set by checkPlayUrl from the URL's extension.
     */
    private int mPlayType = 0;
    /**
     * Height of the portrait video area, captured in onWindowFocusChanged and restored by
     * onConfigurationChanged when the screen returns to portrait.
     */
    int videoHeight = 0;
    private Button playBtn;
    private Button continueBtn;
    private RelativeLayout videoLayout;
    /**
     * Time in milliseconds of the last seek release or of the last progress update that reached
     * the UI; progress callbacks within 500 ms of it skip the seek bar update.
     */
    long mTrackingTouchTS = 0;
    /**
     * Resume position in seconds, chosen in assessInfo from the local store and the server value,
     * then used once on the first PLAY_BEGIN.
     */
    int savetime = 0;
    VideoListModel videoData;
    OnLineTrainResponse onLineTrainResponse;
    VideoTimeShare timeShare;
    /**
     * Both counters count down and reset on reaching zero, so ten progress callbacks give one
     * local save and six local saves give one server save, which is one server save every sixty
     * callbacks.
     */
    int temp = 10;  // 每10次进度回调保存一次本地时间
    int tempNet = 6;  // 每6次本地保存联网保存一次
    /**
     * Only the first setOnCreate call sends "start", because the value becomes "other" at the end
     * of that call and is never reset, including on onNewIntent.
     */
    String saveFlag = "start";  // 保存标志，只有是第一次进入的时候才传start

    /**
     * Makes only the first PLAY_BEGIN after loading a video seek to savetime; onNewIntent sets it
     * back to true for the next video.
     */
    boolean isFirst = true;

    @Override
    protected int setLayout() {
        return R.layout.activity_video_item_layout;
    }

    /**
     * Becomes true once playback has been started from the WiFi path or the continue button, which
     * then resumes instead of restarting.
     */
    private Boolean isPlay = false;
    private Boolean isPause = false;
    private Boolean isEnd = false;
    /**
     * When true, local time is cleared, the seek bar can be dragged, face checks are skipped and
     * addUserLessonRecord sends nothing.
     */
    boolean isStudied;  // 学习完后，不需要再保存播放时间
    UserInfo userInfo;
    /**
     * Both values are in seconds, as the mm:ss formatting in onPlayEvent treats them.
     */
    int progress, duration;
    /**
     * True while the user drags the seek bar, so progress callbacks do not move the thumb under
     * the finger.
     */
    boolean mStartSeek;
    String videoUrl;
    /**
     * Any non-null flag puts the screen in trial mode: no record saving, no completion report and
     * no face checks. myFlag "zj", "zt" or anything else picks the fun type code sent with each
     * request and the endpoint used to fetch the course list.
     */
    String flag, flag1, myFlag;
    /**
     * When this extra is empty the video comes from the intent; otherwise the video list is
     * fetched from the server before anything is shown.
     */
    String LessonCourseCount;
    String source;  // 收藏页面过来请求接口需要判断是哪一个
    String courseId;  // 课程id

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The check avoids registering twice if the bus already holds this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MyApplication.getsInstance().addActivity(this);
        setTtle("视频播放");
        // initVideo has to run before setOnCreate, because assessInfo and the visibility switches
        // in setOnCreate use the views it looks up.
        initVideo();
        userInfo = LoginAcacheUtil.getLoginData();
        LessonCourseCount = getIntent().getStringExtra("LessonCourseCount");
        source = getIntent().getStringExtra("source");
        courseId = getIntent().getStringExtra("courseId");
        onLineTrainResponse = (OnLineTrainResponse) getIntent().getSerializableExtra("data1");
        // Both fetch methods call setOnCreate on the UI thread after the response arrives, so
        // until then the screen has views but no video data.
        if (TextUtils.isEmpty(LessonCourseCount)) {
            setOnCreate(getIntent(), false, null);
        } else {
            myFlag = getIntent().getStringExtra("myflag");
            if ("zj".equals(myFlag) || "zt".equals(myFlag)) {
                expCourseListData1();
            } else {
                expCourseListData();
            }
        }
    }

    /**
     * The isFirst parameter shadows the field of the same name. True means the model came from a
     * fetched list and is used as given; false reads the video from the intent's "data" extra.
     */
    private void setOnCreate(Intent intent, boolean isFirst, VideoListModel model) {
        if (isFirst) {
            videoData = model;
        } else {
            videoData = (VideoListModel) intent.getSerializableExtra("data");
        }
        flag1 = intent.getStringExtra("remak");
        myFlag = intent.getStringExtra("myflag");
        flag = intent.getStringExtra("flag");  // look-试看此视频标志

        // The local time store is keyed by user code and course ID, so it can only be built once
        // videoData is known.
        timeShare = new VideoTimeShare(this, userInfo.getUserCode(), videoData.getCourseID());
        videoUrl = videoData.getVideoUrl();
        setupViewPager();
        setupCollapsingToolbar();

        // assessInfo must run before playback starts, because onPlayEvent seeks to the savetime it
        // sets.
        assessInfo();
        setBasicData();

        // This first call goes out with saveFlag "start" and the resume progress that assessInfo
        // just set.
        addUserLessonRecord();

        String lessonPrice;
        // A missing response or an empty price counts as free: for example "12.5" parses to 12.5
        // and takes the paid branch when unpaid, while an empty price becomes 0 and plays.
        if (onLineTrainResponse == null || TextUtils.isEmpty(onLineTrainResponse.getLessonPrice())) {
            lessonPrice = "0";
        } else {
            lessonPrice = onLineTrainResponse.getLessonPrice();
        }
        float price = Float.parseFloat(lessonPrice);
        ImageDisplay.displayImage(videoData.getImgUrl(), iv_cover);
        // Trial mode shows the cover and play button and waits for a tap; unpaid with a price
        // above zero shows the subscribe guide without playing; everything else plays at once or
        // after the data-usage prompt.
        if ("look".equals(flag)) {
            subscribe_visible.setVisibility(View.VISIBLE);  // 订阅引导
            iv_cover.setVisibility(View.VISIBLE);
            iv_play_btn.setVisibility(View.VISIBLE);
            tv_hint_look.setVisibility(View.VISIBLE);
            pausePlay();
        } else if ("0".equals(onLineTrainResponse.getIsPay()) && price > 0) {  // 未订阅&&价格大于0
            subscribe_visible.setVisibility(View.VISIBLE);  // 订阅引导
            iv_cover.setVisibility(View.VISIBLE);
            iv_play_btn.setVisibility(View.VISIBLE);
            tv_hint_look.setVisibility(View.VISIBLE);
        } else {  // 已订阅或免费，播放视频
            subscribe_visible.setVisibility(View.GONE);  // 订阅引导
            iv_cover.setVisibility(View.GONE);
            iv_play_btn.setVisibility(View.GONE);
            tv_hint_look.setVisibility(View.GONE);
            wifiPaly();
        }
        saveFlag = "other";  // 第一次请求结束后改为other
    }

    /**
     * On WiFi, playback starts at once. Elsewhere, the data-usage hint appears, and its continue
     * button calls startPlayRtmp later, because isPlay is still false.
     */
    private void wifiPaly() {
        if (PhoneUtil.isWiFi(this)) {  // 看是否是在WiFi下，如果是wifi下，直接播放
            startPlayRtmp();
            isPlay = true;
        } else {  // 对于非wifi，提示流量
            nonWIFIplayback();
        }
    }

    /**
     * Picks the resume position in this order: trial always starts at 0; otherwise the server's
     * StudyTimeCount wins over the local value only when it is larger and the video is not
     * studied. For example, local 120 and server 300 on an unstudied video give 300, while local
     * 300 and server 120 keep 300.
     */
    private void assessInfo() {
        // IsStudy values "1" and "2" both count as finished, and the local position is cleared so
        // it cannot be carried into later viewing.
        if ("1".equals(videoData.getIsStudy()) || "2".equals(videoData.getIsStudy())) {
            isStudied = true;
            timeShare.clear();
        } else {
            isStudied = false;
        }
        //获取本地保存的时间
        savetime = timeShare.getTime();
        LogUtil.i("本地保存时间", "本地保存时间" + savetime);
        if ("look".equals(flag)) {  // 试看,从开始播放
            savetime = 0;
        } else {
            if (videoData.getStudyTimeCount() > savetime) {  // 服务器时间大于本地保存时间,取服务器时间
                if (!isStudied) {   // 未学习
                    savetime = videoData.getStudyTimeCount();
                    LogUtil.i("服务器保存时间", "服务器保存时间" + savetime);
                }
            }
        }
        progress = savetime;
        //学习完成后才可以拖动
        if (isStudied) {
            mSeekBar.setEnabled(true);
        } else {
            mSeekBar.setEnabled(false);
        }
    }

    /**
     * Keeping the screen on stops the display from sleeping during playback. One player and one
     * config are created here and reused for every later start, including after onNewIntent.
     */
    private void initVideo() {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPlayer = new TXVodPlayer(this);
        mPlayConfig = new TXVodPlayConfig();
        videoFrameLayout = (FrameLayout) findViewById(R.id.video_layout);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        mLoadingView = (ImageView) findView(R.id.loadingImageView);
        mTextDuration = (TextView) findViewById(R.id.duration);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        fullIVBtn = (ImageView) findViewById(R.id.iv_full);
        fullIVBtn.setOnClickListener(this);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        playBtn = (Button) findViewById(R.id.btnPlay);
        mTextStart = (TextView) findViewById(R.id.play_start);
        continueBtn = (Button) findViewById(R.id.btn_continue);
        continueBtn.setOnClickListener(this);
        videoInfoTV = (TextView) findViewById(R.id.tv_video_info);
        videoHintLayout = (LinearLayout) findViewById(R.id.ll_network_hint);

        mPlayerView.setOnClickListener(this);
        playBtn.setOnClickListener(this);

        subscribe_onclick = (LinearLayout) findView(R.id.subscribe_onclick);

        tv_collect = (TextView) findView(R.id.tv_collect);
        tv_look_up = (TextView) findView(R.id.tv_look_up);
        tv_collect.setOnClickListener(this);
        tv_look_up.setOnClickListener(this);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_paly_num = (TextView) findViewById(R.id.tv_paly_num);
        subscribe_visible = (LinearLayout) findView(R.id.subscribe_visible);
        subscribe_visible.setOnClickListener(this);
        iv_cover = (ImageView) findView(R.id.iv_cover);
        iv_play_btn = (ImageView) findView(R.id.iv_play_btn);
        tv_hint_look = (TextView) findView(R.id.tv_hint_look);
        iv_play_btn.setOnClickListener(this);
    }

    private void setBasicData() {
        String iscolect = videoData.getIsCollect();
        String isLook = videoData.getIsVote();

        // A null count is shown as 0; a count that is not a whole number throws
        // NumberFormatException from parseInt.
        collectAndLook(iscolect, videoData.getCollects() == null ? 0 : Integer.parseInt(videoData.getCollects()));
        lookUp(isLook, videoData.getVotes() == null ? 0 : Integer.parseInt(videoData.getVotes()));

        tv_course_name.setText(videoData.getCourseTitle() + "");
        tv_paly_num.setText("播放次数(" + videoData.getVisitors() + "次)");
    }

    //开始播放
    private boolean startPlayRtmp() {
        boolean ret = false;
        if (checkPlayUrl(videoUrl)) {
            mPlayer.setPlayerView(mPlayerView);
            mPlayer.setPlayListener(this);
            mPlayer.enableHardwareDecode(false);
            mPlayer.setRenderRotation(mCurrentRenderRotation);
            mPlayer.setRenderMode(mCurrentRenderMode);
            mPlayer.setConfig(mPlayConfig);
            int startPlayRet = mPlayer.startPlay(videoUrl);
            // startPlay returns -2 for a URL the SDK will not play, and the toast tells the user
            // so.
            if (startPlayRet == -2) {
                Toast.makeText(this, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
            }
            if (startPlayRet == 0) {
                startLoadingAnimation();
                ret = true;
            }
        }
        return ret;
    }

    private TextView videoInfoTV;
    private LinearLayout videoHintLayout;

    // 非Wi-Fi环境下显示流量提示，暂停播放
    private void nonWIFIplayback() {
        videoHintLayout.setVisibility(View.VISIBLE);
        DecimalFormat df = new DecimalFormat("##0.00");
        // VideoLength is in seconds and must be a whole number, or parseInt throws.
        String videoLength = Utils.secToTime(Integer.parseInt(videoData.getVideoLength()));   //视频时长（/秒）
        String filesize = videoData.getFileSize();
        if (!TextUtils.isEmpty(filesize)) {
            Double videoSize = Double.parseDouble(filesize) > 0 ? Double.parseDouble(filesize) / 1024 / 1024 : 0;  // 视频大小（M）
            videoInfoTV.setText("视频时长 " + videoLength + " | 流量 约" + df.format(videoSize) + "MB");
        } else {
            videoInfoTV.setText("视频时长 " + videoLength + " | 流量 约" + "0MB");
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    // 暂停播放
    private void pausePlay() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the loading animation even when nothing is playing, so a failed start does not leave
     * it spinning.
     */
    private void stopPlayRtmp() {
        stopLoadingAnimation();
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay(true);
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    //继续播放
    private void continuePlay() {
        // resume only runs when the player is not playing, and hiding btnPlay matches the state
        // that pausePlay set.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.resume();
            playBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches this activity as the play listener on every return to the foreground.
        mPlayer.setPlayListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever another activity covers this one, including the face check and pay
        // screens, so playback pauses and the current progress is posted first.
        pausePlay();
        //保存播放记录
        addUserLessonRecord();
    }

    @Override
    protected void onDestroy() {
        // The view is reset, but the progress field keeps its last value, so the closing record
        // still carries the position reached.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        isPlay = false;
        isPause = false;
        stopPlayRtmp();
        if (mTextStart != null) mTextStart.setText("00:00");
        if (mSeekBar != null) mSeekBar.setProgress(0);
        // Releases the render view after the player has stopped using it.
        if (mPlayerView != null) mPlayerView.onDestroy();

        // 保存此次播放记录
        addUserLessonRecord();
    }

    @Override
    protected void OnLeftViewClik(View view) {
        super.OnLeftViewClik(view);
        // Posting DataEnvent(true) on leaving tells subscribers on other screens to refresh.
        EventBus.getDefault().post(new DataEnvent(true));
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new DataEnvent(true));
        // In landscape the back key only returns to portrait with the title bar; a second press
        // finishes the activity.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setTtlebarVisiable(true);
        } else {
            finish();
        }
    }

    /**
     * The loading view's drawable is cast to AnimationDrawable, so the layout has to give it an
     * animation-list drawable or these calls throw.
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
     * The central player callback. PLAY_BEGIN restores the resume point, PROGRESS updates the UI
     * and runs the save counters or the trial cutoff, END or disconnect saves and reports
     * completion, and LOADING shows the spinner. Any negative event code, which the SDK uses for
     * errors, also shows the SDK's message.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {  // 开始播放
            stopLoadingAnimation();

            // Seeks two seconds before the saved point so the user sees a little context: savetime
            // 125 seeks to 123. A savetime of 2 or less plays from the start.
            if (isFirst) {  // 第一次进来，才跳转时间
                if (savetime > 2) {
                    progress = savetime;
                    mPlayer.seek(savetime - 2);
                }
                isFirst = false;
            }

            mPlayerView.invalidate();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {  // 播放进度
            // While the user is dragging, progress callbacks are dropped entirely, so the save
            // counters do not advance either.
            if (mStartSeek) {
                return;
            }
            progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            // A null flag means full viewing. Here progress is stored locally on every tenth
            // callback and posted to the server on every sixtieth.
            if (flag == null) {
                long curTS = System.currentTimeMillis();
                temp--;
                if (temp == 0) { // 每10次进度回调更新一下本机保存时间
                    tempNet--;
                    temp = 10;
                    timeShare.saveTime(progress + "");
                    Log.i("保存本地的真实数据", progress + "-" + timeShare.getTime() + "-" + timeShare.getId());
                    if (tempNet == 0) { // 每6次调用一次接口
                        tempNet = 6;
                        addUserLessonRecord();
                    }
                }
                // 避免滑动进度条松开的时候可能出现跳动问题
                if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                    return;
                }
                mTrackingTouchTS = curTS;
            } else {
                // Trial cutoff. SeeSeconds is the number of seconds allowed, null means 0, and it
                // must parse as a long. The cutoff fires only when a callback reports exactly that
                // second while the course is unpaid.
                String seeseconds = videoData.getSeeSeconds();
                long l = seeseconds == null ? 0 : Long.parseLong(seeseconds);  // 试看秒数
                if ("0".equals(onLineTrainResponse.getIsPay()) && l == progress) {  // 未订阅&&试看时间到了
                    if (mPlayer != null && mPlayer.isPlaying()) { // 停止
                        mPlayer.pause();
                        playBtn.setVisibility(View.GONE);
                    }
                    // signSubscribe = 1 turns the continue button into a pay button; btnPlay stays
                    // hidden so the user cannot simply resume.
                    signSubscribe = 1;
                    videoHintLayout.setVisibility(View.VISIBLE);  // 展示订阅引导
                    continueBtn.setText("立即订阅");
                    videoHintLayout.setBackgroundResource(R.color.back_222222);
                    videoHintLayout.setAlpha(0.8f);  // 透明度
                    continueBtn.setBackgroundResource(R.color.theme_color);
                    videoInfoTV.setText("试看结束,点击按钮购买课程");
                    findView(R.id.tv_hint2).setVisibility(View.GONE);
                }
            }

            if (mSeekBar != null) {
                // Progress is set before max, so with the seek bar's default max a position beyond
                // it is clamped until max is set, and the next callback shows it correctly.
                mSeekBar.setProgress(progress);
            }
            if (mTextStart != null) {
                // Seconds formatted as mm:ss: 754 seconds gives "12:34". Durations of an hour or
                // more show more than two minute digits, for example 3725 gives "62:05".
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
            if (mTextDuration != null) {
                mTextDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {  // 网络断开&播放结束
            isPlay = false;
            isPause = false;
            isEnd = false;
            if (mTextStart != null) mTextStart.setText("00:00");
            if (mSeekBar != null) mSeekBar.setProgress(0);
            // 保存此次播放记录
            addUserLessonRecord();
            doPlayEnd();  // 结束播放
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {  // 加载中
            startLoadingAnimation();
        }

        if (event < 0) {
            Toast.makeText(this, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
        String faceTime = videoData.getTargetTable();  // 获取人脸识别时间
        String faceCount = videoData.getValidateCount();  // 获取人脸识别次数
        String picturesSeconds = videoData.getPhotoSeconds();  // 拍照秒数
        // Face checks are skipped for studied videos, for videos with no check times, and, by the
        // flag test below, in trial mode.
        if (isStudied || TextUtils.isEmpty(faceTime)) {
            return;
        }
        String[] face = faceTime.split(",");
        if (flag == null) {  // 看视频的时候需要人脸识别，试看不需要
            // With TargetTable "60,300", reaching second 60 or 300 opens FaceCheckActivity with
            // request code 200; opening it triggers onPause, which pauses playback until
            // onActivityResult resumes it. An entry that is not a whole number throws from
            // parseInt.
            for (int i = 0; i < face.length; i++) {
                if (progress == Integer.parseInt(face[i])) {
                    Intent intent = new Intent(this, FaceCheckActivity.class);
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
            // The seek bar's value is in seconds because onPlayEvent sets its max to the duration.
            mPlayer.seek(seekBar.getProgress());
        }
        // Stamping the release time makes the next 500 ms of progress callbacks skip the UI, so
        // the thumb does not jump back to the old position.
        mTrackingTouchTS = System.currentTimeMillis();
        mStartSeek = false;
    }

    /**
     * Accepts only http or https URLs whose text contains ".flv", ".m3u8" or ".mp4", and records
     * the matching play type. Only the mp4 check ignores case, so a URL ending ".MP4" passes while
     * ".M3U8" is rejected. An rtmp URL passes the first test but is rejected in the inner else.
     */
    private boolean checkPlayUrl(String playUrl) {
        boolean isValid = true;
        if (!TextUtils.isEmpty(playUrl) && (playUrl.startsWith("http://") || playUrl.startsWith("https://") || playUrl.startsWith("rtmp://"))) {
            if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
                if (playUrl.contains(".flv")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;  // 点播flv
                } else if (playUrl.contains(".m3u8")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;  // 点播hls
                } else if (playUrl.toLowerCase().contains(".mp4")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;  // 点播mp4
                } else {
                    Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                    isValid = false;
                }
            } else {
                Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                isValid = false;
            }
        } else {
            Toast.makeText(this, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void setupCollapsingToolbar() {
        // Disabling the collapsing title keeps the toolbar from showing the layout's own title
        // text.
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        collapsingToolbarLayout.setTitleEnabled(false);
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter has to be set on the pager before setupWithViewPager, so the tabs are
        // created from its titles.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Tabs are added in order catalog, introduction, comments. The catalog is left out only when a
     * lesson response exists, LessonCourseCount is "1" and the video has no exam (IsHaveExam is
     * not "1").
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        if (!(onLineTrainResponse != null && "1".equals(LessonCourseCount) && !"1".equals(videoData.getIsHaveExam())))   // 非考核过来要显示目录页面
            if ("zj".equals(myFlag) || "zt".equals(myFlag)) {
                TabVideoFragment tab2 = new TabVideoFragment();
                Bundle bundle = new Bundle();
                SpecialListResponse specialListResponse = new SpecialListResponse();
                specialListResponse.setIsPay(onLineTrainResponse.getIsPay());
                specialListResponse.setLessonPrice(onLineTrainResponse.getLessonPrice());
                specialListResponse.setLessonName(onLineTrainResponse.getLessonName());
                specialListResponse.setIsAgainLearn(onLineTrainResponse.getIsAgainLearn());
                specialListResponse.setID(onLineTrainResponse.getID());
                bundle.putSerializable("data", specialListResponse);
                bundle.putString("myflag", myFlag);
                tab2.setArguments(bundle);
                if ("1".equals(videoData.getIsHaveExam())) {
                    adapter.addFrag(tab2, "目录");
                } else {
                    adapter.addFrag(tab2, "目录");
                }
            } else {
                Tab1Fragment tab2 = new Tab1Fragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", onLineTrainResponse);
                tab2.setArguments(bundle);
                if ("1".equals(videoData.getIsHaveExam())) {
                    adapter.addFrag(tab2, "目录");
                } else {
                    adapter.addFrag(tab2, "目录");
                }
            }
        VideoIntroduceFragment introduceFragment = new VideoIntroduceFragment();
        Bundle bundle3 = new Bundle();
        // Appending "" turns a null description into the text "null" instead of a null argument.
        bundle3.putString("data", videoData.getDescribe() + "");
        introduceFragment.setArguments(bundle3);
        adapter.addFrag(introduceFragment, "介绍");

        VideoCommentFragment videoCommentFragment = new VideoCommentFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("data", videoData);
        bundle1.putSerializable("data1", userInfo);
        // Sets the fun type on the shared lesson response itself, so the same object used by the
        // other methods carries "5202", "5201" or "5200" according to myFlag.
        if ("zj".equals(myFlag)) {
            onLineTrainResponse.setFunType("5202");
        } else if ("zt".equals(myFlag)) {
            onLineTrainResponse.setFunType("5201");
        } else {
            onLineTrainResponse.setFunType("5200");
        }
        bundle1.putSerializable("data2", onLineTrainResponse);
        videoCommentFragment.setArguments(bundle1);
        adapter.addFrag(videoCommentFragment, "评论");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isFirst = true;
        playBtn.setVisibility(View.GONE);
        videoHintLayout.setVisibility(View.GONE);
        setOnCreate(intent, false, null);
    }

    /**
     * Request code 201 is the one onActivityResult treats as a completed subscription.
     */
    private void doPay() {
        Intent intent = new Intent(VideoCourseDetailActivity.this, PayActivity.class);
        intent.putExtra("data", onLineTrainResponse);
        intent.putExtra("type", "study");
        intent.putExtra("myflag", myFlag);
        startActivityForResult(intent, 201);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // video_view taps pause, btnPlay resumes, and iv_full toggles orientation.
            case R.id.iv_full:
                onSwitchPageType();
                break;
            case R.id.video_view:
                pausePlay();
                isEnd = false;
                break;
            case R.id.btnPlay:
                isEnd = false;
                continuePlay();
                break;
            case R.id.btn_continue:
                // After the trial cutoff the continue button only opens payment.
                if (signSubscribe == 1) {
                    doPay();
                    break;
                }
                // In full viewing, the button resumes if playback has already started and starts
                // it otherwise. In trial mode it only hides the hint.
                if (flag == null) {
                    if (isPlay) {
                        continuePlay();
                    } else {
                        startPlayRtmp();
                        isPlay = true;
                    }
                }
                videoHintLayout.setVisibility(View.GONE);
                break;
            case R.id.subscribe_visible:  // 订阅引导
                doPay();
                break;
            case R.id.iv_play_btn:
                iv_cover.setVisibility(View.GONE);
                iv_play_btn.setVisibility(View.GONE);
                tv_hint_look.setVisibility(View.GONE);
                // Starts playback without setting isPlay, so a later continue button press calls
                // startPlayRtmp again instead of resume.
                startPlayRtmp();
                break;
            case R.id.tv_collect://收藏
                String iscolect = videoData.getIsCollect();
                // Collecting needs a paid course. The current state picks the request: already
                // collected ("1") sends isvalid "0" to remove it, anything else sends "1" to add
                // it; object type "1" marks a collect.
                if ("1".equals(onLineTrainResponse.getIsPay())) {//订阅了
                    if ("1".equals(iscolect)) {
                        postCCLData("", "0", "1", "0");
                    } else {
                        postCCLData("", "0", "1", "1");
                    }
                } else {
                    showUUDialog("订阅课程才能收藏");
                }

                break;
            case R.id.tv_look_up:
                String isLook = videoData.getIsVote();
                // Liking follows the same toggle as collecting, with object type "0" marking a
                // like.
                if ("1".equals(onLineTrainResponse.getIsPay())) {//订阅了
                    if ("1".equals(isLook)) {
                        postCCLData("", "0", "0", "0");
                    } else {
                        postCCLData("", "0", "0", "1");
                    }
                } else {
                    showUUDialog("订阅课程才能点赞");
                }
                break;
        }
    }

    /**
     * 显示提示信息
     * @param tip 提示文字,为空时显示"提示"
     */
    private void showUUDialog(String tip) {
        if (TextUtils.isEmpty(tip)) {
            tip = "提示";
        }
        SVProgressHUD svProgressHUD = new SVProgressHUD(this);
        svProgressHUD.showInfoWithStatus(tip);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled face check or payment leaves playback paused,
        // with the hints as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {  // 人脸识别返回结果
                Boolean result = data.getBooleanExtra("result", false);
                // A failed face check closes the screen, and the onPause and onDestroy calls on
                // the way out still post the progress reached.
                if (result) {
                    Toast.makeText(this, "人脸识别通过", Toast.LENGTH_SHORT).show();
                    continuePlay();
                } else {
                    Toast.makeText(this, "人脸识别未通过，退出学习", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if ((requestCode == 201 || requestCode == 65737)) {//订阅返回
                subscribe_visible.setVisibility(View.GONE);  // 订阅引导
                videoHintLayout.setVisibility(View.GONE);  // 隐藏订阅引导
                iv_cover.setVisibility(View.GONE);
                iv_play_btn.setVisibility(View.GONE);
                tv_hint_look.setVisibility(View.GONE);
                startPlayRtmp();
                onLineTrainResponse.setIsPay("1");
                EventBus.getDefault().post(new DataEnvent(true));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEnvent(DataEnvent event) {
        if (event.getPosition() == 8888) {
            subscribe_visible.setVisibility(View.GONE);  // 订阅引导
            continuePlay();
            EventBus.getDefault().post(new DataEnvent(true));
        }
    }

    private TextView tv_hint_look;
    private LinearLayout subscribe_onclick, subscribe_visible;
    // 点赞&收藏
    private TextView tv_collect, tv_look_up;
    private TextView tv_course_name, tv_paly_num;
    private ImageView iv_cover, iv_play_btn;
    /**
     * Starts at 0 and is set to 1 only at the trial cutoff in onPlayEvent.
     */
    private int signSubscribe;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records the video area's height on each focus change, and onConfigurationChanged uses it
        // as the portrait height.
        videoHeight = videoLayout.getHeight();
    }

    /**
     * Only requests the orientation. The resizing happens in onConfigurationChanged when the
     * change arrives.
     */
    private void onSwitchPageType() {

        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setTtlebarVisiable(true);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.setTtlebarVisiable(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();

            float width = DeviceUtil.getScreenWidth(this);
            float height = DeviceUtil.getScreenHeight(this);
            videoLayout.getLayoutParams().height = (int) height;
            videoLayout.getLayoutParams().width = (int) width;

            videoFrameLayout.getLayoutParams().height = (int) height;
            videoFrameLayout.getLayoutParams().width = (int) width;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // The bitwise AND with the inverted flag clears only FLAG_FULLSCREEN and keeps the
            // other window flags.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            float width = DeviceUtil.getScreenWidth(this);
            float height = videoHeight;
            videoLayout.getLayoutParams().height = (int) height;
            videoLayout.getLayoutParams().width = (int) width;

            videoFrameLayout.getLayoutParams().height = (int) height;
            videoFrameLayout.getLayoutParams().width = (int) width;
        }

    }

    private void resetPageToPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Counts successful record posts; it is only used in the log line.
     */
    private int successCount = 0;

    // saveFlag=start(开始播放)，other(播放过程中保存)
    private void addUserLessonRecord() {
        if (isStudied || flag != null) {  // 学习完之后不再保存，试看的时候不保存
            return;
        }
        String url = NetConstans.URL_CONFIG.user_lesson_record_url;
        AddUserLessonRecordRequest request = new AddUserLessonRecordRequest();
        request.setUserCode(userInfo.getUserCode());
        request.setFlag(saveFlag);
        // CourseID falls back to "0" when no video is loaded yet, for example if the screen is
        // paused before a fetched list arrives.
        request.setCourseID(videoData == null ? "0" : videoData.getCourseID());
        // Progress is sent as whole seconds in string form.
        request.setUserTimeCount(progress + "");
        if ("zj".equals(myFlag)) {
            request.setFunType("5202");
        } else if ("zt".equals(myFlag)) {
            request.setFunType("5201");
        } else {
            request.setFunType("5200");
        }
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        // The response's code and ResultJson are read but not acted on; the message is only
        // logged, and failures are ignored without a retry.
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                successCount++;
                JSONObject jsonObject = JSON.parseObject((String) object);
                boolean isCode = jsonObject.getBoolean("code");
                final String message = jsonObject.getString("Message");
                String job = jsonObject.getString("ResultJson");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        LogUtil.i("编辑学习记录", successCount + message + progress);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errMeg) {
            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }

    /**
     * Counts failed completion reports in this activity instance; it is never reset.
     */
    int index;

    /**
     * Reports that the video was watched, sending duration as both time counts. On success it
     * opens the finish screen with the first ResultJson entry's points, message, study state and
     * exam flag, closes this screen, and clears the local time.
     */
    private void doPlayEnd() {
        if (flag != null) {  // 试看时不提交
            return;
        }
        String url = NetConstans.URL_CONFIG.train_activerate_url;
        AddUserLessonRecordRequest request = new AddUserLessonRecordRequest();
        request.setUserCode(userInfo.getUserCode());
        request.setCourseID(videoData.getCourseID());
        request.setUserTimeCount(duration + "");
        request.setBrowTimeCount(duration + "");
        if ("zj".equals(myFlag)) {
            request.setFunType("5202");
        } else if ("zt".equals(myFlag)) {
            request.setFunType("5201");
        } else {
            request.setFunType("5200");
        }
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject((String) object);
                final boolean isCode = jsonObject.getBoolean("code");
                final String message = jsonObject.getString("Message");
                JSONArray jsonArray = jsonObject.getJSONArray("ResultJson");
                List<EditActiverateResponse> response = JSON.parseArray(jsonArray.toJSONString(), EditActiverateResponse.class);
                final EditActiverateResponse response2 = response.get(0);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (isCode) {
                            Intent intent = new Intent(VideoCourseDetailActivity.this, StudyFinishNewActivity.class);
                            intent.putExtra("integral", response2.getPoints());
                            intent.putExtra("examMessage", response2.getMessga());
                            intent.putExtra("studyState", response2.getStudyState());
                            intent.putExtra("isGoExam", response2.getIsGoExam());
                            startActivity(intent);
                            finish();
                            timeShare.clear();
                        } else {
                            // Retries on a false code: the first fifteen failures give at most
                            // fifteen requests in total, because the fifteenth failure makes index
                            // 15 and stops the retries. Each failure also shows the server's
                            // message.
                            index++;
                            if (index < 15) {
                                doPlayEnd();
                            }
                            ToastUtils.showShortToast(VideoCourseDetailActivity.this, message);
                        }
                    }
                });

            }

            @Override
            public void onFail(int errorCode, String errMeg) {
            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }

    /**
     * 是否收藏,收藏数量
     *
     * @param iscolect 是否收藏
     * @param collect  收藏数
     */
    private void collectAndLook(String iscolect, int collect) {
        if ("1".equals(iscolect)) {
            tv_collect.setText(collect + "");
            tv_collect.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            setLeftDrawable(tv_collect, R.mipmap.ic_kcxq_sc02);
        } else {
            setLeftDrawable(tv_collect, R.mipmap.ic_kcxq_sc);
            tv_collect.setTextColor(ContextCompat.getColor(this, R.color.pickerview_bgColor_overlay));
            tv_collect.setText(collect + "");
        }
    }

    /**
     * 是否点赞,点赞数量
     *
     * @param isLook 是否点赞
     * @param lookup 点赞数
     */
    private void lookUp(String isLook, int lookup) {
        if ("1".equals(isLook)) {
            tv_look_up.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            setLeftDrawable(tv_look_up, R.mipmap.ic_kcxq_zan02);
            tv_look_up.setText(lookup + "");
        } else {
            tv_look_up.setTextColor(ContextCompat.getColor(this, R.color.pickerview_bgColor_overlay));
            setLeftDrawable(tv_look_up, R.mipmap.ic_kcxq_zan);
            tv_look_up.setText(lookup + "");
        }
    }

    private void setLeftDrawable(TextView textView, int res) {
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so the bounds
        // are set to its minimum size first.
        Drawable img = getResources().getDrawable(res);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        textView.setCompoundDrawables(img, null, null, null);
    }

    /**
     * 保存点赞和收藏记录
     *
     * @param content  内容
     * @param grade    咨询和收藏 默认为0
     * @param ot       0-点赞，1-收藏
     * @param isvalid  1-有效数据，0-无效
     */
    private void postCCLData(String content, String grade, final String ot, final String isvalid) {
        showLoading();
        String url = NetConstans.URL_CONFIG.get_after_train_url;
        PostCCLRequest request = new PostCCLRequest();
        request.setUserCode(userInfo.getUserCode());
        request.setCreatorId(userInfo.getUserID());
        request.setHeadImg(userInfo.getUserPhoto());
        request.setNickName(userInfo.getUserName());
        request.setOrgID(userInfo.getOrgID());
        request.setOrganizationID(userInfo.getOrganizationID());
        request.setOrganizationName(userInfo.getOrganizationName());
        request.setCommentObjectID(videoData.getCourseID());
        request.setContent(content);
        request.setGrade(grade);
        // Comment-only fields are sent empty, with grade "0" from the callers.
        request.setIsSecret("1");
        request.setObjectType(ot);
        request.setVideoUrl(videoUrl);
        request.setVideoID("");
        request.setImgUrl("");
        request.setType(videoData.getFileType());
        if ("zj".equals(myFlag)) {
            request.setFunType("5202");
        } else if ("zt".equals(myFlag)) {
            request.setFunType("5201");
        } else {
            request.setFunType("5200");
        }
        request.setIsValid(isvalid);
        request.setObjectFID(onLineTrainResponse.getID());
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject((String) object);
                final boolean isCode = jsonObject.getBoolean("code");
                final String message = jsonObject.getString("Message");
                String job = jsonObject.getString("ResultJson");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (isCode) {
                            if ("0".equals(ot)) {
                                if ("1".equals(isvalid)) {
                                    videoData.setIsVote("1");
                                    // The count is read back from videoData after the write, so
                                    // the label shows the stored value; a Votes value that is not
                                    // a number throws here.
                                    videoData.setVotes(Integer.parseInt(videoData.getVotes()) + 1 + "");
                                    lookUp("1", Integer.parseInt(videoData.getVotes()));
                                } else {
                                    videoData.setIsVote("0");
                                    videoData.setVotes(Integer.parseInt(videoData.getVotes()) - 1 + "");
                                    lookUp("0", Integer.parseInt(videoData.getVotes()));
                                }
                            } else if ("1".equals(ot)) {
                                if ("1".equals(isvalid)) {
                                    videoData.setIsCollect("1");
                                    videoData.setCollects(Integer.parseInt(videoData.getCollects()) + 1 + "");
                                    collectAndLook("1", Integer.parseInt(videoData.getCollects()));
                                } else {
                                    videoData.setIsCollect("0");
                                    videoData.setCollects(Integer.parseInt(videoData.getCollects()) - 1 + "");
                                    collectAndLook("0", Integer.parseInt(videoData.getCollects()));
                                }
                            }
                            // DataEnvent(9999) lets other screens refresh their like and collect
                            // state.
                            EventBus.getDefault().post(new DataEnvent(9999));
                        } else {
                            ToastUtils.showShortToast(VideoCourseDetailActivity.this, message);
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errMeg) {
            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }

    /**
     * 获取课程列表
     */
    private void expCourseListData1() {
        String url = NetConstans.URL_CONFIG.expert_course_list_url;
        ExpCourseRequest request = new ExpCourseRequest();
        request.setPageIndex(1);
        request.setIsRecommend(1);
        request.setExpertName("");
        request.setFileType(-1);
        UserInfo userInfo = LoginAcacheUtil.getLoginData();
        request.setUserCode(userInfo.getUserCode());
        int lessonid = (onLineTrainResponse == null || TextUtils.isEmpty(onLineTrainResponse.getID())) ? 0 : Integer.parseInt(onLineTrainResponse.getID());
        request.setLessonID(lessonid);  // 课程id
        request.setOrganizationID(Integer.parseInt(userInfo.getOrganizationID()));
        if ("zt".equals(myFlag)) {
            request.setFunType("5201");
        } else {
            request.setFunType("5202");
        }

        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<ExpCourseResponse>>() {
            @Override
            public void onSuccess(final List<ExpCourseResponse> responseList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // An empty list leaves the screen without a video. With source "sc", the
                        // item whose numeric ID matches courseId is used and converted; otherwise
                        // the first item is used.
                        if (responseList.size() > 0) {
                            if (source != null && "sc".equals(source)) {
                                VideoListModel videoListModel = null;
                                for (ExpCourseResponse model : responseList) {
                                    if (String.valueOf(model.getID()).equals(courseId)) {
                                        videoListModel = convertToVideoListModel(model);
                                        break;
                                    }
                                }
                                setOnCreate(getIntent(), true, videoListModel);
                            } else {
                                setOnCreate(getIntent(), true, convertToVideoListModel(responseList.get(0)));
                            }
                        }
                    }
                });

            }

            @Override
            public void onFail(int errorCode, String errMeg) {

            }

            // The callback has to state the list's element type itself, because generic type
            // arguments are erased at runtime; the TypeToken's anonymous subclass keeps it.
            @Override
            public Type getType() {
                //这里传入JSONArray对象的类型
                return new TypeToken<List<ExpCourseResponse>>() {
                }.getType();
            }
        });
    }

    /**
     * 获取课程列表
     */
    private void expCourseListData() {
        String url = NetConstans.URL_CONFIG.train_courseware_list_url;
        ExpCourseRequest request = new ExpCourseRequest();
        request.setPageIndex(1);
        request.setIsRecommend(1);
        request.setExpertName("");
        int lessonid = (onLineTrainResponse == null || TextUtils.isEmpty(onLineTrainResponse.getID())) ? 0 : Integer.parseInt(onLineTrainResponse.getID());
        request.setLessonID(lessonid);  // 课程id
        request.setFileType(-1);
        UserInfo userInfo = LoginAcacheUtil.getLoginData();
        request.setUserCode(userInfo.getUserCode());
        request.setOrganizationID(Integer.parseInt(userInfo.getOrganizationID()));
        request.setCourseType(0);
        request.setIsComplete(-1);
        if ("zj".equals(myFlag)) {
            request.setFunType("5202");
        } else if ("zt".equals(myFlag)) {
            request.setFunType("5201");
        } else {
            request.setFunType("5200");
        }
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPost(map, url, new OkhttpManager.OKHttpCallBack<List<VideoListModel>>() {
            @Override
            public void onSuccess(final List<VideoListModel> responseList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (responseList.size() > 0) {
                            if (source != null && "sc".equals(source)) {
                                VideoListModel videoListModel = null;
                                for (VideoListModel model : responseList) {
                                    if (model.getCourseID().equals(courseId)) {
                                        videoListModel = model;
                                        break;
                                    }
                                }
                                setOnCreate(getIntent(), true, videoListModel);
                            } else {
                                setOnCreate(getIntent(), true, responseList.get(0));
                            }
                        }
                    }
                });


            }

            @Override
            public void onFail(int errorCode, String errMeg) {

            }

            @Override
            public Type getType() {
                //这里传入JSONArray对象的类型
                return new TypeToken<List<VideoListModel>>() {
                }.getType();
            }
        });
    }

    /**
     * Copies an expert-course item into the model setOnCreate expects. Fields not set here, such
     * as the face-check times, photo seconds, file size and exam flag, keep whatever
     * VideoListModel defaults to.
     */
    private VideoListModel convertToVideoListModel(ExpCourseResponse model1) {
        VideoListModel videoListModel = new VideoListModel();
        videoListModel.setSeeSeconds(model1.getSeeSeconds());
        videoListModel.setVideoUrl(model1.getVideoUrl());
        // The numeric ID becomes the string course ID, so courseId matching and the local time key
        // use the same text.
        videoListModel.setCourseID(model1.getID() + "");
        videoListModel.setCourseTitle(model1.getTitle());
        videoListModel.setDescribe(model1.getDescribe());
        videoListModel.setCourseType(model1.getCourseType());
        videoListModel.setLessonID(model1.getLessonID());
        videoListModel.setLessonName(model1.getLessonName());
        videoListModel.setVideoLength(model1.getVideoLength());
        videoListModel.setImgUrl(model1.getImgUrl());
        videoListModel.setFileType(model1.getFileType());
        videoListModel.setGrade(model1.getGrade());
        videoListModel.setVisitors(model1.getVisitors());
        videoListModel.setStudys(model1.getStudys());
        videoListModel.setCollects(model1.getCollects());
        videoListModel.setVotes(model1.getVotes());
        videoListModel.setIsStudy(model1.getIsStudy());
        // StudyTimeCount arrives as text and must parse as a whole number, or this throws.
        videoListModel.setStudyTimeCount(Integer.parseInt(model1.getStudyTimeCount()));
        // The fee comes from the lesson response, not from the course item.
        videoListModel.setCourseFee(onLineTrainResponse.getLessonPrice());
        videoListModel.setIsComment(model1.getIsComment());
        videoListModel.setIsComplete(model1.getIsComplete());
        videoListModel.setIsCollect(model1.getIsCollect());
        videoListModel.setIsVote(model1.getIsVote());
        videoListModel.setRemark(model1.getRemark());
        return videoListModel;
    }
}
