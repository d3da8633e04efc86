// Stand-in backend: endpoints of the area "prof-statistics": one person's statistics.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class ProfStatisticsApi {

    static void register(Api api) {
        // Courses studied and exam attempts handed in between StartTime and EndTime (days, inclusive), from what
        // the course and exam screens keep (study_records, exam_records), and the person's collects and likes
        // (collects rows of CourseType "1" / "0").
        api.post("/api/Training/EducationTranin/get_user_statistics", call -> {
            String user = call.str("UserCode");
            String from = call.str("StartTime");
            String to = call.str("EndTime") + "\uffff";
            Set<String> courses = new LinkedHashSet<>();
            for (JSONObject r : call.store.find("study_records", "UserCode", user)) {
                if (r.getString("StartTime").compareTo(from) >= 0 && r.getString("StartTime").compareTo(to) <= 0) {
                    courses.add(r.getString("CourseID"));
                }
            }
            int exams = 0;
            for (JSONObject r : call.store.find("exam_records", "UserCode", user, "IsExam", "1")) {
                if (r.getString("CompleteTime").compareTo(from) >= 0 && r.getString("CompleteTime").compareTo(to) <= 0) {
                    exams += Math.max(1, r.getIntValue("Times"));
                }
            }
            JSONObject out = new JSONObject(true);
            out.put("course_num", String.valueOf(courses.size()));
            out.put("totalNum", String.valueOf(exams));
            out.put("Collects", String.valueOf(call.store.find("collects", "UserCode", user, "CourseType", "1").size()));
            out.put("Votes", String.valueOf(call.store.find("collects", "UserCode", user, "CourseType", "0").size()));
            return Api.Reply.ok(out);
        });
    }
}
