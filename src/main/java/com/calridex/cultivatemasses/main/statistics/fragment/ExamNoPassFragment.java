/*
 * Lists exam results fetched page by page through the GET_STUDY_OR_EXAM request, one row per
 * person with photo, name, exam time, attempt count and score. onCreateView sends the first
 * request, pull-down restarts at page 1, pull-up asks for the next page while any remain, and
 * refreshData restarts with a name filter. Every request carries the company code, lesson, exam id
 * and page fields held in this fragment, plus a Flag chosen from the value given to setFlag.
 * mHandler receives each reply, fills examList, and the adapter reads its rows from that list.
 * Values passed to setFlag or setData after onCreateView only affect later requests.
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

public class ExamNoPassFragment extends PullToRefreshFragment {

    private UserInfo userInfo;
    private Dialog loading;
    /**
     * "allRight" hides the look-error link and the accuracy text in rows; "one" and "two" each
     * pick a Flag for the request; any other value sends no Flag and shows rows like the
     * non-"allRight" case.
     */
    private String flag = "";
    private String period = "";
    /**
     * Sent as ExamId; stays "0" until setData replaces it.
     */
    private String examId = "0";
    /**
     * Replaced by setData; only its company code goes into the request, as CompanyCodeStr.
     */
    private CompanyResult company = new CompanyResult();
    private ArrayList<StudyDetailResult> examList = new ArrayList<>();
    /**
     * Total row count from the reply's "total" field, used by onFooterLoad to work out the page
     * count.
     */
    private int dataCount = 0;
    /**
     * Page last requested, starting at 1; an error reply steps it back so a failed next page is
     * asked for again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Current search name, kept so that next-page requests use the same filter; pull-down resets
     * it to empty.
     */
    private String userName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userInfo = new UserInfo(getContext());

        // First request uses page 1 and no name; isRefresh false makes it show the loading dialog.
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
                // Rows come straight from examList, which mHandler and the refresh methods change
                // before calling notifyDataSetChanged.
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
                // A fresh row is inflated on every call; the passed-in view is not reused.
                View v = View.inflate(mContext, R.layout.item_exam_error, null);
                StudyDetailResult data = examList.get(i);
                ImageView photoIV = (ImageView) v.findViewById(R.id.iv_photo);
                TextView userNameTV = (TextView) v.findViewById(R.id.tv_user_name);
                TextView timeTV = (TextView) v.findViewById(R.id.tv_exam_time);
                TextView examNumTV = (TextView) v.findViewById(R.id.tv_exam_num);
                TextView scoreTV = (TextView) v.findViewById(R.id.tv_score);
                TextView lookErrorTV = (TextView) v.findViewById(R.id.tv_look_error);

                // 加载头像
                if (data.getUserPhoto() != null && !"null".equals(data.getUserPhoto()) && !TextUtils.isEmpty(data.getUserPhoto())) {
                    // Every occurrence of "pic" in the path is replaced with "200x200" before
                    // loading.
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

                String userNameStr = "";
                // In "allRight" mode only the name shows and the link is hidden; in every other
                // mode the link shows and accuracy is appended when the field holds a value.
                if (flag.equals("allRight")) {
                    userNameStr = data.getUserName();
                    lookErrorTV.setVisibility(View.GONE);
                } else {
                    if (!data.getAccuracy().isEmpty() && !data.getAccuracy().equals("null")) {
                        // Accuracy is read as a fraction and must parse as a double: 0.8567 × 1000
                        // = 856.7, rounded to 857, divided by 10.0 gives 85.7, shown as 85.7%.
                        double d = Math.round(Double.parseDouble(data.getAccuracy()) * 1000) / 10.0;  // 正确率, to one place
                        userNameStr = data.getUserName() + " | 正确率：" + d + "%";
                    } else {
                        userNameStr = data.getUserName();
                    }
                    lookErrorTV.setVisibility(View.VISIBLE);
                }
                userNameTV.setText(userNameStr);
                timeTV.setText(data.getExamTime());
                // Attempt count is shown with the 次 suffix and the score with 分.
                examNumTV.setText(data.getUserExamCount() + "次");
                scoreTV.setText(data.getScore() + "分");

                lookErrorTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                return v;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down drops the search name, empties the list at once and refetches page 1 without
        // the loading dialog.
        pageIndex = 1;
        userName = "";
        examList.clear();
        mAdapter.notifyDataSetChanged();
        getExamData(true, pageIndex, userName);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division: total 23 with size 10 gives 2, plus 1 for the remainder, so 3 pages;
        // at page 3 nothing more is requested. A total of 0 gives 0 pages.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage += 1;
        }
        if (pageIndex < totalPage) {
            pageIndex += 1;
            getExamData(true, pageIndex, userName);
        } else {
            // With no next page the pull handlers get the same message a reply would send, so the
            // pull views are signalled even though no request goes out.
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Page 1 replaces examList's rows and later pages are appended. With isRefresh
     * true the loading dialog is not shown; it is shown for the first load and for name searches.
     */
    private void getExamData(Boolean isRefresh, int pageIndex, String name) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("CompanyCodeStr", company.getCompanyCode());
        paramMap.put("LessonName", period);
        paramMap.put("ExamId", examId);
        paramMap.put("UserName", name);
        paramMap.put("PageIndex", pageIndex);
        paramMap.put("PageSize", pageSize);

        // Only "one" and "two" add a Flag; "allRight" and any other value leave it out of the
        // request.
        switch (flag) {
            case "one":
                paramMap.put("Flag", "ycbhgry");
                break;
            case "two":
                paramMap.put("Flag", "lcbhgry");
                break;
        }

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取考试统计参数 ==", jsonParam);

        // The reply is delivered to mHandler, which reads this fragment's pageIndex field rather
        // than the parameter.
        new HttpClient(getActivity(), mHandler, NetConfig.RequestType.GET_STUDY_OR_EXAM, jsonParam, true).getRequestToArrayNew();

        // A new dialog is made on each call so mHandler always has one to dismiss; it is shown
        // only when isRefresh is false.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) {
            loading.show();
        }
    }

    /**
     * Reply codes: -1 shows the server message, 0 adds the page (page 1 replaces the list). Both
     * first signal the pull views, the same way onFooterLoad does when there is no next page.
     */
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any checks so the dialog closes even when the message carries
            // nothing.
            loading.dismiss();

            // An empty-string payload ends handling without signalling the pull views or touching
            // the list.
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
                    // Undoes a failed next-page step: if page 3 fails, pageIndex goes back to 2
                    // and the next pull-up asks for page 3 again.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;

                case 0:
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);

                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);
                        // dataCount is set before the rows are read, so it updates even if a row
                        // fails to parse.
                        dataCount = result.getInt("total");
                        // Page 1 replaces the rows here as well, so anything added since the
                        // refresh cleared the list is dropped; later pages are appended.
                        if (pageIndex == 1) examList.clear();
                        JSONArray data = result.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            StudyDetailResult entity = new StudyDetailResult();
                            // Each key is read with getString, so a missing key throws
                            // JSONException; rows added before it stay and the rest of that page
                            // is skipped.
                            entity.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                            entity.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                            entity.setUserCode(data.getJSONObject(i).getString("UserCode"));
                            entity.setUserName(data.getJSONObject(i).getString("UserName"));
                            entity.setUserPhoto(data.getJSONObject(i).getString("UserPhoto"));
                            entity.setLessonName(data.getJSONObject(i).getString("LessonName"));
                            entity.setCourseTitle(data.getJSONObject(i).getString("CourseTitle"));
                            entity.setCompleteTime(data.getJSONObject(i).getString("CompleteTime"));
                            entity.setStartTime(data.getJSONObject(i).getString("StartTime"));
                            entity.setEndTime(data.getJSONObject(i).getString("EndTime"));
                            entity.setScore(data.getJSONObject(i).getString("Score"));
                            entity.setExamName(data.getJSONObject(i).getString("ExamName"));
                            entity.setExamTime(data.getJSONObject(i).getString("ExamTime"));
                            entity.setCompleteNum(data.getJSONObject(i).getString("CompleteNum"));
                            entity.setUserExamCount(data.getJSONObject(i).getString("UserExamCount"));
                            entity.setMark(data.getJSONObject(i).getString("Mark"));
                            entity.setAccuracy(data.getJSONObject(i).getString("Accuracy"));
                            examList.add(entity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An empty list after a reply swaps the list for the no-data background;
                    // otherwise the list is shown and refreshed.
                    if (examList.size() == 0) {
                        // 显示无数据背景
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
     * Read by getExamData and by each row, so it affects the next request and the next redraw.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Stored for the next request only; nothing is reloaded here.
     */
    public void setData(String period, CompanyResult company, String examId) {
        this.period = period;
        this.examId = examId;
        this.company = company;
    }

    /**
     * Clears the list and reloads with the given name, starting again from page 1.
     */
    public void refreshData(String name) {
        pageIndex = 1;
        userName = name;
        examList.clear();
        // The null check lets this run before the adapter has been created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // A name search shows the loading dialog, unlike pull-down and pull-up.
        getExamData(false, pageIndex, name);
    }
}
