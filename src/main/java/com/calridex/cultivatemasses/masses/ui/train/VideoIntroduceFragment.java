/*
 * Shows the string from the "data" argument in one TextView; arguments must be set, and a missing
 * key leaves the text empty.
 */
package com.calridex.cultivatemasses.masses.ui.train;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;

/**
 * 视频介绍：显示 "data" 的文字
 */
public class VideoIntroduceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_introduce, container, false);
        ((TextView) view.findViewById(R.id.tv_video_introduce)).setText(getArguments().getString("data"));
        return view;
    }
}
