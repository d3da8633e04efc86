/*
 * Opens TrainPlanActivity for a signed-in user and checks the one plan it lists. It then builds
 * WebActivity from the row's intent and checks that opening it records a visit in the store and
 * that its share button reports success.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Training plans by date; a plan opens in WebActivity, its visit recorded, and shares. */
@RunWith(RobolectricTestRunner.class)
public class TrainPlanActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aPlanOfThisMonthOpensWithItsVisitRecordedAndShares() throws Exception {
        SignedIn.as(server, "zhangsan");
        TrainPlanActivity plans = Robolectric.buildActivity(TrainPlanActivity.class).setup().get();
        ListView list = (ListView) plans.findViewById(R.id.list_view);
        // The wait ends at the first loaded row, and the exact count is checked after it.
        server.waitUntil(() -> list.getAdapter().getCount() > 0);
        // only the company's plan running this month; not yet opened
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // iv_red is shown for a plan not yet opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_red).getVisibility());
        row.performClick();
        Intent open = shadowOf(plans).getNextStartedActivity();
        assertEquals("http://media.example/plan/p01.html", open.getStringExtra("link"));

        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        // The visit is written once WebActivity opens, keyed by CourseId P01 and user U1001.
        server.waitUntil(() -> server.store().first("plan_visits", "CourseId", "P01", "UserCode", "U1001") != null);
        assertEquals("计划详情", ((android.widget.TextView) web.findViewById(R.id.tv_title)).getText().toString());
        web.findViewById(R.id.bt_share).performClick();
        // The share result shows only as a toast, so the test waits for its text.
        server.waitUntil(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
