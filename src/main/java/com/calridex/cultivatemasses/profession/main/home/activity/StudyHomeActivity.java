/*
 * Displays the study home layout and does nothing else. It adds no logic or listeners beyond the
 * base activity.
 */
package com.calridex.cultivatemasses.profession.main.home.activity;

import android.os.Bundle;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.profession.base.BaseActivity;

public class StudyHomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_new_activity_study_home);
    }
}
