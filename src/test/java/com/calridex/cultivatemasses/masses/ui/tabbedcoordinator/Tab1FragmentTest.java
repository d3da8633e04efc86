/*
 * Robolectric tests of a lesson's catalogue, where courses are grouped under the exam they belong
 * to, and of where a course tap leads for paid and unpaid lessons. The static helpers are the
 * steps other tests reuse. login saves a seeded user as logged in, and lesson copies a seeded
 * lesson with its paid flag set. openCatalogue opens the catalogue for that lesson and waits for
 * rows, and click taps one course and returns the started intent. click needs the list
 * openCatalogue returns, and every test here logs in first.
 */
package com.calridex.cultivatemasses.masses.ui.tabbedcoordinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.ui.exam.PayActivity;
import com.calridex.cultivatemasses.masses.ui.exam.VideoCourseDetailActivity;
import com.calridex.cultivatemasses.masses.ui.home.SpecialItemActivity;
import com.calridex.cultivatemasses.masses.ui.train.FileWebActivity;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A lesson's catalogue grouped by exam; unpaid documents go to payment. */
@RunWith(RobolectricTestRunner.class)
public class Tab1FragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Stores the seeded user as logged in, as the masses login does. */
    public static UserInfo login(ServerRule server, String loginName) {
        // Copies the first users row with that LoginName into a UserInfo through a JSON round
        // trip. first gives null when nothing matches, as its null check elsewhere shows, so an
        // unknown name throws a NullPointerException here.
        UserInfo user = JSON.parseObject(server.store().first("users", "LoginName", loginName).toJSONString(), UserInfo.class);
        LoginAcacheUtil.saveLoginData(user);
        return user;
    }

    /** A lesson row as the home lists hand it to SpecialItemActivity. */
    public static OnLineTrainResponse lesson(ServerRule server, String id, String isPay) {
        OnLineTrainResponse lesson = JSON.parseObject(server.store().first("masses_lessons", "ID", id).toJSONString(), OnLineTrainResponse.class);
        // isPay is set only on this parsed copy, not in the store. The same seed lesson can
        // therefore be opened as paid with "1" or as unpaid with "0".
        lesson.setIsPay(isPay);
        return lesson;
    }

    /** Opens the lesson's catalogue and returns its groups' course lists once loaded. */
    public static RecyclerView openCatalogue(ServerRule server, OnLineTrainResponse lesson) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialItemActivity.class).putExtra("data", lesson);
        SpecialItemActivity activity = Robolectric.buildActivity(SpecialItemActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_list_rv);
        // Waits for both adapter data and laid-out children, since click reads child views and
        // data alone does not mean rows exist yet.
        server.waitUntil(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty() && list.getChildCount() > 0);
        return list;
    }

    /** The course row at index in the group's inner list, clicked; returns what was started. */
    public static Intent click(RecyclerView list, int group, int row) {
        // group indexes the outer list's laid-out children. The inner list is laid out by hand at
        // 1000x2000 so that its rows exist.
        RecyclerView inner = (RecyclerView) list.getChildAt(group).findViewById(R.id.rv_layout);
        inner.measure(0, 0);
        inner.layout(0, 0, 1000, 2000);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) inner.getAdapter();
        // Header views sit before the course rows, so the header count is added: with one header,
        // row 1 is child 2.
        View item = inner.getChildAt(adapter.getHeaderLayoutCount() + row);
        item.performClick();
        // Reading the application's started-activity queue finds the intent whichever screen
        // started it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void freeLessonIsGroupedByExamAndOpensItsDocument() throws Exception {
        login(server, "masses");
        RecyclerView list = openCatalogue(server, lesson(server, "301", "1"));
        @SuppressWarnings("unchecked")
        List<SwitchModel> groups = ((BaseQuickAdapter<SwitchModel, ?>) list.getAdapter()).getData();
        // Lesson 301 gives two groups. The first sits under its exam with two courses, and the
        // second has no exam.
        assertEquals(2, groups.size());
        assertEquals("安全驾驶基础考试", groups.get(0).getExamListResponse().getExamName());
        assertEquals(2, groups.get(0).getInfoList().size());
        assertNull(groups.get(1).getExamListResponse());
        assertEquals("夜间行车", groups.get(1).getInfoList().get(0).getCourseTitle());

        // Row 1 of group 0 is a document. It opens in FileWebActivity with its course passed as a
        // VideoListModel extra.
        Intent opened = click(list, 0, 1);
        assertEquals(FileWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3012", ((VideoListModel) opened.getSerializableExtra("data")).getCourseID());
    }

    @Test
    public void aLessonWithoutAnExamStillListsItsCourses() throws Exception {
        login(server, "masses");
        RecyclerView list = openCatalogue(server, lesson(server, "303", "1"));
        @SuppressWarnings("unchecked")
        List<SwitchModel> groups = ((BaseQuickAdapter<SwitchModel, ?>) list.getAdapter()).getData();
        assertNull(groups.get(0).getExamListResponse());
        assertEquals("冰雪路面制动", groups.get(0).getInfoList().get(0).getCourseTitle());
    }

    @Test
    public void unpaidLessonSendsDocumentsToPaymentAndVideosToTrial() throws Exception {
        login(server, "masses");
        RecyclerView list = openCatalogue(server, lesson(server, "302", "0"));
        // In unpaid lesson 302, row 0 opens the video screen in look mode and row 1 goes to
        // payment.
        Intent video = click(list, 0, 0);
        assertEquals(VideoCourseDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("look", video.getStringExtra("flag"));
        Intent pay = click(list, 0, 1);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void payingMakesAnUnpaidOrderAndTheLessonStaysLocked() throws Exception {
        login(server, "masses");
        Intent pay = click(openCatalogue(server, lesson(server, "302", "0")), 0, 1);
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertEquals("¥20", ((TextView) screen.findViewById(R.id.tv_pay_price)).getText().toString());
        screen.findViewById(R.id.btn_pay_now).performClick();
        // The payment does not complete in the test. After the failure toast, an order for M4001
        // and lesson 302 exists with PayStatus 0 and FunType 5200, and the screen stays open.
        server.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = server.store().first("orders", "UserCode", "M4001", "TargetID", "302");
        assertEquals("0", order.getString("PayStatus"));
        assertEquals("5200", order.getString("FunType"));
        assertFalse(screen.isFinishing());
    }
}
