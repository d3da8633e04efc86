/*
 * Loads an image with Glide after passing its address through NetConfig.getUrl, using one resource
 * as both the placeholder and the error image.
 */
package com.calridex.cultivatemasses.common.Http;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 加载网络图片
 */
public class OkHttpClientManager {

    public void _displayImage(ImageView view, String url, int errorResId) {
        Glide.with(view.getContext()).load(NetConfig.getUrl(url))
                .placeholder(errorResId).error(errorResId).into(view);
    }
}
