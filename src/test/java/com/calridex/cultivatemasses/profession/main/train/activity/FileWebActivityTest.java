/*
 * Drives the course file reader, FileWebActivity, advancing the main looper's clock with idleFor
 * so reading time passes without real waits. The first test reads the file long enough, passes the
 * face check through a faked activity result, and follows the finish screen to the exam. The
 * second builds and destroys the screen for two users in turn. It then reads the reading time kept
 * in Realm's default instance.
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.model.FileStudyTime;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.exam.ExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.realm.Realm;

/** Read a course file for its time, face check, completion screen and its way to the exam. */
@RunWith(RobolectricTestRunner.class)
public class FileWebActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void readingTheFileForItsTimeCompletesTheLessonAndLeadsToTheExam() throws Exception {
        ProfLogin.as(server, "pro");
        // K101's video is marked studied first, so once K102's file is read the finish screen
        // offers the exam.
        JSONObject watched = new JSONObject();
        watched.put("UserCode", "P3001");
        watched.put("CourseID", "K101");
        watched.put("UserTimeCount", 60);
        watched.put("IsStudy", "1");
        server.store().insert("study_records", watched);
        FileWebActivity file = Robolectric.buildActivity(FileWebActivity.class,
                VideoActivityTest.withCourse(FileWebActivity.class, VideoActivityTest.course(server, "K102"))
                        .putExtra("tag", "train")).setup().get();

        // After 10 simulated seconds the finish button shows a dialog with 20 seconds left, so
        // this file needs 30 seconds in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        file.findViewById(R.id.btn_finish).performClick();
        Dialog early = ShadowDialog.getLatestDialog();
        assertEquals("培训暂未完成，剩余培训时间20秒", ((TextView) early.findViewById(R.id.tv_info)).getText().toString());
        early.dismiss();

        // 20 more seconds makes 30, so the finish button now starts the face check for a result
        // instead of showing the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        file.findViewById(R.id.btn_finish).performClick();
        Intent face = shadowOf(file).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), face.getComponent().getClassName());
        // RESULT_OK with result true counts as a passed check; the screen then records the study
        // and finishes.
        shadowOf(file).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("result", true));
        server.waitUntil(file::isFinishing);
        assertEquals("1", server.store().first("study_records", "UserCode", "P3001", "CourseID", "K102").getString("IsStudy"));

        Intent done = shadowOf(file).getNextStartedActivity();
        assertEquals(StudyFinishNewActivity.class.getName(), done.getComponent().getClassName());
        StudyFinishNewActivity finish = Robolectric.buildActivity(StudyFinishNewActivity.class, done).setup().get();
        // The finish screen's points label contains +3 for reading the file.
        assertTrue(((TextView) finish.findViewById(R.id.tv_integral)).getText().toString().contains("+3"));
        View toExam = finish.findViewById(R.id.btn_finish);
        assertEquals(View.VISIBLE, toExam.getVisibility());
        toExam.performClick();
        assertEquals(ExamActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondUserLeavingTheSameFileKeepsTheirReadingTime() throws Exception {
        // Both users open the same intent, and so the same file, K102.
        Intent open = VideoActivityTest.withCourse(FileWebActivity.class, VideoActivityTest.course(server, "K102"))
                .putExtra("tag", "train");
        ProfLogin.as(server, "pro");
        ActivityController<FileWebActivity> first = Robolectric.buildActivity(FileWebActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Tearing the screen down runs through pause, stop and destroy, as leaving the screen
        // would.
        first.pause().stop().destroy();

        ProfLogin.as(server, "prodriver");
        ActivityController<FileWebActivity> second = Robolectric.buildActivity(FileWebActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        second.pause().stop().destroy();

        // The Realm row is keyed by the file id, not by user: after the second user it holds P3003
        // with 2 seconds, so the first user's 3 seconds are replaced, not added to.
        FileStudyTime saved = Realm.getDefaultInstance().where(FileStudyTime.class).equalTo("id", "K102").findAll().get(0);
        assertEquals("P3003", saved.getUserCode());
        assertEquals(2, saved.getTime());
    }
}
