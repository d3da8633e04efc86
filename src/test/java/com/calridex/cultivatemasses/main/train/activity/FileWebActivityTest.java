/*
 * Checks that FileWebActivity adds up reading time across visits, using the main looper's virtual
 * clock. A first visit of 10 seconds and a second of 5 leave 15 seconds to go, so finishing early
 * shows a dialog. After 15 more seconds, finishing asks for a face check by result. A positive
 * result marks the study record done and leads to the finish screen, whose button opens the exam
 * list.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Read a courseware file; the reading time is kept, then a face check and completion. */
@RunWith(RobolectricTestRunner.class)
public class FileWebActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void readingTimeAddsUpAcrossVisitsThenTheFileIsFinished() throws Exception {
        SignedIn.as(server, "zhangsan");
        // Marking K101 as studied puts the user at the stage where the courseware file counts
        // toward the lesson.
        TrainActivityTest.studied(server, "U1001", "K101"); // the lesson's video is watched already
        Intent intent = VideoActivityTest.open(FileWebActivity.class, server, "K102").putExtra("tag", "train");
        ActivityController<FileWebActivity> first = Robolectric.buildActivity(FileWebActivity.class, intent).setup();
        // Idling the shadowed main looper advances Robolectric's clock, so the activity's timers
        // tick without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The first visit is ended before the second starts, so its 10 seconds count toward the
        // total.
        first.pause().stop().destroy();

        FileWebActivity file = Robolectric.buildActivity(FileWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        file.findViewById(R.id.btn_finish).performClick();
        Dialog early = ShadowDialog.getLatestDialog();
        // 10 + 5 = 15 seconds have been read and 15 remain, which means 30 seconds are required in
        // all.
        assertEquals("培训暂未完成，剩余培训时间15秒", ((TextView) early.findViewById(R.id.tv_info)).getText().toString());
        early.dismiss();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        file.findViewById(R.id.btn_finish).performClick();
        Intent face = shadowOf(file).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), face.getComponent().getClassName());
        // Returning RESULT_OK with result=true stands for a passed face check.
        shadowOf(file).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("result", true));
        server.waitUntil(file::isFinishing);
        // IsStudy "1" on this user's record for K102 marks the file as finished.
        assertEquals("1", server.store().first("study_records", "UserCode", "U1001", "CourseID", "K102").getString("IsStudy"));
        // the lesson is done: the finish screen leads to the exams
        StudyFinishNewActivity finish = Robolectric.buildActivity(StudyFinishNewActivity.class,
                shadowOf(file).getNextStartedActivity()).setup().get();
        finish.findViewById(R.id.btn_finish).performClick();
        assertEquals(ExamActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }
}
