/*
 * Shows a paged, pull-to-refresh list of the current user's exams, filtered by date range and
 * course, and lets each row open a wrong-answer review or a retake. getExamListData builds a JSON
 * query from the page number, filters and user info and sends it through HttpClient. The reply
 * arrives in mHandler, which parses each entry into an ExamListModel, appends it to dataList and
 * refreshes the adapter. dataList, pageIndex and dataCount are shared by the request method, the
 * handler and the paging callbacks: page 1 clears the list first, later pages append to it, and a
 * failed request steps pageIndex back. The adapter decides for each row whether a retake button
 * appears and whether it leads to payment, to the exam, or to a tip message.
 */
package com.calridex.cultivatemasses.main.train.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.calridex.cultivatemasses.main.train.activity.ExamineErrorActivity;
import com.calridex.cultivatemasses.main.train.activity.PayActivity;
import com.calridex.cultivatemasses.main.train.activity.StartExamActivity;
import com.calridex.cultivatemasses.main.train.model.ExamListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已参加考试
 */

public class ExamedListFragment extends PullToRefreshFragment {
    /**
     * Supplies the user code and company ID sent with every list request.
     */
    private UserInfo userInfo;
    /**
     * Backing list for the adapter; cleared whenever page 1 is requested, then appended to by the
     * handler for each page received.
     */
    private ArrayList<ExamListModel> dataList;
    /**
     * Current page, starting at 1; onFooterLoad advances it, refresh, resume and setScreen reset
     * it, and a failed request lowers it when it is above 1.
     */
    private int pageIndex = 1;
    /**
     * Sent as PageSize and also used by onFooterLoad to work out how many pages exist.
     */
    private int pageSize = 10;
    /**
     * Loading dialog, replaced on every request and dismissed when any handler message arrives.
     */
    private Dialog dialog;
    /**
     * Row total from the last successful reply's "total" field. While it is still 0, onFooterLoad
     * computes zero pages and reports no more data.
     */
    private int dataCount = 0;
    /**
     * Filter values sent as StartTime, EndTime and Param; empty until setScreen sets them, and
     * kept for all later page loads.
     */
    private String startTime = "";
    private String endTime = "";
    private String course = "";

    /**
     * Binds the list view and creates the user info and the empty backing list that the adapter
     * and handler both use.
     */
    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        userInfo = new UserInfo(mContext);
        dataList = new ArrayList<>();
    }

    /**
     * Runs on every return to the fragment, so the list is fetched again each time, with the
     * loading dialog shown because isRefresh is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        // This reloads from page 1, which clears the list before the request.
        pageIndex = 1;
        getExamListData(false, pageIndex);
    }

    @Override
    protected void initAdapter() {
        // The adapter reads dataList directly, so its count always follows the list, and each
        // row's id is simply its position.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public Object getItem(int i) {
                return dataList.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // A fresh row is inflated on every call and the recycled view is ignored, so each
                // row gets new listeners bound to its own position i.
                view = View.inflate(mContext, R.layout.item_examed, null);
                TextView examTitleTV = (TextView) view.findViewById(R.id.tv_exam_title);
                TextView examStateTV = (TextView) view.findViewById(R.id.tv_exam_state);
                TextView examTotalScoreTV = (TextView) view.findViewById(R.id.tv_total_score);
                TextView examTotalSubjectTV = (TextView) view.findViewById(R.id.tv_total_subject);
                TextView examScoreTV = (TextView) view.findViewById(R.id.tv_exam_score);
                TextView examRightTV = (TextView) view.findViewById(R.id.tv_right);
                TextView examTimeTV = (TextView) view.findViewById(R.id.tv_exam_time);
                Button lookErrorBtn = (Button) view.findViewById(R.id.btn_look_error);
                Button againExamBtn = (Button) view.findViewById(R.id.btn_again_exam);
                //重新考试
                if (!TextUtils.equals(dataList.get(i).getIsExam(), "0") && Integer.parseInt(dataList.get(i).getUserScore()) >= Integer.parseInt(dataList.get(i).getPassMark())) {
                    //说明考试及格
                    againExamBtn.setVisibility(View.GONE);
                } else {
                    //没有考试或者考试不及格
                    againExamBtn.setVisibility(View.VISIBLE);

                    // Reached when IsExam is "0" or when UserScore, parsed as an int, is below
                    // PassMark, for example 59 against 60; for IsExam "0" the scores are never
                    // parsed. An exam with IsExpire "1" gets a greyed button marked as ended, any
                    // other value gets an active retake button.
                    if ("1".equals(dataList.get(i).getIsExpire())) {
                        againExamBtn.setText("考试结束");
                        againExamBtn.setBackgroundResource(R.drawable.exam_unstart_bg);
                        againExamBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text_color));
                    } else {
                        againExamBtn.setText("补考");
                        againExamBtn.setBackgroundResource(R.drawable.examed_button_bg);
                        againExamBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
                    }
                }
                examTitleTV.setText(dataList.get(i).getExamName());
                // TotalScore is parsed as a double and cut to an int for display, so "100.0" shows
                // as "100" and "99.9" as "99".
                examTotalScoreTV.setText("" + (int) Double.parseDouble(dataList.get(i).getTotalScore()));
                examTotalSubjectTV.setText(dataList.get(i).getTotalSubjectNum());
                examScoreTV.setText(dataList.get(i).getUserScore());
                // The accuracy is a fraction, scaled by 100 and shown with one decimal. For example, "0.5"
                // is shown as "50.0%".
                examRightTV.setText(new java.text.DecimalFormat("##0.0").format(Double.parseDouble(dataList.get(i).getUserAccuracy()) * 100) + "%");
                // Shows the exam window as the start time and end time, each formatted by
                // Utils.getTime, joined by 至.
                examTimeTV.setText(Utils.getTime(dataList.get(i).getStartTime()) + "至" + Utils.getTime(dataList.get(i).getEndTime()));
                // The state label and the review button depend on IsExam: "0" hides review and "1"
                // shows it. "-1" and any other value leave the layout's defaults.
                switch (dataList.get(i).getIsExam()) {
                    case "-1":

                        break;
                    case "0":
                        examStateTV.setText("未参加考试");
                        examStateTV.setBackgroundResource(R.mipmap.bg_wcjks);
                        lookErrorBtn.setVisibility(View.GONE);
                        break;
                    case "1":
                        examStateTV.setText("正常考试");
                        examStateTV.setBackgroundResource(R.mipmap.bg_zcks);
                        lookErrorBtn.setVisibility(View.VISIBLE);
                        break;
                }
                // Opens the wrong-answer review for this row's exam ID.
                lookErrorBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //查看错题
                        Intent intent = new Intent(getActivity(), ExamineErrorActivity.class);
                        intent.putExtra("examId", dataList.get(i).getID());
                        startActivity(intent);
                    }
                });
                // Retake is allowed only when IsStart is "1". In that case, payment comes first
                // when IsPay is "0" and ExamFee is above 0, otherwise the exam starts directly.
                againExamBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //补考
                        if ("1".equals(dataList.get(i).getIsStart())) {
                            //是否需要支付
                            if ("0".equals(dataList.get(i).getIsPay()) && Double.parseDouble(dataList.get(i).getExamFee()) > 0.0) {
                                //跳转至支付
                                Intent intent = new Intent(getActivity(), PayActivity.class);
                                // The whole row model goes to the payment screen as "data", and
                                // that screen is started for a result with request code 201.
                                intent.putExtra("data", dataList.get(i));
                                intent.putExtra("type", "exam");
                                startActivityForResult(intent, 201);
                            } else {
                                //不需要支付跳转至开始考试
                                Intent intent = new Intent(getActivity(), StartExamActivity.class);
                                // The exam screen receives the ID, name, pass mark, timing values
                                // and the face-check settings taken from the row.
                                intent.putExtra("examId", dataList.get(i).getID());
                                intent.putExtra("examName", dataList.get(i).getExamName());
                                intent.putExtra("passMark", dataList.get(i).getPassMark());
                                // TimeCount and UseTimeCount are passed as Long extras; a
                                // non-numeric value throws NumberFormatException here, and the
                                // exam screen is not started.
                                Long totalTime = Long.parseLong(dataList.get(i).getTimeCount());
                                Long useTime = Long.parseLong(dataList.get(i).getUseTimeCount());//使用了多长时间
                                intent.putExtra("useTime", useTime);
                                intent.putExtra("timeCount", totalTime);
                                intent.putExtra("FaceMinutes", dataList.get(i).getFaceMinutes());
                                intent.putExtra("PicturesSeconds", dataList.get(i).getPicturesSeconds());
                                intent.putExtra("FaceCount", dataList.get(i).getFaceCount());
                                startActivity(intent);
                            }
                        } else {
                            // When IsStart is not "1", the server's TipMsg is shown and no screen
                            // opens.
                            Toast.makeText(mContext, dataList.get(i).getTipMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                return view;
            }
        };
    }

    /**
     * Receives HttpClient replies: what -1 means failure and 0 means success, with obj expected to
     * be a ResponseParser. The dialog is closed first on every message.
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            dialog.dismiss();

            // A null message or an obj equal to an empty string ends handling here, after the
            // dialog is closed.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser responseParser = null;
            try {
                // If obj is not a ResponseParser the cast throws, the exception is caught, and
                // responseParser stays null.
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case -1:
                    //请求失败
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    // Both pull handlers get message 0, as on every path that ends a load.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;

                case 0:
                    // Success ends the pull state the same way before the data is parsed.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    ExamListModel examModel;

                    try {
                        // The result is expected to hold "total" and a "data" array, and every
                        // field of each entry is copied into the model as a string.
                        JSONObject data = ResponseParser.getResultJson(responseParser);
                        dataCount = data.getInt("total");
                        JSONArray dataArray = data.getJSONArray("data");
                        // Entries are appended, so pages build up in order. A missing key makes
                        // getString throw JSONException, which stops the loop: entries already
                        // added stay, the rest of the page is dropped, and the visibility check
                        // below still runs.
                        for (int i = 0; i < dataArray.length(); i++) {
                            examModel = new ExamListModel();
                            examModel.setID(dataArray.getJSONObject(i).getString("ID"));
                            examModel.setCompanyID(dataArray.getJSONObject(i).getString("CompanyID"));
                            examModel.setCompanyName(dataArray.getJSONObject(i).getString("CompanyName"));
                            examModel.setExamName(dataArray.getJSONObject(i).getString("ExamName"));
                            examModel.setWarnTime(dataArray.getJSONObject(i).getString("WarnTime"));
                            examModel.setStartTime(dataArray.getJSONObject(i).getString("StartTime"));
                            examModel.setEndTime(dataArray.getJSONObject(i).getString("EndTime"));
                            examModel.setTimeCount(dataArray.getJSONObject(i).getString("TimeCount"));
                            examModel.setTotalScore(dataArray.getJSONObject(i).getString("TotailScore"));
                            examModel.setPassMark(dataArray.getJSONObject(i).getString("PassMark"));
                            examModel.setTotalSubjectNum(dataArray.getJSONObject(i).getString("TotalSubjectNum"));
                            examModel.setCourseIds(dataArray.getJSONObject(i).getString("CourseIds"));
                            examModel.setCreatorId(dataArray.getJSONObject(i).getString("CreatorId"));
                            examModel.setCreationTime(dataArray.getJSONObject(i).getString("CreationTime"));
                            examModel.setExamUserCount(dataArray.getJSONObject(i).getString("ExamUserCount"));
                            examModel.setPassRate(dataArray.getJSONObject(i).getString("PassRate"));
                            examModel.setActiveRate(dataArray.getJSONObject(i).getString("ActiveRate"));
                            examModel.setAverage(dataArray.getJSONObject(i).getString("Average"));
                            examModel.setRemark(dataArray.getJSONObject(i).getString("Remark"));
                            examModel.setSort(dataArray.getJSONObject(i).getString("Sort"));
                            examModel.setIsValid(dataArray.getJSONObject(i).getString("IsValid"));
                            examModel.setPicturesSeconds(dataArray.getJSONObject(i).getString("PicturesSeconds"));
                            examModel.setFaceCount(dataArray.getJSONObject(i).getString("FaceCount"));
                            examModel.setTargetTable(dataArray.getJSONObject(i).getString("TargetTable"));
                            examModel.setTargetId(dataArray.getJSONObject(i).getString("TargetId"));
                            examModel.setTargetCode(dataArray.getJSONObject(i).getString("TargetCode"));
                            examModel.setUseTimeCount(dataArray.getJSONObject(i).getString("UseTimeCount"));
                            examModel.setIsExam(dataArray.getJSONObject(i).getString("IsExam"));
                            examModel.setFaceMinutes(dataArray.getJSONObject(i).getString("FaceMinutes"));
                            examModel.setPicturesSeconds(dataArray.getJSONObject(i).getString("PicturesSeconds"));
                            examModel.setFaceCount(dataArray.getJSONObject(i).getString("FaceCount"));
                            examModel.setIsStudy(dataArray.getJSONObject(i).getString("IsStudy"));
                            examModel.setUserScore(dataArray.getJSONObject(i).getString("UserScore"));
                            examModel.setUserAccuracy(dataArray.getJSONObject(i).getString("UserAccuracy"));
                            examModel.setIsPay(dataArray.getJSONObject(i).getString("IsPay"));
                            examModel.setExamFee(dataArray.getJSONObject(i).getString("ExamFee"));
                            examModel.setIsStart(dataArray.getJSONObject(i).getString("IsStart"));
                            examModel.setTipMsg(dataArray.getJSONObject(i).getString("TipMsg"));
                            examModel.setIsExpire(dataArray.getJSONObject(i).getString("IsExpire"));
                            dataList.add(examModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty list shows noDataLayout instead of the list. The adapter is
                    // notified only when there are rows; for page 1 the clear already notified it
                    // before the request.
                    if (dataList.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    };

    /**
     * Pull-down reloads from page 1, clearing the list, without showing the dialog.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageIndex = 1;
        getExamListData(true, pageIndex);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page count is dataCount divided by pageSize, rounded up. For example, 23 rows give 2
        // pages plus 1 for the 3 leftover rows, so loading continues while pageIndex is below 3.
        int maxPager = dataCount / pageSize;
        if ((dataCount % pageSize) > 0) {
            maxPager++;
        }
        if (pageIndex < maxPager) {
            pageIndex++;
            getExamListData(true, pageIndex);
        } else {
            Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
            // No request is sent on this path, so the pull handlers are signalled here, since no
            // reply will come to do it.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 获取考试列表数据
     * isRefresh 是否是下拉刷新
     */
    private void getExamListData(Boolean isRefresh, int pageIndex) {
        // Page 1 empties the list and notifies the adapter before sending, so old rows go away
        // while the new page loads. The parameter shadows the field and holds the same value at
        // every call site.
        if (pageIndex == 1) {
            dataList.clear();
            mAdapter.notifyDataSetChanged();
        }

        // Request body: page and size go as strings, the filters come from setScreen, the user
        // code and company ID come from UserInfo, and Type is always "1".
        HashMap<String, Object> map = new HashMap<>();
        map.put("PageIndex", "" + pageIndex);
        map.put("PageSize", "" + pageSize);
        map.put("StartTime", startTime);
        map.put("EndTime", endTime);
        map.put("Param", course);
        map.put("UserCode", userInfo.getUserCode());
        map.put("CompanyId", userInfo.getCompanyID());
        map.put("Type", "1");

        String json = Utils.hashMapToJson(map);
        MyLog.out(json);

        // The reply is delivered to mHandler, which dismisses the dialog created below.
        HttpClient httpClient = new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_lIST, json, true);
        httpClient.getRequestToArrayNew();

        // Any earlier dialog is dismissed before a new one replaces it. The new dialog is created
        // on every call but shown only when isRefresh is false.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");

        if (!isRefresh) {
            dialog.show();
        }
    }

    /**
     * Stores the filter values and reloads from page 1 with the dialog shown; later refreshes and
     * page loads keep using these filters.
     */
    public void setScreen(String startTime, String endTime, String course) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.course = course;
        pageIndex = 1;
        getExamListData(false, pageIndex);
    }
}
