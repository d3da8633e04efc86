/*
 * Turns a JSON string holding the seven WeChat order fields into a PayReq for the SDK, copying
 * each field by its lowercase JSON key.
 */
package com.calridex.cultivatemasses.wxapi;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.calridex.cultivatemasses.common.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiPayReq {

    public static PayReq getPayReq(String jsonString){
        PayReq req = null;
        try {
            JSONObject data = new JSONObject(jsonString);
            req = new PayReq();
            req.appId = data.getString("appid");
            req.nonceStr = data.getString("noncestr");
            req.packageValue = data.getString("package");
            req.partnerId = data.getString("partnerid");
            req.prepayId = data.getString("prepayid");
            req.timeStamp = data.getString("timestamp");
            req.sign = data.getString("sign");
            MyLog.i("WXPay","微信支付的结果json："+data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // getString throws on a missing key or bad JSON, so callers get null instead of a
            // half-filled request and must check for it.
            req = null;
        }
        return req;
    }
}
