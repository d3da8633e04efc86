/*
 * Covers the manager home's statistics for each role. openAs writes the role into the stored user
 * "promanager", logs in, taps the statistics entry on the home screen, and returns the started
 * intent. Each test checks which screen the role leads to (105 user, 106 group overview, 107
 * second level, 103 subsidiary), builds that screen from the intent, and checks its figures.
 * page() reads a pager page's view after idling the looper. pick() sets a period picker's wheels
 * by their child positions.
 */
package com.calridex.cultivatemasses.profession.main.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.common.ui.dialog.PeriodsDialog;
import com.calridex.cultivatemasses.main.train.activity.BranchTrainActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.MainStatisticsActivityTest;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.NewStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.SubsidiaryStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.UserStatisticsActivity;
import com.calridex.cultivatemasses.profession.main.statistics.model.CompanyResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The manager home's statistics by role. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsByRoleTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The manager of the head office with the role; taps 统计详情 on the manager home. */
    Intent openAs(String role) {
        // The role is stored before logging in and before HomeActivity is built. The asserts in
        // each test expect the role to select the screen the tap starts.
        server.store().first("users", "LoginName", "promanager").put("AppRoleCode", role);
        ProfLogin.as(server, "promanager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_statistical_detailed).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so pending page work is done. The result is null if the fragment at that index
     * has not created its view yet.
     */
    static View page(ViewPager pager, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    @Test
    public void personalChartCountsTheMonthsCourses() throws Exception {
        // A study record for P3002 is stored so the personal chart has one course to count.
        JSONObject record = new JSONObject();
        record.put("UserCode", "P3002");
        record.put("LessonID", "L201903");
        record.put("CourseID", "K01");
        // The start time is the current moment in yyyy-MM-dd HH:mm:ss, so the record falls in the
        // current month whenever the test runs.
        record.put("StartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.store().insert("study_records", record);
        Intent intent = openAs("105");
        assertEquals(UserStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(UserStatisticsActivity.class, intent).setup().get();
        // The figures load asynchronously, so the test waits for the course count text before
        // checking the exam count and the single chart child.
        server.waitUntil(() -> "课件总1个".equals(text(screen.getWindow().getDecorView(), R.id.tv_course_num)));
        assertEquals("共考试0次", text(screen.getWindow().getDecorView(), R.id.tv_exam_num));
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.ll_chart)).getChildCount());
    }

    @Test
    public void groupOverviewTicksAUnitOpensItsNextLevelAndChangesThePeriod() throws Exception {
        // Taken before openAs so it can later be compared with the "period" extra passed to the
        // next level.
        String period = MainStatisticsActivityTest.thisPeriod(server);
        Intent intent = openAs("106");
        assertEquals(NewStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        NewStatisticsActivity screen = Robolectric.buildActivity(NewStatisticsActivity.class, intent).setup().get();
        GridView units = (GridView) screen.findViewById(R.id.gv_company);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The pager holds one page more than there are units shown. With two units there are three
        // pages, and page 0 carries the total of "5" studied.
        server.waitUntil(() -> units.getAdapter().getCount() == 2 && pager.getAdapter().getCount() == 3);
        assertEquals("5", text(page(pager, 0), R.id.tv_study));

        units.getAdapter().getView(1, null, units).performClick();  // 第二分公司 alone
        // After ticking a single unit, the pager drops to two pages and moves to page 1, the
        // unit's own page.
        server.waitUntil(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);
        View unit = page(pager, 1);
        assertEquals("1", text(unit, R.id.tv_study));
        unit.findViewById(R.id.btn_look_next).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainStatisticsActivity.class.getName(), next.getComponent().getClassName());
        // The "companyCode" extra is a serialized CompanyResult, not a string, so its code is read
        // through getCompanyCode.
        assertEquals("100002", ((CompanyResult) next.getSerializableExtra("companyCode")).getCompanyCode());
        assertEquals(period, next.getStringExtra("period"));

        screen.findViewById(R.id.ll_periods).performClick();  // this month's 2nd period: no training
        PeriodsDialog dialog = (PeriodsDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_period)).setValue(1);
        dialog.findViewById(R.id.tv_sure).performClick();
        GridView unjoined = (GridView) screen.findViewById(R.id.gv_no_study_company);
        // With no training in the chosen period, both units move to the "not joined" grid and the
        // studied grid becomes empty.
        server.waitUntil(() -> unjoined.getAdapter().getCount() == 2 && units.getAdapter().getCount() == 0);
    }

    /** Sets the picker's wheels and taps 确定. */
    static void pick(Dialog picker, int... values) {
        // The layout is walked by position. The content's child 1 holds the NumberPickers in wheel
        // order, and child 0's third child is the confirm button, so reordering that layout breaks
        // this helper.
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) ((ViewGroup) content.getChildAt(1)).getChildAt(i)).setValue(values[i]);
        }
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();  // 确定
    }

    @Test
    public void secondLevelOverviewPicksAPeriod() throws Exception {
        Intent intent = openAs("107");
        assertEquals(MainStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        MainStatisticsActivity screen = Robolectric.buildActivity(MainStatisticsActivity.class, intent).setup().get();
        GridView unjoined = (GridView) screen.findViewById(R.id.gv_no_study_company);
        server.waitUntil(() -> unjoined.getAdapter().getCount() == 2);

        // The lesson is renamed into 2017 so it can be chosen from the picker, whose years are
        // listed in the existing comment.
        server.store().first("lessons", "LessonID", "L201903").put("LessonName", "2017年03月第3期");
        screen.findViewById(R.id.ll_periods).performClick();
        // Wheel values are zero-based indexes. Year index 0 is 2017年, month value 2 gives 03月 and
        // period value 2 gives 第3期, which together make the renamed lesson's name.
        pick(ShadowDialog.getLatestDialog(), 0, 2, 2);  // the picker's years are 2017年 and 2016年
        assertEquals("2017年03月第3期", text(screen.getWindow().getDecorView(), R.id.tv_periods));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // Picking the period reloads the data. Three pages again mean two units plus the overall
        // page.
        server.waitUntil(() -> pager.getAdapter().getCount() == 3);
        assertEquals("第一分公司", ((TextView) ((GridView) screen.findViewById(R.id.gv_company)).getAdapter()
                .getView(0, null, null).findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("1", text(page(pager, 1), R.id.tv_study));  // 第二分公司: the rows come reversed
    }

    @Test
    public void subsidiaryOpensTheBranchStatisticsOfTheUsersCompany() throws Exception {
        Intent intent = openAs("103");
        assertEquals(SubsidiaryStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SubsidiaryStatisticsActivity.class, intent).setup().get();
        // The branch screen is expected to receive the user's own company id and name as extras.
        screen.findViewById(R.id.ll_train).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BranchTrainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C001", next.getStringExtra("companyId"));
        assertEquals("总公司", next.getStringExtra("companyName"));
    }
}
