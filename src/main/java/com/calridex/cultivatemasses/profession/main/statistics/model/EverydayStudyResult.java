/*
 * Holds one daily study record as Strings: a lesson name, a company name, a count, a date and a
 * start and end time, each with a plain getter and setter.
 */
package com.calridex.cultivatemasses.profession.main.statistics.model;

import java.io.Serializable;

public class EverydayStudyResult implements Serializable {

    /**
     * Field names start with a capital letter, so each setter assigns without this. because its
     * parameter differs only in the case of the first letter.
     */
    private String LessonName;
    private String CompanyName;
    /**
     * Kept as text; callers must parse it to get a number.
     */
    private String EveryCount;
    /**
     * TheDate, StartTime and EndTime are stored unparsed and are null until set.
     */
    private String TheDate;
    private String StartTime;
    private String EndTime;

    public String getLessonName() {
        return LessonName;
    }

    public void setLessonName(String lessonName) {
        LessonName = lessonName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getEveryCount() {
        return EveryCount;
    }

    public void setEveryCount(String everyCount) {
        EveryCount = everyCount;
    }

    public String getTheDate() {
        return TheDate;
    }

    public void setTheDate(String theDate) {
        TheDate = theDate;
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
}
