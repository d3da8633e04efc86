/*
 * Robolectric test that takes an open exam from start to score, plus static helpers that other
 * exam tests reuse. list() finds a fragment's ListView, exams() the exam rows of one lesson group,
 * tap() answers and moves on, and text() reads a TextView. startIntent() logs in "pro", stores
 * study records for K101 and K102, clears the Realm answer and time tables, and returns the intent
 * that E01's start button produces. The test answers with a face check at second 5, then submits
 * from the answer grid. It checks that Realm no longer holds the time and that the result screen
 * and the server both show 100.
 */
package com.calridex.cultivatemasses.profession.main.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.model.ExamUserTime;
import com.calridex.cultivatemasses.main.train.model.MyAnswerInfo;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.exam.fragment.NowExamFragment;
import com.calridex.cultivatemasses.profession.main.train.activity.FaceCheckActivity;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The exam lists by lesson, taking one with its countdown and face check, hand-in and result. */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the list of the first fragment of the given class that has a view; it returns null
     * when none has one yet, and the caller then fails on use.
     */
    static ListView list(Activity host, Class<? extends Fragment> page) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /** The exam rows of the lesson group at this position. */
    static ViewGroup exams(ListView list, int group) {
        // The group row is inflated fresh by getView with no convertView, so its exam rows are
        // clicked detached from the list.
        return (ViewGroup) list.getAdapter().getView(group, null, list).findViewById(R.id.exam_item_list);
    }

    /**
     * Each index is tapped in order, so a question with several answers gets several taps before
     * next; with no indexes it just moves on.
     */
    static void tap(Activity exam, int... options) {
        ListView answers = (ListView) exam.findViewById(R.id.lv_answer);
        for (int o : options) {
            answers.getAdapter().getView(o, null, answers).performClick();
        }
        exam.findViewById(R.id.btn_next).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The start intent of E01 for pro, who has studied its lesson, as its list row makes it. */
    static Intent startIntent(ServerRule server) throws Exception {
        ProfLogin.as(server, "pro");
        // Both courses are marked studied in the store before the exam list loads, so E01 can be
        // started.
        for (String course : new String[]{"K101", "K102"}) {
            JSONObject studied = new JSONObject();
            studied.put("UserCode", "P3001");
            studied.put("CourseID", course);
            studied.put("IsStudy", "1");
            server.store().insert("study_records", studied);
        }
        // Realm persists across tests in the same process, so stored answers and remaining times
        // are cleared to start the exam afresh.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.where(MyAnswerInfo.class).findAll().deleteAllFromRealm();
            realm.where(ExamUserTime.class).findAll().deleteAllFromRealm();
        });
        ExamActivity home = Robolectric.buildActivity(ExamActivity.class).setup().get();
        ListView now = list(home, NowExamFragment.class);
        // Two lesson groups are expected, and the wait also needs item 0 to be non-null so the
        // rows are bound.
        server.waitUntil(() -> now.getAdapter().getCount() == 2 && now.getAdapter().getItem(0) != null);
        assertEquals("2017年01月第1期", ((TextView) now.getAdapter().getView(1, null, now)
                .findViewById(R.id.tv_train_title)).getText().toString());
        // The start button of the first exam in group 1 is clicked, and the intent it would start
        // is returned.
        exams(now, 1).getChildAt(0).findViewById(R.id.tv_exam_start).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void takingTheOpenExamOfAStudiedLessonScoresItOnTheServer() throws Exception {
        ActivityController<StartExamActivity> controller = Robolectric.buildActivity(StartExamActivity.class,
                startIntent(server)).setup();
        StartExamActivity exam = controller.get();
        // The "1、" prefix shows that the first question has loaded from the server.
        server.waitUntil(() -> text(exam, R.id.tv_subject_title).startsWith("1、"));
        tap(exam, 1);
        // the face check at second 5; the countdown goes on after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The face check is started for a result, so its intent is read from the
        // started-for-result record.
        Intent face = shadowOf(exam).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), face.getComponent().getClassName());
        shadowOf(exam).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("result", true));
        // The pause and resume stand in for returning from the face check screen.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Worked figures: 5 s before the check plus 2 s after are 7 s gone, and 60 − 7 = 53 in the
        // seconds field, so the countdown kept running through the check.
        assertEquals("53", text(exam, R.id.tv_second));
        // Question 2 gets options 0 and 2, and question 3 gets option 0.
        tap(exam, 0, 2);
        tap(exam, 0);

        // The last next tap starts the answer grid screen, built here from that intent.
        ActivityController<SubmitAnswerActivity> grid = Robolectric.buildActivity(SubmitAnswerActivity.class,
                shadowOf(exam).getNextStartedActivity()).setup();
        grid.get().findViewById(R.id.btn_submit).performClick();
        // Submitting finishes both the grid and the exam screen once the server answers.
        server.waitUntil(() -> grid.get().isFinishing() && exam.isFinishing());
        grid.pause().stop().destroy();
        controller.pause().stop().destroy();
        // Both screens are destroyed first, so any time stored on teardown would show here; none
        // remains for P3001.
        assertEquals(0, Realm.getDefaultInstance().where(ExamUserTime.class).equalTo("userCode", "P3001").findAll().size());
        ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class,
                shadowOf(grid.get()).getNextStartedActivity()).setup().get();
        assertEquals("100", text(result, R.id.tv_user_score));
        assertEquals("恭喜过关！", text(result, R.id.tv_prompt));
        assertEquals("吴学员", text(result, R.id.tv_user_name));
        // The server record for E01 holds the same 100 that the result screen shows.
        assertEquals("100", server.store().first("exam_records", "UserCode", "P3001", "ExamID", "E01").getString("Score"));
    }
}
