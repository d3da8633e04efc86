/*
 * Opens the plan list, clicks its only row and builds WebActivity from the intent that click
 * started. It checks the page title and the URL loaded into the WebView. It then waits until the
 * store holds the visit row for plan P01 and the user.
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.plan.TrainPlanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page screen, opened with a plan: its page, title and the visit recorded. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aPlanOpensItsPageAndTheVisitIsRecorded() throws Exception {
        ProfLogin.as(server, "pro");
        TrainPlanActivity plans = Robolectric.buildActivity(TrainPlanActivity.class).setup().get();
        ListView list = (ListView) plans.findViewById(R.id.list_view);
        server.waitUntil(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();

        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
        assertEquals("计划详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://media.example/plan/p01.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The visit is written by a request after the page opens, so it is awaited rather than
        // asserted at once.
        server.waitUntil(() -> server.store().first("plan_visits", "CourseId", "P01", "UserCode", "P3001") != null);
    }
}
