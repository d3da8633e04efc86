// Stand-in backend: endpoints of the area "prof-home".
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The professional variant's home: companies below a company, the user's role, the current lesson's
 * courses and exams (prof-train's courses and exams with the user's state), the manager home's lesson
 * comparisons (the training periods "lessons" and their figures as statistics-main counts them), the
 * safety teaser and its visits.
 */
final class ProfHomeApi {

    static void register(Api api) {
        // Companies directly below CompanyID (profession ChangeCompanyActivity, main CommitInfoActivity);
        // CreatorId "1" marks one that has companies below it. All of them, or the page asked for (PageIndex, PageSize).
        api.post("/api/User/UserLogin/getCompanyList", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : call.store.find("companies", "FId", call.str("CompanyID"))) {
                out.add(company(call.store, c));
            }
            return Api.Reply.ok(call.str("PageIndex").isEmpty() ? out : call.page(out).get("data"));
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
            int lessons = 0;
            int exams = 0;
            // the first app's training list also reads: videos and files to study, studied courses not commented on
            int vod = 0;
            int doc = 0;
            int comment = 0;
            for (JSONObject c : call.store.rows("courses")) {
                JSONObject mine = ProfTrainApi.course(call.store, c, user);
                lessons += "0".equals(mine.getString("IsStudy")) ? 1 : 0;
                vod += "0".equals(mine.getString("IsStudy")) && "1".equals(c.getString("FileType")) ? 1 : 0;
                doc += "0".equals(mine.getString("IsStudy")) && "2".equals(c.getString("FileType")) ? 1 : 0;
                comment += "1".equals(mine.getString("IsStudy")) && "0".equals(mine.getString("IsComment")) ? 1 : 0;
            }
            for (JSONObject e : call.store.rows("exams")) {
                exams += "0".equals(ProfTrainApi.exam(call.store, e, user).getString("IsExam")) ? 1 : 0;
            }
            // plans of the user's company (or of all) that the user has not opened
            int plans = 0;
            for (JSONObject p : call.store.rows("plans")) {
                String owner = p.getString("CompanyID");
                plans += (owner == null || owner.isEmpty() || owner.equals(call.str("companyIds")))
                        && "0".equals(TrainMainApi.visited(call.store, "plan_visits", "CourseId", p.getString("ID"), user)) ? 1 : 0;
            }
            JSONObject out = new JSONObject(true);
            out.put("LessonNum", String.valueOf(lessons));
            out.put("ExamNum", String.valueOf(exams));
            out.put("PlanNum", String.valueOf(plans));
            out.put("vodNum", String.valueOf(vod));
            out.put("docNum", String.valueOf(doc));
            out.put("CommentNum", String.valueOf(comment));
            return Api.Reply.ok(out);
        });

        // One lesson's courses and exams for the user: the lesson named LessonName, else the newest one
        // that has started. {ListCourse, ListExam}.
        api.post("/api/Training/EducationTranin/get_courseList3", call -> {
            String name = call.str("LessonName");
            String now = now();
            JSONObject lesson = null;
            for (JSONObject c : call.store.rows("courses")) {
                boolean fits = name.isEmpty() ? c.getString("StartTime").compareTo(now) <= 0 : name.equals(c.getString("LessonName"));
                if (fits && (lesson == null || (c.getString("StartTime") + c.getString("LessonName"))
                        .compareTo(lesson.getString("StartTime") + lesson.getString("LessonName")) > 0)) {
                    lesson = c;
                }
            }
            JSONObject out = new JSONObject(true);
            List<JSONObject> courses = new ArrayList<>();
            List<JSONObject> exams = new ArrayList<>();
            if (lesson != null) {
                for (JSONObject c : call.store.find("courses", "LessonID", lesson.getString("LessonID"))) {
                    courses.add(ProfTrainApi.course(call.store, c, call.str("UserCode")));
                }
                for (JSONObject e : call.store.find("exams", "LessonID", lesson.getString("LessonID"))) {
                    exams.add(ProfTrainApi.exam(call.store, e, call.str("UserCode")));
                }
            }
            out.put("ListCourse", courses);
            out.put("ListExam", exams);
            return Api.Reply.ok(out);
        });

        // The training periods (manager home, chart map): newest first.
        api.post("/api/LessonCompare/LessonCompare/get_lessonList", call -> Api.Reply.ok(call.page(lessons(call.store))));

        // One lesson's summary table: a header row and one row per company directly below CompanyCode,
        // each as str1..str6.
        api.post("/api/LessonCompare/LessonCompare/get_joinCompanyData", call -> {
            JSONObject lesson = call.store.first("lessons", "LessonID", call.str("LessonId"));
            if (lesson == null) {
                return Api.Reply.fail("没有该期");
            }
            List<JSONObject> rows = new ArrayList<>();
            rows.add(row("公司", "总人数", "参学人数", "合格人数", "参学率", "合格率"));
            for (JSONObject c : children(call.store, call.str("CompanyCode"))) {
                JSONObject f = figures(call.store, lesson, c.getString("CompanyCode"));
                if ("0".equals(f.getString("CanxueNum"))) {
                    continue;
                }
                rows.add(row(c.getString("CompanyName"), f.getString("UserTotalNum"), f.getString("CanxueNum"),
                        f.getString("PassNum"), percent(f.getString("CanxuePercent")), percent(f.getString("PassPercent"))));
            }
            return Api.Reply.ok(call.page(rows));
        });

        // The figures of one company over the lessons from StartLessonId to EndLessonId (either order).
        api.post("/api/LessonCompare/LessonCompare/get_lessonCompareData", call -> {
            List<JSONObject> all = lessons(call.store);
            List<String> ids = all.stream().map(l -> l.getString("ID")).collect(Collectors.toList());
            int a = ids.indexOf(call.str("StartLessonId"));
            int b = ids.indexOf(call.str("EndLessonId"));
            if (a < 0 || b < 0) {
                return Api.Reply.fail("没有该期");
            }
            List<JSONObject> out = new ArrayList<>();
            for (int i = Math.max(a, b); i >= Math.min(a, b); i--) {
                JSONObject f = figures(call.store, call.store.first("lessons", "LessonID", all.get(i).getString("ID")), call.str("CompanyCode"));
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
            JSONObject lesson = call.store.first("lessons", "LessonID", call.str("LessonId"));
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

        // Safety teaser of the home: the newest profession safety items (kinds of TypeCode EducationTraninType).
        api.post("/api/SafetyInfos/SafetyInfos/get_safetyInfosForHomePage", call -> {
            List<String> kinds = call.store.find("options", "TypeCode", "EducationTraninType").stream()
                    .map(o -> o.getString("ID")).collect(Collectors.toList());
            List<JSONObject> rows = call.store.where("safety_infos", s -> kinds.contains(s.getString("TypeID")));
            rows.sort(Comparator.comparing((JSONObject s) -> s.getString("StartTime")).reversed());
            return Api.Reply.ok(call.page(rows));
        });

        // Options of a kind (TypeCode), e.g. the safety information's kinds; without a kind (the masses home's news
        // kinds, safety_type_url) the options whose IsHot is the one asked.
        api.post("/api/Base/Base/get_option_list", call -> Api.Reply.ok(call.page(call.str("TypeCode").isEmpty()
                ? call.store.find("options", "IsHot", call.str("IsHot"))
                : call.store.find("options", "TypeCode", call.str("TypeCode")))));

        // One kind's safety items (SafetyId = the kind's option ID), newest first. The masses home's safety_list_url
        // names the kind TypeID, and its SafetyId (not 0) is the item opened: a visit of it.
        api.post("/api/SafetyInfos/SafetyInfos/get_safetyInfosList", call -> {
            boolean masses = !call.str("TypeID").isEmpty();
            if (masses && call.integer("SafetyId", 0) > 0) {
                visit(call);
            }
            List<JSONObject> rows = call.store.find("safety_infos", "TypeID", call.str(masses ? "TypeID" : "SafetyId"));
            rows.sort(Comparator.comparing((JSONObject s) -> s.getString("StartTime")).reversed());
            return Api.Reply.ok(call.page(rows));
        });

        // A visit of a safety item: one more visitor, and the visit kept.
        api.post("/api/SafetyInfos/SafetyInfos/add_userVistorsRecord", ProfHomeApi::visit);
    }

    private static Api.Reply visit(Api.Call call) {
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
    }

    /** A company as CompanyEntity reads it; JTID: the code of its group (that of the head company above it). */
    static JSONObject company(Store store, JSONObject c) {
        JSONObject head = c;
        java.util.Set<JSONObject> seen = new java.util.HashSet<>();
        for (JSONObject up = c; up != null && seen.add(up); up = store.first("companies", "CompanyID", up.getString("FId"))) {
            head = up;
        }
        JSONObject e = new JSONObject(true);
        e.put("ID", c.getString("CompanyID"));
        e.put("CompanyID", c.getString("CompanyID"));
        e.put("CompanyName", c.getString("CompanyName"));
        e.put("CompanyCode", c.getString("CompanyCode"));
        e.put("JTID", head.containsKey("JTID") ? head.getString("JTID") : "");
        e.put("CreatorId", store.find("companies", "FId", c.getString("CompanyID")).isEmpty() ? "0" : "1");
        return e;
    }

    static List<JSONObject> children(Store store, String code) {
        JSONObject parent = store.first("companies", "CompanyCode", code);
        return parent == null ? new ArrayList<>() : store.find("companies", "FId", parent.getString("CompanyID"));
    }

    /** The training periods as LessonEntity reads them, newest first. */
    static List<JSONObject> lessons(Store store) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : store.rows("lessons")) {
            JSONObject e = l.clone();
            e.put("ID", l.getString("LessonID"));
            out.add(e);
        }
        out.sort(Comparator.comparing((JSONObject l) -> l.getString("StartTime")).reversed());
        return out;
    }

    /** A period's figures in a company and those below it: its people, those who studied, those who passed. */
    static JSONObject figures(Store store, JSONObject lesson, String code) {
        List<JSONObject> users = StatisticsMainApi.users(store, code);
        int studied = 0;
        int passed = 0;
        for (JSONObject u : users) {
            Set<String> flags = StatisticsMainApi.flags(store, u, lesson);
            studied += flags.contains("cxry") ? 1 : 0;
            passed += flags.contains("zhgry") ? 1 : 0;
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
