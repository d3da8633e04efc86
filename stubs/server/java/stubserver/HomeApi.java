// Stand-in backend: endpoints of the area "home" (the masses home: news kinds and news, the trainings list).
// Banners and notices are TrainMainApi's handlers.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi {

    static void register(Api api) {
        // safety_type_url / profession get_option_list {TypeCode | IsHot, TypeName}: the news kinds.
        api.post("/api/Base/Base/get_option_list", call -> Api.Reply.ok(call.page(call.store.where("options", row ->
                (call.str("TypeCode").isEmpty() || call.str("TypeCode").equals(row.getString("TypeCode")))
                        && (call.integer("IsHot", -1) == -1 || call.str("IsHot").equals(row.getString("IsHot")))
                        && row.getString("Name").contains(call.str("TypeName"))))));

        // safety_list_url: the news of a kind, newest first. The masses home sends TypeID (and SafetyId = the
        // item opened, which counts a visit); the profession list sends the kind as SafetyId.
        api.post("/api/SafetyInfos/SafetyInfos/get_safetyInfosList", call -> {
            boolean masses = !call.str("TypeID").isEmpty();
            String kind = masses ? call.str("TypeID") : call.str("SafetyId");
            if (masses && call.integer("SafetyId", 0) > 0) {
                for (JSONObject item : call.store.find("safety_infos", "ID", call.str("SafetyId"))) {
                    item.put("Visitors", String.valueOf(item.getIntValue("Visitors") + 1));
                    JSONObject visit = new JSONObject(true);
                    visit.put("UserCode", call.str("UserCode"));
                    visit.put("SafetyId", call.str("SafetyId"));
                    visit.put("CreationTime", ProfTrainApi.now());
                    call.store.insert("safety_visits", visit);
                }
            }
            List<JSONObject> rows = call.store.find("safety_infos", "TypeID", kind);
            rows.sort(Comparator.comparing((JSONObject s) -> s.getString("StartTime")).reversed());
            return Api.Reply.ok(call.page(rows));
        });

        // train_course_list_url {IsCurrent (1 running, 0 ended, -1 all), UserCode}: the masses trainings (FunType
        // 5200), newest first, each with IsPay: free, or paid by this user.
        api.post("/api/App/Train/get_onLineTrainList", call -> {
            String now = ProfTrainApi.now();
            int current = call.integer("IsCurrent", -1);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject lesson : call.store.find("masses_lessons", "FunType", "5200")) {
                boolean running = lesson.getString("EndTime").replace('T', ' ').compareTo(now) >= 0;
                if (current != -1 && running != (current == 1)) {
                    continue;
                }
                JSONObject row = (JSONObject) lesson.clone();
                boolean paid = call.store.first("orders", "UserCode", call.str("UserCode"), "TargetID",
                        lesson.getString("ID"), "PayStatus", "1") != null;
                row.put("IsPay", paid || lesson.getFloatValue("LessonPrice") <= 0 ? "1" : "0");
                out.add(row);
            }
            out.sort(Comparator.comparing((JSONObject l) -> l.getString("StartTime")).reversed());
            return Api.Reply.ok(call.page(out));
        });
    }
}
