// Stand-in for the Tencent LiteAV player SDK: the on-demand player's settings (the callers set none).
package com.tencent.rtmp;

public class TXVodPlayConfig {
}
