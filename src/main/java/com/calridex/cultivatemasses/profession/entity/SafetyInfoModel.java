/*
 * Holds one notice record with title, description, type, attachment, visitor and time-window
 * fields, plus picture, instruction and file-type fields, all as private strings behind getters
 * and setters on a BaseModel subclass. Nothing here parses or checks the values, so StartTime and
 * EndTime may be in any order and any format.
 */
package com.calridex.cultivatemasses.profession.entity;

public class SafetyInfoModel extends BaseModel {

    private String ID;
    private String NoticeTitle;
    /**
     * Describe is stored as given; nothing trims it or limits its length.
     */
    private String Describe;
    private String NoticeType;
    private String AttachName;
    /**
     * AttachUrl, AttachName and AttachImg are set independently, so a URL may be present while the
     * name is still null.
     */
    private String AttachUrl;
    private String AttachImg;
    /**
     * Visitors is text, so a count stored here must be parsed before arithmetic.
     */
    private String Visitors;
    /**
     * StartTime and EndTime are unrelated strings here; a window where EndTime precedes StartTime
     * is accepted, and any time comparison must parse them first.
     */
    private String StartTime;
    private String EndTime;
    private String CreatorId;
    private String CreationTime;
    private String ReviseId;
    private String ReviseTime;
    private String Remark;
    private String Sort;
    private String IsValid;
    // 拓展字段
    private String Picture;// 背景图
    private String Instruction;//简介
    /**
     * FileType is a free string with no default, null until set.
     */
    private String FileType;

    public String getID() {
        return ID;
    }

    /**
     * this. is needed because the parameter shares the field's name; without it the field would
     * stay null.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(String noticeType) {
        NoticeType = noticeType;
    }

    public String getAttachName() {
        return AttachName;
    }

    public void setAttachName(String attachName) {
        AttachName = attachName;
    }

    public String getAttachUrl() {
        return AttachUrl;
    }

    public void setAttachUrl(String attachUrl) {
        AttachUrl = attachUrl;
    }

    public String getAttachImg() {
        return AttachImg;
    }

    public void setAttachImg(String attachImg) {
        AttachImg = attachImg;
    }

    public String getVisitors() {
        return Visitors;
    }

    public void setVisitors(String visitors) {
        Visitors = visitors;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(String creatorId) {
        CreatorId = creatorId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getReviseId() {
        return ReviseId;
    }

    public void setReviseId(String reviseId) {
        ReviseId = reviseId;
    }

    public String getReviseTime() {
        return ReviseTime;
    }

    public void setReviseTime(String reviseTime) {
        ReviseTime = reviseTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getIsValid() {
        return IsValid;
    }

    /**
     * IsValid is a string rather than a boolean, so callers compare it against the text they
     * expect.
     */
    public void setIsValid(String isValid) {
        IsValid = isValid;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getInstruction() {
        return Instruction;
    }

    public void setInstruction(String instruction) {
        Instruction = instruction;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }
}
