/*
 * Checks the orders list and the two ways of appraising goods. The list shows an unpaid order
 * first and a paid one second: the unpaid one is paid again through the pay dialog, stays unpaid,
 * and is deleted after a confirm. Appraising works from the list's appraise form or from the order
 * detail's reviews screen. Either way the server marks the order line as commented. Rows are made
 * straight from the adapters and results read back from the server's store, with the helpers
 * public for reuse.
 */
package com.calridex.cultivatemasses.main.mall_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.common.ui.dialog.PayDialog;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsAppraiseActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsAppraiseNewActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.OrderDetailActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.OrderNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders (list, pay again, delete, detail) and appraising an order's goods. */
@RunWith(RobolectricTestRunner.class)
public class OrderNewActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** A row of a list as the list's adapter makes it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Builds the screen from the real intent so its extras carry over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The line of goods goodsId in a stored order. */
    public static JSONObject line(ServerRule server, String orderNo, String goodsId) {
        for (Object o : server.store().first("orders", "OrderNO", orderNo).getJSONArray("JsonModel")) {
            if (goodsId.equals(((JSONObject) o).getString("ID"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Pays the unpaid order of row 0 again (unpaid again), deletes it after confirming; the rows are then checked by a caller. */
    public static void payAgainAndDelete(ServerRule server, ListView list, String orderNo) throws Exception {
        Button pay = (Button) row(list, 0).findViewById(R.id.btn_appraise);
        assertEquals("立即付款", pay.getText().toString());
        pay.performClick();
        ((PayDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_alipay).performClick();
        server.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed payment leaves the order unpaid.
        assertEquals("0", server.store().first("orders", "OrderNO", orderNo).getString("PayStatus"));

        row(list, 0).findViewById(R.id.btn_delete).performClick();
        ((InfoDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_sure).performClick();
        server.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(null, server.store().first("orders", "OrderNO", orderNo));
    }

    @Test
    public void ordersArePaidAgainUnpaidDeletedAndAppraised() throws Exception {
        MallFixture.signIn(server, "zhangsan");
        OrderNewActivity orders = Robolectric.buildActivity(OrderNewActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.list_view);
        // This user's seed has two orders.
        server.waitUntil(() -> list.getAdapter().getCount() == 2);
        payAgainAndDelete(server, list, "SO201905030002");

        // With the unpaid order gone, row 0 is now the paid order, offering to appraise.
        Button appraise = (Button) row(list, 0).findViewById(R.id.btn_appraise);
        assertEquals("立即评价", appraise.getText().toString());
        appraise.performClick();
        GoodsAppraiseNewActivity form = next(orders, GoodsAppraiseNewActivity.class);
        ListView goods = (ListView) form.findViewById(R.id.lv_goods_appraise);
        View line = row(goods, 0);
        line.findViewById(R.id.btn_send).performClick();
        // An empty comment is refused at once with a toast.
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        ((EditText) line.findViewById(R.id.et_appraise)).setText("保温很好");
        line.findViewById(R.id.btn_send).performClick();
        // Sending the comment marks the G01 line of the paid order as commented on the server.
        server.waitUntil(() -> "1".equals(line(server, "SO201905010001", "G01").getString("IsComment")));
        // A new row is made each time because the row taken before sending does not change after
        // the reply.
        server.waitUntil(() -> row(goods, 0).findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE);
        assertEquals("保温很好", ((TextView) row(goods, 0).findViewById(R.id.tv_appraise)).getText().toString());
    }

    @Test
    public void orderDetailShowsTheOrderAndAppraisesItsGoods() throws Exception {
        MallFixture.signIn(server, "zhangsan");
        OrderNewActivity orders = Robolectric.buildActivity(OrderNewActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.list_view);
        server.waitUntil(() -> list.getAdapter().getCount() == 2);
        // Row 1 is still the paid order here, since nothing is deleted in this test.
        row(list, 1).findViewById(R.id.btn_detail).performClick();
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        ListView goods = (ListView) detail.findViewById(R.id.lv_goods);
        server.waitUntil(() -> goods.getAdapter().getCount() == 1);
        assertEquals("SO201905010001", ((TextView) detail.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals("已付款", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        // The detail shows the total with two decimals.
        assertEquals("￥87.80", ((TextView) detail.findViewById(R.id.tv_total_money)).getText().toString());

        Button appraise = (Button) row(goods, 0).findViewById(R.id.btn_appraise);
        assertEquals("立即评价", appraise.getText().toString());
        appraise.performClick();
        GoodsAppraiseActivity reviews = next(detail, GoodsAppraiseActivity.class);
        ListView shown = (ListView) reviews.findViewById(R.id.list_view);
        // The reviews screen lists the goods' existing review before posting.
        server.waitUntil(() -> shown.getAdapter().getCount() == 1);
        ((EditText) reviews.findViewById(R.id.et_content)).setText("不错");
        reviews.findViewById(R.id.tv_send).performClick();
        server.waitUntil(() -> shown.getAdapter().getCount() == 2);
        // Posting from the reviews screen also marks the order line as commented.
        assertEquals("1", line(server, "SO201905010001", "G01").getString("IsComment"));
        // With reviews listed, the no-data view is not visible.
        assertTrue(reviews.findViewById(R.id.layout_no_data).getVisibility() != View.VISIBLE);
    }
}
