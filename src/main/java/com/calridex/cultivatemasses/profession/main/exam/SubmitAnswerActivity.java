/*
 * Shows the answer sheet for a running exam, counts down the remaining time and submits the cached
 * answers. onCreate reads the exam fields and remaining seconds from the launching Intent. It
 * loads this user's saved answers for the exam from Realm into answerList, which the grid adapter
 * reads directly, and starts a one-second countdown. Tapping a cell reopens StartExamActivity at
 * that question, and onResume reloads the list afterwards. A successful submit deletes the cached
 * answers and time record, then opens ExamResultActivity. Otherwise onDestroy saves the remaining
 * seconds under the key userCode + examId.
 */
package com.calridex.cultivatemasses.profession.main.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.AnswerModel;
import com.calridex.cultivatemasses.main.train.model.ExamUserTime;
import com.calridex.cultivatemasses.main.train.model.MyAnswerInfo;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.http.RequestHelper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提交答案的界面
 */

public class SubmitAnswerActivity extends BaseActivity {

    private TextView hourTV, minuteTV, secondTV;
    private GridView answerGV;
    private Button submitBtn;

    private String examId, examName, passMark;
    private Dialog dialog;
    /**
     * duration holds the remaining seconds and the runnable lowers it. totalTime is the exam
     * length, so totalTime - duration is the time used. hour, minute and second are recomputed
     * from duration on each tick.
     */
    private Long duration, totalTime, hour, minute, second;

    /**
     * A static handle to the live instance, so other screens can reach it. onCreate sets it and
     * onDestroy clears it.
     */
    public static Activity activity;
    private ArrayList<AnswerModel> answerList = new ArrayList<>();
    private AnswerGridAdapter mAdapter;
    private OverallUserInfo userInfo;
    private MyApplication application;
    RequestHelper mRequestHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_answer);

        application = MyApplication.getsInstance();
        application.addActivity(this);
        activity = this;

        userInfo = MyApplication.getsInstance().getOverallUserInfo();

        duration = getIntent().getLongExtra("duration", 0);
        examId = getIntent().getStringExtra("examId");
        examName = getIntent().getStringExtra("examName");
        passMark = getIntent().getStringExtra("passMark");
        totalTime = getIntent().getLongExtra("totalTime", 0);
        // Both userInfo and examId must be set before this call, because getAllAnswer filters by
        // them. The list is filled before initView builds the adapter that reads it.
        getAllAnswer();
        initView();
        initRequest();

        // The first tick fires one second after creation, and each tick schedules the next.
        handler.postDelayed(runnable, 1000);

        // Cancelled is the default result. Nothing in this class sets another result.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //点击返回的时候清除answerList的数据
        answerList.clear();
        // getAllAnswer appends to answerList, so the clear above is required. onResume also runs
        // right after onCreate, and without the clear every row would appear twice.
        getAllAnswer();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        initTitle(TitleStyle.LEFT, "在线考试");

        hourTV = (TextView) findViewById(R.id.tv_hour);
        minuteTV = (TextView) findViewById(R.id.tv_minute);
        secondTV = (TextView) findViewById(R.id.tv_second);
        answerGV = (GridView) findViewById(R.id.gv_answer);
        submitBtn = (Button) findViewById(R.id.btn_submit);

        titleLeftLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        mAdapter = new AnswerGridAdapter();
        answerGV.setAdapter(mAdapter);
        // Grid position i follows the order of answerList, which is the order of the Realm query
        // results. It is passed on as the question index.
        answerGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, StartExamActivity.class);
                intent.putExtra("examId", examId);
                // The current remaining seconds are passed so the exam screen continues the same
                // countdown instead of restarting it.
                intent.putExtra("duration", duration);
                intent.putExtra("index", i);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_submit:
                submitAnswer();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The reference is cleared only if it still points to this instance, so a newer instance's
        // reference is not wiped.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
        // The countdown stops before the remaining time is saved, so the saved value is final.
        // After a successful submit, isFinish is true and saveRealmTimeData writes nothing.
        handler.removeCallbacks(runnable);
        saveRealmTimeData();
    }
    private void initRequest() {
        mRequestHelper = new RequestHelper(this,
                "http://api.example/api/OnlineExam/OnlineExam/edit_EditAnswerRecord?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(com.calridex.cultivatemasses.profession.http.ResponseParser result) {
                // dialog is created in submitAnswer, and both callbacks assume it has been shown.
                dialog.dismiss();
                deleteAnswerAndTime();
                String score = result.getJsonString("ResultJson");

                Intent intent = new Intent(mContext, ExamResultActivity.class);
                intent.putExtra("examId", examId);
                intent.putExtra("examName", examName);
                intent.putExtra("score",score);
                intent.putExtra("passMark", passMark);
                // For example, with totalTime 3600 and duration 2700, useTime is 900 seconds.
                intent.putExtra("useTime", totalTime - duration);
                startActivity(intent);

                // The static StartExamActivity.activity reference is cleared when that screen is
                // destroyed.
                if (StartExamActivity.activity != null) {
                    StartExamActivity.activity.finish(true);
                }
                SubmitAnswerActivity.this.finish();

            }

            @Override
            public void onFail(int code, String msg) {
                dialog.dismiss();
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void submitAnswer() {

        // The payload holds ExamId, the seconds used as a string, and a SubList of {ID, Optional}
        // per answer in list order. It also carries Flag and the user and company fields.
        // CompanyId and CompanyID are separate keys because HashMap keys are case-sensitive.
        HashMap paramMap = new HashMap();
        paramMap.put("ExamId", examId);
        // The subtraction runs before the string concatenation, so 3600 - 2700 + "" gives "900".
        paramMap.put("UseTimeCount", totalTime - duration + "");
        List<HashMap> paramMapSubList =new ArrayList<>();
        for (int i = 0; i < answerList.size(); i++) {
            HashMap item = new HashMap();
            item.put("ID", answerList.get(i).getID());
            item.put("Optional", answerList.get(i).getOptional());
            paramMapSubList.add(item);
        }
        paramMap.put("SubList", paramMapSubList);
        paramMap.put("Flag", "pagelist");

        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("CompanyCode", userInfo.getCompanyCode() + "");
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        // jsonParam is only logged. The request is built from paramMap itself.
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("提交答案参数 ==", jsonParam);
        mRequestHelper.baseRequest(paramMap);
        // The loading dialog is shown after the request is started, and the RequestHelper
        // callbacks dismiss it.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();

    }

    /**
     * Handles messages whose obj is a common.Http ResponseParser. what 0 follows the same success
     * path as onSuccess, but calls the no-argument finish on StartExamActivity. what -1 shows the
     * parser's message.
     */
    private Handler mHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // A null message or an obj equal to the empty string ends handling, after the dialog
            // has been dismissed.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                // A failed cast is caught and logged, which leaves parser null for the switch
                // below.
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (msg.what) {
                case 0:
                    deleteAnswerAndTime();
                    String score = parser.getJsonString("ResultJson");
                    Intent intent = new Intent(mContext, ExamResultActivity.class);
                    intent.putExtra("examId", examId);
                    intent.putExtra("examName", examName);
                    intent.putExtra("score",score);
                    intent.putExtra("passMark", passMark);
                    intent.putExtra("useTime", totalTime - duration);
                    startActivity(intent);

                    if (StartExamActivity.activity != null) {
                        StartExamActivity.activity.finish();
                    }
                    SubmitAnswerActivity.this.finish();
                    break;

                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    Handler handler = new Handler();
    /**
     * Each run lowers duration first, so the first value shown is one less than the value passed
     * in. For 3725 seconds: hour = 1, minute = (3725 - 3600) / 60 = 2, second = 3725 - 3600 - 120
     * = 5. Once duration drops below zero, the runnable shows the exam-over toast and stops
     * rescheduling itself.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            duration--;
            if (duration >= 0) {
                hour = duration / 60 / 60;
                minute = (duration - hour * 60 * 60) / 60;
                second = duration - hour * 60 * 60 - minute * 60;
                MyLog.d("倒计时：", String.valueOf(duration) + " " + String.valueOf(hour)
                        +" "+ String.valueOf(minute) +" " + String.valueOf(second));

                hourTV.setText(""+hour);
                minuteTV.setText(""+minute);
                secondTV.setText(""+second);
                handler.postDelayed(this, 1000);
            } else {

              Toast.makeText(mContext, "考试结束", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Draws one cell per entry in answerList, numbered from 1. Each cell is inflated fresh on
     * every getView call.
     */
    private class AnswerGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return answerList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view1 = View.inflate(mContext, R.layout.item_answer_grid, null);
            TextView subjectTV = (TextView) view1.findViewById(R.id.tv_subject);
            subjectTV.setText(""+(i+1));
            // An empty option code marks the question as unanswered, which gets the grey style.
            // Any other value gets the answered background with white text.
            if (answerList.get(i).getOptional().isEmpty()) {
                subjectTV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                subjectTV.setTextColor(ContextCompat.getColor(mContext, R.color.gray_text_color));
            } else {
                subjectTV.setBackgroundResource(R.mipmap.ic_dxt_yz);
                subjectTV.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            }
            return view1;
        }
    }

    /**
     * Only deleteAnswerAndTime sets this flag. It stops onDestroy from writing a time record for
     * an exam that has already been submitted.
     */
    boolean isFinish = false;
    /**
     * Upserts the ExamUserTime row whose id is userCode + examId and stores the current remaining
     * seconds. Existing rows are updated, and a new row is created when none exists.
     */
    private void saveRealmTimeData() {
      // 如果点击的是交卷 ，那么不进行0秒保存
        if (!isFinish) {
            Log.v("commit"," commit saveRealmTimeData ");
            Realm mRealm = Realm.getDefaultInstance();
            RealmQuery<ExamUserTime> examQuery = mRealm.where(ExamUserTime.class);
            examQuery.equalTo("userCode", userInfo.getUserCode());
            examQuery.equalTo("id", userInfo.getUserCode() + examId);
            RealmResults<ExamUserTime> examQueryData = examQuery.findAll();
            if (examQueryData.size() > 0) {
                Log.i("StartExamActivity", "有数据，进行修改：");
                for (ExamUserTime examUserTime : examQueryData) {
                    // Each matching row is updated in its own transaction.
                    mRealm.beginTransaction();
                    examUserTime.setUserCode(userInfo.getUserCode());
                    examUserTime.setTime(duration);
                    mRealm.commitTransaction();
                }
                // Re-queries only for logging. The row was just written or created, so get(0) has
                // an element.
                RealmResults<ExamUserTime> examQueryData2 = queryRealmTime();
                Log.i("StartExamActivity", "修改的缓存数据：："+examQueryData2.get(0).toString());
            } else {
                mRealm.beginTransaction();
                // userCode + examId is the primary key, as StartExamActivity keys it.
                ExamUserTime examUserTime = mRealm.createObject(ExamUserTime.class, userInfo.getUserCode() + examId);
                examUserTime.setUserCode(userInfo.getUserCode());
                examUserTime.setTime(duration);
                mRealm.commitTransaction();

               RealmResults<ExamUserTime> examQueryData2 = queryRealmTime();
                Log.i("StartExamActivity", "新增的缓存数据：："+examQueryData2.get(0).toString());
            }
            mRealm.close();
        }
    }

    /**
     * Uses its own Realm instance and the same two filters as saveRealmTimeData. Callers use the
     * results while their own instance is still open.
     */
    private RealmResults<ExamUserTime>  queryRealmTime(){
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<ExamUserTime> examQuery2 = mRealm.where(ExamUserTime.class);
        examQuery2.equalTo("userCode", userInfo.getUserCode());
        examQuery2.equalTo("id", userInfo.getUserCode() + examId);
        RealmResults<ExamUserTime>   examQueryData2 = examQuery2.findAll();
        mRealm.close();
        return examQueryData2;
    }
    /**
     * Copies each cached answer's subject ID and option code into an AnswerModel. This lets the
     * list be used after the Realm instance is closed. It appends and never clears, so callers
     * must clear answerList first when reloading.
     */
    private void getAllAnswer() {
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<MyAnswerInfo> answerQuery = mRealm.where(MyAnswerInfo.class);
        answerQuery.equalTo("userCode", userInfo.getUserCode());
        answerQuery.equalTo("examId", examId);
        RealmResults<MyAnswerInfo> answerQueryData = answerQuery.findAll();

        for (int i = 0; i < answerQueryData.size(); i++) {
            AnswerModel answer = new AnswerModel();
            answer.setID(answerQueryData.get(i).getSubjectID());
            answer.setOptional(answerQueryData.get(i).getOptionalCode());
            answerList.add(answer);
        }
        for (MyAnswerInfo answerInfo : answerQueryData) {
            MyLog.i("StartExamActivity", "所有的缓存数据的大小：" + answerQueryData.size()+"数据："+answerInfo.toString());
        }
        mRealm.close();
    }

    /**
     * 点击交卷的时候清除所有数据
     */
    private void deleteAnswerAndTime() {
        // The flag is set before deleting so the later onDestroy does not write a fresh time
        // record.
        isFinish = true;
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<MyAnswerInfo> answerQuery = mRealm.where(MyAnswerInfo.class);
        answerQuery.equalTo("userCode", userInfo.getUserCode());
        answerQuery.equalTo("examId", examId);
        RealmResults<MyAnswerInfo>   answerResults = answerQuery.findAll();

        RealmResults<ExamUserTime>   examTimeResults = queryRealmTime();

        // Both deletions run in one transaction, so the time record and the answers are removed
        // together or not at all.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
               examTimeResults.deleteAllFromRealm();
               answerResults.deleteAllFromRealm();
                Log.v("commit"," commit examTimeResults.deleteAllFromRealm( ");
            }
        });
        mRealm.close();
    }
}
