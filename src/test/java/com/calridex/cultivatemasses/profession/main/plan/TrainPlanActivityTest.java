/*
 * Checks the training plan list and its date filter. Logged in as "pro", the list starts with one
 * plan. Choosing a start date later than the end is rejected with a toast, and a valid start date
 * followed by applying the filter yields two plans. The first of those opens WebActivity with the
 * plan's title and id. pick() drives the date dialog: it clicks the opener, idles the main looper
 * so the dialog shows, finds its DatePicker with a recursive search, sets the date, confirms, and
 * idles again.
 */
package com.calridex.cultivatemasses.profession.main.plan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;
import com.calridex.cultivatemasses.profession.main.train.activity.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The training plan, its date filter and a plan's page. */
@RunWith(RobolectricTestRunner.class)
public class TrainPlanActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * A depth-first search that returns the first DatePicker met in pre-order, or null if there is
     * none. For a view that is not a ViewGroup the loop condition is false at once, so leaves
     * return null without a cast.
     */
    static DatePicker datePicker(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker found = datePicker(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks a day in the date dialog the tap opened. */
    public static void pick(View opener, int year, int month, int day) {
        opener.performClick();
        // Runs the work the click posted, so the dialog is showing before getLatestDialog reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // pick takes a calendar month from 1 to 12, but DatePicker months start at 0. For example,
        // pick(..., 2019, 3, 1) sets month index 2, which the field shows as "2019-03-01".
        datePicker(dialog.getWindow().getDecorView()).updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener's effects (the toast or the field text) happen before the test
        // asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plansOfTheDatesChosenAndOnePlansPage() throws Exception {
        ProfLogin.as(server, "pro");
        TrainPlanActivity plan = Robolectric.buildActivity(TrainPlanActivity.class).setup().get();
        ListView list = (ListView) plan.findViewById(R.id.list_view);
        server.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("年度安全培训计划", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());

        // tv_right is tapped once before the dates are chosen and again after. The list reaches
        // two rows only after the second tap.
        plan.findViewById(R.id.tv_right).performClick();
        // The year 2100 puts the start after any end date of this century, so the expected toast
        // rejects it.
        pick(plan.findViewById(R.id.tv_start_time), 2100, 1, 1);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        pick(plan.findViewById(R.id.tv_start_time), 2019, 3, 1);
        assertEquals("2019-03-01", ((TextView) plan.findViewById(R.id.tv_start_time)).getText().toString());
        plan.findViewById(R.id.tv_right).performClick();
        // The filtered result is expected to grow from one plan to two.
        server.waitUntil(() -> list.getAdapter().getCount() == 2);

        // The first row of the filtered list is the plan whose id must arrive as "courseId".
        list.getAdapter().getView(0, null, list).performClick();
        Intent page = shadowOf(plan).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("计划详情", page.getStringExtra("title"));
        assertEquals("P02", page.getStringExtra("courseId"));
    }
}
