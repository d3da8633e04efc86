/*
 * Shows a paged list of per-user exam records for one lesson, exam and company: name, exam time,
 * attempt count, score and mark. The flag set through setFlag picks which group of users the
 * server returns. onCreateView sends the first request through getExamData. Replies reach
 * mHandler, which binds the JSON array to StudyDetailResult objects with fastjson, appends them to
 * examList and switches between the list and the empty layout. Pull-down restarts at page 1,
 * pull-up asks for the next page while pages remain, and refreshData restarts with a name filter
 * that later pages reuse.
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

public class ExamFragment extends PullToRefreshFragment {

    /**
     * Chooses the Flag value sent with each request; values other than the four switch cases send
     * no Flag.
     */
    private String flag = "";
    private PUserInfo userInfo;
    private Dialog loading;

    private String period = "";
    private String examId = "0";
    private CompanyResult company = new CompanyResult();
    /**
     * Read by the adapter and filled by mHandler; every refresh path clears it first.
     */
    private ArrayList<StudyDetailResult> examList = new ArrayList<>();
    private int dataCount = 0;
    /**
     * Page last requested; mHandler clears the list when it is 1 and steps it back when a request
     * fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String searchName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userInfo = new PUserInfo(getContext());
        // The first request uses the current pageIndex field and no name filter; the list itself
        // is not cleared here.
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
                View view1 = View.inflate(mContext, R.layout.item_statistic_exam, null);

                StudyDetailResult data = examList.get(i);

                ImageView photoIV = (ImageView) view1.findViewById(R.id.iv_photo);
                TextView userNameTV = (TextView) view1.findViewById(R.id.tv_user_name);
                TextView timeTV = (TextView) view1.findViewById(R.id.tv_exam_time);
                TextView examNumTV = (TextView) view1.findViewById(R.id.tv_exam_num);
                TextView scoreTV = (TextView) view1.findViewById(R.id.tv_score);
                TextView qualifiedTV = (TextView) view1.findViewById(R.id.tv_qualified);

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

                userNameTV.setText(data.getUserName());
                // A null or literal "null" exam time shows "-" instead.
                if(data.getExamTime() == null || data.getExamTime().equals("null")){
                    timeTV.setText("-");
                }else {
                    timeTV.setText(data.getExamTime());
                }
                examNumTV.setText(data.getUserExamCount() + "次");
                scoreTV.setText(data.getScore() + "分");
                // The mark is shown exactly as the server sends it.
                qualifiedTV.setText(data.getMark());
                return view1;
            }
        };
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Clears the name filter and list before requesting page 1; isRefresh is true, so the
        // loading dialog is created but not shown.
        pageIndex = 1;
        searchName = "";
        examList.clear();
        mAdapter.notifyDataSetChanged();
        getExamData(true, pageIndex, "");
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Ceiling division: with dataCount 10 and pageSize 10 there is 1 page, so at pageIndex 1
        // only the pull handlers are signalled.
        int totalPage = dataCount / pageSize;
        if (dataCount % pageSize > 0) {
            totalPage++;
        }
        if (pageIndex < totalPage) {
            pageIndex++;
            getExamData(true, pageIndex, searchName);

        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The pageIndex parameter shadows the field; callers pass the field's current value.
     */
    private void getExamData(Boolean isRefresh, int pageIndex, String name) {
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

        // The four flag values map to four server Flag codes; any other flag sends the request
        // without one.
        switch (flag) {
            case "exam":
                paramMap.put("Flag", "skry");
                break;
            case "noExam":
                paramMap.put("Flag", "wkzry");
                break;
            case "finish":
                paramMap.put("Flag", "kswcry");
                break;
            case "pass":
                paramMap.put("Flag", "zhgry");
                break;
        }

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取考试统计参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(getActivity(), mHandler,
                "http://api.example/api/Training/TrainStatistics/get_lesson_userDetail_list?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp(), jsonParam);
        // The reply is delivered to mHandler, where what 0 is handled as success and -1 as
        // failure.
        httpClient.getRequestToArray();
        // The previous dialog is dismissed before the field is replaced, so mHandler always closes
        // the latest one.
        if (loading != null) loading.dismiss();
        loading = Utils.createLoadingDialog(getActivity(), "加载中...");
        if (!isRefresh) loading.show();
    }

    /**
     * Name search: restarts at page 1, keeps the name for later footer loads and shows the loading
     * dialog.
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

            // Dismissed for every reply; an empty-string payload then ends handling with the list
            // unchanged.
            loading.dismiss();
            if (msg == null || "".equals(msg.obj)) return;

            ResponseParser r = null;
            try {
                r = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0: {
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    // Stays null if parsing throws, so the addAll below is skipped and only the
                    // visibility check runs.
                    List<StudyDetailResult> listResult = null;
                    try {
                        JSONObject jOB = ResponseParser.getResultJson(r);
                        dataCount = jOB.getInt("total");
                        if (pageIndex == 1) examList.clear();
                        JSONArray data = jOB.getJSONArray("data");
                        // The array is serialized again and bound by fastjson into
                        // StudyDetailResult objects, matching keys to the model's properties.
                        listResult = JSON.parseObject(data.toString(), new TypeReference<List<StudyDetailResult>>() {});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Page 1 was cleared above, so its reply replaces the list; later pages
                    // append.
                    if (listResult != null) examList.addAll(listResult);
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
                        Toast.makeText(getActivity(), r.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Affects only requests sent after the call.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Supplies the lesson, company and exam used by later requests; only the company's code is
     * read.
     */
    public void setData(String period, CompanyResult company, String examId) {
        this.period = period;
        this.examId = examId;
        this.company = company;
    }
}
