/*
 * Robolectric test of one enterprise's studied and not-studied lists. It seeds 11 extra users and
 * opens the screen with flag study and figures of 2 studied and 13 not studied. It then checks the
 * first tab's names, a name search through the search dialog, the switch to the second tab with
 * its total, and paging from 10 rows up to 13. names joins the rows so a whole list can be
 * compared in one assertion.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.masses.ui.statistics.fragment.StudyFragment;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A drill-down list of one enterprise (studied / not studied), its tabs, search and paging. */
@RunWith(RobolectricTestRunner.class)
public class StudyStatisticsActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Joins each row's user name with commas and no leading comma, so rows A and B give "A,B" and
     * an empty adapter gives "". Every item must be a StudyDetailResult or the cast fails.
     */
    static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            out.append(out.length() > 0 ? "," : "").append(((com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult) row).getUserName());
        }
        return out.toString();
    }

    @Test
    public void listsEachTabSearchesByNameAndLoadsTheNextPage() throws Exception {
        // Users X0 to X10 go into organisation 200102 with an empty CompanyCode. The second tab's
        // 13 rows are these 11 plus 2 from the seed.
        for (int i = 0; i < 11; i++) {
            JSONObject user = new JSONObject();
            user.put("UserCode", "X" + i);
            user.put("UserName", "新学员" + i);
            user.put("CompanyCode", "");
            user.put("OrganizationID", "200102");
            server.store().insert("users", user);
        }
        CompanyResult company = new CompanyResult();
        company.setOrganizationID("2001");
        company.setOrganizationName("东城运输公司");
        CompanyDataResult data = new CompanyDataResult();
        // These two figures are what tv_total shows: 2 on the first tab and 13 on the second.
        data.setCxrs("2");
        data.setWxrs("13");
        Intent intent = new Intent().putExtra("flag", "study").putExtra("companyCode", company)
                .putExtra("companyData", data).putExtra("period", "2019年03月第1期").putExtra("FName", "");
        StudyStatisticsActivity screen = Robolectric.buildActivity(StudyStatisticsActivity.class, intent).setup().get();
        StudyFragment studied = (StudyFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The fragment's view is null until the fragment is created, so the condition checks it
        // before reading the list.
        server.waitUntil(() -> studied.getView() != null
                && ((ListView) studied.getView().findViewById(R.id.list_view)).getAdapter().getCount() == 2);
        ListView list = (ListView) studied.getView().findViewById(R.id.list_view);
        assertEquals("大众学员,钱学员", names(list));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());

        screen.findViewById(R.id.iv_search).performClick();
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_search)).setText("钱");
        search.findViewById(R.id.tv_sure).performClick();
        server.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("钱学员", names(list));

        // Clicking the second radio button switches tabs, and the total then shows the second
        // figure from the intent.
        screen.findViewById(R.id.radioButtonTwo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13", ((TextView) screen.findViewById(R.id.tv_total)).getText().toString());
        StudyFragment notStudied = (StudyFragment) ((android.support.v4.app.FragmentPagerAdapter) ((android.support.v4.view.ViewPager)
                screen.findViewById(R.id.viewpager)).getAdapter()).getItem(1);
        server.waitUntil(() -> notStudied.getView() != null
                && ((ListView) notStudied.getView().findViewById(R.id.list_view)).getAdapter().getCount() == 10);
        // The second tab's first load holds 10 of the 13 people. onFooterLoad, called here with a
        // null argument, loads the remaining 3.
        notStudied.onFooterLoad(null);
        server.waitUntil(() -> ((ListView) notStudied.getView().findViewById(R.id.list_view)).getAdapter().getCount() == 13);
    }
}
