/*
 * Holds one row of study or exam detail as a plain serializable bean: eighteen String fields, each
 * with a getter and setter pair that does no validation or conversion. Because it implements
 * Serializable and every field is a String, an instance can be stored whole in a Bundle without
 * custom handling.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.model;

import java.io.Serializable;

public class StudyDetailResult implements Serializable {

    /**
     * Fields keep capitalised names while the setter parameters are lower-case, so each setter can
     * assign without this; if a rename makes the two names equal, the assignment becomes a
     * self-assignment and the field stays null.
     */
    private String CompanyID;
    private String CompanyName;
    private String UserCode;
    private String UserName;
    private String UserPhoto;
    private String LessonName;
    private String CourseTitle;
    /**
     * CompleteTime, StartTime, EndTime and ExamTime are plain strings too; no format is parsed or
     * checked here, so comparing them as times depends on whatever text the setter received.
     */
    private String CompleteTime;
    private String StartTime;
    private String EndTime;
    /**
     * Counts and scores such as Score, CompleteNum, UserExamCount and Accuracy are stored as text,
     * so any arithmetic or sorting needs parsing by the caller, and a null or non-numeric value
     * passes through unchanged.
     */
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

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String lessonName) {
        LessonName = lessonName;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        CourseTitle = courseTitle;
    }

    public String getCompleteTime() {
        return CompleteTime;
    }

    public void setCompleteTime(String completeTime) {
        CompleteTime = completeTime;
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

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getExamName() {
        return ExamName;
    }

    public void setExamName(String examName) {
        ExamName = examName;
    }

    public String getExamTime() {
        return ExamTime;
    }

    public void setExamTime(String examTime) {
        ExamTime = examTime;
    }

    public String getCompleteNum() {
        return CompleteNum;
    }

    public void setCompleteNum(String completeNum) {
        CompleteNum = completeNum;
    }

    public String getUserExamCount() {
        return UserExamCount;
    }

    public void setUserExamCount(String userExamCount) {
        UserExamCount = userExamCount;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public String getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(String accuracy) {
        Accuracy = accuracy;
    }

    public String getExamID() {
        return ExamID;
    }

    public void setExamID(String examID) {
        ExamID = examID;
    }
}
