/*
 * Shows exam statistics for the companies under one parent company, with totals, a per-company
 * monthly chart and a filter panel. onCreate reads the company id from the intent, and getData
 * posts the user code, flag, company ids and date range. mHandler parses the returned JSON array
 * into examList, sums the header totals, derives overall pass and active percentages and refreshes
 * MyAdapter. Each row is drawn by MyAdapter, which charts its monthly data through lineView. The
 * filter panel is inflated from a ViewStub and collects dates and a company; the title's right
 * button confirms it and fetches again. startTime, endTime, flag, companyId and typeList are the
 * state shared between the filter and the request.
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
import com.calridex.cultivatemasses.main.train.model.ExamStatisticResult;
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
 * 一级子公司考试统计
 */
public class PrimaryExamActivity extends BaseActivity implements IDialogClickListener {
    /**
     * List of per-company statistics rows, backed by myAdapter and examList.
     */
    private ListView companyLV;
    private MyApplication application;
    private TextView examNumTV, passTV, activeTV;

    /**
     * Company id from the launching intent; kept so that choosing the empty-code "全部" entry can
     * restore the unfiltered query.
     */
    private String companyID;
    private UserInfo userInfo;

    private MyAdapter myAdapter;
    private List<ExamStatisticResult> examList;

    private View view, otherView;
    private ViewStub screenViewStub;
    private LinearLayout screenLayout;
    private TextView startTV, endTV, companyTV;

    private Dialog dialog;
    private TrainTypeDialog typeDialog;
    /**
     * True while the filter panel is open; setScreenView flips it after every right-button click,
     * and tapping the area outside the panel resets it directly.
     */
    private Boolean isShow = false;
    /**
     * Company choices for the filter dialog; refilled from the response only while flag is
     * "zhuying", so a filtered query keeps the full list from the unfiltered load.
     */
    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Company picked in the dialog; an empty code means no company filter.
     */
    private TypeResult typeResult = new TypeResult();

    /**
     * The "yyyy-MM-dd" pattern is relied on by getMonthNum, which reads the year and month by
     * fixed substring positions.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private String startTime = Utils.getStartTime(), endTime = Utils.getDate();

    /**
     * companyId and flag are the values sent with each request; "zhuying" queries under companyID,
     * and "search_fengongshi" queries the single picked company.
     */
    private String companyId, flag = "zhuying";
    /**
     * Header totals, rebuilt from zero on each successful response; examNum sums every month's
     * course_num, and the doubles sum the per-company counts behind the two rates.
     */
    private int examNum = 0;
    private double pass = 0, active = 0, total = 0, examTotal = 0;
    private SlideDateTimePicker startTimeDialog, endTimeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_exam);

        application = MyApplication.getsInstance();
        application.addActivity(this);
        // Must come before initView and getData, because getData sends companyId, which is copied
        // from this value.
        companyID = getIntent().getStringExtra("companyId");
        userInfo = new UserInfo(mContext);

        examList = new ArrayList<>();
        myAdapter = new MyAdapter();

        // The first fetch uses the launching company with flag "zhuying", so typeList is filled
        // with the companies it returns.
        companyId = companyID;
        initView();
        getData();
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "考试统计", "筛选");
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);

        examNumTV = (TextView) findViewById(R.id.tv_exam_num);
        passTV = (TextView) findViewById(R.id.tv_pass);
        activeTV = (TextView) findViewById(R.id.tv_active);

        companyLV = (ListView) findViewById(R.id.lv_company);
        companyLV.setAdapter(myAdapter);

        // Both title views route to this activity's onClick; the right text doubles as the open
        // and confirm button of the filter.
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A click while the panel is closed opens it; a click while it is open confirms the
            // filter and fetches again. setScreenView runs in both cases to flip isShow.
            case R.id.tv_right://筛选
                if (isShow) {//点击确定筛选
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");

                    // Picking the "全部" entry leaves an empty code, which falls back to the
                    // launching company and the "zhuying" flag.
                    if (!TextUtils.isEmpty(typeResult.getCode())) {
                        companyId = typeResult.getCode();
                        flag = "search_fengongshi";
                    } else {
                        companyId = companyID;
                        flag = "zhuying";
                    }
                    getData();
                } else {
                    // Inserts the "全部" entry at index 0 once; the check keeps repeated openings
                    // from adding duplicates.
                    if (typeList.isEmpty() || !typeList.get(0).getName().equals("全部")) {
                        TypeResult type = new TypeResult();
                        type.setName("全部");
                        type.setCode("");
                        typeList.add(0, type);
                    }

                    // A new dialog is built on each opening so it sees the current typeList; the
                    // company label's click handler assumes the panel was opened this way first.
                    typeDialog = new TrainTypeDialog(this, typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }

                setScreenView();
                break;

            // Tapping outside the panel closes it without fetching and resets isShow itself,
            // because setScreenView is not called on this path.
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;

            case R.id.tv_company:
                typeDialog.show();
                break;

            // The picker starts on the currently chosen date; the listeners only store the chosen
            // date, and no fetch happens until the filter is confirmed.
            case R.id.tv_start_time:
                try {
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(startListener)
                            .setInitialDate(mFormatter.parse(startTime))
                            .build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_end_time:
                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(endListener)
                            .setInitialDate(mFormatter.parse(endTime))
                            .build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Builds the request JSON from the current filter state and starts the statistics request with
     * mHandler as the reply target. It then shows a loading dialog, which mHandler dismisses on
     * any reply.
     */
    private void getData() {
        HashMap paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", flag);
        paramMap.put("CompanyIDs", companyId);
        paramMap.put("StartTime", startTime);
        paramMap.put("EndTime", endTime);

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("培训统计参数 ==", jsonParam);

        HttpClient httpClient = new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_STATISTICS, jsonParam, true);
        httpClient.getRequestToArrayNew();

        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * Receives the request result; in this handler, what 0 is success with a ResponseParser in
     * obj, and what -1 is failure whose message is shown as a toast.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the empty-message check so that every reply clears the spinner.
            dialog.dismiss();

            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser parser = null;

            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    // Totals are reset first so a new query does not add onto the previous one.
                    examNum = 0;
                    pass = 0;
                    active = 0;
                    total = 0;
                    examTotal = 0;

                    if (flag.equals("zhuying"))
                        typeList.clear();
                    examList.clear();

                    String ResultJson = parser.getJsonString("ResultJson");

                    try {
                        JSONArray resultArray = new JSONArray(ResultJson);

                        // For each company, copies its fields into a row, collects its monthly
                        // entries for the chart, and adds its counts to the running totals.
                        for (int i = 0; i < resultArray.length(); i++) {
                            ExamStatisticResult examResult = new ExamStatisticResult();
                            examResult.setCompanyID(resultArray.getJSONObject(i).getString("CompanyID"));
                            examResult.setCompanyName(resultArray.getJSONObject(i).getString("CompanyName"));
                            examResult.setStudys(resultArray.getJSONObject(i).getString("Studys"));
                            examResult.setActiveNum(resultArray.getJSONObject(i).getString("ActiveNum"));
                            examResult.setTotalNum(resultArray.getJSONObject(i).getString("totalNum"));
                            examResult.setDt(resultArray.getJSONObject(i).getString("dt"));
                            examResult.setExamUserCount(resultArray.getJSONObject(i).getString("ExamUserCount"));
                            examResult.setStudysRate(resultArray.getJSONObject(i).getString("_StudysRate"));
                            examResult.setActiveRate(resultArray.getJSONObject(i).getString("_ActiveRate"));
                            examResult.setCourse_num(resultArray.getJSONObject(i).getString("course_num"));
                            examResult.setItemShow(false);

                            // Only the unfiltered query refreshes the company choices, so the
                            // filter dialog keeps listing every company.
                            if (flag.equals("zhuying")) {
                                TypeResult type = new TypeResult();
                                type.setCode(resultArray.getJSONObject(i).getString("CompanyID"));
                                type.setName(resultArray.getJSONObject(i).getString("CompanyName"));
                                typeList.add(type);
                            }

                            JSONArray month = resultArray.getJSONObject(i).getJSONArray("get_month_List");
                            for (int j = 0; j < month.length(); j++) {
                                ExamStatisticResult.GetMonthList monthList = new ExamStatisticResult().new GetMonthList();
                                monthList.setT_month(month.getJSONObject(j).getString("t_month"));
                                monthList.setCourse_num(month.getJSONObject(j).getString("course_num"));
                                monthList.setCompanyID(month.getJSONObject(j).getString("CompanyID"));
                                monthList.setCompanyName(month.getJSONObject(j).getString("CompanyName"));
                                monthList.setStudys(month.getJSONObject(j).getString("Studys"));
                                monthList.setActiveNum(month.getJSONObject(j).getString("ActiveNum"));
                                monthList.setTotalNum(month.getJSONObject(j).getString("totalNum"));
                                monthList.setDt(month.getJSONObject(j).getString("dt"));
                                monthList.setExamUserCount(month.getJSONObject(j).getString("ExamUserCount"));

                                examResult.monthLists.add(monthList);
                                // The header's paper count is the sum of course_num over every
                                // month of every company; for example, months with 2 and 3 papers
                                // give 5.
                                examNum += Integer.parseInt(month.getJSONObject(j).getString("course_num"));
                            }

                            examList.add(examResult);

                            double studys = Double.parseDouble(resultArray.getJSONObject(i).getString("Studys"));
                            double activeNum = Double.parseDouble(resultArray.getJSONObject(i).getString("ActiveNum"));
                            double totalNum = Double.parseDouble(resultArray.getJSONObject(i).getString("totalNum"));
                            // This local shadows the examNum field inside the loop; it holds
                            // ExamUserCount, which feeds examTotal, while the field keeps the
                            // paper count.
                            double examNum = Double.parseDouble(resultArray.getJSONObject(i).getString("ExamUserCount"));
                            pass += studys;
                            active += activeNum;
                            total += totalNum;
                            examTotal += examNum;
                        }

                        myAdapter.notifyDataSetChanged();

                        MyLog.d("train active total ===", pass+"  "+active+"  "+total+"  "+examTotal);
                        // Zero denominators give 0% rather than a division by zero. For example,
                        // active 30 of total 40 gives 75.0, and pass 45 of examTotal 60 gives
                        // 75.0.
                        if (total > 0)
                            active = active / total * 100;
                        else
                            active = 0;

                        if (examTotal > 0)
                            pass = pass / examTotal * 100;
                        else
                            pass = 0;

                        // Caps both rates at 100 in case the summed counts exceed their bases.
                        if (pass > 100)
                            pass = 100;
                        if (active > 100)
                            active = 100;

                        // Formats rates with at least one integer digit and one decimal, e.g. 75
                        // prints as "75.0".
                        DecimalFormat df = new DecimalFormat("##0.0");

                        examNumTV.setText("试卷总"+examNum+"个");
                        passTV.setText("通过率"+df.format(pass)+"%");
                        activeTV.setText("主动率"+df.format(active)+"%");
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
     * Draws a two-line chart of monthly pass and active percentages into layout through
     * AChartEngineUtil, with months as x positions 1..n and month labels from t_month.
     */
    public void lineView(LinearLayout layout, List<ExamStatisticResult.GetMonthList> monthLists) {
        List<double[]> xValue = new ArrayList<double[]>();
        List<double[]> yValue = new ArrayList<double[]>();

        List<String> months = new ArrayList<String>();

        double yMax = 0, trainMax = 0, activeMax = 0;
        DecimalFormat df = new DecimalFormat("##0.0");

        List<Integer> colorList = new ArrayList<>();
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_sz));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_lj));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_cn));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_db));
        colorList.add(ContextCompat.getColor(mContext, R.color.statistic_xj));

        // Only the first two colors are used, one for each series: pass first, then active.
        int[] colors = new int[]{colorList.get(0), colorList.get(1)};

        int length = monthLists.size();
        double[] x = new double[length], pass = new double[length], active = new double[length];

        for (int i = 0; i < length; i++) {
            x[i] = i + 1;

            // A month with no exam takers gets 0 rather than dividing by zero. Otherwise, for
            // example, Studys 3 of ExamUserCount 4 gives 0.75, which is formatted to "75.0" and
            // stored as 75.0.
            if (Double.parseDouble(monthLists.get(i).getExamUserCount()) == 0)
                pass[i] = 0;
            else {
                Double trainLv = Double.parseDouble(monthLists.get(i).getStudys()) / Double.parseDouble(monthLists.get(i).getExamUserCount());
                // Ratios above 1 are capped so a point never exceeds 100%.
                if (trainLv > 1)
                    trainLv = 1.;
                pass[i] = Double.parseDouble(df.format(trainLv * 100));
            }

            // Same rule for the active rate, using ActiveNum over totalNum.
            if (Double.parseDouble(monthLists.get(i).getTotalNum()) == 0)
                active[i] = 0;
            else {
                Double activeLv = Double.parseDouble(monthLists.get(i).getActiveNum()) / Double.parseDouble(monthLists.get(i).getTotalNum());
                if (activeLv > 1)
                    activeLv = 1.;
                active[i] = Double.parseDouble(df.format(activeLv * 100));
            }

            months.add(monthLists.get(i).getT_month());

            if (pass[i] > trainMax)
                trainMax = pass[i];

            if (active[i] > activeMax)
                activeMax = active[i];

            // yMax tracks the larger of the two series' peaks so the chart's y axis fits both
            // lines.
            if (trainMax > activeMax)
                yMax = trainMax;
            else
                yMax = activeMax;
        }

        // Both series share the same x positions; the order pass then active matches the order of
        // colors.
        xValue.add(x);
        yValue.add(pass);
        xValue.add(x);
        yValue.add(active);

        AChartEngineUtil.setchart(mContext, layout, colors, xValue, yValue, months, length, yMax, "百分比(%)");
    }

    /**
     * Renders one company per row with its chart, rate texts, an expandable detail block and a
     * link to the branch view.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return examList.size();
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
            // A fresh row is inflated and its chart redrawn on every call, since convertView is
            // not reused.
            View view = View.inflate(mContext, R.layout.item_primary_train, null);
            TextView nameTV = (TextView) view.findViewById(R.id.tv_company_name);
            LinearLayout chartLayout = (LinearLayout) view.findViewById(R.id.ll_chart);
            final ImageView itemIV = (ImageView) view.findViewById(R.id.iv_item);
            ImageView detailIV = (ImageView) view.findViewById(R.id.iv_detail);

            final LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            TextView trainTV = (TextView) view.findViewById(R.id.tv_train);
            TextView courseTV = (TextView) view.findViewById(R.id.tv_course);
            TextView activeTV = (TextView) view.findViewById(R.id.tv_active);

            TextView txt_pxl_num = (TextView) view.findViewById(R.id.tv_pxl);
            txt_pxl_num.setText("通过率");
            nameTV.setText(examList.get(position).getCompanyName());
            lineView(chartLayout, examList.get(position).monthLists);

            // The period shown is getMonthNum() + 1 months, counting both end months; the rates
            // are the server's per-company values, not those computed in mHandler.
            String trainStr = "" + (getMonthNum() + 1) + "个月平均通过率：<font color='#ee5953'>" + examList.get(position).getStudysRate() + "%</font>";
            String activeStr1 = "考试数：<font color='#ee5953'>" + examList.get(position).getStudys() + "人</font>";
            String courseStr = "" + (getMonthNum() + 1) + "个月试卷总数：<font color='#ee5953'>" + examList.get(position).getCourse_num() + "个</font>";
            String activeStr2 = "" + (getMonthNum() + 1) + "个月平均主动率：<font color='#ee5953'>" + examList.get(position).getActiveRate() + "%</font>";

            trainTV.setText(Html.fromHtml(trainStr));
            courseTV.setText(Html.fromHtml(courseStr));
            activeTV.setText(Html.fromHtml(activeStr2));
            // The expanded state lives in the model so it is restored when the row is rebuilt.
            itemLayout.setVisibility(examList.get(position).getItemShow() ? View.VISIBLE : View.GONE);

            // Toggles the detail block and records the new state in the model.
            itemIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (examList.get(position).getItemShow()) {
                        itemLayout.setVisibility(View.GONE);
                        examList.get(position).setItemShow(false);
                    } else {
                        itemLayout.setVisibility(View.VISIBLE);
                        examList.get(position).setItemShow(true);
                    }
                }
            });

            // Opens BranchExamActivity with this company's id and name.
            detailIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BranchExamActivity.class);
                    intent.putExtra("companyId", examList.get(position).getCompanyID());
                    intent.putExtra("companyName", examList.get(position).getCompanyName());
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * Inflates the filter panel from the ViewStub on the first call only and wires its views to
     * onClick, then flips isShow on every call. The null check on screenViewStub is what keeps the
     * stub from being inflated twice.
     */
    public void setScreenView() {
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

            // The labels are seeded from the default range; later changes are written by the date
            // listeners.
            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        isShow = !isShow;
    }

    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Rejects a start date later than the current end date. Otherwise the start date is
            // accepted only when Utils.timeComparison passes for the new start and the current
            // end; when it fails, the toast reports the six-month query limit.
            if (Utils.getTimeSize(mFormatter.format(date)) > Utils.getTimeSize(endTime)) {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Utils.timeComparison(mFormatter.format(date), endTime)) {
                startTime = mFormatter.format(date);
                startTV.setText(startTime);
            } else
                Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Mirror of the start rule: rejects an end date before the start date, then checks the
            // pair with Utils.timeComparison before storing the new end date.
            if (Utils.getTimeSize(mFormatter.format(date)) < Utils.getTimeSize(startTime)) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Utils.timeComparison(startTime, mFormatter.format(date))) {
                endTime = mFormatter.format(date);
                endTV.setText(endTime);
            } else
                Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDateTimeCancel() {

        }
    };

    @Override
    public void onDialogClick(Object obj) {
        typeResult = (TypeResult) obj;
        companyTV.setText(typeResult.getName());
    }

    /**
     * Counts whole calendar months between the start and end dates by turning each into
     * year*12+month. For example, month 11 of one year to month 2 of the next gives 12+2−11 = 3,
     * so the rows show "4个月".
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
