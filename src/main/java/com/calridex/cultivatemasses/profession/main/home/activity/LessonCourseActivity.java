/*
 * Hosts a HomeStudyFragment in the generic fragment layout under a title bar with a left control.
 * The fragment's top view is hidden, and it gets the lesson name from the "LessonName" extra
 * before it is added to the framelayout container. The left title control finishes the activity.
 */
package com.calridex.cultivatemasses.profession.main.home.activity;

import android.os.Bundle;
import android.view.View;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.main.home.fragment.HomeFragment;
import com.calridex.cultivatemasses.profession.main.home.fragment.HomeStudyFragment;

public class LessonCourseActivity extends BaseActivity {

    HomeStudyFragment homeStudyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initTitle(TitleStyle.LEFT, "课程");
        homeStudyFragment = new HomeStudyFragment();
        // Flag and lesson name are set before the commit, so they are in place when the fragment
        // is attached.
        homeStudyFragment.setFlag(HomeFragment.HIDE_TOP_VIEW);
        homeStudyFragment.setLessonName(getIntent().getStringExtra("LessonName"));
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, homeStudyFragment).commit();
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonCourseActivity.this.finish();
            }
        });
    }
}
