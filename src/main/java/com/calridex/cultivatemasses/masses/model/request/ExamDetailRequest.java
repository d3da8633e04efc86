/*
 * Holds the filters for one page of an exam's per-person detail list; the class has only setters,
 * so the values are read by whatever serializes the object rather than by any code here.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 考试人员明细（lesson_user_detail_list_url）
 */
public class ExamDetailRequest {
    private String LessonName;
    private String OrganizationID;
    private String UserName;
    private String Flag;
    private String ExamId;
    /**
     * Unset paging fields go out as 0 and unset String fields as null.
     */
    private int PageIndex;
    private int PageSize;

    public void setLessonName(String lessonName) {
        this.LessonName = lessonName;
    }

    public void setOrganizationID(String organizationID) {
        this.OrganizationID = organizationID;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setFlag(String flag) {
        this.Flag = flag;
    }

    public void setExamId(String examId) {
        this.ExamId = examId;
    }

    public void setPageIndex(int pageIndex) {
        this.PageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }
}
