/*
 * Tests the statistics screen reached from item 3 of MainActivity's circle menu when signed in as
 * wangwu, against a ServerRule store. The first test renames lesson L201903 into the current
 * month, switches period, ticks a unit and follows a figure into its list of people. unitPage
 * opens the screen directly and hands one unit's page to the shared DrillDownTest checks.
 */
package com.calridex.cultivatemasses.main.statistics.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.common.ui.CircleMenuLayout;
import com.calridex.cultivatemasses.common.ui.dialog.PeriodsDialog;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.profession.main.statistics.activity.DrillDownTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The first app's statistics, opened from the training menu for role 102. */
@RunWith(RobolectricTestRunner.class)
public class MainStatisticsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUnitsTicksOneChangesThePeriodAndOpensAList() throws Exception {
        Calendar c = Calendar.getInstance();
        // The name is built from today's year and zero-padded month, adding 1 because Calendar
        // months are zero-based. This makes the renamed lesson the current month's second period.
        String period = String.format("%d年%02d月第2期", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        server.store().first("lessons", "LessonID", "L201903").put("LessonName", period);
        SignedIn.as(server, "wangwu").setIsNewGuide(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CircleMenuLayout) main.findViewById(R.id.id_menulayout)).getItem(3).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainStatisticsActivity.class.getName(), intent.getComponent().getClassName());

        MainStatisticsActivity screen = Robolectric.buildActivity(MainStatisticsActivity.class, intent).setup().get();
        GridView units = (GridView) screen.findViewById(R.id.gv_company);
        GridView unjoined = (GridView) screen.findViewById(R.id.gv_no_study_company);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // this month's first period has no training: no unit joined it
        server.waitUntil(() -> unjoined.getAdapter().getCount() == 2);
        // No unit joined the first period, so the joined grid is empty and the not-joined grid
        // lists both units.
        assertEquals(0, units.getAdapter().getCount());

        // the second period: both units joined it, a tab each beside the total
        screen.findViewById(R.id.ll_periods).performClick();
        PeriodsDialog dialog = (PeriodsDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.np_period)).setValue(1);
        // Picker value 1 is the second period. Confirming it puts the lesson's name on the period
        // label.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(period, text(screen.getWindow().getDecorView(), R.id.tv_periods));
        // Two units give three pager tabs, with the total first. Idling lets the total's fragment
        // create its view before its study count of 5 is read.
        server.waitUntil(() -> units.getAdapter().getCount() == 2 && pager.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", text(screen.getSupportFragmentManager().getFragments().get(0).getView(), R.id.tv_study));

        // tick 第一分公司: its tab alone beside the total, and selected
        units.getAdapter().getView(0, null, units).performClick();
        // Ticking one unit leaves two tabs and selects the unit's tab at index 1. Its study count
        // is 4.
        server.waitUntil(() -> pager.getAdapter().getCount() == 2 && pager.getCurrentItem() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View unit = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals("4", text(unit, R.id.tv_study));
        // Tapping the unit's study figure opens StudyStatisticsActivity, whose first fragment
        // lists 4 people, matching its total label.
        unit.findViewById(R.id.rl_study).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(StudyStatisticsActivity.class.getName(), next.getComponent().getClassName());

        StudyStatisticsActivity list = Robolectric.buildActivity(StudyStatisticsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View studied = list.getSupportFragmentManager().getFragments().get(0).getView();
        server.waitUntil(() -> ((ListView) studied.findViewById(R.id.list_view)).getAdapter().getCount() == 4);
        assertEquals("4", text(list.getWindow().getDecorView(), R.id.tv_total));
    }

    /** 第一分公司's page of the overview (the units come reversed: it is the second tab). */
    View unitPage() throws Exception {
        // Runs the thisPeriod helper of the other statistics test on the same server before
        // signing in and building the screen.
        com.calridex.cultivatemasses.masses.ui.statistics.activity.MainStatisticsActivityTest.thisPeriod(server);
        SignedIn.as(server, "wangwu");
        MainStatisticsActivity screen = Robolectric.buildActivity(MainStatisticsActivity.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // Waits for the total and both unit tabs, then opens index 2, the first unit's page.
        server.waitUntil(() -> pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(2).getView();
    }

    @Test
    public void eachFigureListsAsManyPeopleAsItCounts() throws Exception {
        // failAgain runs before unitPage builds the screen, so its setup is in place when the
        // figures load.
        DrillDownTest.failAgain(server);
        DrillDownTest.eachListAsCounted(server, unitPage(), getClass().getPackage().getName());
    }

    @Test
    public void everydayChartOpensADaysList() throws Exception {
        DrillDownTest.everydayChart(server, unitPage(), "2019-03-07", EverydayStudyActivity.class, EveryDayStudyDetailActivity.class);
    }
}
