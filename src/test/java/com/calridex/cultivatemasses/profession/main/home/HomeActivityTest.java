/*
 * Checks the professional home screen for a learner login and for a manager login. It covers which
 * fragment home builds, the header and lesson texts it fills from the fake server, and which
 * screen each tap starts. Started screens are read from Robolectric's record of started intents,
 * and some are then built from that intent so the page itself can be checked. The last test seeds
 * a newer version row and follows the update dialog to the service it starts. The text helper is
 * shared with the company-switch test in the same package.
 */
package com.calridex.cultivatemasses.profession.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.entity.CrousEntity;
import com.calridex.cultivatemasses.profession.main.home.activity.CrousDetialActivity;
import com.calridex.cultivatemasses.profession.main.home.activity.LessonCourseActivity;
import com.calridex.cultivatemasses.profession.main.home.fragment.HomeManagerFragment;
import com.calridex.cultivatemasses.profession.main.home.fragment.HomeStudyFragment;
import com.calridex.cultivatemasses.profession.main.mine.activity.MineActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.PayActivity;
import com.calridex.cultivatemasses.profession.common.dialog.ExemptionDialog;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The professional home (learner and manager). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Package-private so the company-switch test can read home's labels; it throws
     * ClassCastException if the id is not a TextView and NullPointerException if the id is absent
     * from the layout.
     */
    static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void learnerHomeShowsHeaderCurrentLessonAndSafety() throws Exception {
        ProfLogin.as(server, "pro");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // homeFragment is read as a field: the pro login must get the study fragment, and the
        // manager test below expects the manager fragment for promanager.
        assertTrue(home.homeFragment instanceof HomeStudyFragment);
        LinearLayout courses = (LinearLayout) home.findViewById(R.id.home_study_crous_ll);
        // Both parts must hold at once, so the checks below never see a page where only the course
        // row or only the safety title has arrived.
        server.waitUntil(() -> courses.getChildCount() == 1
                && "安全带的正确使用".equals(text(home, R.id.tv_safety_title)));
        assertEquals("吴学员", text(home, R.id.tv_user_name));
        assertEquals("第一分公司", text(home, R.id.tv_company));
        assertEquals("2017年02月第1期", text(home, R.id.home_study_lesson_name));
        // For a learner this tap opens the centre screen; for a manager the same view reads 切换机构
        // and opens the company switch instead.
        home.findViewById(R.id.tv_user_info).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managerHomeShowsLessonTableAndCompaniesNotJoined() throws Exception {
        ProfLogin.as(server, "promanager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.homeFragment instanceof HomeManagerFragment);
        assertEquals("切换机构", text(home, R.id.tv_user_info));
        // The not-joined company text is awaited, because it is filled only after the server
        // answers; the lesson name is read after it.
        server.waitUntil(() -> "第二分公司".equals(text(home, R.id.tv_not_join_company)));
        assertEquals("2019年04月第1期", text(home, R.id.home_lesson_name));
    }

    @Test
    public void learnerOpensTheLessonsCourseAndItsDetail() throws Exception {
        ProfLogin.as(server, "pro");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LinearLayout courses = (LinearLayout) home.findViewById(R.id.home_study_crous_ll);
        server.waitUntil(() -> courses.getChildCount() == 1);
        // K201 costs 10 and is unpaid: the purchase agreement, whose 愿意 opens the payment
        courses.getChildAt(0).findViewById(R.id.btn_view_video).performClick();
        // getLatestDialog is cast straight to ExemptionDialog, so any other dialog showing here
        // fails the test with ClassCastException.
        ExemptionDialog buy = (ExemptionDialog) ShadowDialog.getLatestDialog();
        // tv_sure is the agreement's consent button; its tap must start the payment screen with
        // the course as the serializable extra named data.
        buy.findViewById(R.id.tv_sure).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("K201", ((CrousEntity) pay.getSerializableExtra("data")).getCourseID());

        // The go-course row starts the course detail, and building CrousDetialActivity from that
        // intent checks what the page shows, not only which class was started.
        home.findViewById(R.id.home_study_go_course_ll).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        CrousDetialActivity page = Robolectric.buildActivity(CrousDetialActivity.class, detail).setup().get();
        assertEquals("危险品运输", text(page, R.id.course_title));
        assertEquals("危险品运输考试", text(page, R.id.exam_title));
    }

    @Test
    public void managerOpensTheLessonsCoursePageAndStatistics() throws Exception {
        ProfLogin.as(server, "promanager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tap is made only once the lesson has loaded, and the page built from the resulting
        // intent must show the same period name.
        server.waitUntil(() -> "2019年04月第1期".equals(text(home, R.id.home_lesson_name)));
        home.findViewById(R.id.home_manager_goto_course).performClick();
        Intent course = shadowOf(home).getNextStartedActivity();
        LessonCourseActivity page = Robolectric.buildActivity(LessonCourseActivity.class, course).setup().get();
        assertEquals("2019年04月第1期", text(page, R.id.study_tv_benqi));
        // The lesson course page opened from home hides its banner row.
        assertEquals(View.GONE, page.findViewById(R.id.rl_banner).getVisibility());

        // AppRoleCode 107: the main statistics
        home.findViewById(R.id.home_statistical_detailed).performClick();
        assertEquals(MainStatisticsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOfferedOnResume() throws Exception {
        // The version row is inserted before home is built, so it is already present on home's
        // first resume.
        server.store().insert("versions", com.alibaba.fastjson.JSONObject.parseObject("{\"ApkType\":\"1\",\"VersionValue\":\"2\","
                + "\"Summarry\":\"修复问题\",\"Url\":\"http://api.example/download/ues_2.apk\",\"IsUpdate\":\"0\"}"));
        ProfLogin.as(server, "pro");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The update dialog appears only after the server answers, so its type is awaited rather
        // than asserted at once.
        server.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.calridex.cultivatemasses.profession.common.dialog.UpdateDialog);
        // Confirming the update starts a service, not an activity, so the application's shadow
        // records it, not home's.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(com.calridex.cultivatemasses.masses.service.UpdateIntentService.class.getName(), shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
