/*
 * Plays the single usage-explanation item fetched from the server on a TXLivePlayer, or hands it
 * off to a web page instead. onCreate builds the player and views, then getData sends a request
 * whose reply lands in mHandler. That handler either opens WebActivity and finishes, or stores
 * videoUrl and then starts playback on Wi-Fi or shows a data-usage hint whose continue button
 * starts it. Playback state lives in the isPlay, isPause and isEnd flags, which click handlers,
 * lifecycle callbacks and onPlayEvent all read and write. pausePlay and continuePlay act only when
 * those flags allow it.
 */
package com.calridex.cultivatemasses.main.train.activity;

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
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.PhoneUtil;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the player's listener, so onPlayEvent drives the seek bar, the time labels and the
 * loading spinner.
 */
public class UseExplainActivity extends BaseActivity implements ITXLivePlayListener {

    private MyApplication application;
    private HttpClient httpClient;
    private UserInfo userInfo;
    private Dialog dialog;

    private LinearLayout noDataLayout;
    private LinearLayout videoAllLayout, videoHintLayout;
    private Button refreshBtn, continueBtn;

    private RelativeLayout titleLayout, videoLayout;
    private TXCloudVideoView mPlayerView;
    private ImageView mLoadingView, fullIVBtn;
    private Button playBtn;

    private SeekBar mSeekBar;
    private TextView mTextDuration, mTextStart, fileSizeTV, describeTV, videoTitleTV, videoInfoTV;
    /**
     * Last playback position and total length reported by the player, in seconds as the mm:ss
     * formatting treats them; for example, 125 prints as 02:05.
     */
    int progress = 0;
    int duration = 0;

    private TXLivePlayConfig mPlayConfig;
    private TXLivePlayer mPlayer;
    private boolean mHWDecode = false;
    /**
     * isPlay is set by callers once startPlayRtmp has been invoked. isPause is true only while a
     * started video is paused. isEnd is set by stopPlayRtmp and cleared by taps on the view or the
     * play button.
     */
    private Boolean isPlay = false, isPause = false, isEnd  = false;
    /**
     * True only when onPause itself paused running playback, so onResume resumes what leaving
     * paused but leaves a pause the user chose alone.
     */
    private boolean mPausedOnLeave = false;
    /**
     * True while the user drags the seek bar; progress events are ignored meanwhile so the thumb
     * does not jump under the finger.
     */
    private boolean mStartSeek = false;
    /**
     * Play type chosen by checkPlayUrl from the address's file extension and passed to startPlay.
     */
    private int mPlayType = 0;
    private int mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private int mCurrentRenderRotation;
    /**
     * Time in ms of the last seek release or accepted progress update; onPlayEvent drops progress
     * events that arrive within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;

    private Boolean isFull = false;
    private String videoUrl = "";
    private List<VideoListModel> videoList = new ArrayList<>();
    /**
     * Inline height of the video area, saved on entering full screen and restored on leaving it.
     */
    private int videoHeight = 0;
    private Boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_explain);

        application = MyApplication.getsInstance();
        application.addActivity(this);

        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        httpClient = new HttpClient(mContext);
        userInfo = new UserInfo(mContext);
        mPlayer = new TXLivePlayer(this);
        mPlayConfig = new TXLivePlayConfig();

        initView();

        // Data is requested after initView because the reply handler writes into the views found
        // there.
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume only playback that onPause stopped; a pause the user chose survives the trip to
        // the background.
        if (isPause && mPausedOnLeave) {
            continuePlay();
        }
        mPausedOnLeave = false;
        // Reattaches this activity as the player listener on every resume, in addition to the call
        // in startPlayRtmp.
        mPlayer.setPlayListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.d("是否暂停 ==== ", isPause.toString());
        // Skipped when already paused, so mPausedOnLeave stays false and the user's pause is not
        // undone on return. Before playback starts, pausePlay leaves isPause false, which also
        // leaves mPausedOnLeave false.
        if (!isPause) {
            pausePlay();
            mPausedOnLeave = isPause;
        }
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "使用说明");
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
                // Keeps the elapsed label in step with the thumb, including while dragging; for
                // example, 75 gives 01:15.
                mTextStart.setText(String.format("%02d:%02d", progress/60, progress%60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // Seeks to the released position in seconds. The timestamp set next makes
                    // progress events within 500 ms be ignored, so the old position does not snap
                    // the thumb back.
                    mPlayer.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.video_view:
                // Tapping the picture pauses and shows the play button; pausePlay does nothing
                // before playback has started.
                pausePlay();
                isEnd = false;
                break;
            case R.id.btnPlay:
                isEnd = false;
                continuePlay();
                break;
            // Toggles between the saved inline height and a near full-screen box, rotating the
            // rendered picture to match and hiding the title bar in full screen.
            case R.id.iv_full:
                if (isFull) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    params.width = MyApplication.getScreenWidth();
                    params.height = videoHeight;
                    videoLayout.setLayoutParams(params);
                    mPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
                    titleLayout.setVisibility(View.VISIBLE);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                    params.width = MyApplication.getScreenWidth();
                    params.height = MyApplication.getScreenHeight() - 50;
                    // The height is read before the new params are applied, while the layout still
                    // holds the inline size, so the toggle back can restore it.
                    videoHeight = videoLayout.getHeight();
                    videoLayout.setLayoutParams(params);
                    mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                    mPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
                    titleLayout.setVisibility(View.GONE);
                }
                isFull = !isFull;
                break;
            case R.id.btn_continue:
                // The hint appears off Wi-Fi. If playback has already started this resumes it;
                // otherwise it starts the first play.
                if (isPlay) {
                    continuePlay();
                } else {
                    startPlayRtmp();
                    isPlay = true;
                }
                videoHintLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_refresh:
                // Reached from the no-data layout; it repeats the request and the loading dialog.
                getData();
                break;
        }
    }

    /**
     * Resumes only from a paused state, so repeated calls, or calls before playback, change
     * nothing.
     */
    private void continuePlay() {
        if (isPause) {
            mPlayer.resume();
            playBtn.setVisibility(View.GONE);
            isPause = false;
        }
    }
    /**
     * Pauses only after playback has been started; otherwise isPause stays false.
     */
    private void pausePlay() {
        if (isPlay) {
            mPlayer.pause();
            playBtn.setVisibility(View.VISIBLE);
            isPause = true;
        }
    }

    /**
     * Returns true only when the address passes checkPlayUrl and startPlay returns 0. The player
     * is given its view, listener, decoding, rotation, render mode and config before every start.
     * The spinner then runs until PLAY_BEGIN. A result of -2 instead shows a toast saying the
     * address was refused.
     */
    private boolean startPlayRtmp() {
        boolean retCode = false;
        if (checkPlayUrl(videoUrl)) {

            mPlayer.setPlayerView(mPlayerView);
            mPlayer.setPlayListener(this);
            mPlayer.enableHardwareDecode(mHWDecode);
            mPlayer.setRenderRotation(mCurrentRenderRotation);
            mPlayer.setRenderMode(mCurrentRenderMode);
            mPlayer.setConfig(mPlayConfig);

            int result = mPlayer.startPlay(videoUrl, mPlayType);
            if (result == -2) {
                Toast.makeText(this, "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
            }
            if (result == 0) {
                retCode = true;
                startLoadingAnimation();
            }
        }
        return retCode;
    }

    private void stopPlayRtmp() {
        stopLoadingAnimation();
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
        // Marks the video as ended. onDestroy and the end and disconnect events all pass through
        // here.
        isEnd = true;
    }

    /**
     * The ImageView's drawable must be an AnimationDrawable, since it is cast without a check; the
     * same holds in stopLoadingAnimation.
     */
    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable)mLoadingView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable)mLoadingView.getDrawable()).stop();
        }
    }

    private boolean checkPlayUrl(String playUrl) {
        boolean isPlayable = false;
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            Toast.makeText(this, "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
        }else {
            if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
                if (playUrl.contains(".flv")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                } else if (playUrl.contains(".m3u8")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                } else if (playUrl.toLowerCase().contains(".mp4")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                } else {
                    Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                    return isPlayable;
                }
                isPlayable = true;
            } else {
                // rtmp addresses are not accepted for on-demand playback
                Toast.makeText(this, "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            }
        }

        return isPlayable;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        MyLog.d("播放事件 ========= ", event + "");
        // Playback has begun: the spinner is hidden, the view is redrawn, and pausePlay then
        // continuePlay run. When isPlay is set, this leaves the player resumed, isPause false and
        // the play button hidden.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
            mPlayerView.invalidate();
            pausePlay();
            continuePlay();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            MyLog.d(" ===== ", mStartSeek + "");
            if (!mStartSeek) {
                progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);

                long curTS = System.currentTimeMillis();

                MyLog.d("播放进度 ===== ", progress + " " + duration);

                // For example, a progress event 300 ms after a seek release is dropped, while one
                // 600 ms after updates the UI and becomes the new reference time. The display
                // therefore refreshes at most about every 500 ms.
                if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                    return;
                }
                mTrackingTouchTS = curTS;
                if (mSeekBar != null) {
                    mSeekBar.setProgress(progress);
                }

                if (mTextStart != null) {
                    mTextStart.setText(String.format("%02d:%02d", progress/60, progress%60));
                }

                if (mTextDuration != null) {
                    mTextDuration.setText(String.format("%02d:%02d", duration/60, duration%60));
                }

                if (mSeekBar != null) {
                    // The seek bar's maximum follows the reported duration, so its progress maps
                    // one to one onto seconds.
                    mSeekBar.setMax(duration);
                }
            }
            // Progress events return here and never reach the error toast check below.
            return;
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
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) { // 视频播放结束
            // After a normal end, isPlay is cleared, so the continue button must call
            // startPlayRtmp again rather than resume.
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

        // Negative event codes are treated as errors, and the player's message is shown as a
        // toast.
        if(event < 0) {
            Toast.makeText(this, param.getString(TXLiveConstants.EVT_MSG), Toast.LENGTH_SHORT).show();
        }else if(event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stopLoadingAnimation();
        }
    }

    private void doPlayEnd() {
    }

    @Override
    protected void onDestroy() {
        // Stops playback and resets the display, then releases the video view before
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

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Receives the GET_EXPLAIN reply. Message what 0 carries a ResponseParser whose result JSON
     * holds a data array; what -1 means nothing could be loaded.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog from getData is dismissed for every reply, success or failure.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser sr = null;
                try {
                    sr = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0: {
                        videoAllLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);

                        try {
                            JSONObject result = ResponseParser.getResultJson(sr);
                            JSONArray bannerArray = result.getJSONArray("data");

                            // Only the first entry of the data array is used. An empty array
                            // throws JSONException, which is caught below and leaves the views
                            // unfilled.
                            result = bannerArray.getJSONObject(0);

                            String name = result.optString("Name");
                            String describe = result.optString("Describe");
                            String imgUrl = result.optString("ImgUrl");
                            String teacher = result.optString("Teacher");
                            String courseUrl = result.optString("VideoUrl");
                            String videoLength = result.optString("VideoLength");
                            String fileSize = result.optString("FileSize");
                            String fileType = result.optString("FileType");

                            if ("2".equals(fileType)) { // 加载H5页面

                                // Remark holds the page link; WebActivity is opened with it, and
                                // this activity finishes without touching the player.
                                courseUrl = result.getString("Remark");

                                Intent intent = new Intent(UseExplainActivity.this, WebActivity.class);
                                intent.putExtra("title", "使用说明");
                                intent.putExtra("link", courseUrl);
                                startActivity(intent);
                                finish();
                                break;
                            }

                            videoUrl = courseUrl;

                            Double videoSize = 0.0;
                            DecimalFormat df = new DecimalFormat("##0.00");
                            // FileSize is taken as bytes and shown in MB with two decimals; for
                            // example, 5242880 becomes 5.00MB, and zero or negative values show
                            // 0.00MB.
                            videoSize = Double.parseDouble(fileSize);
                            if (videoSize > 0) {
                                videoSize = videoSize/1024.0/1024.0;
                            } else {
                                videoSize = 0.0;
                            }

                            // Autoplay happens only on Wi-Fi. On other networks the hint shows
                            // VideoLength converted by Utils.secToTime and the approximate data
                            // cost, and waits for the continue button.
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
                    }
                    break;
                    case -1: {
                        // Failure hides the video area and shows the no-data layout with its
                        // refresh button.
                        videoAllLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Sends the request with an empty parameter string; the reply arrives on mHandler, which
     * dismisses the dialog shown here.
     */
    private void getData() {
        new HttpClient(mContext, mHandler, NetConfig.RequestType.GET_EXPLAIN, "",
                true).getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(UseExplainActivity.this, "加载中...");
        dialog.show();
    }

}
