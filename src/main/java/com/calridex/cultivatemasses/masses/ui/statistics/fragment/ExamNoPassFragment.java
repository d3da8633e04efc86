/*
 * Person list of exam failures by attempt count; rows always show accuracy and the wrong-answer
 * link through ExamErrorFragment.bindErrorRow.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

import android.view.View;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult;

/**
 * 一场考试未通过的人员：flag "one" 为一次考试未通过（ycbhgry），"two" 为两次考试未通过（lcbhgry）。
 * 显示正确率，可查看错题。
 */
public class ExamNoPassFragment extends UserDetailListFragment {

    @Override
    protected String getServerFlag() {
        switch (flag) {
            case "one":
                return "ycbhgry";
            case "two":
                return "lcbhgry";
            default:
                return "";
        }
    }

    @Override
    protected int getRowLayout() {
        return R.layout.item_exam_error;
    }

    @Override
    protected void bindRow(View row, StudyDetailResult data) {
        // Passes true so every row shows accuracy and the wrong-answer link.
        ExamErrorFragment.bindErrorRow(this, row, data, true);
    }

    public void setData(String period, CompanyResult company, String examId) {
        this.period = period;
        this.company = company;
        this.examId = examId;
    }
}
