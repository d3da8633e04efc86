/*
 * Shows a paged, pull-to-refresh list of users for one company and period, each row with a round
 * photo, a name, a completion time and a completion count. The owner must call setFlag and setData
 * before the view is created, because onCreateView sends the first request with those values.
 * Requests go out through getStudyData, and replies arrive in mHandler, which fills activeList and
 * dataCount. The paging state (pageIndex, dataCount and searchName) is shared by header refresh,
 * footer load and refreshData.
 */
package com.calridex.cultivatemasses.main.statistics.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.main.statistics.model.StudyDetailResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 主动学习Fragment
public class ActiveStudyFragment extends PullToRefreshFragment {

    private UserInfo userInfo;
    private Dialog loading;

    /**
     * "active" selects the "zdry" request flag; any other value, including the empty default,
     * selects "bdry".
     */
    private String flag = "";
    private String period = "";
    private CompanyResult company = new CompanyResult();
    /**
     * Holds the last search text, so header refresh and footer load repeat the same UserName
     * filter that refreshData set.
     */
    private String searchName = "";

    private ArrayList<StudyDetailResult> activeList = new ArrayList<StudyDetailResult>();

    // 分页数据
    private int dataCount = 0;
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userInfo = new UserInfo(getContext());

        // The first load passes isRefresh false, so the loading dialog is shown, and an empty
        // UserName.
        getStudyData(false, pageIndex, "");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        mListView.setDividerHeight(0);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return activeList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(mContext, R.layout.item_statistic_active_study, null);

                final StudyDetailResult data = activeList.get(position);

                final ImageView photoIV = (ImageView) view.findViewById(R.id.iv_photo);
                TextView userNameTV = (TextView) view.findViewById(R.id.tv_user_name);
                TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
                TextView courseNumTV = (TextView) view.findViewById(R.id.tv_course_num);

                // A photo is loaded only when the value is non-null, non-empty and not the text
                // "null". Every "pic" in the URL is replaced with "200x200", so ".../pic/a.jpg"
                // becomes ".../200x200/a.jpg". Otherwise the default photo is drawn with the same
                // circular transform.
                if (data.getUserPhoto() != null && !"null".equals(data.getUserPhoto()) && !TextUtils.isEmpty(data.getUserPhoto())) {
                    Glide.with(getContext())
                            .load(data.getUserPhoto().replace("pic", "200x200"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(getContext()))
                            .into(photoIV);
                } else {
                    Glide.with(getContext()).load(R.mipmap.ic_default_photo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(getContext()))
                            .into(photoIV);
                }

                userNameTV.setText(data.getUserName());
                timeTV.setText(data.getCompleteTime());
                courseNumTV.setText(data.getCompleteNum());

                return view;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Restart at page 1 with an empty list; page 1's reply replaces activeList's rows.
        pageIndex = 1;
        activeList.clear();
        mAdapter.notifyDataSetChanged();

        getStudyData(true, pageIndex, searchName);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds up to whole pages: with dataCount 23 and pageSize 10, 23/10 is 2 with remainder
        // 3, so totalPage is 3 and loading stops once pageIndex reaches 3. With dataCount 0,
        // totalPage is 0 and no request is made.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage = totalPage + 1;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getStudyData(true, pageIndex, searchName);
        } else {
            // When there are no more pages, empty messages to both handlers end the pull
            // animations without sending a request.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    // 获取学习数据
    private void getStudyData(Boolean isRefresh, int pageIndex, String name) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("CompanyCodeStr", company.getCompanyCode());
        paramMap.put("LessonName", period);
        paramMap.put("ExamId", "0");
        paramMap.put("UserName", name);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        if (flag.equals("active")) {
            paramMap.put("Flag", "zdry");
        } else {
            paramMap.put("Flag", "bdry");
        }

        String jsonParam = Utils.hashMapToJson(paramMap);

        MyLog.d("获取主动培训统计参数 ==", jsonParam);

        HttpClient httpClient = new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_STUDY_OR_EXAM, jsonParam, true);
        httpClient.getRequestToArrayNew();
        // Any earlier dialog is dismissed before a new one is made, so overlapping requests leave
        // at most one dialog on screen; the handler dismisses whichever dialog is current when a
        // reply arrives.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            loading.show();
        }
    }

    // 网络请求的回调Handler
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 数据回来先dismiss加载窗
            loading.dismiss();

            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                // 失败
                case -1:
                    // Rolls back the page that failed, so the next footer load asks for it again.
                    // For example, a failed request for page 3 returns pageIndex to 2, and the
                    // next load increments it back to 3. Page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    // 两个刷新效果取消
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                // 成功
                case 0:
                    // 两个刷新效果取消
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        // dataCount is updated from every successful page, so onFooterLoad works
                        // from the latest total.
                        dataCount = result.getInt("total");
                        // Clearing again on page 1 ensures a page-1 reply never appends to rows
                        // left from earlier pages, even when the caller did not clear the list
                        // first.
                        if (pageIndex == 1) activeList.clear();
                        JSONArray array = result.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            StudyDetailResult sdr = new StudyDetailResult();
                            sdr.setCompanyID(array.getJSONObject(i).getString("CompanyID"));
                            sdr.setCompanyName(array.getJSONObject(i).getString("CompanyName"));
                            sdr.setUserCode(array.getJSONObject(i).getString("UserCode"));
                            sdr.setUserName(array.getJSONObject(i).getString("UserName"));
                            sdr.setUserPhoto(array.getJSONObject(i).getString("UserPhoto"));

                            sdr.setLessonName(array.getJSONObject(i).getString("LessonName"));
                            sdr.setCourseTitle(array.getJSONObject(i).getString("CourseTitle"));
                            sdr.setCompleteTime(array.getJSONObject(i).getString("CompleteTime"));
                            sdr.setStartTime(array.getJSONObject(i).getString("StartTime"));
                            sdr.setEndTime(array.getJSONObject(i).getString("EndTime"));
                            sdr.setScore(array.getJSONObject(i).getString("Score"));

                            sdr.setExamName(array.getJSONObject(i).getString("ExamName"));
                            sdr.setEndTime(array.getJSONObject(i).getString("ExamTime"));
                            sdr.setCompleteNum(array.getJSONObject(i).getString("CompleteNum"));

                            // Page 1 replaces the rows (the list is cleared above); later pages
                            // are appended.
                            activeList.add(sdr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty list after a reply shows the no-data layout instead of the list;
                    // otherwise the adapter is told about the new rows.
                    if (activeList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * period is sent as LessonName and the company's code as CompanyCodeStr in every request.
     */
    public void setData(String period, CompanyResult company) {
        this.period = period;
        this.company = company;
    }

    /**
     * Starts a new search: the name is kept in searchName, the list is emptied at once, and page 1
     * is requested with the loading dialog shown.
     */
    public void refreshData(String name) {
        searchName = name;
        pageIndex = 1;
        activeList.clear();
        mAdapter.notifyDataSetChanged();
        getStudyData(false, pageIndex, name);
    }
}
