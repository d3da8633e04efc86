/*
 * Drives StartExamActivity end to end: startIntent clears the Realm answer and time rows, opens
 * the exam list and takes the start intent of its one ongoing exam, and each test builds the exam
 * screen from that intent. Choices are made with tap and saved on btn_next as MyAnswerInfo rows in
 * Realm, while the countdown and the face check are moved by idling the main looper. Results are
 * read back from Realm, from the started intents and from the server store, and rebuilding the
 * screen from the same intent shows what is kept between visits.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.main.train.fragment.ExamingListFragment;
import com.calridex.cultivatemasses.main.train.model.ExamUserTime;
import com.calridex.cultivatemasses.main.train.model.MyAnswerInfo;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Take an exam — choices, answers and time kept, face check, on to the answer grid. */
@RunWith(RobolectricTestRunner.class)
public class StartExamActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The start intent of the first ongoing exam, as its list row makes it. */
    static Intent startIntent(ServerRule server, String user) throws Exception {
        SignedIn.as(server, user);
        // Deleting saved answers and exam times first means no test sees answers or time left from
        // an earlier run.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.where(MyAnswerInfo.class).findAll().deleteAllFromRealm();
            realm.where(ExamUserTime.class).findAll().deleteAllFromRealm();
        });
        ExamActivity exams = Robolectric.buildActivity(ExamActivity.class).setup().get();
        ListView ongoing = ExamActivityTest.list(exams, ExamingListFragment.class);
        // Waiting for exactly one ongoing row makes row 0 the exam being started.
        server.waitUntil(() -> ongoing.getAdapter().getCount() == 1);
        ExamActivityTest.row(ongoing, 0).findViewById(R.id.btn_start_exam).performClick();
        // The intent is returned unstarted, so a test can build the exam screen from it more than
        // once.
        return shadowOf(exams).getNextStartedActivity();
    }

    static String title(Activity exam) {
        return ((TextView) exam.findViewById(R.id.tv_subject_title)).getText().toString();
    }

    /** Taps these options of the question shown. */
    static void tap(Activity exam, int... options) {
        ListView answers = (ListView) exam.findViewById(R.id.lv_answer);
        // A fresh row view is built for each option and clicked in the given order, so repeating
        // an index toggles it again on a multiple-choice question.
        for (int o : options) {
            answers.getAdapter().getView(o, null, answers).performClick();
        }
    }

    @Test
    public void answersAndTimeAreKeptFaceCheckedAndTheLastQuestionOpensTheGrid() throws Exception {
        Intent start = startIntent(server, "wangwu");
        ActivityController<StartExamActivity> first = Robolectric.buildActivity(StartExamActivity.class, start).setup();
        StartExamActivity exam = first.get();
        // The title starts with the question number, which is how the tests tell which question is
        // shown once the questions have loaded.
        server.waitUntil(() -> title(exam).startsWith("1、"));
        // Next with nothing picked only shows a prompt and stays on question 1.
        exam.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        tap(exam, 0, 1);                          // single choice: B replaces A
        exam.findViewById(R.id.btn_next).performClick();
        // Leaving a question saves its choice; the row with ID U1003S1 holds the first question's
        // answer.
        assertEquals("B", Realm.getDefaultInstance().where(MyAnswerInfo.class).equalTo("ID", "U1003S1").findAll().get(0).getOptionalCode());
        assertTrue(title(exam).startsWith("2、"));
        tap(exam, 0, 1, 2, 1);                    // multiple choice: B on and off again
        exam.findViewById(R.id.btn_next).performClick();

        // the face check at the listed second (5) of the exam
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // At 5 s the screen starts FaceCheckActivity for a result; a true result extra lets the
        // exam go on.
        Intent face = shadowOf(exam).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), face.getComponent().getClassName());
        shadowOf(exam).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("result", true));
        // The pause and resume run the lifecycle of coming back from the face check before 3 more
        // seconds pass, so 8 s have run when the screen is destroyed.
        first.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        first.pause().stop().destroy();           // leaving keeps the time left

        // Rebuilt from the same intent, the screen opens on question 2, and after 1 more second
        // its clock reads 9 min 51 s, which is 591 s, the same count later passed to the grid as
        // the duration extra.
        StartExamActivity again = Robolectric.buildActivity(StartExamActivity.class, start).setup().get();
        server.waitUntil(() -> title(again).startsWith("2、"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("51", ((TextView) again.findViewById(R.id.tv_second)).getText().toString()); // 600 - 8 - 1 s
        again.findViewById(R.id.btn_next).performClick();   // A and C kept
        assertEquals("A,C", Realm.getDefaultInstance().where(MyAnswerInfo.class).equalTo("ID", "U1003S2").findAll().get(0).getOptionalCode());
        tap(again, 0);
        // Once the last question has an answer, the next button becomes the submit button, and
        // clicking it opens SubmitAnswerActivity instead of another question.
        assertEquals("提交答案", ((TextView) again.findViewById(R.id.btn_next)).getText().toString());
        again.findViewById(R.id.btn_next).performClick();
        Intent grid = shadowOf(again).getNextStartedActivity();
        assertEquals(SubmitAnswerActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(591L, grid.getLongExtra("duration", 0));
    }

    @Test
    public void aReviewFromTheGridSavesTheChangedAnswerAndTheSubmitStillClosesTheExamScreen() throws Exception {
        StartExamActivity exam = Robolectric.buildActivity(StartExamActivity.class, startIntent(server, "wangwu")).setup().get();
        server.waitUntil(() -> title(exam).startsWith("1、"));
        // One answer set per question: B for the first, A and C for the second, A for the third;
        // the third Next opens the grid.
        for (int[] a : new int[][]{{1}, {0, 2}, {0}}) {
            tap(exam, a);
            exam.findViewById(R.id.btn_next).performClick();
        }
        SubmitAnswerActivity grid = Robolectric.buildActivity(SubmitAnswerActivity.class,
                shadowOf(exam).getNextStartedActivity()).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.gv_answer);
        // Clicking grid cell 0 starts a new exam screen on question 1 to review it.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        StartExamActivity review = Robolectric.buildActivity(StartExamActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        server.waitUntil(() -> title(review).startsWith("1、"));
        tap(review, 0);
        review.findViewById(R.id.btn_next).performClick();
        // Saving from the review closes only the review screen; its A replaces B, and the static
        // StartExamActivity.activity still points at the first exam screen.
        assertTrue(review.isFinishing());
        assertEquals("A", Realm.getDefaultInstance().where(MyAnswerInfo.class).equalTo("ID", "U1003S1").findAll().get(0).getOptionalCode());
        assertSame(exam, StartExamActivity.activity);
    }

    @Test
    public void timeUpHandsInWhatIsAnsweredAndTheNextAttemptStartsWithFullTime() throws Exception {
        Intent start = startIntent(server, "wangwu");
        ActivityController<StartExamActivity> first = Robolectric.buildActivity(StartExamActivity.class, start).setup();
        StartExamActivity exam = first.get();
        server.waitUntil(() -> title(exam).startsWith("1、"));
        tap(exam, 1);
        exam.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(exam).receiveResult(shadowOf(exam).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", true));
        first.pause().resume();
        // With the face check passed, 600 s of idling runs the clock out, which shows the end
        // toast, hands in and finishes the screen; the one answer given yields a stored score of
        // 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
        assertTrue(ShadowToast.showedToast("考试结束"));
        server.waitUntil(exam::isFinishing);
        assertEquals("40", server.store().first("exam_records", "UserCode", "U1003", "ExamID", "E01").getString("Score"));
        first.pause().stop().destroy();

        // Nothing is cleared before this rebuild, yet 1 s in the clock shows 9 minutes, that is
        // 599 s of a fresh 600.
        StartExamActivity again = Robolectric.buildActivity(StartExamActivity.class, start).setup().get();
        server.waitUntil(() -> title(again).startsWith("1、"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("9", ((TextView) again.findViewById(R.id.tv_minute)).getText().toString());
    }

    @Test
    public void aFailedFaceCheckLeavesTheExamWithoutHandingIn() throws Exception {
        StartExamActivity exam = Robolectric.buildActivity(StartExamActivity.class, startIntent(server, "wangwu")).setup().get();
        server.waitUntil(() -> title(exam).startsWith("1、"));
        // Here the face check at 5 s returns false, with no answer given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        shadowOf(exam).receiveResult(shadowOf(exam).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", false));
        assertEquals("人脸识别未通过，退出考试", ShadowToast.getTextOfLatestToast());
        assertTrue(exam.isFinishing());
        // The exam record is checked only for IsExam -2.
        assertEquals("-2", server.store().first("exam_records", "UserCode", "U1003", "ExamID", "E01").getString("IsExam"));
    }
}
