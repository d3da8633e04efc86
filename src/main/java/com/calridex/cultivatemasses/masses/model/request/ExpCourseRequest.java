/*
 * One request shape serves two listings, so a caller sets only the fields its listing needs and
 * leaves the rest at their defaults, 0 for int and null for String. Paging, platform and filter
 * values go in through setters only.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 课件列表（train_courseware_list_url）和专家/专题课件（expert_course_list_url）
 */
public class ExpCourseRequest {
    private String Flag;
    private int Platform;
    private int PageIndex;
    private int PageSize;
    private int IsRecommend;
    private String ExpertName;
    /**
     * LessonID and OrganizationID are int here, while ExpCourseResponse.getLessonID returns a
     * String, so a lesson id taken from a response has to be parsed first.
     */
    private int LessonID;
    private int FileType;
    private String UserCode;
    private int OrganizationID;
    private int CourseType;
    /**
     * IsComplete and the other int flags cannot be null, so an unset flag cannot be told apart
     * from an explicit 0.
     */
    private int IsComplete;
    private String FunType;

    public void setFlag(String flag) {
        this.Flag = flag;
    }

    public void setPlatform(int platform) {
        this.Platform = platform;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public void setIsRecommend(int isRecommend) {
        this.IsRecommend = isRecommend;
    }

    public void setExpertName(String expertName) {
        this.ExpertName = expertName;
    }

    public void setLessonID(int lessonID) {
        this.LessonID = lessonID;
    }

    public void setFileType(int fileType) {
        this.FileType = fileType;
    }

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }

    public void setOrganizationID(int organizationID) {
        this.OrganizationID = organizationID;
    }

    public void setCourseType(int courseType) {
        this.CourseType = courseType;
    }

    public void setIsComplete(int isComplete) {
        this.IsComplete = isComplete;
    }

    public void setFunType(String funType) {
        this.FunType = funType;
    }
}
