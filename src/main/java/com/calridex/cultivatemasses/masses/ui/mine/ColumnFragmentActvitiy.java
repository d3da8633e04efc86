/*
 * Hosts a ColumnFragmentNew in the shared fragment-container layout under a fixed title; the base
 * activity reads setLayout for the layout and calls onActivityCreate, which adds the fragment.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import android.os.Bundle;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.main.column.fragment.ColumnFragmentNew;
import com.calridex.cultivatemasses.masses.base.BaseActivity;

/**
 * 公司专栏：第一版的专栏页面
 */
public class ColumnFragmentActvitiy extends BaseActivity implements IFragmentClickListener {

    @Override
    protected int setLayout() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("公司专栏");
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new ColumnFragmentNew()).commit();
        }
    }

    /**
     * Fragment clicks are accepted but ignored.
     */
    @Override
    public void onFragmentClick(FragmentAction action, Object obj) {
    }
}
