/*
 * Shows the last guide page. Its btn_start button starts AppMainActivity and then ends the hosting
 * activity.
 */
package com.calridex.cultivatemasses.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.ui.home.AppMainActivity;

/**
 * 引导页最后一页：“立即体验”进入主界面
 */
public class Fragment3 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide3, container, false);
        view.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AppMainActivity.class));
                // Finishing the host removes the guide from the back stack, so Back from the main
                // screen does not return to it.
                getActivity().finish();
            }
        });
        return view;
    }
}
