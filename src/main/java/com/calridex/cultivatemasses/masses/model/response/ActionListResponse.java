/*
 * Plain Serializable holder for one activity's name, summary, image and remark, filled and read
 * through getter and setter pairs. No serialVersionUID is declared, so the JVM derives one from
 * the class shape, and adding or removing a field makes earlier serialized copies unreadable.
 */
package com.calridex.cultivatemasses.masses.model.response;

import java.io.Serializable;

/**
 * 活动：分享用的名称、简介、图片和链接
 */
public class ActionListResponse implements Serializable {
    private String ActivityImg;
    private String ActivityName;
    private String ActivitySummary;
    private String Remark;

    public String getActivityImg() {
        return ActivityImg;
    }

    public void setActivityImg(String activityImg) {
        this.ActivityImg = activityImg;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        this.ActivityName = activityName;
    }

    public String getActivitySummary() {
        return ActivitySummary;
    }

    public void setActivitySummary(String activitySummary) {
        this.ActivitySummary = activitySummary;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }
}
