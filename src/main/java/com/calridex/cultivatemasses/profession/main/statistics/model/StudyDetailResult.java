/*
 * Carries one record of study and exam detail as a set of string properties, each reached through
 * a plain getter and setter pair with no validation, conversion or defaulting. Every field starts
 * as null and keeps whatever its setter last received, so the record can be filled field by field
 * and read back unchanged. Implementing Serializable lets the whole record go through Java
 * serialization.
 */
package com.calridex.cultivatemasses.profession.main.statistics.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field changes it, and instances serialized before the change then
 * fail to deserialize.
 */
public class StudyDetailResult implements Serializable {

    /**
     * Every property is a String, including ones that read like counts, times, scores or ratios,
     * so readers must parse them themselves and cope with null or non-numeric text.
     */
    private String CompanyID;
    private String CompanyName;
    private String UserCode;
    private String UserName;
    private String UserPhoto;
    private String LessonName;
    private String CourseTitle;
    private String CompleteTime;
    private String StartTime;
    private String EndTime;
    private String Score;
    private String ExamName;
    private String ExamTime;
    private String CompleteNum;
    private String UserExamCount;
    private String Mark;
    private String Accuracy;
    private String ExamID;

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

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String UserCode) {
        this.UserCode = UserCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String UserPhoto) {
        this.UserPhoto = UserPhoto;
    }

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String LessonName) {
        this.LessonName = LessonName;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String CourseTitle) {
        this.CourseTitle = CourseTitle;
    }

    public String getCompleteTime() {
        return CompleteTime;
    }

    public void setCompleteTime(String CompleteTime) {
        this.CompleteTime = CompleteTime;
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

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public String getExamName() {
        return ExamName;
    }

    public void setExamName(String ExamName) {
        this.ExamName = ExamName;
    }

    public String getExamTime() {
        return ExamTime;
    }

    public void setExamTime(String ExamTime) {
        this.ExamTime = ExamTime;
    }

    public String getCompleteNum() {
        return CompleteNum;
    }

    public void setCompleteNum(String CompleteNum) {
        this.CompleteNum = CompleteNum;
    }

    public String getUserExamCount() {
        return UserExamCount;
    }

    public void setUserExamCount(String UserExamCount) {
        this.UserExamCount = UserExamCount;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String Mark) {
        this.Mark = Mark;
    }

    public String getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(String Accuracy) {
        this.Accuracy = Accuracy;
    }

    public String getExamID() {
        return ExamID;
    }

    /**
     * Unlike the other setters, the parameter name differs in case from the field, so it does not
     * shadow it; the assignment behaves the same either way.
     */
    public void setExamID(String examID) {
        this.ExamID = examID;
    }
}
