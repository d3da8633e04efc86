/*
 * Holds the display data of one published courseware item as plain strings, each read and written
 * through a getter and setter that store and return the value unchanged. Because the class is
 * Serializable, a whole instance can be put into an Intent extra or a Bundle.
 */
package com.calridex.cultivatemasses.profession.main.teacher.model;

import java.io.Serializable;

public class Lesson implements Serializable {

    /**
     * The counts here are Strings, not numbers, so callers must parse them before doing
     * arithmetic; a null or non-numeric value is stored as given.
     */
    private String LaudNumber;//点赞数
    /**
     * Has no description; like every other field it stays null until its setter is called.
     */
    private String TotalFunds;
    private String ImgUrl; //封面
    private String OriginFileName;//课件名称
    private String ViewNumber; //浏览数
    private String CollectNumber;//收藏数
    private String CreationTime;//发布时间


    public String getLaudNumber() {
        return LaudNumber;
    }

    public void setLaudNumber(String laudNumber) {
        LaudNumber = laudNumber;
    }

    public String getTotalFunds() {
        return TotalFunds;
    }

    public void setTotalFunds(String totalFunds) {
        TotalFunds = totalFunds;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getOriginFileName() {
        return OriginFileName;
    }

    public void setOriginFileName(String originFileName) {
        OriginFileName = originFileName;
    }

    public String getViewNumber() {
        return ViewNumber;
    }

    public void setViewNumber(String viewNumber) {
        ViewNumber = viewNumber;
    }

    public String getCollectNumber() {
        return CollectNumber;
    }

    public void setCollectNumber(String collectNumber) {
        CollectNumber = collectNumber;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

}
