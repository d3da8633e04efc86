/*
 * Collects the user, course, flag, time counts and function type for a lesson study record. It has
 * setters only, so its values are read straight from the fields by whatever serializes it.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 学习记录：开始/过程中保存（user_lesson_record_url），学完提交（train_activerate_url）
 */
public class AddUserLessonRecordRequest {
    private String UserCode;
    private String Flag;
    private String CourseID;
    /**
     * Both time counts are plain strings; no unit or format is enforced here.
     */
    private String UserTimeCount;
    private String BrowTimeCount;
    private String FunType;

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }

    public void setFlag(String flag) {
        this.Flag = flag;
    }

    public void setCourseID(String courseID) {
        this.CourseID = courseID;
    }

    public void setUserTimeCount(String userTimeCount) {
        this.UserTimeCount = userTimeCount;
    }

    public void setBrowTimeCount(String browTimeCount) {
        this.BrowTimeCount = browTimeCount;
    }

    public void setFunType(String funType) {
        this.FunType = funType;
    }
}
