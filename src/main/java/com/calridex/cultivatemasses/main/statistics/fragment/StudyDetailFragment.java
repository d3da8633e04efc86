/*
 * Shows one day's per-user study records for a company and lesson as a paged, pull-to-refresh
 * list. onCreateView requests page 1 at once, so setData must run before then for its period,
 * company and date to be sent. getStudyData turns these values into a JSON request, and the reply
 * arrives on mHandler. The handler parses the rows into studyList, which the anonymous adapter
 * draws. pageIndex and dataCount are shared by the footer paging logic and the handler; the
 * handler also steps pageIndex back when a request fails.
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

/**
 * 每日学习情况
 */

public class StudyDetailFragment extends PullToRefreshFragment{

    private UserInfo userInfo;
    private Dialog loading;

    private String flag = "";
    private String period = "";
    /**
     * Starts as an empty CompanyResult, so getStudyData can call getCompanyCode on it even if
     * setData was never called.
     */
    private CompanyResult company = new CompanyResult();
    /**
     * Holds the rows of every page loaded so far, in arrival order. The adapter reads it directly
     * by position.
     */
    private ArrayList<StudyDetailResult> studyList =new ArrayList<>();

    /**
     * Set from the "total" field of each successful reply. onFooterLoad divides it by pageSize to
     * work out how many pages exist.
     */
    private int dataCount = 0;//数据总条数
    /**
     * A 1-based page number. onFooterLoad advances it before requesting the next page, and a
     * failed reply steps it back.
     */
    private int pageIndex = 1;
    /**
     * Sent as PageSize, and also used as the divisor when onFooterLoad computes the page count.
     */
    private int pageSize = 10;
    /**
     * Sent as theDate with every request. It stays null until setData supplies it.
     */
    String theDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userInfo = new UserInfo(getContext());
        // isRefresh is false, so the loading dialog is shown. The empty name means no user-name
        // filter is sent for the first page.
        getStudyData(false, pageIndex, "");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        // A zero divider height removes the separator lines between rows.
        mListView.setDividerHeight(0);
    }

    @Override
    protected void initAdapter() {
        // Rows come straight from studyList by position, and each item id is simply its position.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return studyList.size();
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
                // A new row view is inflated on every call instead of reusing the passed view, so
                // nothing carries over from an earlier row.
                View itemView = View.inflate(mContext, R.layout.item_statistic_study, null);
                StudyDetailResult data  = studyList.get(i);
                ImageView photoIV = (ImageView) itemView.findViewById(R.id.iv_photo);
                TextView userNameTV = (TextView) itemView.findViewById(R.id.tv_user_name);
                TextView timeTV = (TextView) itemView.findViewById(R.id.tv_time);
                TextView courseNumTV = (TextView) itemView.findViewById(R.id.tv_course_num);

                // The server may send an absent, empty or literal "null" photo value, and all
                // three fall back to the default picture. For a real URL, replace swaps every
                // "pic" for "200x200", so ".../pic/a.jpg" becomes ".../200x200/a.jpg".
                if (data.getUserPhoto()!=null && !"null".equals(data.getUserPhoto()) && !TextUtils.isEmpty(data.getUserPhoto())) {
                    Glide.with(getContext()).load(data.getUserPhoto().replace("pic", "200x200"))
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
                // JSONObject.getString returns the text "null" for a JSON null, so a record with
                // no completion time shows a dash.
                if(data.getCompleteTime().equals("null")){
                    timeTV.setText("-");
                }else {
                    timeTV.setText(data.getCompleteTime());
                }
                // CompleteNum is stored as a String, so the CharSequence overload of setText is
                // used rather than the resource-id overload.
                courseNumTV.setText(data.getCompleteNum());

                return itemView;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Reset to page 1 and drop the old rows; page 1's reply replaces studyList's rows.
        pageIndex = 1;
        studyList.clear();
        // Notifying before the request empties the visible list right away instead of waiting for
        // the reply.
        mAdapter.notifyDataSetChanged();
        // isRefresh true keeps the loading dialog hidden during a pull.
        getStudyData(true, pageIndex, "");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // This is a ceiling division. With dataCount 23 and pageSize 10, the result is 2, plus 1
        // for the remainder, giving 3 pages; once pageIndex reaches 3, no request is sent.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage += 1;
        }
        if (pageIndex < totalPage) {
            pageIndex += 1;
            getStudyData(true, pageIndex, "");
        } else {
            // No reply will come on this path, so the same two messages the handler sends are sent
            // here to finish the pull views.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }


    /**
     * The pageIndex parameter shadows the field: the request uses the argument, while the handler
     * later reads the field.
     */
    private void getStudyData(Boolean isRefresh, int pageIndex, String name) {

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("CompanyCodeStr", company.getCompanyCode());
        paramMap.put("LessonName", period);
        paramMap.put("UserName", name);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        paramMap.put("theDate",theDate);


        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取培训统计参数 ==", jsonParam);
        // The reply is delivered to mHandler. The handler acts on what 0, marked in the code as
        // success, and on -1.
        new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_EVERYDAY_DETAIL_STUDY,
                jsonParam, true).getRequestToArrayNew();
        // Any earlier dialog is dismissed before a new one is created, so overlapping calls do not
        // leave a stale dialog on screen. A dialog is created every time but shown only for
        // non-refresh loads.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh)
            loading.show();
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed first, whatever the outcome. This relies on getStudyData
            // having assigned loading before the reply arrives.
            loading.dismiss();
            // An empty-string payload carries nothing to parse, so the handler returns early.
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                /*返回成功*/
                case 0:
                    // Both pull views are told to stop before parsing, so they stop even if the
                    // JSON turns out to be malformed.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        JSONObject datas = ResponseParser.getResultJson(parser);
                        dataCount = datas.getInt("total");
                        // This reads the field pageIndex, which is the page of the latest request.
                        if (pageIndex == 1) studyList.clear();
                        JSONArray dataArray = datas.getJSONArray("data");
                        // Rows are appended after those of earlier pages; page 1 replaces the
                        // list (cleared above).
                        for (int i = 0; i < dataArray.length(); i++) {
                            StudyDetailResult result = new StudyDetailResult();
                            result.setCompanyID(dataArray.getJSONObject(i).getString("CompanyID"));
                            result.setCompanyName(dataArray.getJSONObject(i).getString("CompanyName"));
                            result.setUserCode(dataArray.getJSONObject(i).getString("UserCode"));
                            result.setUserName(dataArray.getJSONObject(i).getString("UserName"));
                            result.setUserPhoto(dataArray.getJSONObject(i).getString("UserPhoto"));
                            result.setLessonName(dataArray.getJSONObject(i).getString("LessonName"));
                            result.setCourseTitle(dataArray.getJSONObject(i).getString("CourseTitle"));
                            result.setCompleteTime(dataArray.getJSONObject(i).getString("CompleteTime"));
                            result.setStartTime(dataArray.getJSONObject(i).getString("StartTime"));
                            result.setEndTime(dataArray.getJSONObject(i).getString("EndTime"));
                            result.setScore(dataArray.getJSONObject(i).getString("Score"));
                            result.setExamName(dataArray.getJSONObject(i).getString("ExamName"));
                            result.setEndTime(dataArray.getJSONObject(i).getString("ExamTime"));
                            result.setCompleteNum(dataArray.getJSONObject(i).getString("CompleteNum"));
                            studyList.add(result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty list swaps the list view for the no-data layout. Otherwise the list
                    // is shown and redrawn.
                    if(studyList.size() == 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else {
                        noDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case -1:
                    // Stepping back makes the next footer load ask for the same page again. For
                    // example, if page 3 fails, pageIndex returns to 2 and the next pull requests
                    // page 3. Page 1 stays at 1.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    // Shows the server's message from the failed reply.
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * These values are read on each request, including the one made in onCreateView, so they must
     * be set beforehand to take effect on the first load.
     */
    public void setData(String period, CompanyResult companyResult,String theDate) {
        this.period = period;
        this.company = companyResult;
        this.theDate = theDate;
    }

    /**
     * Clears the rows and requests the page held in pageIndex with the given name, showing the
     * dialog. The adapter is redrawn only when the reply arrives.
     */
    public void refreshData(String name) {
        studyList.clear();
        getStudyData(false, pageIndex, name);
    }
}
