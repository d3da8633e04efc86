/*
 * Checks safety information by kind. From the home screen the safety entry starts
 * SafetyInformationActivity, which is built from that intent. The test waits for its two
 * SafetyFragment pages and takes one list from each. A row of the first kind opens
 * ColumnVideoActivity with the item's video, and building the player is expected to raise the
 * item's stored Visitors to 8. A row of the second kind opens WebActivity with its link and is
 * expected to raise its Visitors to 2. title() reads a row's title safely while the lists are
 * still loading.
 */
package com.calridex.cultivatemasses.profession.main.safety;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Safety information by kind; opening an item records its visit. */
@RunWith(RobolectricTestRunner.class)
public class SafetyInformationActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns "" when the row has no tv_safety_title, so a waiting condition stays false instead
     * of throwing a NullPointerException.
     */
    static String title(ListView list, int row) {
        TextView title = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_safety_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void kindsListTheirItemsAndOpeningOneCountsItsVisit() throws Exception {
        ProfLogin.as(server, "pro");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_study_safety).performClick();
        // Using the intent from the home tap gives the screen the same extras the app itself would
        // pass.
        SafetyInformationActivity safety = Robolectric.buildActivity(SafetyInformationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // both kinds' pages (once their rows show, image loading adds a fragment of its own)
        server.waitUntil(() -> safety.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.calridex.cultivatemasses.profession.main.safety.fragment.SafetyFragment).count() == 2);
        // Fragments are selected by type again because other fragments share the manager. The
        // order of getFragments decides which list counts as the first kind and which as the
        // cases.
        List<Fragment> kinds = safety.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.calridex.cultivatemasses.profession.main.safety.fragment.SafetyFragment)
                .collect(java.util.stream.Collectors.toList());
        ListView common = (ListView) kinds.get(0).getView().findViewById(R.id.list_view);
        ListView cases = (ListView) kinds.get(1).getView().findViewById(R.id.list_view);
        // Both lists load asynchronously, so the test waits until the first title in each is the
        // expected one.
        server.waitUntil(() -> "安全带的正确使用".equals(title(common, 0)) && "一起追尾事故的分析".equals(title(cases, 0)));
        assertEquals("冬季行车安全要点", title(common, 1));

        // This tap and the later one each read their own intent, because getNextStartedActivity
        // consumes what it returns.
        common.getAdapter().getView(0, null, common).performClick();
        Intent video = shadowOf(safety).getNextStartedActivity();
        assertEquals(ColumnVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://files.example/video/202.mp4", ((ColumnResult) video.getSerializableExtra("data")).getVideoUrl());
        // The visit is checked only after the player screen is built from the tap's intent. Its
        // title must come from the passed ColumnResult.
        ColumnVideoActivity player = Robolectric.buildActivity(ColumnVideoActivity.class, video).setup().get();
        assertEquals("安全带的正确使用", ((TextView) player.findViewById(R.id.tv_video_title)).getText().toString());
        // Visitors is compared as a string through getString. The wait covers an update that does
        // not happen at once.
        server.waitUntil(() -> "8".equals(server.store().first("safety_infos", "ID", "202").getString("Visitors")));

        cases.getAdapter().getView(0, null, cases).performClick();
        Intent page = shadowOf(safety).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/safety/203.html", page.getStringExtra("link"));
        // The web item's visit is expected in the store even though no WebActivity is built here,
        // so the tap alone is expected to record it.
        server.waitUntil(() -> "2".equals(server.store().first("safety_infos", "ID", "203").getString("Visitors")));
    }
}
