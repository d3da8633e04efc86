/*
 * Shows the outcome of a finished exam from values passed in the intent: score, pass mark, exam
 * name and time taken in seconds, plus the current user's name. It labels the attempt as passed or
 * not and offers either the wrong-answer review for the same exam or a plain close.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;

public class ExamResultActivity extends BaseActivity{

    private MyApplication application;
    private TextView scoreTV,promptTV,userNameTV,examNameTV,useTimeTV;
    private Button lookErrorBtn,backMainBtn;
    private String examId,score,passMark,examName;
    private Long useTime;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        application = MyApplication.getsInstance();
        application.addActivity(this);

        examId = getIntent().getStringExtra("examId");
        examName = getIntent().getStringExtra("examName");
        score = getIntent().getStringExtra("score");
        passMark = getIntent().getStringExtra("passMark");
        // Defaults to 0 seconds when the extra is missing.
        useTime = getIntent().getLongExtra("useTime",0);
        userInfo = new UserInfo(this);

        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT,"在线考试");
        lookErrorBtn = (Button) findViewById(R.id.btn_look_error);
        backMainBtn = (Button) findViewById(R.id.btn_back_main);
        scoreTV = (TextView) findViewById(R.id.tv_user_score);
        promptTV = (TextView) findViewById(R.id.tv_prompt);
        userNameTV = (TextView) findViewById(R.id.tv_user_name);
        examNameTV = (TextView) findViewById(R.id.tv_exam_name);
        useTimeTV = (TextView) findViewById(R.id.tv_use_time);
        titleLeftLayout.setOnClickListener(this);
        lookErrorBtn.setOnClickListener(this);
        backMainBtn.setOnClickListener(this);
        scoreTV.setText(score);
        // score and passMark must be numeric strings; the Double constructor throws
        // NumberFormatException on other text.
        Double scoreDouble = new Double(score);
        Double passMarkDouble = new Double(passMark);
        // A score at or above passMark passes.
        int retval = scoreDouble.compareTo(passMarkDouble);
        if (retval>=0){
            promptTV.setText("恭喜过关！");
        }else {
            promptTV.setText("再接再厉！");
        }

        userNameTV.setText(userInfo.getUserName());
        examNameTV.setText(examName);
        // Times under a minute show seconds only; otherwise minutes and remaining seconds, e.g.
        // 125 gives 2分5秒 and 45 gives 45秒.
        if (useTime < 60){
            useTimeTV.setText(useTime+"秒");
        }else {
            useTimeTV.setText(useTime/60 + "分" + useTime%60 + "秒");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_look_error:
                // 我错在哪
                Intent intent = new Intent(this, ExamineErrorActivity.class);
                intent.putExtra("examId",examId);
                startActivity(intent);
                // Finishing here means backing out of the review does not return to this result
                // screen.
                finish();
                break;
            case R.id.btn_back_main:
                // 返回
                finish();
                break;
        }
    }
}
