/*
 * Person list by study participation or completion; rows show completion time and course count.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult;

/**
 * 参学 / 未参学、完成 / 未完成学习的人员：flag 依次为 study（cxry）、noStudy（wxry）、finish（wcry）、
 * noFinish（wxwry）。
 */
public class StudyFragment extends UserDetailListFragment {

    @Override
    protected String getServerFlag() {
        // An unknown flag maps to "" and the request is still sent with it.
        switch (flag) {
            case "study":
                return "cxry";
            case "noStudy":
                return "wxry";
            case "finish":
                return "wcry";
            case "noFinish":
                return "wxwry";
            default:
                return "";
        }
    }

    @Override
    protected int getRowLayout() {
        return R.layout.item_statistic_study;
    }

    @Override
    protected void bindRow(View row, StudyDetailResult data) {
        ((TextView) row.findViewById(R.id.tv_time)).setText(showTime(data.getCompleteTime()));
        ((TextView) row.findViewById(R.id.tv_course_num)).setText(data.getCompleteNum());
    }

    /**
     * Must be called before the view is created, since the first request uses period and company.
     */
    public void setData(String period, CompanyResult company) {
        this.period = period;
        this.company = company;
    }
}
