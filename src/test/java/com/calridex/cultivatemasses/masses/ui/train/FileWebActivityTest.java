/*
 * Robolectric tests of the course document screen opened from a lesson catalogue. fromCatalogue()
 * logs in as the masses user and uses Tab1FragmentTest's helpers to open lesson "301" and take the
 * intent a catalogue click produces. The first test spreads reading time over two instances of the
 * screen: the early finish reports the time still needed, then a later finish starts the face
 * check, and a passing result leads to the completion screen, a server study record and the
 * removal of the stored time. The second test toggles like and collect, which write collects rows
 * distinguished by CourseType, and posts a comment through the dialog.
 */
package com.calridex.cultivatemasses.masses.ui.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.activity.StudyFinishNewActivity;
import com.calridex.cultivatemasses.main.train.model.FileStudyTime;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.Tab1FragmentTest;
import com.calridex.cultivatemasses.masses.view.ComentDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.realm.Realm;

/** Read a course document opened from the lesson's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class FileWebActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private Intent fromCatalogue() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        // The returned intent is reused unchanged, so every instance built from it opens the same
        // document.
        return Tab1FragmentTest.click(Tab1FragmentTest.openCatalogue(server, Tab1FragmentTest.lesson(server, "301", "1")), 0, 1);
    }

    private static String text(Activity screen, int id) {
        // Throws a ClassCastException if the view is not a TextView and a NullPointerException if
        // the id is absent from the layout.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theReadingTimeIsKeptUntilTheRequiredTimeThenTheFaceCheckAndCompletion() throws Exception {
        Intent intent = fromCatalogue();
        ActivityController<FileWebActivity> first = Robolectric.buildActivity(FileWebActivity.class, intent).setup();
        assertEquals("道路交通法规摘要", text(first.get(), R.id.tv_file_title));
        // Ten simulated seconds of reading in the first instance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The full teardown lets the first instance store its reading time, which the second
        // instance has to pick up.
        first.pause().stop().destroy();

        ActivityController<FileWebActivity> second = Robolectric.buildActivity(FileWebActivity.class, intent).setup();
        FileWebActivity file = second.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        file.findViewById(R.id.btn_finish).performClick();
        Dialog early = ShadowDialog.getLatestDialog();
        // Worked figures: 10 s in the first instance plus 5 s here make 15 s read, and 15 s are
        // reported left, so the required time is 30 s.
        assertEquals("培训暂未完成，剩余培训时间15秒", ((TextView) early.findViewById(R.id.tv_info)).getText().toString());
        early.dismiss();

        // Another 15 s brings the total to 30 s, so the next finish no longer stops early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        file.findViewById(R.id.btn_finish).performClick();
        Intent face = shadowOf(file).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("1", face.getStringExtra("faceCount"));
        // A passing face check is faked with a "result" of true, so the screen carries on to
        // completion.
        shadowOf(file).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("result", true));
        // The screen finishes only after the server has answered, so the wait precedes reading the
        // next started activity.
        server.waitUntil(file::isFinishing);
        Intent done = shadowOf(file).getNextStartedActivity();
        assertEquals(StudyFinishNewActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("3", done.getStringExtra("integral"));
        assertEquals("1", server.store().first("study_records", "UserCode", "M4001", "CourseID", "3012").getString("IsStudy"));
        second.pause().stop().destroy();                            // the finished screen goes away
        // The Realm id is the user code followed by the course ID: "M4001" + "3012". After the
        // screen is destroyed that row has to be gone.
        assertEquals(0, Realm.getDefaultInstance().where(FileStudyTime.class).equalTo("id", "M40013012").findAll().size());
    }

    @Test
    public void likeCollectAndACommentReachTheServer() throws Exception {
        FileWebActivity file = Robolectric.buildActivity(FileWebActivity.class, fromCatalogue()).setup().get();
        file.findViewById(R.id.ll_good).performClick();
        file.findViewById(R.id.ll_collect).performClick();
        // The count changes right after the click, before the server confirms it.
        assertEquals("1", text(file, R.id.tv_good_count));
        // The two rows differ only by CourseType: "0" is the one the second like click removes
        // below, and "1" is the one the collect click adds.
        server.waitUntil(() -> server.store().first("collects", "UserCode", "M4001", "CourseID", "3012", "CourseType", "0") != null
                && server.store().first("collects", "UserCode", "M4001", "CourseID", "3012", "CourseType", "1") != null);
        file.findViewById(R.id.ll_good).performClick();
        assertEquals("0", text(file, R.id.tv_good_count));
        server.waitUntil(() -> server.store().first("collects", "UserCode", "M4001", "CourseID", "3012", "CourseType", "0") == null);

        ListView comments = (ListView) file.findViewById(R.id.lv_comment);
        // One comment already exists, so the posted one shows as the second.
        server.waitUntil(() -> comments.getAdapter().getCount() == 1);
        file.findViewById(R.id.btn_send).performClick();
        ComentDialog dialog = (ComentDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_coment)).setText("图文清楚");
        dialog.findViewById(R.id.tv_coment_ok).performClick();
        server.waitUntil(() -> comments.getAdapter().getCount() == 2);
        assertTrue(server.store().find("comments", "CourseID", "3012").stream().anyMatch(c -> "图文清楚".equals(c.getString("Content"))));
        // The comment input area is hidden again after sending.
        assertEquals(View.GONE, file.findViewById(R.id.ll_comment).getVisibility());
    }
}
