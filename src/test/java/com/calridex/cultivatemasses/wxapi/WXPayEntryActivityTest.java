/*
 * Checks the mall's WeChat payment path without WeChat installed. The pay screen makes an unpaid
 * order on the local server and sets the application's marker for where WeChat's answer should
 * lead. The helper answer then builds the intent WeChat would send back, and WXPayEntryActivity is
 * built from it twice. A cancel answer toasts, opens the order list and finishes both screens; a
 * general error toasts a failure.
 */
package com.calridex.cultivatemasses.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.main.mall_new.MallFixture;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsPayActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.OrderActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A WeChat order stays unpaid; WeChat's failed or cancelled answer says so and opens the orders. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The intent WeChat sends back to the app's WXPayEntryActivity with a pay result. */
    private static Intent answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes the response's fields, errCode included, into the extras.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", 0);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // Its arguments repeat the content, SDK version 0 and package put in the extras just
        // above, so they must change together.
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm"));
        // The command type is taken from the response, so the entry activity reads the extras as a
        // pay response.
        extras.putInt("_wxapi_command_type", resp.getType());
        return new Intent().putExtras(extras);
    }

    @Test
    public void weChatOrderStaysUnpaidAndACancelOpensTheOrders() throws Exception {
        GoodsPayActivity pay = MallFixture.checkout(server, "zhangsan", "G01", 1).get();
        // The consignee name shows that the checkout screen's data has arrived.
        server.waitUntil(() -> "张三".equals(((android.widget.TextView) pay.findViewById(R.id.order_name_tv)).getText().toString()));
        pay.findViewById(R.id.pay_weixinpay_circle).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying with WeChat sets the mall's marker on the application; the wait ends once it is
        // set, and only then is the not-installed toast checked.
        server.waitUntil(() -> "商城支付".equals(MyApplication.getWeiPayGotoActivity()));
        assertEquals("未安装微信，无法支付", ShadowToast.getTextOfLatestToast());
        // Exactly one WeChat order, PayType 4, for this user stays unpaid.
        assertEquals(1, server.store().find("orders", "UserCode", "U1001", "PayType", "4", "PayStatus", "0").size());

        // Answering with a user cancel toasts, starts OrderActivity and finishes both the entry
        // screen and the pay screen left open behind it.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        Intent open = shadowOf(entry).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(pay.isFinishing());
        assertTrue(entry.isFinishing());
        ListView orders = (ListView) Robolectric.buildActivity(OrderActivity.class, open).setup().get().findViewById(R.id.list_view);
        server.waitUntil(() -> orders.getAdapter().getCount() == 3); // the new unpaid one and the two before it

        // A general error gives the failure toast; no further screen is checked.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer(BaseResp.ErrCode.ERR_COMM)).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
