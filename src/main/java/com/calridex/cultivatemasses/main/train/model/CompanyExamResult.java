/*
 * Adds the company's expected examinee total, kept as a string, to the exam row fields inherited
 * from ExamListModel.
 */
package com.calridex.cultivatemasses.main.train.model;

import com.calridex.cultivatemasses.profession.entity.ExamListModel;

/**
 * 分公司考试统计的一行：一场考试在某公司的参考人数、通过率与参考率，另加该公司应考总人数。
 */
public class CompanyExamResult extends ExamListModel {

    private String TotalUserCount;

    public String getTotalUserCount() {
        return TotalUserCount;
    }

    public void setTotalUserCount(String TotalUserCount) {
        this.TotalUserCount = TotalUserCount;
    }
}
