/*
 * Follows an unregistered ID card from LoginActivity to CommitInfoActivity. The login's InfoDialog
 * is accepted, and the register screen opens with the card filled in. Three company levels are
 * picked in turn from popup lists. Commit is refused until the agreement is ticked and a name is
 * entered, and the users row then holds the picked company and the typed name.
 */
package com.calridex.cultivatemasses.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An unregistered account is offered the register screen (name, ID card, company picker). */
@RunWith(RobolectricTestRunner.class)
public class CommitInfoActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * An 18-digit card with no users row, used both as the login account and as the key for
     * reading the row that registration creates.
     */
    private static final String CARD = "110101199912120013";

    /** Opens the picker of a level and picks its first company once the level's list arrived. */
    private void pick(CommitInfoActivity screen, int row, String expected) throws Exception {
        // The latest dialog must be closed before the row is tapped, so the previous request has
        // ended. A dialog must already have been shown, or getLatestDialog returns null.
        server.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(row).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView();
        // idle() runs posted work so the popup's adapter has the level's companies before row 0 is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_company_name)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    @Test
    public void unregisteredAccountRegistersWithCompanyAndCard() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.tv_account)).setText(CARD);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Waiting for a showing InfoDialog lets any other dialog that appears during the login
        // request pass first; its tv_sure opens CommitInfoActivity.
        server.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CommitInfoActivity.class.getName(), next.getComponent().getClassName());

        CommitInfoActivity screen = Robolectric.buildActivity(CommitInfoActivity.class, next).setup().get();
        // The card typed at login arrives in the register screen through the intent.
        assertEquals(CARD, ((TextView) screen.findViewById(R.id.et_card_number)).getText().toString());
        // The levels are picked top-down: group, main company, then branch.
        pick(screen, R.id.rl_group, "总公司");
        pick(screen, R.id.rl_main_company, "第一分公司");
        pick(screen, R.id.rl_branch_company, "第一分公司一车队");
        // Commit checks the agreement before the name: with neither set, the agreement toast
        // shows. ll_service ticks the agreement, and the next commit reports the missing name.
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ll_service).performClick();
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.et_user_name)).setText("钱八");
        screen.findViewById(R.id.btn_commit).performClick();
        // The screen finishing signals that registration is done; the row is then looked up by
        // card.
        server.waitUntil(screen::isFinishing);
        JSONObject user = server.store().first("users", "IDCard", CARD);
        assertNotNull(user);
        // CompanyID and FName come from the picked companies, and UserName from the typed name.
        assertEquals("C004", user.getString("CompanyID"));
        assertEquals("第一分公司", user.getString("FName"));
        assertEquals("钱八", user.getString("UserName"));
    }
}
