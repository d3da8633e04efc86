/*
 * Shows the current user's learning statistics. onCreate finds the views and calls
 * getUserStatistic, which sends the user code, company ID and a date range ending today to the
 * server while a loading dialog shows. mHandler dismisses the dialog and shows the server message
 * on failure. On success it reads four counts from ResultJson into three labels and a four-bar
 * chart drawn by barChartView.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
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
import com.calridex.cultivatemasses.common.utils.BarChartUtil;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人统计
 */
public class UserStatisticsActivity extends BaseActivity {

    private MyApplication application;
    /**
     * Supplies the user code and company ID sent with the request.
     */
    private UserInfo userInfo;
    private Dialog dialog;

    private TextView courseTV, examTV, collectTV;
    private LinearLayout chartLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_statistics);

        application = MyApplication.getsInstance();
        application.addActivity(this);

        userInfo = new UserInfo(mContext);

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

    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every reply before the reply is inspected.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case -1: {
                        // Failure replies carry the server's message, which is shown as a toast.
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 0: {

                        // The ResultJson text is parsed into an object. If any of the four keys is
                        // missing, a JSONException is raised and caught, leaving the labels and
                        // chart unfilled.
                        String result = parser.getJsonString("ResultJson");

                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String course = resultJson.getString("course_num"); // 课件总数
                            String exam = resultJson.getString("totalNum"); // 考试总数
                            String collect = resultJson.getString("Collects"); // 收藏总数
                            String good = resultJson.getString("Votes"); // 点赞总数

                            courseTV.setText("课件总" + course + "个");
                            examTV.setText("共考试" + exam + "次");
                            collectTV.setText("共收藏" + collect + "个");

                            // The four values must be numeric text, since they are parsed to
                            // double for the chart; the like count appears only in the chart.
                            barChartView(Double.parseDouble(course), Double.parseDouble(exam),
                                    Double.parseDouble(collect), Double.parseDouble(good));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                }
            }
        }
    };

    /**
     * Draws four bars in a fixed order. yMax starts at 0 and takes the largest value, so the y
     * axis runs up to 5 above the tallest bar; for example, values 3, 10, 2, 7 give an axis of 0
     * to 15. The x range leaves half a unit on each side of bars placed at 1 to 4.
     */
    public void barChartView(double course, double exam, double collect, double good) {

        String[] titles = {"课件", "考试", "收藏", "点赞"};
        double[] value = {course, exam, collect, good};
        double yMax = 0;
        for (int i = 0; i < value.length; i ++) {
            if (yMax > value[i]) {
                continue;
            } else {
                yMax = value[i];
            }
        }

        double[] axisRange = {0.5, 4.5, 0, 5 + yMax}; // 坐标轴的大小，依次是x左边轴的最小刻度和最大刻度，Y坐标轴的最小刻度和最大刻度
        int[] xPositions = {1,2,3,4};

        BarChartUtil.setChart(mContext, chartLayout, titles, value, axisRange, xPositions, false);

    }


    /**
     * StartTime comes from Utils.getStartTime, and EndTime is today's date. The map is serialized
     * to JSON, and the reply is handled by mHandler.
     */
    private void getUserStatistic() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("Flag", "list");
        paramMap.put("CompanyID", userInfo.getCompanyID()); // 公司ID
        paramMap.put("StartTime", Utils.getStartTime());
        paramMap.put("EndTime", getDefaultEndTime());

        String param = Utils.hashMapToJson(paramMap);

        MyLog.d("个人统计参数 ==", param);
        HttpClient httpClient = new HttpClient(mContext, mHandler, NetConfig.RequestType.USER_STATISTIC,
                param, true);
        httpClient.getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(UserStatisticsActivity.this, "加载中...");
        dialog.show();
    }

    /**
     * Formats the current moment as yyyy-MM-dd in the device's default time zone, dropping the
     * time of day.
     */
    public static String getDefaultEndTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

}
