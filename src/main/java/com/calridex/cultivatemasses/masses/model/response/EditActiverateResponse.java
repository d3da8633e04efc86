/*
 * Result object with four String fields and plain accessors; nothing is parsed, so Points and the
 * state flags must be converted by the caller before any arithmetic or numeric test.
 */
package com.calridex.cultivatemasses.masses.model.response;

/**
 * 学完提交的结果：积分、提示、学习状态、是否去考试
 */
public class EditActiverateResponse {
    private String Points;
    private String Messga;
    private String StudyState;
    private String IsGoExam;

    public String getPoints() {
        return Points;
    }

    public void setPoints(String points) {
        this.Points = points;
    }

    public String getMessga() {
        return Messga;
    }

    public void setMessga(String messga) {
        this.Messga = messga;
    }

    public String getStudyState() {
        return StudyState;
    }

    public void setStudyState(String studyState) {
        this.StudyState = studyState;
    }

    /**
     * IsGoExam is text; test it with equals on a String literal rather than ==, which compares
     * references.
     */
    public String getIsGoExam() {
        return IsGoExam;
    }

    public void setIsGoExam(String isGoExam) {
        this.IsGoExam = isGoExam;
    }
}
