/*
 * Exercises CommentActivity for course K102, starting from an empty comment list because the
 * course's stored comments are deleted first. The test picks a tag, sets five stars and sends. It
 * then checks the list, the stored comment row, the user's points total and that the input area is
 * hidden.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Comment on a course with a tag and stars, and read the comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theFirstCommentOnACourseShowsInTheListAndEarnsItsPoints() throws Exception {
        SignedIn.as(server, "zhangsan");
        // Removing K102's existing rows makes the new comment the only one, which the later wait
        // for exactly one list row relies on.
        server.store().delete("comments", row -> "K102".equals(row.getString("CourseID")));
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
                VideoActivityTest.open(CommentActivity.class, server, "K102")).setup().get();
        GridView tags = (GridView) comment.findViewById(R.id.gv_tag);
        // Three tags loaded and the no-data layout visible together mean the empty comment list
        // has been fetched.
        server.waitUntil(() -> tags.getAdapter().getCount() == 3
                && comment.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);

        // The row view is built from the adapter and clicked directly. The stored Content checked
        // below is expected to be this third tag's text.
        tags.getAdapter().getView(2, null, tags).performClick();
        ((RatingBar) comment.findViewById(R.id.rb_score)).setRating(5);
        comment.findViewById(R.id.btn_send).performClick();
        ListView list = (ListView) comment.findViewById(R.id.list_view);
        server.waitUntil(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, comment.findViewById(R.id.layout_no_data).getVisibility());
        JSONObject mine = server.store().first("comments", "CourseID", "K102", "TargetCode", "U1001");
        assertEquals("收获很大", mine.getString("Content"));
        assertEquals("5.0", mine.getString("Grade"));
        // The stored user row must reach exactly this points total after the comment is sent.
        assertEquals("122", server.store().first("users", "UserCode", "U1001").getString("Integral"));
        assertEquals(View.GONE, comment.findViewById(R.id.ll_comment).getVisibility());
    }
}
