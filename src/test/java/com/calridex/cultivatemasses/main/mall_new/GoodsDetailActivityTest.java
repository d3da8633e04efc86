/*
 * Checks the goods detail screen: its price label, the running total as the quantity changes,
 * buying into the cart, and the reviews page with posting a new review. Detail is reached as a
 * user would, by signing in, opening the mall grid and clicking a cell. The helpers are
 * package-visible for reuse. The screen holds its pages as fragments, found by type in the
 * fragment manager. Quantities go to the Realm cart, which the test reads directly, and reviews
 * are awaited on the list adapter.
 */
package com.calridex.cultivatemasses.main.mall_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsDetailActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.MallMainActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.ShoppingActivity;
import com.calridex.cultivatemasses.main.mall_new.fragment.GoodsAppraiseFragment;
import com.calridex.cultivatemasses.main.mall_new.fragment.GoodsDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

/** Goods detail (totals, buying) and its reviews (read and post). */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Opens the detail of the grid's goods at position as its cell does. */
    static GoodsDetailActivity openDetail(ServerRule server, int position) throws Exception {
        MallFixture.signIn(server, "zhangsan");
        MallMainActivity mall = MallMainActivityTest.openMall(server);
        RecyclerView grid = (RecyclerView) mall.findViewById(R.id.goods_recycler);
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.goods_lin).performClick();
        Intent intent = shadowOf(mall).getNextStartedActivity();
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the view of the first added fragment of that type; it fails the test when the screen
     * has not added one.
     */
    static View page(GoodsDetailActivity detail, Class<? extends Fragment> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void detailTotalsAndBuying() throws Exception {
        GoodsDetailActivity detail = openDetail(server, 2); // 反光背心: ￥12.50 + 30 points
        View page = page(detail, GoodsDetailFragment.class);
        assertEquals("￥12.50+30积分", ((TextView) page.findViewById(R.id.tv_goods_price)).getText().toString());
        // Buying with quantity zero only toasts and starts nothing.
        page.findViewById(R.id.btn_buy).performClick();
        assertEquals("请添加商品数量", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        ViewGroup quantity = (ViewGroup) page.findViewById(R.id.goods_quantity);
        // Child 2 of the quantity control raises the count by one; two clicks make 2.
        quantity.getChildAt(2).performClick();
        quantity.getChildAt(2).performClick();
        // 2 × 12.50 = 25.0 and 2 × 30 = 60 points; the cash part shows one decimal here.
        assertEquals("总计：￥25.0+60积分", ((TextView) page.findViewById(R.id.tv_total_money)).getText().toString());
        // Each click writes the count to the Realm cart row for this goods, not only to the label.
        assertEquals(2, Realm.getDefaultInstance().where(GoodsResult.class).equalTo("GoodsName", "反光背心").findAll().get(0).getGoodsbugNum());
        page.findViewById(R.id.btn_buy).performClick();
        // With a quantity set, buying opens the cart and closes the detail.
        assertEquals(ShoppingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailTotalIsShownToTheCent() throws Exception {
        GoodsDetailActivity detail = openDetail(server, 1); // 折叠雨伞: ￥29.90
        View page = page(detail, GoodsDetailFragment.class);
        ViewGroup quantity = (ViewGroup) page.findViewById(R.id.goods_quantity);
        for (int i = 0; i < 3; i++) {
            quantity.getChildAt(2).performClick();
        }
        // 3 × 29.90 must read 89.7: no float residue and no trailing zero.
        assertEquals("总计：￥89.7", ((TextView) page.findViewById(R.id.tv_total_money)).getText().toString());
    }

    @Test
    public void reviewsAreListedAndPosted() throws Exception {
        GoodsDetailActivity detail = openDetail(server, 0); // 保温杯: one review in the seed
        View page = page(detail, GoodsAppraiseFragment.class);
        ListView list = (ListView) page.findViewById(R.id.list_view);
        // Reviews arrive by their own request, so the list is awaited before posting.
        server.waitUntil(() -> list.getAdapter().getCount() == 1);

        ((EditText) page.findViewById(R.id.et_content)).setText("很实用");
        page.findViewById(R.id.tv_send).performClick();
        server.waitUntil(() -> list.getAdapter().getCount() == 2);
        // The posted review is stored under the goods and the signed-in user's code.
        assertEquals("很实用", server.store().find("goods_comments", "GoodsID", "G01", "UserCode", "U1001").get(0).getString("Content"));
    }
}
