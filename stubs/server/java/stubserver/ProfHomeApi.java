// Stand-in backend: endpoints of the area "prof-home".
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The professional variant's home: companies below a company, the user's role, the current lesson's
 * courses and exams (p_lessons, p_courses, p_exams with each user's p_course_users / p_exam_users),
 * the lesson comparisons of the manager home, the safety teaser and its visits.
 * Company codes nest: a company's code begins with its parent's ("100" > "100001").
 */
final class ProfHomeApi {

    static void register(Api api) {
        // Companies directly below CompanyID (profession ChangeCompanyActivity, main CommitInfoActivity);
        // CreatorId "1" marks one that has companies below it.
        api.post("/api/User/UserLogin/getCompanyList", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : call.store.find("companies", "FId", call.str("CompanyID"))) {
                out.add(company(call.store, c));
            }
            return Api.Reply.ok(out);
        });

        // The user's role at the company chosen (CompanyCode): roleCode, compLevel.
        api.post("/api/Training/TrainStatistics/getLoginUserRole", call -> {
            JSONObject user = call.store.first("users", "UserCode", call.str("UserCode"));
            if (user == null) {
                return Api.Reply.fail("用户不存在");
            }
            JSONObject c = call.store.first("companies", "CompanyCode", call.str("CompanyCode"));
            JSONObject out = new JSONObject(true);
            out.put("roleCode", user.getString("AppRoleCode"));
            out.put("compLevel", c == null ? user.getString("CompLevel") : c.getString("CompLevel"));
            return Api.Reply.ok(out);
        });

        // Red dots of the home: courses not studied, exams not taken, plans, in the user's lessons.
        api.post("/api/Client/MessageCenter/get_user_lesson_exam_num", call -> {
            String user = call.str("UserCode");
            String code = call.str("CompanyCode");
            int lessons = 0;
            int exams = 0;
            for (JSONObject l : lessonsFor(call.store, code)) {
                for (JSONObject c : call.store.find("p_courses", "LessonID", l.getString("ID"))) {
                    lessons += "0".equals(course(call.store, c, user).getString("IsStudy")) ? 1 : 0;
                }
                for (JSONObject e : call.store.find("p_exams", "LessonID", l.getString("ID"))) {
                    exams += "0".equals(exam(call.store, e, user).getString("IsExam")) ? 1 : 0;
                }
            }
            JSONObject out = new JSONObject(true);
            out.put("LessonNum", String.valueOf(lessons));
            out.put("ExamNum", String.valueOf(exams));
            out.put("PlanNum", String.valueOf(call.store.rows("plans").size()));
            return Api.Reply.ok(out);
        });

        // One lesson's courses and exams for the user: the lesson named LessonName, else the newest one
        // of the user's company that has started. {ListCourse, ListExam}.
        api.post("/api/Training/EducationTranin/get_courseList3", call -> {
            String name = call.str("LessonName");
            String now = now();
            JSONObject lesson = null;
            for (JSONObject l : lessonsFor(call.store, call.str("CompanyCode"))) {
                if (name.isEmpty() ? l.getString("StartTime").compareTo(now) <= 0 : name.equals(l.getString("LessonName"))) {
                    lesson = l;
                    break;
                }
            }
            JSONObject out = new JSONObject(true);
            List<JSONObject> courses = new ArrayList<>();
            List<JSONObject> exams = new ArrayList<>();
            if (lesson != null) {
                for (JSONObject c : call.store.find("p_courses", "LessonID", lesson.getString("ID"))) {
                    courses.add(course(call.store, c, call.str("UserCode")));
                }
                for (JSONObject e : call.store.find("p_exams", "LessonID", lesson.getString("ID"))) {
                    exams.add(exam(call.store, e, call.str("UserCode")));
                }
            }
            out.put("ListCourse", courses);
            out.put("ListExam", exams);
            return Api.Reply.ok(out);
        });

        // Lessons of the company (manager home, chart map): newest first.
        api.post("/api/LessonCompare/LessonCompare/get_lessonList", call -> Api.Reply.ok(call.page(lessonsFor(call.store, call.str("CompanyCode")))));

        // One lesson's summary table: a header row and one row per company directly below CompanyCode,
        // each as str1..str6.
        api.post("/api/LessonCompare/LessonCompare/get_joinCompanyData", call -> {
            JSONObject lesson = call.store.first("p_lessons", "ID", call.str("LessonId"));
            if (lesson == null) {
                return Api.Reply.fail("没有该期");
            }
            List<JSONObject> rows = new ArrayList<>();
            rows.add(row("公司", "总人数", "参学人数", "合格人数", "参学率", "合格率"));
            for (JSONObject c : children(call.store, call.str("CompanyCode"))) {
                if (!joined(lesson, c.getString("CompanyCode"))) {
                    continue;
                }
                JSONObject f = figures(call.store, lesson, c.getString("CompanyCode"));
                rows.add(row(c.getString("CompanyName"), f.getString("UserTotalNum"), f.getString("CanxueNum"),
                        f.getString("PassNum"), percent(f.getString("CanxuePercent")), percent(f.getString("PassPercent"))));
            }
            return Api.Reply.ok(call.page(rows));
        });

        // The figures of one company over the lessons from StartLessonId to EndLessonId (either order).
        api.post("/api/LessonCompare/LessonCompare/get_lessonCompareData", call -> {
            List<JSONObject> all = lessonsFor(call.store, call.str("CompanyCode"));
            List<String> ids = all.stream().map(l -> l.getString("ID")).collect(Collectors.toList());
            int a = ids.indexOf(call.str("StartLessonId"));
            int b = ids.indexOf(call.str("EndLessonId"));
            if (a < 0 || b < 0) {
                return Api.Reply.fail("没有该期");
            }
            List<JSONObject> out = new ArrayList<>();
            for (int i = Math.max(a, b); i >= Math.min(a, b); i--) {
                JSONObject f = figures(call.store, all.get(i), call.str("CompanyCode"));
                f.put("ID", all.get(i).getString("ID"));
                f.put("LessonName", all.get(i).getString("LessonName"));
                out.add(f);
            }
            JSONObject page = new JSONObject(true);
            page.put("total", out.size());
            page.put("data", out);
            return Api.Reply.ok(page);
        });

        // The figures of one lesson (LessonId) for each company of CompanyCodeStr ("code,code").
        api.post("/api/LessonCompare/LessonCompare/get_companyCompareData", call -> {
            JSONObject lesson = call.store.first("p_lessons", "ID", call.str("LessonId"));
            if (lesson == null) {
                return Api.Reply.fail("没有该期");
            }
            List<JSONObject> out = new ArrayList<>();
            for (String code : call.str("CompanyCodeStr").split(",")) {
                JSONObject c = call.store.first("companies", "CompanyCode", code.trim());
                if (c != null) {
                    JSONObject f = figures(call.store, lesson, c.getString("CompanyCode"));
                    f.put("LessonName", c.getString("CompanyName"));
                    f.put("CompanyName", c.getString("CompanyName"));
                    out.add(f);
                }
            }
            JSONObject page = new JSONObject(true);
            page.put("total", out.size());
            page.put("data", out);
            return Api.Reply.ok(page);
        });

        // Companies directly below CompanyCodeStr with IsJoinLesson for the lesson given in LessonName (its
        // name, or its ID as the profession manager home sends).
        api.post("/api/Training/TrainStatistics/get_compInfoListByFCode", call -> {
            String key = call.str("LessonName");
            List<JSONObject> found = call.store.where("p_lessons", l -> key.equals(l.getString("ID")) || key.equals(l.getString("LessonName")));
            JSONArray out = new JSONArray();
            for (JSONObject c : children(call.store, call.str("CompanyCodeStr"))) {
                JSONObject e = company(call.store, c);
                e.put("FID", c.getString("FId"));
                e.put("Level", c.getString("CompLevel"));
                e.put("IsJoinLesson", !found.isEmpty() && joined(found.get(0), c.getString("CompanyCode")) ? "1" : "0");
                out.add(e);
            }
            return Api.Reply.ok(out);
        });

        // Safety teaser of the home: the newest profession safety items (kinds of TypeCode EducationTraninType).
        api.post("/api/SafetyInfos/SafetyInfos/get_safetyInfosForHomePage", call -> {
            List<String> kinds = call.store.find("options", "TypeCode", "EducationTraninType").stream()
                    .map(o -> o.getString("ID")).collect(Collectors.toList());
            List<JSONObject> rows = call.store.where("safety_infos", s -> kinds.contains(s.getString("TypeID")));
            rows.sort(Comparator.comparing((JSONObject s) -> s.getString("StartTime")).reversed());
            return Api.Reply.ok(call.page(rows));
        });

        // A visit of a safety item: one more visitor, and the visit kept.
        api.post("/api/SafetyInfos/SafetyInfos/add_userVistorsRecord", call -> {
            List<JSONObject> items = call.store.find("safety_infos", "ID", call.str("SafetyId"));
            if (items.isEmpty()) {
                return Api.Reply.fail("资讯不存在");
            }
            items.get(0).put("Visitors", String.valueOf(items.get(0).getIntValue("Visitors") + 1));
            JSONObject visit = new JSONObject(true);
            visit.put("UserCode", call.str("UserCode"));
            visit.put("SafetyId", call.str("SafetyId"));
            visit.put("CreationTime", now());
            call.store.insert("safety_visits", visit);
            return Api.Reply.ok("");
        });
    }

    /** A company as CompanyEntity reads it. */
    static JSONObject company(Store store, JSONObject c) {
        JSONObject e = new JSONObject(true);
        e.put("ID", c.getString("CompanyID"));
        e.put("CompanyID", c.getString("CompanyID"));
        e.put("CompanyName", c.getString("CompanyName"));
        e.put("CompanyCode", c.getString("CompanyCode"));
        e.put("JTID", "J01");
        e.put("CreatorId", store.find("companies", "FId", c.getString("CompanyID")).isEmpty() ? "0" : "1");
        return e;
    }

    static List<JSONObject> children(Store store, String code) {
        JSONObject parent = store.first("companies", "CompanyCode", code);
        return parent == null ? new ArrayList<>() : store.find("companies", "FId", parent.getString("CompanyID"));
    }

    /** Lessons given by the company or a company above it, newest first. */
    static List<JSONObject> lessonsFor(Store store, String code) {
        List<JSONObject> rows = store.where("p_lessons", l -> code.startsWith(l.getString("CompanyCode")));
        rows.sort(Comparator.comparing((JSONObject l) -> l.getString("StartTime")).reversed());
        return rows;
    }

    /** Whether the company (or a company above it) joined the lesson. */
    static boolean joined(JSONObject lesson, String code) {
        for (String c : lesson.getString("JoinCodes").split(",")) {
            if (!c.isEmpty() && code.startsWith(c)) {
                return true;
            }
        }
        return false;
    }

    /** A course as the user sees it: IsStudy and StudyTimeCount from the user's p_course_users row. */
    static JSONObject course(Store store, JSONObject c, String user) {
        JSONObject out = (JSONObject) c.clone();
        JSONObject mine = store.first("p_course_users", "UserCode", user, "CourseID", c.getString("CourseID"));
        out.put("IsStudy", mine == null ? "0" : mine.getString("IsStudy"));
        out.put("StudyTimeCount", mine == null ? "0" : mine.getString("StudyTimeCount"));
        return out;
    }

    /** An exam as the user sees it: IsExam and UserScore from the user's p_exam_users row. */
    static JSONObject exam(Store store, JSONObject e, String user) {
        JSONObject out = (JSONObject) e.clone();
        JSONObject mine = store.first("p_exam_users", "UserCode", user, "ExamID", e.getString("ID"));
        out.put("IsExam", mine == null ? "0" : "1");
        out.put("UserScore", mine == null ? "0" : mine.getString("UserScore"));
        return out;
    }

    /** A lesson's figures in a company and the companies below it: users, those who studied, those who passed. */
    static JSONObject figures(Store store, JSONObject lesson, String code) {
        List<String> users = store.where("users", u -> u.getString("CompanyCode").startsWith(code)
                && "2".equals(u.getString("JumpType"))).stream().map(u -> u.getString("UserCode")).collect(Collectors.toList());
        List<String> courses = store.find("p_courses", "LessonID", lesson.getString("ID")).stream()
                .map(c -> c.getString("CourseID")).collect(Collectors.toList());
        List<JSONObject> exams = store.find("p_exams", "LessonID", lesson.getString("ID"));
        int studied = 0;
        int passed = 0;
        for (String u : users) {
            if (!store.where("p_course_users", r -> u.equals(r.getString("UserCode")) && courses.contains(r.getString("CourseID"))).isEmpty()) {
                studied++;
            }
            for (JSONObject e : exams) {
                JSONObject mine = store.first("p_exam_users", "UserCode", u, "ExamID", e.getString("ID"));
                if (mine != null && mine.getIntValue("UserScore") >= e.getIntValue("PassMark")) {
                    passed++;
                    break;
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("UserTotalNum", String.valueOf(users.size()));
        out.put("CanxueNum", String.valueOf(studied));
        out.put("PassNum", String.valueOf(passed));
        out.put("CanxuePercent", users.isEmpty() ? "0" : String.valueOf((double) studied / users.size()));
        out.put("PassPercent", users.isEmpty() ? "0" : String.valueOf((double) passed / users.size()));
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static String percent(String fraction) {
        return Math.round(Double.parseDouble(fraction) * 100) + "%";
    }

    private static JSONObject row(String... cells) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < cells.length; i++) {
            r.put("str" + (i + 1), cells[i]);
        }
        return r;
    }
}
