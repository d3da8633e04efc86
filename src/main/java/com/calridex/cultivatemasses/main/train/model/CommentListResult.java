/*
 * Carries one course comment record as twenty string fields. Every field is public and also has a
 * getter/setter pair that reads or writes that same field. No method checks or converts a value:
 * setters store whatever they receive, null included, and getters return it unchanged. Numbers,
 * flags and times all stay text, so any arithmetic, sorting or flag test has to parse the string
 * first. The class implements Serializable and has only the implicit no-argument constructor, so a
 * new instance starts with every field null.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

/**
 * 课程评价
 */

public class CommentListResult implements Serializable {
    //ID": "评论ID",
    //CompanyID": "公司ID",
    //CompanyName": "公司名称",
    //CourseID": "课程ID",
    //Content": "评论内容",
    //Grade": "评分",
    //IsSecret": "是否保密：0=否，1=是",
    //NickName": "用户昵称",
    //HeadImg": "头像",
    //UserCode": "用户编号",
    //CreatorId": "创建人Id",
    //CreationTime": "创建时间 ",
    //ReviseId": "修改人Id",
    //ReviseTime": "修改时间",
    //State": "状态",
    //IsValid": "是否有效",
    //TargetTable": "目标表",
    //TargetId": "目标表Id",
    //TargetCode": "目标表Code",
    //FunType": "功能代号",
    public String ID;
    /**
     * Field names repeat the keys in the list above letter for letter, capitals included, so
     * renaming a field breaks its match with the listed key.
     */
    public String CompanyID;
    public String CompanyName;
    public String CourseID;
    public String Content;
    /**
     * Grade is text, so averaging several comments needs each value parsed first, and a blank or
     * non-numeric grade makes Integer or Double parsing throw.
     */
    public String Grade;
    /**
     * A test written as "1".equals(IsSecret) treats null and any value other than "1" as not
     * secret.
     */
    public String IsSecret;
    public String NickName;
    public String HeadImg;
    public String UserCode;
    public String CreatorId;
    /**
     * CreationTime and ReviseTime are plain strings with no format enforced here, so sorting on
     * them orders the text unless the values are parsed first.
     */
    public String CreationTime;
    public String ReviseId;
    public String ReviseTime;
    public String State;
    public String IsValid;
    /**
     * TargetTable, TargetId and TargetCode together refer to one row of another table, but each is
     * set on its own and nothing keeps the three consistent.
     */
    public String TargetTable;
    public String TargetId;
    public String TargetCode;
    public String FunType;

    /**
     * The getters and setters below only read and write the public fields above, so code may use
     * either form and both see the same value.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCourseID() {
        return CourseID;
    }

    public void setCourseID(String courseID) {
        CourseID = courseID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getIsSecret() {
        return IsSecret;
    }

    public void setIsSecret(String isSecret) {
        IsSecret = isSecret;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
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

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getIsValid() {
        return IsValid;
    }

    public void setIsValid(String isValid) {
        IsValid = isValid;
    }

    public String getTargetTable() {
        return TargetTable;
    }

    public void setTargetTable(String targetTable) {
        TargetTable = targetTable;
    }

    public String getTargetId() {
        return TargetId;
    }

    public void setTargetId(String targetId) {
        TargetId = targetId;
    }

    public String getTargetCode() {
        return TargetCode;
    }

    public void setTargetCode(String targetCode) {
        TargetCode = targetCode;
    }

    public String getFunType() {
        return FunType;
    }

    public void setFunType(String funType) {
        FunType = funType;
    }

}
