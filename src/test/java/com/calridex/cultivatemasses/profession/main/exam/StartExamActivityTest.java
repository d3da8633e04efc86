/*
 * Robolectric test of the remaining time and the review path of an exam. It starts E01 through
 * ExamActivityTest.startIntent, lets 3 s pass, and destroys the screen, then checks the time
 * stored in Realm. A second instance built from the same intent answers three questions. A grid
 * cell click opens a review screen for question 3, where the answer is changed, and the static
 * StartExamActivity.activity still refers to the second instance. Submitting from the grid then
 * clears the stored time and gives 100 on the server.
 */
package com.calridex.cultivatemasses.profession.main.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.model.ExamUserTime;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The time left is kept when leaving, and gone once handed in; a review leaves one exam screen. */
@RunWith(RobolectricTestRunner.class)
public class StartExamActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void timeKeptOnLeavingIsGoneAfterHandingIn() throws Exception {
        Intent start = ExamActivityTest.startIntent(server);
        ActivityController<StartExamActivity> first = Robolectric.buildActivity(StartExamActivity.class, start).setup();
        server.waitUntil(() -> ExamActivityTest.text(first.get(), R.id.tv_subject_title).startsWith("1、"));
        // Three simulated seconds of exam time pass before the screen is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        first.pause().stop().destroy();
        // The row id is user code plus exam ID, "P3001" + "E01"; after 3 s the stored time is 597,
        // so a restart would count on from there.
        assertEquals(597, Realm.getDefaultInstance().where(ExamUserTime.class).equalTo("id", "P3001E01").findAll().get(0).getTime());

        // The same intent gives a second instance, which reads the stored time.
        ActivityController<StartExamActivity> again = Robolectric.buildActivity(StartExamActivity.class, start).setup();
        StartExamActivity exam = again.get();
        server.waitUntil(() -> ExamActivityTest.text(exam, R.id.tv_subject_title).startsWith("1、"));
        ExamActivityTest.tap(exam, 1);
        ExamActivityTest.tap(exam, 0, 2);
        // Question 3 first gets option 1, which the review below replaces.
        ExamActivityTest.tap(exam, 1);
        ActivityController<SubmitAnswerActivity> grid = Robolectric.buildActivity(SubmitAnswerActivity.class,
                shadowOf(exam).getNextStartedActivity()).setup();
        GridView cells = (GridView) grid.get().findViewById(R.id.gv_answer);
        // Position 2 is the third question's cell; the click starts a review screen for it.
        cells.performItemClick(cells.getAdapter().getView(2, null, cells), 2, 2);
        // Pausing the grid matches its being covered by the review screen.
        grid.pause();
        ActivityController<StartExamActivity> reviewing = Robolectric.buildActivity(StartExamActivity.class,
                shadowOf(grid.get()).getNextStartedActivity()).setup();
        StartExamActivity review = reviewing.get();
        // The "3、" prefix shows the review opened on question 3.
        server.waitUntil(() -> ExamActivityTest.text(review, R.id.tv_subject_title).startsWith("3、"));
        ExamActivityTest.tap(review, 0);                // the changed answer is kept
        // The static field still points at the second instance, not the review, so only one exam
        // screen is held there.
        assertSame(exam, StartExamActivity.activity);
        reviewing.pause().stop().destroy();
        // Resuming the grid matches returning to it after the review closes.
        grid.resume();

        grid.get().findViewById(R.id.btn_submit).performClick();
        server.waitUntil(() -> grid.get().isFinishing() && exam.isFinishing());
        grid.pause().stop().destroy();
        again.pause().stop().destroy();
        assertEquals(0, Realm.getDefaultInstance().where(ExamUserTime.class).equalTo("userCode", "P3001").findAll().size());
        // 100 comes after question 3 was changed to option 0, the same answers ExamActivityTest
        // submits.
        assertEquals("100", server.store().first("exam_records", "UserCode", "P3001", "ExamID", "E01").getString("Score"));
    }
}
