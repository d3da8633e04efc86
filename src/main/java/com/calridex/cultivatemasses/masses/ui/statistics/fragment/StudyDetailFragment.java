/*
 * Person list for one day's study records, using its own URL and a request keyed by theDate
 * instead of a flag.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.fragment;

import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult;

import java.util.HashMap;

/**
 * 某一天参加学习的人员（每日参训人次的明细）。
 */
public class StudyDetailFragment extends UserDetailListFragment {

    /**
     * The day sent as "theDate"; set only through setData.
     */
    private String theDate = "";

    @Override
    protected String getServerFlag() {
        // Not used: the getRequest override below sends no Flag.
        return "";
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

    @Override
    protected String getUrl() {
        return NetConstans.URL_CONFIG.every_study_detail_url;
    }

    /**
     * Replaces the base request with a map that carries no user name, so the name given by
     * refreshData is not sent.
     */
    @Override
    protected Object getRequest(int pageIndex, int pageSize, String name) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("OrganizationID", getOrganizationID());
        request.put("LessonName", period);
        request.put("theDate", theDate);
        request.put("PageIndex", pageIndex);
        request.put("PageSize", pageSize);
        return request;
    }

    /**
     * Must be called before the view is created, since the first request uses these fields.
     */
    public void setData(String period, CompanyResult company, String theDate) {
        this.period = period;
        this.company = company;
        this.theDate = theDate;
    }
}
