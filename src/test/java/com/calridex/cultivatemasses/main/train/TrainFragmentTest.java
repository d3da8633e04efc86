/*
 * Drives MainActivity's training dashboard against the ServerRule backend for a signed-in user.
 * One test checks the banner dots, the notice flipper, the menu icons and the unread-message dot
 * against the server's store, then checks that a menu item starts TrainPlanActivity. The other
 * walks through the first-run guide masks. The helpers read which resource a CircleMenuLayout
 * item's icon came from, find the topmost GuideMaskView on the window's decor view, and send a
 * down/up touch pair. Each test signs in through SignedIn before building the activity, because
 * the dashboard loads its content from the server for that user.
 */
package com.calridex.cultivatemasses.main.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.common.ui.CircleMenuLayout;
import com.calridex.cultivatemasses.common.ui.GuideMaskView;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.main.train.activity.TrainPlanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The training dashboard, MainActivity's first tab. */
@RunWith(RobolectricTestRunner.class)
public class TrainFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the resource id that the menu item's icon drawable was created from. It assumes the
     * item is a ViewGroup whose first child is an ImageView; otherwise one of the casts throws.
     */
    static int icon(CircleMenuLayout menu, int item) {
        ImageView icon = (ImageView) ((ViewGroup) menu.getItem(item)).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dashboardShowsBannersNoticesRedDotsAndOpensMenuItems() throws Exception {
        // Clearing the new-guide flag keeps the first-run mask off the dashboard, so clicks reach
        // the menu. The second test leaves the flag set and gets the mask.
        SignedIn.as(server, "zhangsan").setIsNewGuide(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CircleMenuLayout menu = (CircleMenuLayout) main.findViewById(R.id.id_menulayout);
        RadioGroup bannerDots = (RadioGroup) main.findViewById(R.id.mainRadioGallery);
        ViewFlipper notices = (ViewFlipper) main.findViewById(R.id.flipper);
        // Banners, notices and the red training-plan icon all load asynchronously, so the test
        // waits until all three are present before counting.
        server.waitUntil(() -> bannerDots.getChildCount() > 0 && notices.getChildCount() > 0
                && icon(menu, 1) == R.mipmap.ic_train_plan_red);
        // the shown banners of the dashboard; the notices of the user's company and of all
        assertEquals(server.store().where("banners", b -> "1".equals(b.getString("Location"))
                && !"0".equals(b.getString("IsShow"))).size(), bannerDots.getChildCount());
        // The pattern "|C002" must match the whole CompanyID, so it accepts an empty string or
        // exactly C002. A notice therefore counts when its company is null, empty or C002.
        assertEquals(server.store().where("notices", n -> n.getString("CompanyID") == null
                || n.getString("CompanyID").matches("|C002")).size(), notices.getChildCount());
        assertEquals(R.mipmap.ic_education_red, icon(menu, 0));
        assertEquals(R.mipmap.ic_examination_red, icon(menu, 4));
        server.waitUntil(() -> main.findViewById(R.id.tv_red).getVisibility() == View.VISIBLE);  // an unread message

        // Item 1 is the training-plan entry whose red icon was awaited above.
        menu.getItem(1).performClick();
        assertEquals(TrainPlanActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Scans the decor view's children from last to first, so the most recently added mask is
     * found. Returns null when no mask is attached.
     */
    static GuideMaskView mask(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof GuideMaskView) {
                return (GuideMaskView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Sending a down and then an up at (1,1) delivers real touch events to the view's touch
     * handling, which performClick would bypass.
     */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void firstRunGuideLeadsFromTrainingToExamsToMineTab() throws Exception {
        SignedIn.as(server, "zhangsan");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the new-guide flag left as SignedIn set it, the mask appears once the dashboard has
        // loaded.
        server.waitUntil(() -> mask(main) != null);
        GuideMaskView train = mask(main);
        tap(train);
        // Tapping the first mask puts up a second one. assertNotSame proves the lookup found a new
        // view rather than the first mask still attached.
        GuideMaskView exam = mask(main);
        assertNotSame(train, exam);
        tap(exam);
        // After the second tap the pager sits on page index 2, the tab the test name calls Mine.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
