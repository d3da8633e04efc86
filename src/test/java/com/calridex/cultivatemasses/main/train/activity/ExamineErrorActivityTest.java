/*
 * Opens ExamineErrorActivity for exam E02 as a user who took it. The test checks that the grid
 * marks one right and one wrong question by their background resources. It then opens the wrong
 * one in ErrorDetailActivity and checks the mark on each option. The background helper reads which
 * resource a view's background drawable was created from, which is how the right and wrong styles
 * are told apart.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grid of right and wrong answers of a taken exam, and one question's detail. */
@RunWith(RobolectricTestRunner.class)
public class ExamineErrorActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void wrongAnswersShowTheUsersPicksBesideTheRightOnes() throws Exception {
        SignedIn.as(server, "wangwu");
        ExamineErrorActivity errors = Robolectric.buildActivity(ExamineErrorActivity.class,
                new Intent().putExtra("examId", "E02")).setup().get();
        GridView grid = (GridView) errors.findViewById(R.id.gv_subject);
        // E02 has two questions here: index 0 was answered right and index 1 wrong.
        server.waitUntil(() -> grid.getAdapter().getCount() == 2);
        View right = grid.getAdapter().getView(0, null, grid);
        View wrong = grid.getAdapter().getView(1, null, grid);
        assertEquals(R.mipmap.ic_dxt_yz, background(right.findViewById(R.id.tv_subject)));
        assertEquals(R.mipmap.ic_dxt_cw, background(wrong.findViewById(R.id.tv_subject)));

        // Clicking the wrong cell starts the detail screen, which is then built from that started
        // intent.
        wrong.performClick();
        ErrorDetailActivity detail = Robolectric.buildActivity(ErrorDetailActivity.class,
                shadowOf(errors).getNextStartedActivity()).setup().get();
        ListView options = (ListView) detail.findViewById(R.id.lv_answer);
        int[] marks = {R.mipmap.ic_zxks_zq, R.mipmap.ic_zxks_zq, R.mipmap.ic_zxks_cw}; // right A, B; picked C
        // Only the first three options are checked: two carry the right mark and the third carries
        // the wrong mark.
        for (int i = 0; i < marks.length; i++) {
            assertEquals(marks[i], background(options.getAdapter().getView(i, null, options).findViewById(R.id.iv_select)));
        }
    }
}
