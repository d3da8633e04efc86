/*
 * Tests ExamActivity's two fragment pages, the ongoing exams and the taken exams, as two seeded
 * users see them. For the first user, it starts an exam and checks that a failed, unpaid exam's
 * make-up goes to PayActivity. It also opens the error review and drives the taken-list filter
 * from the title bar. For the second user, it checks that an exam whose lesson isn't studied yet
 * raises a dialog leading to TrainActivity. The list helper finds each page's ListView through the
 * fragment manager, and the row helper builds a row view straight from the adapter.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.main.train.fragment.ExamedListFragment;
import com.calridex.cultivatemasses.main.train.fragment.ExamingListFragment;
import com.calridex.cultivatemasses.main.train.model.ExamListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ongoing and taken exam lists, starting, make-up (paid first), errors, the taken filter. */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the list of the first fragment of that class that already has a view, or null if
     * none does. The tests read both pages right after setup, so both fragments must have views by
     * then.
     */
    static ListView list(ExamActivity exams, Class<? extends Fragment> page) {
        for (Fragment f : exams.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.list_view);
            }
        }
        return null;
    }

    /**
     * Builds a fresh row with no recycled view, so its texts and click listeners reflect the item
     * even though the ListView may not have laid it out.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void listsStartMakeUpReviewAndFilterTakenExams() throws Exception {
        SignedIn.as(server, "wangwu");
        ExamActivity exams = Robolectric.buildActivity(ExamActivity.class).setup().get();
        ListView ongoing = list(exams, ExamingListFragment.class);
        ListView taken = list(exams, ExamedListFragment.class);
        // Both lists fill asynchronously, so waiting on the counts avoids reading adapters before
        // the server answers.
        server.waitUntil(() -> ongoing.getAdapter().getCount() == 1 && taken.getAdapter().getCount() == 1);

        View e01 = row(ongoing, 0);
        assertEquals("安全驾驶考试", ((TextView) e01.findViewById(R.id.tv_exam_title)).getText().toString());
        assertEquals("10分钟", ((TextView) e01.findViewById(R.id.tv_exam_length)).getText().toString());
        e01.findViewById(R.id.btn_start_exam).performClick();
        Intent start = shadowOf(exams).getNextStartedActivity();
        assertEquals(StartExamActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("E01", start.getStringExtra("examId"));
        // The "10分钟" length shown above reaches the exam screen in seconds: 10 × 60 = 600.
        assertEquals(600L, start.getLongExtra("timeCount", 0));

        // failed and not paid for: the make-up goes to payment first
        View e02 = row(taken, 0);
        // The correct-answer rate is shown with one decimal and a percent sign.
        assertEquals("50.0%", ((TextView) e02.findViewById(R.id.tv_right)).getText().toString());
        assertEquals("补考", ((TextView) e02.findViewById(R.id.btn_again_exam)).getText().toString());
        e02.findViewById(R.id.btn_again_exam).performClick();
        Intent pay = shadowOf(exams).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("exam", pay.getStringExtra("type"));
        assertEquals("E02", ((ExamListModel) pay.getSerializableExtra("data")).getID());
        e02.findViewById(R.id.btn_look_error).performClick();
        // The error-review intent carries the exam id under the same "examId" key as the start
        // intent.
        assertEquals("E02", shadowOf(exams).getNextStartedActivity().getStringExtra("examId"));

        // the filter: handed in within the dates, by name
        exams.findViewById(R.id.tv_right).performClick();
        ((TextView) exams.findViewById(R.id.tv_start_time)).setText("2017-02-01");
        ((TextView) exams.findViewById(R.id.et_course_name)).setText("安全");
        // The first title-bar click opens the filter panel and this second click applies it. No
        // taken exam matches the date and name, so the list itself goes GONE instead of showing
        // zero rows.
        exams.findViewById(R.id.tv_right).performClick();
        server.waitUntil(() -> taken.getVisibility() == View.GONE);
        // Reopening the panel keeps the start date and changes only the name, after which one exam
        // matches again and the list reappears.
        exams.findViewById(R.id.tv_right).performClick();
        ((TextView) exams.findViewById(R.id.et_course_name)).setText("危险品");
        exams.findViewById(R.id.tv_right).performClick();
        server.waitUntil(() -> taken.getVisibility() == View.VISIBLE && taken.getAdapter().getCount() == 1);
    }

    @Test
    public void anExamOfALessonNotYetStudiedSendsTheUserToStudy() throws Exception {
        SignedIn.as(server, "zhangsan");
        ExamActivity exams = Robolectric.buildActivity(ExamActivity.class).setup().get();
        ListView ongoing = list(exams, ExamingListFragment.class);
        // This user has two ongoing exams. The exam in row 0 belongs to a lesson the user has not
        // finished studying.
        server.waitUntil(() -> ongoing.getAdapter().getCount() == 2);
        row(ongoing, 0).findViewById(R.id.btn_start_exam).performClick();
        InfoDialog dialog = (InfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先学完本期课程再参加考试", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        // Confirming the dialog sends the user to TrainActivity to study first.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(TrainActivity.class.getName(), shadowOf(exams).getNextStartedActivity().getComponent().getClassName());
    }
}
