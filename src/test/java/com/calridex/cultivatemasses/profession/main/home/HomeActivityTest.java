package com.calridex.cultivatemasses.profession.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.home.fragment.HomeManagerFragment;
import com.calridex.cultivatemasses.profession.main.home.fragment.HomeStudyFragment;
import com.calridex.cultivatemasses.profession.main.mine.activity.MineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 13: the professional home (learner and manager). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void learnerHomeShowsHeaderCurrentLessonAndSafety() throws Exception {
        ProfLogin.as(server, "pro");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.homeFragment instanceof HomeStudyFragment);
        LinearLayout courses = (LinearLayout) home.findViewById(R.id.home_study_crous_ll);
        server.waitUntil(() -> courses.getChildCount() == 1
                && "安全带的正确使用".equals(text(home, R.id.tv_safety_title)));
        assertEquals("吴学员", text(home, R.id.tv_user_name));
        assertEquals("第一分公司", text(home, R.id.tv_company));
        assertEquals("2017年02月第1期", text(home, R.id.home_study_lesson_name));
        home.findViewById(R.id.tv_user_info).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managerHomeShowsLessonTableAndCompaniesNotJoined() throws Exception {
        ProfLogin.as(server, "promanager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.homeFragment instanceof HomeManagerFragment);
        assertEquals("切换机构", text(home, R.id.tv_user_info));
        server.waitUntil(() -> "第二分公司".equals(text(home, R.id.tv_not_join_company)));
        assertEquals("2019年04月第1期", text(home, R.id.home_lesson_name));
    }
}
