/*
 * Robolectric tests for the mine tab of AppMainActivity and the screens its rows open, including
 * the history lists and ChangePhotoActivity. mineTab opens the main screen through
 * HomeNewFragmentTest.openMain and switches tabs, menu forces a layout big enough for all rows,
 * and row or figures reach the nested lists inside it. Tests log in through Tab1FragmentTest, seed
 * the ServerRule store where needed and poll waitUntil for asynchronous loads. The photo tests
 * answer camera and upload steps through Robolectric's shadow results and then check both the
 * store and the cached login.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.masses.model.response.ExamListResponse;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.ui.home.AppMainActivity;
import com.calridex.cultivatemasses.masses.ui.home.HomeNewFragmentTest;
import com.calridex.cultivatemasses.masses.ui.home.OverdueExamActivity;
import com.calridex.cultivatemasses.masses.ui.home.OverdueTrainActivity;
import com.calridex.cultivatemasses.masses.ui.other.LoginRailActivity;
import com.calridex.cultivatemasses.masses.ui.tabbedcoordinator.Tab1FragmentTest;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The mine tab of the main screen — my centre, its rows, my photo. */
@RunWith(RobolectricTestRunner.class)
public class MineCenterFragmentTest {

    /**
     * Set up around each test as a JUnit rule; tests seed and read its store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** The main screen with its mine tab chosen, laid out tall enough to hold every row. */
    public static AppMainActivity mineTab(ServerRule server) throws InterruptedException {
        AppMainActivity main = HomeNewFragmentTest.openMain(server);
        // Idling after the click lets the switch to the mine fragment finish before its views are
        // searched.
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static RecyclerView menu(Activity main) {
        RecyclerView outer = (RecyclerView) main.findViewById(R.id.rv_layout);
        // A RecyclerView only creates child views for the rows that fit, so an exact 480 by 4000
        // size gives every group a child for getChildAt.
        outer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        outer.layout(0, 0, 480, 4000);
        return outer;
    }

    /** Row i of menu group g, clicked; returns the screen it opens. */
    static Intent row(Activity main, int g, int i) {
        // Child 0 of the outer list holds the figures, so group g is child 1 + g, each with its
        // own inner list; row(main, 2, 1) clicks row 1 of outer child 3.
        RecyclerView inner = (RecyclerView) menu(main).getChildAt(1 + g).findViewById(R.id.rv_layout);
        inner.getChildAt(i).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The figure cells (collects, training time) under the profile. */
    static RecyclerView figures(Activity main) {
        return (RecyclerView) menu(main).getChildAt(0).findViewById(R.id.rv_layout);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myCentreShowsTheUserCollectsAndTrainingTime() throws Exception {
        Tab1FragmentTest.login(server, "wxuser");
        AppMainActivity main = mineTab(server);
        assertEquals("微信用户", text(main, R.id.tv_user_name));
        assertEquals("东城区,道路运输", text(main, R.id.tv_company_name));
        // The training time arrives asynchronously; once it shows "2分钟", the collects count beside
        // it is already "1".
        server.waitUntil(() -> "2分钟".equals(((TextView) figures(main).getChildAt(1).findViewById(R.id.tv_tab_value)).getText().toString()));
        assertEquals("1", ((TextView) figures(main).getChildAt(0).findViewById(R.id.tv_tab_value)).getText().toString());
        figures(main).getChildAt(0).performClick();
        assertEquals(MyCollectActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRowOpensItsScreenAskingAGuestToLogInFirst() throws Exception {
        HomeNewFragmentTest.guest();
        AppMainActivity main = mineTab(server);
        assertEquals("登录", text(main, R.id.tv_user_name));
        // A guest is sent to login from group 0, while the settings row in group 2 opens without
        // one.
        assertEquals(LoginRailActivity.class.getName(), row(main, 0, 0).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), row(main, 2, 1).getComponent().getClassName());

        Tab1FragmentTest.login(server, "masses");
        Class<?>[][] screens = {{OverdueTrainActivity.class, OverdueExamActivity.class, TrainPlanActivity.class},
                {UserInfoActivity.class, MyMsgActivity.class, FeedbackActivity.class}, {WebActivity.class, SettingActivity.class}};
        // After login, all 8 rows (3, 3 and 2 per group) open their own screens.
        for (int g = 0; g < screens.length; g++) {
            for (int i = 0; i < screens[g].length; i++) {
                assertEquals(screens[g][i].getName(), row(main, g, i).getComponent().getClassName());
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> listed(Activity a) {
        // Same cast rules as HomeNewFragmentTest.data, applied to the screen's rv_list.
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter()).getData();
    }

    @Test
    public void historyListsHoldOnlyEndedTrainingsAndExamsAndThePlanTheRunningOnes() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        OverdueTrainActivity courses = Robolectric.buildActivity(OverdueTrainActivity.class).setup().get();
        OverdueExamActivity exams = Robolectric.buildActivity(OverdueExamActivity.class).setup().get();
        TrainPlanActivity plan = Robolectric.buildActivity(TrainPlanActivity.class).setup().get();
        // The three screens load in parallel; ended trainings and exams show one each, while the
        // plan shows two running trainings.
        server.waitUntil(() -> listed(courses).size() == 1 && listed(exams).size() == 1 && listed(plan).size() == 2);
        assertEquals("305", MineCenterFragmentTest.<OnLineTrainResponse>listed(courses).get(0).getID());
        assertEquals("2019年度复训考试", MineCenterFragmentTest.<ExamListResponse>listed(exams).get(0).getExamName());
    }

    /** The info line of the first ended exam of 历史考试, once listed. */
    String historyExamInfo() throws Exception {
        // A new screen is built on each call, so a row added to the store in between is read
        // afresh.
        OverdueExamActivity exams = Robolectric.buildActivity(OverdueExamActivity.class).setup().get();
        RecyclerView list = (RecyclerView) exams.findViewById(R.id.rv_list);
        server.waitUntil(() -> listed(exams).size() == 1);
        // Unspecified measure specs, then a 480 by 800 layout, give the first row a bound view
        // whose text can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_info)).getText().toString();
    }

    /** An exam never taken shows 未考, a taken one its score. */
    @Test
    public void historyExamsShowNoScoreUntilTaken() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        assertEquals("结束时间 2019-12-31 23:59:59    成绩 未考", historyExamInfo());
        JSONObject taken = new JSONObject();
        taken.put("ExamID", "505");
        taken.put("UserCode", "M4001");
        taken.put("IsExam", "1");
        taken.put("Score", "85");
        // A taken record with Score "85" for exam 505 turns the info line's 未考 into 85分.
        server.store().insert("exam_records", taken);
        assertEquals("结束时间 2019-12-31 23:59:59    成绩 85分", historyExamInfo());
    }

    @Test
    public void aNewPhotoIsSavedAndShownOnTheMineTab() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        AppMainActivity main = mineTab(server);
        main.findViewById(R.id.iv_photo).performClick();
        // The mine tab starts ChangePhotoActivity for a result; its intent is kept to hand back
        // that result later.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ChangePhotoActivity change = Robolectric.buildActivity(ChangePhotoActivity.class, open).setup().get();
        change.findViewById(R.id.btn_take_photo).performClick();
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The camera step is answered with the path of a small temporary file in place of a real
        // picture.
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", photo.getPath()));
        change.findViewById(R.id.btn_upload_photo).performClick();
        // The upload is asynchronous; finishing marks that the server answered.
        server.waitUntil(change::isFinishing);

        // On the profile path the screen finishes with result code 18 rather than RESULT_OK.
        assertEquals(18, shadowOf(change).getResultCode());
        String url = shadowOf(change).getResultIntent().getStringExtra("photoUrl");
        // The URL handed back matches the one stored for the user.
        assertEquals(url, server.store().first("users", "UserCode", "M4001").getString("UserPhoto"));
        // Delivering code 18 to the main screen updates the cached login data with the new photo.
        shadowOf(main).receiveResult(open, 18, shadowOf(change).getResultIntent());
        assertEquals(url, LoginAcacheUtil.getLoginData().getUserPhoto());
    }

    @Test
    public void aPhotoForTheFaceCheckAnswersOk() throws Exception {
        Tab1FragmentTest.login(server, "masses");
        Intent face = new Intent(RuntimeEnvironment.getApplication(), ChangePhotoActivity.class).putExtra("type", "face");
        ChangePhotoActivity change = Robolectric.buildActivity(ChangePhotoActivity.class, face).setup().get();
        // Uploading before any photo is taken shows a toast and does not finish the screen.
        change.findViewById(R.id.btn_upload_photo).performClick();
        assertEquals("请先拍摄头像", ShadowToast.getTextOfLatestToast());
        File photo = File.createTempFile("face", ".jpg");
        Files.write(photo.toPath(), new byte[]{4, 5});
        change.findViewById(R.id.btn_take_photo).performClick();
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", photo.getPath()));
        change.findViewById(R.id.btn_upload_photo).performClick();
        server.waitUntil(change::isFinishing);
        // In the face mode the screen finishes with RESULT_OK instead of code 18.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
    }
}
