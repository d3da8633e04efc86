/*
 * Shows a usage-guide video. getData requests one record over HTTP and shows a loading dialog, and
 * mHandler closes that dialog when the result arrives. mHandler then either opens the record's web
 * link in WebActivity, or fills in the title, size and description and starts playback through a
 * TXLivePlayer drawn into a TXCloudVideoView. Playback starts at once on Wi-Fi; on other networks
 * it waits behind a data-usage hint. The isPlay and isPause flags are shared by the click
 * handlers, lifecycle callbacks and player events, and onPlayEvent keeps the seek bar and time
 * labels in step with the player's progress.
 */
package com.calridex.cultivatemasses.profession.main.train;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.PhoneUtil;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.profession.main.train.activity.WebActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用说明界面
 */
public class UseExplainActivity extends BaseActivity implements ITXLivePlayListener {
    private ImageView mLoadingView;             //加载中动画
    private TextView mTextStart;                //开始时间
    private TextView mTextDuration;             //结束时间
    private SeekBar mSeekBar;                   //播放条
    private Button playBtn;                     //播放按钮
    private Button continueBtn;                 //继续播放按钮
    private TXCloudVideoView mPlayerView;       //播放界面
    private ImageView fullIVBtn;                //全屏/取消全屏按钮
    private RelativeLayout titleLayout;         //标题布局
    private RelativeLayout videoLayout;         //视频布局
    private TextView videoTitleTV;              //视频标题
    private TextView fileSizeTV;                //文件大小
    private TextView describeTV;                //描述文字
    private TextView videoInfoTV;               //视频信息
    private LinearLayout videoHintLayout;       //流量提示布局
    private LinearLayout videoAllLayout;        //所有视频内容布局
    private LinearLayout noDataLayout;          //无数据布局
    private Button refreshBtn;                  //刷新按钮
    private HttpClient httpClient;              //网络请求
    private UserInfo userInfo;                  //登录用户的信息
    private MyApplication application;
    private Dialog dialog;

    private boolean mHWDecode = false;          // 是否使用硬件解码
    /**
     * Set to true once startPlayRtmp has been called. pausePlay does nothing while it is false,
     * and btn_continue uses it to choose between resuming and starting. End, disconnect and
     * destroy set it back to false.
     */
    private Boolean isPlay = false;             // 是否在播放
    /**
     * True only after pausePlay has actually paused the player. continuePlay and onResume resume
     * only in that state, and onPause leaves an existing pause alone.
     */
    private Boolean isPause = false;            // 是否暂停
    private Boolean isEnd = false;              //是否播放完毕
    /**
     * True while the user drags the seek bar. Progress events are ignored during a drag so they do
     * not move the thumb under the user's finger.
     */
    private boolean mStartSeek = false;         // 是否正在拖动进度条
    private TXLivePlayer mPlayer;
    private TXLivePlayConfig mPlayConfig;
    /**
     * Chosen by checkPlayUrl from the URL's extension just before startPlay reads it.
     */
    private int mPlayType = 0;                  // 播放类型
    private int mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;         // 渲染方式
    private int mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;     // 旋转角度
    /**
     * Holds the time of the last seek release or the last applied progress update. Progress events
     * that arrive within 500 ms of it are dropped.
     */
    private long mTrackingTouchTS = 0;

    /**
     * Both values come from player progress events. The labels format them by dividing by 60, and
     * duration also becomes the seek bar's maximum.
     */
    int progress = 0;                           //播放位置
    int duration = 0;                           //总时长
    private Boolean isFull = false;             //是否全屏

    private String videoUrl = "";               //视频链接

    private List<VideoListModel> videoList = new ArrayList<>();

    /**
     * Stores the video layout's height just before it enters full screen, so that leaving full
     * screen can restore it. It stays 0 until the first switch.
     */
    private int videoHeight = 0;

    private Boolean isFirst = true;

    /**
     * Receives the HTTP result from getData. what 0 carries a ResponseParser on success, and what
     * -1 marks a failure.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every response, successful or not, closes the loading dialog that getData opened.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                // The cast sits inside a try, so if obj is not a ResponseParser the exception is
                // caught and parser stays null.
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        videoAllLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            String name = result.getString("Name");
                            String describe = result.getString("Describe");
                            String imgUrl = result.getString("ImgUrl");
                            String teacher = result.getString("Teacher");
                            String videoUrl = result.getString("VideoUrl");
                            String videoLength = result.getString("VideoLength");
                            String fileSize = result.getString("FileSize");
                            String fileType = result.getString("FileType");
                            // A FileType of "2" marks a web page rather than a video. The link is
                            // read from Remark and opened in WebActivity, this screen finishes,
                            // and break leaves the switch before any video fields are filled.
                            if ("2".equals(fileType)) {
                                videoUrl = result.getString("Remark");
                                Intent intent = new Intent(UseExplainActivity.this, WebActivity.class);
                                intent.putExtra("title", "使用说明");
                                intent.putExtra("link", videoUrl);
                                startActivity(intent);
                                finish();
                                break;
                            }
                            // Copies the local value into the field, because the local variable
                            // hides the field and startPlayRtmp reads the field.
                            UseExplainActivity.this.videoUrl = videoUrl;
                            Double videoSize = 0.00;
                            DecimalFormat df = new DecimalFormat("##0.00");
                            // FileSize is divided by 1024 twice to show megabytes. For example,
                            // 5242880 becomes 5.00 MB, and zero or a negative value shows 0.00.
                            videoSize = Double.parseDouble(fileSize);
                            if (videoSize > 0) {
                                videoSize = videoSize / 1024 / 1024;
                            } else {
                                videoSize = 0.00;
                            }
                            // On Wi-Fi, playback starts right away. Otherwise the hint shows the
                            // duration (VideoLength converted by Utils.secToTime) and the
                            // estimated data use, and playback waits for btn_continue.
                            if (PhoneUtil.isWiFi(mContext)) {
                                startPlayRtmp();
                                isPlay = true;
                            } else {
                                videoHintLayout.setVisibility(View.VISIBLE);
                                videoLength = Utils.secToTime(Integer.parseInt(videoLength));
                                MyLog.d("fileSize === ", fileSize);
                                videoInfoTV.setText("视频时长 " + videoLength + " | 流量 约" + df.format(videoSize) + "MB");
                            }
                            videoTitleTV.setText(name);
                            fileSizeTV.setText(df.format(videoSize) + "MB");
                            describeTV.setText(describe);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // A failure shows the no-data layout, whose refresh button calls getData
                    // again.
                    case -1: //失败
                        videoAllLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_explain);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // Keeps the screen on while this screen is visible, so it does not dim during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(mContext);
        // The player is created here, before any callback can use it, so mPlayer is non-null in
        // every later method.
        mPlayer = new TXLivePlayer(this);
        mPlayConfig = new TXLivePlayConfig();

        initView();

        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when the player was paused, whether by onPause or by the user. The listener
        // is registered again on every resume.
        if (isPause) {
            continuePlay();
        }
        mPlayer.setPlayListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.d("是否暂停 ==== ", isPause.toString());
        // Pauses when the screen leaves the foreground. If the video is already paused, that pause
        // is kept, and pausePlay itself does nothing before playback has started.
        if (!isPause) {
            pausePlay();
        }
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "关于我们");
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);
        playBtn = (Button) findViewById(R.id.btnPlay);
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mTextDuration = (TextView) findViewById(R.id.duration);
        mTextStart = (TextView) findViewById(R.id.play_start);
        fullIVBtn = (ImageView) findViewById(R.id.iv_full);
        videoTitleTV = (TextView) findViewById(R.id.tv_video_title);
        videoHintLayout = (LinearLayout) findViewById(R.id.ll_network_hint);
        videoInfoTV = (TextView) findViewById(R.id.tv_video_info);
        continueBtn = (Button) findViewById(R.id.btn_continue);
        fileSizeTV = (TextView) findViewById(R.id.tv_file_size);
        describeTV = (TextView) findViewById(R.id.tv_describe);
        videoAllLayout = (LinearLayout) findViewById(R.id.ll_video_layout);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        refreshBtn = (Button) findViewById(R.id.btn_refresh);

        DecimalFormat df = new DecimalFormat("##0.00");

        titleLeftLayout.setOnClickListener(this);
        mPlayerView.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        fullIVBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Shows the position as mm:ss, so 125 gives "02:05". This runs both on user drags
                // and on setProgress calls from onPlayEvent.
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // Seeks only when the thumb is released. The recorded timestamp makes
                    // onPlayEvent ignore progress events for the next 500 ms, so the thumb does
                    // not jump back.
                    mPlayer.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        LinearLayout.LayoutParams params;
        switch (v.getId()) {
            case R.id.layout_title_left: //返回
                finish();
                break;
            // The play button appears only after pausePlay; continuePlay resumes playback and
            // hides the button again.
            case R.id.btnPlay:
                isEnd = false;
                continuePlay();
                break;
            // Tapping the video pauses it.
            case R.id.video_view:
                pausePlay();
                isEnd = false;
                break;
            case R.id.btn_continue://继续播放按钮
                // btn_continue sits on the data-usage hint. If playback has already started it
                // resumes; otherwise it starts playback for the first time. Either way the hint is
                // hidden.
                if (isPlay) {
                    continuePlay();
                } else {
                    startPlayRtmp();
                    isPlay = true;
                }
                videoHintLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_full://全屏/取消全屏
                // Leaving full screen restores the saved height and portrait rotation and shows
                // the title bar again.
                if (isFull) {
                    params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    params.width = MyApplication.getScreenWidth();
                    params.height = videoHeight;
                    videoLayout.setLayoutParams(params);
                    mPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    // Entering full screen saves the current height first, then stretches the
                    // layout to the screen height minus 50, rotates rendering to landscape and
                    // hides the title bar.
                    params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    params.width = MyApplication.getScreenWidth();
                    params.height = MyApplication.getScreenHeight() - 50;
                    videoHeight = videoLayout.getHeight();
                    videoLayout.setLayoutParams(params);
                    mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                    mPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
                    titleLayout.setVisibility(View.GONE);
                }
                isFull = !isFull;
                break;
            case R.id.btn_refresh:
                getData();
                break;
        }
    }

    /**
     * 继续播放
     */
    private void continuePlay() {
        // Resumes only after a pause, so calling this before playback starts, or twice in a row,
        // does nothing.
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
        // Does nothing until playback has started. Otherwise it pauses, shows the play button and
        // sets isPause so that onResume or btnPlay can resume.
        if (isPlay) {
            mPlayer.pause();
            playBtn.setVisibility(View.VISIBLE);
            isPause = true;
        }
    }

    /**
     * 开始播放视频
     */
    private boolean startPlayRtmp() {
        boolean startplay = false;
        // checkPlayUrl also sets mPlayType. On rejection it has already shown a message, and the
        // player is left untouched.
        if (!checkPlayUrl(videoUrl)) {
            return false;
        }
        // The player is configured again on every start (view, listener, decoding, rotation,
        // render mode and config) before startPlay is called.
        mPlayer.setPlayerView(mPlayerView);
        mPlayer.setPlayListener(this);
        mPlayer.enableHardwareDecode(mHWDecode);
        mPlayer.setRenderRotation(mCurrentRenderRotation);
        mPlayer.setRenderMode(mCurrentRenderMode);
        mPlayer.setConfig(mPlayConfig);
        int result = mPlayer.startPlay(videoUrl, mPlayType);
        // A result of -2 shows a message about a restricted link. Only 0 counts as started, and it
        // starts the loading animation that PLAY_BEGIN later stops.
        if (result == -2) {
            Toast.makeText(this, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
        }

        if (result == 0) {
            startplay = true;
            startLoadingAnimation();
        }
        return startplay;
    }

    /**
     * 停止播放视频
     */
    private void stopPlayRtmp() {
        stopLoadingAnimation();
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        isEnd = true;
    }

    /**
     * 开启加载动画
     */
    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            // The image's drawable must be an AnimationDrawable, otherwise the cast throws.
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    /**
     * 结束加载动画
     */
    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }

    /**
     * 验证播放链接是否合法
     */
    private boolean checkPlayUrl(String playUrl) {
        // Only http, https and rtmp schemes pass this first check. An empty or null URL is
        // rejected here as well.
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            Toast.makeText(this, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The type is picked by substring, checked in this order: ".flv", then ".m3u8", then
        // ".mp4". Only the mp4 check ignores case, so ".../a.MP4" passes but ".../a.FLV" does not.
        // rtmp URLs get past the first check but are rejected here.
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv"))
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            else if (playUrl.contains(".m3u8"))
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            else if (playUrl.toLowerCase().contains(".mp4"))
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            else {
                Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // rtmp 地址不用于点播
            Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        MyLog.d("播放事件 ========= ", event + "");
        // When playback begins, pausePlay followed by continuePlay leaves the player running with
        // the play button hidden. If isPlay is still false, both calls do nothing.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
            mPlayerView.invalidate();
            pausePlay();
            continuePlay();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            MyLog.d(" ===== ", mStartSeek + "");
            // No UI update while the user is dragging.
            if (mStartSeek) {
                return;
            }
            progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);


            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现的跳动
            MyLog.d("播放进度 ===== ", progress + " " + duration);
            // For example, after a release at 800 ms, an event at 1000 ms is dropped, while one at
            // 1400 ms is applied and becomes the new reference time.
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
                mSeekBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // On disconnect, playback stops and all flags reset, so btn_continue would start
            // playback again from the beginning.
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
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // At the end of the video the position resets to 00:00, and doPlayEnd is called
            // afterwards.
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
            doPlayEnd();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            startLoadingAnimation();
        }

        String msg = param.getString(TXLiveConstants.EVT_MSG);
        // Negative event codes are player errors, and the player's own message text is shown for
        // them.
        if (event < 0) {
            Toast.makeText(this, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
        }
    }

    /**
     * Required by the listener interface; network status is not used here.
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Called only at the end of playback, and currently does nothing.
     */
    private void doPlayEnd() {

    }

    @Override
    protected void onDestroy() {
        // Stops playback and resets the flags and UI, then releases the video view before
        // super.onDestroy.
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
            mPlayerView.onDestroy();
        }
        super.onDestroy();
    }

    private void getData() {
        // Sends the request with the current timestamp. The result arrives at mHandler as what 0
        // or -1, and that handler closes the dialog shown below.
        new HttpClient(mContext, mHandler, "http://api.example/api/User/ProductPromotion/get_Promotion?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), "").getRequestToArray();

        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }
}
