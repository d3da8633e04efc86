/*
 * Shows the courseware-statistics pager: two fragments, plus a filter panel for a start day, an
 * end day and a company. The panel is a ViewStub inflated on first use and opened and closed by
 * the right title button. Opening it loads companies from the statistics fragment into a
 * TrainTypeDialog. Closing it sends the chosen filter to whichever page is showing. Both date
 * pickers write into startTime/endTime only after checking order and a six-month span, and
 * onDialogClick stores the picked company.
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
import com.calridex.cultivatemasses.main.train.fragment.CourseStatisticFragment;
import com.calridex.cultivatemasses.main.train.fragment.GoodRankFragment;
import com.calridex.cultivatemasses.main.train.model.TypeResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseStatisticsActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {
    private MyApplication application;
    private LinearLayout screenLayout;

    private ViewStub screenViewStub;
    private TextView startTV, endTV, companyTV; //screen
    private RelativeLayout companyLayout;
    private View view, otherView;

    /**
     * True while the filter panel is open. setScreenView flips it after each right-title tap, and
     * the outside-area tap resets it to false.
     */
    private Boolean isShow = false;
    private List<TypeResult> typeList = new ArrayList<>();
    /**
     * Starts as an empty TypeResult, so its code may be empty until onDialogClick replaces it. The
     * confirm branch then sends an empty company id.
     */
    private TypeResult typeResult = new TypeResult();

    /**
     * Both date strings must match this pattern. They are parsed with it for the pickers' initial
     * dates, and their first seven characters are read as yyyy-MM by the span check.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * If Utils returns strings that do not parse with mFormatter, opening a picker throws
     * ParseException, which is caught and printed, and no picker is shown.
     */
    private String startTime = Utils.getStartTime();
    private String endTime = Utils.getDate();

    private CourseStatisticFragment courseStatisticFragment;
    private GoodRankFragment goodRankFragment;
    private SlideDateTimePicker startTimeDialog, endTimeDialog;
    private TrainTypeDialog typeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_statistics);
        application = MyApplication.getsInstance();
        application.addActivity(this);

        // These base-class fields are assigned before initView, so they already hold these values
        // when init(true, true) runs.
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        initView();
    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "课件统计", "筛选");
        init(true, true);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);

        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);

    }

    /**
     * The order the fragments are added sets page order: currIndex 0 is the statistics fragment
     * and 1 is the ranking fragment. Both must be added before the base initFragment runs.
     */
    @Override
    protected void initFragment() {
        courseStatisticFragment = new CourseStatisticFragment();
        goodRankFragment = new GoodRankFragment();

        list.add(courseStatisticFragment);
        list.add(goodRankFragment);

        super.initFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // typeDialog is built only in the panel-opening branch of tv_right, which always runs
            // before this row is inflated and clickable.
            case R.id.rl_company:
                typeDialog.show();
                break;
            // The picker opens on the stored startTime, not on the label text. A ParseException
            // here just skips showing the picker.
            case R.id.tv_start_time:
                try {
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener)
                            .setInitialDate(mFormatter.parse(startTime))
                            .build();
                    startTimeDialog.show();
                } catch (ParseException e) {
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
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // One button both opens and confirms. When the panel is open it hides the panel and
            // applies the filter; otherwise it prepares the company list and shows the panel. In
            // both cases setScreenView then flips isShow.
            case R.id.tv_right:
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");


                    // These locals shadow the fields and read the labels. The labels only change
                    // together with the fields in the picker listeners, so both hold the same
                    // values.
                    String startTime = startTV.getText().toString().trim();
                    String endTime = endTV.getText().toString().trim();
                    String companyId = "";

                    // An empty or missing code, including the added all-companies entry, leaves
                    // companyId as the empty string.
                    if (!TextUtils.isEmpty(typeResult.getCode())){
                        companyId = typeResult.getCode();
                    }

                    // currIndex 0 is the first fragment added in initFragment, so the filter
                    // reaches only the page currently shown.
                    if(currIndex == 0){
                        MyLog.d("=========", "刷新课件统计数据");
                        courseStatisticFragment.setScreen(startTime, endTime, companyId);
                    }else {
                        MyLog.d("=========", "刷新点赞排行榜数据");
                        goodRankFragment.setScreen(startTime, endTime, companyId);
                    }

                } else {
                    // The list comes from the statistics fragment even when the ranking page is
                    // shown. An entry with an empty code is put first, unless the first entry
                    // already has that name, so reopening does not add a second one. This reads
                    // index 0, so the list must not be empty.
                    typeList = courseStatisticFragment.getCompany();
                    if (!typeList.get(0).getName().equals("全部")){
                        TypeResult type = new TypeResult();
                        type.setName("全部");
                        type.setCode("");
                        typeList.add(0, type);
                    }

                    typeDialog = new TrainTypeDialog(this, typeList);
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                // On the first open this inflates the stub and wires the panel before any of its
                // views are used.
                setScreenView();
                break;
            // Closes the panel without applying the filter. It sets isShow directly because
            // setScreenView is not called here.
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    //过滤器弹窗
    public void setScreenView() {
        // The null check makes the stub inflate only once, since a ViewStub cannot be inflated
        // twice. After inflation the panel's views can be found through the activity.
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

        isShow = !isShow;
    }


    /**
     * Accepts a picked start day only if its getTimeSize is not greater than endTime's and the
     * months span at most five apart; otherwise it shows a toast and keeps the old value.
     */
    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            //判断开始时间是否大于结束时间
            if (Utils.getTimeSize(mFormatter.format(date)) <= Utils.getTimeSize(endTime)) {
                // Only year and month count, not days. For example, month 8 of year Y against
                // month 1 of Y+1 gives (12(Y+1)+1)-(12Y+8)=5, which is accepted, while month 7
                // gives 6, which is refused.
                Integer startT = Integer.parseInt(mFormatter.format(date).substring(0, 7).replace("-", ""));
                Integer endT = Integer.parseInt(endTime.substring(0, 7).replace("-", ""));

                // yyyyMM values converted to month counts so the range also works across years
                if ((endT / 100 * 12 + endT % 100) - (startT / 100 * 12 + startT % 100) <= 5) {
                    startTime = mFormatter.format(date);
                    startTV.setText(startTime);
                } else {
                    Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
            }

        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };


    /**
     * Mirrors startListener. Here the picked day must not be before startTime, and the same
     * month-span rule applies with the new day as the end.
     */
    private SlideDateTimeListener endListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            if (Utils.getTimeSize(mFormatter.format(date)) >= Utils.getTimeSize(startTime)) {

                Integer startT = Integer.parseInt(startTime.substring(0, 7).replace("-", ""));
                Integer endT = Integer.parseInt(mFormatter.format(date).substring(0, 7).replace("-", ""));

                // yyyyMM values converted to month counts so the range also works across years
                if ((endT / 100 * 12 + endT % 100) - (startT / 100 * 12 + startT % 100) <= 5) {
                    endTime = mFormatter.format(date);
                    endTV.setText(endTime);
                } else {
                    Toast.makeText(mContext, "最多只能查询6个月的数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            }

        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }
    };

    //单位类型弹窗回调
    @Override
    public void onDialogClick(Object obj) {
        // The cast assumes the dialog passes a TypeResult. The stored value is read only when the
        // panel is confirmed, so picking alone refreshes nothing.
        typeResult = (TypeResult) obj;
        companyTV.setText(typeResult.getName());
        MyLog.d("companyName =======", typeResult.getName());

    }
}
