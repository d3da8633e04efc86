/*
 * Holds one message as plain strings with getters and setters, plus extra data kept in two forms:
 * raw text in ExtJson and a nested ExtJson object in mExtJson. It implements Serializable, so an
 * instance can be put into an Intent or Bundle extra.
 */
package com.calridex.cultivatemasses.main.mine.model;

import java.io.Serializable;

public class MessageResult implements Serializable {

    private String ID;
    private String Title;
    private String Content;
    /**
     * 推送时间
     */
    private String PushTime;
    /**
     * FunType：页面功能
     * */
    private String FunType;
    /**
     * 是否准备好要推送的消息
     * */
    private String IsReady;
    /**
     * The setters for this text and for mExtJson are independent: setting one never updates the
     * other, so callers must keep the two in step themselves.
     */
    private String ExtJson;
    private ExtJson mExtJson;

    public ExtJson getmExtJson() {
        return mExtJson;
    }

    public void setmExtJson(ExtJson mExtJson) {
        this.mExtJson = mExtJson;
    }

    public String getExtJson() {
        return ExtJson;
    }

    public void setExtJson(String extJson) {
        ExtJson = extJson;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPushTime() {
        return PushTime;
    }

    public void setPushTime(String pushTime) {
        PushTime = pushTime;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

    public String getIsReady() {
        return IsReady;
    }

    public void setIsReady(String isReady) {
        IsReady = isReady;
    }
    /**
     * Its FunType is separate from the outer FunType field.
     */
    public static class ExtJson {
        /**
         * Public fields with no accessors; being static, the nested class holds no reference to an
         * enclosing MessageResult.
         */
        public String FunType;
        public String Url;
    }
}
