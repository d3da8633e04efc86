/*
 * Shows the lesson name and price passed in. The pay button posts an order built from the cached
 * login and that lesson, then hands the first part of ResultJson to PayUtils for the chosen
 * channel. The order call goes through doPostLogin, so the raw envelope is parsed here on the UI
 * thread. Alipay reports back through payHandler with message code 1, the value passed to
 * goaliPay; the WeChat path only launches the payment and leaves this screen open.
 */
package com.calridex.cultivatemasses.masses.ui.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.utils.PayUtils;
import com.calridex.cultivatemasses.main.train.model.PayResult;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 订阅课程（"data" 是课程，"myflag" 是 zt/zj 模块）：生成订单后用支付宝或微信支付。支付宝成功返回
 * RESULT_OK；微信的结果由 WXPayEntryActivity 通知
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    private OnLineTrainResponse response;
    private String myFlag;
    private RadioGroup payTypeRG;

    /**
     * Created on the main thread, so Alipay results are handled there; only message code 1, the
     * code given to goaliPay, is acted on.
     */
    private final Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj carries the result string that PayResult parses into its status fields.
                PayResult payResult = new PayResult((String) msg.obj);
                // resultStatus 为 "9000" 代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    // On success the caller gets RESULT_OK and this screen closes; any other
                    // status only shows a toast, so the user can try again.
                    ToastUtils.showShortToast(PayActivity.this, "支付成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShortToast(PayActivity.this, "支付失败");
                }
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_masses_pay;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("订单支付");
        // The lesson must be present: its name and price fill the header here, and its ID and
        // price go into the order later.
        response = (OnLineTrainResponse) getIntent().getSerializableExtra("data");
        myFlag = getIntent().getStringExtra("myflag");
        ((TextView) findView(R.id.tv_pay_lesson)).setText(response.getLessonName());
        ((TextView) findView(R.id.tv_pay_price)).setText("¥" + (TextUtils.isEmpty(response.getLessonPrice()) ? "0" : response.getLessonPrice()));
        // Kept as a field because onClick reads the checked payment button at click time.
        payTypeRG = findView(R.id.rg_pay_type);
        findView(R.id.btn_pay_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any checked button other than the WeChat one, including no selection, pays through
        // Alipay.
        createOrder(payTypeRG.getCheckedRadioButtonId() == R.id.rb_pay_weixin);
    }

    /**
     * 先生成订单（与第一版同一接口），再把返回的支付信息交给支付宝或微信
     */
    private void createOrder(final boolean isWeixin) {
        UserInfo userInfo = LoginAcacheUtil.getLoginData();
        Map<String, String> order = new HashMap<>();
        order.put("UserCode", userInfo.getUserCode());
        order.put("CompanyID", userInfo.getOrganizationID());
        order.put("CompanyName", userInfo.getOrganizationName());
        order.put("LoginName", userInfo.getUserName());
        // PayType is 4 for WeChat and 1 for Alipay; OrderMoney and PayMoney are both the lesson
        // price exactly as received.
        order.put("PayType", isWeixin ? "4" : "1");
        order.put("OrderMoney", response.getLessonPrice());
        order.put("PayMoney", response.getLessonPrice());
        order.put("Platform", "1");
        order.put("TargetID", response.getID());
        // zj maps to 5202 and zt to 5201, the module codes named by ExpertColumnActivity and
        // SpecialActivity; any other flag, including null, gives 5200. Comparing from the literal
        // keeps a null flag from throwing.
        order.put("FunType", "zj".equals(myFlag) ? "5202" : "zt".equals(myFlag) ? "5201" : "5200");
        showLoading();
        // The order map is serialized into the data field next to appkey and timestamp;
        // doPostLogin returns the raw body, which the success branch parses itself.
        OkhttpManager.getInstance().doPostLogin(NetParamtProvider.getRequestMessage(order), NetConfig.RequestType.PAY, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // A false or missing code shows the server Message and leaves the screen
                        // ready for another attempt.
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        if (!jsonObject.getBooleanValue("code")) {
                            ToastUtils.showShortToast(PayActivity.this, jsonObject.getString("Message"));
                            return;
                        }
                        // ResultJson is the payment info and the order number, joined by "∮§".
                        String payInfo = jsonObject.getString("ResultJson").split("∮§")[0];
                        // payInfo is the text before the first separator, or the whole string when
                        // there is none.
                        if (isWeixin) {
                            PayUtils.weiPay(PayActivity.this, payInfo);
                        } else {
                            PayUtils.goaliPay(PayActivity.this, payInfo, payHandler, 1);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtils.showShortToast(PayActivity.this, error);
                    }
                });
            }

            @Override
            public Type getType() {
                // Not read on the doPostLogin path.
                return null;
            }
        });
    }
}
