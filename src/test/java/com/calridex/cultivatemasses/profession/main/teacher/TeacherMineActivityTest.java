/*
 * Drives the lecturer's screens under Robolectric against the rule's local server and its store.
 * Each test logs in as the teacher, builds a screen, clicks a row, then builds the next screen
 * from the intent that click started. The helpers text and opened read a label and capture that
 * intent. The helper account chains login, centre and account screen, so later tests start from an
 * account screen that has finished loading. Answers from the server are awaited with
 * server.waitUntil on a visible result, and saved changes are checked by reading rows back from
 * server.store().
 */
package com.calridex.cultivatemasses.profession.main.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.base.WebActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.FeedbackActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.IntegralDetailActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.SettingActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.UserInfoActivity;
import com.calridex.cultivatemasses.profession.main.plan.TrainPlanActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The lecturer's centre, account, courses, bank card and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMineActivityTest {

    /**
     * JUnit builds a new test instance, and with it a new ServerRule, for every test method.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText; an id
     * absent from the layout ends in a NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null if it started none; getNextStartedActivity
     * consumes it, so each call sees only the next start after the one before.
     */
    static Intent opened(Activity from, int id) {
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Returns the account screen only after both of its answers have landed: the bank card, seen
     * in the bank name, and the course list, seen in a non-empty first lesson title. Callers can
     * then click into the card, lessons or withdrawal without waiting again.
     */
    static TeacherAcountActivity account(ServerRule server) throws Exception {
        ProfLogin.as(server, "teacher");
        TeacherMineActivity mine = Robolectric.buildActivity(TeacherMineActivity.class).setup().get();
        TeacherAcountActivity account = Robolectric.buildActivity(TeacherAcountActivity.class,
                opened(mine, R.id.ll_teacher_center_account)).setup().get();
        server.waitUntil(() -> "中国工商银行".equals(text(account, R.id.tv_teacher_bank_name))
                && text(account, R.id.item_lesson_title).length() > 0);
        return account;
    }

    @Test
    public void centreShowsPointsAndRewardsAndOpensItsRows() throws Exception {
        ProfLogin.as(server, "teacher");
        TeacherMineActivity mine = Robolectric.buildActivity(TeacherMineActivity.class).setup().get();
        // The points label fills in from a request, so it is polled; the money label is then read
        // without a wait, so the test relies on it arriving with the points.
        server.waitUntil(() -> "5".equals(text(mine, R.id.tv_teacher_integral)));
        assertEquals("￥300.0", text(mine, R.id.tv_teacher_money));
        assertEquals(UserInfoActivity.class.getName(), opened(mine, R.id.ll_my_info).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), opened(mine, R.id.rl_setting).getComponent().getClassName());
        // The row with id ll_integral leads to FeedbackActivity, while ll__teacher_integral below
        // leads to IntegralDetailActivity; the two ids are not interchangeable.
        assertEquals(FeedbackActivity.class.getName(), opened(mine, R.id.ll_integral).getComponent().getClassName());
        assertEquals(TeacherGetMoneyRecodeActivity.class.getName(), opened(mine, R.id.ll_getmoney).getComponent().getClassName());
        assertEquals(IntegralDetailActivity.class.getName(), opened(mine, R.id.ll__teacher_integral).getComponent().getClassName());
    }

    @Test
    public void accountShowsTheCardAndCoursesWhichPageAndSearchAfresh() throws Exception {
        TeacherAcountActivity account = account(server);
        assertEquals("安全驾驶第1讲", text(account, R.id.item_lesson_title));
        TeacherLessonActivity lessons = Robolectric.buildActivity(TeacherLessonActivity.class, opened(account, R.id.v_more)).setup().get();
        ListView list = (ListView) lessons.findViewById(R.id.list_view);
        // The first page holds 10 lessons; after onLoadMore the count of 12 shows the second page
        // added 2 rows to the first 10.
        server.waitUntil(() -> list.getAdapter().getCount() == 10);
        lessons.onLoadMore();
        server.waitUntil(() -> list.getAdapter().getCount() == 12);
        EditText search = (EditText) lessons.findViewById(R.id.search_edittext);
        // Setting the text alone starts nothing; the IME search action does. The count then drops
        // from 12 to 6, so a search replaces the loaded pages instead of appending to them.
        search.setText("应急");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.waitUntil(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void theRulesPageOpensOutsideLinksInTheBrowser() throws Exception {
        TeacherAcountActivity account = account(server);
        WebActivity rules = Robolectric.buildActivity(WebActivity.class, opened(account, R.id.tv_teacher_account_role)).setup().get();
        WebView web = (WebView) rules.findViewById(R.id.webview);
        // A link on the page's own host is loaded inside the WebView, so it becomes the last
        // loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://web.example/more.html");
        assertEquals("http://web.example/more.html", shadowOf(web).getLastLoadedUrl());
        // A link to another host leaves the WebView on the previous URL and starts an ACTION_VIEW
        // activity for the browser instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://outside.example/page.html");
        assertEquals("http://web.example/more.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(Intent.ACTION_VIEW, shadowOf(rules).getNextStartedActivity().getAction());
    }

    @Test
    public void editingTheCardChecksEachFieldThenSaves() throws Exception {
        TeacherAcountActivity account = account(server);
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class,
                opened(account, R.id.tv_teacher_edit_bank_card)).setup().get();
        EditText card = (EditText) edit.findViewById(R.id.ed_teacher_bank_card);
        EditText idCard = (EditText) edit.findViewById(R.id.ed_teacher_id_card);
        EditText phone = (EditText) edit.findViewById(R.id.ed_teacher_phone);
        // This number is refused on submit with a toast, before the ID and phone fields are looked
        // at.
        card.setText("6222021000123456780");
        edit.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        // Typing a number that passes fills the bank name field at once, without a submit, so the
        // name follows the card text as it changes.
        card.setText("6228480000123456782");
        assertEquals("中国农业银行", ((TextView) edit.findViewById(R.id.ed_teacher_bank_name)).getText().toString());
        // With the card accepted, the ID number is checked next, then the phone; each toast
        // appears only once the fields before it pass, so the test fixes the order card, ID,
        // phone.
        idCard.setText("110101198001010020");
        edit.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        idCard.setText("110105198505051233");
        phone.setText("12345678901");
        edit.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        // All three pass, so submit sends the card, and the screen finishes once the server
        // answers; row BC1 then holds both the new number and the bank name filled in on screen.
        edit.findViewById(R.id.btn_commit).performClick();
        server.waitUntil(edit::isFinishing);
        assertEquals("6228480000123456782", server.store().first("bank_cards", "ID", "BC1").getString("CardNumber"));
        assertEquals("中国农业银行", server.store().first("bank_cards", "ID", "BC1").getString("BankName"));
    }

    @Test
    public void withdrawalIsCappedNonZeroAndLowersTheBalance() throws Exception {
        TeacherAcountActivity account = account(server);
        GetMoneyActivity money = Robolectric.buildActivity(GetMoneyActivity.class, opened(account, R.id.v_getmoney)).setup().get();
        EditText amount = (EditText) money.findViewById(R.id.tv_teacher_CashWithdrawal);
        // Both wait conditions matter: the hint comes from the balance answer and the bank name
        // from the card answer, and they can arrive in either order.
        server.waitUntil(() -> amount.getHint() != null && amount.getHint().length() > 0
                && text(money, R.id.tv_teacher_bank_name).length() > 0); // the balance and the card both arrived
        assertEquals("可提现金额￥200.0", amount.getHint().toString()); // the cash part, not the 300 earned in all
        // These two limits give their toast straight after the click, with no wait: 500 is above
        // the 200 cash balance, and 0 is not above zero.
        for (String[] c : new String[][]{{"500", "最大可提现金额为200元"}, {"0", "提现金额需大于0元"}}) {
            amount.setText(c[0]);
            money.findViewById(R.id.v_commit).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        amount.setText("1.2.3");                                   // not a number: the server refuses it
        money.findViewById(R.id.v_commit).performClick();
        // This refusal comes back from the server, so unlike the two toasts above it has to be
        // awaited.
        server.waitUntil(() -> "提现金额有误".equals(ShadowToast.getTextOfLatestToast()));
        // 80 lies within the 200 limit, so the request succeeds, the screen finishes and it starts
        // the result screen.
        amount.setText("80");
        money.findViewById(R.id.v_commit).performClick();
        server.waitUntil(money::isFinishing);
        GetMoneyResultActivity result = Robolectric.buildActivity(GetMoneyResultActivity.class,
                shadowOf(money).getNextStartedActivity()).setup().get();
        // The result label joins the bank name, a card tail in brackets and the holder's name.
        assertEquals("中国工商银行(456781)周老师", text(result, R.id.tv_teacher_bank_card));
        // The cash balance of 200 less the 80 withdrawn leaves 120 in the lecturer's
        // CashWithdrawal.
        assertEquals("120", server.store().first("lecturers", "UserCode", "T2001").getString("CashWithdrawal"));

        TeacherGetMoneyRecodeActivity records = Robolectric.buildActivity(TeacherGetMoneyRecodeActivity.class,
                opened(account, R.id.tv_teacher_recode)).setup().get();
        ListView list = (ListView) records.findViewById(R.id.list_view);
        // Three records come back: row 0 shows a withdrawal in progress and row 1 a failed one.
        server.waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("提现中", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_status)).getText().toString());
        assertEquals("提现失败", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_status)).getText().toString());
    }

    @Test
    public void pointsDetailOfTheDatesChosenWithItsRules() throws Exception {
        ProfLogin.as(server, "teacher");
        TeacherMineActivity mine = Robolectric.buildActivity(TeacherMineActivity.class).setup().get();
        IntegralDetailActivity points = Robolectric.buildActivity(IntegralDetailActivity.class,
                opened(mine, R.id.ll__teacher_integral)).setup().get();
        ListView list = (ListView) points.findViewById(R.id.lv_integral);
        // Choosing 1 January 2019 as the start date reloads the list for that range, which then
        // holds two entries.
        TrainPlanActivityTest.pick(points.findViewById(R.id.ll_start_time), 2019, 1, 1);
        server.waitUntil(() -> list.getAdapter().getCount() == 2);
        android.view.View spent = list.getAdapter().getView(0, null, list);
        assertEquals("兑换积分商品", ((TextView) spent.findViewById(R.id.tv_type)).getText().toString());
        // A spent entry shows its points without a sign, while an earned one carries a plus: 5
        // against +10.
        assertEquals("5分", ((TextView) spent.findViewById(R.id.tv_integral)).getText().toString());
        assertEquals("+10分", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_integral)).getText().toString());
        // An end date before the start date is refused with a toast; the list is not checked again
        // here.
        TrainPlanActivityTest.pick(points.findViewById(R.id.ll_end_time), 2018, 12, 31);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());

        // the rules, once their answer is in
        String explain = server.store().first("integral_rules").getString("Explain");
        // The lambda clicks the explain label on every poll and reads the newest dialog, returning
        // true once its text equals the Explain column of the store's first integral_rules row.
        server.waitUntil(() -> {
            points.findViewById(R.id.tv_explain).performClick();
            android.app.Dialog rules = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return explain.equals(((TextView) rules.findViewById(R.id.tv_info)).getText().toString());
        });
    }
}
