/*
 * Shows course statistics rows fetched page by page from a course statistics request, in the order
 * the server returns them. initListView prepares the list and asks for page 1. A pull-down reloads
 * page 1, and a pull-up asks for the next page while pages remain. HttpClient posts each response
 * to mHandler, which parses the JSON, replaces or extends dataList, updates the two header totals
 * and switches between the list and the empty layout. pageIndex, dataCount and dataList are shared
 * by these paths, and setScreen changes the filters and restarts from page 1.
 */
package com.calridex.cultivatemasses.main.train.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.CourseStatisticResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodRankFragment extends PullToRefreshFragment {



    /**
     * One-based number of the last page requested. After a failed response for a later page the
     * handler steps it back, so the next pull-up asks for the same page again.
     */
    private int pageIndex = 1;//当前页
    private int pageSize = 10;//每页条数
    /**
     * Total row count from the response's "total" key. onFooterLoad divides it by pageSize to
     * decide whether another page exists.
     */
    private int dataCount = 0;//数据总条数
    private ArrayList<CourseStatisticResult> dataList;
    private UserInfo userInfo;
    /**
     * Replaced on every getListData call. The handler dismisses whichever dialog this field holds
     * when a response arrives.
     */
    private Dialog dialog;
    /**
     * An empty or null value makes getListData send the user's own company ID instead.
     */
    private String companyID = "";
    private String startTime = Utils.getStartTime();
    private String endTime = Utils.getDate();
    private String courseNum = "0";
    /**
     * Holds the response's "companyNum" value as a string, for display only.
     */
    private String companyNum = "0";


    /**
     * msg.what -1 is handled as a failure and 0 as a success, and other values do nothing. Both
     * handled cases send 0 to headerHandler and footerHandler before anything else, so the pull
     * indicators are reset even if parsing then fails.
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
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
                case -1:
                    // Example: if the request for page 3 fails, pageIndex returns to 2, and the
                    // next pull-up computes 3 again. Page 1 is never stepped below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        MyLog.d("课件点赞排行统计 == ", result.toString());

                        // These keys are read before the list is touched. If either is missing, a
                        // JSONException jumps to the catch, and the current rows and header text
                        // stay as they were.
                        dataCount = result.getInt("total");
                        companyNum = result.getString("companyNum");

                        JSONArray data = result.getJSONArray("data");
                        // Only a page 1 response clears the list. Any other page is added after
                        // the rows already shown.
                        if (pageIndex == 1) {
                            dataList.clear();
                        }
                        // Each row is copied key by key as strings. A missing key in any row
                        // throws, and the loop stops there. Rows already added from this page stay
                        // in dataList, but the header text and adapter refresh below are skipped.
                        for (int i = 0; i < data.length(); i++) {
                            CourseStatisticResult courseResult = new CourseStatisticResult();
                            courseResult.setCourseID(data.getJSONObject(i).getString("CourseID"));
                            courseResult.setLessonID(data.getJSONObject(i).getString("LessonID"));
                            courseResult.setLessonName(data.getJSONObject(i).getString("LessonName"));
                            courseResult.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                            courseResult.setGroupIDs(data.getJSONObject(i).getString("GroupIDs"));
                            courseResult.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                            courseResult.setCourseTitle(data.getJSONObject(i).getString("CourseTitle"));
                            courseResult.setDescribe(data.getJSONObject(i).getString("Describe"));
                            courseResult.setTeacher(data.getJSONObject(i).getString("Teacher"));
                            courseResult.setVideoID(data.getJSONObject(i).getString("VideoID"));
                            courseResult.setVideoUrl(data.getJSONObject(i).getString("VideoUrl"));
                            courseResult.setVideoLength(data.getJSONObject(i).getString("VideoLength"));
                            courseResult.setCourseType(data.getJSONObject(i).getString("CourseType"));
                            courseResult.setCourseFee(data.getJSONObject(i).getString("CourseFee"));
                            courseResult.setTarget(data.getJSONObject(i).getString("Target"));
                            courseResult.setPoints(data.getJSONObject(i).getString("Points"));
                            courseResult.setReceives(data.getJSONObject(i).getString("Receives"));
                            courseResult.setWarnTime(data.getJSONObject(i).getString("WarnTime"));
                            courseResult.setStartTime(data.getJSONObject(i).getString("StartTime"));
                            courseResult.setEndTime(data.getJSONObject(i).getString("EndTime"));
                            courseResult.setGrade(data.getJSONObject(i).getString("Grade"));
                            courseResult.setVisitors(data.getJSONObject(i).getString("Visitors"));
                            courseResult.setStudys(data.getJSONObject(i).getString("Studys"));
                            courseResult.setCollects(data.getJSONObject(i).getString("Collects"));
                            courseResult.setVotes(data.getJSONObject(i).getString("Votes"));
                            courseResult.setIsValid(data.getJSONObject(i).getString("IsValid"));
                            courseResult.setFileTypeExpand(data.getJSONObject(i).getString("FileTypeExpand"));
                            courseResult.setFileSize(data.getJSONObject(i).getString("FileSize"));
                            courseResult.setFileType(data.getJSONObject(i).getString("FileType"));
                            courseResult.setPicturesSeconds(data.getJSONObject(i).getString("PicturesSeconds"));
                            courseResult.setFaceCount(data.getJSONObject(i).getString("FaceCount"));
                            courseResult.setImgUrl(data.getJSONObject(i).getString("ImgUrl"));
                            courseResult.setActiveNum(data.getJSONObject(i).getString("ActiveNum"));

                            dataList.add(courseResult);
                        }

                        // Uses the server total, not the number of rows loaded so far. With 25
                        // total and one page loaded it still shows 25.
                        courseNumTV.setText("课件总数" + dataCount + "个");
                        companyNumTV.setText("公司共计" + companyNum + "家");

                        // The empty layout replaces the list only when no rows are held at all
                        // after merging this page.
                        if (dataList.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        statisticLayout.setVisibility(View.VISIBLE);

        // The list must exist before getListData, whose page 1 response clears it.
        dataList = new ArrayList<CourseStatisticResult>();
        userInfo = new UserInfo(mContext);
        getListData(false, pageIndex);
    }

    @Override
    protected void initAdapter() {
        // Every method reads dataList directly. getItem returns null, so callers must index
        // dataList by position instead.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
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
                // A new row view is inflated on every call, and the view passed in is not reused.
                view = View.inflate(mContext, R.layout.item_good_rank, null);
                TextView numberTV = (TextView) view.findViewById(R.id.tv_number);
                TextView companyTV = (TextView) view.findViewById(R.id.tv_company);
                TextView nameTV = (TextView) view.findViewById(R.id.tv_name);
                TextView titleTV = (TextView) view.findViewById(R.id.tv_course_title);
                TextView goodNumTV = (TextView) view.findViewById(R.id.tv_good_num);

                // Positions 0 to 2 show a numbered image with empty text. From position 3 on, the
                // text is the position plus one, so index 3 shows "4" on the plain background.
                if (i == 0) {
                    numberTV.setText("");
                    numberTV.setBackgroundResource(R.mipmap.ic_no1);
                } else if (i ==1) {
                    numberTV.setText("");
                    numberTV.setBackgroundResource(R.mipmap.ic_no2);
                } else if (i ==2) {
                    numberTV.setText("");
                    numberTV.setBackgroundResource(R.mipmap.ic_no3);
                } else {
                    numberTV.setText("" + (i + 1));
                    numberTV.setBackgroundResource(R.drawable.good_rank_bg);
                }
                companyTV.setText(dataList.get(i).getCompanyName());
                nameTV.setText(dataList.get(i).getTeacher());
                titleTV.setText(dataList.get(i).getCourseTitle());
                // The count shown is the row's Votes value.
                goodNumTV.setText(dataList.get(i).getVotes());

                return view;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        getListData(true, pageIndex);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Rounds the page count up. With 25 rows and pageSize 10, 25/10 gives 2 and the remainder
        // 5 adds one, giving 3 pages. When pageIndex is already 3, the toast appears. When
        // dataCount is 0, totalPage is 0, so every pull-up ends here.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage += 1;
        }
        if (pageIndex < totalPage) {
            pageIndex += 1;
            getListData(true, pageIndex);
        } else {
            Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
            // Resets the pull indicators, because no request is sent that would make mHandler
            // reset them.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }


    /**
     * isRefresh is true for pull gestures, which already show their own indicator. The dialog is
     * still created in that case but not shown.
     */
    private void getListData(Boolean isRefresh, int pageIndex) {
        // Page 1 starts a new result set, so the handler drops the old rows when its response
        // arrives. Any later page is appended to the rows already in dataList.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CourseTitle", "");
        // TextUtils.isEmpty treats null the same as an empty string, so both fall back to the
        // user's company.
        if (TextUtils.isEmpty(companyID)) {
            paramMap.put("CompanyIDs", userInfo.getCompanyID());
        } else {
            paramMap.put("CompanyIDs", companyID);
        }
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        // This parameter hides the field. Every caller passes the field itself, so the same number
        // is used either way.
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("课件点赞排行榜参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(getActivity(), mHandler, NetConfig.RequestType.COURSE_STATISTIC, jsonParam, true);
        httpClient.getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * Only stores the value. Nothing is fetched until the next refresh, page load or setScreen
     * call.
     */
    public void setCompanyId(String companyId) {
        this.companyID = companyId;
    }


    /**
     * Replaces all three filters and reloads from page 1 with the loading dialog shown. The page 1
     * response then discards the rows from the previous filter.
     */
    public void setScreen(String startTime, String endTime, String companyID) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.companyID = companyID;
        pageIndex = 1;
        getListData(false, pageIndex);
    }
}
