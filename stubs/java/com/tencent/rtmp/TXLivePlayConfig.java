// Stand-in for the Tencent LiteAV player SDK: the live player's settings (the callers set none).
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
