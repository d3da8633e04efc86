/*
 * Extends the shared banner entity with two string fields, Type and IsShow, which this class only
 * lets callers set.
 */
package com.calridex.cultivatemasses.main.train.model;

/**
 * 轮播图：在首页轮播图之外另有类型（Type）与是否显示（IsShow）。
 */
public class BannerData extends com.calridex.cultivatemasses.profession.entity.BannerData {

    private String Type;
    private String IsShow;

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setIsShow(String IsShow) {
        this.IsShow = IsShow;
    }
}
