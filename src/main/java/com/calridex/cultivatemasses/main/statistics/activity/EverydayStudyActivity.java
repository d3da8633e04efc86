/*
 * Fetches day-by-day study counts for one company and period and draws them as a line chart split
 * between a fixed LineLeftView and a scrollable LineSlideView. onCreate reads the Intent extras,
 * initView binds views and the point-click listener, and getEverydayData sends the request whose
 * reply arrives in myHandler. On success the handler parses the rows into studyList and calls
 * setData; error codes show a toast instead. Tapping a chart point opens
 * EveryDayStudyDetailActivity for that point's date.
 */
package com.calridex.cultivatemasses.main.statistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.entity.LineDataEntity;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ui.LineLeftView;
import com.calridex.cultivatemasses.common.ui.LineSlideView;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.main.statistics.model.EverydayStudyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @ClassName: EverydayStudyActivity
 * @Description: 每天学习分布
 */
public class EverydayStudyActivity extends BaseActivity {

    private TextView companyNameTV, scaleTV, totalNumTV, activeNumTV, periodTV, startTimeTV, endTimeTV;
    private LineLeftView lineLeftView;
    private LineSlideView lineSlideView;

    private String period = "";
    private String FCompanyName = "";
    private MyApplication application;
    private CompanyResult companyResult;
    private CompanyDataResult companyData = new CompanyDataResult();
    /**
     * Filled by the handler and read by the point-click listener to map a point index to its date;
     * rows are only appended, never cleared.
     */
    private ArrayList<EverydayStudyResult> studyList = new ArrayList<EverydayStudyResult>();

    private Handler myHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Stops for a null message or an obj equal to the empty string; anything else goes on
            // to the cast.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser result = null;
            // A failed cast is caught, leaving result null.
            try {
                result = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    try {
                        // Rows are added in response order. A missing key throws JSONException,
                        // which ends the loop but keeps the rows already added.
                        JSONArray jsonArray = ResponseParser.getResultJson(result).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            EverydayStudyResult study = new EverydayStudyResult();
                            study.setCompanyName(jsonArray.getJSONObject(i).getString("CompanyName"));
                            study.setLessonName(jsonArray.getJSONObject(i).getString("LessonName"));
                            study.setEveryCount(jsonArray.getJSONObject(i).getString("EveryCount"));
                            study.setTheDate(jsonArray.getJSONObject(i).getString("TheDate"));
                            study.setStartTime(jsonArray.getJSONObject(i).getString("StartTime"));
                            study.setEndTime(jsonArray.getJSONObject(i).getString("EndTime"));
                            studyList.add(study);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error, so the chart shows whatever rows were read.
                    setData(studyList);
                    break;
                // -1 shows the text carried in the response, -10 shows a fixed network-failure
                // message, and other codes do nothing.
                case -1:
                    Toast.makeText(EverydayStudyActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case -10:
                    Toast.makeText(EverydayStudyActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_study);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        period = getIntent().getStringExtra("period");
        FCompanyName = getIntent().getStringExtra("FName");
        companyData = (CompanyDataResult) getIntent().getSerializableExtra("companyData");
        companyResult = (CompanyResult) getIntent().getSerializableExtra("companyCode");

        // initView must run first, because the handler's setData writes to the views it binds.
        initView();
        getEverydayData();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "统计分析");
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        scaleTV = (TextView) findViewById(R.id.tv_scale);
        totalNumTV = (TextView) findViewById(R.id.tv_total);
        activeNumTV = (TextView) findViewById(R.id.tv_active);
        lineLeftView = (LineLeftView) findViewById(R.id.lineLeftView);
        lineSlideView = (LineSlideView) findViewById(R.id.lineSlideView);

        periodTV = (TextView) findViewById(R.id.tv_period);
        startTimeTV = (TextView) findViewById(R.id.tv_start_time);
        endTimeTV = (TextView) findViewById(R.id.tv_end_time);

        lineSlideView.setOnPointClick(new LineSlideView.OnPointClick() {

            @Override
            public void onPointClick(int index) {
                Intent intent = new Intent(EverydayStudyActivity.this, EveryDayStudyDetailActivity.class);
                intent.putExtra("period", period);
                intent.putExtra("companyCode", companyResult);

                // The date extra is added only when index is inside studyList; otherwise the
                // detail screen starts without "theDate".
                if (studyList != null && studyList.size() > 0 && studyList.size() > index) {
                    intent.putExtra("theDate", studyList.get(index).getTheDate());
                }
                startActivity(intent);
            }
        });

        titleLeftLayout.setOnClickListener(this);
    }

    // 每日完成学习人数
    private void getEverydayData() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The company code comes from companyData, not companyResult, while companyResult is what
        // the detail screen receives.
        paramsMap.put("CompanyCodeStr", companyData.getGscode());
        paramsMap.put("LessonName", period);
        String param = Utils.hashMapToJson(paramsMap);
        MyLog.d("获取每日完成学习人数参数 ==", param);
        // The reply is delivered to myHandler instead of being returned, so setData runs only from
        // handleMessage.
        new HttpClient(this, myHandler, NetConfig.RequestType.GET_EVERYDAY_STUDY, param, true).getRequestToArrayNew();
    }

    private void setData(ArrayList<EverydayStudyResult> data) {
        // Keys run from 1 to data.size() in list order, so the TreeMap keeps points in row order.
        // Each value is EveryCount converted by DataConvertUtils.IntIsNullConvert with 0 as its
        // second argument.
        TreeMap<Integer, LineDataEntity> LineData = new TreeMap<Integer, LineDataEntity>();

        for (int i = 0; i < data.size(); i++) {
            LineData.put(i + 1, new LineDataEntity(i + 1, DataConvertUtils.IntIsNullConvert(data.get(i).getEveryCount(), 0)));
        }

        lineLeftView.setDataTotal(LineData);
        // Both chart views receive the same LineData map; the slide view also gets the point count
        // and one label per point.
        lineSlideView.setxSize(data.size());
        ArrayList<String> xData = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            String theDate = data.get(i).getTheDate();
            // The label is the last five characters of TheDate; for a 10-character value, that is
            // the characters at indexes 5 to 9.
            String date = theDate.substring(theDate.length() - 5, theDate.length());
            xData.add(date);
        }
        lineSlideView.setxData(xData);
        lineSlideView.setDataTotal(LineData);

        // Header figures come from the companyData passed by the caller, not from the fetched
        // rows.
        companyNameTV.setText(FCompanyName + "(" + companyData.getGsmc() + ")");
        scaleTV.setText(companyData.getZdzbPercent());
        totalNumTV.setText(companyData.getZrs());
        activeNumTV.setText(companyData.getZdrs());
        periodTV.setText("《" + period + "》");

        // Start and end labels show the first and last rows' full TheDate; with no rows, both keep
        // their layout text.
        if (data != null && data.size() > 0 && data.get(0).getTheDate() != null) {
            startTimeTV.setText(data.get(0).getTheDate());
        }

        if (data != null && data.size() > 0 && data.get(data.size() - 1).getTheDate() != null) {
            endTimeTV.setText(data.get(data.size() - 1).getTheDate());
        }
    }
}
