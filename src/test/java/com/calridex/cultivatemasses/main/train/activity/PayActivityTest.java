/*
 * Drives PayActivity through Robolectric against the ServerRule store: each test signs in, builds
 * the pay screen from an intent whose type extra is study or exam and whose data extra is the
 * course or exam model, clicks btn_pay, and then checks the order or card rows written to the
 * store. The card test reaches the pay screen through TrainActivity, which starts it for a result
 * and opens the video screen once that result is handed back.
 */
package com.calridex.cultivatemasses.main.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.main.train.model.ExamListModel;
import com.calridex.cultivatemasses.main.train.model.VideoListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

/** Pay for a course or a make-up exam; the order is made on the server, the pay service answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds and sets up a pay screen for one course, using the model from
     * TrainActivityTest.course so it reads as paid but not yet studied; the caller must already be
     * signed in.
     */
    static PayActivity payFor(ServerRule server, String course) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("type", "study")
                .putExtra("data", TrainActivityTest.course(server, course));
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void payingACourseMakesAnUnpaidOrder() throws Exception {
        SignedIn.as(server, "zhangsan");
        PayActivity pay = payFor(server, "K201");
        pay.findViewById(R.id.btn_pay).performClick();
        // The toast is the only sign that the pay call came back, so the order is looked up only
        // after it appears.
        server.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order for course K201 is stored under TargetID L02, not the course ID, so the lookup
        // uses that value.
        JSONObject order = server.store().first("orders", "UserCode", "U1001", "TargetID", "L02");
        assertEquals("0", order.getString("PayStatus"));
        assertEquals("10", order.getString("OrderMoney"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aCourseBoughtWithAnIssuedCardOpensFromMyTrainings() throws Exception {
        SignedIn.as(server, "zhangsan");
        JSONObject card = new JSONObject();
        card.put("TicketNO", "XK-0001");
        card.put("Used", "0");
        // The assertion on Used below reads this same object, so it expects the store to change
        // the inserted instance.
        server.store().insert("study_cards", card);
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class).setup().get();
        ListView list = TrainActivityTest.list(train, 0);
        server.waitUntil(() -> list.getAdapter().getCount() == 2);
        // Row 1 of the in-progress list is the paid course K201; confirming the dialog its study
        // button brings up starts the pay screen for a result.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_study).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent payIntent = shadowOf(train).getNextStartedActivityForResult().intent;

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        pay.findViewById(R.id.rl_card).performClick();
        // With the card option picked and no number typed, pay is refused with a prompt toast.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_car_number)).setText("NO-SUCH-CARD");
        pay.findViewById(R.id.btn_pay).performClick();
        server.waitUntil(() -> "卡号无效".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) pay.findViewById(R.id.et_car_number)).setText(" XK-0001 ");
        // The number with spaces around it is accepted, so the input is trimmed before the check;
        // the card is then marked used and the pay screen finishes.
        pay.findViewById(R.id.btn_pay).performClick();
        server.waitUntil(pay::isFinishing);
        assertEquals("1", card.getString("Used"));

        // Only when the pay screen's result is handed back does TrainActivity start VideoActivity
        // for the bought course.
        shadowOf(train).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Intent video = shadowOf(train).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("K201", ((VideoListModel) video.getSerializableExtra("data")).getCourseID());
    }

    @Test
    public void payingAMakeUpExamMakesAnUnpaidExamOrder() throws Exception {
        SignedIn.as(server, "zhangsan");
        // The put changes the row the store returns, so the exam model parsed next carries the fee
        // of 5.
        server.store().first("exams", "ID", "E01").put("ExamFee", "5");
        ExamListModel exam = JSON.parseObject(server.store().first("exams", "ID", "E01").toJSONString(), ExamListModel.class);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PayActivity.class).putExtra("type", "exam").putExtra("data", exam)).setup().get();
        pay.findViewById(R.id.rl_weixin).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // No toast is checked here, so the test waits for the order row itself; PayType 4 is the
        // value stored after choosing the rl_weixin row.
        server.waitUntil(() -> server.store().first("orders", "UserCode", "U1001", "TargetID", "E01") != null);
        JSONObject order = server.store().first("orders", "UserCode", "U1001", "TargetID", "E01");
        assertEquals("5", order.getString("OrderMoney"));
        assertEquals("4", order.getString("PayType"));
        assertEquals("0", order.getString("PayStatus"));
        assertFalse(pay.isFinishing());
    }
}
