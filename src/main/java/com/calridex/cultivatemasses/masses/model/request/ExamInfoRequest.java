/*
 * Carries the lesson, user and organization identifiers used to ask for the exams under one
 * lesson; all three stay null until set.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 课程下的考试（id_exam_list_url）
 */
public class ExamInfoRequest {
    private String LessonID;
    private String UserCode;
    private String OrganizationID;

    public void setLessonID(String lessonID) {
        this.LessonID = lessonID;
    }

    public void setUserCode(String userCode) {
        this.UserCode = userCode;
    }

    public void setOrganizationID(String organizationID) {
        this.OrganizationID = organizationID;
    }
}
