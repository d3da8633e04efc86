// Stand-in for the Tencent LiteAV player SDK: the clock both players run; it decodes and draws no media.
package com.tencent.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * After startPlay the player sends PLAY_EVT_PLAY_BEGIN, then one PLAY_EVT_PLAY_PROGRESS a second of playing time
 * and PLAY_EVT_PLAY_END at the end of the stream, all on the main looper. With no media to read, every stream is
 * a clip of CLIP_SECONDS.
 */
abstract class PlayerClock {

    static final int CLIP_SECONDS = 60;
    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean started;
    private boolean paused;
    private int position;

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            send(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "视频播放开始");
            if (started && !paused) {
                handler.postDelayed(tick, TICK_MS);
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started || paused) {
                return;
            }
            position = Math.min(position + 1, CLIP_SECONDS);
            send(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "播放进度");
            if (!started || paused) {
                return; // a listener stopped or paused the player
            }
            if (position >= CLIP_SECONDS) {
                started = false;
                send(TXLiveConstants.PLAY_EVT_PLAY_END, "视频播放结束");
            } else {
                handler.postDelayed(tick, TICK_MS);
            }
        }
    };

    PlayerClock() {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** Nothing is drawn, so the view, decoder, render mode and rotation change nothing. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    /** 0 when playing starts; -1 for an empty URL, -2 for one that is neither http(s), rtmp nor a local file. */
    int start(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("rtmp://")
                && !url.startsWith("/")) {
            return -2;
        }
        stopPlay(true);
        started = true;
        position = 0;
        handler.post(begin);
        return 0;
    }

    /** Moves the position, in seconds, within the clip. */
    public void seek(int seconds) {
        position = Math.max(0, Math.min(seconds, CLIP_SECONDS));
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        started = false;
        paused = false;
        handler.removeCallbacks(begin);
        handler.removeCallbacks(tick);
        return 0;
    }

    public boolean isPlaying() {
        return started && !paused;
    }

    private void send(int event, String message) {
        if (listener == null) {
            return;
        }
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, message);
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION, CLIP_SECONDS);
        listener.onPlayEvent(event, param);
    }
}
