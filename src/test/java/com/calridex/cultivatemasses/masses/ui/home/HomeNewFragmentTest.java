/*
 * Robolectric tests for the home tab of AppMainActivity: banners, notices, news tabs with paging,
 * the stored user's login, latest trainings, the switch grid and the leader card. The static
 * helpers openMain, guest, data, next and pull are shared with other test classes. Tests seed the
 * ServerRule store, open the main screen, then poll with waitUntil, because the home loads its
 * data asynchronously. next() reads started activities at application level, so intents started by
 * fragments inside the main screen are caught too.
 */
package com.calridex.cultivatemasses.masses.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.masses.model.entity.DataEnvent;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.ui.other.LoginRailActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.StatisticalActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.activity.MainStatisticsActivity;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.Tab1FragmentTest;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.view.MarqueeView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The home tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewFragmentTest {

    /**
     * Set up around each test as a JUnit rule; tests seed and read its store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The main screen as LaunchActivity opens it (no extras), its home tab shown; a stored user's login (which the
     * home sends on opening) is waited for, so that no reply arrives later.
     */
    public static AppMainActivity openMain(ServerRule server) throws InterruptedException {
        // Read before the activity is built, because the login the home sends on opening changes
        // what is stored.
        boolean stored = LoginAcacheUtil.isLogin();
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        if (stored) {
            // The wait ends either way: a failed login clears the stored data, and a successful
            // one fills in a non-empty account.
            server.waitUntil(() -> LoginAcacheUtil.getLoginData() == null || !LoginAcacheUtil.getLoginData().getAccount().isEmpty());
        }
        return main;
    }

    /** What a first run leaves stored: no user, the guide seen. */
    public static void guest() {
        // A UserInfo with nothing else set but the guide flag false stands for a first run with no
        // account.
        UserInfo saved = new UserInfo();
        saved.setIsGuide(false);
        LoginAcacheUtil.saveLoginData(saved);
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> data(View list) {
        // Unchecked: the view must be a RecyclerView with a BaseQuickAdapter, and the caller's T
        // must match its items, or a ClassCastException follows when they are used.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) list).getAdapter()).getData();
    }

    static Intent next() {
        // Each call pops one recorded intent, so two clicks need two calls, in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void pull(View v, int toY) {
        // All events share one timestamp t.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 250, 0));
        // Steps 10 pixels at a time from 250 toward toY, so toY must differ from 250 by a multiple
        // of 10 or the loop never ends; pull(v, 50) sends moves at 250, 240, …, 60 (20 moves) and
        // lifts at 50.
        for (int y = 250; y != toY; y += toY > 250 ? 10 : -10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void homeShowsBannersNoticesAndNewsThatOpenTheirPages() throws Exception {
        guest();
        AppMainActivity main = openMain(server);
        AdapterView<?> gallery = (AdapterView<?>) main.findViewById(R.id.roll_galleryview);
        MarqueeView notices = (MarqueeView) main.findViewById(R.id.flipper);
        RecyclerView news = (RecyclerView) main.findViewById(R.id.rv_safe);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab);
        // The first page holds 2 news rows and 3 notices; the gallery has no adapter until its
        // banners arrive.
        server.waitUntil(() -> gallery.getAdapter() != null && notices.getChildCount() == 3 && news.getChildCount() == 2);

        gallery.performItemClick(null, 0, 0);
        assertEquals("http://media.example/banner/special.html", next().getStringExtra("link"));
        // Remembered so the auto slide can be seen to move the selection.
        int shown = gallery.getSelectedItemPosition();
        // the test's clock stands still while a fling animates, so the slide runs without one
        ((android.widget.Gallery) gallery).setAnimationDuration(0);
        // Five seconds of looper time let the automatic slide advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(shown, gallery.getSelectedItemPosition());

        assertEquals(2, tabs.getTabCount());
        assertEquals("行业资讯", tabs.getTabAt(0).getText());
        // The first notice child shows notice n03.
        notices.getChildAt(0).performClick();
        Intent notice = next();
        assertEquals(WebActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("公告", notice.getStringExtra("title"));
        assertEquals("http://media.example/notice/n03.html", notice.getStringExtra("link"));

        assertEquals("道路运输新规解读", ((TextView) news.getChildAt(0).findViewById(R.id.tv_news_title)).getText().toString());
        news.getChildAt(0).performClick();
        Intent item = next();
        assertEquals(Web1Activity.class.getName(), item.getComponent().getClassName());
        assertEquals("http://news.example/home/311.html", item.getStringExtra("link"));
        // Opening a news item reports the visit, and the stored Visitors count for item 311
        // becomes "6".
        server.waitUntil(() -> "6".equals(server.store().first("safety_infos", "ID", "311").getString("Visitors")));

        tabs.getTabAt(1).select();
        // The second tab swaps the list for its own single item.
        server.waitUntil(() -> news.getChildCount() == 1
                && "雨天行车提示".equals(((TextView) news.getChildAt(0).findViewById(R.id.tv_news_title)).getText().toString()));
    }

    @Test
    public void newsLoadsTheNextPageOnPullUpAndPullingDownReloadsTheRest() throws Exception {
        // Twenty rows of type 31 dated 2019-01-10 to 2019-01-29, enough to fill a first page.
        for (int i = 0; i < 20; i++) {
            JSONObject row = new JSONObject();
            row.put("TypeID", "31");
            row.put("Title", "旧闻" + i);
            row.put("Picture", "");
            row.put("StartTime", "2019-01-" + (10 + i) + "T08:00:00");
            server.store().insert("safety_infos", row);
        }
        guest();
        AppMainActivity main = openMain(server);
        View ptr = main.findViewById(R.id.ptr_layout);
        // The NestedScrollView is the grandparent of the news list, which is why it is reached
        // this way.
        NestedScrollView scroll = (NestedScrollView) main.findViewById(R.id.rv_safe).getParent().getParent();
        // The first load shows 20 rows; paging in the next lot brings the total to 22.
        server.waitUntil(() -> data(main.findViewById(R.id.rv_safe)).size() == 20);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Scrolled to the bottom, a drag from y 250 up to 50 is a pull up, which loads the next
        // page.
        pull(ptr, 50);
        server.waitUntil(() -> data(main.findViewById(R.id.rv_safe)).size() == 22);

        // A copy of notice N03 saved under ID N04 makes the reload bring 4 notices.
        JSONObject notice = server.store().first("notices", "ID", "N03").clone();
        notice.put("ID", "N04");
        server.store().insert("notices", notice);
        scroll.scrollTo(0, 0);
        // At the top, a drag down to 450 reloads, so notices become 4 and the news list is back to
        // its first 20 rows.
        pull(ptr, 450);
        MarqueeView notices = (MarqueeView) main.findViewById(R.id.flipper);
        server.waitUntil(() -> notices.getChildCount() == 4 && data(main.findViewById(R.id.rv_safe)).size() == 20);
        // Lets the refresh settle on the main looper before the next pull.
        shadowOf(Looper.getMainLooper()).idle();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull(ptr, 50);                                              // pulling up still loads more
        server.waitUntil(() -> data(main.findViewById(R.id.rv_safe)).size() == 22);
    }

    @Test
    public void openingHomeLogsTheStoredUserIn() throws Exception {
        UserInfo stored = Tab1FragmentTest.login(server, "massesadmin");
        // A stale organisation name is stored so the home's login can be seen to replace it with
        // the server's.
        stored.setOrganizationName("旧单位");
        LoginAcacheUtil.saveLoginData(stored);
        AppMainActivity main = openMain(server);
        TextView company = (TextView) main.findViewById(R.id.tv_company);
        server.waitUntil(() -> "东城区,道路运输".equals(company.getText().toString()));
        assertEquals("massesadmin", ((TextView) main.findViewById(R.id.tv_zw)).getText().toString());
        // The stored password survives the refresh of the user data.
        assertEquals("123456", LoginAcacheUtil.getLoginData().getPassword());
        // A logged-in user sees no label on the title bar's right button.
        assertEquals("", ((Button) main.findViewById(R.id.title_bar_right)).getText().toString());
    }

    @Test
    public void aFailedLoginShowsTheLoggedOutHome() throws Exception {
        UserInfo stored = Tab1FragmentTest.login(server, "masses");
        stored.setPassword("wrong");
        LoginAcacheUtil.saveLoginData(stored);
        AppMainActivity main = openMain(server);
        // A rejected login clears the stored user, and the home falls back to its logged-out
        // state.
        server.waitUntil(() -> LoginAcacheUtil.getLoginData() == null);
        assertEquals("登录", ((Button) main.findViewById(R.id.title_bar_right)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.train_manager_layout).getVisibility());
    }

    @Test
    public void staffSeeTheLatestTrainingsAndOpenOne() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        AppMainActivity main = openMain(server);
        RecyclerView trains = (RecyclerView) main.findViewById(R.id.rv_train);
        server.waitUntil(() -> trains.getChildCount() == 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_train).getVisibility());
        // The second training has a price and shows as ¥20 until it is bought.
        assertEquals("¥20", ((TextView) trains.getChildAt(1).findViewById(R.id.tv_train_price)).getText().toString());
        trains.getChildAt(0).performClick();
        Intent course = next();
        assertEquals(SpecialItemActivity.class.getName(), course.getComponent().getClassName());
        // The clicked training travels as a Serializable OnLineTrainResponse under "data".
        assertEquals("301", ((OnLineTrainResponse) course.getSerializableExtra("data")).getID());

        JSONObject order = new JSONObject();
        order.put("UserCode", "M4001");
        order.put("TargetID", "302");
        order.put("PayStatus", "1");
        server.store().insert("orders", order);
        // A paid order for 302 plus a DataEnvent(true) on the default EventBus makes the list
        // reload and show that training as subscribed.
        EventBus.getDefault().post(new DataEnvent(true));
        server.waitUntil(() -> "已订阅".equals(((TextView) trains.getChildAt(1).findViewById(R.id.tv_train_price)).getText().toString()));
    }

    /** Clicks entry i of the home's switch grid and returns the screen it opens. */
    static Intent entry(AppMainActivity main, int i) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_tab);
        // The click goes to the ll_switch view inside the grid cell, not to the cell itself.
        grid.getChildAt(i).findViewById(R.id.ll_switch).performClick();
        return next();
    }

    @Test
    public void theThreeEntriesOpenTheirListsOnlineTrainingAfterLogin() throws Exception {
        guest();
        AppMainActivity main = openMain(server);
        assertEquals(SpecialActivity.class.getName(), entry(main, 0).getComponent().getClassName());
        // Without a login the online-training entry sends the user to login.
        assertEquals(LoginRailActivity.class.getName(), entry(main, 1).getComponent().getClassName());
        assertEquals(ExpertColumnActivity.class.getName(), entry(main, 2).getComponent().getClassName());

        Tab1FragmentTest.login(server, "masses");
        // The same main screen, after login, opens the list itself, so the entry checks the login
        // state on each click.
        Intent online = entry(main, 1);
        assertEquals(OnLineTrainActivity.class.getName(), online.getComponent().getClassName());
        // The online list opens from the entry's intent and loads 3 trainings.
        OnLineTrainActivity list = Robolectric.buildActivity(OnLineTrainActivity.class, online).setup().get();
        server.waitUntil(() -> data(list.findViewById(R.id.rv_list)).size() == 3);

        // The special and expert lists are built with no extras and load their own single items.
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class).setup().get();
        server.waitUntil(() -> data(special.findViewById(R.id.rv_list)).size() == 1);
        assertEquals("冰雪路面制动", ((TextView) ((RecyclerView) special.findViewById(R.id.rv_list)).getChildAt(0)
                .findViewById(R.id.tv_item_title)).getText().toString());
        ExpertColumnActivity expert = Robolectric.buildActivity(ExpertColumnActivity.class).setup().get();
        server.waitUntil(() -> data(expert.findViewById(R.id.rv_list)).size() == 1);
        assertEquals("事故案例分析", ((TextView) ((RecyclerView) expert.findViewById(R.id.rv_list)).getChildAt(0)
                .findViewById(R.id.tv_item_title)).getText().toString());
    }

    @Test
    public void leaderCardOpensStatisticsAtTheLevelOfTheUser() throws Exception {
        Tab1FragmentTest.login(server, "massesadmin");
        AppMainActivity main = openMain(server);
        main.findViewById(R.id.tv_onclick).performClick();
        Intent company = next();
        assertEquals(MainStatisticsActivity.class.getName(), company.getComponent().getClassName());
        // An admin user is sent to the company statistics with CompanyResult 2001 as
        // "companyCode".
        assertEquals("2001", ((CompanyResult) company.getSerializableExtra("companyCode")).getID());

        Tab1FragmentTest.login(server, "massesleader");
        // A fresh main screen is opened after the second login so the card reflects the leader's
        // level.
        AppMainActivity city = openMain(server);
        city.findViewById(R.id.tv_onclick).performClick();
        assertEquals(StatisticalActivity.class.getName(), next().getComponent().getClassName());
    }
}
