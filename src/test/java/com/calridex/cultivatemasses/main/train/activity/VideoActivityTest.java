/*
 * Plays a course in VideoActivity and checks what the screen writes to the store: the study record
 * stored on opening, IsStudy and the user's Integral after the course ends, and the watched time
 * kept after a failed face check. Playback is moved by idling the main looper around a short real
 * sleep, and the face check is answered by handing a result back to the screen. open and record
 * are shared helpers, and TrainActivityTest also uses open.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.application.VideoTimeShare;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Watch a course video, face check, study time kept, completion and the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Takes the screen class so the same state ING and course extras can start another player
     * screen; the course model comes from TrainActivityTest.course.
     */
    static Intent open(Class<?> screen, ServerRule server, String course) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("state", "ING")
                .putExtra("data", TrainActivityTest.course(server, course));
    }

    /**
     * The study record of user U1001 for K101, or null before the screen has stored it.
     */
    JSONObject record() {
        return server.store().first("study_records", "UserCode", "U1001", "CourseID", "K101");
    }

    @Test
    public void watchingWithAFaceCheckFinishesTheCourseForItsPoints() throws Exception {
        SignedIn.as(server, "zhangsan");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, open(VideoActivity.class, server, "K101")).setup().get();
        server.waitUntil(() -> record() != null); // the screen's opening report is stored before playing
        // the catalogue lists the lesson's other course
        server.waitUntil(() -> ((ListView) video.findViewById(R.id.lv_video)).getAdapter().getCount() == 1);
        // Seeking is off before playback starts.
        assertFalse(video.findViewById(R.id.seekbar).isEnabled());
        video.findViewById(R.id.btn_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        Thread.sleep(600); // the screen draws at most one tick per 500 ms of real time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent face = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), face.getComponent().getClassName());
        // The face check is asked for at 30 s and gets faceCount 2 in its intent.
        assertEquals("2", face.getStringExtra("faceCount"));
        shadowOf(video).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("result", true));

        // 30 s more play the course to the end, which marks it studied, adds its points and starts
        // StudyFinishNewActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        server.waitUntil(video::isFinishing);
        assertEquals("1", record().getString("IsStudy"));
        // 125 matches the 120 this user's header shows in TrainActivityTest plus the +5 on the
        // finish screen.
        assertEquals("125", server.store().first("users", "UserCode", "U1001").getString("Integral"));

        Intent done = shadowOf(video).getNextStartedActivity();
        assertEquals(StudyFinishNewActivity.class.getName(), done.getComponent().getClassName());
        StudyFinishNewActivity finish = Robolectric.buildActivity(StudyFinishNewActivity.class, done).setup().get();
        TextView points = (TextView) finish.findViewById(R.id.tv_integral);
        assertEquals(true, points.getText().toString().contains("+5"));
    }

    @Test
    public void theCommentBarComesBackOnTheCommentTab() throws Exception {
        SignedIn.as(server, "zhangsan");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, open(VideoActivity.class, server, "K101")).setup().get();
        server.waitUntil(() -> record() != null);
        // Switching to the introduction tab and back to the comment tab must show ll_comment
        // again.
        video.findViewById(R.id.rl_introduce).performClick();
        video.findViewById(R.id.rl_appraise).performClick();
        assertEquals(android.view.View.VISIBLE, video.findViewById(R.id.ll_comment).getVisibility());
    }

    @Test
    public void aFailedFaceCheckEndsTheStudyAndTheWatchedTimeIsKept() throws Exception {
        SignedIn.as(server, "zhangsan");
        ActivityController<VideoActivity> controller =
                Robolectric.buildActivity(VideoActivity.class, open(VideoActivity.class, server, "K101")).setup();
        VideoActivity video = controller.get();
        server.waitUntil(() -> record() != null);
        video.findViewById(R.id.btn_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent face = shadowOf(video).getNextStartedActivityForResult().intent;
        shadowOf(video).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("result", false));
        // A false result finishes the screen at once; the 30 s watched (29 + 1) are checked only
        // after the lifecycle has been run to destroy.
        assertTrue(video.isFinishing());
        controller.pause().stop().destroy();
        server.waitUntil(() -> record().getIntValue("UserTimeCount") == 30);
        assertEquals("0", record().getString("IsStudy"));
        // the next visit resumes where the last one stopped
        assertEquals(30, (int) new VideoTimeShare(video, "U1001", "K101").getTime());
        // VideoTimeShare keeps the 30 s for this user and course, and a new screen, after
        // continuing, shows 00:30 as its position.
        VideoActivity again = Robolectric.buildActivity(VideoActivity.class, open(VideoActivity.class, server, "K101")).setup().get();
        again.findViewById(R.id.btn_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:30", ((TextView) again.findViewById(R.id.play_start)).getText().toString());
    }
}
