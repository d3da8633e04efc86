/*
 * Hosts one TabVideoFragment and gives it a SpecialListResponse with ID 0 under data and the
 * subclass's myFlag under myflag. ExpertColumnActivity overrides titleText and myFlag to reuse
 * this screen for its own module.
 */
package com.calridex.cultivatemasses.masses.ui.home;

import android.os.Bundle;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.response.SpecialListResponse;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.TabVideoFragment;

/**
 * 专题课堂：专题模块（5201）的全部课件，点一个打开它
 */
public class SpecialActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle(titleText());
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment with its arguments, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            // Lesson "0" lists the courses of every lesson of the module.
            SpecialListResponse all = new SpecialListResponse();
            all.setID("0");
            TabVideoFragment fragment = new TabVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", all);
            bundle.putString("myflag", myFlag());
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    protected String titleText() {
        return "专题课堂";
    }

    /**
     * zt 专题，zj 专家
     */
    protected String myFlag() {
        return "zt";
    }
}
