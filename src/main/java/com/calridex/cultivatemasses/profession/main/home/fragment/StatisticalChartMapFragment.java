/*
 * Fetches per-lesson training statistics for a company and lesson range and shows them three ways:
 * a count line chart, a percentage line chart and a table grid. Selection state (company code,
 * start and end lesson IDs, three series flags) starts as the first company and the first-to-last
 * lesson from the application, and is replaced by whatever the search dialog commits. A request is
 * sent on each resume, on pull-to-refresh and on each dialog commit, and the shared success
 * callback parses the data array into lesson entities and hands them to setData, which also fills
 * the table through deelString. Both callbacks stop the refresh indicator.
 */
package com.calridex.cultivatemasses.profession.main.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.andbase.AbPullToRefreshView;
import com.calridex.cultivatemasses.common.entity.LineDataEntity;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.entity.LessonEntity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.home.dailog.StatisticalSearchDialog;
import com.calridex.cultivatemasses.profession.widget.chart.ChartView;
import com.calridex.cultivatemasses.profession.widget.chart.LineLeftView;
import com.calridex.cultivatemasses.profession.widget.chart.LineSlideSetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticalChartMapFragment extends Fragment implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {
    /**
     * The first left/slide view pair draws head counts; the second pair draws percentages.
     */
    LineLeftView lineLeftView;
    LineSlideSetView lineSlideView;
    AbPullToRefreshView mPullRefreshView;

    LineLeftView lineLeftView2;
    LineSlideSetView lineSlideView2;
    OverallUserInfo userInfo;
    TextView tvSearch;

    View view;
    StatisticalSearchDialog mStatisticalSearchDialog;
    RequestHelper getLessonCompareRequestHelper;
    /**
     * Current query selection sent by getGetLessonCompare; set in initView and overwritten on each
     * dialog commit.
     */
    String StartLessonId;
    String EndLessonId;
    String CompanyCode;
    List<LessonEntity> listResult;
    View vShowChart;

    /**
     * Series switches from the search dialog; a false flag leaves that series empty in the count
     * chart.
     */
    boolean optionZrs = true;
    boolean optionCxrs = true;
    boolean optionHgrs = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, user info and the request helper are all set up here, and the fragment lifecycle
        // runs this before onResume, which is the first thing to use the helper.
        view = inflater.inflate(R.layout.p_fragment_chart_map, null);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        initView();
        initRequest();
        return view;
    }

    private void initView() {

        lineLeftView = (LineLeftView) view.findViewById(R.id.lineLeftView);
        lineSlideView = (LineSlideSetView) view.findViewById(R.id.lineSlideView);
        mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        lineLeftView2 = (LineLeftView) view.findViewById(R.id.lineLeftView2);
        lineSlideView2 = (LineSlideSetView) view.findViewById(R.id.lineSlideView2);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        chartView = (ChartView) view.findViewById(R.id.manager_chart_view);
        vShowChart = view.findViewById(R.id.v_show_chart);

        mPullRefreshView.setLoadMoreEnable(false);
        mPullRefreshView.setPullRefreshEnable(true);
        tvSearch.setOnClickListener(this);
        vShowChart.setOnClickListener(this);
        chartView.setOneCanScorll(true);

        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.v_hide_chart).setOnClickListener(this);

        mPullRefreshView.setOnHeaderRefreshListener(this);

        mStatisticalSearchDialog = new StatisticalSearchDialog(getContext(), new StatisticalSearchDialog.CommitSearchListener() {
            @Override
            public void onCommit(CompanyEntity companyEntity, LessonEntity startLessonEntity, LessonEntity endLessonEntity, boolean option1, boolean option2, boolean option3) {
                // Commit stores the new selection, darkens the search label and immediately
                // re-queries with it.
                StartLessonId = startLessonEntity.getID();
                EndLessonId = endLessonEntity.getID();
                optionZrs = option1;
                optionCxrs = option2;
                optionHgrs = option3;
                tvSearch.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_black));
                CompanyCode = companyEntity.CompanyCode;
                tvSearch.setText(companyEntity.CompanyName);
                getGetLessonCompare();

            }
        });

        // Default range spans the first to the last lesson in the application list; this and the
        // company lookup below assume both lists hold at least one entry.
        StartLessonId = MyApplication.getsInstance().getLessonEntityList().get(0).getID();
        EndLessonId = MyApplication.getsInstance().getLessonEntityList().get(MyApplication.getsInstance().getLessonEntityList().size() - 1).getID();

        CompanyCode = MyApplication.getsInstance().getCompanyEntityList().get(0).CompanyCode;
        tvSearch.setText(MyApplication.getsInstance().getCompanyEntityList().get(0).CompanyName);
    }


    /**
     * Builds the table first, then two series sets keyed 1..n by lesson position, so lesson i
     * appears at x = i + 1.
     */
    private void setData(List<LessonEntity> listResult) {

        deelString(listResult);


        List<TreeMap<Integer, LineDataEntity>> LineDatalist = new ArrayList<>();
        TreeMap<Integer, LineDataEntity> LineData1 = new TreeMap<>();
        TreeMap<Integer, LineDataEntity> LineData2 = new TreeMap<>();
        TreeMap<Integer, LineDataEntity> LineData3 = new TreeMap<>();

        ArrayList<String> xData = new ArrayList<>();

        int i;
        List<String> listColor = new ArrayList<>();
        for (i = 0; i < listResult.size(); i++) {
            // A disabled option still adds its empty TreeMap below, so series indices keep
            // matching their colors.
            if (optionZrs)
                LineData1.put(i + 1, new LineDataEntity(i + 1, DataConvertUtils.IntIsNullConvert(listResult.get(i).getUserTotalNum(), 0)));
            if (optionCxrs)
                LineData2.put(i + 1, new LineDataEntity(i + 1, DataConvertUtils.IntIsNullConvert(listResult.get(i).getCanxueNum(), 0)));
            if (optionHgrs)
                LineData3.put(i + 1, new LineDataEntity(i + 1, DataConvertUtils.IntIsNullConvert(listResult.get(i).getPassNum(), 0)));
            xData.add(listResult.get(i).getLessonName());
        }
        // One color is added per series, so this list lines up with LineDatalist.
        listColor.add("#ee5953");
        listColor.add("#0195ff");
        listColor.add("#31b850");
        LineDatalist.add(LineData1);
        LineDatalist.add(LineData2);
        LineDatalist.add(LineData3);
        lineLeftView.setDataTotalList(LineDatalist);
        lineSlideView.setxData(xData);
        // The x-axis is sized five slots past the lesson count, e.g. 10 lessons give 15.
        lineSlideView.setxSize(xData.size() + 5);

        lineSlideView.setDataList(listColor, LineDatalist);


        // 图表2
        List<TreeMap<Integer, LineDataEntity>> LineDatalist1 = new ArrayList<>();
        TreeMap<Integer, LineDataEntity> LineData11 = new TreeMap<>();
        TreeMap<Integer, LineDataEntity> LineData21 = new TreeMap<>();
        ArrayList<String> xData1 = new ArrayList<>();

        for (i = 0; i < listResult.size(); i++) {
            // Ratios are scaled to whole percentages and truncated by the int cast, e.g. 0.853
            // becomes 85; a null ratio becomes 0.
            LineData11.put(i + 1, new LineDataEntity(i + 1, (int) (DataConvertUtils.DoubleIsNullConvert(listResult.get(i).getCanxuePercent(), 0) * 100)));
            LineData21.put(i + 1, new LineDataEntity(i + 1, (int) (DataConvertUtils.DoubleIsNullConvert(listResult.get(i).getPassPercent(), 0) * 100)));
            xData1.add(listResult.get(i).getLessonName());
        }
        LineDatalist1.add(LineData11);
        LineDatalist1.add(LineData21);
        // Axis unit labels for the percentage chart are set before its data is handed over.
        lineLeftView2.unit = "百分比";
        lineLeftView2.setDataTotalList(LineDatalist1);
        lineSlideView2.setxData(xData1);
        lineSlideView2.setxSize(xData1.size() + 5);


        List<String> listColor1 = new ArrayList<>();
        listColor1.add("#ee5953");
        listColor1.add("#0195ff");
        listColor1.add("#31b850");
        lineSlideView2.unit = "%";
        lineSlideView2.setDataList(listColor1, LineDatalist1);
    }

    private void initRequest() {
        // One helper is reused for every query; its callback below handles all responses.
        getLessonCompareRequestHelper = new RequestHelper(getContext(), "http://api.example/api/LessonCompare/LessonCompare/get_lessonCompareData?appkey=YOUR_APP_KEY");
        getLessonCompareRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                // Cleared first so a failed parse leaves null rather than the previous result for
                // the logging check below.
                listResult = null;
                // Stops the refresh indicator before parsing, so it ends even when parsing throws.
                overLoad();
                try {
                    JSONObject json1 = ResponseParser.getResultJson(result);
                    // Lessons are read from the data array of the result JSON and mapped to
                    // LessonEntity with fastjson.
                    JSONArray json2 = json1.getJSONArray("data");
                    listResult = JSON.parseObject(json2.toString(), new TypeReference<List<LessonEntity>>() {
                    });
                    setData(listResult);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (listResult != null && listResult.size() != 0) {
                    MyLog.v("http", "listResult.size() =" + listResult.size());
                    MyLog.v("http", "listResult =" + listResult.get(0).toString());
                }


            }

            @Override
            public void onFail(int code, String msg) {
                // Failure only stops the refresh indicator; the charts keep their last data.
                overLoad();


            }
        });


    }

    /**
     * Table grid given to chartView: six rows, column 0 holds row labels and column i holds lesson
     * i - 1.
     */
    List<String[]> list;
    ChartView chartView;

    /**
     * Each row gets listResult.size() + 1 cells, e.g. 3 lessons give arrays of 4, with index 0
     * reserved for the label.
     */
    private void deelString(List<LessonEntity> listResult) {
        list = new ArrayList<>();
        int i;
        for (i = 0; i < 6; i++) {
            list.add(new String[2 + listResult.size() - 1]);
        }

        String LessonMax = "";

        for (i = 0; i < listResult.size() + 1; i++) {
            MyLog.v("devlog", "i =" + i);
            if (i == 0) {
                list.get(0)[0] = "期数";
                // Row order is names, participants, passes, totals, participation ratio, pass
                // ratio, matching the assignments in the else branch.
                list.get(3)[0] = "总人数";

                list.get(1)[0] = "参学人数";

                list.get(4)[0] = "参学率";

                list.get(2)[0] = "合格人数";

                list.get(5)[0] = "培训合格率";


            } else {
                list.get(0)[i] = listResult.get(i - 1).getLessonName();
                // Raw strings from the entity are stored, so null values stay null in the grid.
                list.get(1)[i] = listResult.get(i - 1).getCanxueNum();
                list.get(2)[i] = listResult.get(i - 1).getPassNum();
                list.get(3)[i] = listResult.get(i - 1).getUserTotalNum();
                list.get(4)[i] = listResult.get(i - 1).getCanxuePercent();
                list.get(5)[i] = listResult.get(i - 1).getPassPercent();
                // keep the longest lesson name to pad the header cell
                if (list.get(0)[i] != null && LessonMax.length() < list.get(0)[i].length()) {
                    LessonMax = list.get(0)[i];
                }
            }
        }
        // Pads the header with three spaces on each side per step; integer division, e.g. a
        // longest name of 8 characters against a 2-character header gives (8 - 2) / 2 + 1 = 4
        // steps.
        int n = (LessonMax.length() - list.get(0)[0].length()) / 2 + 1;
        for (i = 0; i < n; i++) {
            list.get(0)[0] = "   " + list.get(0)[0] + "   ";
        }

        for (i = 0; i < list.size(); i++) {
            MyLog.v("devlog", "list" + list.get(i).toString());
        }
        chartView.setData(list);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-queries on every resume with the current selection, so returning to the fragment
        // refreshes the data.
        getGetLessonCompare();
    }

    private void getGetLessonCompare() {
        // Skips the request when the application has no lessons, leaving the refresh indicator as
        // it is.
        if (MyApplication.getsInstance().getLessonEntityList() == null || MyApplication.getsInstance().getLessonEntityList().size() == 0)
            return;
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyCode", CompanyCode);
        // The JTID comes from the user info captured in onCreateView.
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("StartLessonId", StartLessonId);
        paramMap.put("EndLessonId", EndLessonId);
        getLessonCompareRequestHelper.baseRequest(paramMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                mStatisticalSearchDialog.show();

                break;
            case R.id.v_hide_chart:
                // Hide and show swap the table container with the v_show_chart button, so exactly
                // one of them is visible after either click.
                view.findViewById(R.id.ll_chart_view).setVisibility(View.GONE);
                vShowChart.setVisibility(View.VISIBLE);
                break;

            case R.id.v_show_chart:
                view.findViewById(R.id.ll_chart_view).setVisibility(View.VISIBLE);
                vShowChart.setVisibility(View.GONE);

                break;

        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-to-refresh reuses the current selection; the callback's overLoad ends the header
        // animation.
        getGetLessonCompare();
    }

    private void overLoad() {
        // Both header and footer are finished even though load-more is disabled in initView.
        mPullRefreshView.onHeaderRefreshFinish();
        mPullRefreshView.onFooterLoadFinish();
    }
}
