package com.calridex.cultivatemasses.main.mall_new;

import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.SignedIn;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.main.mall.model.GoodsResult;
import com.calridex.cultivatemasses.main.mall_new.activity.GoodsPayActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.MallMainActivity;
import com.calridex.cultivatemasses.main.mall_new.activity.ShoppingActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.realm.Realm;

/** What the mall tests start from: a signed-in user of the first app (as its login stores one) and an empty cart. */
public final class MallFixture {

    public static void signIn(ServerRule server, String loginName) throws Exception {
        SignedIn.as(server, loginName);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(GoodsResult.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /** Puts qty of the seed goods with this ID in the cart, as the grid's quantity picker stores it. */
    public static void cart(ServerRule server, String goodsId, int qty) {
        JSONObject g = server.store().first("goods", "ID", goodsId);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        GoodsResult row = realm.createObject(GoodsResult.class, g.getString("GoodsName"));
        row.setID(goodsId);
        row.setGoodsImg(g.getString("GoodsImg"));
        row.setPrice(g.getString("Price"));
        row.setPayPrice(g.getString("PayPrice"));
        row.setIntegral(g.getString("Integral"));
        row.setGoodsType(g.getString("GoodsType"));
        row.setTypeName(g.getString("TypeName"));
        row.setIsIntegral(g.getString("IsIntegral"));
        row.setIsActhieving(g.getString("IsAchieving"));
        row.setGoodsbugNum(qty);
        realm.commitTransaction();
    }

    /** Signs in, fills the cart with qty of one goods and goes mall home → cart → pay as a user does. */
    public static ActivityController<GoodsPayActivity> checkout(ServerRule server, String loginName, String goodsId, int qty) throws Exception {
        signIn(server, loginName);
        cart(server, goodsId, qty);
        Robolectric.buildActivity(MallMainActivity.class).setup();
        server.waitUntil(() -> "8.00".equals(MyApplication.getPostage()));
        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        cart.findViewById(R.id.btn_pay).performClick();
        return Robolectric.buildActivity(GoodsPayActivity.class, shadowOf(cart).getNextStartedActivity()).setup();
    }
}
