/*
 * Follows a paid course from the course list into the pay screen. The start button shows an
 * agreement dialog, and its confirm button starts PayActivity for a result. The pay button then
 * has the local server make an order. The pay service answers with a failure, so the order stays
 * unpaid and the screen stays open.
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.train.TrainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy a paid course; the order is made on the server and the pay service answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void buyingAPaidCourseMakesAnUnpaidOrder() throws Exception {
        ProfLogin.as(server, "pro");
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class).setup().get();
        ListView list = (ListView) train.findViewById(R.id.list_view);
        // The paid course sits in lesson 1, so the wait covers that row's item, not just the
        // count.
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && list.getAdapter().getItem(1) != null);
        View lesson = list.getAdapter().getView(1, null, list);
        View course = ((ViewGroup) lesson.findViewById(R.id.train_item_list)).getChildAt(0);
        course.findViewById(R.id.btn_view_video).performClick();
        // For a paid course the start button shows an agreement dialog first, and only its confirm
        // button moves on to payment.
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.tv_sure).performClick();
        Intent payIntent = shadowOf(train).getNextStartedActivityForResult().intent;
        assertEquals("K201", ((CrousEntity) payIntent.getSerializableExtra("data")).getCourseID());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        server.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order is found by user and TargetID L02, the lesson rather than the course K201; it
        // holds a price of 10 and PayStatus 0.
        JSONObject order = server.store().first("orders", "UserCode", "P3001", "TargetID", "L02");
        assertEquals("0", order.getString("PayStatus"));
        assertEquals("10", order.getString("OrderMoney"));
        // A failed payment toasts and leaves the pay screen open.
        assertFalse(pay.isFinishing());
    }
}
