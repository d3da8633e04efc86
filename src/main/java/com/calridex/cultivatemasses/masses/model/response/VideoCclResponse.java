/*
 * Holds one comment's author nickname, avatar, creation time, text and grade as Strings; the class
 * only stores and returns them, with no parsing or formatting.
 */
package com.calridex.cultivatemasses.masses.model.response;

/**
 * 一条评论
 */
public class VideoCclResponse {
    private String NickName;
    private String CreationTime;
    private String Content;
    private String Grade;
    private String HeadImg;

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        this.NickName = nickName;
    }

    /**
     * CreationTime is the raw String from the server; sorting comments by it as text is only
     * correct when every value uses the same fixed-width format.
     */
    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        this.CreationTime = creationTime;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        this.Grade = grade;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        this.HeadImg = headImg;
    }
}
