/*
 * Robolectric tests of the statistics drill-down, which goes from regions to industries to
 * enterprises and then to one enterprise's statistics screen. Each level is built from the intent
 * that the previous level's row click started. open checks a level's rows and its two totals and
 * then clicks through. One test first records a study by opening a course document, which shows
 * the totals rising.
 */
package com.calridex.cultivatemasses.masses.ui.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.Tab1FragmentTest;
import com.calridex.cultivatemasses.masses.ui.train.FileWebActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Statistics by region, by industry and the industry's enterprises (home card, level -1). */
@RunWith(RobolectricTestRunner.class)
public class StatisticalActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Waits for the list's rows, checks the totals and names, taps the row and returns what it started. */
    private Intent open(Activity screen, String enterprises, String people, int row, String... names) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_layout);
        // names must list every row in order, since the wait requires the adapter count to equal
        // names.length.
        server.waitUntil(() -> list.getAdapter().getItemCount() == names.length);
        // The RecyclerView is measured and laid out by hand at 1000x2000 because no window does it
        // in the test. Without a layout pass it has no child rows to read or click.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_statistical_name)).getText().toString());
        }
        assertEquals(enterprises, ((TextView) screen.findViewById(R.id.tv_cpqy)).getText().toString());
        assertEquals(people, ((TextView) screen.findViewById(R.id.tv_cprs)).getText().toString());
        // Taps the row at index row and returns the intent it started, taken from this screen's
        // own started-activity record.
        list.getChildAt(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A course opened in the app makes its reader (西城物流公司's 曹学员) take part. */
    @Test
    public void aCourseStudiedInTheAppCountsItsEnterpriseAndPerson() throws Exception {
        // Trainee4 opens the second course of the first group in lesson 301. The test waits until
        // a study record for S5004 exists before it counts.
        Tab1FragmentTest.login(server, "trainee4");
        Intent file = Tab1FragmentTest.click(Tab1FragmentTest.openCatalogue(server, Tab1FragmentTest.lesson(server, "301", "1")), 0, 1);
        Robolectric.buildActivity(FileWebActivity.class, file).setup();
        server.waitUntil(() -> server.store().first("study_records", "UserCode", "S5004") != null);
        Activity regions = Robolectric.buildActivity(StatisticalActivity.class).setup().get();
        // The new study raises the totals to 3 enterprises and 5 people, against 2 and 4 from the
        // seed data alone in the other test. Row 1 is clicked.
        open(regions, "3", "5", 1, "东城区", "西城区");
    }

    @Test
    public void regionsLeadToIndustriesThenEnterprisesThenTheEnterprisesStatistics() throws Exception {
        Activity regions = Robolectric.buildActivity(StatisticalActivity.class).setup().get();
        Intent next = open(regions, "2", "4", 0, "东城区", "西城区");
        Activity industries = Robolectric.buildActivity(StatisticalIndustryActivity.class, next).setup().get();
        next = open(industries, "2", "4", 0, "道路运输", "旅客运输");
        Activity enterprises = Robolectric.buildActivity(StatisticalIndustryItemActivity.class, next).setup().get();
        next = open(enterprises, "1", "3", 0, "东城运输公司");
        assertEquals(MainStatisticsActivity.class.getName(), next.getComponent().getClassName());
        // The last click passes the chosen enterprise as a serialized CompanyResult under
        // companyCode. Its ID, 2001, is that enterprise's code.
        assertEquals("2001", ((CompanyResult) next.getSerializableExtra("companyCode")).getID());
    }
}
