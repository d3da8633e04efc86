/*
 * Robolectric test that follows a special-topic course from its list into the video screen and
 * checks the record a tap leaves on the server. It logs in as the masses user, waits until the
 * list adapter has data and the RecyclerView has laid out a row, then clicks that row. It reads
 * the intent the click would have started and checks its extras. It builds the video detail
 * activity from that same intent and taps tv_look_up. It then polls the fake server's store for
 * the collects row and checks its FunType.
 */
package com.calridex.cultivatemasses.masses.ui.tabbedcoordinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.masses.model.response.ExpCourseResponse;
import com.calridex.cultivatemasses.masses.ui.exam.VideoCourseDetailActivity;
import com.calridex.cultivatemasses.masses.ui.home.SpecialActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A special-topic course's video, with the module's catalogue and module code. */
@RunWith(RobolectricTestRunner.class)
public class TabVideoFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aSpecialTopicVideoOpensWithTheModulesCatalogueAndIsLikedUnderItsCode() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class).setup().get();
        RecyclerView list = (RecyclerView) special.findViewById(R.id.rv_list);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<ExpCourseResponse, ?> adapter = (BaseQuickAdapter<ExpCourseResponse, ?>) list.getAdapter();
        // Both conditions are needed because the adapter can hold data before layout runs, and
        // getChildAt(0) below returns null until a child view exists.
        server.waitUntil(() -> !adapter.getData().isEmpty() && list.getChildCount() > 0);
        List<ExpCourseResponse> courses = adapter.getData();
        // The seeded data yields exactly one special-topic course for this user, so row 0 is the
        // only one that can be clicked.
        assertEquals(1, courses.size());
        assertEquals("冰雪路面制动", courses.get(0).getTitle());

        list.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the intent is
        // popped from the shadow application and has to be read before anything else starts an
        // activity.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("zt", open.getStringExtra("myflag"));
        assertNull(open.getStringExtra("flag")); // a free lesson is watched in full
        // Building from the captured intent gives the video screen the same extras as the real
        // launch; setup() runs create through resume, so its fragments are already committed when
        // checked below.
        VideoCourseDetailActivity video = Robolectric.buildActivity(VideoCourseDetailActivity.class, open).setup().get();
        assertTrue(video.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TabVideoFragment));
        video.findViewById(R.id.tv_look_up).performClick();
        // The tap's request is asynchronous, so the store is polled for a row keyed by user M4001
        // and course 3031; the next line queries again because the lambda's result is not kept.
        server.waitUntil(() -> server.store().first("collects", "UserCode", "M4001", "CourseID", "3031") != null);
        assertEquals("5201", server.store().first("collects", "UserCode", "M4001", "CourseID", "3031").getString("FunType"));
    }
}
