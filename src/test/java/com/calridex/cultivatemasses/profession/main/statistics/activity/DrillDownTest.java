/*
 * Drills down from the second-level overview of role 107's data into a unit's lists of people and
 * its everyday chart. unitPage() logs in as "promanager", builds MainStatisticsActivity, waits for
 * three pages, and returns page 2's view. open() clicks a view, checks which screen it started,
 * and builds that screen from the intent. ROWS pairs each figure row with the screen it opens. The
 * static helpers take the ServerRule and a package name, so other tests can run them against other
 * screen packages. The shown fragment of a ViewPagerActivity is read from its fields "list" and
 * "currIndex" through ReflectionHelpers.
 */
package com.calridex.cultivatemasses.profession.main.statistics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.activity.ExamineErrorActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.EverydayStudyActivityTest;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.MainStatisticsActivityTest;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.base.ViewPagerActivity;
import com.calridex.cultivatemasses.profession.main.statistics.fragment.StudyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** A unit's lists of people and its everyday study chart (role 107's overview). */
@RunWith(RobolectricTestRunner.class)
public class DrillDownTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The overview of 第一分公司 (the head office's units come reversed: it is the second tab). */
    View unitPage() throws Exception {
        // Only the call's effect on the server is used; the returned period is discarded.
        MainStatisticsActivityTest.thisPeriod(server);
        ProfLogin.as(server, "promanager");
        MainStatisticsActivity screen = Robolectric.buildActivity(MainStatisticsActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        server.waitUntil(() -> pager.getAdapter().getCount() == 3);
        // Selecting the page and idling lets its fragment create its view before
        // getItem(2).getView() is read.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView();
    }

    /**
     * The row's context must be the Activity itself, or the cast fails. The class is asserted
     * before building, so a wrong target fails with a plain mismatch rather than inside setup.
     */
    static <T extends android.app.Activity> T open(View row, Class<T> screen) {
        row.performClick();
        Intent next = shadowOf((android.app.Activity) row.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Returns null while the fragment has no view yet, so waiting conditions can test for null and
     * retry instead of throwing.
     */
    static ListView list(Fragment fragment) {
        return fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.list_view);
    }

    /**
     * Each entry is a row id and the simple name of the screen it opens. eachListAsCounted
     * resolves the name under the package it is given. Consecutive entries share a screen class.
     */
    static final Object[][] ROWS = {{R.id.rl_study, "StudyStatisticsActivity"}, {R.id.rl_no_study, "StudyStatisticsActivity"},
            {R.id.rl_finish_study, "FinishStudyStatisticsActivity"}, {R.id.rl_no_finish_study, "FinishStudyStatisticsActivity"},
            {R.id.rl_active_study, "ActiveStudyStatisticsActivity"}, {R.id.rl_unactive_study, "ActiveStudyStatisticsActivity"},
            {R.id.rl_exam_num, "ExamStatisticsNewActivity"}, {R.id.rl_no_exam, "ExamStatisticsNewActivity"},
            {R.id.rl_finish_exam, "ExamFinishStatisticsActivity"}, {R.id.rl_pass_exam, "ExamFinishStatisticsActivity"},
            {R.id.rl_one_pass, "ExamPassStatisticsActivity"}, {R.id.rl_two_pass, "ExamPassStatisticsActivity"},
            {R.id.rl_one_no_pass, "ExamNoPassActivity"}, {R.id.rl_no_pass, "ExamNoPassActivity"},
            {R.id.rl_all_right, "ErrorStatisticsActivity"}, {R.id.rl_error_one, "ErrorStatisticsActivity"},
            {R.id.rl_error_two, "ErrorStatisticsActivity"}, {R.id.rl_error_three, "ErrorStatisticsActivity"}};

    /** 吴学员 fails the exam a second time, so that every list of 第一分公司 has someone. */
    public static void failAgain(ServerRule server) {
        // Finds the first exam record matching both UserCode and ExamID and changes its fields in
        // place. An accuracy of "0.55" is later expected to show as "55.0%".
        JSONObject again = server.store().first("exam_records", "UserCode", "P3001", "ExamID", "E201903");
        again.put("Times", 2);
        again.put("Score", "55");
        again.put("Accuracy", "0.55");
        again.put("CompleteTime", "2019-03-12 10:00:00");
    }

    /** Opens each row of a unit's page (screens of the package given) and waits for as many people as the header counts. */
    public static void eachListAsCounted(ServerRule server, View unit, String pkg) throws Exception {
        for (Object[] row : ROWS) {
            ViewPagerActivity screen = open(unit.findViewById((Integer) row[0]),
                    (Class<? extends ViewPagerActivity>) Class.forName(pkg + "." + row[1]));
            // Lets the screen fill tv_total before it is parsed. Text that is not numeric would
            // throw NumberFormatException.
            shadowOf(Looper.getMainLooper()).idle();
            int count = Integer.parseInt(((TextView) screen.findViewById(R.id.tv_total)).getText().toString());
            // The shown tab's fragment is read from the activity's private fields.
            Fragment shown = ReflectionHelpers.<List<Fragment>>getField(screen, "list").get(ReflectionHelpers.<Integer>getField(screen, "currIndex"));
            // Checked before waiting, so an empty list cannot pass trivially as 0 rows equal to a
            // count of 0.
            assertTrue(count > 0);
            // The wait compares the row count with the header's count until they are equal.
            server.waitUntil(() -> list(shown) != null && list(shown).getAdapter().getCount() == count);
        }
    }

    /** The everyday chart of a unit's page (the end shown), and the list of the day of point 1. */
    public static void everydayChart(ServerRule server, View unit, String endShown, Class<? extends android.app.Activity> chartClass,
                                     Class<? extends android.support.v4.app.FragmentActivity> dayClass) throws Exception {
        // The chart screen is built from the everyday row's intent. Its end date loads
        // asynchronously, hence the wait on tv_end_time.
        android.app.Activity chart = open(unit.findViewById(R.id.rl_everyday), chartClass);
        TextView end = (TextView) chart.findViewById(R.id.tv_end_time);
        server.waitUntil(() -> endShown.equals(end.getText().toString()));
        // Tapping point 1 is expected to start the day screen for 2019-03-06.
        Intent next = EverydayStudyActivityTest.tapPoint(chart, 1);
        assertEquals("2019-03-06", next.getStringExtra("theDate"));
        android.support.v4.app.FragmentActivity day = Robolectric.buildActivity(dayClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The day screen's first fragment holds the list, which is expected to reach three people.
        Fragment list = day.getSupportFragmentManager().getFragments().get(0);
        server.waitUntil(() -> list(list) != null && list(list).getAdapter().getCount() == 3);
    }

    @Test
    public void eachFigureListsAsManyPeopleAsItCounts() throws Exception {
        failAgain(server);
        eachListAsCounted(server, unitPage(), getClass().getPackage().getName());
    }

    @Test
    public void aFailedResultShowsItsAccuracyToOnePlace() throws Exception {
        failAgain(server);                                                    // 吴学员: 0.55
        // The fail row opens ExamNoPassActivity, whose shown tab lists the failed results.
        ViewPagerActivity failed = open(unitPage().findViewById(R.id.rl_no_pass), ExamNoPassActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = ReflectionHelpers.<List<Fragment>>getField(failed, "list").get(ReflectionHelpers.<Integer>getField(failed, "currIndex"));
        // Each poll rebuilds every row and succeeds as soon as one row has the expected text. The
        // null check stops the loop while the fragment has no view yet.
        server.waitUntil(() -> {
            for (int i = 0; list(shown) != null && i < list(shown).getAdapter().getCount(); i++) {
                View row = list(shown).getAdapter().getView(i, null, list(shown));
                if ("吴学员 | 正确率：55.0%".equals(((TextView) row.findViewById(R.id.tv_user_name)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** 查看错题 of a stored result (李四's, two wrong) shows that person's answers. */
    @Test
    public void aListedResultOpensItsWrongAnswers() throws Exception {
        // Exactly one person is expected under "two wrong".
        ViewPagerActivity errors = open(unitPage().findViewById(R.id.rl_error_two), ErrorStatisticsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = ReflectionHelpers.<List<Fragment>>getField(errors, "list").get(ReflectionHelpers.<Integer>getField(errors, "currIndex"));
        server.waitUntil(() -> list(shown) != null && list(shown).getAdapter().getCount() == 1);
        View row = list(shown).getAdapter().getView(0, null, list(shown));
        ExamineErrorActivity sheet = open(row.findViewById(R.id.tv_look_error), ExamineErrorActivity.class);
        GridView grid = (GridView) sheet.findViewById(R.id.gv_subject);
        // The sheet is expected to show ten questions.
        server.waitUntil(() -> grid.getAdapter().getCount() == 10);
        for (int i : new int[]{2, 6}) {                                       // questions 3 and 7
            // The background must come from the wrong-answer drawable. Positions 2 and 6 are
            // zero-based.
            assertEquals(R.mipmap.ic_dxt_cw, shadowOf(grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_subject)
                    .getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void aListSearchesByNameSwitchesTabsAndLoadsTheNextPage() throws Exception {
        // Eleven users are added to company 100001 so the not-studied list runs past one page.
        for (int i = 0; i < 11; i++) {
            JSONObject user = new JSONObject();
            user.put("UserCode", "X" + i);
            user.put("UserName", "新学员" + i);
            user.put("CompanyCode", "100001");
            server.store().insert("users", user);
        }
        StudyStatisticsActivity screen = open(unitPage().findViewById(R.id.rl_study), StudyStatisticsActivity.class);
        // The first fragment in the manager is the studied tab, expected to hold four rows before
        // the search.
        StudyFragment studied = (StudyFragment) screen.getSupportFragmentManager().getFragments().get(0);
        server.waitUntil(() -> list(studied) != null && list(studied).getAdapter().getCount() == 4);
        screen.findViewById(R.id.iv_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_search)).setText("吴");
        search.findViewById(R.id.tv_sure).performClick();
        // Searching for "吴" narrows the studied tab to one row.
        server.waitUntil(() -> list(studied).getAdapter().getCount() == 1);

        screen.findViewById(R.id.radioButtonTwo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After switching tabs the header shows 13 people not studied.
        assertEquals("13", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());
        StudyFragment notStudied = (StudyFragment) ReflectionHelpers.<List<Fragment>>getField(screen, "list").get(1);
        // The first load stops at 10 of the 13 rows.
        server.waitUntil(() -> list(notStudied) != null && list(notStudied).getAdapter().getCount() == 10);
        // The footer callback is invoked directly with a null argument. One more load adds the
        // remaining 3 rows, giving 13.
        notStudied.onFooterLoad(null);
        server.waitUntil(() -> list(notStudied).getAdapter().getCount() == 13);
    }

    @Test
    public void everydayChartOpensADaysList() throws Exception {
        // Uses this package's chart and day screens. For this unit the expected end date is
        // "2019-03-31".
        everydayChart(server, unitPage(), "2019-03-31", EverydayStudyActivity.class, EveryDayStudyDetailActivity.class);
    }
}
