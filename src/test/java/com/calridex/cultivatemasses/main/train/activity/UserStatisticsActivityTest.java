/*
 * Opens the statistics screen from the fourth item of the dashboard's circle menu, then seeds one
 * study record dated now and one collect row for the user. It checks the course count, the collect
 * count and the chart view the screen builds.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.common.ui.CircleMenuLayout;
import com.calridex.cultivatemasses.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A trainee's own statistics with the bar chart, from the dashboard's menu. */
@RunWith(RobolectricTestRunner.class)
public class UserStatisticsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aTraineeSeesTheirCoursesAndCollectsThisMonth() throws Exception {
        SignedIn.as(server, "lisi").setIsNewGuide(false); // role 105
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CircleMenuLayout) main.findViewById(R.id.id_menulayout)).getItem(3).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UserStatisticsActivity.class.getName(), open.getComponent().getClassName());

        // one course studied this month (the older records fall outside the period)
        server.store().delete("study_records", r -> "U1002".equals(r.getString("UserCode")));
        // After the user's older records are removed, this is the only study record, and its
        // StartTime is set to now so it falls in this month's period.
        TrainActivityTest.studied(server, "U1002", "K101");
        server.store().first("study_records", "UserCode", "U1002").put("StartTime",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        com.alibaba.fastjson.JSONObject collect = new com.alibaba.fastjson.JSONObject();
        collect.put("UserCode", "U1002");
        collect.put("CourseID", "K101");
        // CourseType 1 is the collect kind matched by the same filter in the expected text below.
        collect.put("CourseType", "1");
        server.store().insert("collects", collect);
        UserStatisticsActivity stats = Robolectric.buildActivity(UserStatisticsActivity.class, open).setup().get();
        TextView course = (TextView) stats.findViewById(R.id.tv_course_num);
        server.waitUntil(() -> course.getText().length() > 0);
        // The course total counts only the new record; the expected collect total is read from the
        // store with the same filter, so it holds whatever collects the seed data has.
        assertEquals("课件总1个", course.getText().toString());
        assertEquals("共收藏" + server.store().find("collects", "UserCode", "U1002", "CourseType", "1").size() + "个",
                ((TextView) stats.findViewById(R.id.tv_collect_num)).getText().toString());
        // ll_chart holds exactly one child view once the figures have loaded.
        assertEquals(1, ((LinearLayout) stats.findViewById(R.id.ll_chart)).getChildCount());
    }
}
