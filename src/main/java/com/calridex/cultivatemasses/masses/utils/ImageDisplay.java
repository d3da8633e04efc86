package com.calridex.cultivatemasses.masses.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.NetConfig;

import java.io.File;

/**
 * 加载网络图片
 */
public class ImageDisplay {

    public static void displayImage(Object url, ImageView view) {
        Glide.with(view.getContext()).load(toUrl(url)).placeholder(R.mipmap.bg_default)
                .error(R.mipmap.bg_default).into(view);
    }

    /**
     * 头像；没有时显示默认头像
     */
    public static void displayUserImage(String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(R.mipmap.ic_default_photo);
            return;
        }
        Glide.with(view.getContext()).load(toUrl(url)).placeholder(R.mipmap.ic_default_photo)
                .error(R.mipmap.ic_default_photo).into(view);
    }

    private static String toUrl(Object url) {
        if (url instanceof File) {
            return Uri.fromFile((File) url).toString();
        }
        return url == null || "".equals(url) ? "" : NetConfig.getUrl(url.toString());
    }
}
