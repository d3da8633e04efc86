/*
 * Runs the shared order-list helpers from the general OrderNewActivityTest against the
 * professional order screen, signed in through SignedIn. After both orders load, payAgainAndDelete
 * acts on the order SO201906020004. The first remaining row's detail button must then start
 * OrderDetailActivity.
 */
package com.calridex.cultivatemasses.profession.main.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.main.mall_new.activity.OrderDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.calridex.cultivatemasses.main.mall_new.OrderNewActivityTest.payAgainAndDelete;
import static com.calridex.cultivatemasses.main.mall_new.OrderNewActivityTest.row;

/** A professional user's orders, paid again (unpaid again), deleted, detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderNewActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void professionalOrdersArePaidAgainUnpaidAndDeleted() throws Exception {
        SignedIn.as(server, "pro");
        OrderNewActivity orders = Robolectric.buildActivity(OrderNewActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.list_view);
        // Both rows must be present before the helpers index into the list.
        server.waitUntil(() -> list.getAdapter().getCount() == 2);
        payAgainAndDelete(server, list, "SO201906020004");

        // Row 0 is read after the helper has run, so it is whichever order is first at that point.
        row(list, 0).findViewById(R.id.btn_detail).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }
}
