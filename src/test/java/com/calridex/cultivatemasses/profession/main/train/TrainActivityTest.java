/*
 * Checks the student's grouped course list under Robolectric against the local server. Each test
 * logs in, builds TrainActivity and waits for the list, then inflates rows through the adapter to
 * read labels and click buttons. One test follows a course's start button into the video screen.
 * The other seeds a study record in the store first and waits for both badges on the screen to
 * show.
 */
package com.calridex.cultivatemasses.profession.main.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My courses by lesson, starting one. */
@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void currentCoursesGroupedByLessonAndStartingOneOpensItsVideo() throws Exception {
        ProfLogin.as(server, "pro");
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class).setup().get();
        ListView list = (ListView) train.findViewById(R.id.list_view);
        // Two lesson groups are expected; the adapter can still be null on the first poll, so it
        // is checked for null before anything is read from it.
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && list.getAdapter().getItem(0) != null);
        View lesson = list.getAdapter().getView(0, null, list);
        assertEquals("2017年01月第1期", ((TextView) lesson.findViewById(R.id.tv_train_title)).getText().toString());
        assertEquals("免费", ((TextView) lesson.findViewById(R.id.tv_train_is_pay)).getText().toString());
        assertEquals("未完成", ((TextView) lesson.findViewById(R.id.tv_train_is_finish)).getText().toString());

        // Each lesson row holds its courses as children of train_item_list, so child 0 is the
        // first course of the first lesson.
        View video = ((android.view.ViewGroup) lesson.findViewById(R.id.train_item_list)).getChildAt(0);
        TextView start = (TextView) video.findViewById(R.id.btn_view_video);
        assertEquals("立即学习", start.getText().toString());
        start.performClick();
        // The intent carries the course as a serializable CrousEntity under "data", and the video
        // screen reads the course from that extra; here it is K101.
        Intent next = shadowOf(train).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("K101", ((CrousEntity) next.getSerializableExtra("data")).getCourseID());
    }

    @Test
    public void theBadgesShowCoursesToStudyAndStudiedCoursesNotCommentedOn() throws Exception {
        ProfLogin.as(server, "pro");
        // Marks K102 as studied for 60 seconds with no comment on it, so it counts for the
        // studied-but-not-commented badge while other courses remain to study.
        JSONObject studied = new JSONObject();
        studied.put("UserCode", "P3001");
        studied.put("CourseID", "K102");
        studied.put("UserTimeCount", 60);
        studied.put("IsStudy", "1");
        server.store().insert("study_records", studied);
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class).setup().get();
        server.waitUntil(() -> train.findViewById(R.id.tv_red_one).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, train.findViewById(R.id.tv_red_two).getVisibility());
    }
}
