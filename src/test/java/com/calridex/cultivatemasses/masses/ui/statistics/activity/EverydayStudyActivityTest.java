/*
 * Robolectric test of one enterprise's day-by-day study chart and of the list of people behind one
 * day. The screen is built from an intent carrying the company, its figures, a period and a region
 * name. tapPoint then lays out and draws the chart, reads its point list by reflection and sends a
 * tap at one point. The intent that tap starts opens the day detail screen, whose fragment's list
 * is then checked.
 */
package com.calridex.cultivatemasses.masses.ui.statistics.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.common.ui.Point;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyDataResult;
import com.calridex.cultivatemasses.masses.ui.statistics.model.CompanyResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The everyday study chart of one enterprise and a day's list of people. */
@RunWith(RobolectricTestRunner.class)
public class EverydayStudyActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Draws the chart and taps its point at index; returns what the tap started. */
    public static Intent tapPoint(android.app.Activity screen, int index) {
        // The chart is measured with 0,0 specs and laid out at its own measured size, since no
        // window does this in a test.
        View chart = screen.findViewById(R.id.lineSlideView);
        chart.measure(0, 0);
        chart.layout(0, 0, chart.getMeasuredWidth(), chart.getMeasuredHeight());
        // Drawing onto a throwaway bitmap the size of the view runs its drawing code without a
        // screen. pointList is read only after both draws.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getMeasuredWidth(), chart.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getMeasuredWidth(), chart.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        // pointList is a private field read by reflection. If index is not below its size, get
        // throws IndexOutOfBoundsException.
        Point p = ReflectionHelpers.<List<Point>>getField(chart, "pointList").get(index);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and the same point make a tap. Because the point's own
        // coordinates are used, the tap lands on it whatever size the view took.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.getX(), p.getY(), 0));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void chartsPeoplePerDayAndOpensADaysList() throws Exception {
        CompanyResult company = new CompanyResult();
        company.setOrganizationID("2001");
        company.setOrganizationName("东城运输公司");
        CompanyDataResult data = new CompanyDataResult();
        data.setGsmc("东城运输公司");
        data.setZrs("4");
        Intent intent = new Intent().putExtra("companyCode", company).putExtra("companyData", data)
                .putExtra("period", "2019年03月第1期").putExtra("FName", "东城区");
        EverydayStudyActivity screen = Robolectric.buildActivity(EverydayStudyActivity.class, intent).setup().get();
        TextView end = (TextView) screen.findViewById(R.id.tv_end_time);
        // The end date appearing marks the data as loaded. The range runs 2019-03-06 to
        // 2019-03-08, and point index 2 carries the end date.
        server.waitUntil(() -> "2019-03-08".equals(end.getText().toString()));
        assertEquals("2019-03-06", ((TextView) screen.findViewById(R.id.tv_start_time)).getText().toString());

        Intent next = tapPoint(screen, 2);
        assertEquals("2019-03-08", next.getStringExtra("theDate"));
        EveryDayStudyDetailActivity day = Robolectric.buildActivity(EveryDayStudyDetailActivity.class, next).setup().get();
        // Idling lets the detail screen attach its fragment, so that fragment's view and list can
        // be read. One person is expected for that day.
        shadowOf(Looper.getMainLooper()).idle();
        View list = day.getSupportFragmentManager().getFragments().get(0).getView();
        server.waitUntil(() -> ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
        assertEquals("钱学员", ((com.calridex.cultivatemasses.masses.ui.statistics.model.StudyDetailResult)
                ((ListView) list.findViewById(R.id.list_view)).getAdapter().getItem(0)).getUserName());
    }
}
