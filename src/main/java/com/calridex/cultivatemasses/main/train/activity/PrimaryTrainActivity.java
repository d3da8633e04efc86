/*
 * Shows training statistics per company. It fetches a JSON list from the server for the current
 * user, a date range and a company filter. It sums the results into overall training and active
 * rates and lists each company with a monthly line chart. onCreate stores the company id from the
 * Intent, builds the views and calls getData, whose response comes back through mHandler; the
 * handler fills trainList (and, in "zhuying" mode, typeList) and refreshes the header and
 * MyAdapter. The title's right button toggles a filter panel, lazily inflated from a ViewStub, and
 * on confirm re-requests with the chosen company; the date listeners keep the start no later than
 * the end before storing either.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivatemasses.common.utils.AChartEngineUtil;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.TrainStatisticResult;
import com.calridex.cultivatemasses.main.train.model.TypeResult;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 说明：一级公司类别
 */
public class PrimaryTrainActivity extends BaseActivity implements IDialogClickListener{

    private ListView companyLV;
    private LinearLayout screenLayout;
    private ViewStub screenViewStub;
    /**
     * True while the filter panel is open; flipped only by setScreenView, or cleared directly when
     * the outside area is tapped.
     */
    private Boolean isShow = false;
    private View view;
    private TextView startTV, endTV, companyTV;
    private View otherView;
    private UserInfo userInfo;
    private List<TrainStatisticResult> trainList;
    private MyAdapter myAdapter;
    private Dialog dialog;
    private TextView courseTV, trainTV, activeTV;
    /**
     * Options for the company dialog: a "全部" entry with empty code at index 0, then companies
     * taken from "zhuying" responses.
     */
    private List<TypeResult> typeList = new ArrayList<>();
    private TrainTypeDialog typeDialog;//公司类别选择
    /**
     * Starts empty, so a confirm before any pick finds an empty code and falls back to the
     * Intent's company.
     */
    private TypeResult typeResult = new TypeResult();
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private SlideDateTimePicker startTimeDialog, endTimeDialog;
    /**
     * Both dates must keep the yyyy-MM-dd layout mFormatter writes, because getMonthNum reads the
     * year from characters 0–3 and the month from 5–6.
     */
    private String startTime = Utils.getStartTime();
    private String endTime = Utils.getDate();
    /**
     * Request mode sent as "Flag": "zhuying" queries the Intent's company and rebuilds typeList,
     * "search_fengongshi" queries the code picked in the dialog.
     */
    private String flag = "zhuying";
    /**
     * companyID keeps the id from the Intent; companyId below is the one actually sent and is
     * switched by the filter.
     */
    private String companyID;
    private String companyId;
    private int courseNum = 0;
    /**
     * Hold summed counts while a response is parsed, then are turned into percentages for the
     * header.
     */
    private double train = 0, active = 0, total = 0;
    private MyApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_train);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        companyID = getIntent().getStringExtra("companyId");
        userInfo = new UserInfo(mContext);
        trainList = new ArrayList<>();
        myAdapter = new MyAdapter();
        // The first request uses the company passed in by the caller.
        companyId = companyID;
        initView();
        // Runs after initView because the response handler writes to views found there.
        getData();
    }


    private void initView() {
        initTitle(TitleStyle.BOTH, "培训统计", "筛选");
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        courseTV = (TextView) findViewById(R.id.tv_course_num);
        trainTV = (TextView) findViewById(R.id.tv_train);
        activeTV = (TextView) findViewById(R.id.tv_active);
        companyLV = (ListView) findViewById(R.id.lv_company);
        companyLV.setAdapter(myAdapter);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Tapping the dimmed area hides the panel and resets the title without re-querying;
            // filter choices made so far stay in the fields.
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            case R.id.tv_right:
                // When the panel is open, this press means "确定": apply the filter and reload.
                if (isShow){
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    // An empty code (the "全部" entry or no pick) returns to the original company in
                    // "zhuying" mode.
                    if (!TextUtils.isEmpty(typeResult.getCode())) {
                        companyId = typeResult.getCode();
                        flag = "search_fengongshi";
                    }else {
                        companyId = companyID;
                        flag = "zhuying";
                    }
                    getData();
                }else {
                    // Adds "全部" only if it isn't already first, so reopening the panel doesn't
                    // stack duplicates; a "zhuying" reload clears the list, so it is added again
                    // then.
                    if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")) {
                        TypeResult type = new TypeResult();
                        type.setName("全部");
                        type.setCode("");
                        typeList.add(0, type);
                    }
                    // Rebuilt on every open so the dialog sees the current typeList.
                    typeDialog = new TrainTypeDialog(this, typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Inflates the stub on first use and flips isShow for both branches, so the next
                // press takes the other path.
                setScreenView();
                break;
            case R.id.tv_start_time:
                try {
                    // Opens the picker at the stored start date; if the string fails to parse, the
                    // trace is printed and no picker appears.
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener)
                            .setInitialDate(mFormatter.parse(startTime))
                            .build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_end_time:
                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(endListener)
                            .setInitialDate(mFormatter.parse(endTime))
                            .build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_company:
                // tv_company exists only after the stub is inflated, which happens in the same
                // branch that creates typeDialog, so the dialog is set by the time this runs.
                typeDialog.show();
                break;
        }
    }


    /**
     * Sends the current user, mode, company and date range as one JSON string; the result arrives
     * later in mHandler.
     */
    private void getData(){
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", flag);
        paramMap.put("CompanyIDs", companyId);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("培训统计参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, mHandler, NetConfig.RequestType.TRAIN_STATISTICS, jsonParam, true);
        httpClient.getRequestToArrayNew();
        // Each call replaces the stored dialog, and mHandler dismisses whatever the field holds
        // when a response comes in.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }


    /**
     * Turns one company's months into two percentage series, trained/total and active/total, each
     * capped at 100 and rounded to one decimal; for example, Studys 3 and totalNum 7 give 0.42857,
     * then "42.9" from the format, then 42.9.
     */
    public void lineView(LinearLayout layout, List<TrainStatisticResult.GetMonthList> mList) {
        List<double[]> xValue = new ArrayList<>();
        List<double[]> yValue = new ArrayList<>();
        List<String> list = new ArrayList<>();
        double yMax = 0, trainMax = 0, activeMax = 0;

        DecimalFormat df = new DecimalFormat("##0.0");
        List<Integer> colorList = new ArrayList<>();
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_sz));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_lj));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_cn));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_db));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_xj));
        // Only the first two of the five loaded colors are used, one per series.
        int[] colorsStudy = new int[]{colorList.get(0), colorList.get(1)};
        int size = mList.size();
        double[] x = new double[size];
        double[] train = new double[size];
        double[] active = new double[size];

        for (int i = 0; i < size; i++) {
            // X positions run 1..size, and both series share this array.
            x[i] = i + 1;
            // A month with zero total plots both points as 0, so the ratio is never divided by
            // zero.
            if (Double.parseDouble(mList.get(i).getTotalNum()) == 0) {
                train[i] = 0;
                active[i] = 0;
            } else {
                Double trainLv = Double.parseDouble(mList.get(i).getStudys()) / Double.parseDouble(mList.get(i).getTotalNum());
                Double activeLv = Double.parseDouble(mList.get(i).getActiveNum()) / Double.parseDouble(mList.get(i).getTotalNum());
                if (trainLv > 1) {
                    trainLv = 1.0;
                }
                if (activeLv > 1) {
                    activeLv = 1.0;
                }
                // Formatting then re-parsing is what rounds the value to one decimal.
                train[i] = Double.parseDouble(df.format(trainLv * 100));
                active[i] = Double.parseDouble(df.format(activeLv * 100));
            }
            list.add(mList.get(i).getT_month());
            if (train[i] > trainMax) {
                trainMax = train[i];
            }
            if (active[i] > activeMax) {
                activeMax = active[i];
            }
            // yMax ends as the larger of both series' maxima and becomes the chart's y ceiling.
            if (trainMax > activeMax) {
                yMax = trainMax;
            } else {
                yMax = activeMax;
            }

        }
        xValue.add(x);
        yValue.add(train);

        xValue.add(x);
        yValue.add(active);
        // Hands both series, their colors, the month labels, point count, y ceiling and axis title
        // to AChartEngineUtil.setchart, which draws into the given layout.
        AChartEngineUtil.setchart(mContext, layout, colorsStudy, xValue, yValue, list, size, yMax, "百分比(%)");

    }

    /**
     * 设置筛选弹窗
     */
    public void setScreenView() {
        // The stub reference is null only before the first inflate, so the panel is inflated and
        // wired once.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            companyTV = (TextView) findViewById(R.id.tv_company);
            otherView = findViewById(R.id.view_other);
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            companyTV.setOnClickListener(this);
            otherView.setOnClickListener(this);
            // Date texts are set only here; later changes update them from the date listeners.
            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        isShow = !isShow;
    }

    @Override
    public void onDialogClick(Object obj) {
        // Only stores the pick and shows its name; it takes effect when the filter is confirmed in
        // onClick.
        typeResult = (TypeResult) obj;
        companyTV.setText(typeResult.getName());
    }

    //结束时间监听
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // Rejects an end date before the start with a toast; otherwise Utils.timeComparison
            // must also accept the range, or a toast appears. On rejection endTime keeps its old
            // value, and no request is sent until confirm.
            if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)) {
                if (Utils.timeComparison(startTime,mFormatter.format(date))) {
                    endTime = mFormatter.format(date);
                    endTV.setText(endTime);
                } else {
                    Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {

        }
    };


    //开始时间监听
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // Mirror of the end-date check: the new start must not pass endTime and must satisfy
            // Utils.timeComparison with it.
            if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)) {
                if (Utils.timeComparison(mFormatter.format(date),endTime)) {
                    startTime = mFormatter.format(date);
                    startTV.setText(startTime);
                } else {
                    Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed before anything else, so it closes even when the
            // message carries nothing.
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
            // what 0 carries data to parse; -1 shows the parser's message as a toast.
            switch (msg.what){
                case 0:
                    // Counters are reset so the header reflects only this response.
                    courseNum = 0;
                    train = 0;
                    active = 0;
                    total = 0;
                    // typeList is rebuilt only in "zhuying" mode, so after filtering to one
                    // company the dialog still offers every company.
                    if (flag.equals("zhuying")) {
                        typeList.clear();
                    }
                    trainList.clear();
                    String ResultJson = parser.getJsonString("ResultJson");
                    try {
                        JSONArray resultArray = new JSONArray(ResultJson);
                        for (int i = 0; i < resultArray.length(); i++) {
                            TrainStatisticResult trainResult = new TrainStatisticResult();
                            trainResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                            trainResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                            trainResult.setStudys(resultArray.getJSONObject(i).getString("Studys"));
                            trainResult.setActiveNum(resultArray.getJSONObject(i).getString("ActiveNum"));
                            trainResult.setTotalNum(resultArray.getJSONObject(i).getString("totalNum"));
                            trainResult.setDt(resultArray.getJSONObject(i).getString("dt"));
                            trainResult.setCollects(resultArray.getJSONObject(i).getString("Collects"));
                            trainResult.setVotes(resultArray.getJSONObject(i).getString("Votes"));
                            trainResult.setStudysRate(resultArray.getJSONObject(i).getString("_StudysRate"));
                            trainResult.setActiveRate(resultArray.getJSONObject(i).getString("_ActiveRate"));
                            trainResult.setCourse_num(resultArray.getJSONObject(i).getString("course_num"));
                            trainResult.setItemShow(false);
                            // Summed across all companies so the header rates are weighted by head
                            // count, not averaged per company.
                            double studys = Double.parseDouble(resultArray.getJSONObject(i).getString("Studys"));
                            double activeNum = Double.parseDouble(resultArray.getJSONObject(i).getString("ActiveNum"));
                            double totalNum = Double.parseDouble(resultArray.getJSONObject(i).getString("totalNum"));
                            train += studys;
                            active += activeNum;
                            total += totalNum;
                            if (flag.equals("zhuying")) {
                                TypeResult type = new TypeResult();
                                type.setCode(resultArray.getJSONObject(i).getString("CompanyID"));
                                type.setName(resultArray.getJSONObject(i).getString("CompanyName"));
                                typeList.add(type);
                            }
                            // Each company's nested month list becomes GetMonthList entries,
                            // created through an outer instance because it is an inner class.
                            // Their course_num values add up to the header's courseware total.
                            JSONArray month = resultArray.getJSONObject(i).getJSONArray("get_month_List");
                            for (int j = 0; j < month.length(); j++) {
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
                                courseNum += Integer.parseInt(month.getJSONObject(j).getString("course_num"));
                            }
                            trainList.add(trainResult);
                        }
                        // Notified once, after the whole list is built.
                        myAdapter.notifyDataSetChanged();
                        // Overall rates are total Studys and ActiveNum over total totalNum: sums
                        // of 30, 40 and 100 give 30.0% and 40.0%. A zero total shows 0, and values
                        // above 100 are capped.
                        if(total > 0) {
                            train = train / total * 100;
                            active = active / total * 100;
                        }else {
                            train = 0;
                            active = 0;
                        }
                        if (train > 100){
                            train = 100;
                        }
                        if (active > 100){
                            active = 100;
                        }
                        DecimalFormat df = new DecimalFormat("##0.0");
                        courseTV.setText("课件总" + courseNum + "个");
                        trainTV.setText("培训率" + df.format(train) + "%");
                        activeTV.setText("主动率" + df.format(active) + "%");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Rows for trainList; getItem returns null, so row data is always read from trainList by
     * position.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return trainList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, which is why each row's
            // open state is kept in its TrainStatisticResult.
            View view = View.inflate(mContext,R.layout.item_primary_train,null);

            TextView nameTV = (TextView) view.findViewById(R.id.tv_company_name);
            LinearLayout chartLayout = (LinearLayout) view.findViewById(R.id.ll_chart);
            ImageView itemIV = (ImageView) view.findViewById(R.id.iv_item);
            ImageView detailIV = (ImageView) view.findViewById(R.id.iv_detail);
            final LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            TextView trainTV = (TextView) view.findViewById(R.id.tv_train);
            TextView courseTV = (TextView) view.findViewById(R.id.tv_course);
            TextView activeTV = (TextView) view.findViewById(R.id.tv_active);

            nameTV.setText(trainList.get(position).getCompanyName());

            // The chart is redrawn each time a row is built.
            lineView(chartLayout, trainList.get(position).getMonthLists);

            // getMonthNum()+1 counts both end months; the rates shown come from the server's rate
            // fields, not from the chart's own calculation. The font tag colors the value through
            // Html.fromHtml.
            String trainStr = (getMonthNum() + 1) + "个月平均培训率：" + "<font color='#ee5953'>" + trainList.get(position).getStudysRate() + "%</font>";
            String courseStr = "培训数：" + "<font color='#ee5953'>" + trainList.get(position).getStudys() + "人</font>";
            String course = (getMonthNum() + 1) + "个月课件总数：" + "<font color='#ee5953'>" + trainList.get(position).getCourse_num() + "个</font>";
            String activeStr = (getMonthNum() + 1) + "个月平均主动率：" + "<font color='#ee5953'>" + trainList.get(position).getActiveRate() + "%</font>";
            trainTV.setText(Html.fromHtml(trainStr));
            courseTV.setText(Html.fromHtml(course));
            activeTV.setText(Html.fromHtml(activeStr));
            // Restores the row's expanded state from the model, so it survives rows being rebuilt
            // on scroll.
            itemLayout.setVisibility(trainList.get(position).getItemShow() ? View.VISIBLE : View.GONE);

            itemIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates both the visible layout and the model flag so a rebuilt row shows
                    // the same state.
                    if (trainList.get(position).getItemShow()) {
                        itemLayout.setVisibility(View.GONE);
                        trainList.get(position).setItemShow(false);
                    } else {
                        itemLayout.setVisibility(View.VISIBLE);
                        trainList.get(position).setItemShow(true);
                    }
                }
            });
            detailIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens BranchTrainActivity for this company, passing its id and name as
                    // extras.
                    Intent intent = new Intent(mContext, BranchTrainActivity.class);
                    intent.putExtra("companyId", trainList.get(position).getCompanyID());
                    intent.putExtra("companyName", trainList.get(position).getCompanyName());
                    startActivity(intent);
                }
            });
            return view;

        }
    }
    /**
     * Returns the month difference between end and start as year*12+month. For example, month 11
     * of one year to month 2 of the next gives 3, shown as 4 months.
     */
    private int getMonthNum() {
        int startYear = Integer.parseInt(startTime.substring(0, 4));
        int startMonth = Integer.parseInt(startTime.substring(5, 7));
        int start = startYear * 12 + startMonth;
        int endYear = Integer.parseInt(endTime.substring(0, 4));
        int endMonth = Integer.parseInt(endTime.substring(5, 7));
        int end = endYear * 12 + endMonth;
        return end - start;
    }
}
