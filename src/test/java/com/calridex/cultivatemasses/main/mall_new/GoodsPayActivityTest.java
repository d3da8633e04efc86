/*
 * Checks checkout totals and payment outcomes through the pay screen built by the mall fixture. A
 * cash order goes through the Alipay step, which ends in failure here, yet leaves a stored unpaid
 * order and an emptied cart. A user whose only address is not the default cannot pay. A
 * points-only order is paid by the server from the points balance and refused once that balance is
 * too low. Results are checked in the server's store and in Realm.
 */
package com.calridex.cultivatemasses.main.mall_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsPayActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.OrderNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.util.List;

/** Checkout with the default address and postage; cash stays unpaid, points are paid by the server. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPayActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static String text(GoodsPayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    @Test
    public void cashOrderGoesToAlipayAndStaysUnpaid() throws Exception {
        GoodsPayActivity pay = MallFixture.checkout(server, "zhangsan", "G01", 2).get();
        server.waitUntil(() -> "张三".equals(text(pay, R.id.order_name_tv)));
        // The default address is filled in from the server before paying.
        assertEquals("河北省石家庄市长安区和平路1号", text(pay, R.id.order_address_tv));
        assertEquals("￥87.8", text(pay, R.id.tv_pay_money)); // 2 × 39.90 + postage 8.00

        pay.findViewById(R.id.btn_pay).performClick();
        server.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Even after the failed payment the flow moves on to the orders list and closes the pay
        // screen.
        assertEquals(OrderNewActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
        // The order is kept unpaid with its money at two decimals, while the screen showed one.
        List<JSONObject> unpaid = server.store().find("orders", "UserCode", "U1001", "PayStatus", "0", "OrderMoney", "87.80");
        assertEquals(1, unpaid.size());
        // The cart is emptied once the order is placed, whatever the payment outcome.
        assertEquals(0, Realm.getDefaultInstance().where(GoodsResult.class).findAll().size());
    }

    @Test
    public void anOnlyAddressThatIsNotTheDefaultStopsThePayment() throws Exception {
        // A1 is made non-default and A2 is handed to another user, leaving this user with a single
        // address that is not the default.
        server.store().first("addresses", "ID", "A1").put("IsDefault", "0");
        server.store().first("addresses", "ID", "A2").put("UserCode", "U1002");
        int orders = server.store().find("orders", "UserCode", "U1001").size();
        GoodsPayActivity pay = MallFixture.checkout(server, "zhangsan", "G01", 2).get();
        server.waitUntil(() -> "请设置您的默认地址".equals(text(pay, R.id.btn_select_address)));
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request, so the order count is unchanged.
        assertEquals(orders, server.store().find("orders", "UserCode", "U1001").size());
    }

    @Test
    public void pointsOrderIsPaidFromTheBalanceWhileItLasts() throws Exception {
        GoodsPayActivity pay = MallFixture.checkout(server, "zhangsan", "G10", 2).get(); // 2 × 50 of 120 points
        server.waitUntil(() -> "张三".equals(text(pay, R.id.order_name_tv)));
        // A points-only order shows its price in points, relabels the button as an exchange and
        // hides the cash payment choices.
        assertEquals("100积分", text(pay, R.id.tv_pay_money));
        assertEquals("确定兑换", text(pay, R.id.btn_pay));
        assertEquals(View.GONE, pay.findViewById(R.id.goods_pay_lin).getVisibility());
        pay.findViewById(R.id.btn_pay).performClick();
        server.waitUntil(() -> "积分支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        // 120 − 100 leaves 20, and the order is stored as paid.
        assertEquals("20", server.store().first("users", "UserCode", "U1001").getString("Integral"));
        assertEquals("1", server.store().first("orders", "UserCode", "U1001", "Integral", "100").getString("PayStatus"));

        GoodsPayActivity again = MallFixture.checkout(server, "zhangsan", "G10", 1).get();
        server.waitUntil(() -> "张三".equals(text(again, R.id.order_name_tv)));
        again.findViewById(R.id.btn_pay).performClick();
        // One more unit needs 50 points against 20 left, so the server refuses and the balance
        // stays at 20.
        server.waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20", server.store().first("users", "UserCode", "U1001").getString("Integral"));
    }
}
