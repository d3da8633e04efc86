/*
 * Person list for one exam by participation, completion or pass; each row shows exam time, attempt
 * count, score and mark.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult;

/**
 * 一场考试的参考 / 未参考、完成考试 / 合格人员：flag 依次为 exam（skry）、noExam（wkzry）、
 * finish（kswcry）、pass（zhgry）。
 */
public class ExamFragment extends UserDetailListFragment {

    @Override
    protected String getServerFlag() {
        // An unknown flag maps to "" and the request is still sent with it.
        switch (flag) {
            case "exam":
                return "skry";
            case "noExam":
                return "wkzry";
            case "finish":
                return "kswcry";
            case "pass":
                return "zhgry";
            default:
                return "";
        }
    }

    @Override
    protected int getRowLayout() {
        return R.layout.item_statistic_exam;
    }

    @Override
    protected void bindRow(View row, StudyDetailResult data) {
        ((TextView) row.findViewById(R.id.tv_exam_time)).setText(showTime(data.getExamTime()));
        ((TextView) row.findViewById(R.id.tv_exam_num)).setText(data.getUserExamCount() + "次");
        ((TextView) row.findViewById(R.id.tv_score)).setText(data.getScore() + "分");
        ((TextView) row.findViewById(R.id.tv_qualified)).setText(data.getMark());
    }

    /**
     * Must be called before the view is created; examId replaces the base default "0" in the
     * request.
     */
    public void setData(String period, CompanyResult company, String examId) {
        this.period = period;
        this.company = company;
        this.examId = examId;
    }
}
