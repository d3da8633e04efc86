/*
 * Wraps a Tencent TXLivePlayer that plays an MP4 on-demand URL into a given TXCloudVideoView. The
 * constructor sets the scaling and landscape rotation once, and StartPlay then binds the view and
 * starts the stream.
 */
package com.calridex.cultivatemasses.common.utils;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoPlayerUtil implements ITXLivePlayListener {
    private TXLivePlayer mPlayer;
    private Context mContext;

    public VideoPlayerUtil(Context context) {
        this.mContext = context;
        mPlayer = new TXLivePlayer(mContext);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        mPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
    }

    public void StartPlay(TXCloudVideoView mPlayerView, String url) {
        // The view is bound before startPlay so decoded frames have a surface to render to.
        mPlayer.setPlayerView(mPlayerView);
        mPlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_VOD_MP4);
    }

    /**
     * Pauses and then resumes straight away, with no seek in between.
     */
    public void setProgress() {
        mPlayer.pause();
        mPlayer.resume();
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {

    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }
}
