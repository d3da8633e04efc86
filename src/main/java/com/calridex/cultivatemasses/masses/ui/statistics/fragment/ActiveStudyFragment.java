/*
 * Person list by study type; the base class does paging and requests, and this class picks the
 * server flag and fills the time and course-count columns.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult;

/**
 * 主动学习 / 被动学习人员：flag "active" 为主动学习（zdry），其余为被动学习（bdry）。
 */
public class ActiveStudyFragment extends UserDetailListFragment {

    @Override
    protected String getServerFlag() {
        return "active".equals(flag) ? "zdry" : "bdry";
    }

    @Override
    protected int getRowLayout() {
        return R.layout.item_statistic_active_study;
    }

    @Override
    protected void bindRow(View row, StudyDetailResult data) {
        ((TextView) row.findViewById(R.id.tv_time)).setText(data.getCompleteTime());
        ((TextView) row.findViewById(R.id.tv_course_num)).setText(data.getCompleteNum());
    }

    /**
     * Must be called before the view is created, because the base class sends the first request
     * from onCreateView using these fields.
     */
    public void setData(String period, CompanyResult company) {
        this.period = period;
        this.company = company;
    }
}
