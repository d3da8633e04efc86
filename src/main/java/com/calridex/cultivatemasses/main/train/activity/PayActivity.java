/*
 * Lets the user pay for a course or an exam passed in the intent, using one of four options picked
 * on screen. Exactly one of the four is-flags is true at any time, and the pay button routes on
 * them: online payment goes through doPay the first time and through doPayAgain once orderNo is
 * known, while card payment goes through cardPay. Server replies arrive on MyHandler subclasses.
 * myPayHandler stores orderNo and hands the payment string to PayUtils, whose result returns
 * through payHandler. The pay button is disabled while a request is out and is enabled again on
 * failure or in onResume.
 */
package com.calridex.cultivatemasses.main.train.activity;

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
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.PayUtils;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.train.model.ExamListModel;
import com.calridex.cultivatemasses.main.train.model.PayResult;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;

import java.util.HashMap;

public class PayActivity extends BaseActivity {
    /**
     * onCreate replaces only one of data and examData, chosen by type; the other keeps the empty
     * model created here.
     */
    private VideoListModel data = new VideoListModel();
    private ExamListModel examData = new ExamListModel();
    private RelativeLayout alipayLayout, weixinLayout, balanceLayout, carLayout;
    private ImageView alipayCheckIV, weixinCheckIV, balanceCheckIV, carCheckIV;
    private EditText carNumberET;
    private Button payBtn;
    private TextView courseTitleTV, priceTV, moneyTV;
    /**
     * Boxed flags, each click on an option sets exactly one of them to true; the pay button reads
     * them to pick the request and the payment type code.
     */
    private Boolean isAlipay = true, isWeixin = false, isBalance = false, isCard = false;
    /**
     * Filled only by cardNumHandler and copied into the card field when the card option is tapped
     * while non-empty.
     */
    private String cardNumber = ""; // 预先获取到的卡号
    private Dialog dialog;
    private MyApplication application;
    private UserInfo userInfo;
    private String type = "";
    /**
     * Empty until myPayHandler gets a successful reply; once set, later presses of the pay button
     * on an online option call doPayAgain instead of creating a new order.
     */
    private String orderNo = "";//预先支付生成的订单号
    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
     * while it still refers to that instance.
     */
    public static Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        activity = this;
        userInfo = new UserInfo(mContext);
        // The intent must carry a non-null "type" extra; "exam" reads an ExamListModel from
        // "data", any other value reads a VideoListModel.
        type = getIntent().getStringExtra("type");
        if (type.equals("exam"))
            examData = (ExamListModel) getIntent().getSerializableExtra("data");
        else
            data = (VideoListModel) getIntent().getSerializableExtra("data");
        initView();
    }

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

        // Only "study" shows the course fields here; every other type, including "exam", shows the
        // exam fields.
        if (type.equals("study")) {
            //学习端传来的参数
            courseTitleTV.setText(data.getCourseTitle());
            priceTV.setText("￥" + data.getCourseFee());
            moneyTV.setText("￥" + data.getCourseFee());
            // An IsAgainLearn of "1" prompts for a study card number, any other value for a
            // make-up study card number.
            if ("1".equals(data.getIsAgainLearn()))
                carNumberET.setHint("请输入学习卡号");
            else
                carNumberET.setHint("请输入补学卡号");
        } else {
            //考试端传来的参数
            courseTitleTV.setText(examData.getExamName());
            priceTV.setText("￥" + examData.getExamFee());
            moneyTV.setText("￥" + examData.getExamFee());
            carNumberET.setHint("请输入补考卡号");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The weiPay path gets no result handler in this class, so coming back to this screen is
        // what enables the button again after that path.
        payBtn.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced activity in its own onCreate; clearing it
        // without this check would drop that newer reference.
        if (activity == this)
            activity = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each option case marks its own check image with ic_zxks_zq and the other three with
        // ic_zxks_wz, and only the card option shows the card number field.
        switch (v.getId()) {
            case R.id.rl_alipay:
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
            case R.id.rl_weixin:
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
            case R.id.rl_balance:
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
            case R.id.rl_card:
                alipayCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                weixinCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                balanceCheckIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
                carCheckIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
                carNumberET.setVisibility(View.VISIBLE);
                isAlipay = false;
                isWeixin = false;
                isBalance = false;
                isCard = true;
                // Prefills the number fetched by getCardNumber, if one arrived, without
                // overwriting it with an empty value.
                if (!cardNumber.isEmpty())
                    carNumberET.setText(cardNumber);
                break;
            case R.id.btn_pay:
                // Disabled first so a second tap cannot send a duplicate request; each failure
                // path below or in the handlers enables it again.
                payBtn.setEnabled(false);
                if (isAlipay || isWeixin) {
                    // No order exists yet, so a new one is created; for a study item the course
                    // fee and LessonID are sent as the amount and the target.
                    if (orderNo.isEmpty()) {
                        //预先支付生成订单号
                        if (type.equals("study")) {
                            doPay(data.getCourseFee(), data.getLessonID());
                        } else {
                            doPay(examData.getExamFee(), examData.getID());
                        }
                    } else {
                        //订单号生成之后重新支付
                        doPayAgain();
                    }
                } else if (isCard) {
                    // Trimmed, so input made only of spaces counts as empty and sends no request.
                    String carNum = carNumberET.getText().toString().trim();
                    if (carNum.isEmpty()) {
                        Toast.makeText(mContext, "请输入卡号", Toast.LENGTH_SHORT).show();
                        // No request was sent, so no handler will enable the button; it is enabled
                        // here instead.
                        payBtn.setEnabled(true);
                    } else {
                        if (type.equals("study")) {
                            cardPay(data.getLessonID(), carNum);
                        } else {
                            cardPay(examData.getID(), carNum);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private Handler myPayHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is expected to be a ResponseParser; what 0 means the server accepted the
            // request and -1 means it refused with a message.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        // ResultJson holds the payment string and the order number joined by "∮§",
                        // and index 1 requires the separator to be present. Example: "abc∮§2001"
                        // gives orderNo "2001" and passes "abc" to the payment call.
                        String string = parser.getJsonString("ResultJson");
                        MyLog.d("支付回调地址 ===",string);
                        // Stored before the payment app opens, so a failed or cancelled payment is
                        // retried through doPayAgain on the same order.
                        orderNo =string.split("∮§")[1];
                        // goaliPay receives payHandler and the code 1, which matches the case
                        // handled in payHandler; weiPay gets no handler.
                        if (isAlipay)
                            PayUtils.goaliPay(PayActivity.this, string.split("∮§")[0], payHandler, 1);
                        else if (isWeixin)
                            PayUtils.weiPay(PayActivity.this, string.split("∮§")[0]);
                        break;
                    case -1:
                        payBtn.setEnabled(true);
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }

        }
    };
    /**
     * A plain Handler bound to the thread that creates the activity; it receives the raw result
     * string from goaliPay under what 1.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为 "9000" 代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent resultIntent = new Intent();
                        // The caller gets the course model back under "data" together with
                        // RESULT_OK.
                        resultIntent.putExtra("data", data);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else {
                        // Any status other than "9000" shows a failure toast and leaves the screen
                        // open for another attempt.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the order to PAY for study items and to EXAM_PAY otherwise, with OrderMoney and
     * PayMoney both set to the full amount. Example: an exam paid with isWeixin sends PayType "4"
     * and FunType "5201". The reply goes to myPayHandler.
     */
    private void doPay(String money, String LessonID) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("CompanyID", userInfo.getCompanyID());
        paramMap.put("CompanyName ", userInfo.getCompanyName());
        paramMap.put("CRNO", "108001");
        // doPay runs only while isAlipay or isWeixin is true, so this default is either kept for
        // isAlipay or replaced by "4".
        String payType = "1";
        if (isAlipay)
            payType = "1";
        else if (isWeixin)
            payType = "4";
        paramMap.put("PayType", payType);
        paramMap.put("OrderMoney", money);
        paramMap.put("PayMoney", money);
        paramMap.put("Platform", "1");
        paramMap.put("LoginName", userInfo.getUserName());
        paramMap.put("Phone", userInfo.getPhone());
        paramMap.put("Address", userInfo.getHomeAddress());
        paramMap.put("TargetID", LessonID);
        if (type.equals("exam"))
            paramMap.put("FunType", "5201");
        else
            paramMap.put("FunType", "5200");
        // A fresh timestamp is appended to the request URL on each call.
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("支付请求参数 ==", jsonParam);
        String requestUrl;
        if (type.equals("study"))
            requestUrl = NetConfig.RequestType.PAY + "&timestamp=" + Utils.getTimeTamp();
        else
            requestUrl = NetConfig.RequestType.EXAM_PAY + "&timestamp=" + Utils.getTimeTamp();
        HttpClient httpClient = new HttpClient(mContext, myPayHandler, requestUrl, jsonParam);
        httpClient.getRequestToArray();
    }

    /**
     * Pays with a card number instead of money, so no order number or payment app is involved; the
     * reply goes to cardPayHandler, which closes the loading dialog shown here.
     */
    private void cardPay(String LessonID, String carNum) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        paramMap.put("TicketNO", carNum);
        paramMap.put("TargetID", LessonID);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("支付请求参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, cardPayHandler, NetConfig.RequestType.CARD_PAY + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
        // The dialog field is shared with getCardNumber, and each handler dismisses whatever
        // dialog the field holds when its reply arrives.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    private Handler cardPayHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the message is checked, so the dialog closes even when the reply is
            // empty.
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        // Success here ends the flow at once, returning RESULT_OK with the course
                        // model, because no client-side payment step follows a card payment.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("data", data);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        break;
                    case -1:
                        payBtn.setEnabled(true);
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Asks the server for the user's card number with only UserCode; cardNumHandler stores the
     * reply in cardNumber.
     */
    private void getCardNumber() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("支付请求参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, cardNumHandler, NetConfig.RequestType.GET_CARD_NUM + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    private Handler cardNumHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        // The whole ResultJson string is taken as the card number, unlike the
                        // payment replies, which are split.
                        cardNumber = parser.getJsonString("ResultJson");
                        MyLog.d("卡号===", cardNumber);
                        break;
                    case -1:
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /*再次支付*/
    private void doPayAgain() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("OrderNo", orderNo);
        paramMap.put("UserCode", userInfo.getUserCode());
        String payType = "1";
        if (isAlipay)
            payType = "1";
        else if (isWeixin)
            payType = "4";
        paramMap.put("PayType", payType);
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("再次支付请求参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(mContext, payAgainHandler, NetConfig.RequestType.PAY_AGAIN + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
    }

    private Handler payAgainHandler = new MyHandler(this) {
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
                    case 0:
                        // Only the payment string before "∮§" is used; orderNo stays as
                        // myPayHandler set it.
                        String string = parser.getJsonString("ResultJson");
                        MyLog.d("再次支付回调地址 ===",string);
                        if (isAlipay)
                            PayUtils.goaliPay(PayActivity.this, string.split("∮§")[0], payHandler, 1);
                        else if (isWeixin)
                            PayUtils.weiPay(PayActivity.this, string.split("∮§")[0]);
                        break;
                    case -1:
                        payBtn.setEnabled(true);
                        Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
                        // A refusal whose message contains "订单已支付" means the order is already
                        // paid, so the screen closes without setResult and the caller receives
                        // RESULT_CANCELED.
                        if (parser.getMsg().contains("订单已支付"))
                            finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
