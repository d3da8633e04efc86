package com.calridex.cultivatemasses.main.mine.activity;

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
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.base.ViewPagerActivity;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.CancelRedListener;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimeListener;
import com.calridex.cultivatemasses.common.ui.DateTimePicker.SlideDateTimePicker;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.main.mine.fragment.MessageListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的消息
 */

public class MyMessageActivity extends ViewPagerActivity implements IFragmentClickListener, CancelRedListener {

    private MessageListFragment  orderMsgFragment, systemMsgFragment, funMsgFragment;
    private TextView             startTV, endTV, redTVFun, redTVOrder, redTVSystem;
    private View                 otherView, view;
    private ViewStub             screenViewStub;
    private LinearLayout         screenLayout;
    private SlideDateTimePicker  startTimeDialog, endTimeDialog;
    private Boolean              isShow        = false;
    private String               startTime     = Utils.getStartTime();
    private String               endTime       = Utils.getDate();
    private SimpleDateFormat     mFormatter    = new SimpleDateFormat("yyyy-MM-dd");
    private int                  type          = 0;
    private UserInfo             userInfo;
    private MyApplication        application;

    private SlideDateTimeListener startListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Unlike the points screen, picking a date only stores it. The fragment gets the range
            // when the user confirms with the title button.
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
     * 获取各个类型消息小红点
     */
    private Handler msgHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (msg.what) {
                    case -1:
                        Toast.makeText(MyMessageActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                    case 0:
                        // Starts empty, so unreadable ResultJson falls into the else branch and
                        // hides all three dots.
                        JSONArray data = new JSONArray();
                        try {
                            String resultJson = parser.getJsonString("ResultJson");
                            MyLog.i("消息小红点：", resultJson);
                            data = new JSONArray(resultJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dots are only turned on here. A type missing from a non-empty reply does
                        // not hide a dot that is already shown; only an empty reply clears all
                        // three.
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                try {
                                    if ("1".equals(data.getJSONObject(i).getString("Type"))) { // 功能消息
                                        if (redTVFun.getVisibility() == View.GONE) {
                                            redTVFun.setVisibility(View.VISIBLE);
                                            // The 20dp left padding makes room for the dot, and
                                            // onCancel resets it to 0. Type 1 maps to tab one,
                                            // type 2 to tab three, and type 3 to tab two.
                                            radioButtonOne.setPadding(DisplayUtil.dip2px(mContext, 20), 0, 0, 0);
                                        }
                                    } else if ("2".equals(data.getJSONObject(i).getString("Type"))) { // 订单消息
                                        if (redTVOrder.getVisibility() == View.GONE) {
                                            redTVOrder.setVisibility(View.VISIBLE);
                                            radioButtonThree.setPadding(DisplayUtil.dip2px(mContext, 20), 0, 0, 0);
                                        }
                                    } else if ("3".equals(data.getJSONObject(i).getString("Type"))) { // 系统消息
                                        if (redTVSystem.getVisibility() == View.GONE) {
                                            redTVSystem.setVisibility(View.VISIBLE);
                                            radioButtonTwo.setPadding(DisplayUtil.dip2px(mContext, 20), 0, 0, 0);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            redTVFun.setVisibility(View.GONE);
                            redTVSystem.setVisibility(View.GONE);
                            redTVOrder.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = new UserInfo(this);
        // Set before initView so they are in place when init(true, true) runs.
        dx = 30;
        layoutWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        initView();
        getMsgNum();

    }

    private void initView() {
        initTitle(TitleStyle.BOTH, "我的消息", "筛选");
        screenLayout = (LinearLayout) findViewById(R.id.ll_screen);
        redTVFun = (TextView) findViewById(R.id.tv_red_one);
        redTVSystem = (TextView) findViewById(R.id.tv_red_two);
        redTVOrder = (TextView) findViewById(R.id.tv_red_three);
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        init(true, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right: {
                // isShow is read before setScreenView flips it. When the panel is open, this click
                // confirms and passes the range to the current tab only; when it is closed, the
                // click opens it.
                if (isShow) {
                    screenLayout.setVisibility(View.INVISIBLE);
                    titleRightText.setText("筛选");
                    // Tab indexes follow the order in initFragment: 0 is "fun", 1 is "system", 2
                    // is "order".
                    switch (currIndex) {
                        case 0:
                            funMsgFragment.setScreen(startTime, endTime);
                            break;
                        case 1:
                            systemMsgFragment.setScreen(startTime, endTime);
                            break;
                        case 2:
                            orderMsgFragment.setScreen(startTime, endTime);
                            break;
                        default:
                            break;
                    }
                } else {
                    screenLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("确定");
                }
                setScreenView();
                break;
            }
            // These views exist only after setScreenView has inflated the stub.
            case R.id.tv_start_time: {
                try {
                    startTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(startListener).setInitialDate(mFormatter.parse(startTime)).build();
                    startTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.tv_end_time:
                try {
                    endTimeDialog = new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(endListener).setInitialDate(mFormatter.parse(endTime)).build();
                    endTimeDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            // Tapping outside closes the panel without applying the range. isShow is set directly
            // here because setScreenView would toggle it.
            case R.id.view_other:
                screenLayout.setVisibility(View.GONE);
                titleRightText.setText("筛选");
                isShow = false;
                break;
        }
    }

    @Override
    protected void initFragment() {
        funMsgFragment = new MessageListFragment();
        systemMsgFragment = new MessageListFragment();
        orderMsgFragment = new MessageListFragment();
        // These strings must match the cases in onCancel.
        funMsgFragment.setState("fun");
        systemMsgFragment.setState("system");
        orderMsgFragment.setState("order");
        // Insertion order sets each fragment's tab index.
        list.add(funMsgFragment);
        list.add(systemMsgFragment);
        list.add(orderMsgFragment);
        super.initFragment();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

    public void setScreenView() {
        // A ViewStub can be inflated only once, so the views are looked up and wired on the first
        // call only.
        if (screenViewStub == null) {
            screenViewStub = (ViewStub) findViewById(R.id.vs_screen);
            view = screenViewStub.inflate();
            startTV = (TextView) findViewById(R.id.tv_start_time);
            endTV = (TextView) findViewById(R.id.tv_end_time);
            otherView = findViewById(R.id.view_other);
            startTV.setOnClickListener(this);
            endTV.setOnClickListener(this);
            otherView.setOnClickListener(this);
            startTV.setText(startTime);
            endTV.setText(endTime);
        }
        isShow = !isShow;
    }

    private void getMsgNum() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("获取消息小红点参数 ==", jsonParam);
        // A fresh timestamp makes each request URL different.
        String url = NetConfig.RequestType.MESSAGE_NUM + "&timestamp=" + Utils.getTimeTamp();
        HttpClient client = new HttpClient(this, msgHandler, url, jsonParam);
        client.getRequestToArray();
    }

    @Override
    public void onCancel(Object obj) {
        // Expects one of the state strings from initFragment. A null would throw in the switch,
        // and unknown values are ignored.
        String state = (String) obj;
        switch (state) {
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
            default:
                break;
        }
    }
}
