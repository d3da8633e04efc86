// Stand-in for the Alipay SDK's PayTask (billing service, not rebuilt): every order answers "not paid" (resultStatus 4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; blocks, so callers run it off the main thread. Nothing is ever paid. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={支付宝支付不可用，订单未支付};result={}";
    }
}
