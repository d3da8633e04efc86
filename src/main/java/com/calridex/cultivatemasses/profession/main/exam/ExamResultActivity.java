/*
 * Shows the outcome of a finished exam from the values passed in the launching intent: the score,
 * a pass or fail prompt, the user name, the exam name and the time used. The score and the prompt
 * are coloured by comparing the score with the pass mark as whole numbers. One button opens the
 * wrong-answer list for the same exam and closes this screen; the other simply closes it.
 */
package com.calridex.cultivatemasses.profession.main.exam;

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

/**
 * 考试结果
 */
public class ExamResultActivity extends BaseActivity {
    private MyApplication application;
    private Button lookErrorBtn;
    private Button backMainBtn;
    private TextView scoreTV,promptTV;
    private TextView userNameTV,examNameTV,useTimeTV;
    private UserInfo userInfo;

    private String examId,score,passMark,examName;
    private Long useTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        application = MyApplication.getsInstance();
        // Registers this screen with the application object's activity collection.
        application.addActivity(this);

        examId = getIntent().getStringExtra("examId");
        examName = getIntent().getStringExtra("examName");
        score = getIntent().getStringExtra("score");
        passMark = getIntent().getStringExtra("passMark");
        // Defaults to 0 when the extra is absent; the formatting in initView treats the value as
        // seconds.
        useTime = getIntent().getLongExtra("useTime",0l);

        // Supplies the user name shown on the result card.
        userInfo = new UserInfo(this);
        initView();
    }

    /**
     * 初始化布局文件
     */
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
        // Compares as integers, and equality counts as a pass: score "60" with passMark "60" shows
        // blue text and the congratulation prompt, while "59" shows red text and the encouragement
        // prompt.
        if(Integer.parseInt(score) >= Integer.parseInt(passMark)){
            scoreTV.setTextColor(getResources().getColor(R.color.blue_light));
            promptTV.setText("恭喜过关！");
        }else{
            scoreTV.setTextColor(getResources().getColor(R.color.red));
            promptTV.setText("再接再厉！");
        }
        userNameTV.setText(userInfo.getUserName());
        examNameTV.setText(examName);
        // Under a minute shows seconds only (45 gives "45秒"); otherwise it splits into minutes and
        // remaining seconds (125 gives 125/60 = 2 and 125%60 = 5, so "2分5秒").
        if(useTime<60){
            useTimeTV.setText(useTime + "秒");
        }else{
            useTimeTV.setText(useTime/60 + "分" + useTime%60 + "秒");
        }

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_look_error:
                Intent errorIntent = new Intent(ExamResultActivity.this, ExamineErrorActivity.class);
                errorIntent.putExtra("examId",examId);
                startActivity(errorIntent);
                // Closing after launching removes the result screen from the back stack, so
                // leaving the error list does not return here.
                finish();
                break;
            case R.id.btn_back_main:
                finish();
                break;
        }
    }
}
