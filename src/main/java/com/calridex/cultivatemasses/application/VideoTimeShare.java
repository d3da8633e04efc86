/*
 * Passes the context, user id and id straight to PVideoTimeShare and adds nothing else.
 */
package com.calridex.cultivatemasses.application;

import android.content.Context;

import com.calridex.cultivatemasses.profession.application.PVideoTimeShare;

/**
 * 视频播放进度：与 PVideoTimeShare 相同
 */
public class VideoTimeShare extends PVideoTimeShare {
    public VideoTimeShare(Context c, String userId, String id) {
        super(c, userId, id);
    }
}
