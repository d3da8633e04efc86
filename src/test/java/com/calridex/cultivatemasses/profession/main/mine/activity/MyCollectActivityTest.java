/*
 * Tests that the collection screen, after a login, lists four collected items and that tapping
 * each row starts the screen for that kind with the expected extras. Both tests build the
 * activity, wait for the adapter to reach four rows, and then tap rows through tap(). They rely on
 * the row order being column file, column video, course file, course video.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.profession.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.profession.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My collection opens each kind of item in its screen. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    /**
     * A fresh rule for each test, so the login and the stored data do not leak from one test to
     * the next.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds a new row view (a null convertView) and clicks it, so the click listener must be on
     * the row view itself and not on the ListView. getNextStartedActivity returns the intent
     * started by this tap and clears it, so consecutive taps each see only their own intent; if a
     * tap starts nothing it returns null.
     */
    static Intent tap(MyCollectActivity collect, ListView list, int row) {
        list.getAdapter().getView(row, null, list).performClick();
        return shadowOf(collect).getNextStartedActivity();
    }

    @Test
    public void columnFileColumnVideoCourseFileAndCourseVideoOpenTheirScreens() throws Exception {
        ProfLogin.as(server, "prodriver");
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.list_view);
        // Rows arrive asynchronously. Tapping before four rows exist would ask the adapter for a
        // position past its end.
        server.waitUntil(() -> list.getAdapter().getCount() == 4);

        Intent columnFile = tap(collect, list, 0);
        assertEquals(FileWebActivity.class.getName(), columnFile.getComponent().getClassName());
        // Column files and course files both open FileWebActivity. They differ by the "tag" extra
        // ("column" or "train") and by the type of the "data" extra (ColumnResult or CrousEntity).
        assertEquals("column", columnFile.getStringExtra("tag"));
        assertEquals("CF02", ((ColumnResult) columnFile.getSerializableExtra("data")).getID());

        Intent columnVideo = tap(collect, list, 1);
        assertEquals(ColumnVideoActivity.class.getName(), columnVideo.getComponent().getClassName());
        assertEquals("CV02", ((ColumnResult) columnVideo.getSerializableExtra("data")).getID());

        Intent courseFile = tap(collect, list, 2);
        assertEquals(FileWebActivity.class.getName(), courseFile.getComponent().getClassName());
        assertEquals("train", courseFile.getStringExtra("tag"));
        assertEquals("K102", ((CrousEntity) courseFile.getSerializableExtra("data")).getCourseID());

        Intent courseVideo = tap(collect, list, 3);
        assertEquals(VideoActivity.class.getName(), courseVideo.getComponent().getClassName());
        assertEquals("K101", ((CrousEntity) courseVideo.getSerializableExtra("data")).getCourseID());
    }

    @Test
    public void aCollectedColumnFileWithoutAStudyTimeOpensItsScreen() throws Exception {
        ProfLogin.as(server, "prodriver");
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.list_view);
        server.waitUntil(() -> list.getAdapter().getCount() == 4);

        // The intent from row 0 becomes the FileWebActivity's own intent, so the screen is built
        // from exactly the extras the collection passed. The title assertion passes only if setup
        // completed with the item as collected.
        FileWebActivity file = Robolectric.buildActivity(FileWebActivity.class, tap(collect, list, 0)).setup().get();
        assertEquals("安全知识文件2", ((TextView) file.findViewById(R.id.tv_file_title)).getText().toString());
    }
}
