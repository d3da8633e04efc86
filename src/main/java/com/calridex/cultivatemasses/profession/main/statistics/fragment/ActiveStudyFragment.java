/*
 * Lists per-user study detail for one company and lesson, ten rows at a time, with pull-down
 * refresh, pull-up paging and name search. The owner calls setFlag and setData first, and
 * onCreateView then issues the first request. Every request goes through getStudyData, and its
 * reply arrives in mHandler, which appends rows to activeList, stores the server total in
 * dataCount and stops the refresh indicators. pageIndex, searchName and activeList are shared by
 * refresh, paging and search, so each entry point resets or advances them before requesting.
 */
package com.calridex.cultivatemasses.profession.main.statistics.fragment;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.StudyDetailResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按公司 - 主动培训/被动培训 - 学习统计/未学统计
 */
public class ActiveStudyFragment extends PullToRefreshFragment {

    private Dialog loading;

    private String flag = "";
    private String period = "";
    private CompanyResult company = new CompanyResult();
    /**
     * Rows loaded so far across all fetched pages; the adapter reads it directly.
     */
    private ArrayList<StudyDetailResult> activeList = new ArrayList<>();
    /**
     * Server-reported total row count, which onFooterLoad turns into a page count.
     */
    private int dataCount = 0;
    /**
     * 1-based page last requested; mHandler clears the list when a reply arrives while it is 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private PUserInfo userInfo;
    private String searchName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // userInfo must exist before the first request because getStudyData reads the company
        // codes from it, and setFlag and setData must already have run because their values go
        // into that request.
        userInfo = new PUserInfo(getContext());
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
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {

                // A new row is inflated on every call, and the recycled view is ignored.
                view = View.inflate(mContext, R.layout.item_statistic_active_study, null);
                StudyDetailResult data = activeList.get(i);

                ImageView photoIV = (ImageView) view.findViewById(R.id.iv_photo);
                TextView userNameTV = (TextView) view.findViewById(R.id.tv_user_name);
                TextView timeTV = (TextView) view.findViewById(R.id.tv_time);
                TextView courseNumTV = (TextView) view.findViewById(R.id.tv_course_num);

                // A photo value that is null, empty or the literal text "null" falls back to the
                // bundled default image.
                if (data.getUserPhoto() != null && !"null".equals(data.getUserPhoto()) && !TextUtils.isEmpty(data.getUserPhoto())) {
                    // Every "pic" in the URL is replaced with "200x200" before loading, and both
                    // branches crop the image to a circle.
                    Glide.with(getContext())
                            .load(data.getUserPhoto().replace("pic", "200x200"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(getContext()))
                            .into(photoIV);
                } else {
                    Glide.with(getContext()).load(R.mipmap.ic_default_photo).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getContext())).into(photoIV);
                }
                userNameTV.setText(data.getUserName());
                timeTV.setText(data.getCompleteTime());
                courseNumTV.setText(data.getCompleteNum());

                return view;
            }
        };
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down refresh drops any active search and reloads page 1; passing true skips showing
        // the loading dialog.
        pageIndex = 1;
        searchName = "";
        activeList.clear();
        mAdapter.notifyDataSetChanged();
        getStudyData(true, pageIndex, "");
    }

    /**
     * 上拉加载
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page count is dataCount divided by pageSize, rounded up: a total of 23 with size 10
        // gives 2 remainder 3, so 3 pages, and a total of 0 gives 0 pages.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage = totalPage + 1;
        }

        // Only when a later page exists is the index advanced and that page requested with the
        // current search name; otherwise both refresh indicators are just stopped.
        if (pageIndex < totalPage) {
            pageIndex++;
            getStudyData(true, pageIndex, searchName);
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }

    }

    /**
     * 获取主动培训/被动培训-学习统计/未学统计
     */
    private void getStudyData(Boolean isRefresh, int pageIndex, String name) {
        // The pageIndex parameter shadows the field; callers pass the field's current value.
        final HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("CompanyCodeStr", company.getCompanyCode());
        paramMap.put("LessonName", period);
        paramMap.put("ExamId", "0");
        paramMap.put("UserName", name);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);

        // Any flag other than "active", the default empty string included, requests the "bdry"
        // list.
        if (flag.equals("active")) {
            paramMap.put("Flag", "zdry");
        } else {
            paramMap.put("Flag", "bdry");
        }

        paramMap.put("CompanyCode", userInfo.getCompanyCode());// 用户所在公司的编码
        paramMap.put("JTID", userInfo.getJTID());// 用户所在集团的编码
        paramMap.put("CompanyID", userInfo.getCompanyID());// 用户所在公司的ID

        final String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取主动培训统计参数 ==", jsonParam);
        HttpClient hc = new HttpClient(getActivity(), mHandler,
                "http://api.example/api/Training/TrainStatistics/get_lesson_userDetail_list?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), jsonParam);
        hc.getRequestToArray();
        // A loading dialog is always created, even for refreshes where it stays hidden, because
        // mHandler calls loading.dismiss() without a null check; the previous dialog is dismissed
        // first.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) loading.show();
    }

    /**
     * 列表
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loading.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0: {
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        List<StudyDetailResult> listResult = null;

                        try {
                            JSONObject result = ResponseParser.getResultJson(parser);
                            dataCount = result.getInt("total");
                            // Clearing on page 1 makes a first-page reply replace the rows rather
                            // than extend them.
                            if (pageIndex == 1) activeList.clear();
                            JSONArray data = result.getJSONArray("data");
                            listResult = JSON.parseObject(data.toString(), new TypeReference<List<StudyDetailResult>>() {
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // On a JSON error nothing is added, but the empty or filled view is still
                        // set from the current list.
                        if (listResult != null) activeList.addAll(listResult);

                        if (activeList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case -1: {
                        // A failed later page steps pageIndex back, so the next pull-up asks for
                        // the same page again.
                        if (pageIndex > 1) pageIndex--;
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // The toast is skipped when the fragment is no longer attached to an
                        // activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
        }
    };

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * period is sent as LessonName and the company's code as CompanyCodeStr; both take effect on
     * the next request.
     */
    public void setData(String period, CompanyResult companyResult) {
        this.period = period;
        this.company = companyResult;
    }

    public void refreshData(String name) {
        // a new search starts again from the first page
        pageIndex = 1;
        searchName = name;
        activeList.clear();
        // mAdapter stays null until initAdapter assigns it, so a search before the view exists
        // only clears the list and requests.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        getStudyData(false, pageIndex, name);
    }
}
