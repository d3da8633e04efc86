/*
 * Holds a lesson name and organization id for the daily study-count query; both are Strings and
 * stay null until set.
 */
package com.calridex.cultivatemasses.masses.model.request;

/**
 * 企业每日学习人数（every_studynums_url）
 */
public class StatisticsOrgRequest {
    private String LessonName;
    private String OrganizationID;

    public void setLessonName(String lessonName) {
        this.LessonName = lessonName;
    }

    public void setOrganizationID(String organizationID) {
        this.OrganizationID = organizationID;
    }
}
