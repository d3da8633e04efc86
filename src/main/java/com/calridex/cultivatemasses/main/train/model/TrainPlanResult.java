/*
 * Carries one training plan in the same shape as NoticeResult. It has plan title and plan type in
 * place of notice title and type, no function type, and an extra organization name. Every field
 * except that one is a public string beside a plain getter and setter, so setting a field directly
 * or through its setter has the same effect. No value is checked, converted or defaulted, and
 * unset fields are null.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so a whole plan can be written with Java
 * serialization.
 */
public class TrainPlanResult implements Serializable{

    public String CompanyID;
    public String CompanyName;
    public String ID;
    public String PlanTitle;
    public String Describe;
    public String PlanType;
    public String AttachName;
    public String AttachUrl;
    public String AttachImg;
    /**
     * The reminder flag and its time are independent strings, and nothing here keeps them
     * consistent.
     */
    public String IsWarn;
    public String WarnTime;
    /**
     * Stored as text, so comparing plans by StartTime compares characters. That matches time order
     * only if every value uses the same fixed-width format.
     */
    public String StartTime;
    public String EndTime;
    public String Visitors;
    public String Remark;
    public String IsVisit;
    public String WebUrl;
    public String CreationTime;

    /**
     * The only private field, so unlike the rest it can be reached only through
     * getOrganizationName and setOrganizationName.
     */
    private String OrganizationName;

    public String getOrganizationName() {
        return OrganizationName;
    }

    /**
     * Assigns without this. because the lower-case parameter name does not hide the field.
     */
    public void setOrganizationName(String organizationName) {
        OrganizationName = organizationName;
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

    public String getPlanTitle() {
        return PlanTitle;
    }

    public void setPlanTitle(String PlanTitle) {
        this.PlanTitle = PlanTitle;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public String getPlanType() {
        return PlanType;
    }

    public void setPlanType(String PlanType) {
        this.PlanType = PlanType;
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

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String CreationTime) {
        this.CreationTime = CreationTime;
    }
}
