/*
 * Runs the manager's home screen: it shows a comparison chart for one lesson, a list of companies
 * that have not joined it, and the latest safety item. Each resume requests the lesson list and
 * the safety info. A successful lesson response picks the first lesson, and through changeLesson
 * it starts the joined-company and company-list requests, whose callbacks fill the chart, the
 * not-joined text and the lists shared through MyApplication. The request helpers are built in
 * initRequest during onCreateView, so they exist before onResume first calls baseRequest. Clicks
 * open lesson, chart-map, statistics or safety screens.
 */
package com.calridex.cultivatemasses.profession.main.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.entity.LessonEntity;
import com.calridex.cultivatemasses.profession.entity.SafetyInfoModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.profession.main.home.activity.ChartMapActivity;
import com.calridex.cultivatemasses.profession.main.home.activity.LessonCourseActivity;
import com.calridex.cultivatemasses.profession.main.home.dailog.SelectLessonDialog;
import com.calridex.cultivatemasses.profession.main.safety.SafetyInformationActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.NewStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.SubsidiaryStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.UserStatisticsActivity;
import com.calridex.cultivatemasses.profession.widget.chart.ChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on HomeFragment, which supplies userInfo, the base initView and the base onClick, and
 * which acts as the click listener for the views registered with this.
 */
public class HomeManagerFragment extends HomeFragment {

    /**
     * Receives the table built by deelString each time joined-company data arrives.
     */
    ChartView chartView;
    /**
     * Column-major table: entry k holds the values of key "str" + (k + 1) for every row of the
     * last response, in row order.
     */
    List<String[]> list;
    /**
     * Created in onCreateView, then filled with lessons by each lesson-list response; its
     * selection callback calls changeLesson.
     */
    SelectLessonDialog mSelectLessonDialog;

    View vStatisticalChartMap;
    View vStatisticalDetail;
    TextView tvLessonName;
    View view;
    TextView tvNotJoinCompany;
    View vSafetyNodata;
    View vSafety;
    View vChartLoading;
    ImageView imgChartLoading;
    /**
     * Holds the stored first-run guide flag that decides whether the chart overlay is shown.
     */
    PUserInfo pPUserInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView finds the views, initRequest builds the helpers whose
        // callbacks use them, and the dialog exists before the view is returned, so the
        // lesson-name click listener finds it set.
        view = inflater.inflate(R.layout.fragment_home_manager, null);
        initView(view);
        initRequest();
        mSelectLessonDialog = new SelectLessonDialog(getContext());
        return view;
    }


    @Override
    public void initView(View view) {
        // The base initView runs first so that its own setup stays in place before this screen's
        // views are bound.
        super.initView(view);
        chartView = (ChartView) view.findViewById(R.id.manager_chart_view);
        tvLessonName = (TextView) view.findViewById(R.id.home_lesson_name);
        tvNotJoinCompany = (TextView) view.findViewById(R.id.tv_not_join_company);
        vStatisticalDetail = view.findViewById(R.id.home_statistical_detailed);
        vStatisticalChartMap = view.findViewById(R.id.home_statistical_chart_map);
        vChartLoading = view.findViewById(R.id.chart_loading);
        imgChartLoading = (ImageView) view.findViewById(R.id.img_chart_loading);
        vSafetyNodata = view.findViewById(R.id.home_safety_nodata);
        vSafety = view.findViewById(R.id.ll_safety_info);
        tvLessonName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectLessonDialog.show();
            }
        });
        vStatisticalDetail.setOnClickListener(this);
        vStatisticalChartMap.setOnClickListener(this);
        view.findViewById(R.id.home_manager_goto_course).setOnClickListener(this);
        view.findViewById(R.id.ll_study_safety).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SafetyInformationActivity.class));
            }
        });
        pPUserInfo = new PUserInfo(getContext());
        // The overlay shows only while the stored flag is true; one tap stops the animation, hides
        // it and saves false, so it does not return on later launches.
        if (pPUserInfo.getIsNewGuide()) {//新手引导
            vChartLoading.setVisibility(View.VISIBLE);
            showLoading();
        }
        vChartLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgChartLoading.clearAnimation();
                vChartLoading.setVisibility(View.GONE);

                pPUserInfo.setIsNewGuide(false);
            }
        });

    }

    /**
     * The overlay takes the chart's layout params so it covers the same area. The image slides
     * from 130 px right back to its place in 1.5 s, then reverses, with no end until the tap
     * handler clears it.
     */
    private void showLoading() {
        vChartLoading.setLayoutParams(chartView.getLayoutParams());
        TranslateAnimation animation = new TranslateAnimation(130f, 0f, 0f, 0f);
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        imgChartLoading.startAnimation(animation);

    }

    /**
     * Name of the lesson last passed to changeLesson; it stays empty until the first lesson-list
     * response, so an early tap on the course entry sends an empty name.
     */
    String LessonName = "";

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first; the switch below reacts only to this screen's
        // three views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_manager_goto_course:
                Intent intent = new Intent(getContext(), LessonCourseActivity.class);
                intent.putExtra("LessonName", LessonName);
                startActivity(intent);

                break;
            case R.id.home_statistical_chart_map:
                // The chart map opens only after both the company list and the lesson list have
                // been stored by the response callbacks; before that the tap does nothing.
                if (MyApplication.getsInstance().getCompanyEntityList() != null
                        && MyApplication.getsInstance().getLessonEntityList() != null) {
                    startActivity(new Intent(getContext(), ChartMapActivity.class));
                }
                break;
            case R.id.home_statistical_detailed:
                // The role code is checked before the company level: empty or "105" opens user
                // statistics, "101"/"106" the new statistics, "102"/"107" the main statistics and
                // "103" the subsidiary statistics.
                if (userInfo.getAppRoleCode().isEmpty()) {
                    startActivity(new Intent(getContext(), UserStatisticsActivity.class));
                } else if ("105".equals(userInfo.getAppRoleCode())) {
                    startActivity(new Intent(getContext(), UserStatisticsActivity.class));
                } else if ("101".equals(userInfo.getAppRoleCode()) || "106".equals(userInfo.getAppRoleCode())) {
                    startActivity(new Intent(getContext(), NewStatisticsActivity.class));
                } else if ("102".equals(userInfo.getAppRoleCode()) || "107".equals(userInfo.getAppRoleCode())) {
                    startActivity(new Intent(getContext(), MainStatisticsActivity.class));
                } else if ("103".equals(userInfo.getAppRoleCode())) {
                    startActivity(new Intent(getContext(), SubsidiaryStatisticsActivity.class));
                } else {
                    // Only with any other role code does the company level decide: "1", "2" and
                    // "3" map to the same three screens, and any other level opens nothing.
                    MyLog.i("公司级别", userInfo.getCompLevel());
                    switch (userInfo.getCompLevel()) {
                        case "1":
                            startActivity(new Intent(getContext(), NewStatisticsActivity.class));
                            break;
                        case "2":
                            startActivity(new Intent(getContext(), MainStatisticsActivity.class));
                            break;
                        case "3":
                            startActivity(new Intent(getContext(), SubsidiaryStatisticsActivity.class));
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Reloading on every resume also resets the selected lesson, because the lesson-list
        // callback always selects the first lesson again.
        super.onResume();
        getLessonList();
        getSafetyInfo();
    }

    /**
     * Each helper is bound to one endpoint and one callback in initRequest; the get methods below
     * only supply parameters and start the request.
     */
    RequestHelper getJoinCompanyDataRequestHelper;
    RequestHelper getLessonListRequestHelper;
    RequestHelper getNotJoinCompanyRequestHelper;
    RequestHelper safetyRequestHelper;
    RequestHelper addRecordRequestHelper;


    /**
     * Builds the five helpers. Each success callback parses the response with fastjson and updates
     * the views or the shared lists. A JSONException is printed, and the callback then acts as if
     * no data came.
     */
    private void initRequest() {
        getJoinCompanyDataRequestHelper = new RequestHelper(getContext(),
                "http://api.example/api/LessonCompare/LessonCompare/get_joinCompanyData?appkey=YOUR_APP_KEY");
        getJoinCompanyDataRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                List<HashMap<String, String>> listResult = null;
                JSONArray data;
                try {
                    // A parse failure leaves listResult null, so the chart keeps its previous
                    // data.
                    data = ResponseParser.getResultJson(result).getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<HashMap<String, String>>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (listResult != null && listResult.size() != 0) {
                    MyLog.v("http", "listResult.size() =" + listResult.size());
                    MyLog.v("http", "listResult =" + listResult.get(0).toString());
                    deelString(listResult);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
        getLessonListRequestHelper = new RequestHelper(getContext(),
                "http://api.example/api/LessonCompare/LessonCompare/get_lessonList?appkey=YOUR_APP_KEY");
        getLessonListRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {

                List<LessonEntity> listResult = null;
                JSONArray data;
                try {
                    JSONObject jSONObject = ResponseParser.getResultJson(result);

                    // The value is discarded, but a response without "total" throws here, which
                    // skips the whole update.
                    jSONObject.getInt("total");
                    data = jSONObject.getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<LessonEntity>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (listResult != null && listResult.size() != 0) {
                    // The first lesson is selected automatically; the dialog gets the full list so
                    // that later choices go through changeLesson too.
                    changeLesson(listResult.get(0));
                    mSelectLessonDialog.setLessonList(listResult, new SelectLessonDialog.OnSelectListener() {
                        @Override
                        public void onSelected(LessonEntity mEntity) {
                            changeLesson(mEntity);
                        }
                    });
                    // Storing the list here is one of the two conditions that enable the chart-map
                    // click.
                    MyApplication.getsInstance().setLessonEntityList(listResult);
                    MyLog.v("http", "listResult.size() =" + listResult.size());
                }

            }

            @Override
            public void onFail(int code, String msg) {
                MyLog.v("http", "onFail  code=" + code + "  msg =" + msg);
            }
        });
        getNotJoinCompanyRequestHelper = new RequestHelper(getContext(),
                "http://api.example/api/Training/TrainStatistics/get_compInfoListByFCode?appkey=YOUR_APP_KEY");
        getNotJoinCompanyRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                List<CompanyEntity> data;
                try {
                    // This endpoint's result is read as a top-level array, unlike the other
                    // responses, which are read from an object's "data" field.
                    JSONArray jsonArray = ResponseParser.getResultJsonArray(result);

                    data = JSON.parseObject(jsonArray.toString(), new TypeReference<List<CompanyEntity>>() {
                    });
                } catch (JSONException e) {
                    data = null;
                    e.printStackTrace();
                }
                if (data != null&&data.size()!=0) {
                    String str="";
                    // The list is stored even when every company has joined, so the chart-map
                    // condition does not depend on the text below.
                    MyApplication.getsInstance().setCompanyEntityList(data);
                    // Names of companies whose IsJoinLesson is "0" are joined with "、"; for
                    // example, companies A and C not joined and B joined gives "A、C".
                    for (CompanyEntity item : data) {
                        if ("0".equals(item.IsJoinLesson)) {
                            if(!"".equals(str)){
                                str+="、"+item.CompanyName;
                            }else{
                                str+=item.CompanyName;
                            }
                        }
                    }
                    if(!"".equals(str)){
                        view.findViewById(R.id.ll_not_join_company).setVisibility(View.VISIBLE);
                        tvNotJoinCompany.setText(str);
                    }else{
                        view.findViewById(R.id.ll_not_join_company).setVisibility(View.GONE);
                        tvNotJoinCompany.setText("");
                    }
                }else{
                    // An empty or unparsable response hides the row but leaves the stored company
                    // list and the text as they were.
                    view.findViewById(R.id.ll_not_join_company).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                MyLog.v("http", "onFail  code=" + code + "  msg =" + msg);
            }
        });
        safetyRequestHelper = new RequestHelper(getContext(),
                "http://api.example/api/SafetyInfos/SafetyInfos/get_safetyInfosForHomePage?appkey=YOUR_APP_KEY");
        safetyRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                JSONArray data;
                List<SafetyInfoModel> listResult = null;
                try {
                    data = ResponseParser.getResultJson(result).getJSONArray("data");
                    listResult = JSON.parseObject(data.toString(), new TypeReference<List<SafetyInfoModel>>() {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (listResult != null && listResult.size() != 0) {
                    // Only the first item is shown; an empty or failed parse switches to the
                    // no-data view instead.
                    setSafetyData(listResult.get(0));
                    vSafetyNodata.setVisibility(View.GONE);
                    vSafety.setVisibility(View.VISIBLE);
                } else {
                    vSafetyNodata.setVisibility(View.VISIBLE);
                    vSafety.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        addRecordRequestHelper = new RequestHelper(getContext(),
                "http://api.example/api/SafetyInfos/SafetyInfos/add_userVistorsRecord?appkey=YOUR_APP_KEY");
        addRecordRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            // The visit-record response is ignored on success and on failure.
            @Override
            public void onSuccess(ResponseParser result) {

            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Both company requests start with the lesson's id before the label and LessonName change.
     * Their responses may arrive in either order.
     */
    private void changeLesson(LessonEntity mLessonEntity) {
        getJoinCompanyData(mLessonEntity.getID());
        getNotJoinCompanyData(mLessonEntity.getID());
        tvLessonName.setText(mLessonEntity.getLessonName());
        LessonName = mLessonEntity.getLessonName();
    }

    /**
     * The lesson id is sent under the key "LessonName", and the company code is sent under both
     * CompanyCode and CompanyCodeStr.
     */
    private void getNotJoinCompanyData(String lessonId) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("CompanyCodeStr", userInfo.getCompanyCode());
        paramMap.put("LessonName", lessonId);
        getNotJoinCompanyRequestHelper.baseRequest(paramMap);
    }

    private void getJoinCompanyData(String LessonId) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("LessonId", LessonId);
        getJoinCompanyDataRequestHelper.baseRequest(paramMap);
    }


    /**
     * Sends the user's company and identity fields; its callback drives the rest of the screen's
     * loading.
     */
    private void getLessonList() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        getLessonListRequestHelper.baseRequest(paramMap);
    }

    /**
     * Transposes the rows into columns for the chart: rows {str1:"A", str2:"5"} and {str1:"Beta",
     * str2:"7"} give list[0] = {"A","Beta"} and list[1] = {"5","7"}. The column count comes from
     * the first row's size, and the longest str1 value is tracked.
     */
    private void deelString(List<HashMap<String, String>> listResult) {
        list = new ArrayList<>();
        for (int k = 0; k < listResult.get(0).size(); k++) {
            list.add(new String[listResult.size()]);
        }
        String str = "";
        for (int i = 0; i < listResult.size(); i++) {
            for (int j = 0; j < listResult.get(i).size(); j++) {
                list.get(j)[i] = listResult.get(i).get("str" + (j + 1));
                if (j == 0 && str.length() < list.get(j)[i].length()) {
                    str = list.get(j)[i];
                }
            }
        }
        // str is the longest str1 value, including the first one, so step is at least 1: with "A"
        // (1) and "Beta" (4), step = (4 - 1) / 2 + 1 = 2, which adds six spaces on each side of
        // the top-left cell.
        int step = (str.length() - list.get(0)[0].length()) / 2 + 1;
        for (int i = 0; i < step; i++) {
            list.get(0)[0] = "   " + list.get(0)[0] + "   ";
        }
        chartView.setData(list);
    }

    /**
     * Runs on each safety response, binding the item's picture, title and visitor count and
     * replacing the click listener so that it uses the newest item.
     */
    private void setSafetyData(final SafetyInfoModel data) {
        ImageView imgInfo = (ImageView) view.findViewById(R.id.img_safety_info);
        ImageView view1 = (ImageView) view.findViewById(R.id.img_safety_file);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_safety_title);
        TextView tvViews = (TextView) view.findViewById(R.id.tv_safety_views);
        Glide.with(getContext()).load(data.getPicture()).into(imgInfo);
        tvTitle.setText(data.getNoticeTitle());
        tvViews.setText(data.getVisitors());
        vSafety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FileType "1" opens the video screen with an ID prefixed "safe" and the
                // attachment as its URL; any other type opens the web screen with the item's
                // remark as the link.
                if ("1".equals(data.getFileType())) {
                    Intent intent = new Intent(getContext(), ColumnVideoActivity.class);
                    ColumnResult mColumnResult=new ColumnResult();
                    mColumnResult.setID("safe"+data.getID());
                    mColumnResult.setVideoUrl(data.getAttachUrl());
                    mColumnResult.setSafetyInfo(data);
                    intent.putExtra("data", mColumnResult);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("title", "安全资讯");
                    intent.putExtra("link", data.getRemark());
                    startActivity(intent);
                }
                // The visit is recorded after either screen has been started.
                addRecord(data);
            }
        });
    }

    /**
     * Sends the user code and the safety item's id; the helper's callbacks ignore the result.
     */
    private void addRecord(SafetyInfoModel data) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("SafetyId", data.getID());
        addRecordRequestHelper.baseRequest(paramMap);
    }

    private void getSafetyInfo() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        // DisplayType is fixed at "0" for this home-page request; the other fields match the
        // lesson-list request.
        paramMap.put("DisplayType", "0");
        safetyRequestHelper.baseRequest(paramMap);
    }

}
