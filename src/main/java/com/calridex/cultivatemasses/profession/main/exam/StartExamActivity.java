/*
 * Runs a timed online exam screen. It loads the exam's question list from a remote service and
 * shows one question at a time with selectable options. Each answered question is stored in Realm
 * under user code plus question ID, so progress survives leaving the screen. A one-second Handler
 * countdown updates the timer, launches face checks at configured elapsed seconds and submits
 * every stored answer when time runs out. onCreate restores the remaining time and cached answers
 * before the list request, because the list reply reapplies those cached choices; after a
 * successful submit the cache is deleted and the registered exam screen is finished.
 */
package com.calridex.cultivatemasses.profession.main.exam;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.AnswerModel;
import com.calridex.cultivatemasses.main.train.model.ExamUserTime;
import com.calridex.cultivatemasses.main.train.model.MyAnswerInfo;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.entity.ExamSubjectModel;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.main.train.activity.FaceCheckActivity;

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

    private TextView hourTV, minuteTV, secondTV, subjectTitle;
    private ListView answerLV;
    private Button lastBtn, nextBtn;
    /**
     * duration is the remaining time in seconds and is the value the countdown decrements; hour,
     * minute and second are recomputed from it on each tick, and totalTime is the exam length in
     * seconds used to work out elapsed time for face checks and the submitted time count.
     */
    private Long duration = 0L, hour, minute, second, totalTime = 0L, useTime = 0L;
    Handler handler = new Handler();
    /**
     * Answers restored from Realm in onCreate, each holding a question ID and its comma-joined
     * option codes; the list reply uses them to re-check options.
     */
    private ArrayList<AnswerModel> historyAnswerList;
    /**
     * Options of the question on screen; it is the same list object as that question's
     * getOptionalList, so check flags set by taps stay on the question model when the user moves
     * between questions.
     */
    private ArrayList<ExamSubjectModel.GetOptionalList> answerList;
    private AnswerAdapter answerAdapter;
    private String examId, examName, passMark;
    private ArrayList<ExamSubjectModel> subjectList;
    private OverallUserInfo userInfo;
    /**
     * Zero-based index of the shown question; first taken from the cached answers, then overridden
     * by an "index" extra when one is passed.
     */
    private int subjectIndex = 0;
    /**
     * Hold the selection being saved; a multiple-choice answer is stored as a comma-joined string
     * such as "A,C".
     */
    private String optionalID = "", optionalCode = "";
    /**
     * True when the screen is opened with an "index" extra; then the next button saves the current
     * answer and closes the screen instead of advancing.
     */
    private Boolean isSubmit = false;
    private Dialog dialog;
    private MyApplication application;

    /**
     * Face check settings read from the intent; FaceMinutes is a comma-separated list of
     * elapsed-second values compared against totalTime - duration on every tick.
     */
    private String FaceMinutes = "", picturesSeconds = "", faceCount = "";
    private String[] faceTime;

    //文件的保存路径
    private static final String PATH = "UES" + "/txet";
    private Object mPauseLock = new Object();
    /**
     * Whether the current question takes one option; set by checkSingle and read by the tap
     * handler and nextSubject.
     */
    private Boolean isSingle = true;

    RequestHelper mRequestHelper;
    /**
     * Registered exam screen; review screens opened with an "index" extra do not register, and the
     * submit paths finish the screen held here.
     */
    public static StartExamActivity activity;
    /**
     * Opened in onCreate and closed in onDestroy; every storage helper except deleteAnswerAndTime
     * works on this instance.
     */
    private Realm realm;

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
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        realm = Realm.getDefaultInstance();
        answerList = new ArrayList<>();
        subjectList = new ArrayList<>();
        historyAnswerList = new ArrayList<>();
        answerAdapter = new AnswerAdapter();

        examId = getIntent().getStringExtra("examId");
        examName = getIntent().getStringExtra("examName");
        passMark = getIntent().getStringExtra("passMark");

        // A "timeCount" extra marks a timed start: remaining time comes from Realm when a nonzero
        // value is stored, otherwise from the full length; for example with timeCount 3600 and a
        // stored 1200 the countdown starts at 1200, and with a stored 0 at 3600.
        if (getIntent().hasExtra("timeCount")) {
            totalTime = getIntent().getLongExtra("timeCount",0);
            useTime = getIntent().getLongExtra("useTime",0);

            RealmResults<ExamUserTime> examQueryData2 = queryRealmTime(realm);
            if (examQueryData2.size() > 0) {
                //有缓存的剩余时间
                if (examQueryData2.get(0).getTime() ==0 ){
                    //没有时间
                    duration = totalTime;
                } else {
                    duration = examQueryData2.get(0).getTime();
                }
            } else {
                //没有缓存数据，使用考试总时长
                duration = totalTime;
            }

            FaceMinutes = getIntent().getStringExtra("FaceMinutes");
            picturesSeconds = getIntent().getStringExtra("PicturesSeconds");
            faceCount = getIntent().getStringExtra("FaceCount");
            //刷脸时间点数组
            faceTime = FaceMinutes.split(",");
        } else {
            // Without "timeCount" the remaining time is taken directly from the caller's
            // "duration" extra, and FaceMinutes stays empty so no face checks run.
            duration = getIntent().getLongExtra("duration",0);
        }


        // Restoring the cached answers before reading "index" lets a review's index override the
        // resumed position.
        getHistoryAnswer();

        if (getIntent().hasExtra("index")) {
            subjectIndex = getIntent().getIntExtra("index", 0);
            isSubmit = true;
        }

        // initView needs isSubmit already set to label the button, and the views and request
        // helper must exist before getSubjectList, whose reply writes to them.
        initView();
        initRequest();
        getSubjectList();

        //记录参加考试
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
        // Starts the page scrolled to the top so the question title is visible first.
        scrollView.smoothScrollTo(0, 0);


        // All three clicks route to onClick; the title area is handled by the base class's
        // onClick.
        titleLeftLayout.setOnClickListener(this);
        lastBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        answerLV.setAdapter(answerAdapter);

        // In review mode the button submits the one edited answer, so it is labelled for
        // submitting from the start.
        if (isSubmit) {
            nextBtn.setText("提交答案");
        }
    }




    private void getHistoryAnswer() {
        // Reads every stored answer for this user and exam; an empty result leaves subjectIndex at
        // 0 and nothing to restore.
        RealmResults<MyAnswerInfo> answerQueryData = queryRealmAllAnswer(realm);

        if (answerQueryData.size() > 0) {
            //有缓存答案，恢复答题进度
            String index = answerQueryData.last().getSubjectIndex();
            subjectIndex = Integer.valueOf(index);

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
        // Title-bar clicks fall through to super.onClick; only the two navigation buttons are
        // handled here.
        switch (v.getId()) {
            case R.id.btn_last:
                lastSubject();
                break;

            case R.id.btn_next:
                nextSubject();
                break;
        }
    }

    /**
     * 上一题
     */
    private void lastSubject() {
        // At the first question the index stays 0 and the question is redrawn unchanged after the
        // notice.
        if (subjectIndex > 0) {
            subjectIndex--;
        } else {
            Toast.makeText(mContext, "当前已是第一题", Toast.LENGTH_SHORT).show();
        }
        selectSubject(subjectIndex);
        // Going back from the last question restores the next-question label, except in review
        // mode where the button stays a submit.
        if (!isSubmit && subjectIndex < subjectList.size()) {
            nextBtn.setText("下一题");
        }
    }

    /**
     * 下一题
     */
    private void nextSubject() {
        // Nothing is saved or moved until at least one option is checked.
        if (isSelect()) {
            if (isSingle) {
                // The last checked option wins; the tap handler keeps only one checked in single
                // mode.
                for (int i = 0; i < answerList.size(); i++) {
                    if (answerList.get(i).getIsCheck()) {
                        optionalID = answerList.get(i).getID();
                        optionalCode = answerList.get(i).getCode();
                    }
                }
            } else {
                // Collects every checked option with a trailing comma, then cuts at the last
                // comma; checked codes A and C give "A,C," then "A,C". isSelect guarantees a comma
                // exists, so lastIndexOf never returns -1 here.
                optionalID = "";
                optionalCode = "";
                for (int i = 0; i < answerList.size(); i++) {
                    if (answerList.get(i).getIsCheck()) {
                        optionalID = optionalID + answerList.get(i).getID() + ",";
                        optionalCode = optionalCode + answerList.get(i).getCode() + ",";
                    }
                }
                optionalID = optionalID.substring(0, optionalID.lastIndexOf(","));
                optionalCode = optionalCode.substring(0, optionalCode.lastIndexOf(","));
            }

            // The answer is written to Realm before the index changes, so it is stored under the
            // question the user saw.
            saveRealmDataAnswer(subjectList.get(subjectIndex).getID(), subjectIndex + "", optionalID, optionalCode);
            // a review saves the changed answer and goes back to the grid
            if (isSubmit) {
                // Closing here returns to the screen that opened the review; onDestroy still saves
                // the remaining time.
                finish();
                return;
            }

            // On the last question the index does not advance; the submit screen is opened with
            // the remaining time and exam details while this screen stays underneath, re-rendering
            // the same question.
            if (subjectIndex < subjectList.size() - 1) {
                subjectIndex++;
            } else {
                Intent intent = new Intent(StartExamActivity.this, SubmitAnswerActivity.class);
                intent.putExtra("duration", duration);
                intent.putExtra("examId", examId);
                intent.putExtra("examName", examName);
                intent.putExtra("passMark", passMark);
                intent.putExtra("totalTime",totalTime);
                startActivity(intent);
            }
            MyLog.d("当前题号：", subjectIndex + "");
            MyLog.d("总题数：", subjectList.size() + "");
            // Relabels the button once the user reaches the last question.
            if (subjectIndex == subjectList.size() - 1) {
                nextBtn.setText("提交答案");
            }

            selectSubject(subjectIndex);
        } else {
            Toast.makeText(mContext, "请选择答案", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When true, onDestroy skips saving the remaining time; set by finish(boolean) and by
     * deleteAnswerAndTime after a submit.
     */
    boolean isFinish = false;


    /**
     * Lets callers close this screen and choose whether the remaining time is kept for a later
     * resume.
     */
    public void finish(boolean isFinish) {
        this.isFinish = isFinish;
        this.finish();
    }

    /**
     * @return 是否选择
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
     * An index outside the loaded list is ignored, so calls before the list arrives draw nothing.
     * The title number is subjectIndex + 1, and every caller passes subjectIndex as index.
     */
    private void selectSubject(int index) {
        if (index >= 0&& index < subjectList.size()) {
            ExamSubjectModel subject = subjectList.get(index);
            checkSingle(subject.getOptional());
            subjectTitle.setText((subjectIndex + 1) + "、" + subject.getSubjectName());
            // Shares the question's own option list, so earlier check flags reappear when
            // returning to a question.
            answerList = (ArrayList<ExamSubjectModel.GetOptionalList>) subject.getOptionalList;
            answerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A comma-separated value with more than one piece marks multiple choice: "A,B" gives isSingle
     * false, "A" gives true.
     */
    private void checkSingle(String optional){
        String[] answer = optional.split(",");
        if (answer.length > 1){
            isSingle = false;
        }else {
            isSingle = true;
        }
    }

    /**
     * Renders answerList, inflating a fresh row for every position without reusing convertView.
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

            View view = View.inflate(mContext, R.layout.item_exam_answer, null);
            final ImageView selectIV = (ImageView) view.findViewById(R.id.iv_select);
            TextView optionalTV = (TextView) view.findViewById(R.id.tv_optional);

            // The icon shows the option's check flag, so every redraw reflects the model rather
            // than earlier icon changes.
            if (answerList.get(position).getIsCheck()) {
                selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
            } else {
                selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
            }

            optionalTV.setText(answerList.get(position).getOptional());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice clears every other option and checks the tapped one; multiple
                    // choice toggles only the tapped option.
                    if (isSingle) {
                        for (int i = 0; i < answerList.size(); i++) {
                            if (i == position) {
                                answerList.get(i).setIsCheck(true);
                                selectIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                            } else {
                                answerList.get(i).setIsCheck(false);
                                selectIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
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

                    // Redraws all rows from the flags, replacing the icons set directly on this
                    // row.
                    answerAdapter.notifyDataSetChanged();
                }
            });


            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // the countdown runs while the screen is shown, and again after a face check
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending tick while hidden, for example during the face check screen, stops
        // the countdown until onResume posts it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the remaining time before closing realm, since saveRealmTimeData writes through
        // it.
        handler.removeCallbacks(runnable);
        saveRealmTimeData();
        realm.close();
        // Clears the static reference only when it points at this instance, so closing a review
        // screen leaves the exam screen registered.
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * 获取考试题目集合
     */
    private void getSubjectList() {
        // Requests page 1 with up to 1000 questions for this exam and user; the reply is handled
        // by mHandler.
        HashMap paramMap = new HashMap();
        paramMap.put("ExamId", examId);
        paramMap.put("SubId", "0");
        paramMap.put("Flag", "pagelist");
        paramMap.put("PageIndex", "1");
        paramMap.put("PageSize", "1000");
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyId", userInfo.getCompanyID());

        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        new HttpClient(mContext, mHandler,
                "http://api.exam-service.example/api/OnlineExam/OnlineExam/get_ExamSubjectList?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp(), jsonParam).getRequestToArray();
        // The loading dialog is dismissed by mHandler when the reply arrives.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * Handles the question list reply: what 0 is success, -1 shows the server message.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // An empty reply ends handling after the dialog is dismissed, leaving the question
            // list empty.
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
                        // The "data" array is parsed into question models, each carrying its
                        // option list.
                        JSONObject result = ResponseParser.getResultJson(parser);
                        JSONArray data = result.getJSONArray("data");
                        List<ExamSubjectModel> listResult = JSON.parseObject(data.toString(), new TypeReference<List<ExamSubjectModel>>() {});
                        // Writes the raw result to start.txt; a write failure is only logged and
                        // loading continues.
                        File dir = new File(StartExamActivity.this.getFilesDir(), PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file = new File(dir, "start.txt");
                        try {
                            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
                            pw.println(result.toString());
                            pw.close();
                        } catch (IOException e) {
                            Log.e("ExamFileLog", "写入异常和配置信息到文件");
                        }
                        // Appends to the existing list, which is empty on the first load.
                        subjectList.addAll(listResult);

                        if (subjectIndex == subjectList.size() - 1) {
                            nextBtn.setText("提交答案");
                        }

                        // Shows the restored question straight away; an empty list leaves the
                        // screen blank.
                        if (subjectList.size() > 0) {
                            checkSingle(subjectList.get(subjectIndex).getOptional());
                            subjectTitle.setText((subjectIndex + 1) + "、" + subjectList.get(subjectIndex).getSubjectName());
                            answerList = (ArrayList<ExamSubjectModel.GetOptionalList>) subjectList.get(subjectIndex).getOptionalList;
                            answerAdapter.notifyDataSetChanged();
                        }

                        //恢复已缓存答案的选中状态
                        for (int i = 0; i < historyAnswerList.size(); i++) {
                            String subjectId = historyAnswerList.get(i).getID();

                            MyLog.d("StartExamActivity", "subjectId " + subjectId);
                            for (int j = 0; j < subjectList.size(); j++) {
                                MyLog.d("StartExamActivity", "id " + subjectList.get(j).getID());
                                if (subjectList.get(j).getID().equals(subjectId)) {

                                    MyLog.d("StartExamActivity", "id === " + subjectList.get(j).getID());

                                    List<ExamSubjectModel.GetOptionalList> positionList = subjectList.get(j).getOptionalList;

                                    MyLog.d("StartExamActivity", "positionList.size " + positionList.size());
                                    String[] historyAnswer = historyAnswerList.get(i).getOptional().split(",");

                                    // Multiple codes: each option is checked when its code equals
                                    // any stored piece; stored "A,C" against options A, B, C, D
                                    // checks A and C and clears B and D.
                                    if (historyAnswer.length > 1){
                                        for (int n = 0; n < positionList.size(); n++) {
                                            MyLog.d("StartExamActivity", "Optional " + positionList.get(n).getCode());
                                            for (int m = 0; m < historyAnswer.length; m++ ){
                                                MyLog.d("StartExamActivity", "historyAnswer " + historyAnswer[m]);
                                                if (positionList.get(n).getCode().equals(historyAnswer[m])) {
                                                    positionList.get(n).setIsCheck(true);
                                                    break;
                                                }else {
                                                    positionList.get(n).setIsCheck(false);
                                                }
                                            }
                                        }
                                    }else {
                                        // A single code is compared whole against each option's
                                        // code, checking the match and clearing the rest.
                                        for (int k = 0; k < positionList.size(); k++) {
                                            MyLog.d("StartExamActivity", "Optional " + positionList.get(k).getCode());
                                            if (positionList.get(k).getCode().equals(historyAnswerList.get(i).getOptional())) {
                                                positionList.get(k).setIsCheck(true);
                                            } else {
                                                positionList.get(k).setIsCheck(false);
                                            }
                                        }
                                    }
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
     * One countdown tick: decrement, redraw, reschedule, then check whether a face check is due.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Decrementing first means the first redraw, one second after onResume, already shows
            // one second less.
            duration--;
            if (duration >= 0) {
                // Splits seconds into hours, minutes and seconds; 3725 gives hour 1, minute (3725
                // - 3600) / 60 = 2 and second 3725 - 3600 - 120 = 5.
                hour = duration / 3600;
                minute = (duration - (hour * 60 * 60)) / 60;
                second = (duration - (hour * 60 * 60) - (minute * 60));
                hourTV.setText("" + String.valueOf(hour));
                minuteTV.setText("" + String.valueOf(minute));
                secondTV.setText("" + String.valueOf(second));

                // Reposting only while duration is 0 or more stops the ticks once time passes
                // zero.
                handler.postDelayed(this, 1000);
            } else {

                // At -1 the stored answers are submitted once, because no further tick is posted;
                // this needs a registered exam screen.
                if (activity != null) {
                    Toast.makeText(mContext, "考试结束", Toast.LENGTH_SHORT).show();
                    submitAnswer();
                }
            }

            if (!FaceMinutes.isEmpty()) {
                for (int i = 0; i < faceTime.length; i++) {
                    // Elapsed time is totalTime - duration; with totalTime 3600 and an entry
                    // "300", the check fires when duration reaches 3300. The pending tick is
                    // removed so the countdown waits for the face check, and onResume restarts it
                    // afterwards.
                    if (totalTime - duration  == Long.parseLong(faceTime[i])) {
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

    /**
     * 添加考试记录
     */
    private void addExamOrError(String isExam, String flag) {
        // Sends an exam record with the given IsExam value and Flag for this user and exam; the
        // reply goes to addHandler.
        HashMap paramMap = new HashMap();
        paramMap.put("CompanyId", userInfo.getCompanyID());
        paramMap.put("ExamId", examId);
        paramMap.put("IsExam", isExam);
        paramMap.put("Flag", flag);
        paramMap.put("UserCode", userInfo.getUserCode());

        paramMap.put("CompanyCode", userInfo.getCompanyCode());
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("添加考试记录参数 ==", jsonParam);
        new HttpClient(mContext, addHandler,
                "http://api.exam-service.example/api/OnlineExam/OnlineExam/edit_UserExamRecord?appkey=YOUR_APP_KEY&timestamp="
                + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }

    /**
     * Handles record replies by showing the server message on what -1; other codes are ignored.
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

                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Handles a submit reply: on what 0 it closes the registered exam screen and deletes the
     * cached answers and time; on -1 it shows the server message.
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
                    if (activity != null) {
                        activity.finish();
                    }
                    deleteAnswerAndTime();
                    break;
                case -1:
                    Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 初始化请求框架
     */
    private void initRequest() {
        // Answers are submitted through this helper, so the callback set here runs for every
        // submitAnswer request.
        mRequestHelper = new RequestHelper(this,
                "http://api.exam-service.example/api/OnlineExam/OnlineExam/edit_EditAnswerRecord?appkey=YOUR_APP_KEY");
        mRequestHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(com.calridex.cultivatemasses.profession.http.ResponseParser result) {
                // On success the registered exam screen is finished and the stored answers and
                // remaining time are deleted, so the next start of this exam begins fresh.
                dialog.dismiss();
                result.getJsonString("ResultJson");
                Toast.makeText(mContext, "答案已提交", Toast.LENGTH_SHORT).show();
                if (activity != null) {
                    activity.finish();
                }
                deleteAnswerAndTime();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // On failure the stored answers and time are left in Realm, so nothing answered is
                // lost.
                dialog.dismiss();
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


        /**
         * 提交答案。发送答题结果
         */
        private void submitAnswer() {
            // Builds the submit request from Realm, not from on-screen check flags, so only
            // answers saved through nextSubject are sent. UseTimeCount carries totalTime, and
            // SubList holds one ID and Optional pair per stored answer.
            HashMap paramMap = new HashMap();
            paramMap.put("ExamId", examId);
            paramMap.put("UseTimeCount", totalTime + "");

            ArrayList<AnswerModel> myAnswerList = new ArrayList<>();
            RealmResults<MyAnswerInfo> answerData = queryRealmAllAnswer(realm);
            for (int i = 0; i < answerData.size(); i++) {
                AnswerModel answer = new AnswerModel();
                answer.setID(answerData.get(i).getSubjectID());
                answer.setOptional(answerData.get(i).getOptionalCode());
                myAnswerList.add(answer);
            }


            List<HashMap<String, String>> paramMapSubList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < myAnswerList.size(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("ID", myAnswerList.get(i).getID());
                item.put("Optional", myAnswerList.get(i).getOptional());
                paramMapSubList.add(item);
            }
            paramMap.put("SubList", paramMapSubList);
            paramMap.put("UserCode", userInfo.getUserCode());
            paramMap.put("CompanyId", userInfo.getCompanyID());
            paramMap.put("CompanyCode", userInfo.getCompanyCode());
            paramMap.put("JTID", userInfo.getJTID());
            paramMap.put("CompanyID", userInfo.getCompanyID());
            paramMap.put("Flag", "pagelist");
            MyLog.d("提交答案参数 ==", paramMap.toString());
            mRequestHelper.baseRequest(paramMap);
            // The dialog is dismissed by the request callback on success or failure.
            dialog = Utils.createLoadingDialog(this, "加载中...");
            dialog.show();
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the face check request is read; any other result leaves the exam
        // running once onResume restarts the countdown.
        if (resultCode == RESULT_OK && requestCode == 200) {
            Boolean result = data.getBooleanExtra("result", false);
            if (result){
                Toast.makeText(mContext, "人脸识别通过", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(mContext, "人脸识别未通过，退出考试", Toast.LENGTH_SHORT).show();
                // Failing the face check closes the screen with isFinish still false, so onDestroy
                // stores the remaining time for a later resume.
                finish();
            }
        }
    }

    /**
     * 保存剩余答题时间
     */
    private void saveRealmTimeData () {
        // After a submit isFinish is true, which keeps this from recreating the time record that
        // deleteAnswerAndTime just removed.
        if (isFinish == false) {
            //未交卷时保存当前剩余时间
            Log.v("commit", "saveRealmTimeData ");
            // The time record is keyed by user code plus exam ID, so each user has one remaining
            // time per exam; an existing record is updated and otherwise one is created with that
            // key.
            RealmQuery<ExamUserTime> examQuery = realm.where(ExamUserTime.class);
            examQuery.equalTo("userCode", userInfo.getUserCode());
            examQuery.equalTo("id", userInfo.getUserCode() + examId);
            RealmResults<ExamUserTime> examQueryData = examQuery.findAll();

            if (examQueryData.size() > 0) {
                //有数据，进行修改：
                Log.i("StartExamActivity", "有数据，进行修改：");
                for (ExamUserTime examUserTime : examQueryData) {
                    realm.beginTransaction();
                    examUserTime.setUserCode(userInfo.getUserCode());
                    examUserTime.setTime(duration);
                    realm.commitTransaction();
                }
            } else {
                //没有数据，进行新增
                realm.beginTransaction();
                ExamUserTime examUserTime = realm.createObject(ExamUserTime.class, userInfo.getUserCode() + examId);
                examUserTime.setUserCode(userInfo.getUserCode());
                examUserTime.setTime(duration);
                realm.commitTransaction();

            }
        }
    }

    /**
     * Takes the Realm to query so deleteAnswerAndTime can pass its own instance.
     */
    private RealmResults<ExamUserTime> queryRealmTime(Realm mRealm) {
        RealmQuery<ExamUserTime> examQuery2 = mRealm.where(ExamUserTime.class);
        examQuery2.equalTo("userCode", userInfo.getUserCode());
        examQuery2.equalTo("id", userInfo.getUserCode() + examId);
        return examQuery2.findAll();
    }

    /**
     * 保存答题答案
     */
    private void saveRealmDataAnswer(
        String subjectId,
        String subjectIndex,
        String optionalID,
        String optionalCode) {
        // UserCode + subjectId 做唯一区分

        RealmQuery<MyAnswerInfo> answerQuery = realm.where(MyAnswerInfo.class);
        // One record per user per question, keyed by user code plus question ID, so answering
        // again overwrites the earlier choice. examId is stored so queryRealmAllAnswer can select
        // this exam's answers, and subjectIndex lets a later start resume at that question.
        answerQuery.equalTo("ID", userInfo.getUserCode() + subjectId);
        RealmResults<MyAnswerInfo> answerQueryData = answerQuery.findAll();
        Log.v("ExamCacheLog", "answerQueryData =" + answerQueryData.size());
        if (answerQueryData.size() > 0) {
            //有数据，进行修改：
            Log.i("StartExamActivity", "有数据，进行修改：");
            for (MyAnswerInfo answerInfo : answerQueryData) {
                realm.beginTransaction();
                answerInfo.setUserCode(userInfo.getUserCode());
                answerInfo.setOptionalCode(optionalCode);
                answerInfo.setOptionalID(optionalID);
                answerInfo.setSubjectIndex(subjectIndex);
                answerInfo.setExamId(examId);
                realm.commitTransaction();
            }
            // Reads the record back only to log what was stored.
            RealmResults<MyAnswerInfo> data = queryRealmAnswer(subjectId);
            Log.i("StartExamActivity", "修改的缓存数据：：" + data.get(0).toString());
        } else {
            //没有数据，进行新增
            realm.beginTransaction();
            // A new record is created with its key and also stores the question ID that restore
            // and submit read back.
            MyAnswerInfo answerInfo = realm.createObject(MyAnswerInfo.class, userInfo.getUserCode() + subjectId);
            answerInfo.setUserCode(userInfo.getUserCode());
            answerInfo.setOptionalCode(optionalCode);
            answerInfo.setOptionalID(optionalID);
            answerInfo.setSubjectIndex(subjectIndex);
            answerInfo.setExamId(examId);
            answerInfo.setSubjectID(subjectId);
            realm.commitTransaction();
            RealmResults<MyAnswerInfo> data = queryRealmAnswer(subjectId);
            Log.i("StartExamActivity", "新增的缓存数据：：" + data.get(0).toString());
        }
    }

    private RealmResults<MyAnswerInfo> queryRealmAnswer(String subjectId) {
        RealmQuery<MyAnswerInfo> answerQuery = realm.where(MyAnswerInfo.class);
        answerQuery.equalTo("ID", userInfo.getUserCode() + subjectId);
        return answerQuery.findAll();
    }

    /**
     * Selects this user's stored answers for the current exam; the loop only logs them.
     */
    private RealmResults<MyAnswerInfo> queryRealmAllAnswer(Realm mRealm) {
        RealmQuery<MyAnswerInfo> answerQuery = mRealm.where(MyAnswerInfo.class);
        answerQuery.equalTo("userCode", userInfo.getUserCode());
        answerQuery.equalTo("examId", examId);
        RealmResults<MyAnswerInfo> answerQueryData = answerQuery.findAll();
        for (MyAnswerInfo answerInfo : answerQueryData) {
            Log.i("StartExamActivity", "所有的缓存数据的大小：" + answerQueryData.size() + "数据：" + answerInfo.toString());
        }
        return answerQueryData;
    }

    private void deleteAnswerAndTime() {
        // Set before deleting so a later onDestroy does not save the time again.
        isFinish = true;
        // A submit reply may arrive after onDestroy has closed the screen's own Realm.
        Realm mRealm = Realm.getDefaultInstance();
        final RealmResults<MyAnswerInfo> answerResults = queryRealmAllAnswer(mRealm);
        final RealmResults<ExamUserTime> examTimeResults = queryRealmTime(mRealm);
        // Deletes the answers and the time record together in one transaction, then closes the
        // instance opened here.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                //直接从realmResults中删除数据
                answerResults.deleteAllFromRealm();
                examTimeResults.deleteAllFromRealm();
                Log.v("commit", "examTimeResults deleteAllFromRealm");
            }
        });
        mRealm.close();

    }

}
