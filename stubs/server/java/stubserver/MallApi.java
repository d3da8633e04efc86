// Stand-in backend: endpoints of the area "mall" (postage, goods, reviews, addresses, goods orders).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves the mall's endpoints from the shared Store: postage, goods and their reviews, region
 * trees and addresses, and goods orders. An order is priced here from the stored goods rows. A
 * points order (PayType 8) is paid at once: it takes the user's Integral and raises each item's
 * UseNum. A cash order stays unpaid and gets a payload from payPayload, sent back with the order
 * number after the separator ∮§. A review that carries an OrderNo marks the matching line in that
 * paid order's JsonModel, which getGoodsOrderList later sends out as text.
 */
final class MallApi {

    private static int orderSeq = 0;

    static void register(Api api) {
        // GET_POSTAGE: the one postage of the mall.
        api.post("/api/Order/Postage/get_postage", call -> {
            JSONObject row = call.store.first("postage");
            return row == null ? Api.Reply.fail("未设置邮费") : Api.Reply.ok(row);
        });
        // GET_GOODS {IsIntegral "1": points goods only, else all; typeId -1 all; param: name contains}, paged.
        api.post("/api/Goods/Goods/get_goodsList", call -> Api.Reply.ok(call.page(call.store.where("goods",
                g -> "1".equals(g.getString("IsShow"))
                        && (!"1".equals(call.str("IsIntegral")) || "1".equals(g.getString("IsIntegral")))
                        && (call.integer("typeId", -1) == -1 || call.str("typeId").equals(g.getString("GoodsType")))
                        && g.getString("GoodsName").contains(call.str("param"))))));
        // GOODS_GET_COMMENT_LIST {id}: the reviews of one goods item, newest first.
        api.post("/api/Goods/Comment/get_goodsCommentList", call -> {
            List<JSONObject> rows = call.store.find("goods_comments", "GoodsID", call.str("id"));
            rows.sort((a, b) -> b.getString("CreationTime").compareTo(a.getString("CreationTime")));
            return Api.Reply.ok(call.page(rows));
        });
        // GOODS_ADD_COMMENT {GoodsID, Content, Grade, UserCode, NickName, HeadImg, OrderNo}: stores the review;
        // with an order number, marks that order's line as appraised.
        api.post("/api/Goods/Comment/add_goodsComment", call -> {
            if (call.store.first("goods", "ID", call.str("GoodsID")) == null) {
                return Api.Reply.fail("商品不存在");
            }
            JSONObject line = null;
            if (!call.str("OrderNo").isEmpty()) {
                JSONObject order = call.store.first("orders", "OrderNO", call.str("OrderNo"), "UserCode", call.str("UserCode"));
                if (order == null || !"1".equals(order.getString("PayStatus"))) {
                    return Api.Reply.fail("订单未付款，不能评价");
                }
                for (Object o : order.getJSONArray("JsonModel")) {
                    if (call.str("GoodsID").equals(((JSONObject) o).getString("ID"))) {
                        line = (JSONObject) o;
                    }
                }
                if (line == null) {
                    return Api.Reply.fail("订单中没有该商品");
                }
            }
            JSONObject row = new JSONObject(true);
            for (String k : new String[]{"GoodsID", "Content", "Grade", "UserCode", "NickName", "HeadImg", "OrderNo"}) {
                row.put(k, call.str(k));
            }
            row.put("CreationTime", now());
            call.store.insert("goods_comments", row);
            if (line != null) {
                line.put("IsComment", "1");
                line.put("Content", call.str("Content"));
                line.put("UserGrade", call.str("Grade"));
            }
            return Api.Reply.ok("", "评价成功");
        });

        // ADDRESS_SHQ {FId, Hieraechy}: the regions of one level under a parent.
        api.post("/api/Base/Address/get_areaList", call -> Api.Reply.ok(
                call.store.find("areas", "FID", call.str("FId"), "Hieraechy", call.str("Hieraechy"))));
        // ADDRESS_SHQ_ZI {FId, Hieraechy}: only the regions that hold pickup points.
        api.post("/api/Base/Address/get_zitiAreaList", call -> Api.Reply.ok(call.store.where("areas",
                a -> call.str("FId").equals(a.getString("FID")) && call.str("Hieraechy").equals(a.getString("Hieraechy"))
                        && hasPickupPoint(call.store, a.getString("ID")))));
        // Get_ADDRESS {Flag, UserCode, IsAchiev, FId}: the user's addresses of one kind, the default one,
        // or the pickup points of a district.
        api.post("/api/Order/Address/get_userAddrList", call -> {
            String flag = call.str("Flag");
            if ("achievAddrPageList".equals(flag)) {
                return Api.Reply.ok(call.page(call.store.find("pickup_points", "FID", call.str("FId"))));
            }
            List<JSONObject> rows = call.store.find("addresses", "UserCode", call.str("UserCode"), "IsAchieving", call.str("IsAchiev"));
            if ("userAddrDefault".equals(flag)) {
                rows.removeIf(a -> !"1".equals(a.getString("IsDefault")));
            }
            return Api.Reply.ok(call.page(rows));
        });
        // ADD_ADDRESS {ID "0" new / an ID to change, UserCode, UserName, Phone, Address, RegionId, RegionName,
        // IsAchieving}: a user's first address of a kind becomes the default.
        api.post("/api/Order/Address/edit_userAddr", call -> {
            if (call.str("UserName").isEmpty() || call.str("Phone").isEmpty() || call.str("RegionId").isEmpty()) {
                return Api.Reply.fail("地址信息不完整");
            }
            JSONObject row;
            if ("0".equals(call.str("ID"))) {
                row = new JSONObject(true);
                row.put("UserCode", call.str("UserCode"));
                row.put("IsDefault", call.store.find("addresses", "UserCode", call.str("UserCode"),
                        "IsAchieving", call.str("IsAchieving")).isEmpty() ? "1" : "0");
                call.store.insert("addresses", row);
            } else {
                row = call.store.first("addresses", "ID", call.str("ID"), "UserCode", call.str("UserCode"));
                if (row == null) {
                    return Api.Reply.fail("地址不存在");
                }
            }
            for (String k : new String[]{"UserName", "Phone", "Address", "RegionId", "RegionName", "IsAchieving"}) {
                row.put(k, call.str(k));
            }
            return Api.Reply.ok("", "0".equals(call.str("ID")) ? "添加成功" : "修改成功");
        });
        // SETTING_ADDRESS {UserCode, Flag "setdefault" | "del", PlanId, IsAchiev}.
        api.post("/api/Order/Address/edit_userAddrDefault", call -> {
            JSONObject row = call.store.first("addresses", "ID", call.str("PlanId"), "UserCode", call.str("UserCode"));
            if (row == null) {
                return Api.Reply.fail("地址不存在");
            }
            if ("del".equals(call.str("Flag"))) {
                call.store.rows("addresses").remove(row);
                return Api.Reply.ok("", "删除成功");
            }
            for (JSONObject a : call.store.find("addresses", "UserCode", call.str("UserCode"), "IsAchieving", row.getString("IsAchieving"))) {
                a.put("IsDefault", a == row ? "1" : "0");
            }
            return Api.Reply.ok("", "设置成功");
        });

        // SHOPPAY {UserCode, PayType "1" Alipay / "4" WeChat / "8" points, JsonModel [{ID, GoodNum}], LoginName,
        // Phone, Address, CompanyID...}: the order is priced here from the stored goods. A points order is paid
        // at once from the user's points; a cash order stays unpaid and gets the payment service's payload.
        api.post("/api/Order/GoodsOrder/AddGoodsOrder", call -> {
            JSONObject user = call.store.first("users", "UserCode", call.str("UserCode"));
            if (user == null) {
                return Api.Reply.fail("用户不存在");
            }
            JSONArray lines = new JSONArray();
            BigDecimal money = BigDecimal.ZERO;
            int points = 0;
            for (Object o : JSON.parseArray(call.str("JsonModel"))) {
                JSONObject item = (JSONObject) o;
                JSONObject goods = call.store.first("goods", "ID", item.getString("ID"));
                int n = item.getIntValue("GoodNum");
                if (goods == null || n <= 0) {
                    return Api.Reply.fail("商品不存在或数量有误");
                }
                money = money.add(new BigDecimal(goods.getString("PayPrice")).multiply(BigDecimal.valueOf(n)));
                points += goods.getIntValue("Integral") * n;
                JSONObject line = new JSONObject(true);
                line.put("ID", goods.getString("ID"));
                line.put("Name", goods.getString("GoodsName"));
                line.put("Img", goods.getString("GoodsImgs"));
                line.put("Price", goods.getString("Price"));
                line.put("PayPrice", goods.getString("PayPrice"));
                line.put("Number", n);
                line.put("IsComment", "0");
                line.put("Content", "");
                line.put("UserGrade", "");
                line.put("Integral", goods.getString("Integral"));
                lines.add(line);
            }
            if (lines.isEmpty()) {
                return Api.Reply.fail("请选择商品");
            }
            boolean byPoints = "8".equals(call.str("PayType"));
            if (byPoints && user.getIntValue("Integral") < points) {
                return Api.Reply.fail("积分不足");
            }
            JSONObject postage = call.store.first("postage");
            if (!byPoints && postage != null) {
                money = money.add(new BigDecimal(postage.getString("postage")));
            }
            JSONObject order = new JSONObject(true);
            order.put("OrderNO", "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++orderSeq));
            order.put("UserCode", call.str("UserCode"));
            order.put("FunType", "5218");
            order.put("PayType", call.str("PayType"));
            order.put("PayStatus", byPoints ? "1" : "0");
            order.put("OrderMoney", byPoints ? String.valueOf(points) : money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            order.put("Integral", String.valueOf(points));
            for (String k : new String[]{"LoginName", "Phone", "Address", "CompanyID"}) {
                order.put(k, call.str(k));
            }
            order.put("CreationTime", now());
            order.put("JsonModel", lines);
            call.store.insert("orders", order);
            if (byPoints) {
                user.put("Integral", String.valueOf(user.getIntValue("Integral") - points));
                for (Object o : lines) {
                    JSONObject goods = call.store.first("goods", "ID", ((JSONObject) o).getString("ID"));
                    goods.put("UseNum", String.valueOf(goods.getIntValue("UseNum") + ((JSONObject) o).getIntValue("Number")));
                }
                return Api.Reply.ok("积分兑换成功∮§" + order.getString("OrderNO"));
            }
            return Api.Reply.ok(payPayload(order, call.str("PayType")) + "∮§" + order.getString("OrderNO"));
        });
        // AGAIN_PAY / PAY_AGAIN {UserCode, OrderNo, PayType}: a new payment payload for an unpaid order.
        api.post("/api/Order/PayAgain/OrderAgainPay", call -> {
            JSONObject order = call.store.first("orders", "OrderNO", call.str("OrderNo"), "UserCode", call.str("UserCode"));
            if (order == null) {
                return Api.Reply.fail("订单不存在");
            }
            if (!"0".equals(order.getString("PayStatus"))) {
                return Api.Reply.fail("订单已支付");
            }
            order.put("PayType", call.str("PayType"));
            return Api.Reply.ok(payPayload(order, call.str("PayType")) + "∮§" + order.getString("OrderNO"));
        });
        // GET_ORDER {OpenCode or UserCode, Flag "pagelist" | "one", OrderNo, PayStatus "-1" all}: the user's goods
        // orders, newest first; JsonModel goes out as text, as the lists parse it.
        api.post("/api/Order/QueryOrder/getGoodsOrderList", call -> {
            String user = call.str("OpenCode").isEmpty() ? call.str("UserCode") : call.str("OpenCode");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : call.store.find("orders", "UserCode", user, "FunType", "5218")) {
                if ("one".equals(call.str("Flag")) ? o.getString("OrderNO").equals(call.str("OrderNo"))
                        : call.str("PayStatus").isEmpty() || "-1".equals(call.str("PayStatus")) || call.str("PayStatus").equals(o.getString("PayStatus"))) {
                    JSONObject out = new JSONObject(true);
                    out.putAll(o);
                    out.put("JsonModel", o.getJSONArray("JsonModel").toJSONString());
                    rows.add(0, out);
                }
            }
            return Api.Reply.ok(call.page(rows));
        });
        // DELETE_ORDER {UserCode, OrderNo}.
        api.post("/api/Order/RemoveOrder/delOrder", call -> call.store.delete("orders",
                Store.matches("OrderNO", call.str("OrderNo"), "UserCode", call.str("UserCode"))) > 0
                ? Api.Reply.ok("", "删除成功") : Api.Reply.fail("订单不存在"));
    }

    /** What the payment service needs for an unpaid order: Alipay's order text ("1") or WeChat's pay request ("4"). */
    static String payPayload(JSONObject order, String payType) {
        if ("4".equals(payType)) {
            JSONObject req = new JSONObject(true);
            req.put("appid", "WX_APP_ID_PLACEHOLDER");
            req.put("partnerid", "1900000109");
            req.put("prepayid", "wx" + order.getString("OrderNO"));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", Integer.toHexString(order.getString("OrderNO").hashCode()));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is only a hex hash of this request's JSON, and appid and partnerid are
            // fixed values. WeChat Pay's app pay request instead carries a signature made with the
            // merchant's key over the prepay fields.
            req.put("sign", Integer.toHexString(req.toJSONString().hashCode()).toUpperCase());
            return req.toJSONString();
        }
        // This is plain text with no app_id or sign fields. An Alipay app payment string carries
        // both and is signed.
        return "out_trade_no=" + order.getString("OrderNO") + "&total_amount=" + order.getString("OrderMoney") + "&subject=商城订单";
    }

    private static boolean hasPickupPoint(Store store, String areaId) {
        if (store.first("pickup_points", "FID", areaId) != null) {
            return true;
        }
        for (JSONObject child : store.find("areas", "FID", areaId)) {
            if (hasPickupPoint(store, child.getString("ID"))) {
                return true;
            }
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }
}
