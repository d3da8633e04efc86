/*
 * Shows course statistics per company: it posts the filter (user code, mode flag, company ids,
 * date range) through HttpClient and gets the reply in mHandler. The handler parses the JSON array
 * into courseList, sums the totals, then draws two line charts, one of collects and one of votes,
 * each with up to five clickable company rows. A row click opens PrimaryCourseActivity for the
 * company at that index in courseList. onCreateView must run before setScreen or getData, because
 * both read userInfo, and the handler writes into views found by initView.
 */
package com.calridex.cultivatemasses.main.train.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.AChartEngineUtil;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.activity.PrimaryCourseActivity;
import com.calridex.cultivatemasses.main.train.model.TrainStatisticResult;
import com.calridex.cultivatemasses.main.train.model.TypeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 课件统计
 */
public class CourseStatisticFragment extends Fragment implements View.OnClickListener {
    private TextView courseNumTV;//课件总数
    private TextView companyNumTV;//公司总数
    private LinearLayout collectChart;//收藏折线图
    private LinearLayout goodChart;//点赞折线图

    private LinearLayout companyLayout1;
    private LinearLayout companyLayout2;
    private LinearLayout companyLayout3;
    private LinearLayout companyLayout4;
    private LinearLayout companyLayout5;
    private LinearLayout goodCompanyLayout1;
    private LinearLayout goodCompanyLayout2;
    private LinearLayout goodCompanyLayout3;
    private LinearLayout goodCompanyLayout4;
    private LinearLayout goodCompanyLayout5;
    private TextView companyTV1;
    private TextView companyTV2;
    private TextView companyTV3;
    private TextView companyTV4;
    private TextView companyTV5;
    private TextView goodCompanyTV1;
    private TextView goodCompanyTV2;
    private TextView goodCompanyTV3;
    private TextView goodCompanyTV4;
    private TextView goodCompanyTV5;

    private UserInfo userInfo;
    private Dialog dialog;
    /**
     * Rebuilt from scratch on every successful reply; index i here is the company shown in row i+1
     * of both charts, which goToActivity relies on.
     */
    private List<TrainStatisticResult> courseList = new ArrayList<>();
    /**
     * Sum of course_num over every month of every company in the last reply, reset to 0 before
     * each parse.
     */
    private int courseNum = 0;//课件总数
    /**
     * Number of company objects in the last reply array.
     */
    private int companyNum = 0;
    private String startTime = Utils.getStartTime();
    private String endTime = Utils.getDate();
    /**
     * Either "list" or "search_zhuying" (set by setScreen); sent as the Flag parameter and also
     * decides whether companyList is rebuilt from the reply.
     */
    private String flag = "list";
    /**
     * Comma-free value passed straight through as CompanyIDs; starts as the user's own company in
     * onCreateView.
     */
    private String companyId = "";
    /**
     * Filled only from "list" replies, so after a filtered search it still holds the company set
     * from the last unfiltered request.
     */
    private List<TypeResult> companyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout is inflated without the container's layout params; the
        // fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_course_statistic, null);

        // userInfo must exist before getData, which reads the user code, and companyId defaults to
        // the user's own company until setScreen changes it.
        userInfo = new UserInfo(getContext());
        companyId = userInfo.getCompanyID();
        // initView comes before getData so that every TextView and LinearLayout the handler writes
        // to is already bound when a reply arrives.
        initView(view);
        getData();

        return view;
    }

    private void initView(View view) {
        courseNumTV = (TextView) view.findViewById(R.id.tv_course_num);
        companyNumTV = (TextView) view.findViewById(R.id.tv_company_num);
        collectChart = (LinearLayout) view.findViewById(R.id.ll_collect_chart);
        goodChart = (LinearLayout) view.findViewById(R.id.ll_good_chart);

        companyLayout1 = (LinearLayout) view.findViewById(R.id.ll_company1);
        companyLayout2 = (LinearLayout) view.findViewById(R.id.ll_company2);
        companyLayout3 = (LinearLayout) view.findViewById(R.id.ll_company3);
        companyLayout4 = (LinearLayout) view.findViewById(R.id.ll_company4);
        companyLayout5 = (LinearLayout) view.findViewById(R.id.ll_company5);
        goodCompanyLayout1 = (LinearLayout) view.findViewById(R.id.ll_good_company1);
        goodCompanyLayout2 = (LinearLayout) view.findViewById(R.id.ll_good_company2);
        goodCompanyLayout3 = (LinearLayout) view.findViewById(R.id.ll_good_company3);
        goodCompanyLayout4 = (LinearLayout) view.findViewById(R.id.ll_good_company4);
        goodCompanyLayout5 = (LinearLayout) view.findViewById(R.id.ll_good_company5);

        companyTV1 = (TextView) view.findViewById(R.id.tv_company1);
        companyTV2 = (TextView) view.findViewById(R.id.tv_company2);
        companyTV3 = (TextView) view.findViewById(R.id.tv_company3);
        companyTV4 = (TextView) view.findViewById(R.id.tv_company4);
        companyTV5 = (TextView) view.findViewById(R.id.tv_company5);
        goodCompanyTV1 = (TextView) view.findViewById(R.id.tv_good_company1);
        goodCompanyTV2 = (TextView) view.findViewById(R.id.tv_good_company2);
        goodCompanyTV3 = (TextView) view.findViewById(R.id.tv_good_company3);
        goodCompanyTV4 = (TextView) view.findViewById(R.id.tv_good_company4);
        goodCompanyTV5 = (TextView) view.findViewById(R.id.tv_good_company5);

        // Both row sets share this fragment as listener; onClick tells them apart by view id.
        companyLayout1.setOnClickListener(this);
        companyLayout2.setOnClickListener(this);
        companyLayout3.setOnClickListener(this);
        companyLayout4.setOnClickListener(this);
        companyLayout5.setOnClickListener(this);
        goodCompanyLayout1.setOnClickListener(this);
        goodCompanyLayout2.setOnClickListener(this);
        goodCompanyLayout3.setOnClickListener(this);
        goodCompanyLayout4.setOnClickListener(this);
        goodCompanyLayout5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Row n of either chart maps to the same index n-1, because both charts and both row sets
        // are built from the same courseList in the same order.
        switch (v.getId()){
            case R.id.ll_company1:
                goToActivity(0);
                break;
            case R.id.ll_company2:
                goToActivity(1);
                break;
            case R.id.ll_company3:
                goToActivity(2);
                break;
            case R.id.ll_company4:
                goToActivity(3);
                break;
            case R.id.ll_company5:
                goToActivity(4);
                break;
            case R.id.ll_good_company1:
                goToActivity(0);
                break;
            case R.id.ll_good_company2:
                goToActivity(1);
                break;
            case R.id.ll_good_company3:
                goToActivity(2);
                break;
            case R.id.ll_good_company4:
                goToActivity(3);
                break;
            case R.id.ll_good_company5:
                goToActivity(4);
                break;
        }
    }

    /**
     * i is a position in courseList; rows are only made visible for indices below
     * courseList.size(), so a visible row yields an in-range index, e.g. with three companies only
     * rows 1–3 can be clicked.
     */
    private void goToActivity(int i) {
        Intent intent = new Intent(getActivity(), PrimaryCourseActivity.class);
        // The receiving activity reads the company id under the "companyId" extra key.
        intent.putExtra("companyId", courseList.get(i).getCompanyID());
        startActivity(intent);
    }

    /**
     * 线状图
     */
    public void lineView(LinearLayout layout, List<TrainStatisticResult> courseList) {
        // One entry per company; titles are filled in the loop but only colors, x and y arrays,
        // month labels and axis maxima reach the chart call.
        String[] titles = new String[courseList.size()]; // 折线名字
        int[] colors = new int[courseList.size()];
        List<double[]> xValue = new ArrayList<>(); //x 单位
        List<double[]> yValue = new ArrayList<>(); //y 单位
        List<String> months = new ArrayList<>();

        // yMax starts at 0 and only grows, so if every value is 0 the y axis maximum stays 0.
        double xMax = 0, yMax = 0; //x轴 y轴长度

        List<Integer> colorList = new ArrayList<>();
        colorList.add(ContextCompat.getColor(getContext(), R.color.statistic_sz));
        colorList.add(ContextCompat.getColor(getContext(), R.color.statistic_lj));
        colorList.add(ContextCompat.getColor(getContext(), R.color.statistic_cn));
        colorList.add(ContextCompat.getColor(getContext(), R.color.statistic_db));
        colorList.add(ContextCompat.getColor(getContext(), R.color.statistic_xj));

        // The chart is picked by object identity with the two chart fields; it decides both which
        // row set is updated and, inside the loop, whether collects or votes are plotted.
        if (layout == collectChart) {
            setCompany(courseList, companyLayout1, companyLayout2, companyLayout3, companyLayout4, companyLayout5,
                    companyTV1, companyTV2, companyTV3, companyTV4, companyTV5);
        } else if (layout == goodChart) {
            setCompany(courseList, goodCompanyLayout1, goodCompanyLayout2, goodCompanyLayout3, goodCompanyLayout4, goodCompanyLayout5,
                    goodCompanyTV1, goodCompanyTV2, goodCompanyTV3, goodCompanyTV4, goodCompanyTV5);
        }

        for (int i = 0; i < courseList.size(); i++) {
            titles[i] = courseList.get(i).getCompanyName();
            // Only five colours exist, so from the sixth company on the colours repeat in order.
            colors[i] = colorList.get(i % colorList.size());
            int length = courseList.get(i).getMonthLists.size();
            // Overwritten per company, so the axis length ends up as the month count of the last
            // company, e.g. companies with 6 and 4 months give xMax 4.
            xMax = length;
            List<TrainStatisticResult.GetMonthList> monthLists = courseList.get(i).getMonthLists;
            double[] x = new double[length];  //第几月 x轴 单位
            double[] y = new double[length]; //数量 y轴 单位
            // Cleared per company, so the x-axis labels passed to the chart are the months of the
            // last company only.
            months.clear();
            for (int k = 0; k < length; k++) {
                // Months are plotted at positions 1..length, e.g. three months give x = {1, 2, 3}.
                x[k] = k + 1;
                if (layout == collectChart) {
                    // Collects arrive as strings; a value that isn't a number throws
                    // NumberFormatException, which the handler's JSONException catch does not
                    // handle.
                    y[k] = Double.parseDouble(monthLists.get(k).getCollects());
                    // This runs once per month, but with the same arguments each time, so repeats
                    // change nothing. The rows are also set once before the loop, so they follow
                    // the current list even when no company has any month.
                    setCompany(courseList, companyLayout1, companyLayout2, companyLayout3, companyLayout4, companyLayout5,
                            companyTV1, companyTV2, companyTV3, companyTV4, companyTV5);
                } else if (layout == goodChart) {
                    y[k] = Double.parseDouble(monthLists.get(k).getVotes());
                    setCompany(courseList, goodCompanyLayout1, goodCompanyLayout2, goodCompanyLayout3, goodCompanyLayout4, goodCompanyLayout5,
                            goodCompanyTV1, goodCompanyTV2, goodCompanyTV3, goodCompanyTV4, goodCompanyTV5);
                }
                // Label order follows the reply's month order, matching the x positions set above.
                months.add(monthLists.get(k).getT_month());
                // Tracks the largest value across all companies and months so every line fits
                // under one shared y axis.
                if (y[k] > yMax) {
                    yMax = y[k];
                }
            }
            xValue.add(x);
            yValue.add(y);
        }
        // The final string argument is passed empty; all series are drawn together into the given
        // layout.
        AChartEngineUtil.setchart(getContext(), layout, colors, xValue, yValue, months, xMax, yMax, "");
    }

    /**
     * 设置公司
     */
    private void setCompany(List<TrainStatisticResult> trainList, LinearLayout layout1, LinearLayout layout2,
                            LinearLayout layout3, LinearLayout layout4, LinearLayout layout5, TextView text1, TextView text2, TextView text3, TextView text4, TextView text5) {
        // Shows the first size rows with company names in list order and hides the rest; e.g. size
        // 3 shows rows 1–3 with names 0–2 and hides rows 4 and 5.
        int size = trainList.size();
        // With six or more companies no case matches, so the rows keep whatever visibility and
        // text they had from an earlier call.
        switch (size){
            case 0:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                break;
            case 1:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                text1.setText(trainList.get(0).getCompanyName());
                break;
            case 2:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                text1.setText(trainList.get(0).getCompanyName());
                text2.setText(trainList.get(1).getCompanyName());
                break;
            case 3:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                text1.setText(trainList.get(0).getCompanyName());
                text2.setText(trainList.get(1).getCompanyName());
                text3.setText(trainList.get(2).getCompanyName());
                break;
            case 4:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                layout5.setVisibility(View.GONE);
                text1.setText(trainList.get(0).getCompanyName());
                text2.setText(trainList.get(1).getCompanyName());
                text3.setText(trainList.get(2).getCompanyName());
                text4.setText(trainList.get(3).getCompanyName());
                break;
            case 5:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                layout5.setVisibility(View.VISIBLE);
                text1.setText(trainList.get(0).getCompanyName());
                text2.setText(trainList.get(1).getCompanyName());
                text3.setText(trainList.get(2).getCompanyName());
                text4.setText(trainList.get(3).getCompanyName());
                text5.setText(trainList.get(4).getCompanyName());
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog created by getData is dismissed first, so it closes even when the
            // message carries no usable payload.
            super.handleMessage(msg);
            dialog.dismiss();
            // A null message or an empty-string payload ends handling here, leaving the previous
            // lists, totals and charts on screen.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;

            try {
                // A failed cast is only logged and parser stays null.
                parser = (ResponseParser) msg.obj;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // what 0 is a successful reply to parse; -1 shows the server's message; any other
            // value is ignored.
            switch (msg.what) {
                case 0:
                    // companyList is only reset in "list" mode, so a filtered search leaves the
                    // full company set intact for getCompany.
                    if (flag.equals("list")){
                        companyList.clear();
                    }
                    // Both the list and the running total are reset before parsing so repeated
                    // requests don't pile up entries or counts.
                    courseList.clear();
                    courseNum = 0;
                    String resultJson = parser.getJsonString("ResultJson");
                    MyLog.d("课件统计 == ", resultJson);
                    try {

                        // Each array element is one company with its own monthly breakdown under
                        // get_month_List.
                        JSONArray resultArray = new JSONArray(resultJson);
                        for (int i = 0; i < resultArray.length(); i++) {
                            TrainStatisticResult trainResult = new TrainStatisticResult();
                            // getString throws JSONException if a key is missing, which skips the
                            // rest of the parse, leaving courseList partly filled and the totals
                            // and charts not updated.
                            trainResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                            trainResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                            trainResult.setStudys(resultArray.getJSONObject(i).getString("Studys"));
                            trainResult.setActiveNum(resultArray.getJSONObject(i).getString("ActiveNum"));
                            trainResult.setTotalNum(resultArray.getJSONObject(i).getString("totalNum"));
                            trainResult.setDt(resultArray.getJSONObject(i).getString("dt"));
                            trainResult.setCollects(resultArray.getJSONObject(i).getString("Collects"));
                            trainResult.setVotes(resultArray.getJSONObject(i).getString("Votes"));

                            if (flag.equals("list")){
                                TypeResult type = new TypeResult();
                                type.setCode(resultArray.getJSONObject(i).getString("CompanyID"));
                                type.setName(resultArray.getJSONObject(i).getString("CompanyName"));
                                companyList.add(type);
                            }
                            JSONArray month = resultArray.getJSONObject(i).getJSONArray("get_month_List");
                            for (int j = 0; j < month.length(); j++){
                                // GetMonthList is an inner class, so a throwaway
                                // TrainStatisticResult is created only to own the new instance.
                                TrainStatisticResult.GetMonthList monthList = new TrainStatisticResult().new GetMonthList();
                                monthList.setT_month(month.getJSONObject(j).getString("t_month"));
                                monthList.setCourse_num(month.getJSONObject(j).getString("course_num"));
                                monthList.setCompanyID(month.getJSONObject(j).getString("CompanyID"));
                                monthList.setCompanyName(month.getJSONObject(j).getString("CompanyName"));
                                monthList.setStudys(month.getJSONObject(j).getString("Studys"));
                                monthList.setActiveNum(month.getJSONObject(j).getString("ActiveNum"));
                                monthList.setTotalNum(month.getJSONObject(j).getString("totalNum"));
                                monthList.setDt(month.getJSONObject(j).getString("dt"));
                                monthList.setCollects(month.getJSONObject(j).getString("Collects"));
                                monthList.setVotes(month.getJSONObject(j).getString("Votes"));
                                trainResult.getMonthLists.add(monthList);
                                // Adds every month of every company, e.g. two companies with
                                // monthly counts 3 and 2 each give 10; a non-integer course_num
                                // throws NumberFormatException.
                                courseNum = courseNum + Integer.parseInt(month.getJSONObject(j).getString("course_num"));
                            }
                            courseList.add(trainResult);
                        }
                        // Counts companies in the reply, not distinct ids, so duplicate entries
                        // would be counted twice.
                        companyNum = resultArray.length();

                        courseNumTV.setText("课件总数" + courseNum + "个");
                        companyNumTV.setText("公司共计" + companyNum + "家");
                        // Both charts use the same parsed list; lineView picks collects for
                        // collectChart and votes for goodChart.
                        lineView(collectChart, courseList);
                        lineView(goodChart, courseList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // On failure only the toast is shown; the previous statistics stay on screen.
                    Toast.makeText(getContext(), parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 获取数据
     */
    private void getData() {
        // Key names here are the request parameters the statistics endpoint receives; values come
        // from the current filter fields.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", flag);
        paramMap.put("CompanyIDs", companyId);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);

        // The map is serialised to a JSON string and sent as the request body for the
        // TRAIN_STATISTICS request type.
        String jsonString = Utils.hashMapToJson(paramMap);
        MyLog.d("培训统计参数 ==", jsonString);
        // The reply comes back as a Message to mHandler, where what and obj drive the parse above.
        HttpClient httpClient = new HttpClient(getActivity(), mHandler, NetConfig.RequestType.TRAIN_STATISTICS, jsonString, true);
        httpClient.getRequestToArrayNew();
        // The dialog is created after the request is started; handleMessage dismisses whichever
        // dialog this field holds at that moment.
        dialog = Utils.createLoadingDialog(getActivity(), "加载中...");
        dialog.show();
    }

    /**
     * Replaces the date range and company filter and requests again; callers must invoke it only
     * after onCreateView, since it reads userInfo and the handler writes to the views.
     */
    public void setScreen(String startTime, String endTime, String companyId) {
        this.startTime = startTime;
        this.endTime = endTime;
        // An empty id resets to the user's own company in "list" mode, which also rebuilds
        // companyList; a null id throws on isEmpty.
        if (companyId.isEmpty()){
            this.companyId = userInfo.getCompanyID();
            flag = "list";
        } else {
            this.companyId = companyId;
            // Any non-empty id switches to search mode, which fills courseList and the charts but
            // keeps companyList as it was.
            flag = "search_zhuying";
        }

        getData();
    }

    /**
     * Returns the live field, which the handler clears and refills in place on each "list" reply,
     * so callers see later changes.
     */
    public List<TypeResult> getCompany(){
        return companyList;
    }
}
