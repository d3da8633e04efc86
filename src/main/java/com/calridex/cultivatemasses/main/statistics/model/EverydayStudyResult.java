/*
 * Carries one per-day record as six String properties with plain accessors that store and return
 * values unchanged.
 */
package com.calridex.cultivatemasses.main.statistics.model;

import java.io.Serializable;

public class EverydayStudyResult implements Serializable {

    /**
     * The fields are capitalized, but getters such as getLessonName expose bean properties
     * starting in lowercase (lessonName). Name-based mapping therefore sees different keys
     * depending on whether a tool reads fields or properties.
     */
    private String LessonName;
    private String CompanyName;
    private String EveryCount;
    private String TheDate;
    private String StartTime;
    private String EndTime;

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String LessonName) {
        this.LessonName = LessonName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String CompanyName) {
        this.CompanyName = CompanyName;
    }

    public String getEveryCount() {
        return EveryCount;
    }

    public void setEveryCount(String EveryCount) {
        this.EveryCount = EveryCount;
    }

    public String getTheDate() {
        return TheDate;
    }

    public void setTheDate(String TheDate) {
        this.TheDate = TheDate;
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
