/*
 * Filter set for the online course list: time window, name, release and current-state flags,
 * paging, and the user and organization ids, all written through setters.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 在线培训课程（train_course_list_url）。IsCurrent：-1 全部，1 进行中，0 已结束
 */
public class OnLineTrainRequest {
    private int PageIndex;
    /**
     * IsCurrent defaults to 0, which the class comment lists as ended, so a caller wanting all
     * courses has to set -1 explicitly.
     */
    private int IsCurrent;
    private int IsRelease;
    private int PageSize;
    private int Platform;
    private String Flag;
    private String OrganizationID;
    /**
     * StartTime and EndTime are plain Strings; no date format is checked here, so the caller must
     * send the format the service expects.
     */
    private String StartTime;
    private String EndTime;
    private String LessonName;
    private String UserCode;

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public void setIsCurrent(int isCurrent) {
        this.IsCurrent = isCurrent;
    }

    public void setIsRelease(int isRelease) {
        this.IsRelease = isRelease;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public void setPlatform(int platform) {
        this.Platform = platform;
    }

    public void setFlag(String flag) {
        this.Flag = flag;
    }

    public void setOrganizationID(String organizationID) {
        this.OrganizationID = organizationID;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public void setLessonName(String lessonName) {
        this.LessonName = lessonName;
    }

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }
}
