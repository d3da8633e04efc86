/*
 * Lists the courses the user has already studied, a page at a time, under a header that shows
 * study hours, points and course count. Pulling to refresh or changing company resets to page 1;
 * loading more advances the page. The shared flag and pageIndex fields then decide, when
 * RequestHelper answers, whether results replace or extend the raw list. The whole raw list is
 * then regrouped into TrainModel rows for TrainAlreadyAdapter. A refresh also fetches the user's
 * totals through HttpClient; dataHandler stores them on the shared user info and redraws the
 * header.
 */
package com.calridex.cultivatemasses.profession.main.train.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.application.PVideoTimeShare;
import com.calridex.cultivatemasses.profession.base.PullToRefreshFragment;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.entity.TrainModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.main.home.ChangeCompanyActivity;
import com.calridex.cultivatemasses.profession.main.train.adapter.TrainAlreadyAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyTrainFragment extends PullToRefreshFragment {

    private TrainAlreadyAdapter adapter;
    /**
     * Raw entities across all loaded pages; listTrain holds the grouped rows the adapter actually
     * displays.
     */
    private List<CrousEntity> list;
    private List<TrainModel> listTrain;
    /**
     * Mode of the request in flight: "refresh" and "search" replace the data, and "addMore"
     * appends to it.
     */
    String flag = "refresh";
    /**
     * One-based page number. It is advanced before a load-more request and stepped back when that
     * page comes back empty or fails.
     */
    int pageIndex = 1;
    int pageSize = 20;
    RequestHelper mRequestHelper;
    View headerView;
    View headerViewtop;
    View emptyView;

    TextView tvXxsj;
    TextView tvKc;
    TextView tvJf;
    TextView vQhjg;
    TextView vNowCompnay;
    OverallUserInfo userInfo;

    String courseType = "-1";
    String isStudy = "1";
    String LessonName = "";
    /**
     * Mirrors onHiddenChanged, so changeCompany can skip reloading while the fragment is hidden.
     */
    boolean hidden = false;

    @Override
    public void initFragment() {
        super.initFragment();
        // Both lists must exist before the adapter is built, because the adapter receives
        // listTrain itself and the callbacks mutate it in place.
        list = new ArrayList<>();
        listTrain = new ArrayList<>();
        emptyView = View.inflate(getContext(), R.layout.layout_empty, null);
        adapter = new TrainAlreadyAdapter(getActivity(), listTrain, emptyView);

        emptyView.findViewById(R.id.view_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        // Hidden until the first response arrives, so the placeholder does not flash before any
        // data is known.
        emptyView.setVisibility(View.GONE);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        initHead();
        setAdapter(adapter);
        initRequest();
        // Runs after initHead, because it writes into the header's text views.
        setStudyTime();
    }

    private void initHead() {
        headerView = View.inflate(getContext(), R.layout.layout_train_headview, null);
        headerViewtop = headerView.findViewById(R.id.head_top_ll);
        headerView.findViewById(R.id.train_head_bottom).setVisibility(View.VISIBLE);

        tvXxsj = (TextView) headerView.findViewById(R.id.tv_xxsj);
        tvKc = (TextView) headerView.findViewById(R.id.tv_kc);
        tvJf = (TextView) headerView.findViewById(R.id.tv_jf);
        vQhjg = (TextView) headerView.findViewById(R.id.view_qhjg);
        vNowCompnay = (TextView) headerView.findViewById(R.id.view_now_company);
        vQhjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the host activity with request code 1001, so the result arrives at
                // the activity, not this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), ChangeCompanyActivity.class), 1001);
            }
        });
        addHeaderView(headerView);
        headerViewtop.setVisibility(View.GONE);
        // The company bar appears only when both the isSys and isJT counts are positive.
        if (userInfo.getIsSys() > 0 && userInfo.getIsJT() > 0) {
            headerViewtop.setVisibility(View.VISIBLE);
            vNowCompnay.setText("当前：" + userInfo.getCompanyName());
        }
    }

    private void setStudyTime() {
        int trainTime = 0;
        // timeCount is treated as minutes and truncated to an int. For example, "135.7" gives 135,
        // shown as 2 hours 15 minutes. A null or empty value shows 0 hours 0 minutes.
        if (userInfo.getTimeCount() != null && !userInfo.getTimeCount().equals("")) {
            trainTime = (int) Double.parseDouble(userInfo.getTimeCount());
        }
        int hour = trainTime / 60;
        int minute = trainTime % 60;
        // Numbers are colored separately from their unit labels through HTML font tags rendered by
        // Html.fromHtml.
        String time = "<font color='#ee5953'>" + hour + "</font><font color='#999999'>" + "小时" + "</font><font color='#ee5953'>" + minute + "</font><font color='#999999'>" + "分" + "</font>";
        tvXxsj.setText(Html.fromHtml(time));
        tvJf.setText(userInfo.getIntegral() + "个");
        tvKc.setText(userInfo.getTrainCount() + "个");
    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(getContext(),
                "http://hyapi.example/api/Training/EducationTranin/get_courseList?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {

            @Override
            public void onSuccess(final com.calridex.cultivatemasses.profession.http.ResponseParser result) {
                // Any successful response allows the placeholder to show, whether or not rows
                // follow.
                emptyView.setVisibility(View.VISIBLE);

                List<CrousEntity> listResult = null;
                Log.v("RequestHelper", "flag = " + flag);
                try {
                    JSONObject jSONObject = com.calridex.cultivatemasses.profession.http.ResponseParser.getResultJson(result);
                    // total is a field inherited from the refresh base class. A JSONException here
                    // leaves listResult null, which is then handled like an empty page.
                    total = jSONObject.getInt("total");

                    JSONArray data = jSONObject.getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<CrousEntity>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Replacing modes clear both lists before the new page is added. Appending keeps
                // them.
                if (flag.equals("refresh") || "search".equals(flag)) {
                    listTrain.clear();
                    list.clear();
                    pageIndex = 1;
                }
                if (listResult != null && listResult.size() != 0) {
                    list.addAll(listResult);
                    // The full accumulated list is regrouped each time, not just the new page, so
                    // a group can gain entities from a later page.
                    dealList(list);
                    overLoad();
                } else {
                    // Undoes the increment made in onLoadMore, so the next load-more asks for the
                    // same page again.
                    if (flag.equals("addMore")) {
                        pageIndex--;
                    }
                    // An empty page after earlier data means the end was reached; with nothing
                    // loaded at all, the empty state is shown instead.
                    if (list.size() > 0) {
                        noMoreData();
                    } else {
                        showEmpty();
                    }

                    overLoad();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load-more keeps the existing rows. Any other failure drops all rows and
                // resets to page 1.
                if (flag.equals("addMore")) {
                    pageIndex--;
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    list.clear();
                    listTrain.clear();
                    pageIndex = 1;
                }
                overLoad();
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        flag = "refresh";
        pageIndex = 1;
        // A pull-to-refresh clears any lesson-name filter set by changeCompany. It also reloads
        // the header totals.
        LessonName = "";
        getListData();
        getUserData();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        flag = "addMore";
        pageIndex++;
        getListData();
    }

    private void getListData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("Flag", "pagelist");
        paramMap.put("CourseId", "0");
        paramMap.put("CourseType", courseType);
        paramMap.put("FileType", "0");
        paramMap.put("LessonName", LessonName);
        // Paging values go as strings. CourseType and IsStudy come from fields, which default to
        // all course types ("-1") and studied courses ("1").
        paramMap.put("PageIndex", "" + pageIndex);
        paramMap.put("PageSize", "" + pageSize);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("IsStudy", isStudy);
        paramMap.put("Teacher", "");
        paramMap.put("CourseTitle", "");
        paramMap.put("StartTime", "");
        paramMap.put("EndTime", "");
        mRequestHelper.baseRequest(paramMap);
    }

    private void dealList(List<CrousEntity> listCrous) {
        // listTrain is always rebuilt from scratch, so calling this again with the same list gives
        // the same grouping.
        listTrain.clear();

        if (listCrous == null || listCrous.size() == 0) return;
        for (CrousEntity mCrousEntity : listCrous) {
            boolean isAdd = false;
            // Seeds one empty model, so the first entity always has a model to try.
            if (listTrain.size() == 0) listTrain.add(new TrainModel());
            // Each entity goes into the first existing model whose addCrousEntity returns true. If
            // none accepts it, a new model is created holding only that entity.
            for (TrainModel trainModel : listTrain) {
                if (trainModel.addCrousEntity(mCrousEntity)) {
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                TrainModel trainModel = new TrainModel();
                trainModel.addCrousEntity(mCrousEntity);
                listTrain.add(trainModel);
            }


        }


    }

    /**
     * 判断课程是否学习完毕
     */
    public String CrousIsFinish(CrousEntity crousEntity) {
        // Compares the stored playback time for this user and video with the video's length
        // string. For example, time 300 against "300" gives "1", and time 299 gives "0".
        PVideoTimeShare timeShare1 = new PVideoTimeShare(getContext(), userInfo.getUserCode(), crousEntity.getVideoID());
        String videoLength = crousEntity.getVideoLength();
        // A missing or empty length counts as unfinished. A non-integer length such as "12.5"
        // makes Integer.parseInt throw.
        if (videoLength != null && !"".equals(videoLength)) {
            if (timeShare1.getTime() >= Integer.parseInt(videoLength)) {
                return "1";
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

    public void changeCompany(String lessonName) {
        // Ignored while hidden. When visible it shows the new company name if one is set, applies
        // the lesson filter and reloads from page 1, but does not refresh the header totals.
        if (!hidden) {
            if (userInfo.getCompanyEntity() != null)
                vNowCompnay.setText("当前：" + userInfo.getCompanyEntity().CompanyName);
            LessonName = lessonName;
            flag = "refresh";
            pageIndex = 1;
            getListData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    /**
     * 学习时长刷新
     */
    private void getUserData() {
        HashMap<String, String> parameMap = new HashMap<>();
        parameMap.put("UserCode", userInfo.getUserCode());
        parameMap.put("CompanyCode", userInfo.getCompanyCode());
        parameMap.put("JTID", userInfo.getJTID());
        parameMap.put("CompanyID", userInfo.getCompanyID());

        // The parameters are sent as a JSON body; the timestamp is added to the query string at
        // call time.
        String parames = Utils.hashMapToJson(parameMap);
        MyLog.d("参数 ==", parames);
        HttpClient httpClient = new HttpClient(getActivity(), dataHandler,
                "http://hyapi.example/api/User/Car/get_TrainTime?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), parames);
        httpClient.getRequestToArray();
    }

    private Handler dataHandler = new MyHandler(getContext()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns early for a null message or an object equal to the empty string. A failed
            // cast leaves parser null.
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
                case 0:
                    // what 0 carries the totals and -1 carries an error message; any other value
                    // is ignored.
                    String ResultJson = parser.getJsonString("ResultJson");

                    try {
                        JSONObject result = new JSONObject(ResultJson);
                        // optString stores an empty string for a missing key. setStudyTime treats
                        // that as zero time.
                        userInfo.setTimeCount(result.optString("timeCount"));
                        userInfo.setTrainCount(result.optString("trainCount"));
                        userInfo.setFunds(result.optString("Funds"));
                        userInfo.setIntegral(result.optString("Integral"));
                        setStudyTime();
                        // getString throws for a missing key, but only after the user info and
                        // header have already been updated.
                        MyLog.d("用户数据 ===", result.getString("timeCount") + " " + result.getString("trainCount") + " " + result.getString("Funds") + " " + result.getString("Integral"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // Shows the server's message for a failed totals request; the header keeps its
                    // previous values.
                    Toast.makeText(getActivity(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
