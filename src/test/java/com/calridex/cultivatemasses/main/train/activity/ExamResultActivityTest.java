/*
 * Checks the result screen reached by handing in an exam. handIn drives StartExamActivity through
 * every question, opens SubmitAnswerActivity from the intent it starts and submits. It then waits
 * for both screens to finish and builds ExamResultActivity from the grid's next intent. One test
 * hands in E01 twice for the same user, once all right and once all wrong, and checks the score,
 * the prompt, the error-review link and that no answers or timers remain in Realm. The other test
 * puts the score and pass mark straight into the intent.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.model.ExamUserTime;
import com.calridex.cultivatemasses.main.train.model.MyAnswerInfo;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Handing in from the answer grid; the server's score and pass or fail. */
@RunWith(RobolectricTestRunner.class)
public class ExamResultActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Answers the three questions of E01 with these options each, hands in from the grid, opens the result. */
    static ExamResultActivity handIn(ServerRule server, Intent start, int[]... answers) throws Exception {
        ActivityController<StartExamActivity> exam = Robolectric.buildActivity(StartExamActivity.class, start).setup();
        // A first question title beginning with "1、" shows the questions have loaded.
        server.waitUntil(() -> StartExamActivityTest.title(exam.get()).startsWith("1、"));
        // Each array holds the option indexes to tap for one question, followed by next. After the
        // last question, next starts the answer grid that is read below.
        for (int[] a : answers) {
            StartExamActivityTest.tap(exam.get(), a);
            exam.get().findViewById(R.id.btn_next).performClick();
        }
        ActivityController<SubmitAnswerActivity> grid = Robolectric.buildActivity(SubmitAnswerActivity.class,
                shadowOf(exam.get()).getNextStartedActivity()).setup();
        // The grid has one cell per answered question.
        assertEquals(answers.length, ((GridView) grid.get().findViewById(R.id.gv_answer)).getAdapter().getCount());
        grid.get().findViewById(R.id.btn_submit).performClick();
        server.waitUntil(() -> grid.get().isFinishing() && exam.get().isFinishing());
        // Both controllers are taken through pause, stop and destroy before the result opens, so
        // their lifecycle callbacks run before a later attempt reuses the same start intent.
        grid.pause().stop().destroy();
        exam.pause().stop().destroy();
        return Robolectric.buildActivity(ExamResultActivity.class, shadowOf(grid.get()).getNextStartedActivity()).setup().get();
    }

    static String text(ExamResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void theServerScoresEachAttemptFromItsAnswers() throws Exception {
        Intent start = StartExamActivityTest.startIntent(server, "wangwu");
        // {0, 2} selects two options on the second question; the other questions get a single
        // option each.
        ExamResultActivity passed = handIn(server, start, new int[]{1}, new int[]{0, 2}, new int[]{0});
        assertEquals("100", text(passed, R.id.tv_user_score));
        assertEquals("恭喜过关！", text(passed, R.id.tv_prompt));
        assertEquals("王五", text(passed, R.id.tv_user_name));
        // handed in: nothing kept for a later attempt
        assertEquals(0, Realm.getDefaultInstance().where(MyAnswerInfo.class).equalTo("userCode", "U1003").findAll().size());
        assertEquals(0, Realm.getDefaultInstance().where(ExamUserTime.class).equalTo("userCode", "U1003").findAll().size());

        // Reusing the same start intent makes a second attempt at E01. These picks score 0, which
        // is below the pass mark.
        ExamResultActivity failed = handIn(server, start, new int[]{0}, new int[]{0}, new int[]{1});
        assertEquals("0", text(failed, R.id.tv_user_score));
        assertEquals("再接再厉！", text(failed, R.id.tv_prompt));
        failed.findViewById(R.id.btn_look_error).performClick();
        Intent errors = shadowOf(failed).getNextStartedActivity();
        assertEquals(ExamineErrorActivity.class.getName(), errors.getComponent().getClassName());
        assertEquals("E01", errors.getStringExtra("examId"));
    }

    @Test
    public void aScoreAtThePassMarkPasses() {
        // Score and pass mark arrive as string extras. Equal values give the pass prompt, so the
        // comparison is inclusive.
        Intent atMark = new Intent().putExtra("score", "60").putExtra("passMark", "60");
        ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class, atMark).setup().get();
        assertEquals("恭喜过关！", text(result, R.id.tv_prompt));
    }
}
