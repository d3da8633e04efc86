// Stand-in for the Tencent LiteAV player SDK: the on-demand player (plays no media, runs the clock; see PlayerClock).
package com.tencent.rtmp;

import android.content.Context;

public class TXVodPlayer extends PlayerClock {

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
    }

    /** 0 when playing starts; -1 for an empty URL, -2 for an unsupported one. */
    public int startPlay(String playUrl) {
        return start(playUrl);
    }
}
