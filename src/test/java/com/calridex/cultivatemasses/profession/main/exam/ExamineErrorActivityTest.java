/*
 * Robolectric test that goes from the profession home screen to exam history, then to the
 * wrong-answer grid of a taken exam, and then to one question's detail. It logs in as "prodriver",
 * follows each captured intent into the next activity, and waits on the server-fed adapters. It
 * checks marks by the resource each view's background was created from, via background().
 */
package com.calridex.cultivatemasses.profession.main.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.exam.fragment.ExamedFragment;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.HistoryExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exam history from home, its wrong-answer grid and one question's detail. */
@RunWith(RobolectricTestRunner.class)
public class ExamineErrorActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    static int background(View v) {
        // The shadow drawable records the resource ID it was built from, so marks are compared as
        // mipmap IDs rather than by pixels.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void historyFromHomeOpensTheWrongAnswersOfATakenExam() throws Exception {
        ProfLogin.as(server, "prodriver");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_go_examed).performClick();
        Intent historyIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryExamActivity.class.getName(), historyIntent.getComponent().getClassName());
        HistoryExamActivity history = Robolectric.buildActivity(HistoryExamActivity.class, historyIntent).setup().get();
        ListView taken = ExamActivityTest.list(history, ExamedFragment.class);
        // One lesson group of taken exams, bound once item 0 is non-null.
        server.waitUntil(() -> taken.getAdapter().getCount() == 1 && taken.getAdapter().getItem(0) != null);
        View e01 = ExamActivityTest.exams(taken, 0).getChildAt(0);
        assertEquals(View.GONE, e01.findViewById(R.id.tv_exam_end).getVisibility());   // passed at the mark: no make-up
        e01.findViewById(R.id.tv_exam_start).performClick();

        ExamineErrorActivity errors = Robolectric.buildActivity(ExamineErrorActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) errors.findViewById(R.id.gv_subject);
        server.waitUntil(() -> grid.getAdapter().getCount() == 3);
        // Question 1's cell carries the ic_dxt_yz mark and question 2's the ic_dxt_cw mark, and
        // question 2 is the one opened.
        assertEquals(R.mipmap.ic_dxt_yz, background(grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_subject)));
        View wrong = grid.getAdapter().getView(1, null, grid);
        assertEquals(R.mipmap.ic_dxt_cw, background(wrong.findViewById(R.id.tv_subject)));
        wrong.performClick();

        ErrorDetailActivity detail = Robolectric.buildActivity(ErrorDetailActivity.class,
                shadowOf(errors).getNextStartedActivity()).setup().get();
        ListView options = (ListView) detail.findViewById(R.id.lv_answer);
        int[] marks = {R.mipmap.ic_zxks_zq, R.mipmap.ic_zxks_wz, R.mipmap.ic_zxks_zq}; // right: A and C; picked: A
        // Each option's iv_select background is compared with the expected mark in order.
        for (int i = 0; i < marks.length; i++) {
            assertEquals(marks[i], background(options.getAdapter().getView(i, null, options).findViewById(R.id.iv_select)));
        }
    }
}
