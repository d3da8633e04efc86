/*
 * Tests of MainActivity's third tab and the screens it opens, each run against a ServerRule
 * fixture whose store holds the users, messages, feedback and collections read here. Its static
 * helpers are shared with other tests in this package. mineTab signs in and returns the tab's
 * view, and click turns a tap into the started intent, which is then fed to
 * Robolectric.buildActivity. pick, page and question drive or read dialogs and lists. Server calls
 * finish asynchronously, so each check of loaded data waits through server.waitUntil before
 * asserting.
 */
package com.calridex.cultivatemasses.main.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.main.column.ColumnTest;
import com.calridex.cultivatemasses.main.ShareActivity;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialogKnow;
import com.calridex.cultivatemasses.main.mine.activity.FeedbackActivity;
import com.calridex.cultivatemasses.main.mine.activity.HelpCenterActivity;
import com.calridex.cultivatemasses.main.mine.activity.IntegralDetailActivity;
import com.calridex.cultivatemasses.main.column.activity.ColumnVideoActivity;
import com.calridex.cultivatemasses.main.column.model.ColumnResult;
import com.calridex.cultivatemasses.main.mine.activity.MyCollectActivity;
import com.calridex.cultivatemasses.main.mine.activity.MyMessageActivity;
import com.calridex.cultivatemasses.main.train.activity.FileWebActivity;
import com.calridex.cultivatemasses.main.train.activity.VideoActivity;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.main.mine.activity.UserInfoActivity;
import com.calridex.cultivatemasses.main.train.activity.TrainActivity;
import com.calridex.cultivatemasses.main.mine.fragment.MineFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab (MainActivity's third tab) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Signs in as the given login, opens MainActivity, switches its ViewPager to page 2 and waits
     * until the MineFragment has been added. The activity is handed back through out[0] because
     * the method already returns the fragment's view.
     */
    static View mineTab(ServerRule server, MainActivity[] out, String login) throws Exception {
        // The new-guide flag is cleared on the session before MainActivity is built, so the
        // activity starts with it false.
        SignedIn.as(server, login).setIsNewGuide(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        server.waitUntil(() -> ColumnTest.find(main.getSupportFragmentManager(), MineFragment.class) != null);
        out[0] = main;
        return ColumnTest.find(main.getSupportFragmentManager(), MineFragment.class).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent the click started, or null if it started none. getNextStartedActivity
     * also removes the intent, so each one can be read only once.
     */
    static Intent click(MainActivity main, View root, int id) {
        root.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mineTabShowsFiguresAndMessageDotAndOpensProfile() throws Exception {
        // The points are changed in the store before the tab loads, so the 150 waited for below
        // can only come from this load.
        server.store().first("users", "LoginName", "zhangsan").put("Integral", "150");
        MainActivity[] main = new MainActivity[1];
        View mine = mineTab(server, main, "zhangsan");
        server.waitUntil(() -> "150".equals(text(mine, R.id.tv_integral)) && "2小时15分".equals(text(mine, R.id.tv_train_time))
                && mine.findViewById(R.id.tv_red).getVisibility() == View.VISIBLE);  // zhangsan has unread messages
        assertEquals("张三-驾驶员", text(mine, R.id.tv_user_name));
        assertEquals(" 第一分公司", text(mine, R.id.tv_company_name));
        assertEquals("￥20.00", text(mine, R.id.tv_balance));

        Intent profile = click(main[0], mine, R.id.ll_my_info);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        assertEquals("第一分公司-驾驶员-张三", text(info.getWindow().getDecorView(), R.id.tv_user_name));
        // zhangsan's profile hides the car block, while the next test shows it, with plate and
        // mileage, for lisi.
        assertEquals(View.GONE, info.findViewById(R.id.ll_car_info).getVisibility());
    }

    @Test
    public void profileShowsCarDetailsForRole105() throws Exception {
        SignedIn.as(server, "lisi");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_car_info).getVisibility());
        assertEquals("京A12345", text(info.getWindow().getDecorView(), R.id.tv_car_num));
        assertEquals("12000", text(info.getWindow().getDecorView(), R.id.tv_mileage));
    }

    /** Picks a date in the shown SlideDateTimePicker and confirms it. */
    public static void pick(FragmentActivity activity, int year, int month, int day) {
        // Idling first lets the picker's dialog fragment be shown, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // DatePicker months are zero-based while callers pass calendar months, so pick(activity,
        // 2019, 6, 1) sets month 5.
        datePicker(dialog.getWindow().getDecorView()).updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second idle delivers the confirmed date to the screen before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of a view tree that returns the first DatePicker it meets, or null if
     * there is none. The instanceof test in the loop condition keeps leaf views from being cast,
     * so for them the loop does not run.
     */
    static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Switches the activity's ViewPager to the given index and returns that page's list_view,
     * taking the fragment from the pager's adapter.
     */
    static ListView page(android.app.Activity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return (ListView) page.getView().findViewById(R.id.list_view);
    }

    @Test
    public void messagesShowDotsPerTabAndMarkReadOnOpeningTheTarget() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View mine = mineTab(server, main, "zhangsan");
        MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class, click(main[0], mine, R.id.ll_my_msg))
                .setup().get();
        server.waitUntil(() -> messages.findViewById(R.id.tv_red_one).getVisibility() == View.VISIBLE
                && messages.findViewById(R.id.tv_red_two).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, messages.findViewById(R.id.tv_red_three).getVisibility());   // the order message is read
        assertEquals(View.GONE, messages.findViewById(R.id.radioButtonFour).getVisibility()); // three tabs, three pages

        ListView fun = page(messages, 0);
        // The first tab holds one message. Tapping it opens TrainActivity and marks M01 read on
        // the server, which hides the first tab's dot.
        server.waitUntil(() -> fun.getAdapter().getCount() == 1);
        fun.getAdapter().getView(0, null, fun).performClick();
        assertEquals(TrainActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        server.waitUntil(() -> messages.findViewById(R.id.tv_red_one).getVisibility() == View.GONE);
        assertEquals("1", server.store().first("messages", "ID", "M01").getString("IsRead"));

        ListView system = page(messages, 1);
        server.waitUntil(() -> system.getAdapter().getCount() == 1);
        system.getAdapter().getView(0, null, system).performClick();                   // a 5002 message opens its page
        Intent share = shadowOf(messages).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://news.example/safety-month.html", share.getStringExtra("link"));
        server.waitUntil(() -> system.getAdapter().getCount() == 1                      // reloaded as read
                && system.getAdapter().getView(0, null, system).findViewById(R.id.tv_red).getVisibility() == View.GONE);

        messages.findViewById(R.id.tv_right).performClick();                          // the date filter reaches the server
        messages.findViewById(R.id.tv_start_time).performClick();
        // A start date is chosen between two taps of tv_right. The test then waits for the system
        // list to be hidden.
        pick(messages, 2019, 6, 1);
        messages.findViewById(R.id.tv_right).performClick();
        server.waitUntil(() -> system.getVisibility() == View.GONE);
    }

    @Test
    public void pointsDetailByPeriodWithTypesAndRules() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View mine = mineTab(server, main, "zhangsan");
        IntegralDetailActivity points = Robolectric.buildActivity(IntegralDetailActivity.class,
                click(main[0], mine, R.id.ll_integral_top)).setup().get();
        View root = points.getWindow().getDecorView();
        // This test leaves the store unchanged, so 120 is the fixture's own figure for zhangsan.
        assertEquals("120", text(root, R.id.tv_integral));
        points.findViewById(R.id.ll_start_time).performClick();
        pick(points, 2019, 1, 1);
        ListView list = (ListView) points.findViewById(R.id.lv_integral);
        server.waitUntil(() -> list.getAdapter().getCount() == 3);
        View spent = list.getAdapter().getView(0, null, list);                          // newest first
        assertEquals("兑换积分商品", text(spent, R.id.tv_type));
        // The spending row shows its points with no sign, while the earning row two places down
        // carries a plus.
        assertEquals("50分", text(spent, R.id.tv_integral));
        assertEquals("+100分", text(list.getAdapter().getView(2, null, list), R.id.tv_integral));

        points.findViewById(R.id.tv_explain).performClick();
        InfoDialogKnow rules = (InfoDialogKnow) ShadowDialog.getLatestDialog();
        // The rules dialog shows the Explain field of the first integral_rules record, unaltered.
        assertEquals(server.store().first("integral_rules").getString("Explain"),
                ((TextView) rules.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void feedbackListsMyQuestionsAndChecksPhoneAndContentBeforeSending() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View mine = mineTab(server, main, "zhangsan");
        // The feedback screen is reached from the ll_integral row, and its first page lists the
        // user's own questions.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, click(main[0], mine, R.id.ll_integral))
                .setup().get();
        ListView list = page(feedback, 0);
        server.waitUntil(() -> "视频无法播放怎么办？".equals(question(list, 0)));     // (an empty list shows one empty row)
        feedback.findViewById(R.id.btn_question).performClick();
        EditText phone = (EditText) feedback.findViewById(R.id.et_phone);
        // The phone field starts filled with the signed-in user's number.
        assertEquals("13800000001", phone.getText().toString());
        // Each row holds a phone, a question and the expected toast, tried in order. They are an
        // empty phone, a 7-digit phone, and a valid phone with a question of one space, which is
        // refused like an empty one.
        String[][] tries = {{"", "", "请填写手机号"}, {"1380000", "", "请填写正确的手机号"}, {"13800000001", " ", "请填写问题"}};
        for (String[] t : tries) {
            phone.setText(t[0]);
            ((EditText) feedback.findViewById(R.id.et_question)).setText(t[1]);
            feedback.findViewById(R.id.tv_commit).performClick();
            assertEquals(t[2], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) feedback.findViewById(R.id.et_question)).setText("如何修改密码？");
        feedback.findViewById(R.id.tv_commit).performClick();
        // After a valid send, the list reloads with the new question at row 0, and the server
        // record keeps the phone from the form. The form is then hidden.
        server.waitUntil(() -> list.getAdapter().getCount() == 2 && "如何修改密码？".equals(question(list, 0)));
        assertEquals("13800000001", server.store().first("feedbacks", "Content", "如何修改密码？").getString("Phone"));
        assertEquals(View.GONE, feedback.findViewById(R.id.rl_question_layout).getVisibility());
    }

    /**
     * Returns the question text in a row, or "" when the row is past the end or has no tv_question
     * view. Waiting on it therefore tolerates the empty row shown before loading.
     */
    static String question(ListView list, int row) {
        TextView q = list.getAdapter().getCount() <= row ? null
                : (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_question);
        return q == null ? "" : q.getText().toString();
    }

    @Test
    public void helpCentreOpensAGuidePage() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View mine = mineTab(server, main, "zhangsan");
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, click(main[0], mine, R.id.ll_help))
                .setup().get();
        ListView guides = (ListView) help.findViewById(R.id.lv_study);
        // The adapter is set only once the guides load, hence the null check before counting.
        server.waitUntil(() -> guides.getAdapter() != null && guides.getAdapter().getCount() == 2);
        // Tapping the second guide opens WebActivity with that guide's page link.
        guides.getAdapter().getView(1, null, guides).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://help.example/guide/exam.html", page.getStringExtra("link"));
    }

    @Test
    public void collectionsOpenColumnVideosCourseVideosAndColumnFiles() throws Exception {
        MainActivity[] main = new MainActivity[1];
        View mine = mineTab(server, main, "zhangsan");
        MyCollectActivity collects = Robolectric.buildActivity(MyCollectActivity.class, click(main[0], mine, R.id.ll_my_collect))
                .setup().get();
        ListView list = (ListView) collects.findViewById(R.id.list_view);
        server.waitUntil(() -> list.getAdapter().getCount() == 3);
        // Holds the expected target and ID for each row in list order. The course video row opens
        // VideoActivity, and its extra is not checked, which null marks.
        String[][] opens = {{ColumnVideoActivity.class.getName(), "CV02"}, {VideoActivity.class.getName(), null},
                {FileWebActivity.class.getName(), "CF01"}};                               // newest collect first
        for (int i = 0; i < opens.length; i++) {
            list.getAdapter().getView(i, null, list).performClick();
            Intent open = shadowOf(collects).getNextStartedActivity();
            assertEquals(opens[i][0], open.getComponent().getClassName());
            if (opens[i][1] != null) {
                assertEquals(opens[i][1], ((ColumnResult) open.getSerializableExtra("data")).getID());
            }
        }
    }
}
