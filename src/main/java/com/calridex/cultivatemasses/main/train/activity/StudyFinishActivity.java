/*
 * Shows a study summary built from intent extras and the stored user name: the course, the points
 * and the time span. One button either opens the exam or closes this screen, depending on
 * isGoExam.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.utils.Utils;

/**
 * 学习完成Activity
 */
public class StudyFinishActivity extends BaseActivity {

    private TextView trainUserTV;
    private TextView courseTV;
    private TextView integralTV;
    private TextView timeTV;
    private Button finishBtn;

    private UserInfo userInfo;
    /**
     * The empty defaults are replaced in onCreate by getStringExtra, which returns null for any
     * extra the caller did not send.
     */
    private String course = "";
    private String integral = "";
    private String startTime = "";
    private String endTime = "";
    private String isGoExam = "";   //是否需要参加考试

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_finish_new);
        userInfo = new UserInfo(mContext);
        course = getIntent().getStringExtra("course");
        integral = getIntent().getStringExtra("integral");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        isGoExam = getIntent().getStringExtra("isGoExam");
        initTitle(TitleStyle.LEFT, "学习完成");
        initView();
    }

    private void initView() {
        trainUserTV = (TextView) findViewById(R.id.tv_train_user);
        courseTV = (TextView) findViewById(R.id.tv_course);
        integralTV = (TextView) findViewById(R.id.tv_integral);
        timeTV = (TextView) findViewById(R.id.tv_train_time);
        finishBtn = (Button) findViewById(R.id.btn_finish);
        finishBtn.setOnClickListener(this);
        trainUserTV.setText(userInfo.getUserName());
        courseTV.setText(course);
        integralTV.setText(integral);
        // Each raw time is formatted by Utils.getTime and the two are joined with " 至 " into a
        // single range.
        timeTV.setText(Utils.getTime(startTime) + " 至 " + Utils.getTime(endTime));
        // Only the exact value "1" means an exam follows. onClick uses the same test, so the
        // button label and its action always agree.
        if (isGoExam.equals("1")) {
            finishBtn.setText("去考试");
        } else {
            finishBtn.setText("完成学习");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_finish:
                if (isGoExam.equals("1")) {
                    // This screen is not finished, so going back from the exam returns here.
                    startActivity(new Intent(StudyFinishActivity.this, ExamActivity.class));
                } else {
                    finish();
                }
                break;
        }
    }
}
