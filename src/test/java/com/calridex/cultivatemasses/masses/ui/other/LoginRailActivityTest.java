/*
 * Robolectric tests of logging in and out of the masses screens. Each login test drives a screen
 * through logIn: it types the account and password, clicks the login button and then waits. It
 * then checks the result code, the login data held by LoginAcacheUtil and the texts on the main
 * screen's mine tab. The server rule's store is read and edited directly to seed or check rows.
 * Helpers from other test classes set up a guest or a logged-in user and open the mine tab before
 * the flow under test starts.
 */
package com.calridex.cultivatemasses.masses.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.jpush.TransparentActivity;
import com.calridex.cultivatemasses.masses.ui.home.AppMainActivity;
import com.calridex.cultivatemasses.masses.ui.home.HomeNewFragmentTest;
import com.calridex.cultivatemasses.masses.ui.mine.MineCenterFragmentTest;
import com.calridex.cultivatemasses.masses.ui.mine.SettingActivity;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.Tab1FragmentTest;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.view.ExitLoginDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.service.PushService;

/** Logging in and out of the masses screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginRailActivityTest {

    /**
     * JUnit makes a new test-class instance for each test method, so each test gets its own rule
     * and store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds and sets up the screen from the given intent, which is null in most calls, fills both
     * fields and clicks login. It returns right away, so callers must wait for the outcome
     * themselves. The bound lets LoginNewActivity, a subclass, be driven the same way.
     */
    static <T extends LoginRailActivity> T logIn(Class<T> screen, Intent intent, String account, String password) {
        T login = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * A null view or a view that is not a TextView fails here with an exception rather than an
     * assertion message.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggingInByUserNameShowsTheUserOnBothTabs() throws Exception {
        // Sets up a guest, then opens the mine tab. Clicking the user name there is expected to
        // start the login screen, whose intent is taken from the application's started-activity
        // queue.
        HomeNewFragmentTest.guest();
        AppMainActivity main = MineCenterFragmentTest.mineTab(server);
        main.findViewById(R.id.tv_user_name).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginRailActivity login = logIn(LoginRailActivity.class, open, "massesadmin", "123456");
        // The result and the stored data are read only after the screen is finishing.
        server.waitUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A user name was typed, but what is stored is the matched seeded user's code and the
        // typed password.
        assertEquals("M4002", LoginAcacheUtil.getLoginData().getUserCode());
        assertEquals("123456", LoginAcacheUtil.getLoginData().getPassword());
        assertEquals("massesadmin", text(main, R.id.tv_user_name));
        assertEquals("东城区,道路运输", text(main, R.id.tv_company_name));
        // The right title text is empty while logged in. The logout tests expect the login text
        // there again.
        assertEquals("", text(main, R.id.title_bar_right));
        assertEquals("massesadmin", text(main, R.id.tv_zw));
    }

    @Test
    public void anIdCardLogsInAsItsUser() throws Exception {
        // An ID-card number in the account field also logs in, as user M4001, the same code the
        // masses account gets in the LoginNewActivity test.
        LoginRailActivity login = logIn(LoginRailActivity.class, null, "110101199501011110", "123456");
        server.waitUntil(login::isFinishing);
        assertEquals("M4001", LoginAcacheUtil.getLoginData().getUserCode());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldGetsTheMessageAndNoLogin() throws Exception {
        LoginRailActivity login = logIn(LoginRailActivity.class, null, "masses", "654321");
        // The password is judged by the server, so the test waits for the toast instead of waiting
        // for the screen to finish. Afterwards the screen stays open and no login is stored.
        server.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(LoginAcacheUtil.getLoginData());

        // Each call builds a fresh screen. The toast is asserted right after the click, with no
        // waitUntil, so the empty-field check is expected to happen on the click itself.
        logIn(LoginRailActivity.class, null, "", "123456");
        assertEquals("请输入用户名或身份证号", ShadowToast.getTextOfLatestToast());
        logIn(LoginRailActivity.class, null, "masses", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstAppsTrainingEntryLogsInAndOpensTheMainScreen() throws Exception {
        LoginNewActivity login = logIn(LoginNewActivity.class, null, "masses", "123456");
        server.waitUntil(login::isFinishing);
        // Instead of returning a result, LoginNewActivity finishes and starts AppMainActivity.
        assertEquals(AppMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("M4001", LoginAcacheUtil.getLoginData().getUserCode());
    }

    @Test
    public void loggingOutInSettingsResetsBothTabs() throws Exception {
        Tab1FragmentTest.login(server, "wxuser");
        // Gives the user's row a device id in regid, so the logout can be seen clearing it in the
        // store.
        server.store().first("users", "UserCode", "M4004").put("regid", "dev-1");
        AppMainActivity main = MineCenterFragmentTest.mineTab(server);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        server.waitUntil(settings::isFinishing);

        assertNull(LoginAcacheUtil.getLoginData());
        // regid becomes an empty string rather than being removed.
        assertEquals("", server.store().first("users", "UserCode", "M4004").getString("regid"));
        assertEquals("登录", text(main, R.id.tv_user_name));
        assertEquals("登录", text(main, R.id.title_bar_right));
    }

    @Test
    public void aForcedLogoutClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        AppMainActivity main = MineCenterFragmentTest.mineTab(server);
        // Idling the main looper lets the push handling run. The next started activity is then the
        // intent for TransparentActivity, which shows the dialog.
        PushService.receiveMessage(RuntimeEnvironment.getApplication(), "账号在别处登录", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(TransparentActivity.class, pushed).setup();
        // The dialog carries the pushed text in tv_info. Tapping tv_sure is what logs the user
        // out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ExitLoginDialog.class, dialog.getClass());
        assertEquals("账号在别处登录", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
        server.waitUntil(() -> LoginAcacheUtil.getLoginData() == null);

        // After the login is cleared, the login screen must have been started and the mine tab
        // must show the login prompt again.
        assertEquals(LoginRailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录", text(main, R.id.tv_user_name));
    }
}
