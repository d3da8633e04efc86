/*
 * Shows a paged list of per-user exam results for one lesson, exam and company, with accuracy and
 * a link to each user's wrong answers. onCreateView resets paging and sends the first request
 * through getExamData, so the request carries whatever flag, period, examId and company setFlag
 * and setData left, or the field defaults if they were never called. Replies reach mHandler, which
 * parses each JSON item into examList, stores the total and switches between the list and the
 * empty layout. The adapter draws rows from examList. Pull-down restarts at page 1, pull-up asks
 * for the next page while pages remain, and refreshData restarts with a name filter that later
 * pages reuse.
 */
package com.calridex.cultivatemasses.profession.main.statistics.fragment;

import android.app.Dialog;
import android.content.Intent;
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
import com.calridex.cultivatemasses.main.train.activity.ExamineErrorActivity;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.StudyDetailResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamErrorFragment extends PullToRefreshFragment {

    /**
     * Chooses the Flag value sent in getExamData and, for "allRight", a row layout without
     * accuracy or the wrong-answer link; values outside the four switch cases send no Flag at all.
     */
    private String flag = "";
    private PUserInfo userInfo;
    private Dialog loading;

    private String period = "";
    /**
     * Defaults used by the first request if setData has not been called before the view is
     * created.
     */
    private String examId = "0";
    private CompanyResult company = new CompanyResult();
    /**
     * Shared between the adapter, which reads it by position, and mHandler, which appends parsed
     * items; every refresh path clears it first.
     */
    private ArrayList<StudyDetailResult> examList = new ArrayList<>();
    /**
     * Total row count from the last successful reply; onFooterLoad derives the page count from it.
     */
    private int dataCount = 0;
    /**
     * Page last requested; mHandler reads it to decide whether a reply replaces the list, and
     * steps it back when a request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Kept so that footer loads repeat the same name filter; onHeaderRefresh drops it.
     */
    private String searchName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paging, list and filter are reset on every view creation, so a recreated view always
        // starts again from page 1 with no name filter.
        userInfo = new PUserInfo(getContext());
        pageIndex = 1;
        examList.clear();
        searchName = "";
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

                // The count follows examList directly, so each change to the list needs
                // notifyDataSetChanged before the ListView sees it.
                return examList.size();
            }

            @Override
            public Object getItem(int i) {
                // Rows read examList by position in getView, so this returns nothing.
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A fresh row is inflated on every call; the recycled view argument is ignored.
                View view1 = View.inflate(mContext, R.layout.item_exam_error, null);

                // Declared final so that the click listener below can capture this row's data.
                final StudyDetailResult data = examList.get(i);

                ImageView photoIV = (ImageView) view1.findViewById(R.id.iv_photo);
                TextView userNameTV = (TextView) view1.findViewById(R.id.tv_user_name);
                TextView timeTV = (TextView) view1.findViewById(R.id.tv_exam_time);
                TextView examNumTV = (TextView) view1.findViewById(R.id.tv_exam_num);
                TextView scoreTV = (TextView) view1.findViewById(R.id.tv_score);
                TextView lookErrorTV = (TextView) view1.findViewById(R.id.tv_look_error);

                //头像
                if (data.getUserPhoto() != null&&!"null".equals(data.getUserPhoto()) && !TextUtils.isEmpty(data.getUserPhoto())) {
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

                String userName = "";
                if (flag.equals("allRight")) { //全对分析
                    userName = data.getUserName();
                    lookErrorTV.setVisibility(View.GONE);
                } else {
                    // Accuracy arrives as a fraction and is shown as a percentage to one place:
                    // "0.5" becomes 50.0, displayed as "50.0%".
                    if(!data.getAccuracy().isEmpty()&&!data.getAccuracy().equals("null")){
                        // Multiplying by 1000, rounding, then dividing by 10.0 keeps one decimal
                        // place: 0.8765 gives 876.5, rounds to 877, and shows as 87.7.
                        double accuracy = Math.round(Double.parseDouble(data.getAccuracy()) * 1000) / 10.0;
                        userName = data.getUserName() + " | 正确率：" + accuracy + "%";
                    } else {
                        userName = data.getUserName();
                    }

                    lookErrorTV.setVisibility(View.VISIBLE);
                }
                userNameTV.setText(userName);
                timeTV.setText(data.getExamTime());
                // Count and score are the server's strings with a unit appended, so a missing
                // value shows as "null" followed by the unit.
                examNumTV.setText(data.getUserExamCount() + "次");
                scoreTV.setText(data.getScore() + "分");

                lookErrorTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the wrong-answer screen for this row's exam and user, with
                        // "statistics" as the fixed type.
                        Intent intent = new Intent(getActivity(), ExamineErrorActivity.class);
                        intent.putExtra("examId", data.getExamID());
                        intent.putExtra("type", "statistics");
                        intent.putExtra("userCode",data.getUserCode());
                        intent.putExtra("companyID", data.getCompanyID());
                        startActivity(intent);
                    }
                });

                return view1;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The list is cleared and redrawn before the request so old rows disappear at once;
        // isRefresh is true, so the loading dialog is created but not shown.
        pageIndex = 1;
        examList.clear();
        mAdapter.notifyDataSetChanged();
        searchName = "";
        getExamData(true, pageIndex, "");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division: with dataCount 25 and pageSize 10, 25 / 10 is 2, the remainder 5 adds
        // one, giving 3 pages; at pageIndex 3 no request is sent.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        if (pageIndex < totalPage) {
            // Advanced before the request; if the request fails, mHandler's -1 case steps it back.
            pageIndex++;
            getExamData(true, pageIndex, searchName);

        } else {
            // With no page left, the same empty messages that mHandler sends after a reply are
            // sent to both pull handlers.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The pageIndex parameter shadows the field; every caller passes the field's current value.
     */
    private void getExamData(Boolean isRefresh, int pageIndex, String name) {
        // The body combines the chosen company's code, lesson, exam and paging with the signed-in
        // user's company code, JTID and CompanyID from PUserInfo.
        HashMap paramMap = new HashMap();
        paramMap.put("CompanyCodeStr", company.getCompanyCode());
        paramMap.put("LessonName", period);
        paramMap.put("ExamId", examId);
        paramMap.put("UserName", name);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());

        switch (flag) {
            case "allRight":
                paramMap.put("Flag", "qdry");
                break;
            case "errorOne":
                paramMap.put("Flag", "cytry");
                break;
            case "errorTwo":
                paramMap.put("Flag", "cltry");
                break;
            case "errorThree":
                paramMap.put("Flag", "cstry");
                break;
        }

        // The map is sent as a JSON body and logged first.
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取考试统计参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(getActivity(), mHandler,
                "http://api.example/api/Training/TrainStatistics/get_lesson_userDetail_list?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp(), jsonParam);
        // The reply is delivered to mHandler, where what 0 is handled as success and -1 as
        // failure.
        httpClient.getRequestToArray();
        // Any earlier dialog is dismissed before the field is replaced, so mHandler always
        // dismisses the latest one.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) loading.show();
    }

    /**
     * Entry point for a name search: restarts at page 1, keeps the name for later footer loads and
     * shows the loading dialog.
     */
    public void refreshData(String name) {
        pageIndex = 1;
        searchName = name;
        examList.clear();
        mAdapter.notifyDataSetChanged();
        getExamData(false, pageIndex, name);
    }

    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Dismissed first, for every reply, before any checks.
            loading.dismiss();
            // An empty-string payload ends handling with the dialog closed and the list unchanged.
            if (msg == null || "".equals(msg.obj)) return;

            ResponseParser r = null;
            try {
                r = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0: {
                    // Both pull indicators are signalled before parsing, so a parse failure still
                    // sends these messages.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        JSONObject jOB = ResponseParser.getResultJson(r);
                        dataCount = jOB.getInt("total");
                        // A page-1 reply replaces any rows still in the list; later pages append.
                        if (pageIndex == 1) examList.clear();
                        JSONArray data = jOB.getJSONArray("data");
                        // Each item is copied field by field; a missing key makes getString throw,
                        // which ends the loop while keeping items already added.
                        for(int i= 0;i<data.length();i++){
                            StudyDetailResult item = new StudyDetailResult();
                            item.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                            item.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                            item.setUserCode(data.getJSONObject(i).getString("UserCode"));
                            item.setUserName(data.getJSONObject(i).getString("UserName"));
                            item.setUserPhoto(data.getJSONObject(i).getString("UserPhoto"));
                            item.setLessonName(data.getJSONObject(i).getString("LessonName"));
                            item.setCourseTitle(data.getJSONObject(i).getString("CourseTitle"));
                            item.setCompleteTime(data.getJSONObject(i).getString("CompleteTime"));
                            item.setStartTime(data.getJSONObject(i).getString("StartTime"));
                            item.setEndTime(data.getJSONObject(i).getString("EndTime"));
                            item.setScore(data.getJSONObject(i).getString("Score"));
                            item.setExamName(data.getJSONObject(i).getString("ExamName"));
                            item.setExamTime(data.getJSONObject(i).getString("ExamTime"));
                            item.setCompleteNum(data.getJSONObject(i).getString("CompleteNum"));
                            item.setUserExamCount(data.getJSONObject(i).getString("UserExamCount"));
                            item.setMark(data.getJSONObject(i).getString("Mark"));
                            item.setAccuracy(data.getJSONObject(i).getString("Accuracy"));
                            item.setExamID(data.getJSONObject(i).getString("ExamID"));
                        // Pages are appended here; page 1 replaces the list (cleared above).
                        examList.add(item);
                        }
                    } catch (JSONException e) {
                        // After a parse error, rows added so far stay, and the visibility check
                        // below still runs.
                        e.printStackTrace();
                    }

                    // An empty list, after a reply or a parse error, shows noDataLayout instead of
                    // the ListView.
                    if (examList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
                case -1:
                    // Undoes the increment from onFooterLoad, so the next pull-up asks for the
                    // same page again.
                    if (pageIndex > 1) pageIndex--;
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    if (getActivity() != null) {
                        // The server's message is shown only while the fragment is attached to an
                        // activity.
                        Toast.makeText(getActivity(), r.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Read both by the request and by row drawing, so it takes effect for requests sent after the
     * call.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setData(String period, CompanyResult company, String examId) {
        this.period = period;
        this.examId = examId;
        this.company = company;
    }
}
