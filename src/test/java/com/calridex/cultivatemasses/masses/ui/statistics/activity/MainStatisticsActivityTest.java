/*
 * Robolectric tests of one enterprise's statistics screen, a ViewPager that is waited on until it
 * has three pages. The first page holds totals and the second holds a unit. thisPeriod renames the
 * seed lesson to the current month's first period. Both tests pass an empty period and expect the
 * screen to land on that renamed one. The first test checks the figures and the drill into the
 * next level. The second test records a failed attempt and hands the unit page to another test's
 * check of every figure's list.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** One enterprise's statistics (home card for a leader of one organisation). */
@RunWith(RobolectricTestRunner.class)
public class MainStatisticsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** This month's first period, the one the screen opens on: the seed period is renamed to it. */
    public static String thisPeriod(ServerRule server) {
        // Calendar.MONTH counts from 0, hence the +1. %02d pads single-digit months, so month 3 is
        // written as 03.
        Calendar c = Calendar.getInstance();
        String period = String.format("%d年%02d月第1期", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        // Edits seed lesson L201903 in place. It must run before the screen loads, and it must
        // rerun each month because the name follows the clock.
        server.store().first("lessons", "LessonID", "L201903").put("LessonName", period);
        return period;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTotalAndEachUnitAndOpensTheNextLevel() throws Exception {
        String period = thisPeriod(server);
        CompanyResult company = new CompanyResult();
        company.setOrganizationID("2001");
        company.setOrganizationName("东城运输公司");
        Intent intent = new Intent().putExtra("companyCode", company).putExtra("period", "");
        MainStatisticsActivity screen = Robolectric.buildActivity(MainStatisticsActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The looper is idled after the wait so the first page's fragment has a view to read.
        server.waitUntil(() -> pager.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(period, text(screen.getWindow().getDecorView(), R.id.tv_periods));

        View total = screen.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("4", text(total, R.id.tv_study_total));
        assertEquals("2", text(total, R.id.tv_study));
        assertEquals("1", text(total, R.id.tv_finish_study));
        assertEquals("东城运输一队", text(total, R.id.tv_must_study_scale));
        // Clicking this row only has to show some dialog; its content is not checked.
        total.findViewById(R.id.rl_over_ave_scale).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View unit = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals("1", text(unit, R.id.tv_study_total));
        assertEquals("100%", text(unit, R.id.tv_train_scale));
        // From a unit, the next level starts this same screen again for organisation 200101. It
        // passes on the resolved period in place of the empty one it was opened with.
        unit.findViewById(R.id.btn_look_next).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainStatisticsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("200101", ((CompanyResult) next.getSerializableExtra("companyCode")).getID());
        assertEquals(period, next.getStringExtra("period"));
    }

    @Test
    public void eachFigureListsAsManyPeopleAsItCounts() throws Exception {
        thisPeriod(server);
        // Makes a failed attempt through the professional side's drill-down helper, then opens the
        // head organisation 100 and switches to its second page.
        com.calridex.cultivatemasses.profession.main.statistics.activity.DrillDownTest.failAgain(server);
        CompanyResult company = new CompanyResult();
        company.setOrganizationID("100");
        company.setOrganizationName("总公司");
        Intent intent = new Intent().putExtra("companyCode", company).putExtra("period", "");
        MainStatisticsActivity screen = Robolectric.buildActivity(MainStatisticsActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        server.waitUntil(() -> pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View unit = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView();
        // This package's name is passed to the shared check, which then checks each figure on the
        // unit page against its list of people.
        com.calridex.cultivatemasses.profession.main.statistics.activity.DrillDownTest.eachListAsCounted(
                server, unit, getClass().getPackage().getName());
    }
}
