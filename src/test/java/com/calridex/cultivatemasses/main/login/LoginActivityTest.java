/*
 * Drives the login screen end to end against the test server and checks where each kind of account
 * is sent and what is stored. The login helper only types and clicks; each test then waits on the
 * server rule for the asynchronous reply before reading the started intent, the stored user or the
 * shown message. The login helper builds a fresh activity on every call, so one test can log in
 * twice without shared screen state.
 */
package com.calridex.cultivatemasses.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.teacher.TeacherMineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with account and password; the user kind picks the screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit builds a new test object per method, so each test gets its own rule instance; the
     * tests poll its waitUntil because the login reply arrives off the calling thread.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns right after the click without waiting, so any assertion on the reply must first wait
     * on the server.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.tv_account)).setText(account);
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }


    @Test
    public void firstAppUserLogsInToMainScreenAndIsStored() throws Exception {
        LoginActivity activity = login("zhangsan", "123456");
        // Finishing marks that the reply was handled; reading the next started activity any
        // earlier would give null.
        server.waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        UserInfo user = new UserInfo(activity);
        assertEquals("U1001", user.getUserCode());
        assertEquals("1", user.getJumpType());
        assertEquals("zhangsan", activity.getSharedPreferences("login", 0).getString("loginname", ""));
        // The default here is also empty, so this holds whether the password key is left out or
        // written empty; either way no password is kept.
        assertEquals("", activity.getSharedPreferences("YG_USER", 0).getString("PassWord", ""));
    }

    @Test
    public void teacherAndProfessionUsersOpenTheirScreens() throws Exception {
        LoginActivity teacher = login("teacher", "123456");
        server.waitUntil(teacher::isFinishing);
        // A teacher account is sent to the teacher screen, a profession account to the profession
        // home with its own user code.
        assertEquals(TeacherMineActivity.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
        LoginActivity pro = login("pro", "123456");
        server.waitUntil(pro::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(pro).getNextStartedActivity().getComponent().getClassName());
        assertEquals("P3001", new UserInfo(pro).getUserCode());
    }

    @Test
    public void emptyFieldsAndWrongPasswordGetTheirMessages() throws Exception {
        // A single space counts as empty: the toast appears at once, with no wait on the server,
        // so the check runs before any request.
        login("zhangsan", " ");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        LoginActivity wrong = login("zhangsan", "000000");
        // The wrong-password reply is shown in an info dialog, not a toast, so the wait is for
        // that dialog to be showing.
        server.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("密码错误", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        // A failed login starts nothing and leaves the login screen open.
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(!wrong.isFinishing());
    }
}
