/*
 * Hosts a two-page pager with a file list fragment and a video list fragment, plus a date-range
 * filter panel opened and closed by the right-hand text view. The first tap on that view inflates
 * the panel from its ViewStub and routes clicks on the start, end and outside-area views back to
 * this fragment's onClick. The next tap hides the panel and passes the two shown dates to
 * whichever child page is current, which then reloads from page one. The date pickers change
 * startTime and endTime only when the start stays on or before the end, so the fields and labels
 * always match.
 */
package com.calridex.cultivatemasses.main.column.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.ViewPagerFragment;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ColumnFragmentNew extends ViewPagerFragment implements IFragmentClickListener {
    private UserInfo userInfo;
    private FileColumnFragment fileColumnFragment;
    private VideoColumnFragment videoColumnFragment;

    private LinearLayout screenLayout;
    private TextView rightTV;

    private ViewStub screenViewStub;
    private View view;
    private TextView startTV;
    private TextView endTV;
    private View otherView;
    /**
     * Whether the filter panel is open; setScreenView flips it on each right-hand tap, and a tap
     * on the outside area clears it directly.
     */
    private Boolean isShow = false;// 筛选界面是否显示 true：是  false：否

    private SlideDateTimePicker startTimeDialog;
    private SlideDateTimePicker endTimeDialog;

    /**
     * Shown when the panel first inflates and used as the pickers' starting dates; they are parsed
     * with mFormatter, so a value not in yyyy-MM-dd form makes parse throw and no picker opens.
     */
    private String startTime = Utils.getStartTime();
    private String endTime = Utils.getDate();

    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = new UserInfo(getContext());
    }

    /**
     * 创建Fragment视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_column_new, null);

        initView(mView);

        // dx and layoutWidth are set before init() so they already hold values when it runs;
        // layoutWidth is the screen width in pixels.
        dx = 30;
        layoutWidth = getActivity().getWindow().getWindowManager()
                .getDefaultDisplay().getWidth();
        init();
        return mView;
    }

    /**
     * 初始化界面控件操作
     */
    private void initView(View view) {
        screenLayout = (LinearLayout) view.findViewById(R.id.ll_screen);
        rightTV = (TextView) view.findViewById(R.id.tv_right);
        rightTV.setOnClickListener(this);
    }

    @Override
    protected void initViewPager(boolean scrollAble) {
        super.initViewPager(scrollAble);
        // A limit of 2 keeps both child pages retained while switching, so neither is rebuilt when
        // the user changes tabs.
        pager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initFragment() {
        // The list must be filled before super.initFragment() runs; position 0 is the file page
        // and 1 the video page, the order onClick relies on through currIndex.
        fileColumnFragment = new FileColumnFragment();
        videoColumnFragment = new VideoColumnFragment();
        list.add(fileColumnFragment);
        list.add(videoColumnFragment);
        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    @Override
    protected void doWhenChange() {

    }

    @Override
    public void doBack() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:// 筛选
                // Panel open, so this tap confirms: the dates are read from the labels, which the
                // picker listeners keep equal to the startTime and endTime fields.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    rightTV.setText("筛选");
                    String startTime = startTV.getText().toString().trim();
                    String endTime = endTV.getText().toString().trim();

                    if (currIndex == 0) {// 文件专区
                        MyLog.d("=========", "刷新文件专区Fragment数据");
                        fileColumnFragment.setScreen(startTime, endTime);
                    } else {// 视频专区
                        MyLog.d("=========", "刷新视频专区Fragment数据");
                        videoColumnFragment.setScreen(startTime, endTime);
                    }
                } else {
                    // Panel closed, so it is shown and relabelled as confirm; its contents are
                    // inflated by setScreenView below on the first open.
                    screenLayout.setVisibility(View.VISIBLE);
                    rightTV.setText("确定");
                }
                // Runs in both branches so isShow flips on every tap; because the first tap always
                // takes the open branch, the panel is inflated before startTV and endTV are ever
                // read.
                setScreenView(mView);
                break;
            case R.id.tv_start_time:// 开始时间筛选
                try {
                    // Opens at the stored start date; if that string cannot be parsed the
                    // exception is only logged and no picker appears.
                    startTimeDialog = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                            .setListener(startListener)
                            .setInitialDate(mFormatter.parse(this.startTime))
                            .build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_end_time:// 结束时间筛选
                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                            .setListener(endListener)
                            .setInitialDate(mFormatter.parse(this.endTime))
                            .build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_other:// 其它位置
                // Closes without applying the dates and resets isShow here, skipping
                // setScreenView; the panel becomes GONE, whereas confirm leaves it INVISIBLE.
                screenLayout.setVisibility(View.GONE);
                rightTV.setText("筛选");
                isShow = false;
                break;
        }
    }

    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // A start later than the current end is refused with a toast and startTime stays as it
            // was; the same day as the end is accepted.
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
            // Mirror of the start check: an end before the current start is refused, and on
            // success the field and label change together.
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

    /**
     * The null check on screenViewStub makes the inflate happen once; later calls only toggle
     * isShow. The panel's views are looked up on the root after inflating, since they do not exist
     * before.
     */
    public void setScreenView(View v) {
        if (null == screenViewStub) {
            screenViewStub = (ViewStub) v.findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();

            startTV = (TextView) v.findViewById(R.id.tv_start_time);
            endTV = (TextView) v.findViewById(R.id.tv_end_time);
            otherView = v.findViewById(R.id.view_other);

            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            otherView.setOnClickListener(this);

            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        isShow = !isShow;
    }
}
