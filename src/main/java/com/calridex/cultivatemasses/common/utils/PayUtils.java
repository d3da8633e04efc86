package com.calridex.cultivatemasses.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.calridex.cultivatemasses.wxapi.WeiPayReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Billing stand-in for Alipay and WeChat Pay: no payment ever succeeds. Alipay (no SDK here)
 * answers "not paid" through the caller's handler; WeChat Pay goes through the WeChat OpenSDK,
 * which needs the WeChat app, and without it nothing is paid and no result arrives.
 */
public class PayUtils {

    /** Alipay's result-status code for a payment that did not go through. */
    public static final String ALIPAY_UNPAID = "4000";

    /**
     * Alipay: hands the order to the payment service and posts its result to handler as a message
     * with this what and the raw result text (resultStatus={..};memo={..};result={..}) as obj.
     */
    public static void goaliPay(Activity activity, String orderInfo, Handler handler, int what) {
        String result = "resultStatus={" + ALIPAY_UNPAID + "};memo={支付宝支付不可用，订单未支付};result={}";
        handler.sendMessage(handler.obtainMessage(what, result));
    }

    /**
     * WeChat Pay: payParams is the JSON the server returned (appid, partnerid, prepayid, package,
     * noncestr, timestamp, sign). The outcome comes back to wxapi.WXPayEntryActivity.
     */
    public static void weiPay(Activity activity, String payParams) {
        PayReq req = WeiPayReq.getPayReq(payParams);
        if (req == null) {
            Toast.makeText(activity, "支付信息有误", Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信，无法支付", Toast.LENGTH_SHORT).show();
            return;
        }
        api.sendReq(req);
    }
}
