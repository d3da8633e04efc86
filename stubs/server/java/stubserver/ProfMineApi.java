// Stand-in backend: endpoints of the area "prof-mine" (the lecturer's account).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tables: lecturers {UserCode, SumMoney (rewards in all), CashWithdrawal (withdrawable now), NonCashWithdrawal,
 * Reason, IsApply, ApplyContent}; bank_cards {ID, UserCode, CardNumber, BankName, BankAddress, UserName, IDCard,
 * UserPhone}; lecturer_courses {UserCode, OriginFileName, ...}; withdrawals {UserCode, WithdrawalsMoney, Balance,
 * CreationTime, WithdrawalsState -1 failed / 0 pending / 1 done, StateExplain}; column-mine-main's integral_records.
 */
final class ProfMineApi {

    static void register(Api api) {
        // The lecturer's figures: rewards, what may be withdrawn, points, withdrawals still pending.
        api.post("/api/Lecturer/Manage/get_Comprehensive", call -> {
            JSONObject l = call.store.first("lecturers", "UserCode", call.str("UserCode"));
            if (l == null) {
                return Api.Reply.fail("不是讲师");
            }
            JSONObject out = l.clone();
            int points = 0;
            for (JSONObject r : call.store.find("integral_records", "UserCode", call.str("UserCode"))) {
                points += "9".equals(r.getString("Type")) ? -r.getIntValue("Integral") : r.getIntValue("Integral");
            }
            out.put("Integral", String.valueOf(points));
            out.put("Untreated", String.valueOf(call.store.find("withdrawals", "UserCode", call.str("UserCode"), "WithdrawalsState", "0").size()));
            out.put("ApplyNum", String.valueOf(call.store.find("withdrawals", "UserCode", call.str("UserCode")).size()));
            return Api.Reply.ok(out);
        });

        api.post("/api/Lecturer/Manage/get_GetBankList", call -> Api.Reply.ok(call.store.find("bank_cards", "UserCode", call.str("UserCode"))));

        // The lecturer's courses, those whose name holds coursename.
        api.post("/api/Lecturer/Manage/get_LecturerCourseList", call -> Api.Reply.ok(call.page(call.store.where("lecturer_courses",
                c -> call.str("UserCode").equals(c.getString("UserCode")) && c.getString("OriginFileName").contains(call.str("coursename"))))));

        // A bank card added (flag "add") or changed (flag "edit", by ID).
        api.post("/api/Lecturer/Manage/edit_BankCard", call -> {
            if (call.str("CardNumber").isEmpty() || call.str("UserName").isEmpty() || call.str("IDCard").isEmpty()) {
                return Api.Reply.fail("请填写完整的账户信息");
            }
            JSONObject card = "edit".equals(call.str("flag")) ? call.store.first("bank_cards", "ID", call.str("ID"), "UserCode", call.str("UserCode"))
                    : call.store.insert("bank_cards", new JSONObject(true));
            if (card == null) {
                return Api.Reply.fail("账户不存在");
            }
            card.put("UserCode", call.str("UserCode"));
            for (String k : new String[]{"CardNumber", "BankName", "BankAddress", "UserName", "IDCard", "UserPhone"}) {
                card.put(k, call.str(k));
            }
            return Api.Reply.ok("", "保存成功");
        });

        // A withdrawal to the card: above 0, at most what may be withdrawn, which it lowers; pending until paid.
        api.post("/api/Lecturer/Manage/edit_ApplyWithdrawals", call -> {
            JSONObject l = call.store.first("lecturers", "UserCode", call.str("UserCode"));
            if (l == null || call.store.first("bank_cards", "ID", call.str("ID"), "UserCode", call.str("UserCode")) == null) {
                return Api.Reply.fail(l == null ? "不是讲师" : "请先添加提现账户");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(call.str("WithdrawalsMoney"));
            } catch (NumberFormatException e) {
                return Api.Reply.fail("提现金额有误");
            }
            BigDecimal can = new BigDecimal(l.getString("CashWithdrawal"));
            if (money.signum() <= 0 || money.compareTo(can) > 0 || !"1".equals(l.getString("IsApply"))) {
                return Api.Reply.fail(money.signum() <= 0 ? "提现金额需大于0元" : !"1".equals(l.getString("IsApply")) ? "暂不能申请提现" : "最大可提现金额为" + can + "元");
            }
            l.put("CashWithdrawal", can.subtract(money).toPlainString());
            l.put("SumMoney", new BigDecimal(l.getString("SumMoney")).subtract(money).toPlainString());
            JSONObject w = new JSONObject(true);
            w.put("UserCode", call.str("UserCode"));
            w.put("WithdrawalsMoney", money.toPlainString());
            w.put("Balance", l.getString("CashWithdrawal"));
            w.put("CreationTime", ProfTrainApi.now().replace(' ', 'T'));
            w.put("WithdrawalsState", "0");
            w.put("StateExplain", "");
            call.store.insert("withdrawals", w);
            return Api.Reply.ok("", "申请已提交");
        });

        // The lecturer's withdrawals, newest first.
        api.post("/api/Lecturer/Manage/get_ApplyWithdrawalsList", call -> {
            List<JSONObject> out = new ArrayList<>(call.store.find("withdrawals", "UserCode", call.str("UserCode")));
            Collections.reverse(out);
            return Api.Reply.ok(call.page(out));
        });
    }
}
