/*
 * Checks the driver's centre and the screens it leads to. It covers the centre's counts and
 * training time, where each row tap leads, the unread-message dot, the profile's vehicle block,
 * feedback with its input checks, the help centre's guide link, the message tabs and logging out.
 * Screens are built directly or from the intent a tap started. List rows are built through their
 * adapters, and store rows are edited or read to set up or confirm what the server holds.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.column.ColumnActivity;
import com.calridex.cultivatemasses.profession.main.mine.fragment.NoticeListFragment;
import com.calridex.cultivatemasses.profession.main.mine.fragment.StudyNoticeFragment;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.plan.TrainPlanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My centre, my profile, feedback, help centre. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Casts to TextView, so an id naming another view type throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each call consumes the next started intent; if the tap starts nothing,
     * getNextStartedActivity gives null and getComponent throws, so every row checked below must
     * start exactly one screen.
     */
    static String opened(Activity from, int id) {
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void centreShowsTrainingTimeAndCollectsAndOpensItsRows() throws Exception {
        ProfLogin.as(server, "prodriver");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_user_info).performClick();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // 90 s studied: 0 h 1 min, refreshed once the server answers
        server.waitUntil(() -> "4".equals(text(mine, R.id.tv_my_collect)) && "0小时1分".equals(text(mine, R.id.tv_train_time)));
        assertEquals("冯司机-驾驶员", text(mine, R.id.tv_user_name));
        // Each row is checked independently, since every opened call reads back only the start
        // caused by its own tap.
        assertEquals(UserInfoActivity.class.getName(), opened(mine, R.id.ll_my_info));
        assertEquals(MyCollectActivity.class.getName(), opened(mine, R.id.ll_my_collect));
        assertEquals(MyMessageActivity.class.getName(), opened(mine, R.id.ll_my_msg));
        assertEquals(HelpCenterActivity.class.getName(), opened(mine, R.id.ll_help));
        assertEquals(SettingActivity.class.getName(), opened(mine, R.id.rl_setting));
        assertEquals(ChangePhotoActivity.class.getName(), opened(mine, R.id.iv_photo));
        assertEquals(ColumnActivity.class.getName(), opened(mine, R.id.mine_ll_company_column));
        assertEquals(TrainPlanActivity.class.getName(), opened(mine, R.id.mine_ll_train_plan));
        assertEquals(HistoryExamActivity.class.getName(), opened(mine, R.id.mine_ll_history_exam));
        assertEquals(HistoryCourseActivity.class.getName(), opened(mine, R.id.mine_ll_history_course));
        assertEquals(FeedbackActivity.class.getName(), opened(mine, R.id.mine_ll_prob));
        assertEquals(IntegralDetailActivity.class.getName(), opened(mine, R.id.ll_integral_top));
    }

    @Test
    public void centreShowsTheMessageDotWhileAMessageIsUnread() throws Exception {
        ProfLogin.as(server, "prodriver");
        // The controller is kept so the same centre can be paused and resumed without building it
        // again.
        org.robolectric.android.controller.ActivityController<MineActivity> centre = Robolectric.buildActivity(MineActivity.class).setup();
        View dot = centre.get().findViewById(R.id.tv_red);
        server.waitUntil(() -> dot.getVisibility() == View.VISIBLE);      // 新课程 is unread
        // The message is marked read in the store directly, so only a new fetch by the centre can
        // hide the dot.
        server.store().first("messages", "Title", "新课程", "UserCode", "P3003").put("IsRead", "1");
        // Pause then resume runs onResume again, and the dot must hide after only this, so the
        // unread check is made on resume and not only at creation.
        centre.pause().resume();
        server.waitUntil(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void profileShowsTheVehicleOnlyForDrivers() throws Exception {
        ProfLogin.as(server, "prodriver");
        // The profile is read at once, with no wait on the server, right after login.
        UserInfoActivity driver = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("第二分公司-驾驶员-冯司机", text(driver, R.id.tv_user_name));
        assertEquals("男", text(driver, R.id.tv_sex)); // Sex "0"
        assertEquals("京B54321", text(driver, R.id.tv_car_num));
        assertEquals(View.VISIBLE, driver.findViewById(R.id.ll_car_info).getVisibility());

        // Logging in again as the learner within the same test switches the user, and the new
        // profile must hide the vehicle block.
        ProfLogin.as(server, "pro");
        UserInfoActivity learner = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(View.GONE, learner.findViewById(R.id.ll_car_info).getVisibility());
    }

    @Test
    public void feedbackListsAnswersAndChecksPhoneAndContentBeforeSending() throws Exception {
        ProfLogin.as(server, "prodriver");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView list = (ListView) feedback.findViewById(R.id.list_view);
        // The adapter may still be null before the first answer, so the wait checks it before the
        // count.
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("交卷后立即出成绩", ((TextView) row.findViewById(R.id.tv_answer)).getText().toString());

        feedback.findViewById(R.id.btn_question).performClick();
        EditText phone = (EditText) feedback.findViewById(R.id.et_phone);
        EditText question = (EditText) feedback.findViewById(R.id.et_question);
        // Seven digits fail the phone check first; the content check is reached only once an
        // eleven-digit number is entered.
        phone.setText("1380000");
        feedback.findViewById(R.id.tv_commit).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000023");
        feedback.findViewById(R.id.tv_commit).performClick();
        assertEquals("请填写问题", ShadowToast.getTextOfLatestToast());
        question.setText("证书在哪里下载？");
        feedback.findViewById(R.id.tv_commit).performClick();
        // After sending, the list reloads with two rows, and the new question is at position 0.
        server.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("证书在哪里下载？", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_question)).getText().toString());
    }

    @Test
    public void helpCentreOpensAGuidesPage() throws Exception {
        ProfLogin.as(server, "prodriver");
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        ListView list = (ListView) help.findViewById(R.id.lv_study);
        server.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1 is the exam guide; its tap must open WebActivity with the guide address in the
        // link extra.
        list.getAdapter().getView(1, null, list).performClick();
        android.content.Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://help.example/guide/exam.html", page.getStringExtra("link"));
    }

    @Test
    public void messagesOfEachKindAndAFunctionMessageOpensTheTrainings() throws Exception {
        ProfLogin.as(server, "prodriver");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // Fragment order is taken as tab order: function messages at index 0 and system messages
        // at index 1.
        java.util.List<android.support.v4.app.Fragment> pages = messages.getSupportFragmentManager().getFragments();
        ListView fun = (ListView) pages.get(0).getView().findViewById(R.id.list_view);
        ListView system = (ListView) pages.get(1).getView().findViewById(R.id.list_view);
        // messageTitle gives an empty string until a row exists, so this wait can poll both lists
        // before either has loaded.
        server.waitUntil(() -> "新课程".equals(messageTitle(fun)) && "系统维护".equals(messageTitle(system)));
        assertEquals(1, fun.getAdapter().getCount());
        fun.getAdapter().getView(0, null, fun).performClick();
        assertEquals(com.calridex.cultivatemasses.profession.main.train.TrainActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        // Opening the function message must mark it read in the store, found by title and user
        // code; the change is awaited because it follows a server call.
        server.waitUntil(() -> "1".equals(server.store().first("messages", "Title", "新课程", "UserCode", "P3003").getString("IsRead")));
    }

    @Test
    public void theNoticeAndStudyNoticeTabsListTheirRows() throws Exception {
        ProfLogin.as(server, "prodriver");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // The notice tabs are reached by their radio buttons, and listed finds each page by
        // fragment class rather than by index.
        messages.findViewById(R.id.radioButtonFour).performClick();
        server.waitUntil(() -> listed(messages, NoticeListFragment.class, R.id.notice_title, "二分公司内部通知"));
        messages.findViewById(R.id.radioButtonFive).performClick();
        server.waitUntil(() -> listed(messages, StudyNoticeFragment.class, R.id.tv_msg_title, "学习提醒"));
    }

    /**
     * Scans every fragment of the given class and every adapter row in it, building each row
     * through getView; a fragment with no view, a list with no adapter or a row without the title
     * view is skipped, and false comes back when no row's title matches.
     */
    static boolean listed(MyMessageActivity messages, Class<?> page, int titleId, String title) {
        for (android.support.v4.app.Fragment f : messages.getSupportFragmentManager().getFragments()) {
            ListView list = page.isInstance(f) && f.getView() != null ? (ListView) f.getView().findViewById(R.id.list_view) : null;
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(titleId);
                if (t != null && title.equals(t.getText().toString())) return true;
            }
        }
        return false;
    }

    @Test
    public void loggingOutInSettingsClearsTheUserAndOpensTheLogin() throws Exception {
        ProfLogin.as(server, "prodriver");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                openIntent(mine)).setup().get();
        // Logging out must finish settings, start the login screen, empty the stored user code and
        // finish the centre as well.
        settings.findViewById(R.id.btn_exit_login).performClick();
        server.waitUntil(settings::isFinishing);
        assertEquals(com.calridex.cultivatemasses.main.login.LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // A new PUserInfo is built after logout, so the empty code is what it reads at that point,
        // not a value held from before.
        assertEquals("", new com.calridex.cultivatemasses.profession.application.PUserInfo(settings).getUserCode());
        // The centre that opened settings must be finishing too.
        assertEquals(true, mine.isFinishing());
    }

    /**
     * An absent adapter, an empty list or a row without tv_msg_title each give an empty string
     * instead of an exception.
     */
    static String messageTitle(ListView list) {
        View row = list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null : list.getAdapter().getView(0, null, list);
        TextView title = row == null ? null : (TextView) row.findViewById(R.id.tv_msg_title);
        return title == null ? "" : title.getText().toString();
    }

    /**
     * Taps the settings row and consumes the started intent, so settings is built from the same
     * intent the centre sent.
     */
    static android.content.Intent openIntent(MineActivity mine) {
        mine.findViewById(R.id.rl_setting).performClick();
        return shadowOf(mine).getNextStartedActivity();
    }
}
