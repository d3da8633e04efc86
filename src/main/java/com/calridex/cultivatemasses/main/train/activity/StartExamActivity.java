/*
 * Runs a timed exam screen. It loads every subject of an exam from the server, shows one subject
 * at a time with its options in a list, and stores each answer in Realm under the user code plus
 * the subject ID, so a reopened screen restores the answers and the last subject reached. A
 * one-second Handler countdown starts in onResume and stops in onPause. onDestroy writes the
 * remaining seconds to Realm for the next attempt unless the answers were handed in. When the
 * countdown drops below zero, the stored answers are sent to the server; on success the stored
 * answers and time are deleted. Face checks open at elapsed-second marks taken from the intent;
 * the last subject leads to SubmitAnswerActivity, and with an "index" extra the screen edits one
 * subject and then closes.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.calridex.cultivatemasses.main.train.model.ExamSubjectModel;
import com.calridex.cultivatemasses.main.train.model.ExamUserTime;
import com.calridex.cultivatemasses.main.train.model.MyAnswerInfo;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartExamActivity extends BaseActivity {

    /**
     * Static handle to the exam screen itself rather than a review copy. onCreate sets it only
     * when there is no "index" extra, and onDestroy clears it only if it still points to the
     * instance being destroyed. The countdown submits only while it is non-null, and submitHandler
     * closes the screen through it.
     */
    public static StartExamActivity activity;
    /**
     * Directory under external storage. Not read anywhere in this class.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/UES/txet";

    /**
     * Countdown digits, rewritten by the runnable on every tick.
     */
    private TextView hourTV;
    private TextView minuteTV;
    private TextView secondTV;
    private ListView answerLV;
    private Button lastBtn;
    private Button nextBtn;
    private TextView subjectTitle;


    private MyApplication application;
    private Dialog dialog;
    private UserInfo userInfo;
    /**
     * Options of the subject on screen. This is the same list object as that subject's
     * optionalList1, because a cast does not copy, so check marks set through the adapter stay
     * with the subject when moving between subjects.
     */
    private ArrayList<ExamSubjectModel.GetOptionalList> answerList;
    /**
     * All subjects in the order the server returns them, filled once by mHandler; subjectIndex is
     * a position in this list.
     */
    private ArrayList<ExamSubjectModel> subjectList;
    /**
     * Answers read from Realm in onCreate, used only to re-check options once the subjects arrive.
     */
    private ArrayList<AnswerModel> historyAnswerList;
    private AnswerAdapter answerAdapter;
    private String examId;
    private String examName;
    private String passMark;
    /**
     * Remaining seconds of the countdown. The runnable decrements it and onDestroy saves it to
     * Realm. Example: with timeCount 3600 and a saved time of 1200, the countdown resumes at 1200.
     */
    private Long duration = 0l;
    /**
     * Full exam length in seconds from the "timeCount" extra, or 0 when that extra is absent. It
     * is sent as UseTimeCount and, together with duration, gives the elapsed seconds used for
     * face-check marks.
     */
    private Long totalTime = 0l;
    private Long useTime = 0l;
    private Long hour;
    private Long minute;
    private Long second;
    /**
     * Zero-based position of the subject on screen. It can be restored from Realm and is then
     * replaced by the "index" extra when one is given.
     */
    private int subjectIndex = 0;
    /**
     * Answer of the current subject built by nextSubject. For multiple choice the option IDs and
     * codes are joined with commas; for example, checked codes A and C become "A,C".
     */
    private String optionalID = "";
    private String optionalCode = "";
    /**
     * True when opened with an "index" extra. The next button then shows the submit label, and
     * saving an answer closes the screen instead of advancing.
     */
    private Boolean isSubmit = false;
    /**
     * Comma-separated elapsed-second marks at which the runnable opens FaceCheckActivity. It stays
     * empty unless the "timeCount" extra is present, which keeps the face-check loop off.
     */
    private String FaceMinutes = "";
    /**
     * Passed unchanged to FaceCheckActivity as "cameraCount"; faceCount below is passed as
     * "faceCount".
     */
    private String picturesSeconds = "";
    private String faceCount = "";
    private Object mPauseLock = new Object();
    /**
     * Whether the subject on screen takes one answer; checkSingle sets it from the subject's
     * Optional field before the options are shown.
     */
    private Boolean isSingle = true;
    /**
     * FaceMinutes split on commas, one mark per element.
     */
    private String[] faceTime;
    /**
     * Set once the answers are handed in, so onDestroy keeps no remaining time for a later attempt.
     */
    private boolean isFinish = false;

    /**
     * Sets isFinish before closing. finish only schedules destruction, so onDestroy runs
     * afterwards and uses the flag to decide whether to store the remaining time.
     */
    public void finish(boolean isFinish) {
        this.isFinish = isFinish;
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_exam);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // a review opened from the answer grid is not the exam screen that a submit closes
        if (!getIntent().hasExtra("index")) {
            activity = this;
        }
        userInfo = new UserInfo(this);
        answerList = new ArrayList<>();
        subjectList = new ArrayList<>();
        historyAnswerList = new ArrayList<>();
        answerAdapter = new AnswerAdapter();
        examId = getIntent().getStringExtra("examId");
        examName = getIntent().getStringExtra("examName");
        passMark = getIntent().getStringExtra("passMark");
        //线上考试
        if (getIntent().hasExtra("timeCount")) {
            // Online exam mode: the full length and the face-check settings all come from the
            // intent.
            totalTime = getIntent().getLongExtra("timeCount", 0l);
            useTime = getIntent().getLongExtra("useTime", 0l);
            // Starts from this user's saved remaining time for the exam when a non-zero value
            // exists, else from the full length. Example: timeCount 3600 with a stored 900 gives
            // duration 900; a stored 0 or no record gives 3600.
            RealmResults<ExamUserTime> examQueryData = queryRealmTime();
            if (examQueryData.size() > 0) {
                if (examQueryData.get(0).getTime() == 0) {
                    duration = totalTime;
                } else {
                    duration = examQueryData.get(0).getTime();
                }
            } else {
                duration = totalTime;
            }
            FaceMinutes = getIntent().getStringExtra("FaceMinutes");
            picturesSeconds = getIntent().getStringExtra("PicturesSeconds");
            faceCount = getIntent().getStringExtra("FaceCount");
            // FaceMinutes must not be null whenever "timeCount" is present, because split is
            // called on it here.
            faceTime=FaceMinutes.split(",");
        } else {
            // Without "timeCount" the countdown length comes straight from "duration", and
            // totalTime stays 0.
            duration = getIntent().getLongExtra("duration", 0l);
        }

        // Saved answers are read before the "index" check, so an explicit index replaces the
        // restored last position.
        getHistoryAnswer();
        if (getIntent().hasExtra("index")) {
            subjectIndex = getIntent().getIntExtra("index", 0);
            isSubmit = true;
        }
        // initView runs after isSubmit is set so that the button label reflects review mode.
        initView();
        // The subjects arrive asynchronously in mHandler. Until then answerList is empty, the
        // adapter shows no rows and isSelect returns false.
        getSubjectList();
        // Reports the exam start with IsExam "-2" and Flag "start"; the reply is checked only for
        // an error message.
        addExamOrError("-2", "start");
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "在线考试");
        hourTV = (TextView) findViewById(R.id.tv_hour);
        minuteTV = (TextView) findViewById(R.id.tv_minute);
        secondTV = (TextView) findViewById(R.id.tv_second);
        answerLV = (ListView) findViewById(R.id.lv_answer);
        lastBtn = (Button) findViewById(R.id.btn_last);
        nextBtn = (Button) findViewById(R.id.btn_next);
        subjectTitle = (TextView) findViewById(R.id.tv_subject_title);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

        scrollView.smoothScrollTo(0, 0);
        // The title, previous and next views all route to onClick. The title click reaches only
        // super.onClick, since the switch's default branch does nothing.
        titleLeftLayout.setOnClickListener(this);
        lastBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        answerLV.setAdapter(answerAdapter);

        //查看试卷点击提交答案回到当前做题页面
        if (isSubmit) {
            nextBtn.setText("提交答案");
        }
    }

    //读取缓存的本地数据
    private void getHistoryAnswer() {
        // Reads every stored answer for this user and exam. The subjectIndex of the last result,
        // in query order, becomes the starting subject; for example, a last stored index of "4"
        // resumes at the fifth subject.
        RealmResults<MyAnswerInfo> answerQueryData = queryRealmAllAnswer();
        if (answerQueryData.size() > 0) {

            //读取上次答到第几题
            String index = answerQueryData.last().getSubjectIndex();
            subjectIndex = Integer.valueOf(index);

            // Copies each stored subject ID and option code. For multiple-choice subjects the
            // codes are comma-joined, and the restore loop in mHandler splits them again.
            for (int i = 0; i < answerQueryData.size(); i++) {
                AnswerModel answer = new AnswerModel();
                answer.setID(answerQueryData.get(i).getSubjectID());
                answer.setOptional(answerQueryData.get(i).getOptionalCode());
                historyAnswerList.add(answer);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_last:
                lastSubject();
                break;
            case R.id.btn_next:
                nextSubject();
                break;
            default:
                break;
        }
    }

    private void lastSubject() {
        // At the first subject the index stays 0, and the same subject is redrawn after the toast.
        if (subjectIndex > 0) {
            subjectIndex--;
        } else {
            Toast.makeText(mContext, "当前已是第一题", Toast.LENGTH_SHORT).show();
        }
        selectSubject(subjectIndex);
        //点击上一题隐藏提交答案（查阅试卷时仍是提交答案）
        if (!isSubmit && subjectIndex < subjectList.size()) {
            nextBtn.setText("下一题");
        }
    }

    /**
     * Requires at least one checked option. It saves the answer for the current subject, then
     * closes a review, or advances, or on the last subject opens SubmitAnswerActivity.
     */
    private void nextSubject() {
        if (isSelect()) {
            //如果是单选
            if (isSingle) {
                // Keeps the last checked option. The adapter's single-choice rule unchecks the
                // others, so normally only one is checked.
                for (int i = 0; i < answerList.size(); i++) {
                    if (answerList.get(i).getIsCheck()) {
                        optionalID = answerList.get(i).getID();
                        optionalCode = answerList.get(i).getCode();
                    }
                }
            } else {
                //如果是多选
                optionalID = "";
                optionalCode = "";
                for (int i = 0; i < answerList.size(); i++) {
                    if (answerList.get(i).getIsCheck()) {
                        optionalID += answerList.get(i).getID() + ",";
                        optionalCode += answerList.get(i).getCode() + ",";
                    }
                }
                // Drops the trailing comma. isSelect has ensured at least one checked option, so
                // lastIndexOf finds a comma here; for example, "A,C," becomes "A,C".
                optionalID = optionalID.substring(0, optionalID.lastIndexOf(","));
                optionalCode = optionalCode.substring(0, optionalCode.lastIndexOf(","));
            }

            //保存每一项答案的数据
            saveRealmDataAnswer(subjectList.get(subjectIndex).getID(), subjectIndex + "", optionalID, optionalCode);
            //如果从查阅试卷点击答案，点击的是提交答案
            if (isSubmit) {
                // In review mode the only job is to save this one answer, so the screen closes
                // without advancing.
                finish();
                return;
            }
            //下一题
            if (subjectIndex < subjectList.size() - 1) {
                subjectIndex++;
            } else {
                //最后一题后的提交按钮直接跳转到提交页面
                Intent intent = new Intent(this, SubmitAnswerActivity.class);
                intent.putExtra("duration", duration);
                intent.putExtra("examId", examId);
                intent.putExtra("examName", examName);
                intent.putExtra("passMark", passMark);
                intent.putExtra("totalTime", totalTime);
                startActivity(intent);
            }
            MyLog.d("当前题号：", subjectIndex + "");
            MyLog.d("总题数：", subjectList.size() + "");
            // Reaching the last subject switches the button to the submit label.
            if (subjectIndex == (subjectList.size() - 1)) {
                nextBtn.setText("提交答案");
            }
            selectSubject(subjectIndex);
        } else {
            Toast.makeText(mContext, "请选择答案", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true as soon as any option of the subject on screen is checked, and false for an
     * empty list, as before the subjects have loaded.
     */
    private Boolean isSelect() {
        Boolean select = false;
        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i).getIsCheck()) {
                select = true;
                break;
            }
        }
        return select;
    }

    /**
     * Ignores indexes outside subjectList. Otherwise it sets the single or multiple rule first, so
     * taps on the new rows follow the right rule, then shows a title numbered from 1 and swaps the
     * adapter's list. The title reads the subjectIndex field, which every caller passes as index.
     */
    private void selectSubject(int index) {
        if (index >= 0 && index < subjectList.size()) {
            ExamSubjectModel subject = subjectList.get(index);
            checkSingle(subject.getOptional());
            subjectTitle.setText((subjectIndex + 1) + "、" + subject.getSubjectName());
            answerList = (ArrayList<ExamSubjectModel.GetOptionalList>) subject.optionalList1;
            answerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A comma in Optional marks multiple choice. For example, "A,C" splits into two parts and sets
     * isSingle false, while "B" sets it true. An empty string splits into one part and counts as
     * single.
     */
    private void checkSingle(String optional) {
        String[] answer = optional.split(",");
        if (answer.length > 1) {
            isSingle = false;
        } else {
            isSingle = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first tick comes one second after resuming. onPause removes the runnable, so the
        // clock stops while FaceCheckActivity or SubmitAnswerActivity covers this screen and
        // resumes on return.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        // Cleared only when owned, so closing a review screen does not clear the exam screen's
        // handle.
        if (activity == this) {
            activity = null;
        }
        // Returns early when isFinish is set, so submitted exams leave no time behind.
        saveRealmTimeData();
    }

    private void getSubjectList() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ExamId", examId);
        paramMap.put("SubId", "0");
        paramMap.put("Flag", "pagelist");
        paramMap.put("PageIndex", "1");
        // Page 1 with a page size of 1000 fetches the whole paper in one request. The reply goes
        // to mHandler, which dismisses the loading dialog created below.
        paramMap.put("PageSize", "1000");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());

        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(mContext, mHandler, NetConfig.RequestType.EXAM_SUBJECT, jsonParam, true).getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    private void addExamOrError(String isExam, String flag) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("ExamId", examId);
        paramMap.put("IsExam", isExam);
        paramMap.put("Flag", flag);
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("添加考试记录参数 ==", jsonParam);
        // The reply goes to addHandler, which opens no dialog and reacts only to a failure.
        new HttpClient(mContext, addHandler, NetConfig.RequestType.ADD_EXAM_0R_ERROR, jsonParam, true).getRequestToArrayNew();
    }

    private void submitAnswer() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("ExamId", examId);
        // UseTimeCount carries totalTime, the full length, rather than the elapsed time.
        paramMap.put("UseTimeCount", totalTime + "");
        ArrayList<AnswerModel> myAnswerList = new ArrayList<>();
        // SubList is built from Realm rather than from screen state, so only answers saved through
        // nextSubject are sent.
        RealmResults<MyAnswerInfo> answerData = queryRealmAllAnswer();
        for (int i = 0; i < answerData.size(); i++) {
            AnswerModel answer = new AnswerModel();
            answer.setID(answerData.get(i).getSubjectID());
            answer.setOptional(answerData.get(i).getOptionalCode());
            myAnswerList.add(answer);
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < myAnswerList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ID", myAnswerList.get(i).getID());
                jsonObject.put("Optional", myAnswerList.get(i).getOptional());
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
        new HttpClient(mContext, submitHandler, NetConfig.RequestType.SUBMIT_ANSWER, jsonParam, true).getRequestToArrayNew();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * Handles the subject-list reply. what 0 means success with a result to parse, and -1 means
     * failure with a message to show. The loading dialog is dismissed before anything else,
     * including an empty reply.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
            switch (msg.what) {
                case 0:
                    try {
                        // A result without a "data" array throws JSONException and ends parsing in
                        // the outer catch, leaving the subject list empty.
                        JSONObject result = ResponseParser.getResultJson(parser);
                        JSONArray data = result.getJSONArray("data");
                        //把返回结果写入文件
                        File dir = new File(getFilesDir(), "UES/txet");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(dir, "start.txt");
                        PrintWriter pw = null;
                        try {
                            pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                            pw.println(result.toString());
                            pw.close();
                        } catch (IOException e) {
                            Log.e("liwei", "写入异常和配置信息到文件");
                        }

                        // Each subject and its options are copied field by field. getString throws
                        // for a missing key, which aborts the rest of the parse in the outer catch
                        // and keeps only the subjects added so far.
                        for (int i = 0; i < data.length(); i++) {
                            ExamSubjectModel subjectModel = new ExamSubjectModel();
                            subjectModel.setID(data.getJSONObject(i).getString("ID"));
                            subjectModel.setCompanyID(data.getJSONObject(i).getString("CompanyID"));
                            subjectModel.setCompanyName(data.getJSONObject(i).getString("CompanyName"));
                            subjectModel.setExamID(data.getJSONObject(i).getString("ExamID"));
                            subjectModel.setExamName(data.getJSONObject(i).getString("ExamName"));
                            subjectModel.setSubjectName(data.getJSONObject(i).getString("SubjectName"));
                            subjectModel.setScore(data.getJSONObject(i).getString("Score"));
                            subjectModel.setOptional(data.getJSONObject(i).getString("Optional"));
                            subjectModel.setCreatorId(data.getJSONObject(i).getString("CreatorId"));
                            subjectModel.setCreationTime(data.getJSONObject(i).getString("CreationTime"));
                            subjectModel.setRemark(data.getJSONObject(i).getString("Remark"));
                            subjectModel.setSort(data.getJSONObject(i).getString("Sort"));
                            subjectModel.setIsValid(data.getJSONObject(i).getString("IsValid"));
                            subjectModel.setTargetTable(data.getJSONObject(i).getString("TargetTable"));
                            subjectModel.setTargetId(data.getJSONObject(i).getString("TargetId"));
                            subjectModel.setTargetCode(data.getJSONObject(i).getString("TargetCode"));
                            subjectModel.setExamTime(data.getJSONObject(i).getString("ExamTime"));
                            JSONArray optional = data.getJSONObject(i).getJSONArray("getOptionalList");

                            //设置选择项
                            for (int j = 0; j < optional.length(); j++) {
                                ExamSubjectModel.GetOptionalList optionalList = new ExamSubjectModel().new GetOptionalList();
                                optionalList.setID(optional.getJSONObject(j).getString("ID"));
                                optionalList.setSubjectID(optional.getJSONObject(j).getString("SubjectID"));
                                optionalList.setOptional(optional.getJSONObject(j).getString("Optional"));
                                optionalList.setCode(optional.getJSONObject(j).getString("Code"));
                                optionalList.setExamID(optional.getJSONObject(j).getString("ExamID"));
                                optionalList.setCreatorId(optional.getJSONObject(j).getString("CreatorId"));
                                optionalList.setCreationTime(optional.getJSONObject(j).getString("CreationTime"));
                                optionalList.setRemark(optional.getJSONObject(j).getString("Remark"));
                                optionalList.setSort(optional.getJSONObject(j).getString("Sort"));
                                optionalList.setIsValid(optional.getJSONObject(j).getString("IsValid"));
                                optionalList.setTargetTable(optional.getJSONObject(j).getString("TargetTable"));
                                optionalList.setTargetId(optional.getJSONObject(j).getString("TargetId"));
                                optionalList.setTargetCode(optional.getJSONObject(j).getString("TargetCode"));
                                // Every option starts unchecked; the restore loop below checks the
                                // saved ones.
                                optionalList.setIsCheck(false);
                                subjectModel.optionalList1.add(optionalList);
                            }
                            subjectList.add(subjectModel);
                        }


                        //查阅试卷点击提交答案回到当前做题页面提示
                        if (subjectIndex == (subjectList.size() - 1)) {
                            nextBtn.setText("提交答案");
                        }
                        if (subjectList.size() > 0) {
                            checkSingle(subjectList.get(subjectIndex).getOptional());
                            subjectTitle.setText((subjectIndex + 1) + "、" + subjectList.get(subjectIndex).getSubjectName());
                            answerList = (ArrayList<ExamSubjectModel.GetOptionalList>) subjectList.get(subjectIndex).optionalList1;
                            answerAdapter.notifyDataSetChanged();
                        }
                        //回显答案
                        for (int i = 0; i < historyAnswerList.size(); i++) {
                            String subjectId = historyAnswerList.get(i).getID();
                            MyLog.d("StartExamActivity", "subjectId " + subjectId);
                            for (int j = 0; j < subjectList.size(); j++) {
                                MyLog.d("StartExamActivity", "id " + subjectList.get(j).getID());
                                if (subjectList.get(j).getID().equals(subjectId)) {
                                    MyLog.d("StartExamActivity", "id === " + subjectList.get(j).getID());
                                    List<ExamSubjectModel.GetOptionalList> positionList = subjectList.get(j).optionalList1;
                                    MyLog.d("StartExamActivity", "positionList.size " + positionList.size());
                                    String[] historyAnswer = historyAnswerList.get(i).getOptional().split(",");
                                    //多选回显
                                    if (historyAnswer.length > 1) {
                                        // An option ends checked if any saved code matches it. The
                                        // break stops the inner loop at the match, so a later
                                        // mismatch cannot uncheck it again.
                                        for (int n = 0; n < positionList.size(); n++) {
                                            MyLog.d("StartExamActivity", "Optional " + positionList.get(n).getCode());
                                            for (int m = 0; m < historyAnswer.length; m++) {
                                                MyLog.d("StartExamActivity", "historyAnswer " + historyAnswer[m]);
                                                if (positionList.get(n).getCode().equals(historyAnswer[m])) {
                                                    positionList.get(n).setIsCheck(true);
                                                    break;
                                                } else {
                                                    positionList.get(n).setIsCheck(false);
                                                }
                                            }
                                        }
                                    } else {
                                        //单选回显
                                        for (int k = 0; k < positionList.size(); k++) {
                                            MyLog.d("StartExamActivity", "Optional " + positionList.get(k).getCode());
                                            if (positionList.get(k).getCode().equals(historyAnswerList.get(i).getOptional())) {
                                                positionList.get(k).setIsCheck(true);
                                            } else {
                                                positionList.get(k).setIsCheck(false);
                                            }
                                        }
                                    }
                                    // Subject IDs are treated as unique: the search stops at the
                                    // first match.
                                    break;
                                }
                            }
                        }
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
     * Handles the start-record reply. Success is ignored; a failure shows the server message.
     */
    private Handler addHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }

            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Handles the submit reply. The loading dialog from submitAnswer is dismissed first.
     */
    private Handler submitHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
            switch (msg.what) {
                case 0:
                    parser.getJsonString("ResultJson");
                    Toast.makeText(mContext, "答案已提交", Toast.LENGTH_SHORT).show();
                    // finish only schedules destruction, so isFinish, set by deleteAnswerAndTime
                    // on the next line, is already true when onDestroy runs and no time is written
                    // back.
                    activity.finish();
                    deleteAnswerAndTime();
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Created on the main thread, so the runnable runs there and may update views directly.
     */
    Handler handler = new Handler();
    /**
     * One tick per second. It reposts itself only while duration is zero or more.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            duration--;
            if (duration >= 0) {
                // Splits the remaining seconds into hours, minutes and seconds. Example: 3725
                // gives hour 1, minute (3725 − 3600) / 60 = 2, and second 3725 − 3600 − 120 = 5.
                hour = duration / 3600;
                minute = (duration - (hour * 60 * 60)) / 60;
                second = duration - (hour * 60 * 60) - (minute * 60);
                hourTV.setText("" + String.valueOf(hour));
                minuteTV.setText("" + String.valueOf(minute));
                secondTV.setText("" + String.valueOf(second));
                handler.postDelayed(this, 1000);
            } else {
                // Once duration drops below zero the runnable stops reposting and submits the
                // stored answers, but only while the exam screen handle is set.
                if (activity != null) {
                    Toast.makeText(mContext, "考试结束", Toast.LENGTH_SHORT).show();
                    submitAnswer();
                }
            }

            if (!FaceMinutes.isEmpty()) {
                for (int i = 0; i < faceTime.length; i++) {
                    // Marks are compared with the elapsed seconds, totalTime minus duration. For
                    // example, totalTime 3600 and a mark "600" fire when duration reaches 3000.
                    // The timer is removed while the check runs, and onResume restarts it.
                    if (totalTime - duration == Long.parseLong(faceTime[i])) {
                        Intent intent = new Intent(StartExamActivity.this, FaceCheckActivity.class);
                        intent.putExtra("faceCount", faceCount);
                        intent.putExtra("cameraCount", picturesSeconds);
                        startActivityForResult(intent, 200);
                        handler.removeCallbacks(runnable);
                    }
                }
            }

            MyLog.d("倒计时：", duration + " " + hour + " " + minute + " " + second);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with RESULT_OK is examined; any other result leaves the exam running.
        if (resultCode == RESULT_OK && requestCode == 200) {
            Boolean result = data.getBooleanExtra("result", false);
            if (result) {
                Toast.makeText(mContext, "人脸识别通过", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "人脸识别未通过，退出考试", Toast.LENGTH_SHORT).show();
                // Closes with the plain finish, so isFinish stays false and onDestroy stores the
                // remaining time for a later attempt.
                this.finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    /**
     * Rows read answerList each time they are drawn, so assigning a new list and calling
     * notifyDataSetChanged shows another subject's options.
     */
    private class AnswerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return answerList.size();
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
            // Each call inflates a fresh row and ignores convertView.
            View view = View.inflate(mContext, R.layout.item_exam_answer, null);

            final ImageView selectIV = (ImageView) view.findViewById(R.id.iv_select);
            TextView optionalTV = (TextView) view.findViewById(R.id.tv_optional);

            if (answerList.get(position).getIsCheck()) {
                selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
            } else {
                selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
            }
            optionalTV.setText(answerList.get(position).getOptional());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("hong", "isSingle = " + String.valueOf(isSingle));
                    Log.v("hong", "  answerList.get(i) = " + position + "  " + answerList.get(position).getIsCheck());
                    // Single choice makes the tapped option the only checked one; multiple choice
                    // toggles just the tapped option. notifyDataSetChanged then redraws every row
                    // from the flags, so the icons follow the data.
                    if (isSingle) {
                        for (int i = 0; i < answerList.size(); i++) {
                            if (i == position) {
                                answerList.get(i).setIsCheck(true);
                                selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                                Log.v("hong", "  answerList.get(i) = " + i + "  " + answerList.get(i).getIsCheck());
                            } else {
                                answerList.get(i).setIsCheck(false);
                                selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                                Log.v("hong", "  answerList.get(i) = " + i + "  " + answerList.get(i).getIsCheck());
                            }
                        }
                    } else {
                        if (answerList.get(position).getIsCheck()) {
                            answerList.get(position).setIsCheck(false);
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                        } else {
                            answerList.get(position).setIsCheck(true);
                            selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                        }
                    }
                    answerAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }

    }

    /**
     * Upserts the remaining seconds under the id userCode plus examId; for example, user "u1" and
     * exam "e9" give id "u1e9". It is skipped once isFinish is set.
     */
    private void saveRealmTimeData() {
        if (isFinish) {
            return;
        }
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<ExamUserTime> examQuery = mRealm.where(ExamUserTime.class);
        examQuery.equalTo("userCode", userInfo.getUserCode());
        examQuery.equalTo("id", userInfo.getUserCode() + examId);
        RealmResults<ExamUserTime> examQueryData = examQuery.findAll();
        if (examQueryData.size() > 0) {
            Log.i("StartExamActivity", "有数据，进行修改：");
            for (ExamUserTime examUserTime : examQueryData) {
                // Each matching record is updated in its own transaction. The key makes one match
                // expected.
                mRealm.beginTransaction();
                examUserTime.setUserCode(userInfo.getUserCode());
                examUserTime.setTime(duration);
                mRealm.commitTransaction();
            }
            RealmResults<ExamUserTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "修改的缓存数据：：" + examQueryData2.get(0).toString());
        } else {
            mRealm.beginTransaction();
            ExamUserTime examUserTime = mRealm.createObject(ExamUserTime.class, userInfo.getUserCode() + examId);
            examUserTime.setUserCode(userInfo.getUserCode());
            examUserTime.setTime(duration);
            mRealm.commitTransaction();
            RealmResults<ExamUserTime> examQueryData2 = queryRealmTime();
            Log.i("StartExamActivity", "新增的缓存数据：：" + examQueryData2.get(0).toString());
        }
        mRealm.close();

    }

    /**
     * Uses the same two filters as saveRealmTimeData. onCreate reads its first result as the saved
     * remaining time.
     */
    private RealmResults<ExamUserTime> queryRealmTime() {
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<ExamUserTime> examQuery2 = mRealm.where(ExamUserTime.class);
        examQuery2.equalTo("userCode", userInfo.getUserCode());
        examQuery2.equalTo("id", userInfo.getUserCode() + examId);
        return examQuery2.findAll();
    }

    /**
     * The key is userCode plus subjectId, giving one record per user and subject, so answering a
     * subject again overwrites the record. subjectID is set only when the record is created, since
     * it is part of the key.
     */
    private void saveRealmDataAnswer(String subjectId, String subjectIndex, String optionalID, String optionalCode) {
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<MyAnswerInfo> answerQuery = mRealm.where(MyAnswerInfo.class);
        answerQuery.equalTo("ID", userInfo.getUserCode() + subjectId);
        RealmResults<MyAnswerInfo> answerQueryData = answerQuery.findAll();
        if (answerQueryData.size() > 0) {
            Log.i("StartExamActivity", "有数据，进行修改：");
            for (MyAnswerInfo answerInfo : answerQueryData) {
                mRealm.beginTransaction();
                answerInfo.setUserCode(userInfo.getUserCode());
                answerInfo.setOptionalCode(optionalCode);
                answerInfo.setOptionalID(optionalID);
                answerInfo.setSubjectIndex(subjectIndex);
                answerInfo.setExamId(examId);
                mRealm.commitTransaction();
            }
            RealmResults<MyAnswerInfo> data = queryRealmAnswer(subjectId);
            Log.i("StartExamActivity", "修改的缓存数据：：" + data.get(0).toString());
        } else {
            mRealm.beginTransaction();
            MyAnswerInfo answerInfo = mRealm.createObject(MyAnswerInfo.class, userInfo.getUserCode() + subjectId);
            answerInfo.setUserCode(userInfo.getUserCode());
            answerInfo.setOptionalCode(optionalCode);
            answerInfo.setOptionalID(optionalID);
            answerInfo.setSubjectIndex(subjectIndex);
            answerInfo.setExamId(examId);
            answerInfo.setSubjectID(subjectId);
            mRealm.commitTransaction();
            RealmResults<MyAnswerInfo> data = queryRealmAnswer(subjectId);
            Log.i("StartExamActivity", "新增的缓存数据：：" + data.get(0).toString());
        }
        mRealm.close();
    }

    /**
     * Looks up one answer by its key; it is used only to log the record just written.
     */
    private RealmResults<MyAnswerInfo> queryRealmAnswer(String subjectId) {
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<MyAnswerInfo> answerQuery = mRealm.where(MyAnswerInfo.class);
        answerQuery.equalTo("ID", userInfo.getUserCode() + subjectId);
        return answerQuery.findAll();
    }

    /**
     * Filters on the userCode and examId fields rather than the key. This yields every saved
     * answer of this exam for getHistoryAnswer, submitAnswer and deleteAnswerAndTime.
     */
    private RealmResults<MyAnswerInfo> queryRealmAllAnswer() {
        Realm mRealm = Realm.getDefaultInstance();
        RealmQuery<MyAnswerInfo> answerQuery = mRealm.where(MyAnswerInfo.class);
        answerQuery.equalTo("userCode", userInfo.getUserCode());
        answerQuery.equalTo("examId", examId);
        RealmResults<MyAnswerInfo> answerQueryData = answerQuery.findAll();
        for (MyAnswerInfo answerInfo : answerQueryData) {
            Log.i("StartExamActivity", "所有的缓存数据的大小：" + answerQueryData.size() + "数据：" + answerInfo.toString());
        }
        return answerQueryData;
    }

    /**
     * Sets isFinish first so that onDestroy skips saving, then removes the answers and the time
     * record in one transaction. The next start therefore has no restored answers and begins from
     * the full length.
     */
    private void deleteAnswerAndTime() {
        isFinish = true;
        final Realm mRealm = Realm.getDefaultInstance();
        final RealmResults<MyAnswerInfo> answerResults = queryRealmAllAnswer();
        final RealmResults<ExamUserTime> examTimeResults = queryRealmTime();
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                answerResults.deleteAllFromRealm();
                examTimeResults.deleteAllFromRealm();
            }
        });
    }


}
