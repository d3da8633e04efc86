// Stand-in for the Tencent LiteAV player SDK: the listener that receives the player's events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    /** event is one of the TXLiveConstants PLAY_EVT_ / PLAY_ERR_ codes; param holds the EVT_ keys. */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
