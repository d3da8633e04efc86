package com.calridex.cultivatemasses.profession.main.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.CancelRedListener;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.ui.CustomRadioGroup;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.base.ViewPagerActivity;
import com.calridex.cultivatemasses.profession.main.mine.fragment.MessageListFragment;
import com.calridex.cultivatemasses.profession.main.mine.fragment.NoticeListFragment;
import com.calridex.cultivatemasses.profession.main.mine.fragment.StudyNoticeFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的消息：功能消息、系统消息、订单消息三页，各页未读时标签上显示红点；可按起止日期筛选当前消息页。
 * 其后是通知公告、学习通知两页。
 */
public class MyMessageActivity extends ViewPagerActivity implements IFragmentClickListener, CancelRedListener {

    private MessageListFragment funMsgFragment, systemMsgFragment, orderMsgFragment;
    private TextView startTV, endTV, redTVFun, redTVSystem, redTVOrder;
    private ViewStub screenViewStub;
    private LinearLayout screenLayout;
    private Boolean isShow = false;
    private String startTime = Utils.getStartTime();
    private String endTime = Utils.getDate();
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private PUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        MyApplication.getsInstance().addActivity(this);
        userInfo = new PUserInfo(this);
        dx = 30;
        layoutWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        initTitle(TitleStyle.BOTH, "我的消息", "筛选");
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        redTVFun = (TextView) findViewById(R.id.tv_red_one);
        redTVSystem = (TextView) findViewById(R.id.tv_red_two);
        redTVOrder = (TextView) findViewById(R.id.tv_red_three);
        // the shared layout's notice tabs are this screen's alone
        findViewById(R.id.radioButtonFour).setVisibility(View.VISIBLE);
        findViewById(R.id.radioButtonFive).setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        init(true, true);
        getMsgNum();
    }

    @Override
    protected void initFragment() {
        // 页序与 onCancel 的状态一致：0 功能消息，1 系统消息，2 订单消息；3 通知公告，4 学习通知
        funMsgFragment = new MessageListFragment();
        systemMsgFragment = new MessageListFragment();
        orderMsgFragment = new MessageListFragment();
        funMsgFragment.setState("fun");
        systemMsgFragment.setState("system");
        orderMsgFragment.setState("order");
        list.add(funMsgFragment);
        list.add(systemMsgFragment);
        list.add(orderMsgFragment);
        list.add(new NoticeListFragment());
        list.add(new StudyNoticeFragment());
        super.initFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    if (list.get(currIndex) instanceof MessageListFragment) {
                        ((MessageListFragment) list.get(currIndex)).setScreen(startTime, endTime);
                    }
                } else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                setScreenView();
                break;
            case R.id.tv_start_time:
                showPicker(startTime, startListener);
                break;
            case R.id.tv_end_time:
                showPicker(endTime, endListener);
                break;
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
        }
    }

    @Override
    public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
        if (checkedId == R.id.radioButtonFive) {
            doWhenCheckedChange(4);
        } else {
            super.onCheckedChanged(group, checkedId);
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
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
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
     * 未读消息：ResultJson 为数组，每项的 Type 1 功能消息、2 订单消息、3 系统消息。
     */
    private void getMsgNum() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        new HttpClient(this, msgHandler, NetConfig.RequestType.MESSAGE_NUM + "&timestamp=" + Utils.getTimeTamp(),
                Utils.hashMapToJson(paramMap)).getRequestToArray();
    }

    private Handler msgHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = (ResponseParser) msg.obj;
            switch (msg.what) {
                case -1:
                    Toast.makeText(MyMessageActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    try {
                        JSONArray data = new JSONArray(parser.getJsonString("ResultJson"));
                        for (int i = 0; i < data.length(); i++) {
                            switch (data.getJSONObject(i).getString("Type")) {
                                case "1":
                                    showRed(redTVFun, radioButtonOne);
                                    break;
                                case "2":
                                    showRed(redTVOrder, radioButtonThree);
                                    break;
                                case "3":
                                    showRed(redTVSystem, radioButtonTwo);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void showRed(TextView redTV, View tab) {
        redTV.setVisibility(View.VISIBLE);
        tab.setPadding(DisplayUtil.dip2px(mContext, 20), 0, 0, 0);
    }

    @Override
    public void onCancel(Object obj) {
        switch ((String) obj) {
            case "fun":
                redTVFun.setVisibility(View.GONE);
                radioButtonOne.setPadding(0, 0, 0, 0);
                break;
            case "system":
                redTVSystem.setVisibility(View.GONE);
                radioButtonTwo.setPadding(0, 0, 0, 0);
                break;
            case "order":
                redTVOrder.setVisibility(View.GONE);
                radioButtonThree.setPadding(0, 0, 0, 0);
                break;
        }
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }
}
