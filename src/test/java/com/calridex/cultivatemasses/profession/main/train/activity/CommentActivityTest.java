/*
 * Exercises the course comment screen, opened with a course built by VideoActivityTest.course and
 * wrapped by VideoActivityTest.withCourse. Each test waits for two answers before acting: the
 * existing comments and the tag grid. It then clicks a tag and the send button and waits for the
 * list to show the new comment. The saved comment and the user's points are read back from the
 * store afterwards.
 */
package com.calridex.cultivatemasses.profession.main.train.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Read a course's comments and comment on it with a tag. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void commentingWithATagAddsItToTheListAndEarnsThePoints() throws Exception {
        ProfLogin.as(server, "pro");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
                VideoActivityTest.withCourse(CommentActivity.class, VideoActivityTest.course(server, "K101"))).setup().get();
        ListView list = (ListView) comment.findViewById(R.id.list_view);
        GridView tags = (GridView) comment.findViewById(R.id.gv_tag);
        // K101 starts with one comment and three tags; clicking before both answers land would act
        // on an empty grid.
        server.waitUntil(() -> list.getAdapter().getCount() == 1 && tags.getAdapter().getCount() == 3);

        // Clicking tag 1 makes that tag's text the comment content, which is what the Content
        // column holds afterwards.
        tags.getAdapter().getView(1, null, tags).performClick();
        ((RatingBar) comment.findViewById(R.id.rb_score)).setRating(4);
        comment.findViewById(R.id.btn_send).performClick();
        server.waitUntil(() -> list.getAdapter().getCount() == 2);

        // The new comment is looked up by course and by the user as TargetCode; the rating of 4 is
        // stored as the text "4.0".
        JSONObject mine = server.store().first("comments", "CourseID", "K101", "TargetCode", "P3001");
        assertEquals("内容实用", mine.getString("Content"));
        assertEquals("4.0", mine.getString("Grade"));
        assertEquals("32", server.store().first("users", "UserCode", "P3001").getString("Integral"));
        // Once the comment is sent, the input area is hidden.
        assertEquals(View.GONE, comment.findViewById(R.id.ll_comment).getVisibility());
    }

    @Test
    public void theFirstCommentOnACourseHidesTheNoCommentHint() throws Exception {
        ProfLogin.as(server, "pro");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
                VideoActivityTest.withCourse(CommentActivity.class, VideoActivityTest.course(server, "K102"))).setup().get();
        ListView list = (ListView) comment.findViewById(R.id.list_view);
        GridView tags = (GridView) comment.findViewById(R.id.gv_tag);
        View noComment = comment.findViewById(R.id.layout_no_data);
        // K102 has no comments yet, so the empty hint shows and the list starts hidden; this test
        // sends without setting any rating.
        server.waitUntil(() -> noComment.getVisibility() == View.VISIBLE && tags.getAdapter().getCount() == 3);

        tags.getAdapter().getView(0, null, tags).performClick();
        comment.findViewById(R.id.btn_send).performClick();
        // Adding the first comment makes the list visible, with one row, and hides the hint.
        server.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, noComment.getVisibility());
    }
}
