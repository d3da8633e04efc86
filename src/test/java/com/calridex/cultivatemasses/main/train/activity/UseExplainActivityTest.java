/*
 * Checks UseExplainActivity for both kinds of explanation row: a video whose length and data hint
 * appear before it plays, and, when the row's FileType is 2, a page that the screen hands to
 * WebActivity before finishing itself.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The usage instructions, a video through the player or the page. */
@RunWith(RobolectricTestRunner.class)
public class UseExplainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theVideoPlaysAfterTheDataHint() throws Exception {
        SignedIn.as(server, "zhangsan");
        UseExplainActivity explain = Robolectric.buildActivity(UseExplainActivity.class).setup().get();
        TextView info = (TextView) explain.findViewById(R.id.tv_video_info);
        server.waitUntil(() -> info.getText().length() > 0);
        // The hint joins the video's length and its data size, here 1 minute and about 5 MB.
        assertEquals("视频时长 01:00 | 流量 约5.00MB", info.getText().toString());
        explain.findViewById(R.id.btn_continue).performClick();
        // The 10 s of simulated time are split around a real pause so that the last tick is
        // allowed to draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        Thread.sleep(600); // the screen draws at most one tick per 500 ms of real time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:00", ((TextView) explain.findViewById(R.id.duration)).getText().toString());
        // A position other than zero shows playback has moved.
        assertNotEquals("00:00", ((TextView) explain.findViewById(R.id.play_start)).getText().toString());
    }

    @Test
    public void aPageExplanationOpensInTheWebScreen() throws Exception {
        SignedIn.as(server, "zhangsan");
        // FileType 2 turns the stored explanation into a page, so the screen opens WebActivity
        // with its link and finishes.
        server.store().first("explains", "ID", "X01").put("FileType", "2");
        UseExplainActivity explain = Robolectric.buildActivity(UseExplainActivity.class).setup().get();
        server.waitUntil(explain::isFinishing);
        Intent page = shadowOf(explain).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://media.example/explain.html", page.getStringExtra("link"));
    }
}
