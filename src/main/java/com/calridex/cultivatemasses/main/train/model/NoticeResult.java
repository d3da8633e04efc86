/*
 * Carries one notice as public string fields with matching getters and setters. It holds title,
 * description and type, an attachment given by name, link and image, a reminder flag and time, a
 * start-to-end window, visitors, a web link and a function type. Neither the fields nor the
 * accessors check or convert values. Every field is null until set, and all dates, flags and
 * counts stay text for the caller to parse.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so a notice travels whole through Java serialization.
 */
public class NoticeResult implements Serializable {

    public String CreationTime;
    public String CompanyID;
    public String CompanyName;
    public String ID;
    public String NoticeTitle;
    public String Describe;
    public String NoticeType;
    public String AttachName;
    public String AttachUrl;
    public String AttachImg;
    /**
     * IsWarn and WarnTime are separate strings and nothing here ties them together. A notice can
     * carry a warn time whatever IsWarn says, so readers must check both.
     */
    public String IsWarn;
    public String WarnTime;
    /**
     * StartTime and EndTime are text. To check that now falls between them, or that start comes
     * before end, both must first be parsed with the same format.
     */
    public String StartTime;
    public String EndTime;
    public String Visitors;
    public String Remark;
    public String IsVisit;
    public String WebUrl;
    public String FunType;//功能类型

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String NoticeTitle) {
        this.NoticeTitle = NoticeTitle;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public String getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(String NoticeType) {
        this.NoticeType = NoticeType;
    }

    public String getAttachName() {
        return AttachName;
    }

    public void setAttachName(String AttachName) {
        this.AttachName = AttachName;
    }

    public String getAttachUrl() {
        return AttachUrl;
    }

    public void setAttachUrl(String AttachUrl) {
        this.AttachUrl = AttachUrl;
    }

    public String getAttachImg() {
        return AttachImg;
    }

    public void setAttachImg(String AttachImg) {
        this.AttachImg = AttachImg;
    }

    public String getIsWarn() {
        return IsWarn;
    }

    public void setIsWarn(String IsWarn) {
        this.IsWarn = IsWarn;
    }

    public String getWarnTime() {
        return WarnTime;
    }

    public void setWarnTime(String WarnTime) {
        this.WarnTime = WarnTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getVisitors() {
        return Visitors;
    }

    public void setVisitors(String Visitors) {
        this.Visitors = Visitors;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getIsVisit() {
        return IsVisit;
    }

    public void setIsVisit(String IsVisit) {
        this.IsVisit = IsVisit;
    }

    public String getWebUrl() {
        return WebUrl;
    }

    public void setWebUrl(String WebUrl) {
        this.WebUrl = WebUrl;
    }

    public String getFunType() {
        return FunType;
    }

    /**
     * Unlike the other setters, this one assigns without this. That works because the parameter is
     * named funType and so does not hide the field FunType.
     */
    public void setFunType(String funType) {
        FunType = funType;
    }
}
