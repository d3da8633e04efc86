// Stand-in backend: endpoints of the area "train-main" (the first app's training dashboard: banners, notices,
// plans, usage instructions, unread message kinds, make-up exam orders). Courses, study records, comments, collects, course
// orders and exams are served by ProfTrainApi (one handler per path, the same tables for both apps).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TrainMainApi {

    static void register(Api api) {
        // GET_BANNER / banner_info_url {Platform, Location, FunCode}: the shown banners; a filter given counts, an empty one doesn't.
        api.post("/api/Banner/Banner/GetBannerList", call -> Api.Reply.ok(call.page(call.store.where("banners", row ->
                !"0".equals(row.getString("IsShow")) && same(call, row, "Platform") && same(call, row, "Location")
                        && same(call, row, "FunCode")))));

        // GET_NOTICE / notice_info_url {CompanyID, OrganizationID, NoticeType, UserCode}: notices for the user's company or
        // organisation (a notice without one shows everywhere), with IsVisit: has this user read it.
        api.post("/api/Notice/Notice/get_noticeList", call -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject n : call.store.where("notices", row -> same(call, row, "NoticeType")
                    && forOwner(call, row, "CompanyID") && forOwner(call, row, "OrganizationID"))) {
                JSONObject row = n.clone();
                row.put("IsVisit", visited(call.store, "notice_visits", "ColumnId", n.getString("ID"), call.str("UserCode")));
                row.put("Visitors", String.valueOf(call.store.find("notice_visits", "ColumnId", n.getString("ID")).size()));
                out.add(row);
            }
            return Api.Reply.ok(call.page(out));
        });

        // USERNoticeRecord {ColumnId = notice ID, UserCode}: the user has read the notice.
        api.post("/api/Notice/Notice/add_userNoticeRecord", call ->
                visit(call, "notices", "notice_visits", "ColumnId", call.str("ColumnId"), "通知不存在"));

        // TRAIN_PLAN {CompanyID, UserCode, StartTime, EndTime}: the plans of the user's company running in that period,
        // newest first, with IsVisit.
        api.post("/api/Training/TrainPlan/get_planList", call -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : call.store.where("plans", row -> forOwner(call, row, "CompanyID")
                    && (call.str("EndTime").isEmpty() || day(row, "StartTime").compareTo(call.str("EndTime")) <= 0)
                    && (call.str("StartTime").isEmpty() || day(row, "EndTime").compareTo(call.str("StartTime")) >= 0))) {
                JSONObject row = p.clone();
                row.put("IsVisit", visited(call.store, "plan_visits", "CourseId", p.getString("ID"), call.str("UserCode")));
                row.put("Visitors", String.valueOf(call.store.find("plan_visits", "CourseId", p.getString("ID")).size()));
                out.add(0, row);
            }
            return Api.Reply.ok(call.page(out));
        });

        // USER_PLAN_RECORD {CourseId = plan ID, UserCode}: the user has opened the plan.
        api.post("/api/Training/TrainPlan/add_userPlanRecord", call ->
                visit(call, "plans", "plan_visits", "CourseId", call.str("CourseId"), "培训计划不存在"));

        // GET_EXPLAIN: the usage instructions (a video, or FileType "2": the page at Remark).
        api.post("/api/User/ProductPromotion/get_Promotion", call -> Api.Reply.ok(call.page(call.store.rows("explains"))));

        // EXAM_PAY {UserCode, TargetID = exam ID, PayType}: a make-up exam order, stored unpaid like a course order;
        // the reply is "pay parameters∮§order number".
        api.post("/api/OnlineExam/OnlineExam/AddOnlineExamOrder", call -> {
            JSONObject exam = call.store.first("exams", "ID", call.str("TargetID"));
            if (exam == null) {
                return Api.Reply.fail("考试不存在");
            }
            JSONObject order = new JSONObject(true);
            order.put("OrderNO", "KS" + System.currentTimeMillis() + call.store.rows("orders").size());
            order.put("UserCode", call.str("UserCode"));
            order.put("TargetID", exam.getString("ID"));
            order.put("FunType", call.str("FunType"));
            order.put("PayType", call.str("PayType"));
            order.put("OrderMoney", exam.getString("ExamFee"));
            order.put("PayStatus", "0");
            order.put("CreationTime", ProfTrainApi.now());
            call.store.insert("orders", order);
            return Api.Reply.ok(ProfTrainApi.payParams(order, exam.getString("ExamName")) + "∮§" + order.getString("OrderNO"));
        });

        // MESSAGE_NUM {UserCode}: one row {Type, Num} per kind of message the user has not read.
        api.post("/api/Client/MessageCenter/get_user_msgNum_list", call -> {
            Map<String, JSONObject> byType = new LinkedHashMap<>();
            for (JSONObject m : call.store.find("messages", "UserCode", call.str("UserCode"), "IsRead", "0")) {
                JSONObject row = byType.computeIfAbsent(m.getString("Type"), t -> new JSONObject(true));
                row.put("Type", m.getString("Type"));
                row.put("Num", row.getIntValue("Num") + 1);
            }
            return Api.Reply.ok(new ArrayList<>(byType.values()));
        });
    }

    private static Api.Reply visit(Api.Call call, String table, String visits, String key, String id, String missing) {
        if (call.store.first(table, "ID", id) == null) {
            return Api.Reply.fail(missing);
        }
        if (call.store.first(visits, key, id, "UserCode", call.str("UserCode")) == null) {
            JSONObject v = new JSONObject(true);
            v.put(key, id);
            v.put("UserCode", call.str("UserCode"));
            v.put("CreationTime", ProfTrainApi.now());
            call.store.insert(visits, v);
        }
        return Api.Reply.ok("", "已记录");
    }

    static String visited(Store store, String visits, String key, String id, String user) {
        return store.first(visits, key, id, "UserCode", user) == null ? "0" : "1";
    }

    /** An empty filter, or "-1", takes every row. */
    private static boolean same(Api.Call call, JSONObject row, String key) {
        String want = call.str(key);
        return want.isEmpty() || "-1".equals(want) || want.equals(row.getString(key));
    }

    /** A row without an owner is for everyone; one with an owner only for that owner. */
    private static boolean forOwner(Api.Call call, JSONObject row, String key) {
        String owner = row.getString(key);
        return owner == null || owner.isEmpty() || call.str(key).isEmpty() || "-1".equals(call.str(key))
                || owner.equals(call.str(key));
    }

    private static String day(JSONObject row, String key) {
        String t = row.getString(key);
        return t == null || t.length() < 10 ? "" : t.substring(0, 10);
    }
}
