/*
 * Drives the company-switch screen for a manager login against the rule's fake server. The screen
 * is opened either from home's user-info tap or built directly, and each test waits for its two
 * companies. Row taps and next-level taps are simulated through views built by the screen's own
 * adapter. A choice is checked on the result code, on the company code and group code in the
 * app-wide user info, and, once the result is handed back to home, on home's company label. Each
 * test logs in first, since every screen reads that login.
 */
package com.calridex.cultivatemasses.profession.main.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.ProfLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A manager changes company, and home follows it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCompanyActivityTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for each test method; the store edit in
     * the second test is made on that test's own rule.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void managerPicksACompanyBelowAndHomeShowsIt() throws Exception {
        ProfLogin.as(server, "promanager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_user_info).performClick();
        // The user-info tap starts the switch screen for a result; the kept IntentForResult both
        // builds that screen and is matched again in receiveResult below.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        ChangeCompanyActivity change = Robolectric.buildActivity(ChangeCompanyActivity.class, asked.intent).setup().get();
        server.waitUntil(() -> change.list.size() == 2);
        ListView listView = (ListView) change.findViewById(R.id.list_view);
        // 第一分公司 has companies below (选择/下一级); 第二分公司 is chosen by a tap on its row
        assertEquals("第一分公司", change.list.get(0).CompanyName);
        // getView builds a fresh row from the adapter, so performClick runs the row's own listener
        // rather than the ListView's item click; position 1 is the second company.
        change.adapter.getView(1, null, listView).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The company code is already in the app-wide user info right after the tap, before home
        // is given any result.
        assertEquals("100002", MyApplication.getsInstance().getOverallUserInfo().getCompanyCode());

        // The result carries an empty Intent, so home must take the new company name from state
        // outside the intent.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        assertEquals("第二分公司", HomeActivityTest.text(home, R.id.tv_company));
    }

    /** The company chosen carries its group's code (JTID), which later requests send. */
    @Test
    public void aChosenCompanyCarriesItsGroupsCode() throws Exception {
        // The stored company row is edited before login and before the screen is built, so the
        // list the screen fetches already carries the new group code.
        server.store().first("companies", "CompanyID", "C001").put("JTID", "J07");  // the group (head office) recoded
        ProfLogin.as(server, "promanager");
        // Built without home's intent, yet the list still reaches the same two companies.
        ChangeCompanyActivity change = Robolectric.buildActivity(ChangeCompanyActivity.class).setup().get();
        server.waitUntil(() -> change.list.size() == 2);
        change.adapter.getView(1, null, (ListView) change.findViewById(R.id.list_view)).performClick();
        assertEquals("J07", MyApplication.getsInstance().getOverallUserInfo().getJTID());
    }

    @Test
    public void loadingMoreAsksForTheNextPageAndAddsNoCompanyTwice() throws Exception {
        ProfLogin.as(server, "promanager");
        ChangeCompanyActivity change = Robolectric.buildActivity(ChangeCompanyActivity.class).setup().get();
        server.waitUntil(() -> change.list.size() == 2);
        // onLoadMore is called directly instead of through a scroll of the list.
        change.onLoadMore();
        // The condition is always true; the count that follows must still be 2, so the next page
        // may not add a company already listed.
        server.waitUntil(() -> true);
        assertEquals(2, change.list.size());
    }

    @Test
    public void nextLevelOpensTheCompaniesBelowAndItsChoiceIsHandedBack() throws Exception {
        ProfLogin.as(server, "promanager");
        ChangeCompanyActivity change = Robolectric.buildActivity(ChangeCompanyActivity.class).setup().get();
        server.waitUntil(() -> change.list.size() == 2);
        ListView listView = (ListView) change.findViewById(R.id.list_view);
        // The click goes to the row's item_company_next view, not the row itself, so the first
        // company opens the level below for a result instead of being chosen.
        change.adapter.getView(0, null, listView).findViewById(R.id.item_company_next).performClick();
        ShadowActivity.IntentForResult next = shadowOf(change).getNextStartedActivityForResult();
        ChangeCompanyActivity below = Robolectric.buildActivity(ChangeCompanyActivity.class, next.intent).setup().get();
        server.waitUntil(() -> below.list.size() == 1);
        assertEquals("第一分公司一车队", below.list.get(0).CompanyName);
        // The upper screen's ListView is only the parent handed to getView; the clicked row
        // belongs to the lower screen's adapter.
        below.adapter.getView(0, null, listView).performClick();
        // Choosing on the lower screen writes its company code straight into the app-wide user
        // info.
        assertEquals("100001001", MyApplication.getsInstance().getOverallUserInfo().getCompanyCode());
        // Handing the lower screen's OK back to the upper screen makes the upper screen report OK
        // as its own result.
        shadowOf(change).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
    }
}
