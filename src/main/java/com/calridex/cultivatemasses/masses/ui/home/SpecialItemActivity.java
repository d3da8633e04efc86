/*
 * Passes the lesson from its intent straight to a Tab1Fragment under the same data key and uses
 * the lesson name as the title, or an empty title when the name is null.
 */
package com.calridex.cultivatemasses.masses.ui.home;

import android.os.Bundle;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.Tab1Fragment;

/**
 * 一门培训课程的目录（"data" 是 OnLineTrainResponse）
 */
public class SpecialItemActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The data extra must be present; the title is read from it on the next line.
        OnLineTrainResponse response = (OnLineTrainResponse) getIntent().getSerializableExtra("data");
        setTtle(response.getLessonName() == null ? "" : response.getLessonName());
        // Skipped on recreation because the restored fragment keeps its arguments, and adding
        // again would place a duplicate in fl_container.
        if (savedInstanceState == null) {
            Tab1Fragment fragment = new Tab1Fragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", response);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }
}
