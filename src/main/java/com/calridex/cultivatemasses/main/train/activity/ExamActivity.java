/*
 * Hosts two exam list pages in a pager, the ongoing list first and the finished list second, and
 * adds a filter panel for the finished list. The right title button toggles the panel. Opening it
 * inflates a stub on first use, which holds start and end date fields and a course name box.
 * Closing it passes the trimmed values to ExamedListFragment.setScreen. The isShow flag tracks
 * whether the panel is open and is flipped by setScreenView after each toggle, while date fields
 * open a picker seeded from the stored yyyy-MM-dd strings.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.app.Activity;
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
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.fragment.ExamedListFragment;
import com.calridex.cultivatemasses.main.train.fragment.ExamingListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 在线考试
 */
public class ExamActivity extends ViewPagerActivity implements
        IFragmentClickListener, IInfoDialogClickListener{

    /**
     * Points at the most recently created instance so other code can reach it; it is cleared again
     * on destroy.
     */
    public static Activity activity;
    private MyApplication application;
    private ExamingListFragment examingFragment;
    private ExamedListFragment examedFragment;
    private LinearLayout screenLayout;
    private ViewStub screenViewStub;
    private View view;
    private TextView startTV,endTV;
    private SlideDateTimePicker startTimeDialog;// 开始时间
    private SlideDateTimePicker endTimeDialog;// 结束时间
    /**
     * Parses the stored dates to seed the pickers and formats picked dates, so startTime and
     * endTime must stay in yyyy-MM-dd form or the picker will not open.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");//日期格式
    private String startTime = Utils.getStartTime();// 默认开始时间
    private String endTime = Utils.getDate();// 默认结束时间
    private EditText courseET;
    private View other;
    /**
     * True while the filter panel is open; toggled in setScreenView and reset directly when the
     * backdrop is tapped.
     */
    private Boolean isShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        activity = this;
        // Base-class fields, assigned before initView so they are already set when init runs.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        initView();

    }

    @Override
    protected void onDestroy() {
        // Only clears the static reference if it still points here, so destroying an older
        // instance does not drop a newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "在线考试", "筛选");
        init(true, true);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    protected void initFragment() {
        examingFragment = new ExamingListFragment();
        examedFragment = new ExamedListFragment();
        // Insertion order fixes the page indexes: 0 is the ongoing list and 1 the finished list,
        // which doWhenCheckedChange relies on; the list is filled before the base implementation
        // runs.
        list.add(examingFragment);
        list.add(examedFragment);

        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    protected void doWhenCheckedChange(int page) {
        super.doWhenCheckedChange(page);
        // The filter only applies to the finished list, so the button text is blank on page 0.
        if (page == 0) titleRightText.setText("");
        else titleRightText.setText("筛选");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_other:
                // Tapping outside the panel closes it without applying the filter, and resets
                // isShow here because setScreenView is not called on this path.
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
            case R.id.tv_right:
                // isShow becomes true only after setScreenView has inflated the stub, so the field
                // views are already looked up on this branch. Closing applies the filter; opening
                // just shows the panel and relabels the button to confirm.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    // 进行筛选
                    String startTime = startTV.getText().toString().trim();
                    String endTime = endTV.getText().toString().trim();
                    String course = courseET.getText().toString().trim();
                    examedFragment.setScreen(startTime, endTime, course);
                } else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs on both branches: inflates the stub on the first open and flips isShow to
                // match the new panel state.
                setScreenView();
                break;
            case R.id.tv_start_time:
                try {
                    // Seeds the picker with the last accepted start date; a ParseException leaves
                    // the dialog unshown and only prints the trace.
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener)
                            .setInitialDate(mFormatter.parse(startTime))
                            .build();
                    startTimeDialog.show();
                }catch (ParseException e){
                    e.printStackTrace();
                }
                break;
            case R.id.tv_end_time:
                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(endListener)
                            .setInitialDate(mFormatter.parse(endTime))
                            .build();
                    endTimeDialog.show();
                }catch (ParseException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The inflated views are looked up only once, keyed on screenViewStub being null, so later
     * calls just flip isShow. The date fields start with the default or last accepted values.
     */
    public void setScreenView() {
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            courseET = (EditText) findViewById(R.id.et_course_name);
            other = findViewById(R.id.view_other);
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            other.setOnClickListener(this);
            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        isShow = !isShow;
    }

    @Override
    public void onInfoDialogClick(Object obj) {
        startActivity(new Intent(this, TrainActivity.class));
    }

    /**
     * 开始时间监听
     */
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // The picked date is formatted to yyyy-MM-dd before comparing, so its time of day is
            // dropped and a start on the same day as the end is accepted; a later start is refused
            // with a toast and the old value kept.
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
    /**
     * 结束时间监听
     */
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Mirror of the start check: an end equal to the start is accepted, an earlier one is
            // refused with a toast and the old value kept.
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
