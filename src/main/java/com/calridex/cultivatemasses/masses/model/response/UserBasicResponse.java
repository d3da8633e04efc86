/*
 * Two Strings with plain accessors; TimeCount must be parsed to show hours, so "90" becomes 1 h 30
 * min after division by 60 and the remainder.
 */
package com.calridex.cultivatemasses.masses.model.response;

/**
 * 收藏数和培训时长（分钟）
 */
public class UserBasicResponse {
    private String CollectCount;
    private String TimeCount;

    public String getCollectCount() {
        return CollectCount;
    }

    public void setCollectCount(String collectCount) {
        this.CollectCount = collectCount;
    }

    public String getTimeCount() {
        return TimeCount;
    }

    public void setTimeCount(String timeCount) {
        this.TimeCount = timeCount;
    }
}
