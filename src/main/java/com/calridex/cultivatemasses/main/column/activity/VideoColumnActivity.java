/*
 * Hosts the full video column list. It sets the layout, registers with the application's activity
 * list and shows a title bar whose left button is handled by this activity's onClick. It then
 * places a VideoColumnFragment in fl_video_column.
 */
package com.calridex.cultivatemasses.main.column.activity;

import android.os.Bundle;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.main.column.fragment.VideoColumnFragment;

/**
 * 视频专区：专栏的全部视频列表。
 */
public class VideoColumnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_column);
        MyApplication.getsInstance().addActivity(this);
        initTitle(TitleStyle.LEFT, "视频专区");
        titleLeftLayout.setOnClickListener(this);
        // After recreation the fragment manager restores the fragment it already had, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_video_column, new VideoColumnFragment())
                    .commit();
        }
    }
}
