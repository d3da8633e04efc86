// Stand-in backend: endpoints of the area "home" (the masses home's trainings list). Banners and notices are
// TrainMainApi's handlers, news kinds and news ProfHomeApi's.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi {

    static void register(Api api) {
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
                JSONObject row = lesson.clone();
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
