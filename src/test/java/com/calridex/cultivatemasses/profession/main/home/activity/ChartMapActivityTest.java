/*
 * Checks the chart map's two pages: one compares periods for a company and one compares companies
 * for the newest period. Each page's chart view is flattened into a single string of its texts.
 * The test opens the map from the manager home once the app-wide company list is loaded. It then
 * narrows each page through its own search dialog and checks both the new table and the warning
 * shown when no company is left selected.
 */
package com.calridex.cultivatemasses.profession.main.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.home.dailog.StatisticalSearchCompanyDialog;
import com.calridex.cultivatemasses.profession.main.home.dailog.StatisticalSearchDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The chart map compares periods and companies, with its search dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ChartMapActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Walks the view tree depth first and collects each TextView's text in child order; subclasses
     * such as Button count as text, and any view that is neither TextView nor ViewGroup adds
     * nothing.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Joins the texts with | and removes every space, so the expected strings below carry no
     * spacing from the chart cells; a page whose view is not yet created throws
     * NullPointerException.
     */
    static String table(Fragment page) {
        List<String> out = new ArrayList<>();
        texts(page.getView().findViewById(R.id.manager_chart_view), out);
        return String.join("|", out).replace(" ", "");
    }

    @Test
    public void comparesPeriodsThenCompanies() throws Exception {
        ProfLogin.as(server, "promanager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The chart tap waits until the app-wide company list exists; the search dialogs later
        // list companies in their grids.
        server.waitUntil(() -> MyApplication.getsInstance().getCompanyEntityList() != null);
        home.findViewById(R.id.home_statistical_chart_map).performClick();
        ChartMapActivity map = Robolectric.buildActivity(ChartMapActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The fragment list order is taken as page order: index 0 is the period page and index 1
        // the company page.
        List<Fragment> pages = map.getSupportFragmentManager().getFragments();
        Fragment periods = pages.get(0);
        // The expected rates equal each count over 总人数, printed as full doubles: 参学率 4/6 = 0.666…
        // and 1/6 = 0.1666…, 培训合格率 3/6 = 0.5 and 1/6; any rounding in the display would break
        // these strings.
        server.waitUntil(() -> table(periods).contains("2019年03月第1期"));
        // 第一分公司 and the company below it, both periods: each figure under its own header
        assertEquals("期数|2019年03月第1期|2019年04月第1期|参学人数|4|1|合格人数|3|1|总人数|6|6"
                + "|参学率|0.6666666666666666|0.16666666666666666|培训合格率|0.5|0.16666666666666666", table(periods));

        // the search: the second company
        periods.getView().findViewById(R.id.ll_search).performClick();
        // The period page's search opens the single-company dialog; picking grid position 1 and
        // committing sets tv_search to the second company and reloads the table.
        StatisticalSearchDialog search = (StatisticalSearchDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) search.findViewById(R.id.gridview);
        // Each grid cell is built through the adapter and its name view clicked, so the selection
        // goes through the cell's own listener.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_company_name).performClick();
        search.findViewById(R.id.tv_commit).performClick();
        assertEquals("第二分公司", ((TextView) periods.getView().findViewById(R.id.tv_search)).getText().toString());
        // The label has already changed at this point, so the wait is on the new total of 2; the
        // rates become 1/2 = 0.5 and 0/2 = 0.0.
        server.waitUntil(() -> table(periods).contains("总人数|2|2"));
        assertEquals("期数|2019年03月第1期|2019年04月第1期|参学人数|1|0|合格人数|0|0|总人数|2|2"
                + "|参学率|0.5|0.0|培训合格率|0.0|0.0", table(periods));

        Fragment companies = pages.get(1);
        // every company, the newest period
        server.waitUntil(() -> table(companies).contains("第二分公司"));
        // Each company's rates use its own total: 1/6 for the first company and 0/2 for the
        // second.
        assertEquals("公司|第一分公司|第二分公司|参学人数|1|0|合格人数|1|0|总人数|6|2"
                + "|参学率|0.16666666666666666|0.0|培训合格率|0.16666666666666666|0.0", table(companies));
        companies.getView().findViewById(R.id.ll_search).performClick();
        StatisticalSearchCompanyDialog pick = (StatisticalSearchCompanyDialog) ShadowDialog.getLatestDialog();
        GridView all = (GridView) pick.findViewById(R.id.gridview);
        // The two taps leave no company selected, so the commit below is refused with a toast and
        // the table stays as it was.
        all.getAdapter().getView(0, null, all).findViewById(R.id.tv_company_name).performClick();
        all.getAdapter().getView(1, null, all).findViewById(R.id.tv_company_name).performClick();
        pick.findViewById(R.id.tv_commit).performClick();
        assertEquals("请至少选择一家公司进行比较", ShadowToast.getTextOfLatestToast());
        // Tapping the second company again selects it alone, so the committed table shrinks to
        // that single column.
        all.getAdapter().getView(1, null, all).findViewById(R.id.tv_company_name).performClick();
        pick.findViewById(R.id.tv_commit).performClick();
        server.waitUntil(() -> !table(companies).contains("第一分公司"));
        assertEquals("公司|第二分公司|参学人数|0|合格人数|0|总人数|2|参学率|0.0|培训合格率|0.0", table(companies));
    }
}
