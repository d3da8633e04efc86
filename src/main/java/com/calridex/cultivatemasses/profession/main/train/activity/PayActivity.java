/*
 * Order payment screen for one course (type "study") or one exam (type "exam"). It reads the item
 * from the intent extra "data", shows its title and fee, and lets the user pick a payment method;
 * onClick keeps the method flags mutually exclusive. Pressing pay does one of three things: it
 * creates an order, it re-pays the order in orderNo once an earlier reply has set it, or it pays
 * with a card number. Each request's reply arrives on its own handler. An Alipay result comes back
 * on payHandler, and success there or on card payment sets RESULT_OK with data and finishes.
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.ExamListModel;
import com.calridex.cultivatemasses.main.train.model.PayResult;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.util.PayUtils;

import java.util.HashMap;

/**
 * 订单支付<br>
 */

public class PayActivity extends BaseActivity {
    private MyApplication application;
    /**
     * Public static handle on the running instance. onDestroy clears it only while it still points
     * at this object, so destroying an older instance never wipes a newer one.
     */
    public static Activity activity;
    private RelativeLayout alipayLayout, weixinLayout, balanceLayout, carLayout;
    // 支付宝、微信、余额、卡号 选择按钮
    private ImageView alipayCheckIV, weixinCheckIV, balanceCheckIV, carCheckIV;
    private Button payBtn;                          //支付按钮
    /**
     * Both models start as empty objects, and onCreate replaces only the one that matches type.
     * Code that reads the other model, such as the result intent that always carries data, still
     * gets a non-null object.
     */
    private CrousEntity data = new CrousEntity();
    private ExamListModel examData = new ExamListModel();
    private TextView courseTitleTV, priceTV, moneyTV;
    private OverallUserInfo userInfo;
    private EditText carNumberET;                   //卡号输入框
    private Dialog dialog;

    /**
     * Exactly one of the four flags is true at any time. Each payment-row click sets its own flag
     * and clears the other three. Alipay is preselected.
     */
    private Boolean isAlipay = true;                //默认选择支付宝支付
    private Boolean isWeixin = false;
    private Boolean isBalance = false;
    private Boolean isCard = false;
    /**
     * Filled only by cardNumHandler. When it is non-empty, selecting the card row pre-fills the
     * card field with it.
     */
    private String cardNumber = "";                 //卡号
    private String type = "";
    /**
     * Stays empty until the first successful order reply. Once it is set, later presses re-pay
     * this order through doPayAgain instead of creating a new one.
     */
    private String orderNo = "";                    //订单编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        activity = this;
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        type = getIntent().getStringExtra("type");
        // The extra "data" is cast to the exam model for "exam" and to the course model for any
        // other type, so the extra must match type.
        if (type.equals("exam")) {
            examData = (ExamListModel) getIntent().getSerializableExtra("data");
        } else {
            data = (CrousEntity) getIntent().getSerializableExtra("data");
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clear the static handle only if no newer instance has replaced it.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * 功能: 初始化view<br>
     */
    private void initView() {
        initTitle(TitleStyle.LEFT, "订单支付");
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_alipay);
        weixinLayout = (RelativeLayout) findViewById(R.id.rl_weixin);
        balanceLayout = (RelativeLayout) findViewById(R.id.rl_balance);
        carLayout = (RelativeLayout) findViewById(R.id.rl_card);
        alipayCheckIV = (ImageView) findViewById(R.id.iv_alipay_check);
        weixinCheckIV = (ImageView) findViewById(R.id.iv_wx_check);
        balanceCheckIV = (ImageView) findViewById(R.id.iv_bla_check);
        carCheckIV = (ImageView) findViewById(R.id.iv_car_check);
        carNumberET = (EditText) findViewById(R.id.et_car_number);
        payBtn = (Button) findViewById(R.id.btn_pay);
        courseTitleTV = (TextView) findViewById(R.id.tv_course_title);
        priceTV = (TextView) findViewById(R.id.tv_course_price);
        moneyTV = (TextView) findViewById(R.id.tv_pay_money);
        titleLeftLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        // For a course, the hint follows IsAgainLearn: "1" asks for a study card number and any
        // other value asks for a make-up study card number. An exam always asks for a make-up exam
        // card number.
        if (type.equals("study")) {
            courseTitleTV.setText(data.getCourseTitle());
            priceTV.setText("￥" + data.getCourseFee());
            moneyTV.setText("￥" + data.getCourseFee());
            if ("1".equals(data.getIsAgainLearn())) {
                carNumberET.setHint("请输入学习卡号");
            } else {
                carNumberET.setHint("请输入补学卡号");
            }
        } else {
            courseTitleTV.setText(examData.getExamName());
            priceTV.setText("￥" + examData.getExamFee());
            moneyTV.setText("￥" + examData.getExamFee());
            carNumberET.setHint("请输入补考卡号");
        }

    }

    /**
     * 功能：响应按钮的点击<br>
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                //点击pay按钮，首先将自己变成不可点击状态
                payBtn.setEnabled(false);
                // The button stays disabled while a request is out. It becomes clickable again on
                // onResume, on an error reply, or at once when the card field is empty.
                if (isAlipay || isWeixin) {// 支付宝，微信
                    // The first press creates an order. After a reply has filled orderNo, later
                    // presses re-pay that same order with whichever method is selected now.
                    if (orderNo.isEmpty()) {
                        if (type.equals("study")) {
                            doPay(data.getCourseFee(), data.getLessonID());
                        } else {
                            doPay(examData.getExamFee(), examData.getID());
                        }
                    } else {
                        doPayAgain();
                    }
                    break;
                } else if (isCard) {//补学卡
                    // The text is trimmed, so input made only of spaces counts as empty and sends
                    // nothing.
                    String carNum = carNumberET.getText().toString().trim();
                    if (carNum.isEmpty()) {
                        Toast.makeText(mContext, "请输入卡号", Toast.LENGTH_SHORT).show();
                        payBtn.setEnabled(true);
                        break;
                    }
                    if (type.equals("study")) {
                        cardPay(data.getLessonID(), carNum);
                    } else {
                        cardPay(examData.getID(), carNum);
                    }
                }
                break;
            // Every row click repaints all four check icons with only its own marked. The
            // card-number field is visible only while the card row is selected.
            case R.id.rl_alipay:// 支付宝
                alipayCheckIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                weixinCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                balanceCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                carCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                carNumberET.setVisibility(View.GONE);
                isAlipay = true;
                isWeixin = false;
                isBalance = false;
                isCard = false;
                break;
            case R.id.rl_weixin: // 微信
                alipayCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                weixinCheckIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                balanceCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                carCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                carNumberET.setVisibility(View.GONE);
                isAlipay = false;
                isWeixin = true;
                isBalance = false;
                isCard = false;
                break;
            case R.id.rl_balance: // 余额
                alipayCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                weixinCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                balanceCheckIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                carCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                carNumberET.setVisibility(View.GONE);
                isAlipay = false;
                isWeixin = false;
                isBalance = true;
                isCard = false;
                break;
            case R.id.rl_card: // 补学卡
                alipayCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                weixinCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                balanceCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                carCheckIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                carNumberET.setVisibility(View.VISIBLE);
                isAlipay = false;
                isWeixin = false;
                isBalance = false;
                isCard = true;
                // Pre-fill only when a fetched number exists. Otherwise whatever the user typed
                // stays as it is.
                if (!cardNumber.isEmpty()) {
                    carNumberET.setText(cardNumber);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to the foreground, so a pay button disabled in
        // onClick becomes usable again after the user leaves the screen and comes back.
        payBtn.setEnabled(true);
    }

    /**
     * 功能：支付<br>
     */
    private void doPay(String money, String LessonID) {
        // Builds the order body from the user profile and the item, then sends it. The reply goes
        // to myPayHandler, which stores orderNo and starts the selected payment.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CompanyName ", userInfo.getCompanyName());
        paramMap.put("CRNO", userInfo.getCompanyCode());
        // PayType is "1" for Alipay and "4" for WeChat. It starts as "1", so any other selection
        // also sends "1".
        String payType = "1";
        if (isAlipay) {
            payType = "1";
        } else if (isWeixin) {
            payType = "4";
        }
        paramMap.put("PayType", payType);
        // The same amount is sent as both the order total and the paid amount.
        paramMap.put("OrderMoney", money);
        paramMap.put("PayMoney", money);
        paramMap.put("Platform", "1");
        paramMap.put("LoginName", userInfo.getUserName());
        paramMap.put("Phone", userInfo.getPhone());
        paramMap.put("Address", userInfo.getHomeAddress());
        paramMap.put("TargetID", LessonID);//课程编号
        // FunType marks the order kind: "5201" for an exam and "5200" for anything else.
        if (type.equals("exam")) {
            paramMap.put("FunType", "5201");
        } else {
            paramMap.put("FunType", "5200");
        }
        paramMap.put("JTID", userInfo.getJTID());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("支付请求参数 ==", jsonParam);
        String requestUrl = "";
        // The endpoint depends on type: "study" uses the training-order endpoint and every other
        // type uses the exam-order endpoint.
        if (type.equals("study")) {
            requestUrl = "http://api.example/api/EducationTranin/EducationTranin/AddEducationTraninOrder?appkey=YOUR_APP_KEY&timestamp="
                    + Utils.getTimeTamp();
        } else {
            requestUrl = "http://api.example/api/OnlineExam/OnlineExam/AddOnlineExamOrder?appkey=YOUR_APP_KEY&timestamp="
                    + Utils.getTimeTamp();
        }
        // The reply is posted to myPayHandler, which treats what 0 as success and -1 as an error
        // carrying a message.
        HttpClient client = new HttpClient(mContext, myPayHandler, requestUrl,
                jsonParam);
        client.getRequestToArray();
    }

    /**
     * 功能：补学卡支付<br>
     */
    private void cardPay(String LessonID, String carNum) {
        // Card payment sends only the user code, the card number and the target id. It uses the
        // same course card endpoint for courses and exams.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("TicketNO", carNum);
        paramMap.put("TargetID", LessonID);//课程编号
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("支付请求参数 ==", jsonParam);
        HttpClient client = new HttpClient(mContext, cardPayHandler,
                "http://api.example/api/EducationTranin/EducationTranin/CardNumPayEducateionLesson?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(),
                jsonParam);
        client.getRequestToArray();
        // The loading dialog goes into the shared dialog field, which cardPayHandler dismisses
        // first thing on any reply.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }


    /**
     * 功能：获取卡号<br>
     */
    private void getCardNumber() {
        // Asks the server for the user's card number. cardNumHandler stores the result in
        // cardNumber and dismisses the loading dialog shown below.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("支付请求参数 ==", jsonParam);
        HttpClient client = new HttpClient(mContext, cardNumHandler,
                "http://api.example/api/EducationTranin/EducationTranin/getUserCardNum?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(),
                jsonParam);
        client.getRequestToArray();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /***
     * 再次支付
     * **/
    private void doPayAgain() {
        // Re-paying needs only the existing order number, the user code and the method, so the
        // user may switch between Alipay and WeChat between attempts.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("OrderNo", orderNo);
        paramMap.put("UserCode", userInfo.getUserCode());
        String payType = "1";
        if (isAlipay) {
            payType = "1";
        } else if (isWeixin) {
            payType = "4";
        }
        paramMap.put("PayType", payType);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("再次支付请求参数 ==", jsonParam);
        HttpClient client = new HttpClient(mContext, payAgainHandler,
                "http://api.example/api/Order/PayAgain/OrderAgainPay?appkey=YOUR_APP_KEY&timestamp="
                        + Utils.getTimeTamp(),
                jsonParam);
        client.getRequestToArray();
    }

    //支付后的回调
    private Handler myPayHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply whose obj is an empty string is ignored and leaves the pay button as it is.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser _WebParser = null;
            try {
                _WebParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0: // 数据正确返回
                    // ResultJson has the form "pay parameters∮§order number". For "abc∮§O123",
                    // orderNo becomes "O123" and "abc" is passed on to the payment call.
                    String result1 = _WebParser.getJsonString("ResultJson");
                    MyLog.d("支付回调地址 ===", result1);
                    // 返回内容为 支付参数∮§订单编号
                    orderNo = result1.split("∮§")[1];
                    if (isAlipay) {//支付宝支付
                        // The Alipay outcome comes back on payHandler with what 1. The WeChat call
                        // is given no handler here.
                        PayUtils.goaliPay(PayActivity.this, result1.split("∮§")[0], payHandler, 1);
                    } else if (isWeixin) {//微信支付
                        PayUtils.weiPay(PayActivity.this, result1.split("∮§")[0]);
                    }
                    break;
                case -1: // 请求错误
                    payBtn.setEnabled(true);
                    Toast.makeText(mContext, _WebParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the Alipay result string, and PayResult pulls resultStatus out of it. Only "9000"
     * counts as success: it returns RESULT_OK with data and closes the screen. Any other status
     * shows a toast and keeps the screen open.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("data", data);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    };
    //补学卡支付后的回调
    private Handler cardPayHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so the loading dialog closes on every reply, including
            // ignored ones.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser _WebParser = null;
            try {
                _WebParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0: // 数据正确返回
                    // A successful card payment finishes right away with RESULT_OK, with no
                    // payment app step.
                    Intent intent = new Intent();
                    intent.putExtra("data", data);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case -1: // 请求错误
                    payBtn.setEnabled(true);
                    Toast.makeText(mContext, _WebParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    //获取卡号的回调
    private Handler cardNumHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser _WebParser = null;
            try {
                _WebParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0: // 数据正确返回
                    // Stored as returned in ResultJson. It is used the next time the card row is
                    // selected.
                    cardNumber = _WebParser.getJsonString("ResultJson");
                    MyLog.d("卡号===", cardNumber);
                    break;
                case -1: // 请求错误
                    Toast.makeText(mContext, _WebParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    //再次支付后的回调
    private Handler payAgainHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser _WebParser = null;
            try {
                _WebParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0: // 数据正确返回
                    // Only the part before "∮§" is used. orderNo keeps the value from the first
                    // order reply.
                    String result1 = _WebParser.getJsonString("ResultJson");
                    MyLog.d("再次支付回调地址 ===", result1);
                    if (isAlipay) {//支付宝支付
                        PayUtils.goaliPay(PayActivity.this, result1.split("∮§")[0], payHandler, 1);
                    } else if (isWeixin) {//微信支付
                        PayUtils.weiPay(PayActivity.this, result1.split("∮§")[0]);
                    }
                    break;
                case -1: // 请求错误
                    payBtn.setEnabled(true);
                    Toast.makeText(mContext, _WebParser.getMsg(), Toast.LENGTH_SHORT).show();
                    // When the server message contains "订单已支付" (order already paid), the screen
                    // closes without setting a result.
                    if(_WebParser.getMsg().contains("订单已支付")){
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
