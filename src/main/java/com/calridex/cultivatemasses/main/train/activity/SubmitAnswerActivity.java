/*
 * Shows the answer sheet of an online exam as a grid of numbered question cells, runs a one-second
 * countdown of the remaining seconds, and submits the answers to the server. The answers come from
 * the Realm MyAnswerInfo records matching the current user code and exam ID; they are loaded at
 * creation and reloaded on each resume. Tapping a cell opens StartExamActivity at that index with
 * the remaining time. The submit reply goes to mHandler: on success it deletes the stored answers
 * and time, opens the result page and finishes this screen. On destroy, unless the exam was
 * submitted, the remaining seconds are saved to an ExamUserTime record.
 */
package com.calridex.cultivatemasses.main.train.activity;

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
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.AnswerModel;
import com.calridex.cultivatemasses.main.train.model.ExamUserTime;
import com.calridex.cultivatemasses.main.train.model.MyAnswerInfo;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：在线考试页面
 */

public class SubmitAnswerActivity extends BaseActivity {
    /**
     * Static handle to the live instance so other screens can reach it; onDestroy clears it only
     * while it still points to this instance.
     */
    public static Activity activity;

    private MyApplication application;

    private TextView hourTV;
    private TextView minuteTV;
    private TextView secondTV;
    private GridView answerGV;
    private Button submitBtn;

    /**
     * duration is the remaining time in seconds and is decremented by the countdown; totalTime is
     * the full exam time, so totalTime - duration is the time used so far.
     */
    private Long hour, minute, second, duration, totalTime; // 初始化时间，时，分，秒
    private String examId;      // 考试ID
    private String examName;    // 考试名
    private String passMark;    // 及格分
    private AnswerGridAdapter mAdapter;
    /**
     * Grid position i shows answerList entry i, in the order the Realm query returns the records.
     */
    private ArrayList<AnswerModel> answerList = new ArrayList<AnswerModel>(); // 保存答案

    private UserInfo userInfo;
    private Dialog dialog;
    private boolean isFinish = false; // 已交卷，不再保存剩余时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_answer);
        // 添加到activity容器
        application = MyApplication.getsInstance();
        application.addActivity(this);

        activity = this;
        userInfo = new UserInfo(this);
        // With the default of 0, the first tick drops duration to -1, so no time is shown and the
        // "考试结束" toast appears at once.
        duration = getIntent().getLongExtra("duration", 0);
        examId = getIntent().getStringExtra("examId");
        examName = getIntent().getStringExtra("examName");
        passMark = getIntent().getStringExtra("passMark");
        totalTime = getIntent().getLongExtra("totalTime", 0);
        // Must run after userInfo and examId are set, because the query filters on both, and
        // before initView so the adapter sees a filled list.
        getAllAnswer();  //获取所有的答案（查询数据库）

        initView();
        // The first tick fires one second after creation, so the time fields are not filled until
        // then.
        handler.postDelayed(runnable, 1000); // 执行时钟

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, which has already filled the list; without this
        // clear every resume would append a second copy of each answer.
        answerList.clear();
        getAllAnswer();   // 查询数据库
        mAdapter.notifyDataSetChanged();
    }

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
        // The clicked position is passed as "index", so the exam screen opens on the same question
        // as the tapped cell.
        answerGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到题目界面
                Intent intent = new Intent(mContext, StartExamActivity.class);
                intent.putExtra("examId", examId);
                intent.putExtra("duration", duration);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submitAnswer();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
        // Stopping the ticks first freezes duration, so the value saved next is the remaining time
        // at the moment the screen closed.
        handler.removeCallbacks(runnable); // 关闭定时器
        saveRealmTimeData();  //离开的时候保存时间（存入数据库）
    }

    // 提交答案到服务器
    private void submitAnswer() {
        HashMap paramMap = new HashMap();
        paramMap.put("ExamId", examId);
        // Elapsed seconds sent as text; for example totalTime 3600 and duration 3000 give "600".
        paramMap.put("UseTimeCount", totalTime - duration + "");

        JSONArray jsonArray = new JSONArray();
        // An entry whose fields throw JSONException is logged and left out of SubList; the others
        // are still sent.
        for (int i = 0; i < answerList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ID", answerList.get(i).getID());
                jsonObject.put("Optional", answerList.get(i).getOptional());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paramMap.put("SubList", jsonArray);

        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("提交答案参数 ==", jsonParam);

        /**
         * 提交答案
         *
         */
        HttpClient httpClient = new HttpClient(mContext, mHandler, NetConfig.RequestType.SUBMIT_ANSWER, jsonParam, true);
        httpClient.getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * 获取所有的答案
     */
    private void getAllAnswer() {
        Realm mRealm = Realm.getDefaultInstance();  //获取默认的数据库对象
        RealmQuery<MyAnswerInfo> answerQuery = mRealm.where(MyAnswerInfo.class);  //创建查询
        answerQuery.equalTo("userCode", userInfo.getUserCode()); // 查询条件
        answerQuery.equalTo("examId", examId);

        final RealmResults<MyAnswerInfo> answerQueryData = answerQuery.findAll(); //执行查询
        //保存所有的答案
        for (int i = 0; i < answerQueryData.size(); i++) {
            AnswerModel answer = new AnswerModel();
            answer.setID(answerQueryData.get(i).getSubjectID());
            answer.setOptional(answerQueryData.get(i).getOptionalCode());
            answerList.add(answer);
        }

        for (MyAnswerInfo answerInfo : answerQueryData) {
            MyLog.i("StartExamActivity", "所有的缓存数据的大小：" + answerQueryData.size() + "数据：" + answerInfo.toString());

        }
        mRealm.close();

    }


    /**
     * 保存时间
     */
    private void saveRealmTimeData() {
        // Set by deleteAnswerAndTime after a successful submit, so a closing screen does not
        // recreate the time record that was just deleted.
        if (isFinish) {
            return;
        }
        Realm mRealm = Realm.getDefaultInstance();  //获取默认的数据库对象
        RealmQuery<ExamUserTime> examQuery = mRealm.where(ExamUserTime.class);  //创建查询
        examQuery.equalTo("userCode", userInfo.getUserCode()); // 查询条件
        // The record key is the user code followed directly by the exam ID, giving one time record
        // per user and exam.
        examQuery.equalTo("id", userInfo.getUserCode() + examId);  // 查询条件
        RealmResults<ExamUserTime> examQueryData = examQuery.findAll(); //执行查询
        // If the record exists, only its time is overwritten, each in its own transaction;
        // otherwise the else branch creates it with the composite key as its primary key.
        if (examQueryData.size() > 0) {
            Log.i("StartExamActivity", "有数据，进行修改：");
            for (ExamUserTime examUserTime : examQueryData) {
                mRealm.beginTransaction();
                examUserTime.setUserCode(userInfo.getUserCode());
                examUserTime.setTime(duration);   //修改时间
                mRealm.commitTransaction();
            }

            RealmResults<ExamUserTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "修改的缓存数据：：" + examQueryData2.get(0).toString());
        } else {
            mRealm.beginTransaction();
            // Realm's createObject with a second argument sets the primary key, here the same
            // userCode + examId string used by the queries.
            ExamUserTime examUserTime = mRealm.createObject(ExamUserTime.class, userInfo.getUserCode() + examId);
            examUserTime.setUserCode(userInfo.getUserCode());
            examUserTime.setTime(duration);   //修改时间
            mRealm.commitTransaction();

            RealmResults<ExamUserTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "新增的缓存数据：：" + examQueryData2.get(0).toString());
        }
        mRealm.close();
    }

    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog is closed before any check, so it also closes when the reply is empty.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) return;
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The what code picks the branch: 0 is a successful submit and -1 a failure whose
            // message is shown in a toast.
            switch (msg.what) {
                case 0:  //提交答案成功
                    // Deletes the local answers and time and sets isFinish, so onDestroy, which
                    // runs after the finish below, skips saving the time.
                    deleteAnswerAndTime();  // 删除答案

                    String score = responseParser.getJsonString("ResultJson");
                    Intent intent = new Intent(mContext, ExamResultActivity.class);
                    intent.putExtra("examId", examId);
                    intent.putExtra("examName", examName);
                    intent.putExtra("score", score);
                    intent.putExtra("passMark", passMark);
                    // Time used, in seconds, computed as in the request parameters.
                    intent.putExtra("useTime", totalTime - duration);
                    startActivity(intent);

                    if (StartExamActivity.activity != null) {
                        StartExamActivity.activity.finish(true);
                    }
                    SubmitAnswerActivity.this.finish();

                    break;
                case -1:
                    Toast.makeText(mContext, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    // 用于时间的倒计时
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        // 该方法为计时器执行函数
        public void run() {
            // Decrements before showing; for example duration 3725 becomes 3724, giving hour 1,
            // minute (3724 - 3600) / 60 = 2 and second 3724 - 3600 - 120 = 4.
            duration--;  //设置时间自动减小1
            if (duration >= 0) {
                hour = duration / 3600;   //小时
                minute = (duration - hour * 60 * 60) / 60;  //分钟
                second = duration - hour * 60 * 60 - minute * 60;  //秒数
                MyLog.d("倒计时：", String.valueOf(duration) + " " + String.valueOf(hour) + " " + String.valueOf(minute) + " " + String.valueOf(second));
                hourTV.setText("" + String.valueOf(hour));        //显示时间
                minuteTV.setText("" + String.valueOf(minute));
                secondTV.setText("" + String.valueOf(second));
                handler.postDelayed(this, 1000);  //等待一秒
            } else {
                Toast.makeText(mContext, "考试结束", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 删除答案
    private void deleteAnswerAndTime() {
        // Set before the deletes so the later onDestroy does not write the time back.
        isFinish = true;
        Realm mRealm = Realm.getDefaultInstance();  //获取默认的数据库对象
        RealmQuery<MyAnswerInfo> answerQuery = mRealm.where(MyAnswerInfo.class);  //创建查询
        answerQuery.equalTo("userCode", userInfo.getUserCode());
        answerQuery.equalTo("examId", examId);

        final RealmResults<MyAnswerInfo> answerResults = answerQuery.findAll(); // 查询答案

        final RealmResults<ExamUserTime> examTimeResults = queryRealmTime();  // 查询考试时间

        // Both deletes run in one transaction, so the answers and the time record are removed
        // together.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                answerResults.deleteAllFromRealm();
                examTimeResults.deleteAllFromRealm();
            }
        });
        mRealm.close();
    }

    /**
     * 查询时间
     */
    private RealmResults<ExamUserTime> queryRealmTime() {
        Realm mRealm = Realm.getDefaultInstance();  //获取默认的数据库对象
        RealmQuery<ExamUserTime> examQuery2 = mRealm.where(ExamUserTime.class);  //创建查询
        examQuery2.equalTo("userCode", userInfo.getUserCode()); // 查询条件
        examQuery2.equalTo("id", userInfo.getUserCode() + examId); // 查询条件
        RealmResults<ExamUserTime> examQueryData2 = examQuery2.findAll(); //执行查询
        // Callers hold their own instance on this thread, so the results stay valid after this close.
        mRealm.close();
        return examQueryData2;
    }


    /**
     * Builds one cell per stored answer, labelled with its 1-based position and styled by whether
     * an option was chosen.
     */
    private class AnswerGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return answerList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null; the click listener uses only the position, not the item.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call; the recycled view passed in is not reused.
            View view1 = View.inflate(mContext, R.layout.item_answer_grid, null);
            TextView subjectTV = (TextView) view1.findViewById(R.id.tv_subject);
            subjectTV.setText((i + 1) + "");
            // An empty option code marks an unanswered question, which gets the gray text style;
            // any other value gets white text.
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
}
