/*
 * Holds one study-help entry as a plain serializable bean: seven String fields, each with a getter
 * and setter that read or assign it directly with no checks, so nulls and empty strings pass
 * through unchanged.
 */
package com.calridex.cultivatemasses.profession.main.mine.model;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can go through Java serialization; all fields are
 * Strings, so nothing here parses or validates values.
 */
public class StudyHelpResult implements Serializable {
    private String ID;
    private String GuideTitle;
    private String SimpleNote;
    private String Describe;
    /**
     * Kept as raw text; any parsing or formatting of the time is left to callers.
     */
    private String CreationTime;
    private String Remark;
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

    public void setWebUrl(String webUrl) {
        WebUrl = webUrl;
    }
}
