/*
 * Carries one guide entry as seven String fields, each with a plain getter and setter and no other
 * logic. It implements Serializable, so an instance can be passed as an Intent extra.
 */
package com.calridex.cultivatemasses.main.mine.model;

import java.io.Serializable;

public class StudyHelpResult implements Serializable {

    /**
     * ID
     */
    private String ID;

    /**
     * 攻略标题
     */
    private String GuideTitle;

    /**
     * 攻略简要说明
     */
    private String SimpleNote;

    /**
     * 攻略描述
     */
    private String Describe;

    /**
     * 攻略发布时间
     */
    private String CreationTime;

    /**
     * 备注
     */
    private String Remark;

    /**
     * 连接URL
     */
    private String WebUrl;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGuideTitle() {
        return GuideTitle;
    }

    public void setGuideTitle(String guideTitle) {
        GuideTitle = guideTitle;
    }

    public String getSimpleNote() {
        return SimpleNote;
    }

    public void setSimpleNote(String simpleNote) {
        SimpleNote = simpleNote;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    /**
     * Stored as the given text; no parsing, trimming or null check happens, so whatever date
     * format the caller supplies is kept unchanged.
     */
    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getWebUrl() {
        return WebUrl;
    }

    /**
     * Kept as given; nothing here checks that the value is a well-formed URL.
     */
    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }
}
