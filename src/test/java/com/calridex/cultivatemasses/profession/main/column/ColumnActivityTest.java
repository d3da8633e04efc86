/*
 * Robolectric test of the company column screen, its video and file pages, and the visit records
 * those screens leave on the server. After logging in as "pro" it waits for the video page's first
 * title, clicks a row's commit control and builds the video screen from the captured intent. It
 * then polls for a column_visits row. It checks the file page's count and first title, opens the
 * file screen, adds a course row to the store, and checks that the file screen's catalogue shows
 * it and opens the course file screen.
 */
package com.calridex.cultivatemasses.profession.main.column;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnFileWebActivity;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The company column, its videos and files, each view recorded. */
@RunWith(RobolectricTestRunner.class)
public class ColumnActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The title of a list's row, "" while the list is empty. */
    public static String title(ListView list, int row) {
        // getView with a null convertView inflates a new row that is not attached to the list, so
        // the title read, and the clicks later, act on that copy and depend on listeners set
        // inside getView. A layout without tv_subject_title, such as an empty state, yields "".
        TextView title = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_subject_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void videosAndFilesOfTheCompanyOpenAndCountTheView() throws Exception {
        ProfLogin.as(server, "pro");
        ColumnActivity column = Robolectric.buildActivity(ColumnActivity.class).setup().get();
        // Fragment order is relied on: index 0 holds the videos and index 1 the files.
        List<Fragment> pages = column.getSupportFragmentManager().getFragments();
        ListView videos = (ListView) pages.get(0).getView().findViewById(R.id.list_view);
        server.waitUntil(() -> "应急处置演示".equals(title(videos, 0)));
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.tv_commit).performClick();
        Intent video = shadowOf(column).getNextStartedActivity();
        // The clicked row's model is passed as the Serializable "data" extra, so its ID identifies
        // which video was opened.
        assertEquals("CV02", ((ColumnResult) video.getSerializableExtra("data")).getID());
        // Pausing after setup runs the screen through to onPause; the visit row is then awaited on
        // the server.
        Robolectric.buildActivity(ColumnVideoActivity.class, video).setup().pause();
        server.waitUntil(() -> server.store().first("column_visits", "ColumnId", "CV02", "UserCode", "P3001") != null);

        // files: those of every company (not the second company's own)
        ListView files = (ListView) pages.get(1).getView().findViewById(R.id.list_view);
        server.waitUntil(() -> "安全知识文件12".equals(title(files, 0)));
        // Exactly 12 files show for this company.
        assertEquals(12, files.getAdapter().getCount());
        files.getAdapter().getView(0, null, files).performClick();
        Intent file = shadowOf(column).getNextStartedActivity();
        assertEquals(ColumnFileWebActivity.class.getName(), file.getComponent().getClassName());
        // a course file filed under the column's ID shows in its catalogue and opens in the course file screen
        JSONObject course = server.store().first("courses", "CourseID", "K101").clone();
        // Inserted before the file screen is built, so its catalogue request already finds the
        // row.
        server.store().insert("courses", course.fluentPut("CourseID", "K1CF").fluentPut("LessonID", "CF12").fluentPut("FileType", "2"));
        ColumnFileWebActivity web = Robolectric.buildActivity(ColumnFileWebActivity.class, file).setup().get();
        // CF12, the ID the visit is recorded under, is the same value given as the inserted
        // course's LessonID.
        server.waitUntil(() -> server.store().first("column_visits", "ColumnId", "CF12", "UserCode", "P3001") != null);
        ListView catalogue = (ListView) web.findViewById(R.id.lv_file);
        server.waitUntil(() -> catalogue.getAdapter().getCount() == 1);
        catalogue.getAdapter().getView(0, null, catalogue).performClick();
        // A click on the catalogue row starts the profession course file screen, not the column's
        // own.
        assertEquals(FileWebActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }
}
