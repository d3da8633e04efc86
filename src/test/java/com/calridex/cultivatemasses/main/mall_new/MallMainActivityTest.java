/*
 * Checks the mall home and the grid's cart quantities. The mall is opened as a user does, from the
 * main screen's mine tab, and the first page of goods is awaited before any test step. The helpers
 * here are reused by other mall tests. Banner, points and postage come by separate requests, and a
 * pull-up gesture asks for the next page. Grid quantity clicks write straight to the Realm cart,
 * which also drives the home's count and total.
 */
package com.calridex.cultivatemasses.main.mall_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.activity.MallMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import java.time.Duration;

/** The mall home (banner, points, goods pages, cart total) and the grid's cart quantities. */
@RunWith(RobolectricTestRunner.class)
public class MallMainActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Opens the mall as a user does: the main screen's mine tab, then its mall row. */
    static MallMainActivity openMall(ServerRule server) throws InterruptedException {
        // The main screen is built with the new-guide flag already cleared.
        new UserInfo(RuntimeEnvironment.getApplication()).setIsNewGuide(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Idling lets the mine page lay out, so its mall row exists to be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_mall).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        MallMainActivity mall = Robolectric.buildActivity(MallMainActivity.class, open).setup().get();
        RecyclerView grid = (RecyclerView) mall.findViewById(R.id.goods_recycler);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the grid asks for its first page 100 ms after it shows
        // The first page holds 10 goods.
        server.waitUntil(() -> grid.getAdapter().getItemCount() == 10);
        return mall;
    }

    /** A finger pulling the view up, as a user asks for the next page. */
    static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        // The steps are y = 350, 300, 250, 200, 150, 100, 50: seven moves.
        for (int y = 350; y >= 50; y -= 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void homeShowsBannerPointsAndPagesOfGoods() throws Exception {
        MallFixture.signIn(server, "zhangsan");
        MallMainActivity mall = openMall(server);
        // The points balance shown is the signed-in user's.
        assertEquals("120", ((TextView) mall.findViewById(R.id.tv_integral)).getText().toString());
        RadioGroup dots = (RadioGroup) mall.findViewById(R.id.mainRadioGallery);
        server.waitUntil(() -> dots.getChildCount() == 2); // the banner comes by its own request
        assertEquals("8.00", MyApplication.getPostage());
        // With an empty cart the count badge stays hidden.
        assertEquals(View.GONE, mall.findViewById(R.id.mall_main_buyNum).getVisibility());

        RecyclerView grid = (RecyclerView) mall.findViewById(R.id.goods_recycler);
        // Scrolling to the last item of the first page comes before the pull, so the layout is at
        // its end.
        grid.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(mall.findViewById(R.id.ptr_layout));
        // The second page adds 2 goods to the first 10.
        server.waitUntil(() -> grid.getAdapter().getItemCount() == 12);
    }

    @Test
    public void gridQuantityFillsCartAndZeroEmptiesIt() throws Exception {
        MallFixture.signIn(server, "zhangsan");
        MallMainActivity mall = openMall(server);
        RecyclerView grid = (RecyclerView) mall.findViewById(R.id.goods_recycler);
        // Position 0 is on screen at the top, so its holder exists without scrolling.
        ViewGroup quantity = (ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.goods_quantity);
        quantity.getChildAt(2).performClick();
        quantity.getChildAt(2).performClick();
        GoodsResult row = Realm.getDefaultInstance().where(GoodsResult.class).equalTo("GoodsName", "保温杯").findAll().get(0);
        assertEquals(2, row.getGoodsbugNum());
        assertEquals("2", ((TextView) mall.findViewById(R.id.mall_main_buyNum)).getText().toString());
        // 2 × 39.90 = 79.8 for the two cups added.
        assertEquals("¥79.8", ((TextView) mall.findViewById(R.id.mall_main_payMoney)).getText().toString());

        // Child 0 lowers the count; going from 2 to 0 removes the cart row and hides the total.
        quantity.getChildAt(0).performClick();
        quantity.getChildAt(0).performClick();
        assertEquals(0, Realm.getDefaultInstance().where(GoodsResult.class).findAll().size());
        assertEquals(View.GONE, mall.findViewById(R.id.mall_main_payMoney).getVisibility());
    }
}
