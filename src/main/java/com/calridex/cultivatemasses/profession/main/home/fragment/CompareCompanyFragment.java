/*
 * Shows a per-company comparison of study figures for one chosen lesson, as a table and two line
 * charts. `onCreateView` wires the views and the search dialog, builds a reusable request helper,
 * and copies the application's company list with every company checked. A request is sent on
 * resume, on pull-down and after a dialog commit, using the checked companies, the current lesson
 * id and the user info. On success the parsed list goes to `setData`, which first fills the table
 * through `deelString`, then builds a count chart and a percentage chart; the three option flags
 * decide which count series get points.
 */
package com.calridex.cultivatemasses.profession.main.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.calridex.cultivatemasses.profession.main.home.dailog.StatisticalSearchCompanyDialog;
import com.calridex.cultivatemasses.profession.widget.chart.ChartView;
import com.calridex.cultivatemasses.profession.widget.chart.LineLeftView;
import com.calridex.cultivatemasses.profession.widget.chart.LineSlideSetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

//公司统计

public class CompareCompanyFragment extends Fragment implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener {
    /**
     * Root of the inflated layout; `initView` and `onClick` find child views through it, so it
     * must be set before either runs.
     */
    View view;
    LineLeftView lineLeftView;//左侧标尺
    LineSlideSetView lineSlideView;//图表
    AbPullToRefreshView mPullRefreshView;
    //第二个图表
    View vLineChart2;
    // 标尺
    LineLeftView lineLeftView2;
    //图表
    LineSlideSetView lineSlideView2;
    /**
     * Latest parsed response; it is reset to null before each parse, so the log block only sees a
     * list from a successful parse.
     */
    List<LessonEntity> listResult;

    TextView tvSearch;
    View vShowChart;

    ChartView chartView;
    /**
     * Table rows for `chartView`, built by `deelString`: six arrays, where cell 0 holds the row
     * label and cell i holds company i-1.
     */
    List<String[]> list;



    StatisticalSearchCompanyDialog mStatisticalSearchDialog;

    /**
     * Each flag selects one count series for the first chart. An unselected series stays as an
     * empty map, so series positions still line up with their colors.
     */
    boolean optionZrs = true;
    boolean optionCxrs = true;
    boolean optionHgrs = true;
    /**
     * Its checked flags decide which company codes go into the request. A dialog commit replaces
     * it with the dialog's list.
     */
    List<CompanyEntity> companyEntitylist;

    RequestHelper getCompanyCompareRequestHelper;
    OverallUserInfo userInfo;
    String StartLessonId;//课目id
    String CompanyCode;//公司code
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.p_fragment_chart_map, null);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        // `initView` reads `getLessonEntityList().get(0)`, so the application's lesson list must
        // be non-empty when the view is created.
        initView();
        initRequest();
        // Filled here, before `onResume` fires the first request, which iterates this list.
        companyEntitylist = new ArrayList<>();
        companyEntitylist.addAll(MyApplication.getsInstance().getCompanyEntityList());
        // Every company starts checked, so the first request covers all companies.
        for (CompanyEntity companyEntity : companyEntitylist) {
            companyEntity.setChecked(true);
        }
        return view;
    }

    private void initView() {


        lineLeftView = (LineLeftView) view.findViewById(R.id.lineLeftView);
        lineSlideView = (LineSlideSetView) view.findViewById(R.id.lineSlideView);

        mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);

        // 第二个图表初始化
        lineLeftView2 = (LineLeftView) view.findViewById(R.id.lineLeftView2);
        lineSlideView2 = (LineSlideSetView) view.findViewById(R.id.lineSlideView2);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        vLineChart2 = view.findViewById(R.id.month_rel2);
        chartView = (ChartView) view.findViewById(R.id.manager_chart_view);
        vShowChart = view.findViewById(R.id.v_show_chart);
        // Only the header pull is active; a pull-down calls `onHeaderRefresh`.
        mPullRefreshView.setLoadMoreEnable(false);
        mPullRefreshView.setPullRefreshEnable(true);
        mPullRefreshView.setOnHeaderRefreshListener(this);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        vShowChart.setOnClickListener(this);

        chartView.setOneCanScorll(true);
        view.findViewById(R.id.v_hide_chart).setOnClickListener(this);

        // On commit only the start lesson is read. The lesson id, flags and company list are
        // stored, then a new request is sent with them.
        mStatisticalSearchDialog = new StatisticalSearchCompanyDialog(getContext(), new StatisticalSearchCompanyDialog.CommitSearchListener() {
            @Override
            public void onCommit(List<CompanyEntity> companyEntityList,LessonEntity StartLesson, LessonEntity EndLesson, boolean option1, boolean option2, boolean option3) {
                StartLessonId = StartLesson.getID();
                optionZrs = option1;
                optionCxrs = option2;
                optionHgrs = option3;
                companyEntitylist = companyEntityList;
                tvSearch.setText(StartLesson.getLessonName());
                getGetLessonCompare();
            }
        });

        // Default lesson is the first one in the application's list; the label is set to match it.
        StartLessonId = MyApplication.getsInstance().getLessonEntityList().get(0).getID();
        tvSearch.setText(MyApplication.getsInstance().getLessonEntityList().get(0).getLessonName());



    }

    /**
     * Builds both charts from the response. Points use 1-based x keys, so the company at index 0
     * is plotted at x = 1, and x labels are company names in response order.
     */
    private void setData(List<LessonEntity> listResult) {
        //参数初始化
        deelString(listResult);
        List<TreeMap<Integer, LineDataEntity>> LineDatalist = new ArrayList<>();
        TreeMap<Integer, LineDataEntity> LineData1 = new TreeMap<>();
        TreeMap<Integer, LineDataEntity> LineData2 = new TreeMap<>();
        TreeMap<Integer, LineDataEntity> LineData3 = new TreeMap<>();

        ArrayList<String> xData = new ArrayList<>();
        List<String> listColor = new ArrayList<>();
        int i;
        for (i = 0; i < listResult.size(); i++) {
            if (optionZrs) {
                // A null count becomes 0 through `IntIsNullConvert`, so a company without figures
                // is still plotted.
                LineData1.put(i + 1, new LineDataEntity(i + 1, DataConvertUtils.IntIsNullConvert(listResult.get(i).getUserTotalNum(), 0)));
            }
            if (optionCxrs) {
                LineData2.put(i + 1, new LineDataEntity(i + 1, DataConvertUtils.IntIsNullConvert(listResult.get(i).getCanxueNum(), 0)));
            }
            if (optionHgrs) {
                LineData3.put(i + 1, new LineDataEntity(i + 1, DataConvertUtils.IntIsNullConvert(listResult.get(i).getPassNum(), 0)));
            }
            xData.add(listResult.get(i).getCompanyName());
        }
        listColor.add("#ee5953");
        listColor.add("#0195ff");
        listColor.add("#31b850");
        // All three maps are added even when empty, so list index 0, 1, 2 always matches the three
        // colors below.
        LineDatalist.add(LineData1);
        LineDatalist.add(LineData2);
        LineDatalist.add(LineData3);
        lineLeftView.setDataTotalList(LineDatalist);
        lineSlideView.setxData(xData);
        lineSlideView.setxSize(xData.size() + 5);//右侧多显示几条数据 留白
        lineSlideView.setDataList(listColor, LineDatalist);

        List<TreeMap<Integer, LineDataEntity>> LineDatalist1 = new ArrayList<>();
        TreeMap<Integer, LineDataEntity> LineData11 = new TreeMap<>();
        TreeMap<Integer, LineDataEntity> LineData21 = new TreeMap<>();
        ArrayList<String> xData1 = new ArrayList<>();
        for (i = 0; i < listResult.size(); i++) {
            // Ratios become whole percents by multiplying and truncating. For example, 0.456
            // becomes 45.6, then 45, and a null ratio becomes 0.
            LineData11.put(i + 1, new LineDataEntity(i + 1, (int) (DataConvertUtils.DoubleIsNullConvert(listResult.get(i).getCanxuePercent(), 0.00) * 100)));
            LineData21.put(i + 1, new LineDataEntity(i + 1, (int) (DataConvertUtils.DoubleIsNullConvert(listResult.get(i).getPassPercent(), 0.00) * 100)));
            xData1.add(listResult.get(i).getCompanyName());
        }
        LineDatalist1.add(LineData11);
        LineDatalist1.add(LineData21);
        // The second chart has only two series, so only its first two colors are matched to data.
        lineLeftView2.setDataTotalList(LineDatalist1);
        lineSlideView2.setxData(xData1);
        lineSlideView2.setxSize(xData1.size() + 5);//右侧多显示几条数据 留白
        List<String> listColor1 = new ArrayList<>();
        listColor1.add("#ee5953");
        listColor1.add("#0195ff");
        listColor1.add("#31b850");
        // Units are set before `setDataList` so the chart and its ruler label values as percent.
        lineSlideView2.unit="%";
        lineLeftView2.unit="百分比";
        lineSlideView2.setDataList(listColor1, LineDatalist1);
    }

    private void initRequest() {
        // Built once and reused by every call to `getGetLessonCompare`; only the parameters change
        // between requests.
        getCompanyCompareRequestHelper = new RequestHelper(getContext(), "http://api.example/api/LessonCompare/LessonCompare/get_companyCompareData?appkey=YOUR_APP_KEY");
        getCompanyCompareRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                // Both refresh indicators are closed on success and on failure, so the pull-down
                // spinner stops either way.
                mPullRefreshView.onHeaderRefreshFinish();
                mPullRefreshView.onFooterLoadFinish();
                listResult = null;
                try {
                    JSONArray data = ResponseParser.getResultJson(result).getJSONArray("data");
                    // Parses the data array into typed entities with fastjson. A `JSONException`
                    // skips `setData`, leaving the previous charts on screen.
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<LessonEntity>>() {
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
                mPullRefreshView.onHeaderRefreshFinish();
                mPullRefreshView.onFooterLoadFinish();
            }

        });

    }

    /**
     * Row order in `list` is 0 name, 1 study count, 2 pass count, 3 total, 4 study ratio, 5 pass
     * ratio; the labels in cell 0 follow that order. Each row has one more cell than there are
     * companies.
     */
    private void deelString(List<LessonEntity> listResult) {
        list = new ArrayList<>();
        int i;
        for (i = 0; i < 6; i++) {
            list.add(new String[listResult.size() + 1]);
        }
        String str = "";
        for (i = 0; i < listResult.size() + 1; i++) {
            MyLog.v("luo", "i =" + i);
            if (i == 0) {
                list.get(0)[0] = "公司";
                list.get(3)[0] = "总人数";
                list.get(1)[0] = "参学人数";
                list.get(4)[0] = "参学率";
                list.get(2)[0] = "合格人数";
                list.get(5)[0] = "培训合格率";
            } else {
                list.get(0)[i] = listResult.get(i - 1).getCompanyName();
                list.get(1)[i] = listResult.get(i - 1).getCanxueNum();
                list.get(2)[i] = listResult.get(i - 1).getPassNum();
                list.get(3)[i] = listResult.get(i - 1).getUserTotalNum();
                list.get(4)[i] = listResult.get(i - 1).getCanxuePercent();
                list.get(5)[i] = listResult.get(i - 1).getPassPercent();
                // keep the longest company name to pad the header cell
                if (list.get(0)[i] != null && str.length() < list.get(0)[i].length()) {
                    str = list.get(0)[i];
                }
            }
        }
        int divisor = 2;
        // Pads the header label to roughly fit the longest name. For example, if the longest name
        // has 8 characters and the label has 2, (8-2)/2+1 gives 4 passes, adding 12 spaces on each
        // side. If the longest name has 0 characters, (0-2)/2+1 is 0, so no padding is added.
        int length = (str.length() - list.get(0)[0].length()) / divisor + 1;
        for (i = 0; i < length; i++) {
            list.get(0)[0] = "   " + list.get(0)[0] + "   ";
        }
        for (i = 0; i < list.size(); i++) {
            MyLog.v("luo", "list" + list.get(i).toString());
        }
        chartView.setData(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this fragment re-sends the request with the current selections.
        getGetLessonCompare();
    }


    private void getGetLessonCompare() {
        // With no lessons there is no lesson id to send, so no request is made.
        if (MyApplication.getsInstance().getLessonEntityList() == null || MyApplication.getsInstance().getLessonEntityList().size() == 0) {
            return;
        }
        HashMap<String, String> parms = new HashMap<>();
        CompanyCode = "";
        // Joins the checked codes with commas. For codes A and B this gives "A,B,", and the
        // trailing comma is trimmed to "A,B". If none are checked, an empty string is sent.
        for (CompanyEntity companyEntity : companyEntitylist) {
            if (companyEntity.isChecked()) {
                CompanyCode = CompanyCode+companyEntity.CompanyCode+",";
            }
        }

        if (CompanyCode!=null && !"".equals(CompanyCode))
        {
            CompanyCode =CompanyCode.substring(0,CompanyCode.length()-1);
        }
        parms.put("CompanyCodeStr", CompanyCode);
        parms.put("JTID", userInfo.getJTID());
        parms.put("UserCode", userInfo.getUserCode());

        // This is the dialog's start lesson if one was committed, otherwise the first application
        // lesson set in `initView`.
        parms.put("LessonId", StartLessonId);

        getCompanyCompareRequestHelper.baseRequest(parms);

    }


    @Override
    public void onClick(View v) {
        // The hide and show targets always set opposite visibility, so exactly one of the chart
        // panel and its show button is visible after a tap.
        switch (v.getId()) {
            case R.id.ll_search:
                mStatisticalSearchDialog.show();
                break;
            case R.id.v_hide_chart:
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
        // A pull-down repeats the current query rather than resetting the selections.
        getGetLessonCompare();
    }

}
