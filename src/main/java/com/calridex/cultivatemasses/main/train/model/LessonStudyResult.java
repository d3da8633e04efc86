/*
 * Holds one learner's study record for one lesson: who the learner is (code, name, photo), the
 * lesson name, how many coursewares were studied out of the total, and the start and end times. It
 * is a plain serializable bean with no logic. Every value is kept as a String, counts and times
 * included, so callers must parse them before comparing or computing progress.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

/**
 * 课堂学习统计：某学员在一个课堂中的学习情况（已学课件数 / 课件总数）。
 */
public class LessonStudyResult implements Serializable {

    private String ID;
    private String UserCode;
    private String UserName;
    private String UserPhoto;
    private String IsStudy;
    private String IsStudyOk;
    private String LessonName;
    /**
     * Total number of coursewares in the lesson, as text. It pairs with StudyNum to give progress:
     * StudyNum "3" and Totalcourse "5" means three of five studied.
     */
    private String Totalcourse;
    private String StudyNum;
    /**
     * Start and end times are stored as raw strings; no format is checked or enforced here.
     */
    private String StartTime;
    private String EndTime;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public void setIsStudy(String IsStudy) {
        this.IsStudy = IsStudy;
    }

    public String getIsStudyOk() {
        return IsStudyOk;
    }

    public void setIsStudyOk(String IsStudyOk) {
        this.IsStudyOk = IsStudyOk;
    }

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String LessonName) {
        this.LessonName = LessonName;
    }

    public String getTotalcourse() {
        return Totalcourse;
    }

    public void setTotalcourse(String Totalcourse) {
        this.Totalcourse = Totalcourse;
    }

    public String getStudyNum() {
        return StudyNum;
    }

    public void setStudyNum(String StudyNum) {
        this.StudyNum = StudyNum;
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
}
