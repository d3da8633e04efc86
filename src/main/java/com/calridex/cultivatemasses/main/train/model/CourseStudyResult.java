/*
 * Adds a completion flag to the study time record; compare it as text, since both "1" and "2"
 * count as completed.
 */
package com.calridex.cultivatemasses.main.train.model;

import com.calridex.cultivatemasses.main.statistics.model.StudyDetailResult;

/**
 * 课件学习情况：某学员学习一个课件的起止时间，另加完成状态（IsComplete "1" 完成，"2" 补学完成，其余未完成）。
 */
public class CourseStudyResult extends StudyDetailResult {

    private String IsComplete;

    public String getIsComplete() {
        return IsComplete;
    }

    public void setIsComplete(String IsComplete) {
        this.IsComplete = IsComplete;
    }
}
