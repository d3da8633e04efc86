package com.calridex.cultivatemasses.masses.ui.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.utils.PayUtils;
import com.calridex.cultivatemasses.main.train.model.PayResult;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

/**
 * 订阅课程（"data" 是课程，"myflag" 是 zt/zj 模块）：支付宝或微信支付。支付宝成功返回 RESULT_OK；
 * 微信的结果由 WXPayEntryActivity 通知
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    private OnLineTrainResponse response;
    private String myFlag;
    private RadioGroup payTypeRG;

    private final Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((String) msg.obj);
                // resultStatus 为 "9000" 代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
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
        response = (OnLineTrainResponse) getIntent().getSerializableExtra("data");
        myFlag = getIntent().getStringExtra("myflag");
        ((TextView) findView(R.id.tv_pay_lesson)).setText(response.getLessonName());
        ((TextView) findView(R.id.tv_pay_price)).setText("¥" + (TextUtils.isEmpty(response.getLessonPrice()) ? "0" : response.getLessonPrice()));
        payTypeRG = findView(R.id.rg_pay_type);
        findView(R.id.btn_pay_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UserInfo userInfo = LoginAcacheUtil.getLoginData();
        String funType = "zj".equals(myFlag) ? "5202" : "zt".equals(myFlag) ? "5201" : "5200";
        String orderInfo = "TargetID=" + response.getID() + "&FunType=" + funType
                + "&UserCode=" + (userInfo == null ? "" : userInfo.getUserCode())
                + "&PayMoney=" + response.getLessonPrice();
        if (payTypeRG.getCheckedRadioButtonId() == R.id.rb_pay_weixin) {
            PayUtils.weiPay(this, orderInfo);
        } else {
            PayUtils.goaliPay(this, orderInfo, payHandler, 1);
        }
    }
}
