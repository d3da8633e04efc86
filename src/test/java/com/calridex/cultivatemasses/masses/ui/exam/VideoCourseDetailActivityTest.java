/*
 * Robolectric tests that drive the video course screen, reached either from a lesson's catalogue
 * or from the collects list, against the store kept by ServerRule. Each test logs in and seeds
 * rows into tables such as study_records or collects. It builds the activity, then advances the
 * main looper's fake clock or polls the server until the screen or the store reaches the expected
 * state. The assertions check both the views and the rows left in the store afterwards, so every
 * flow is followed through to the server's side.
 */
package com.calridex.cultivatemasses.masses.ui.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.activity.StudyFinishNewActivity;
import com.calridex.cultivatemasses.masses.model.response.VideoCclResponse;
import com.calridex.cultivatemasses.masses.ui.mine.MyCollectActivity;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.Tab1FragmentTest;
import com.calridex.cultivatemasses.masses.ui.train.FaceCheckActivity;
import com.calridex.cultivatemasses.masses.ui.train.VideoCommentFragment;
import com.calridex.cultivatemasses.masses.ui.train.VideoIntroduceFragment;
import com.calridex.cultivatemasses.masses.view.ComentDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Watch a course video opened from the lesson's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseDetailActivityTest {

    /**
     * As a JUnit rule it is set up around every test method; the tests read and seed its store
     * directly.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** The video screen as the catalogue of the lesson opens it for the course at group/row. */
    private VideoCourseDetailActivity open(String lessonId, String isPay, int group, int row) throws Exception {
        // The store rows looked up in these tests use UserCode M4001 for the user this login
        // produces.
        Tab1FragmentTest.login(server, "masses");
        // The calls nest inside out: a lesson row for lessonId and isPay, its catalogue opened,
        // then the click at group/row returns the Intent that would start the video screen;
        // open("301", "1", 1, 0) clicks the first course of the second group.
        Intent intent = Tab1FragmentTest.click(Tab1FragmentTest.openCatalogue(server, Tab1FragmentTest.lesson(server, lessonId, isPay)), group, row);
        // setup() takes the activity through create, start and resume, so its views exist before
        // any lookup.
        return Robolectric.buildActivity(VideoCourseDetailActivity.class, intent).setup().get();
    }

    /**
     * Searches from the decor view, so any view in the window is found, not just the content area.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The id must name a TextView or a subclass; a missing view fails with a NullPointerException
     * on the cast result.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void watchingResumesFromTheServerPassesTheFaceCheckAndReportsTheEnd() throws Exception {
        // A row with 20 seconds already watched and IsStudy "0" gives the screen a position to
        // resume from; CourseID 3013 must match the course opened below.
        JSONObject watched = new JSONObject();
        watched.put("UserCode", "M4001");
        watched.put("CourseID", "3013");
        watched.put("LessonID", "301");
        watched.put("UserTimeCount", 20);
        watched.put("IsStudy", "0");
        server.store().insert("study_records", watched);
        VideoCourseDetailActivity video = open("301", "1", 1, 0);
        // not on Wi-Fi: the data hint first, then play on
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_network_hint).getVisibility());
        video.findViewById(R.id.btn_continue).performClick();
        // One second of looper time lets the seek to the resumed position and the first playback
        // tick run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:19", text(video, R.id.play_start)); // 2 s before the server's 20 s, then one second played

        // Further simulated playback, so that after the real-time pause below the next tick
        // requests the face check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(600); // the screen draws no tick within 500 ms of real time after the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The started-for-result intent is popped here and reused below as the request being
        // answered.
        Intent face = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), face.getComponent().getClassName());
        // The count travels as a string extra.
        assertEquals("1", face.getStringExtra("faceCount"));
        // A passed face check is answered as RESULT_OK with result true, which lets playback carry
        // on to the end.
        shadowOf(video).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("result", true));

        // Enough looper time for the rest of the video to play and the end of study to be
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The report is sent asynchronously, so the screen finishing is the signal that the store
        // can be read.
        server.waitUntil(video::isFinishing);
        Intent finish = shadowOf(video).getNextStartedActivity();
        assertEquals(StudyFinishNewActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("5", finish.getStringExtra("integral"));
        // The row for this user and course ends marked as studied with UserTimeCount 60.
        JSONObject record = server.store().first("study_records", "UserCode", "M4001", "CourseID", "3013");
        assertEquals("1", record.getString("IsStudy"));
        assertEquals(60, record.getIntValue("UserTimeCount"));
    }

    @Test
    public void aTrialStopsAtItsLengthAndOffersTheSubscription() throws Exception {
        // Lesson 302 with isPay "0" is not paid for, so its first course plays only as a trial.
        VideoCourseDetailActivity video = open("302", "0", 0, 0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.subscribe_visible).getVisibility());
        video.findViewById(R.id.iv_play_btn).performClick();
        // Fifteen seconds pass, yet the position stops at 00:10, so playback halts at the trial
        // length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("00:10", text(video, R.id.play_start));
        // Once the trial ends, the continue button is relabelled as the subscribe action and opens
        // payment instead.
        assertEquals("立即订阅", text(video, R.id.btn_continue));
        video.findViewById(R.id.btn_continue).performClick();
        Intent pay = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // A trial leaves no study record for its course.
        assertNull(server.store().first("study_records", "UserCode", "M4001", "CourseID", "3021"));
        // what a paid order would answer: the guide goes and the course may be liked
        shadowOf(video).receiveResult(pay, Activity.RESULT_OK, new Intent());
        // After a RESULT_OK from payment, the hint overlay is hidden.
        assertEquals(View.GONE, video.findViewById(R.id.ll_network_hint).getVisibility());
        video.findViewById(R.id.tv_look_up).performClick();
        server.waitUntil(() -> text(video, R.id.tv_look_up).equals("1"));
    }

    @Test
    public void aPaidCourseIsLikedCollectedAndCommented() throws Exception {
        VideoCourseDetailActivity video = open("301", "1", 0, 0);
        // Clicks toggle: the first like raises the count to 2 and the second like (after the
        // collect) drops it back to 1, each change waiting for the server's answer.
        video.findViewById(R.id.tv_look_up).performClick();
        server.waitUntil(() -> text(video, R.id.tv_look_up).equals("2"));
        video.findViewById(R.id.tv_collect).performClick();
        server.waitUntil(() -> text(video, R.id.tv_collect).equals("2"));
        video.findViewById(R.id.tv_look_up).performClick();
        server.waitUntil(() -> text(video, R.id.tv_look_up).equals("1"));
        // The collect is stored with CourseType "1" and FunType "5200"; no row exists with
        // CourseType "0".
        assertNull(server.store().first("collects", "UserCode", "M4001", "CourseID", "3011", "CourseType", "0"));
        assertEquals("5200", server.store().first("collects", "UserCode", "M4001", "CourseID", "3011", "CourseType", "1").getString("FunType"));

        // Keeps the view of the last VideoIntroduceFragment in the manager; with none it stays
        // null and text() throws.
        View introduce = null;
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            introduce = f instanceof VideoIntroduceFragment ? f.getView() : introduce;
        }
        assertEquals("车辆起步、停车的规范操作", text(introduce, R.id.tv_video_introduce));
        ((ViewPager) video.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View comments = null;
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            comments = f instanceof VideoCommentFragment ? f.getView() : comments;
        }
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<VideoCclResponse, ?> list = (BaseQuickAdapter<VideoCclResponse, ?>) ((RecyclerView) comments.findViewById(R.id.rv_video_comment)).getAdapter();
        // The one comment already stored must load before the new one is counted.
        server.waitUntil(() -> list.getData().size() == 1);
        comments.findViewById(R.id.btn_video_comment).performClick();
        ComentDialog dialog = (ComentDialog) ShadowDialog.getLatestDialog();
        // Submitting an empty comment shows a toast and adds nothing.
        dialog.findViewById(R.id.tv_coment_ok).performClick();
        assertEquals("说点什么吧!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_coment)).setText("画面清楚");
        dialog.findViewById(R.id.tv_coment_ok).performClick();
        // The new comment heads the list (index 0) under the logged-in user's nickname.
        server.waitUntil(() -> list.getData().size() == 2);
        List<VideoCclResponse> shown = list.getData();
        assertEquals("画面清楚", shown.get(0).getContent());
        assertEquals("大众学员", shown.get(0).getNickName());
    }

    @Test
    public void fromMyCollectsTheScreenLoadsTheLessonAndShowsTheCollectedCourse() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        JSONObject collect = new JSONObject();
        collect.put("UserCode", "M4001");
        collect.put("CourseID", "3013");
        collect.put("CourseType", "1");
        collect.put("FunType", "5200");
        // The seeded collect has the same CourseType and FunType that liking and collecting store,
        // for the lesson's third course.
        server.store().insert("collects", collect);
        MyCollectActivity collects = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView list = (RecyclerView) collects.findViewById(R.id.rv_list);
        server.waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The Intent MyCollectActivity started is reused as is to build the video screen.
        Intent open = shadowOf(collects).getNextStartedActivity();
        VideoCourseDetailActivity video = Robolectric.buildActivity(VideoCourseDetailActivity.class, open).setup().get();
        server.waitUntil(() -> text(video, R.id.tv_course_name).equals("夜间行车")); // not the lesson's first course
    }
}
