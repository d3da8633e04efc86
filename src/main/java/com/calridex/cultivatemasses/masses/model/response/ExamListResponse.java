/*
 * Serializable exam entry whose identity is its ID alone: equals and hashCode ignore the name, end
 * time and score.
 */
package com.calridex.cultivatemasses.masses.model.response;

import java.io.Serializable;

/**
 * 考试；ID 相同即同一场考试
 */
public class ExamListResponse implements Serializable {
    private String ID;
    private String ExamName;
    private String EndTime;
    private String UserScore;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getExamName() {
        return ExamName;
    }

    public void setExamName(String examName) {
        this.ExamName = examName;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public String getUserScore() {
        return UserScore;
    }

    public void setUserScore(String userScore) {
        this.UserScore = userScore;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with ID "7" are equal even if their UserScore differs, so a HashSet keeps
        // only the first one added.
        return o instanceof ExamListResponse && ID != null && ID.equals(((ExamListResponse) o).ID);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same ID; a null ID hashes to 0.
        return ID == null ? 0 : ID.hashCode();
    }
}
