/*
 * Shows a menu with three statistics entries, training, exam and courseware, and sends each tap to
 * a screen chosen by the user's app role code. Each branch first maps the role code string to a
 * small index, then switches on that index to start the target activity. Depending on the case it
 * passes the company id, or the id and the company name, as extras. A role code a branch does not
 * list leaves its index at -1, and the tap then does nothing.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;

/**
 * 统计 Activity
 */
public class StatisticsActivity extends BaseActivity {

    private LinearLayout trainLayout;
    private LinearLayout examLayout;
    private LinearLayout coursewareLayout;

    private MyApplication application;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(mContext);
        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "统计分析");
        trainLayout = (LinearLayout) findViewById(R.id.ll_train);
        examLayout = (LinearLayout) findViewById(R.id.ll_exam);
        coursewareLayout = (LinearLayout) findViewById(R.id.ll_courseware);
        titleLeftLayout.setOnClickListener(this);
        trainLayout.setOnClickListener(this);
        examLayout.setOnClickListener(this);
        coursewareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_train:
                // Training accepts six codes: 101 and 106 open the overall screen with no extras,
                // 102 and 107 open the company-level screen with the id, and 103 and 104 open the
                // branch screen with id and name. For example, "106" sets train to 1, which shares
                // the case with 0.
                int train = -1;
                switch (userInfo.getAppRoleCode()) {
                    case "101":
                        train = 0;
                        break;
                    case "106":
                        train = 1;
                        break;
                    case "102":
                        train = 2;
                        break;
                    case "107":
                        train = 3;
                        break;
                    case "103":
                        train = 4;
                        break;
                    case "104":
                        train = 5;
                        break;
                }
                switch (train) {
                    case 0:
                    case 1:
                        startActivity(new Intent(StatisticsActivity.this, TrainStatisticsActivity.class));
                        break;
                    case 2:
                    case 3:
                        Intent intent1 = new Intent(StatisticsActivity.this, PrimaryTrainActivity.class);
                        intent1.putExtra("companyId", userInfo.getCompanyID());
                        startActivity(intent1);
                        break;
                    case 4:
                        Intent intent2 = new Intent(StatisticsActivity.this, BranchTrainActivity.class);
                        intent2.putExtra("companyId", userInfo.getCompanyID());
                        intent2.putExtra("companyName", userInfo.getCompanyName());
                        startActivity(intent2);
                        break;
                    // Cases 4 and 5 start the same activity with the same extras, so the two role
                    // codes behave the same here.
                    case 5:
                        Intent intent3 = new Intent(StatisticsActivity.this, BranchTrainActivity.class);
                        intent3.putExtra("companyId", userInfo.getCompanyID());
                        intent3.putExtra("companyName", userInfo.getCompanyName());
                        startActivity(intent3);
                        break;
                }
                break;
            case R.id.ll_exam:
                // Exam and courseware map only 101 to 104, so roles 106 and 107 get no screen from
                // these two entries.
                int exam = -1;
                switch (userInfo.getAppRoleCode()) {
                    case "101":
                        exam = 0;
                        break;
                    case "102":
                        exam = 1;
                        break;
                    case "103":
                        exam = 2;
                        break;
                    case "104":
                        exam = 3;
                        break;
                }
                switch (exam) {
                    case 0:
                        startActivity(new Intent(StatisticsActivity.this, ExamStatisticsActivity.class));
                        break;
                    case 1:
                        Intent intent1 = new Intent(StatisticsActivity.this, PrimaryExamActivity.class);
                        intent1.putExtra("companyId", userInfo.getCompanyID());
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(StatisticsActivity.this, BranchExamActivity.class);
                        intent2.putExtra("companyId", userInfo.getCompanyID());
                        intent2.putExtra("companyName", userInfo.getCompanyName());
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(StatisticsActivity.this, BranchExamActivity.class);
                        intent3.putExtra("companyId", userInfo.getCompanyID());
                        intent3.putExtra("companyName", userInfo.getCompanyName());
                        startActivity(intent3);
                        break;
                }
                break;
            case R.id.ll_courseware:
                int courseware = -1;
                switch (userInfo.getAppRoleCode()) {
                    case "101":
                        courseware = 0;
                        break;
                    case "102":
                        courseware = 1;
                        break;
                    case "103":
                        courseware = 2;
                        break;
                    case "104":
                        courseware = 3;
                        break;
                }
                switch (courseware) {
                    case 0:
                        startActivity(new Intent(StatisticsActivity.this, CourseStatisticsActivity.class));
                        break;
                    case 1:
                        // The extra key must be "companyId", because PrimaryCourseActivity reads
                        // it under that key in onCreate.
                        Intent intent1 = new Intent(StatisticsActivity.this, PrimaryCourseActivity.class);
                        intent1.putExtra("companyId", userInfo.getCompanyID());
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(StatisticsActivity.this, BranchCourseActivity.class);
                        intent2.putExtra("companyId", userInfo.getCompanyID());
                        intent2.putExtra("companyName", userInfo.getCompanyName());
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(StatisticsActivity.this, BranchCourseActivity.class);
                        intent3.putExtra("companyId", userInfo.getCompanyID());
                        intent3.putExtra("companyName", userInfo.getCompanyName());
                        startActivity(intent3);
                        break;
                }
                break;
        }
    }
}
