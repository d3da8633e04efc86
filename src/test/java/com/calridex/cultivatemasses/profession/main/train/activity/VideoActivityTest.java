package com.calridex.cultivatemasses.profession.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Study a course video with a face check, progress kept, completion. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The course as the list hands it on: the server's row, not yet studied by the user. */
    static CrousEntity course(ServerRule server, String id) {
        CrousEntity c = JSON.parseObject(server.store().first("courses", "CourseID", id).toJSONString(), CrousEntity.class);
        c.setIsStudy("0");
        c.setIsPay("1");
        c.setIsCollect("0");
        c.setIsVote("0");
        return c;
    }

    static Intent withCourse(Class<?> screen, CrousEntity c) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("data", c);
    }

    @Test
    public void watchingToTheEndWithAFaceCheckRecordsTheStudyAndOpensTheFinishScreen() throws Exception {
        ProfLogin.as(server, "pro");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                withCourse(VideoActivity.class, course(server, "K101"))).setup().get();
        // the screen's opening report is stored before playing
        server.waitUntil(() -> server.store().first("study_records", "UserCode", "P3001", "CourseID", "K101") != null);
        // not on Wi-Fi: the data hint first, then play on
        video.findViewById(R.id.btn_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        // the screen skips drawing a tick that comes within 500 ms of real time after the last one
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent face = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(FaceCheckActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("3", face.getStringExtra("cameraCount"));
        shadowOf(video).receiveResult(face, Activity.RESULT_OK, new Intent().putExtra("result", true));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        server.waitUntil(video::isFinishing);
        Intent finish = shadowOf(video).getNextStartedActivity();
        assertEquals(StudyFinishNewActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("5", finish.getStringExtra("integral"));
        assertEquals("0", finish.getStringExtra("isGoExam")); // the lesson's file is not read yet
        JSONObject record = server.store().first("study_records", "UserCode", "P3001", "CourseID", "K101");
        assertEquals("1", record.getString("IsStudy"));
        assertEquals(60, record.getIntValue("UserTimeCount"));
        assertEquals("35", server.store().first("users", "UserCode", "P3001").getString("Integral"));
    }
}
