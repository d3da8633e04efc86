/*
 * Covers the app's start. LaunchActivity waits 3 seconds on the main looper, then starts
 * GuideActivity on a first run or AppMainActivity when the saved login data has IsGuide false. A
 * first launch already leaves that flag false. GuideActivity stores one download row for LoadType
 * 0 and Platform 1, and its start button leads to AppMainActivity. launch() is shared by the tests
 * that need the screen LaunchActivity chose.
 */
package com.calridex.cultivatemasses.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.ui.home.AppMainActivity;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start — splash, first-run guide, main screen, download count. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Runs LaunchActivity for its 3 s and returns the activity it started. */
    static Intent launch() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The start is delayed 3 seconds on the main looper, so nothing is started until the
        // looper is advanced that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideWhoseLastPageLeadsToMainScreen() throws Exception {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // After the first launch, the saved IsGuide flag is already false, which is the state that
        // sends a later launch straight to AppMainActivity.
        assertFalse(LoginAcacheUtil.getLoginData().getIsGuide());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        // its download report lands in this test, not in the next one's store
        server.waitUntil(() -> server.store().first("downloads", "LoadType", "0", "Platform", "1") != null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.gui_viewpager);
        // The guide has 3 pages; index 2 is the last, reached without animation, and idle() lets
        // the page change settle before the start button is tapped.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(AppMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunGoesStraightToMainScreen() {
        // A saved UserInfo with IsGuide false is the state a completed first run leaves behind.
        UserInfo saved = new UserInfo();
        saved.setIsGuide(false);
        LoginAcacheUtil.saveLoginData(saved);
        assertEquals(AppMainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashWithinItsThreeSecondsOpensNothing() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        launch.pause().stop().destroy();                          // back pressed on the splash
        // Advancing past the 3 seconds after destroy shows the pending start was dropped: no
        // activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }

    @Test
    public void openingGuideReportsOneDownload() throws Exception {
        // Only the activity is built; the download row comes from its request, so the test waits
        // for the row before reading Count.
        Robolectric.buildActivity(GuideActivity.class).setup();
        server.waitUntil(() -> server.store().first("downloads", "LoadType", "0", "Platform", "1") != null);
        JSONObject row = server.store().first("downloads", "LoadType", "0", "Platform", "1");
        // Count is 1 because this test's store saw a single opening.
        assertEquals(1, row.getIntValue("Count"));
    }
}
