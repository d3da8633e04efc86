/*
 * Covers the address screens reached from checkout: choosing another address for an order, making
 * one the default, editing, deleting after a confirm, and adding delivery and pickup addresses.
 * Every flow starts from a checkout built by the mall fixture. It then moves between screens by
 * reading the next started intent and building that activity from it. Server replies are awaited
 * through the rule, either on list sizes, on toast text or on stored rows. The region pickers are
 * popups filled by server lists, chosen province, city, district in that order, since each list
 * depends on the previous pick.
 */
package com.calridex.cultivatemasses.main.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.main.mall_new.MallFixture;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Delivery and pickup addresses from checkout: list, select, default, delete, add, edit. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView only has holders for laid-out positions, so the list is scrolled and the main
     * looper idled first; without that, the holder lookup can return null.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the region popup from a form row and picks its first entry once the server's list (starting with first) is in. */
    private void pickFirst(View opener, String first) throws Exception {
        opener.performClick();
        RecyclerView popup = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.region_list_recyclerView);
        // Waiting for the expected first entry, not just a non-empty list, keeps the click off a
        // list still showing the previous level while the next one loads.
        server.waitUntil(() -> popup.getAdapter().getItemCount() > 0 && first.equals(
                ((TextView) row(popup, 0).findViewById(R.id.region_item_text)).getText().toString()));
        row(popup, 0).performClick();
    }

    /**
     * Building the target from the real intent carries its extras over, as the system would when
     * starting it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void fill(Activity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
    }

    /**
     * Serves both the form's own checks, which toast at once, and server replies, which toast
     * later; the wait covers both.
     */
    private void save(Activity form, String toast) throws Exception {
        form.findViewById(R.id.btn_save_address).performClick();
        server.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anotherAddressIsChosenForTheOrder() throws Exception {
        // The controller is kept, not just the activity, so a result intent can later be delivered
        // to the same pay screen.
        ActivityController<GoodsPayActivity> pay = MallFixture.checkout(server, "zhangsan", "G01", 1);
        server.waitUntil(() -> "张三".equals(text(pay.get(), R.id.order_name_tv)));
        pay.get().findViewById(R.id.btn_select_address).performClick();
        SelectAddressActivity select = next(pay.get(), SelectAddressActivity.class);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.address_list_rv);
        server.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // Picking a row closes the select screen and starts an intent back to checkout, which is
        // handed to the existing pay screen through newIntent.
        row(list, 1).performClick();
        assertTrue(select.isFinishing());
        pay.newIntent(shadowOf(select).getNextStartedActivity());
        assertEquals("河北省保定市竞秀区朝阳路9号", text(pay.get(), R.id.order_address_tv));
        pay.get().findViewById(R.id.btn_pay).performClick();
        // In the test setup the cash payment ends with the failure toast, but the order is already
        // stored with the chosen address.
        server.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().find("orders", "UserCode", "U1001", "Address", "河北省保定市竞秀区朝阳路9号").size());
    }

    @Test
    public void addressesAreMadeDefaultEditedAndDeletedAfterConfirming() throws Exception {
        ActivityController<GoodsPayActivity> pay = MallFixture.checkout(server, "zhangsan", "G01", 1);
        server.waitUntil(() -> "张三".equals(text(pay.get(), R.id.order_name_tv)));
        pay.get().findViewById(R.id.btn_select_address).performClick();
        SelectAddressActivity select = next(pay.get(), SelectAddressActivity.class);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.address_list_rv);
        server.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        row(list, 1).findViewById(R.id.ll_default).performClick();
        // Only one address stays default: making A2 default sets A1 back to "0".
        server.waitUntil(() -> "1".equals(server.store().first("addresses", "ID", "A2").getString("IsDefault")));
        assertEquals("0", server.store().first("addresses", "ID", "A1").getString("IsDefault"));

        row(list, 0).findViewById(R.id.ll_edit).performClick();
        AddAddressActivity edit = next(select, AddAddressActivity.class);
        assertEquals("修改地址", text(edit, R.id.tv_title));
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("和平路2号");
        // The store is read only after the success toast, since the edit is saved by an
        // asynchronous request.
        save(edit, "修改成功");
        assertEquals("和平路2号", server.store().first("addresses", "ID", "A1").getString("Address"));

        row(list, 0).findViewById(R.id.ll_delete).performClick();
        // Delete first asks for confirmation; nothing is removed until the positive button is
        // pressed.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(null, server.store().first("addresses", "ID", "A1"));
    }

    @Test
    public void deliveryAddressIsAddedAfterItsChecks() throws Exception {
        GoodsPayActivity pay = MallFixture.checkout(server, "lisi", "G01", 1).get();
        // This user has no address, so the select button asks to add one and paying is refused at
        // once.
        server.waitUntil(() -> "请添加新地址".equals(text(pay, R.id.btn_select_address)));
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请添加地址", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.btn_select_address).performClick();
        AddAddressActivity form = next(pay, AddAddressActivity.class);

        // The form's checks fire in order: name, then phone (five digits are rejected), then
        // region; the detail line is filled early so it never hides one of them.
        save(form, "姓名不能为空");
        fill(form, "李四", "12345");
        ((EditText) form.findViewById(R.id.et_address_detail)).setText("朝阳路9号");
        save(form, "请输入正确的手机号");
        fill(form, "李四", "13800000002");
        save(form, "请选择所在地区");
        pickFirst(form.findViewById(R.id.address_province_rl), "河北省");
        pickFirst(form.findViewById(R.id.address_city_rl), "石家庄市");
        pickFirst(form.findViewById(R.id.address_regions_rl), "长安区");
        // The region label joins the three picked names with no separator.
        assertEquals("河北省石家庄市长安区", text(form, R.id.tv_address));
        save(form, "添加成功");
        assertEquals(SelectAddressActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        JSONObject added = server.store().first("addresses", "UserCode", "U1002");
        // The stored region is the district's ID; "2" marks a delivery address and, being this
        // user's only address, it is stored as the default.
        assertEquals("D111", added.getString("RegionId"));
        assertEquals("2", added.getString("IsAchieving"));
        assertEquals("1", added.getString("IsDefault"));
    }

    @Test
    public void pickupAddressTakesAreaAndPickupPoint() throws Exception {
        // Pickup goods lead to the pickup form instead of the delivery form.
        GoodsPayActivity pay = MallFixture.checkout(server, "lisi", "G05", 1).get(); // a pickup goods
        server.waitUntil(() -> "请添加新地址".equals(text(pay, R.id.btn_select_address)));
        pay.findViewById(R.id.btn_select_address).performClick();
        AddZitiAddressActivity form = next(pay, AddZitiAddressActivity.class);
        fill(form, "李四", "13800000002");
        // With name and phone filled and nothing picked, the pickup form first complains about the
        // missing pickup point, not the region.
        save(form, "请选择详细地址");

        pickFirst(form.findViewById(R.id.address_province_rl), "河北省");
        pickFirst(form.findViewById(R.id.address_city_rl), "石家庄市");
        pickFirst(form.findViewById(R.id.address_regions_rl), "长安区");
        // The detail field also opens a popup, listing pickup points for the district picked
        // above.
        pickFirst(form.findViewById(R.id.et_address_detail), "中山东路100号服务站");
        assertEquals("中山东路100号服务站", text(form, R.id.et_address_detail), "中山东路100号服务站");
        save(form, "添加成功");
        JSONObject added = server.store().first("addresses", "UserCode", "U1002");
        // "1" marks a pickup address, against "2" for delivery above; the region name is stored as
        // the joined three names.
        assertEquals("1", added.getString("IsAchieving"));
        assertEquals("河北省石家庄市长安区", added.getString("RegionName"));
    }
}
