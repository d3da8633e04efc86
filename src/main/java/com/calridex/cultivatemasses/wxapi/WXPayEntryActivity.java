/*
 * Receives WeChat Pay results: onCreate and onNewIntent hand the incoming intent to the WeChat
 * API, which calls onResp with the outcome. onResp switches on the error code: on success it posts
 * an EventBus event and closes an open pay screen, and on failure or cancel it shows feedback. It
 * then routes through disposeSucceedJump or disposeFailJump, using the destination label kept by
 * MyApplication. The activity finishes itself at the end of every onResp call.
 */
package com.calridex.cultivatemasses.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.main.mall_new.activity.OrderActivity;
import com.calridex.cultivatemasses.main.train.activity.PayActivity;
import com.calridex.cultivatemasses.masses.model.entity.DataEnvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI api;
    /**
     * Kept so the helper methods can show toasts using this activity.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The API object must exist before handleIntent runs here and before onNewIntent reuses
        // it.
        api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");// 替换成你们自己的APP_ID
        // Parses the intent WeChat delivered; for a payment result the SDK calls onResp on this
        // handler.
        api.handleIntent(getIntent(), this);

    }

    // 在微信处理完支付请求之后会回调这里
    @Override
    public void onResp(BaseResp resp) {
        MyLog.i("WXPay", "微信的回调Code信息" + resp.errCode);
        // Only success, general failure and user cancel are handled; any other code goes straight
        // to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 支付成功
                EventBus.getDefault().post(new DataEnvent(8888));//发送支付成功
                disposeSucceedJump();
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                // At most one pay screen is closed: the train PayActivity comes first, and the
                // profession variant is closed only when the first has no live instance.
                if (PayActivity.activity != null) {
                    PayActivity.activity.finish();
                } else if (com.calridex.cultivatemasses.profession.main.train.activity.PayActivity.activity != null) {
                    com.calridex.cultivatemasses.profession.main.train.activity.PayActivity.activity.finish();
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                // 支付失败
                disposeFailJump();
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 支付取消
                if (!"商城再次支付".equals(MyApplication.getWeiPayGotoActivity())) {
                    disposeFailJump();
                }
                Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Closes this callback screen whatever the code, so it never stays on top after a result.
        finish();
    }

    //从微信返回后分发 处理支付失败后的跳转
    private void disposeFailJump() {
        // Routes on the label held by MyApplication: "商城支付" opens OrderActivity and finishes the
        // tracked activities, "商城再次支付" only shows a toast, and other labels do nothing.
        switch (MyApplication.getWeiPayGotoActivity()) {
            case "商城支付":// 商城支付
                startActivity(new Intent(WXPayEntryActivity.this, OrderActivity.class));
                MyApplication.getsInstance().finishAll(MyApplication.getsInstance().activities);
                break;
            case "商城再次支付":// 商城再次支付
                Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //从微信返回后分发 处理支付成功后的跳转
    private void disposeSucceedJump() {
        // Same routing as the failure path, except that the "商城再次支付" case also finishes this
        // activity at once.
        switch (MyApplication.getWeiPayGotoActivity()) {
            case "商城支付":// 商城支付
                startActivity(new Intent(WXPayEntryActivity.this, OrderActivity.class));
                MyApplication.getsInstance().finishAll(MyApplication.getsInstance().activities);
                break;
            case "商城再次支付":// 商城再次支付
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
                break;

        }

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it, because the running activity is
        // reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);//处理intent.

    }
}
