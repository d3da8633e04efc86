/*
 * Shows the newer study-complete screen, building its text from one server message split on "。"
 * into at most three sentences, one per text view. For study state "1" with positive points, the
 * bracketed part of the third sentence is replaced by coloured HTML that shows the points. The
 * exam hint and button appear only when isGoExam is "1" and the state is not "4"; the button opens
 * the exam and closes this screen.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.utils.MyLog;

/**
 * @Description: 学习完成 新版
 */

public class StudyFinishNewActivity extends BaseActivity {

    private TextView thankTV;
    private TextView finishTV;
    private TextView integralTV;
    private TextView examHintTV;
    private Button finishBtn;

    private MyApplication application;

    private String integral = "";
    private String isGoExam = "";   //是否需要参加考试
    private String examMessage = "";
    private String studyState = "";//学习状态
    private String[] resultInfo = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_finish_new);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        examMessage = getIntent().getStringExtra("examMessage");
        studyState = getIntent().getStringExtra("studyState");
        integral = getIntent().getStringExtra("integral");
        isGoExam = getIntent().getStringExtra("isGoExam");
        initTitle(TitleStyle.LEFT, "学习完成");
        initView();
    }

    private void initView() {
        thankTV = (TextView) findViewById(R.id.tv_thank);
        finishTV = (TextView) findViewById(R.id.tv_finish);
        integralTV = (TextView) findViewById(R.id.tv_integral);
        examHintTV = (TextView) findViewById(R.id.tv_exam_hint);
        finishBtn = (Button) findViewById(R.id.btn_finish);
        titleLeftLayout.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        // String.split drops trailing empty strings, so "A。B。C。" gives three parts. A count other
        // than 1 to 3 matches no case and leaves all three views as the layout defines them.
        resultInfo = examMessage.split("。");
        switch (resultInfo.length) {
            case 1:
                thankTV.setText(resultInfo[0]);
                finishTV.setVisibility(View.GONE);
                integralTV.setVisibility(View.GONE);
                break;
            case 2:
                thankTV.setText(resultInfo[0]);
                finishTV.setText(resultInfo[1]);
                integralTV.setVisibility(View.GONE);
                break;
            case 3:
                thankTV.setText(resultInfo[0]);
                finishTV.setText(resultInfo[1]);
                if ("1".equals(studyState)) {
                    // The points extra must parse as an integer here, and zero or negative points
                    // hide the points line.
                    if (Integer.parseInt(integral) > 0) {    //獲得的積分大於0
                        //截取要替換的字符串
                        String subStr = resultInfo[2].substring(resultInfo[2].indexOf("["), resultInfo[2].indexOf("]") + 1);
                        MyLog.d("截取的字符串 ===", subStr);
                        //替換成的字符串
                        String htmlIntegral = "<font color='#ee5953' size='26'> +" + integral + "</font>";
                        //設置需要Html顯示的TextView
                        integralTV.setText(Html.fromHtml(resultInfo[2].replace(subStr, htmlIntegral)));
                    } else {    //積分不大於0
                        integralTV.setVisibility(View.GONE);
                    }
                } else {
                    // For states other than "1", the third sentence is shown as it came, with no
                    // points markup.
                    integralTV.setText(resultInfo[2]);
                }
                break;
        }
        if ((isGoExam.equals("1")) && !("4".equals(studyState))) {
            examHintTV.setVisibility(View.VISIBLE);
            finishBtn.setVisibility(View.VISIBLE);
        } else {
            examHintTV.setVisibility(View.GONE);
            finishBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_finish:
                startActivity(new Intent(StudyFinishNewActivity.this, ExamActivity.class));
                // Finishing after starting the exam means going back from the exam skips this
                // screen.
                finish();
                break;
        }
    }
}
