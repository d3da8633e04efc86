/*
 * Robolectric test of the cart screen against a ServerRule fixture. It fills the cart through
 * MallFixture and builds ShoppingActivity. It then selects rows, changes a quantity, deletes a row
 * through the confirm dialog and checks out. After each step it reads the total label and the
 * Realm copy of the cart. The row and total helpers read the live screen, so each assertion sees
 * the state left by the click before it.
 */
package com.calridex.cultivatemasses.main.mall_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsPayActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.ShoppingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.util.List;

/** The cart (one group at a time, quantities, delete with confirmation, totals, check out). */
@RunWith(RobolectricTestRunner.class)
public class ShoppingActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the item view at an adapter position. The scroll is needed because
     * findViewHolderForAdapterPosition gives null for any row that has not been laid out.
     */
    private static View row(ShoppingActivity cart, int position) {
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.shopping_recycler);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle(); // lays out the rows again after a change
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String total(ShoppingActivity cart) {
        return ((TextView) cart.findViewById(R.id.tv_total_money)).getText().toString();
    }

    @Test
    public void cartSelectsOneGroupChangesDeletesAndChecksOut() throws Exception {
        MallFixture.signIn(server, "zhangsan");
        MallFixture.cart(server, "G01", 1); // 39.90, delivery
        MallFixture.cart(server, "G02", 2); // 29.90, delivery
        MallFixture.cart(server, "G05", 1); // 15.00, pickup: another group
        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        assertEquals("￥39.9", total(cart)); // the first row is chosen, and with it its group
        // Row 2 holds the goods from the other group, so its select box is disabled while the
        // first group is chosen.
        assertFalse(row(cart, 2).findViewById(R.id.iv_select).isEnabled());

        row(cart, 1).findViewById(R.id.iv_select).performClick();
        // Selecting the second row adds its two units: 39.9 + 2 × 29.9 = 99.7.
        assertEquals("￥99.7", total(cart));

        ((ViewGroup) row(cart, 1).findViewById(R.id.goods_quantity)).getChildAt(2).performClick();
        // The click above hits the third child of the quantity widget, which raises the second row
        // to 3: 39.9 + 3 × 29.9 = 129.6. The new count is also written to Realm.
        assertEquals("￥129.6", total(cart));
        assertEquals(3, Realm.getDefaultInstance().where(GoodsResult.class).equalTo("GoodsName", "折叠雨伞").findAll().get(0).getGoodsbugNum());

        // The delete only takes effect after the dialog's confirm button. Then the first row's
        // goods are gone from Realm and the total drops to 3 × 29.9 = 89.7.
        row(cart, 0).findViewById(R.id.tv_delete).performClick();
        InfoDialog confirm = (InfoDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        assertEquals(0, Realm.getDefaultInstance().where(GoodsResult.class).equalTo("GoodsName", "保温杯").findAll().size());
        assertEquals("￥89.7", total(cart));

        cart.findViewById(R.id.btn_pay).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check at the end only
        // sees activities started after this point.
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(GoodsPayActivity.class.getName(), pay.getComponent().getClassName());
        List<GoodsResult> chosen = (List<GoodsResult>) pay.getSerializableExtra("ShopInfoDatas");
        assertEquals("折叠雨伞", chosen.get(0).getGoodsName());
        assertEquals(1, chosen.size());

        // Clearing the only remaining selection makes check-out refuse with a toast and start
        // nothing.
        row(cart, 0).findViewById(R.id.iv_select).performClick(); // nothing chosen now
        cart.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择要购买的商品", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(cart).getNextStartedActivity() == null);
    }
}
