package com.calridex.cultivatemasses.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calridex.cultivatemasses.wxapi.WeiPayReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands payments over to Alipay (its SDK's PayTask) and WeChat Pay (the WeChat OpenSDK, which
 * needs the WeChat app; without it nothing is paid and no result arrives).
 */
public class PayUtils {

    /**
     * Alipay: hands the order to the SDK's pay task off the main thread and posts its result to
     * handler as a message with this what and the raw result text (resultStatus={..};memo={..};result={..}) as obj.
     */
    public static void goaliPay(final Activity activity, final String orderInfo, final Handler handler, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(what, result));
            }
        }).start();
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
