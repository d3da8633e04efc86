/*
 * Shows two TrainListFragment pages, given states "ING" and "END", with a filter panel toggled by
 * the right title button. The panel is inflated from a ViewStub the first time it opens. Pressing
 * the button again hides it and passes the dates, course name and teacher to whichever page is
 * current. The two dates start from Utils values, are picked through SlideDateTimePicker and are
 * kept in order by the two listeners.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.base.ViewPagerActivity;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.fragment.TrainListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 教育培训：正在学习（ING）与已学完（END）两页培训列表，可按起止日期、课程名与讲师筛选当前页。
 */
public class TrainActivity extends ViewPagerActivity implements IFragmentClickListener {

    private TrainListFragment studyingFragment;
    private TrainListFragment studiedFragment;
    private LinearLayout screenLayout;
    private ViewStub screenViewStub;
    private TextView startTV, endTV;
    private EditText courseET, teacherET;
    /**
     * Both parses the stored dates for the picker and formats picked dates, so startTime and
     * endTime must stay in yyyy-MM-dd form.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shown in the panel when it is first inflated and used as the picker's starting date; a
     * picker listener only replaces it when the order check passes.
     */
    private String startTime = Utils.getStartTime();
    private String endTime = Utils.getDate();
    /**
     * True only while the panel is open; setScreenView flips it, and a tap outside the panel
     * clears it without applying the filter.
     */
    private Boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);
        MyApplication.getsInstance().addActivity(this);
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        initTitle(TitleStyle.BOTH, "教育培训", "筛选");
        init(true, true);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    protected void initFragment() {
        // 页序：0 正在学习，1 已学完
        studyingFragment = new TrainListFragment();
        studiedFragment = new TrainListFragment();
        studyingFragment.setState("ING");
        studiedFragment.setState("END");
        // The order of adding fixes the page indices, and onClick maps currIndex 0 to
        // studyingFragment, so the two must stay in step.
        list.add(studyingFragment);
        list.add(studiedFragment);
        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    /**
     * 购买课程（请求码 201）由列表中的购买对话框从本界面发起，结果交给当前页的列表打开已购课程。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 201 is forwarded, and only to the page at currIndex; other results
        // stay with super.
        if (requestCode == 201) {
            list.get(currIndex).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                // The closing branch runs only after the panel was opened, which inflated the
                // stub, so the view fields it reads are already set.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    TrainListFragment fragment = currIndex == 0 ? studyingFragment : studiedFragment;
                    // The trimmed panel texts are applied to the current page only; the other page
                    // keeps its earlier filter.
                    fragment.setScreen(startTV.getText().toString().trim(), endTV.getText().toString().trim(), "",
                            courseET.getText().toString().trim(), teacherET.getText().toString().trim());
                } else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs in both branches: on the first open it inflates the panel before anyone
                // reads its fields, and each call flips isShow.
                setScreenView();
                break;
            case R.id.view_other:
                // Closes without calling setScreen, so edits made in the panel are discarded for
                // the list.
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            case R.id.tv_start_time:
                // The picker opens on the stored date, not on the text in the view, though the
                // listeners keep the two equal.
                showPicker(startTime, startListener);
                break;
            case R.id.tv_end_time:
                showPicker(endTime, endListener);
                break;
        }
    }

    private void showPicker(String date, SlideDateTimeListener listener) {
        try {
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(listener).setInitialDate(mFormatter.parse(date)).build().show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setScreenView() {
        // Inflates once; a ViewStub can only be inflated a single time, so later calls just toggle
        // isShow.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            courseET = (EditText) findViewById(R.id.et_course_name);
            teacherET = (EditText) findViewById(R.id.et_teacher);
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            findViewById(R.id.view_other).setOnClickListener(this);
            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        isShow = !isShow;
    }

    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // An equal start and end is accepted; a start later than endTime is refused with a
            // toast and the old start stays.
            if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)) {
                startTime = mFormatter.format(date);
                startTV.setText(startTime);
            } else {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Mirrors the start check: the end may equal startTime but not come before it.
            if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)) {
                endTime = mFormatter.format(date);
                endTV.setText(endTime);
            } else {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };
}
