/*
 * Shows the first guide page by inflating fragment_guide1. It passes attachToRoot false because
 * the fragment manager adds the returned view itself.
 */
package com.calridex.cultivatemasses.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calridex.cultivatemasses.R;

/**
 * 引导页第1页
 */
public class Fragment1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide1, container, false);
    }
}
