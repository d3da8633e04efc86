/*
 * Holds one feedback entry as strings: the question, the reply text, a reply flag and two
 * timestamps, and is Serializable so an entry can be serialized whole.
 */
package com.calridex.cultivatemasses.main.mine.model;

import java.io.Serializable;

/**
 * 问题反馈：提问内容、回复（Remark）、是否已回复（TargetId 为 "1"）及时间。
 */
public class FeedbackResult implements Serializable {

    private String ID;
    private String Content;
    private String Remark;
    /**
     * Holds the reply flag, not an id: compare with "1" as a string, and treat null or any other
     * value as not replied.
     */
    private String TargetId;
    private String CreationTime;
    private String ReviseTime;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getTargetId() {
        return TargetId;
    }

    public void setTargetId(String TargetId) {
        this.TargetId = TargetId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public void setReviseTime(String ReviseTime) {
        this.ReviseTime = ReviseTime;
    }
}
