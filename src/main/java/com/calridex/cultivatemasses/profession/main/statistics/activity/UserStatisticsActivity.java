/*
 * Loads the signed-in user's personal statistics for the range from Utils.getStartTime() to today
 * and shows them as three text counts and a four-bar chart. onCreate registers the activity,
 * builds the views, then calls getUserStatistic, which posts a JSON request and shows a loading
 * dialog. The reply arrives in mHandler, which dismisses that dialog, fills the texts from
 * ResultJson and passes the four counts to barChartView. A reply with what -1 shows the server
 * message instead.
 */
package com.calridex.cultivatemasses.profession.main.statistics.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.BarChartUtil;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人统计
 */
public class UserStatisticsActivity extends BaseActivity {

    private LinearLayout chartLayout;
    private TextView courseTV, examTV, collectTV;
    private Dialog dialog;

    private PUserInfo userInfo;
    private MyApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statistics);
        application = MyApplication.getsInstance();
        application.addActivity(this);

        userInfo = new PUserInfo(mContext);

        initView();
        getUserStatistic();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "个人统计");
        courseTV = (TextView) findViewById(R.id.tv_course_num);
        examTV = (TextView) findViewById(R.id.tv_exam_num);
        collectTV = (TextView) findViewById(R.id.tv_collect_num);
        chartLayout = (LinearLayout) findViewById(R.id.ll_chart);
        titleLeftLayout.setOnClickListener(this);
    }

    /**
     * Draws the courseware, exam, collect and like counts as one bar each, in that order, through
     * BarChartUtil.setChart.
     */
    public void barChartView(double count1, double count2, double count3, double count4) {
        String[] titles = new String[]{"课件", "考试", "收藏", "点赞"};
        double[] value = new double[]{count1, count2, count3, count4};

        // max starts at 0, so it never goes below 0, and the test takes a value whenever max is
        // not greater, ties included; counts 3, 7, 2, 1 give max 7.
        double max = 0;
        for (int i = 0; i < value.length; i++) {
            if (!(max > value[i])) {
                max = value[i];
            }
        }

        // The last entry is the largest count plus 5; with max 7 it is 12.
        double[] yAxis = new double[]{0.5, 4.5, 0, max + 5};
        int[] colors = new int[]{1, 2, 3, 4};

        BarChartUtil.setChart(mContext, chartLayout, titles, value, yAxis, colors, false);
    }

    private void getUserStatistic() {

        // The company ID is sent under both the "CompanyID" and "CompanyId" keys, each taken from
        // the same userInfo value.
        final HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "list");
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("StartTime", Utils.getStartTime());
        // EndTime comes from getDefaultEndTime, so the range always ends on the current day.
        paramMap.put("EndTime", getDefaultEndTime());
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyId", userInfo.getCompanyID());

        final String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("个人统计参数 ==", jsonParam);
        // The reply is delivered to mHandler, and the timestamp query value is taken fresh for
        // each call.
        HttpClient hc = new HttpClient(mContext, mHandler,
                "http://api.example/api/Training/EducationTranin/get_user_statistics?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(), jsonParam);
        hc.getRequestToArray();
        // mHandler calls dialog.dismiss() without a null check, so this assignment must happen
        // before any reply is handled.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * 个人统计请求结果
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0: {
                        // ResultJson holds a JSON string whose course_num, totalNum, Collects and
                        // Votes values are read as strings and then parsed as numbers for the
                        // chart; Votes feeds only the chart and has no text view.
                        String result = parser.getJsonString("ResultJson");
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String course = resultJson.getString("course_num");
                            String exam = resultJson.getString("totalNum");
                            String collect = resultJson.getString("Collects");
                            String good = resultJson.getString("Votes");

                            courseTV.setText("课件总" + course + "个");
                            examTV.setText("共考试" + exam + "次");
                            collectTV.setText("共收藏" + collect + "个");

                            barChartView(Double.parseDouble(course), Double.parseDouble(exam),
                                    Double.parseDouble(collect), Double.parseDouble(good));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case -1: {
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        }
    };

    /**
     * 获取系统默认的结束时间
     *
     * @return 默认到今天为止
     */
    public static String getDefaultEndTime() {
        // Formats the current moment as yyyy-MM-dd, using the device's default locale and time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }
}
