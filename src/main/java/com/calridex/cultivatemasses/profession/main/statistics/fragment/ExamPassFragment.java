/*
 * Shows a paged, searchable list of exam records fetched from a training-statistics endpoint, one
 * row per user with photo, name, exam time and score. Callers set the flag and the period, company
 * and exam filters, and onCreateView then requests the first page. Pull-down, load-more and
 * refreshData all go through getExamData, whose replies arrive in mHandler. mHandler fills
 * examList for the adapter and records dataCount, which onFooterLoad turns into a page count and
 * compares with pageIndex. The flag only chooses which Flag value the server receives.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过考试统计
 */
public class ExamPassFragment extends PullToRefreshFragment {

    private String flag = "";   // one 或其他

    /**
     * Sent as LessonName on every request; set through setData.
     */
    private String period = "";
    /**
     * Sent as ExamId; stays "0" unless setData replaces it.
     */
    private String examId = "0";
    /**
     * Only its company code is used, and it is sent as CompanyCodeStr.
     */
    private CompanyResult company = new CompanyResult();
    /**
     * The adapter's rows; cleared whenever loading restarts at page one and extended by each
     * successful page in mHandler.
     */
    private ArrayList<StudyDetailResult> examList = new ArrayList<>();
    /**
     * Server-reported total from "total", used by onFooterLoad to compute how many pages exist.
     */
    private int dataCount = 0;
    /**
     * One-based page last requested. Load-more advances it before the reply arrives, and a failed
     * reply moves it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * The active name filter, carried into load-more requests so that every page matches the same
     * search; pull-down resets it to empty.
     */
    private String searchName = "";

    /**
     * Provides CompanyCode, JTID and CompanyID for requests, and is created before the first
     * getExamData call in onCreateView.
     */
    private PUserInfo userInfo;
    /**
     * The single current loading dialog, replaced by each getExamData call and dismissed when a
     * reply reaches mHandler.
     */
    private Dialog loading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userInfo = new PUserInfo(getContext());

        // The first request goes out with no name filter before the base class inflates the view,
        // and it shows the loading dialog because isRefresh is false.
        getExamData(false, pageIndex, "");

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
                return examList.size();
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
                // A new row is inflated on every call instead of reusing the view passed in, so
                // each row is built from scratch.
                view = View.inflate(mContext, R.layout.item_statistic_exam_pass, null);

                StudyDetailResult data = examList.get(i);
                ImageView photoIV = (ImageView) view.findViewById(R.id.iv_photo);
                TextView userNameTV = (TextView) view.findViewById(R.id.tv_user_name);
                TextView timeTV = (TextView) view.findViewById(R.id.tv_exam_time);
                TextView scoreTV = (TextView) view.findViewById(R.id.tv_score);

                // The stored photo URL is loaded only when it is non-null, non-empty and not the
                // text "null"; otherwise the default photo is used. Both are disk-cached and
                // cropped by GlideCircleTransform.
                if (data.getUserPhoto() != null && !"null".equals(data.getUserPhoto()) && !TextUtils.isEmpty(data.getUserPhoto())) {
                    // All occurrences of "pic" in the URL are replaced by "200x200" before Glide
                    // loads it.
                    Glide.with(getContext())
                            .load(data.getUserPhoto().replace("pic", "200x200"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(getContext()))
                            .into(photoIV);
                } else {
                    Glide.with(getContext())
                            .load(R.mipmap.ic_default_photo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(getContext()))
                            .into(photoIV);
                }

                userNameTV.setText(data.getUserName());
                timeTV.setText(data.getExamTime());
                // The score string is shown as received, with the unit 分 appended.
                scoreTV.setText(data.getScore() + "分");

                return view;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView headerView) {
        // Pull-down restarts at page one with no name filter and clears the rows on screen first;
        // isRefresh is true, so no loading dialog appears.
        pageIndex = 1;
        searchName = "";
        examList.clear();
        mAdapter.notifyDataSetChanged();
        getExamData(true, pageIndex, "");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView footerView) {
        // Ceiling division: 41 rows with pageSize 10 give 4 full pages, plus 1 for the remainder
        // of 1, so 5 pages; 0 rows give 0 pages.
        int pageCount = dataCount / pageSize;
        if (dataCount % pageSize > 0) pageCount++;

        // A new page is fetched only while pages remain. Otherwise headerHandler and footerHandler
        // receive the same empty messages that a reply would trigger, with no request sent.
        if (pageIndex < pageCount) {
            pageIndex++;
            getExamData(true, pageIndex, searchName);
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    // 获取数据
    private void getExamData(Boolean isRefresh, int index, String userName) {
        // The map is serialized by Utils.hashMapToJson; PageIndex and PageSize are stored as
        // integers.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("CompanyCodeStr", company.getCompanyCode());
        maps.put("LessonName", period);
        maps.put("ExamId", examId);
        maps.put("UserName", userName);
        maps.put("PageIndex", index);
        maps.put("PageSize", pageSize);
        // "one" sends ychgry, and every other flag, including the empty default, sends lchgry, so
        // a Flag key is always present.
        if (flag.equals("one")) {
            maps.put("Flag", "ychgry");
        } else {
            maps.put("Flag", "lchgry");
        }
        maps.put("CompanyCode", userInfo.getCompanyCode());
        maps.put("JTID", userInfo.getJTID());
        maps.put("CompanyID", userInfo.getCompanyID());
        String params = Utils.hashMapToJson(maps);
        MyLog.d("获取考试统计参数 ==", params);

        // The reply is routed to mHandler; the timestamp query value comes from Utils.getTimeTamp
        // at the moment of the call.
        HttpClient client = new HttpClient(getActivity(), mHandler,
                "http://api.example/api/Training/TrainStatistics/get_lesson_userDetail_list?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), params);
        client.getRequestToArray();

        // Dismissing first keeps a single dialog. Refresh and load-more calls create a dialog but
        // leave it hidden.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) loading.show();
    }

    /**
     * Read only by getExamData, so a change applies from the next request onward.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Applied on the next getExamData call; the first call is made in onCreateView.
     */
    public void setData(String period, CompanyResult company, String examId) {
        this.period = period;
        this.examId = examId;
        this.company = company;
    }

    /**
     * Starts a name search at page one with the loading dialog shown; mAdapter is used without a
     * check, so initAdapter must already have run.
     */
    public void refreshData(String userName) {
        pageIndex = 1;
        searchName = userName;
        examList.clear();
        mAdapter.notifyDataSetChanged();
        getExamData(false, pageIndex, userName);
    }

    /**
     * Handles what 0 as success and what -1 as failure; other values do nothing beyond dismissing
     * the dialog.
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loading.dismiss();
            // An empty-string payload ends handling with the list and page number left as they
            // were.
            if (msg == null || "".equals(msg.obj)) return;

            ResponseParser result = null;
            try {
                // A payload of another type makes the cast throw; the exception is caught and
                // result stays null.
                result = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    // Both pull handlers are messaged before parsing, so this still happens when
                    // the JSON is malformed.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    // 成功
                    try {
                        JSONObject json = ResponseParser.getResultJson(result);
                        // A page-one reply replaces the list, while later pages are appended after
                        // the existing rows.
                        dataCount = json.getInt("total");
                        if (pageIndex == 1) examList.clear();

                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            StudyDetailResult temp = new StudyDetailResult();
                            // getString throws JSONException for any missing key; rows already
                            // added stay, and the remainder of the page is skipped.
                            temp.setCompanyID(array.getJSONObject(i).getString("CompanyID"));
                            temp.setCompanyName(array.getJSONObject(i).getString("CompanyName"));
                            temp.setUserCode(array.getJSONObject(i).getString("UserCode"));
                            temp.setUserName(array.getJSONObject(i).getString("UserName"));
                            temp.setUserPhoto(array.getJSONObject(i).getString("UserPhoto"));
                            temp.setLessonName(array.getJSONObject(i).getString("LessonName"));
                            temp.setCourseTitle(array.getJSONObject(i).getString("CourseTitle"));
                            temp.setCompleteTime(array.getJSONObject(i).getString("CompleteTime"));
                            temp.setStartTime(array.getJSONObject(i).getString("StartTime"));
                            temp.setEndTime(array.getJSONObject(i).getString("EndTime"));
                            temp.setScore(array.getJSONObject(i).getString("Score"));
                            temp.setExamName(array.getJSONObject(i).getString("ExamName"));
                            temp.setExamTime(array.getJSONObject(i).getString("ExamTime"));
                            temp.setCompleteNum(array.getJSONObject(i).getString("CompleteNum"));
                            temp.setUserExamCount(array.getJSONObject(i).getString("UserExamCount"));
                            temp.setMark(array.getJSONObject(i).getString("Mark"));
                            examList.add(temp);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // With no rows held, the empty layout is shown in place of the list, including
                    // after page one fails to parse.
                    if (examList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }

                    break;

                case -1:
                    // Moving back after a failed load-more makes the next attempt request the same
                    // page; page one stays at 1.
                    if (pageIndex > 1) pageIndex--;
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    // 失败
                    if (getActivity() != null) {
                        // The failure message is shown only while the fragment still has an
                        // activity.
                        Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
