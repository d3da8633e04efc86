/*
 * Shows the home screen's current-study panel: the user's courses and exams from a course-list
 * request, and one safety-information item from a second request. onCreateView inflates the
 * layout, and initView binds the views and builds three RequestHelper instances whose callbacks
 * fill the panel. onResume sends the course-list and safety requests each time the fragment
 * resumes. The course callback runs setCrousData before the exam branch, because setCrousData sets
 * isCrouseFinish, which LessonCompelt reads before marking the training complete. Clicking the
 * safety item opens a video or web page and posts a visit record through the third helper.
 */
package com.calridex.cultivatemasses.profession.main.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.entity.ExamListModel;
import com.calridex.cultivatemasses.profession.entity.HomeLessonCrousEntity;
import com.calridex.cultivatemasses.profession.entity.SafetyInfoModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.http.ResponseParser;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.profession.main.home.activity.CrousDetialActivity;
import com.calridex.cultivatemasses.profession.main.home.adapter.LessonCrousAdapter;
import com.calridex.cultivatemasses.profession.main.home.adapter.LessonExamAdapter;
import com.calridex.cultivatemasses.profession.main.mine.activity.HistoryExamActivity;
import com.calridex.cultivatemasses.profession.main.safety.SafetyInformationActivity;
import com.calridex.cultivatemasses.profession.util.GetTimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在学习布局
 */

public class HomeStudyFragment extends HomeFragment {

    View vSafety;
    View vNoExam;
    View vGoExamed;
    RequestHelper safetyRequestHelper;
    /**
     * Replaced wholesale by the course-list callback with whatever the response holds, which may
     * be null.
     */
    private List<CrousEntity> listCrous;
    private List<ExamListModel> listExam;
    View vSafetyNodata;

    TextView tvIsfinish;
    TextView tvIspay;

    LinearLayout llCrous;
    TextView tvLessonName;
    TextView tvCrousLastTime;
    LinearLayout llExams;
    TextView tvExamLastTime;

    View vGoCourseDetial;
    HomeLessonCrousEntity lessonEntity;
    View view;

    RequestHelper addRecordRequestHelper;
    RequestHelper mRequestHelper;
    /**
     * True only when the last setCrousData found no course still unstudied; LessonCompelt changes
     * nothing while it is false.
     */
    boolean isCrouseFinish = false;

    /**
     * Sent as the PageIndex parameter; in this class it is only reassigned, to 1, by the
     * course-list failure callback.
     */
    int pageIndex = 1;
    int pageSize = 20;
    String courseType = "-1";
    String isStudy = "0";
    TextView tvBenqi;
    /**
     * Used both as the LessonName filter of every course-list request and as the text of tvBenqi;
     * set through setLessonName.
     */
    String LessonName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.p_fragment_home_study, null);
        initView(view);
        listCrous = new ArrayList<>();
        listCrous = new ArrayList<>();
        return view;
    }

    @Override
    public void initView(View view) {
        // Inherited setup runs before this class binds its own views.
        super.initView(view);
        view.findViewById(R.id.ll_study_safety).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SafetyInformationActivity.class));
            }
        });
        vSafety = view.findViewById(R.id.ll_safety_info);
        vNoExam = view.findViewById(R.id.home_study_no_exam);
        vGoExamed = view.findViewById(R.id.tv_go_examed);
        tvIsfinish = (TextView) view.findViewById(R.id.tv_train_is_finish);
        tvIspay = (TextView) view.findViewById(R.id.tv_train_is_pay);
        llCrous = (LinearLayout) view.findViewById(R.id.home_study_crous_ll);
        tvLessonName = (TextView) view.findViewById(R.id.home_study_lesson_name);
        tvBenqi = (TextView) view.findViewById(R.id.study_tv_benqi);
        tvCrousLastTime = (TextView) view.findViewById(R.id.home_study_crous_last_time);
        vGoCourseDetial = view.findViewById(R.id.home_study_go_course_ll);

        llExams = (LinearLayout) view.findViewById(R.id.home_study_exam_ll);
        tvExamLastTime = (TextView) view.findViewById(R.id.home_study_exam_last_time);
        vSafetyNodata = view.findViewById(R.id.home_safety_nodata);

        // The fragment itself is the listener, so onClick routes these views by id.
        vGoExamed.setOnClickListener(this);
        vGoCourseDetial.setOnClickListener(this);
        // The helpers must exist before onResume sends requests through them; onCreateView calls
        // initView, which runs before onResume.
        initRequest();
        // When homeFlag equals HIDE_TOP_VIEW, the title, banner, news and safety entry are hidden,
        // the change row is shown, and tvBenqi shows LessonName. LessonName is read at this point,
        // so setLessonName must be called before the view is created for the label to show it.
        if (HIDE_TOP_VIEW.equals(homeFlag)) {
            view.findViewById(R.id.home_bottom_news).setVisibility(View.GONE);
            view.findViewById(R.id.rl_title).setVisibility(View.GONE);
            view.findViewById(R.id.rl_banner).setVisibility(View.GONE);
            view.findViewById(R.id.ll_study_safety).setVisibility(View.GONE);
            view.findViewById(R.id.ll_study_change).setVisibility(View.VISIBLE);
            tvBenqi.setText(LessonName);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home_study_go_course_ll:
                // lessonEntity stays null until the first successful course response, so a tap
                // before then does nothing.
                if (lessonEntity != null) {
                    Intent intent = new Intent(getContext(), CrousDetialActivity.class);
                    intent.putExtra("data", lessonEntity);
                    startActivity(intent);
                }
                break;
            case R.id.tv_go_examed:
                startActivity(new Intent(getContext(), HistoryExamActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests are sent on every resume, so returning from the detail or exam screens
        // reloads the panel.
        getListData();
        getSafetyInfo();
    }

    private void initRequest() {
        mRequestHelper = new RequestHelper(getContext(),
                "http://api.training.example/api/Training/EducationTranin/get_courseList3?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {

            @Override
            public void onSuccess(ResponseParser result) {
                Log.v("RequestHelper", "flag = " + flag);
                JSONObject jsonObject = null;
                try {
                    // A JSONException here is caught below; the panel then keeps its previous
                    // content, but overLoad still runs.
                    jsonObject = ResponseParser.getResultJson(result);
                    HomeLessonCrousEntity mHomeLessonCrousEntity = JSON.parseObject(jsonObject.toString(),
                            new TypeReference<HomeLessonCrousEntity>() {
                            });
                    // A null entity leaves every view untouched.
                    if (mHomeLessonCrousEntity != null) {
                        listCrous = mHomeLessonCrousEntity.getListCourse();
                        listExam = mHomeLessonCrousEntity.getListExam();
                        // The whole response is kept and passed as the "data" extra when the
                        // course detail screen is opened.
                        lessonEntity = mHomeLessonCrousEntity;
                        setCrousData();
                        // With no exams, the exam list and its time are hidden and the no-exam
                        // view is shown. If every course was studied, LessonCompelt then marks the
                        // training complete without any exam.
                        if (listExam == null || listExam.size() == 0) {
                            vNoExam.setVisibility(View.VISIBLE);
                            llExams.setVisibility(View.GONE);
                            tvExamLastTime.setVisibility(View.GONE);
                            if (isCrouseFinish) LessonCompelt();
                        } else {
                            vNoExam.setVisibility(View.GONE);
                            llExams.setVisibility(View.VISIBLE);
                            setExamData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after every success, whether or not parsing worked; onFail calls it as
                // well.
                overLoad();
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load resets paging to the first page.
                pageIndex = 1;
                overLoad();
            }
        });


        safetyRequestHelper = new RequestHelper(getContext(),
                "http://api.training.example/api/SafetyInfos/SafetyInfos/get_safetyInfosForHomePage?appkey=YOUR_APP_KEY");
        safetyRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {
                JSONObject jsonObject = null;
                List<SafetyInfoModel> listResult = null;
                try {
                    jsonObject = ResponseParser.getResultJson(result);
                    // A response without a "data" array throws; listResult then stays null and the
                    // no-data view is shown.
                    JSONArray array = jsonObject.getJSONArray("data");
                    listResult = JSON.parseObject(array.toString(),
                            new TypeReference<List<SafetyInfoModel>>() {
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (listResult == null || listResult.size() == 0) {
                    vSafetyNodata.setVisibility(View.VISIBLE);
                    vSafety.setVisibility(View.GONE);
                } else {
                    // Only the first safety item is displayed.
                    setSafetyData(listResult.get(0));
                    vSafetyNodata.setVisibility(View.GONE);
                    vSafety.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });

        addRecordRequestHelper = new RequestHelper(getContext(),
                "http://api.training.example/api/SafetyInfos/SafetyInfos/add_userVistorsRecord?appkey=YOUR_APP_KEY");
        // Both callbacks are empty, so the result of posting a visit record is ignored.
        addRecordRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(ResponseParser result) {

            }

            @Override
            public void onFail(int code, String msg) {

            }
        });

    }

    private void setCrousData() {
        // Reset first, so a true value from an earlier load cannot carry over.
        isCrouseFinish = false;
        // The adapter is used only as a row factory: each row comes from getView and is added
        // directly to the LinearLayout.
        LessonCrousAdapter crousAdapter = new LessonCrousAdapter(listCrous, getContext());
        // Clears the rows of the previous load, so repeated resumes do not duplicate them.
        llCrous.removeAllViews();
        // nothing to show without courses
        if (listCrous == null || listCrous.isEmpty()) {
            return;
        }
        // Stays true only if no course has IsStudy "0". For example, values "1","1" keep it true,
        // while "1","0" make it false.
        boolean isFinish = true;
        for (int i = 0; i < listCrous.size(); i++) {
            llCrous.addView(crousAdapter.getView(i, null, null));
            if ("0".equals(listCrous.get(i).getIsStudy())) {
                isFinish = false;
            }
        }
        // The first course alone drives the badges, the lesson name and the remaining time.
        CrousEntity crousEntity = listCrous.get(0);
        // Free takes precedence over payment. IsFree "1" shows 免费 on green whatever IsPay is;
        // otherwise IsPay "1" shows 已支付 on green, and anything else shows 未支付 on red.
        if ("1".equals(crousEntity.getIsFree())) {
            tvIspay.setText("免费");
            tvIspay.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.p_round_green_bg_shape));
        } else {
            if ("1".equals(crousEntity.getIsPay())) {
                tvIspay.setText("已支付");
                tvIspay.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.p_round_green_bg_shape));
            } else {
                tvIspay.setText("未支付");
                tvIspay.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.p_round_red_bg_shape));
            }
        }
        // EndTime carries a "T" between date and time, which is replaced by a space before
        // GetTimeUtil converts it to milliseconds for comparison with the current time.
        if (GetTimeUtil.getLongTime(crousEntity.getEndTime().replace("T"," "))
                < System.currentTimeMillis()) {
            // After the end time with a course still unstudied, the label reads 已结束 on gray. If
            // every course was studied, isCrouseFinish is set and the course-complete icon
            // changes.
            if (!isFinish) {
                tvIsfinish.setText("已结束");
                tvIsfinish.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.p_round_gray_bg_shape));
            } else {
                isCrouseFinish = true;
                tvIsfinish.setText("未完成");
                tvIsfinish.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.p_round_red_bg_shape));
                ImageView img1 = (ImageView) view.findViewById(R.id.img_crouse_complete);
                img1.setImageResource(R.mipmap.ic_sy01);
            }
        } else {
            // Before the end time the label reads 未完成 on red in both cases. When every course was
            // studied, isCrouseFinish is also set and the course-complete icon changes.
            if (!isFinish) {
                tvIsfinish.setText("未完成");
                tvIsfinish.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.p_round_red_bg_shape));
            } else {
                isCrouseFinish = true;
                tvIsfinish.setText("未完成");
                tvIsfinish.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.p_round_red_bg_shape));
                ImageView img1 = (ImageView) view.findViewById(R.id.img_crouse_complete);
                img1.setImageResource(R.mipmap.ic_sy01);
            }
        }
        tvLessonName.setText(crousEntity.getLessonName());
        // getRemainingTime returns "-1" once the time has passed, which is shown as 已过期; any other
        // value is placed inside the remaining-time text.
        String time = GetTimeUtil.getRemainingTime(crousEntity.getEndTime().replace("T"," "));
        if ("-1".equals(time)) {
            tvCrousLastTime.setText("(已过期)");
        } else {
            tvCrousLastTime.setText("(学习时间剩余：" + time + ")");
        }
    }

    private void setExamData() {
        LessonExamAdapter examAdapter = new LessonExamAdapter(listExam, getContext());
        llExams.removeAllViews();
        // The caller only enters here when listExam is non-empty, so get(0) below always has an
        // element.
        for (int i = 0; i < listExam.size(); i++) {
            llExams.addView(examAdapter.getView(i, null, null));
        }
        ExamListModel firstExam = listExam.get(0);
        // Overwrites the lesson name that setCrousData just set with the first exam's lesson name.
        tvLessonName.setText(firstExam.getLessonName());
        String time = GetTimeUtil.getRemainingTime(firstExam.getEndTime().replace("T"," "));
        if ("-1".equals(time)) {
            tvExamLastTime.setText("(已过期)");
        } else {
            tvExamLastTime.setText("(考试时间剩余：" + time + ")");
        }
        // Scores are compared as integers. For example, "85" and "60" give 85 >= 60, so
        // LessonCompelt is called, though it changes views only if isCrouseFinish is true.
        if (Integer.parseInt(firstExam.getUserScore())
                >= Integer.parseInt(firstExam.getPassMark())) {
            LessonCompelt();
        }
    }

    private void setSafetyData(final SafetyInfoModel data) {
        ImageView imgInfo = (ImageView) view.findViewById(R.id.img_safety_info);
        // This local named view shadows the field, which is why the following lookups go through
        // this.view.
        ImageView view = (ImageView) this.view.findViewById(R.id.img_safety_file);
        TextView tvTitle = (TextView) this.view.findViewById(R.id.tv_safety_title);
        TextView tvViews = (TextView) this.view.findViewById(R.id.tv_safety_views);
        Glide.with(getContext()).load(data.getPicture()).into(imgInfo);
        tvTitle.setText(data.getNoticeTitle());
        tvViews.setText(data.getVisitors());
        // The listener is replaced on each load and captures the item shown at that time.
        vSafety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(data.getFileType())) {
                    Intent intent = new Intent(getContext(), ColumnVideoActivity.class);
                    ColumnResult mColumnResult = new ColumnResult();
                    // The video ID gets a "safe" prefix; for example, ID "7" becomes "safe7".
                    mColumnResult.setID("safe" + data.getID());
                    mColumnResult.setVideoUrl(data.getAttachUrl());
                    mColumnResult.setSafetyInfo(data);
                    intent.putExtra("data", mColumnResult);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("title", "安全资讯");
                    // Items whose FileType is not "1" open their Remark value as a web link.
                    intent.putExtra("link", data.getRemark());
                    startActivity(intent);
                }
                // A visit is recorded for both the video and the web case, after the screen is
                // started.
                addRecord(data);
            }
        });
    }

    private void addRecord(SafetyInfoModel data) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("SafetyId", data.getID());
        addRecordRequestHelper.baseRequest(paramMap);
    }

    /**
     * Must be called before the view is created for the tvBenqi label; the list filter picks the
     * value up at each resume.
     */
    public void setLessonName(String lessonName) {
        LessonName = lessonName;
    }

    private void getListData() {
        // Filters this screen does not use are sent as empty strings, and CourseId and FileType
        // are fixed at "0".
        HashMap paramMap = new HashMap();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("Flag", "pagelist");
        paramMap.put("CourseId", "0");
        paramMap.put("CourseType", courseType);
        paramMap.put("FileType", "0");
        paramMap.put("LessonName", LessonName);
        // Numbers are sent as strings; with the defaults they are "1" and "20".
        paramMap.put("PageIndex", ""+pageIndex);
        paramMap.put("PageSize", ""+pageSize);
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("IsStudy", isStudy);
        paramMap.put("Teacher", "");
        paramMap.put("CourseTitle", "");
        paramMap.put("StartTime", "");
        paramMap.put("EndTime", "");
        mRequestHelper.baseRequest(paramMap);
    }

    private void getSafetyInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        // The safety request always asks with DisplayType "0".
        paramMap.put("DisplayType", "0");
        safetyRequestHelper.baseRequest(paramMap);
    }

    /**
     * Does nothing unless isCrouseFinish is true. When it is, the label becomes 已完成 on green, both
     * complete icons change, and the connecting line turns green.
     */
    private void LessonCompelt() {
        if (isCrouseFinish) {
            tvIsfinish.setText("已完成");
            tvIsfinish.setBackgroundDrawable(getContext().getResources()
                    .getDrawable(R.drawable.p_round_green_bg_shape));
            ImageView img = (ImageView) view.findViewById(R.id.img_complete);
            View vline = view.findViewById(R.id.line_complete);
            ImageView img1 = (ImageView) view.findViewById(R.id.img_complete_crouse);
            img1.setImageResource(R.mipmap.ic_sy01);
            img.setImageResource(R.mipmap.ic_sy01);
            vline.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
        }
    }

}
