/*
 * Drives TrainActivity's two list pages, page 0 with courses in progress and page 1 with finished
 * ones, whose view also carries the user's totals, and checks the dialogs and screens a row's
 * buttons lead to. The static helpers are shared with the other tests: course shapes a server
 * course row as the list hands it on, studied adds a finished study record, and list reaches a
 * page's ListView by fragment index. Each test seeds the ServerRule store before building the
 * screen, since the lists load from it.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.common.ui.dialog.ExemptionDialog;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** My trainings, in progress and finished, search, my totals, paid and expired courses. */
@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The course as the training list hands it on: the server's row, not yet studied by the user. */
    static VideoListModel course(ServerRule server, String id) {
        // The server row is parsed into the model and its per-user flags are then overwritten, so
        // it reads as paid but not studied, collected, voted or commented, whatever the stored row
        // holds.
        VideoListModel c = JSON.parseObject(server.store().first("courses", "CourseID", id).toJSONString(), VideoListModel.class);
        c.setIsStudy("0");
        c.setIsPay("1");
        c.setIsCollect("0");
        c.setIsVote("0");
        c.setIsComment("0");
        return c;
    }

    static void studied(ServerRule server, String user, String course) {
        JSONObject r = new JSONObject();
        r.put("UserCode", user);
        r.put("CourseID", course);
        // IsStudy 1 makes the course count as finished, so it appears on page 1 of the training
        // list.
        r.put("UserTimeCount", 60);
        r.put("IsStudy", "1");
        server.store().insert("study_records", r);
    }

    static ListView list(TrainActivity train, int page) {
        // Relies on the fragment manager listing the pages in order; index 0 and 1 are the two
        // pages the tests use.
        Fragment f = train.getSupportFragmentManager().getFragments().get(page);
        return (ListView) f.getView().findViewById(R.id.list_view);
    }

    @Test
    public void myTrainingsListTheCoursesWithMyTotalsAndAskBeforeBuying() throws Exception {
        SignedIn.as(server, "zhangsan");
        studied(server, "U1001", "K101");
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class).setup().get();
        ListView studying = list(train, 0);
        ListView done = list(train, 1);
        // Both pages load on their own, so the wait covers both counts at once.
        server.waitUntil(() -> studying.getAdapter().getCount() == 2 && done.getAdapter().getCount() == 1);
        View header = train.getSupportFragmentManager().getFragments().get(1).getView();
        // The totals arrive separately from the rows, hence a second wait before reading them.
        server.waitUntil(() -> "2小时16分".equals(((TextView) header.findViewById(R.id.tv_study_time)).getText().toString()));
        assertEquals("120", ((TextView) header.findViewById(R.id.tv_integral)).getText().toString());
        // the finished course asks for a comment
        assertEquals("评论送积分", ((Button) done.getAdapter().getView(0, null, done).findViewById(R.id.btn_comment)).getText());

        // the paid course: the purchase agreement, then the pay screen
        studying.getAdapter().getView(1, null, studying).findViewById(R.id.btn_study).performClick();
        // A paid course shows the ExemptionDialog first; only confirming it starts PayActivity for
        // a result, with type study and the course as data.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals(ExemptionDialog.class, agreement.getClass());
        agreement.findViewById(R.id.tv_sure).performClick();
        Intent pay = shadowOf(train).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("study", pay.getStringExtra("type"));
        assertEquals("K201", ((VideoListModel) pay.getSerializableExtra("data")).getCourseID());
    }

    /** A course watched to the end counts in my study time and courses. */
    @Test
    public void aCourseWatchedToTheEndCountsInMyTotals() throws Exception {
        SignedIn.as(server, "lisi");                                           // 10 minutes of a course so far
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                VideoActivityTest.open(VideoActivity.class, server, "K101")).setup().get();
        // Opening the video stores the study record, which is the sign the screen is ready to
        // play.
        server.waitUntil(() -> server.store().first("study_records", "UserCode", "U1002", "CourseID", "K101") != null);
        video.findViewById(R.id.btn_continue).performClick();
        // 29 s, a real pause, then 1 s bring playback to 30 s, where the face check is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(video).receiveResult(shadowOf(video).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", true));                        // the face check at 30 s
        // Another 30 s ends the course, 60 s in all, so the 10 minutes already watched become the
        // 11 minutes the header shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        server.waitUntil(video::isFinishing);

        TrainActivity train = Robolectric.buildActivity(TrainActivity.class).setup().get();
        View header = train.getSupportFragmentManager().getFragments().get(1).getView();
        server.waitUntil(() -> "0小时11分".equals(((TextView) header.findViewById(R.id.tv_study_time)).getText().toString()));
        assertEquals("1个", ((TextView) header.findViewById(R.id.tv_curriculum)).getText().toString());
    }

    @Test
    public void anExpiredCourseAsksFirstAndTheSearchKeepsTitleAndPeriod() throws Exception {
        SignedIn.as(server, "zhangsan");
        // The row is marked expired in the store before the list loads, so row 0, K101, asks with
        // an InfoDialog before the video opens.
        server.store().first("courses", "CourseID", "K101").put("IsExpire", "1");
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class).setup().get();
        ListView studying = list(train, 0);
        server.waitUntil(() -> studying.getAdapter().getCount() == 2);
        studying.getAdapter().getView(0, null, studying).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(InfoDialog.class, ask.getClass());
        ask.findViewById(R.id.tv_sure).performClick();
        Intent video = shadowOf(train).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("K101", ((VideoListModel) video.getSerializableExtra("data")).getCourseID());

        // the filter: title, and the period (from a month ago to today)
        train.findViewById(R.id.tv_right).performClick();
        ((EditText) train.findViewById(R.id.et_course_name)).setText("危险");
        // The first tv_right click opens the filter, and the one after the title is typed applies
        // it, leaving only K201.
        train.findViewById(R.id.tv_right).performClick();
        server.waitUntil(() -> studying.getAdapter().getCount() == 1);
        assertEquals("K201", ((VideoListModel) studying.getAdapter().getItem(0)).getCourseID());
        // With K201's end time moved before the period, opening and applying the filter again
        // leaves the page empty and shows its no-data layout.
        server.store().first("courses", "CourseID", "K201").put("EndTime", "2018-12-31T00:00:00");
        train.findViewById(R.id.tv_right).performClick();
        train.findViewById(R.id.tv_right).performClick();
        View empty = train.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.layout_no_data);
        server.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }
}
