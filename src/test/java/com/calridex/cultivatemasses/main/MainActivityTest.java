/*
 * Exercises MainActivity against the ServerRule store. With no user, it finishes itself and starts
 * LoginActivity. With seed user "lisi", it loads the user's figures, shows the notice dialog, and
 * the dialog's button opens ShareActivity, which stores a read row and offers a share dialog.
 * Asynchronous results are awaited with server.waitUntil on a condition.
 */
package com.calridex.cultivatemasses.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.main.login.LoginActivity;
import com.calridex.cultivatemasses.profession.util.AlertHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first app's main screen: login check, user figures, pushed notice and its page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void withoutLoginOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The LoginActivity start is asserted only after the activity has finished itself.
        server.waitUntil(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadsFiguresAndOffersUnreadNoticeToShare() throws Exception {
        AlertHelper.cancel();
        SignedIn.as(server, "lisi");
        // The store row is changed after SignedIn.as has copied it, so an Integral of 88 seen
        // later can only come from the server's answer, not from the signed-in user object.
        server.store().first("users", "LoginName", "lisi").put("Integral", "88");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both must hold: the Integral read back through UserInfo and some dialog shown.
        server.waitUntil(() -> "88".equals(new UserInfo(main).getIntegral()) && ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("安全生产月活动通知", ((TextView) notice.findViewById(R.id.dialog_notice)).getText().toString());
        notice.findViewById(R.id.dialog_btn1).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), page.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, page).setup().get();
        assertEquals("安全生产月活动通知", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
        // Opening the share page stores a read of notice LR1 by user U1002; the read count is
        // checked only after that row exists.
        server.waitUntil(() -> server.store().first("lrreads", "ID", "LR1", "UserCode", "U1002") != null);
        JSONObject row = server.store().first("lrpush", "ID", "LR1");
        assertEquals(2, row.getIntValue("ReadNum"));
        share.findViewById(R.id.bt_share).performClick();
        // The share dialog is the latest one because it opened after the notice dialog.
        Dialog sharing = ShadowDialog.getLatestDialog();
        assertTrue(sharing.isShowing());
        sharing.findViewById(R.id.tv_share).performClick();
        assertTrue(!sharing.isShowing());
    }
}
