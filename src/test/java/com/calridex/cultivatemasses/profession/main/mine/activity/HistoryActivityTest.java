/*
 * Checks the history course and history exam lists for a driver. Each list first shows a known
 * row; the period picker dialog is then turned to another period, and that row must disappear. The
 * helpers find the picker's wheels and its 确定 button by walking the dialog's views, and read a
 * row's texts through the adapter.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.profession.ProfLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** History courses and exams, filtered by the year/month/period picker. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Collects, depth first, every NumberPicker and every TextView whose text is exactly 确定; a
     * NumberPicker is taken whole, so its inner views are never visited.
     */
    static void find(View v, List<View> out) {
        if (v instanceof NumberPicker || (v instanceof TextView && "确定".contentEquals(((TextView) v).getText()))) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens the period picker, turns its wheels to the given positions and confirms. */
    static String pickPeriod(Activity history, int year, int month, int period) {
        history.findViewById(R.id.btn_search).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        find(picker.getWindow().getDecorView(), views);
        // pickPeriod relies on the collected order putting the confirm button at index 0 and the
        // year, month and period wheels at 1 to 3; a change to that layout breaks these indexes.
        int[] at = {year, month, period};
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = (NumberPicker) views.get(i + 1);
            wheel.setValue(at[i]);
            // Positions count from 0 into displayedValues, which must be set or this throws
            // NullPointerException; year 1, month 2, period 1 picks the second year, third month
            // and second period, which the course test checks as 03月第2期 after dropping the first
            // five characters.
            name.append(wheel.getDisplayedValues()[at[i]]);
        }
        views.get(0).performClick();
        return name.toString();
    }

    static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            // Each text is followed by |, so a row reads as its texts in order, each ending in |.
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The texts of the first lesson row (the empty view's when there is none). */
    static String firstRow(Activity history) {
        ListView list = (ListView) history.findViewById(R.id.list_view);
        StringBuilder out = new StringBuilder();
        // Header views come before the data in the adapter, so the first data row sits at the
        // header count; with no adapter or no data row the result is an empty string.
        if (list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()) {
            texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), out);
        }
        return out.toString();
    }

    @Test
    public void historyCoursesThenAPeriodWithoutAny() throws Exception {
        ProfLogin.as(server, "prodriver");
        HistoryCourseActivity history = Robolectric.buildActivity(HistoryCourseActivity.class).setup().get();
        server.waitUntil(() -> firstRow(history).contains("2017年01月第1期"));
        assertEquals("03月第2期", pickPeriod(history, 1, 2, 1).substring(5));
        // The row is awaited to vanish rather than asserted, because the list reloads only after
        // the server answers.
        server.waitUntil(() -> !firstRow(history).contains("2017年01月第1期"));
    }

    @Test
    public void historyExamsThenAPeriodWithoutAny() throws Exception {
        ProfLogin.as(server, "prodriver");
        HistoryExamActivity history = Robolectric.buildActivity(HistoryExamActivity.class).setup().get();
        server.waitUntil(() -> firstRow(history).contains("安全驾驶考试"));
        // Position 0 on every wheel; the returned name is not used here.
        pickPeriod(history, 0, 0, 0);
        server.waitUntil(() -> !firstRow(history).contains("安全驾驶考试"));
    }
}
