/*
 * Shows the details of a course, and of its exam if one exists, taken from a serialized
 * HomeLessonCrousEntity passed as the "data" extra. onCreate wires the back control, then calls
 * initView before setdata, because setdata writes into the views that initView looks up. When the
 * activity was opened with "from" set to "push", going back starts HomeActivity before finishing,
 * so the user lands on the home screen rather than leaving the app.
 */
package com.calridex.cultivatemasses.profession.main.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.entity.HomeLessonCrousEntity;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;

public class CrousDetialActivity extends BaseActivity {
    TextView tvCrousTitle, tvCrousTime, tvCrousCompany,
            tvExamTitle, tvExamTime, tvExamCompany, tvExamInfo;
    View vExamLayout;

    HomeLessonCrousEntity data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crous_detial);
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is read on each click, so the choice of target is based on the intent
                // that opened this activity.
                String from = CrousDetialActivity.this.getIntent().getStringExtra("from");
                if ("push".equals(from)) {
                    startActivity(new Intent(CrousDetialActivity.this, HomeActivity.class));
                }
                finish();
            }
        });
        initView();
        setdata();
    }

    private void setdata() {
        // If the extra is missing, every field keeps its layout default and the exam block stays
        // visible.
        data = (HomeLessonCrousEntity) getIntent().getSerializableExtra("data");
        if (data != null) {
            // Only the first course is shown, so listCourse must have at least one entry.
            tvCrousTitle.setText(data.getListCourse().get(0).getCourseTitle());
            // Each timestamp has its "T" swapped for a space and is cut to 16 characters, so a
            // value shaped "yyyy-MM-ddTHH:mm:ss" shows as "yyyy-MM-dd HH:mm". Start and end are
            // joined by "至".
            tvCrousTime.setText(data.getListCourse().get(0).getStartTime().replace("T", " ").substring(0, 16) + "至" + data.getListCourse().get(0).getEndTime().replace("T", " ").substring(0, 16));
            tvCrousCompany.setText(data.getListCourse().get(0).getCompanyName());

            // The exam block is filled from the first exam only when the list is non-null and
            // non-empty. Otherwise the whole block is hidden.
            if (data.getListExam() != null && data.getListExam().size() != 0) {
                tvExamTitle.setText(data.getListExam().get(0).getExamName());
                tvExamCompany.setText(data.getListExam().get(0).getCompanyName());
                tvExamTime.setText(data.getListExam().get(0).getStartTime().replace("T", " ").substring(0, 16) + "至" + data.getListExam().get(0).getEndTime().replace("T", " ").substring(0, 16));
                // Html.fromHtml draws the total score, the question count and the pass mark in
                // blue (#0195FF) between plain separators.
                tvExamInfo.setText(Html.fromHtml("<font color=\"#0195FF\">" + data.getListExam().get(0).getTotailScore() + "</font>分   |   总题数：<font color=\"#0195FF\">" + data.getListExam().get(0).getTotalSubjectNum() + "</font>道   |   及格分数：<font color=\"#0195FF\">" + data.getListExam().get(0).getPassMark() + "</font>分"));
            } else {
                vExamLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        tvCrousTitle = findViewById(R.id.course_title);
        tvCrousTime = findViewById(R.id.course_time);
        tvCrousCompany = findViewById(R.id.course_company);
        tvExamTitle = findViewById(R.id.exam_title);
        tvExamTime = findViewById(R.id.exam_time);
        tvExamCompany = findViewById(R.id.exam_company);
        tvExamInfo = findViewById(R.id.exam_info);
        vExamLayout = findViewById(R.id.exam_layout);
    }
}
