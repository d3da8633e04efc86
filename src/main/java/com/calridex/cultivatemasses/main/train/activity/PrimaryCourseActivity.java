/*
 * Hosts two paged fragments, course statistics and a like ranking for one company, plus a filter
 * panel that narrows their data by date range and company. The title's right button toggles the
 * panel: opening it takes the company list from the course fragment and builds the company dialog;
 * pressing it again hides the panel and sends the chosen dates and company code to whichever
 * fragment is on the current page. The date listeners accept a pick only if it keeps start before
 * end and the span within six calendar months. The company dialog reports back through
 * onDialogClick, and the panel's views are inflated from a ViewStub on first open.
 */
package com.calridex.cultivatemasses.main.train.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.base.ViewPagerActivity;
import com.calridex.cultivatemasses.common.interfaces.IDialogClickListener;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.ui.dialog.TrainTypeDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.fragment.GoodRankFragment;
import com.calridex.cultivatemasses.main.train.fragment.PrimaryCourseFragment;
import com.calridex.cultivatemasses.main.train.model.TypeResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrimaryCourseActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {

    /**
     * Used both to parse the current dates for the pickers and to format picked dates, and its
     * pattern gives the fixed character positions that monthIndex reads.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    private PrimaryCourseFragment primaryCourseFragment;
    private GoodRankFragment goodRankFragment;
    private MyApplication application;

    private String companyID;
    private View view;
    private View otherView;
    /**
     * Holds the last accepted picker values: they seed the panel text, set each picker's initial
     * date, and each listener checks its pick against the other one.
     */
    private String startTime = Utils.getStartTime();  //默认开始时间
    private String endTime = Utils.getDate();   //默认结束时间

    /**
     * Tracks whether the panel is open: setScreenView flips it on every title-button press, while
     * tapping outside the panel resets it to false directly.
     */
    private Boolean isShow = false;
    private TextView startTV;
    private TextView endTV;
    private TextView companyTV;
    private TrainTypeDialog typeDialog;
    private RelativeLayout companyLayout;
    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Until a company is picked this is a fresh TypeResult, and the empty-code check in onClick
     * then sends an empty company id.
     */
    private TypeResult typeResult = new TypeResult();
    private ViewStub screenViewStub;
    private SlideDateTimePicker startTimeDialog;    // 开始时间控件对话框
    private SlideDateTimePicker endTimeDialog;      // 结束时间控件对话框
    private LinearLayout screenLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_course);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // The same id is handed to both fragments in initFragment, and StatisticsActivity supplies
        // it under this key.
        companyID = getIntent().getStringExtra("companyId");
        initView();
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "课件统计", "筛选");
        init(true,true);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    @Override
    protected void initFragment() {
        // Fragments are added in page order, course statistics at index 0 and ranking at index 1,
        // and onClick relies on this order when it checks currIndex; the list must be filled
        // before the base class setup runs.
        primaryCourseFragment = new PrimaryCourseFragment();
        goodRankFragment = new GoodRankFragment();
        primaryCourseFragment.setCompanyId(companyID);
        goodRankFragment.setCompanyId(companyID);
        list.add(primaryCourseFragment);
        list.add(goodRankFragment);
        super.initFragment();
    }

    //设置筛选的View
    public void setScreenView() {
        // Only the first call inflates and wires the panel; later calls just flip isShow, so the
        // text views keep whatever dates were accepted since.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            companyLayout = (RelativeLayout) findViewById(R.id.rl_company);
            companyTV = (TextView) view.findViewById(R.id.tv_company);
            otherView = findViewById(R.id.view_other);

            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            companyLayout.setOnClickListener(this);
            otherView.setOnClickListener(this);
            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        // onClick calls this after it changes the panel's visibility, so on the first press isShow
        // goes from false to true together with the panel becoming visible.
        isShow = !isShow;
    }

    // 把 yyyy-MM-dd 格式的日期换算成月份序号（年 * 12 + 月）
    private static int monthIndex(String date) {
        // A year Y and month M give Y*12+M, so December of one year and January of the next differ
        // by exactly 1; the day of month is ignored.
        return Integer.parseInt(date.substring(0, 4)) * 12 + Integer.parseInt(date.substring(5, 7));
    }

    /**
     * 设置开始时间的监听事件
     */
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // The start must not come after the current end; then a month difference of at most 5
            // allows six calendar months, e.g. start in March with end in August gives 8-3=5 and
            // is accepted, while February gives 6 and is rejected. A rejected pick leaves
            // startTime and its text unchanged.
            if (Utils.getTimeSize(mFormatter.format(date)) <= (Utils.getTimeSize(endTime))) {
                if ((monthIndex(endTime) - monthIndex(mFormatter.format(date))) <= 5) {
                    startTime = mFormatter.format(date);
                    startTV.setText(startTime);
                } else {
                    Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {

        }

    };

    /**
     * 设置结束时间的监听事件
     */
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // Mirrors the start listener: the end must not come before the current start, and the
            // same month-difference limit of 5 applies.
            if (Utils.getTimeSize(mFormatter.format(date)) >= (Utils.getTimeSize(startTime))) {
                if ((monthIndex(mFormatter.format(date)) - monthIndex(startTime)) <= 5) {
                    endTime = mFormatter.format(date);
                    endTV.setText(endTime);
                } else {
                    Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDateTimeCancel() {

        }

    };

    @Override
    public void onDialogClick(Object obj) {
        // Only the label and the held selection change here; no data is refreshed until the panel
        // is confirmed with the title button.
        typeResult = (TypeResult) obj;
        companyTV.setText(typeResult.getName());
        MyLog.d("companyName =======", typeResult.getName());

    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:    //筛选
                // When the panel is open, this press means confirm. The dates are read back from
                // the text views, which shadow the fields of the same name and show the same
                // accepted values.
                if (isShow) {    //筛选框已显示：隐藏并按所选条件刷新数据
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    String startTime = startTV.getText().toString().trim();
                    String endTime = endTV.getText().toString().trim();
                    String companyId = "";
                    if (!TextUtils.isEmpty(typeResult.getCode())) {
                        companyId = typeResult.getCode();
                    }
                    // Only the fragment on the visible page gets the new filter; the other one
                    // keeps its previous filter until it is confirmed while on screen.
                    if (currIndex == 0) {
                        MyLog.d("=========", "刷新课件统计数据");
                        primaryCourseFragment.setScreen(startTime, endTime, companyId);
                    } else {
                        MyLog.d("=========", "刷新点赞排行榜数据");
                        goodRankFragment.setScreen(startTime, endTime, companyId);
                    }
                } else {
                    // The "全部" entry with an empty code is put at the front only if it is not
                    // already there, so opening the panel again on the same list does not add a
                    // second one. The dialog is rebuilt on every open.
                    typeList = primaryCourseFragment.getCompany();
                    if (!typeList.get(0).getName().equals("全部")) {
                        TypeResult type = new TypeResult();
                        type.setName("全部");
                        type.setCode("");
                        typeList.add(0, type);
                    }
                    typeDialog = new TrainTypeDialog(PrimaryCourseActivity.this, typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // Runs after the visibility change, so the first open inflates the stub here and
                // wires the date and company views.
                setScreenView();
                break;
            case R.id.tv_start_time: //开始时间选择
                try {
                    // The picker opens at the currently accepted start date; if that text cannot
                    // be parsed, the error is only printed and no picker is shown.
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener)
                            .setInitialDate(mFormatter.parse(startTime))
                            .build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_end_time: //结束时间选择
                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(endListener)
                            .setInitialDate(mFormatter.parse(endTime))
                            .build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_company:
                // The company row is clickable only after the panel has been opened, and the
                // dialog is built during that same press.
                typeDialog.show();
                break;
            case R.id.view_other:
                // Tapping outside the panel closes it without applying the filter, so isShow is
                // cleared here because setScreenView is not called.
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
        }
    }

}
