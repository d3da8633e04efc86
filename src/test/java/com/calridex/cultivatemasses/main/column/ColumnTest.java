/*
 * Tests the knowledge column in MainActivity's second tab for seed user "zhangsan". The files page
 * loads in pages, filters by a date range and opens a file, which stores a visit. The video page
 * opens a video that resumes from a saved time, warns when not on Wi-Fi, pauses with the activity,
 * goes full screen, and stores collect, like and a tag-based comment. columnTab signs the user in
 * and opens the tab; find searches nested fragment managers for the fragments each step needs.
 */
package com.calridex.cultivatemasses.main.column;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.application.VideoTimeShare;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.main.column.fragment.ColumnFragmentNew;
import com.calridex.cultivatemasses.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.main.column.fragment.FileColumnFragment;
import com.calridex.cultivatemasses.main.column.fragment.VideoColumnFragment;
import com.calridex.cultivatemasses.main.train.activity.FileWebActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The knowledge column, MainActivity's second tab. */
@RunWith(RobolectricTestRunner.class)
public class ColumnTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Depth-first search: each fragment is tested before its children, and child managers are
     * searched only in fragments that are added. It returns the first match, or null when none is
     * found.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Signs in "zhangsan", turns the new-guide flag off on the returned user, builds MainActivity
     * and moves its pager to the column tab.
     */
    static MainActivity columnTab(ServerRule server) throws Exception {
        SignedIn.as(server, "zhangsan").setIsNewGuide(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The column fragment exists only once the pager has reached index 1, so later find calls
        // depend on this wait.
        server.waitUntil(() -> find(main.getSupportFragmentManager(), ColumnFragmentNew.class) != null);
        return main;
    }

    @Test
    public void filesPageFilterByDateAndOpenWithVisitRecorded() throws Exception {
        MainActivity main = columnTab(server);
        FileColumnFragment files = find(main.getSupportFragmentManager(), FileColumnFragment.class);
        ListView list = (ListView) files.getView().findViewById(R.id.list_view);
        server.waitUntil(() -> list.getAdapter().getCount() == 10);   // 12 files for every company, 10 a page
        // onFooterLoad(null) asks for the next page, taking the list from 10 to all 12 files.
        files.onFooterLoad(null);
        server.waitUntil(() -> list.getAdapter().getCount() == 12);

        ColumnFragmentNew column = find(main.getSupportFragmentManager(), ColumnFragmentNew.class);
        column.getView().findViewById(R.id.tv_right).performClick();             // open the filter
        ((TextView) column.getView().findViewById(R.id.tv_start_time)).setText("2019-03-01");
        ((TextView) column.getView().findViewById(R.id.tv_end_time)).setText("2019-04-30");
        column.getView().findViewById(R.id.tv_right).performClick();             // confirm
        // Only 3 of the 12 files fall inside the entered range.
        server.waitUntil(() -> list.getAdapter().getCount() == 3);

        // getView builds a fresh row for position 0, so it can be clicked without a layout pass of
        // the ListView.
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FileWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("column", open.getStringExtra("tag"));
        // Building FileWebActivity from the intent is what stores the visit, a column_visits row
        // for CF12 and U1001.
        Robolectric.buildActivity(FileWebActivity.class, open).setup();
        server.waitUntil(() -> server.store().first("column_visits", "ColumnId", "CF12", "UserCode", "U1001") != null);
    }

    @Test
    public void videoResumesWarnsOnMobileDataGoesFullScreenAndTakesCollectLikeAndComment() throws Exception {
        MainActivity main = columnTab(server);
        ColumnFragmentNew column = find(main.getSupportFragmentManager(), ColumnFragmentNew.class);
        ((ViewPager) column.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        VideoColumnFragment videos = find(main.getSupportFragmentManager(), VideoColumnFragment.class);
        RecyclerView grid = (RecyclerView) videos.getView().findViewById(R.id.video_recycler);
        server.waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        // Creating and binding a holder for position 1 by hand gives a clickable row for CV01
        // without a layout pass.
        RecyclerView.ViewHolder row = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(1));
        grid.getAdapter().bindViewHolder(row, 1);                                 // newest first: CV02, CV01
        row.itemView.findViewById(R.id.rl_video).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ColumnVideoActivity.class.getName(), open.getComponent().getClassName());

        // 30 is stored as U1001's play time for CV01 before the activity opens, so playback has a
        // point to resume from.
        new VideoTimeShare(main, "U1001", "CV01").saveTime("30");
        ActivityController<ColumnVideoActivity> controller = Robolectric.buildActivity(ColumnVideoActivity.class, open).setup();
        ColumnVideoActivity video = controller.get();
        server.waitUntil(() -> server.store().first("column_visits", "ColumnId", "CV01", "UserCode", "U1001") != null);
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_network_hint).getVisibility());   // not on Wi-Fi
        assertEquals("视频时长 01:00 | 流量 约3.00MB", ((TextView) video.findViewById(R.id.tv_video_info)).getText().toString());
        // Continuing past the mobile-data hint starts playback, which the seek bar then shows.
        video.findViewById(R.id.btn_continue).performClick();
        SeekBar seek = (SeekBar) video.findViewById(R.id.seekbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The stored 30 plus the 1 second the looper was advanced gives 31.
        assertEquals(31, seek.getProgress());                                        // resumed where this user left
        // Pausing the activity shows the play button, and resuming hides it again.
        controller.pause();
        assertEquals(View.VISIBLE, video.findViewById(R.id.btnPlay).getVisibility());
        controller.resume();
        assertEquals(View.GONE, video.findViewById(R.id.btnPlay).getVisibility());
        video.findViewById(R.id.iv_full).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.title_layout).getVisibility());

        // Collect and like each store a collects row for CV01 and U1001, hence 2 rows; the shown
        // collect count reads 2 after the taps.
        video.findViewById(R.id.ll_collect).performClick();
        video.findViewById(R.id.ll_good).performClick();
        assertEquals("2", ((TextView) video.findViewById(R.id.tv_collect_count)).getText().toString());
        server.waitUntil(() -> server.store().find("collects", "CourseID", "CV01", "UserCode", "U1001").size() == 2);

        video.findViewById(R.id.rl_appraise).performClick();
        GridView tags = (GridView) video.findViewById(R.id.gv_tag);
        // The comment panel gets its two tags from the server; the second tag is picked and sent.
        server.waitUntil(() -> tags.getAdapter().getCount() == 2);
        tags.getAdapter().getView(1, null, tags).performClick();
        video.findViewById(R.id.btn_send).performClick();
        ListView comments = (ListView) video.findViewById(R.id.lv_appraise);
        server.waitUntil(() -> comments.getAdapter().getCount() == 1);
        // No text is typed, so the stored Content comes from the picked tag.
        assertEquals("很有帮助", server.store().first("comments", "CourseID", "CV01").getString("Content"));
        assertEquals(View.GONE, video.findViewById(R.id.tv_no_comment).getVisibility());   // the first comment hides the hint
        assertEquals(View.GONE, video.findViewById(R.id.ll_comment).getVisibility());
    }
}
