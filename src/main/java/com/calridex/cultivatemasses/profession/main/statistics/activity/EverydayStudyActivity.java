/*
 * Fetches the daily count of learners for one lesson period and company, draws it as a line chart
 * and fills a header from the CompanyDataResult passed in. onCreate reads the intent extras, binds
 * views and sends the request; the response arrives in myHandler, which parses it into studyList
 * and calls setData. setData turns studyList into chart points and x-axis labels and sets the
 * header texts. Tapping a chart point opens EveryDayStudyDetailActivity for the date of the
 * matching studyList entry.
 */
package com.calridex.cultivatemasses.profession.main.statistics.activity;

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
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.entity.LineDataEntity;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.ui.LineLeftView;
import com.calridex.cultivatemasses.common.ui.LineSlideView;
import com.calridex.cultivatemasses.common.utils.DataConvertUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.profession.main.statistics.model.EverydayStudyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

public class EverydayStudyActivity extends BaseActivity {
    private MyApplication application;
    private TextView startTimeTV;
    private TextView endTimeTV;
    private TextView periodTV;
    private TextView companyNameTV;
    private TextView scaleTV;
    private TextView totalNumTV;
    private TextView activeNumTV;
    private LineLeftView lineLeftView;
    private LineSlideView lineSlideView;

    private String period = "";
    private String FCompanyName = "";

    private CompanyDataResult companyData = new CompanyDataResult();
    private CompanyResult companyResult;

    /**
     * Filled by myHandler and read by both setData and the chart's point listener, which use the
     * same positions into it.
     */
    private ArrayList<EverydayStudyResult> studyList = new ArrayList<>();
    PUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_study);
        application = MyApplication.getsInstance();
        application.addActivity(this);

        getData();

        initView();
        getEverydayData();
    }

    private void getData() {
        period = getIntent().getStringExtra("period");
        FCompanyName = getIntent().getStringExtra("FName");
        companyData = (CompanyDataResult) getIntent().getSerializableExtra(
                "companyData");
        // companyResult is only forwarded to the detail screen; the request and the header use
        // companyData instead.
        companyResult= (CompanyResult) getIntent().getSerializableExtra("companyCode");
        // userInfo supplies the CompanyCode, JTID and CompanyID request parameters.
        userInfo = new PUserInfo(this);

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

        titleLeftLayout.setOnClickListener(this);
        lineSlideView.setOnPointClick(new LineSlideView.OnPointClick() {
            @Override
            public void onPointClick(int index) {
                Intent intent=new Intent(EverydayStudyActivity.this,EveryDayStudyDetailActivity.class);
                intent.putExtra("period", period);
                intent.putExtra("companyCode", companyResult);
                intent.putExtra("theDate",studyList.get(index).getTheDate());
                startActivity(intent);
            }
        });
    }

    private void getEverydayData() {
        // CompanyCodeStr comes from the companyData extra and LessonName from the period extra,
        // while the other three values come from the stored user info; the map is converted to
        // JSON and logged before sending.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyCodeStr", companyData.getGscode());
        paramMap.put("LessonName", period);
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID",  userInfo.getJTID());
        paramMap.put("CompanyID",userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取每日完成学习人数参数 ==", jsonParam);

        // The result comes back as a Message to myHandler; the URL carries the current value of
        // Utils.getTimeTamp as its timestamp query parameter.
        new HttpClient(this, myHandler,
                "http://api.example/api/Training/TrainStatistics/get_everyStudyNums?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp(),
                jsonParam).getRequestToArray();
    }

    private Handler myHandler = new MyHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null message, or one whose obj equals the empty string, is dropped before any
            // parsing.
            if (null == msg || "".equals(msg.obj)) {
                return;
            }
            ResponseParser responseResult = null;
            // If the cast fails, the exception is only printed and responseResult stays null.
            try {
                responseResult = (ResponseParser) msg.obj;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // what selects the outcome: 0 carries data, -1 a server message shown as a toast, -10
            // a network failure toast, and other values are ignored.
            switch (msg.what) {
                case 0:
                    try {
                        // Each element of the data array must hold the six string fields read
                        // below; the first missing field raises JSONException, which ends the
                        // loop, but rows already appended stay in studyList and setData still
                        // runs.
                        JSONArray data = ResponseParser.getResultJson(
                                responseResult).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            EverydayStudyResult study = new EverydayStudyResult();
                            study.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                            study.setLessonName(data.getJSONObject(i).getString(
                                    "LessonName"));
                            study.setEveryCount(data.getJSONObject(i).getString(
                                    "EveryCount"));
                            study.setTheDate(data.getJSONObject(i).getString(
                                    "TheDate"));
                            study.setStartTime(data.getJSONObject(i).getString(
                                    "StartTime"));
                            study.setEndTime(data.getJSONObject(i).getString(
                                    "EndTime"));
                            studyList.add(study);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setData(studyList);
                    break;
                case -1:
                    Toast.makeText(EverydayStudyActivity.this,
                            responseResult.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case -10:
                    Toast.makeText(EverydayStudyActivity.this,
                            "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void setData(ArrayList<EverydayStudyResult> data) {
        // Keys run from 1 to n in row order, so three rows give keys 1, 2 and 3, and the TreeMap
        // keeps them ascending; each count is the EveryCount string passed through
        // IntIsNullConvert with 0 as its second argument.
        TreeMap<Integer, LineDataEntity> LineData = new TreeMap<Integer, LineDataEntity>();
        for (int i = 0; i < data.size(); i++) {
            LineData.put(
                    i + 1,
                    new LineDataEntity(i + 1,DataConvertUtils.IntIsNullConvert(data.get(i).getEveryCount(), 0)));
        }
        lineLeftView.setDataTotal(LineData);
        // The x-axis size is the row count, which equals the number of map entries.
        lineSlideView.setxSize(data.size());
        ArrayList<String> xData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String theDate = data.get(i).getTheDate();
            // Each label is the last five characters of TheDate, so a value formatted yyyy-MM-dd
            // gives MM-dd; a TheDate shorter than five characters makes substring throw
            // StringIndexOutOfBoundsException.
            String date = theDate.substring(theDate.length() - 5,
                    theDate.length());
            xData.add(date);
        }
        lineSlideView.setxData(xData);
        lineSlideView.setDataTotal(LineData);
        // The header comes from the companyData extra rather than the response, and the period is
        // shown inside 《 and 》 brackets.
        companyNameTV.setText(FCompanyName + "("+ companyData.getGsmc() + ")");
        scaleTV.setText(companyData.getZdzbPercent());
        totalNumTV.setText(companyData.getZrs());
        activeNumTV.setText(companyData.getZdrs());
        periodTV.setText("《" + period + "》");
        // A start time longer than ten characters is cut to its first ten, so a
        // yyyy-MM-ddTHH:mm:ss value keeps only yyyy-MM-dd; a shorter non-empty value other than
        // the text "null" is shown unchanged, and null, empty or "null" shows "--".
        if (companyData.getStartTime() != null && companyData.getStartTime().length() > 10) {
            startTimeTV.setText(companyData.getStartTime().substring(0, 10));
        } else if (companyData.getStartTime() != null && companyData.getStartTime().length() > 0 && !"null".equals(companyData.getStartTime())) {
            startTimeTV.setText(companyData.getStartTime());
        } else {
            startTimeTV.setText("--");
        }

        // The end time follows the same three cases as the start time.
        if (companyData.getEndTime() != null && companyData.getEndTime().length() > 10) {
            endTimeTV.setText(companyData.getEndTime().substring(0, 10));
        } else if (companyData.getEndTime() != null && companyData.getEndTime().length() > 0 && !"null".equals(companyData.getEndTime())) {
            endTimeTV.setText(companyData.getEndTime());
        } else {
            endTimeTV.setText("--");
        }

    }
}
