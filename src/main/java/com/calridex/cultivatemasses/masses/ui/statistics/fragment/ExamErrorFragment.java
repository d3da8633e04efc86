/*
 * Person list for one exam grouped by number of wrong answers; bindErrorRow fills each row and,
 * except for the all-right group, adds accuracy and a link to the wrong answers.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.activity.ExamineErrorActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult;

/**
 * 一场考试按答错题数分类的人员：flag 依次为 allRight 全对（qdry）、errorOne 错一题（cytry）、
 * errorTwo 错两题（cltry）、errorThree 错三题及以上（cstry）。有错题的人员显示正确率，可查看错题。
 */
public class ExamErrorFragment extends UserDetailListFragment {

    @Override
    protected String getServerFlag() {
        // An unknown flag maps to "" and the request is still sent; a null flag would throw
        // NullPointerException in this switch.
        switch (flag) {
            case "allRight":
                return "qdry";
            case "errorOne":
                return "cytry";
            case "errorTwo":
                return "cltry";
            case "errorThree":
                return "cstry";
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
        // Only the all-right group hides accuracy and the wrong-answer link.
        bindErrorRow(this, row, data, !"allRight".equals(flag));
    }

    /**
     * 考试人员行：考试时间、次数、得分；showError 时姓名后加正确率（Accuracy 为小数），并可查看错题
     */
    static void bindErrorRow(final UserDetailListFragment fragment, View row, final StudyDetailResult data, boolean showError) {
        TextView userNameTV = (TextView) row.findViewById(R.id.tv_user_name);
        TextView lookErrorTV = (TextView) row.findViewById(R.id.tv_look_error);
        ((TextView) row.findViewById(R.id.tv_exam_time)).setText(data.getExamTime());
        ((TextView) row.findViewById(R.id.tv_exam_num)).setText(data.getUserExamCount() + "次");
        ((TextView) row.findViewById(R.id.tv_score)).setText(data.getScore() + "分");
        if (!showError) {
            lookErrorTV.setVisibility(View.GONE);
            return;
        }
        // Skipped when Accuracy is empty or the literal "null", leaving the name the base adapter
        // set. Otherwise, for example, 0.8567 × 1000 = 856.7 rounds to 857, and / 10.0 gives
        // 85.7%.
        if (!TextUtils.isEmpty(data.getAccuracy()) && !"null".equals(data.getAccuracy())) {
            userNameTV.setText(data.getUserName() + " | 正确率：" + Math.round(Double.parseDouble(data.getAccuracy()) * 1000) / 10.0 + "%");
        }
        lookErrorTV.setVisibility(View.VISIBLE);
        lookErrorTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the exam, user and company of this row, with type "statistics".
                Intent intent = new Intent(fragment.getActivity(), ExamineErrorActivity.class);
                intent.putExtra("examId", data.getExamID());
                intent.putExtra("type", "statistics");
                intent.putExtra("userCode", data.getUserCode());
                intent.putExtra("companyID", data.getCompanyID());
                fragment.startActivity(intent);
            }
        });
    }

    public void setData(String period, CompanyResult company, String examId) {
        this.period = period;
        this.company = company;
        this.examId = examId;
    }
}
