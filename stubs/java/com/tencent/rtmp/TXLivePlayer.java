// Stand-in for the Tencent LiteAV player SDK: the live/on-demand player (plays no media, runs the clock; see PlayerClock).
package com.tencent.rtmp;

import android.content.Context;

public class TXLivePlayer extends PlayerClock {
    public static final int PLAY_TYPE_VOD_FLV = TXLiveConstants.PLAY_TYPE_VOD_FLV;
    public static final int PLAY_TYPE_VOD_HLS = TXLiveConstants.PLAY_TYPE_VOD_HLS;
    public static final int PLAY_TYPE_VOD_MP4 = TXLiveConstants.PLAY_TYPE_VOD_MP4;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /** 0 when playing starts; -1 for an empty URL, -2 for an unsupported one, -3 for an unknown play type. */
    public int startPlay(String playUrl, int playType) {
        if (playType < 0 || playType > 6) {
            return -3;
        }
        return start(playUrl);
    }
}
