// Stand-in backend: endpoints of the area "statistics-main": the training statistics that the three
// statistics trees share, computed from the users, companies, study records and exam results.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Tables read: users (a user belongs to the unit whose code is its CompanyCode or its OrganizationID),
 * companies (FId = parent CompanyID), lessons (one training period: LessonName, StartTime, EndTime,
 * ExamID, ExamName, CourseCount), studyRecords (UserCode, LessonID, CourseID, CourseTitle, StudyDate,
 * IsFinish, Active) and examRecords (UserCode, ExamID, Times, Score, IsPass, ErrorCount, Accuracy,
 * ExamTime); and what the course and exam screens keep: courses, exams, study_records, exam_records. A unit's figures count the users of the unit and of every unit below it.
 */
final class StatisticsMainApi {

    private static final String P = "/api/Training/TrainStatistics/";

    static void register(Api api) {
        // The next-level companies of a company, each with whether its people joined the period.
        api.post(P + "get_compInfoListByFCode", call -> {
            JSONArray out = new JSONArray();
            JSONObject lesson = lesson(call);
            for (String code : codes(call)) {
                JSONObject company = company(call.store, code);
                if (company == null) {
                    continue;
                }
                for (JSONObject child : call.store.find("companies", "FId", company.getString("CompanyID"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", child.getString("CompanyID"));
                    row.put("FID", child.getString("FId"));
                    row.put("CompanyName", child.getString("CompanyName"));
                    row.put("CompanyCode", child.getString("CompanyCode"));
                    row.put("Level", child.getString("CompLevel"));
                    boolean joined = false;
                    for (JSONObject user : users(call.store, child.getString("CompanyCode"))) {
                        joined |= flags(call.store, user, lesson).contains("cxry");
                    }
                    row.put("IsJoinLesson", joined ? "1" : "0");
                    out.add(row);
                }
            }
            return Api.Reply.ok(out);
        });
        // The figures of each company asked for (IsNext "1": of each company below it) and a "合计" row;
        // none for a period that does not exist.
        api.post(P + "get_statisticsAnalyList", call -> Api.Reply.ok(analyse(call)));
        // The same rows as {"data": [...]}, as the first app's statistics read them.
        api.post(P + "get_statisticsAnalyDataList", call -> {
            JSONObject out = new JSONObject(true);
            out.put("data", analyse(call));
            return Api.Reply.ok(out);
        });
        // The people of one list (Flag) of the companies, by name, paged.
        api.post(P + "get_lesson_userDetail_list", call -> {
            JSONObject lesson = lesson(call);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject user : users(call.store, codes(call))) {
                if (flags(call.store, user, lesson).contains(call.str("Flag"))
                        && user.getString("UserName").contains(call.str("UserName"))) {
                    rows.add(detail(call.store, user, lesson, null));
                }
            }
            return Api.Reply.ok(call.page(rows));
        });
        // How many people studied on each day of the period.
        api.post(P + "get_everyStudyNums", call -> {
            JSONObject lesson = lesson(call);
            TreeMap<String, Set<String>> days = new TreeMap<>();
            for (JSONObject user : users(call.store, codes(call))) {
                for (JSONObject r : records(call.store, user, lesson)) {
                    days.computeIfAbsent(day(r), k -> new LinkedHashSet<>()).add(user.getString("UserCode"));
                }
            }
            JSONObject company = company(call.store, codes(call).isEmpty() ? "" : codes(call).get(0));
            JSONArray data = new JSONArray();
            for (String theDate : days.keySet()) {
                JSONObject row = new JSONObject(true);
                row.put("CompanyName", company == null ? "" : company.getString("CompanyName"));
                row.put("LessonName", call.str("LessonName"));
                row.put("EveryCount", String.valueOf(days.get(theDate).size()));
                row.put("TheDate", theDate);
                row.put("StartTime", lesson == null ? "" : lesson.getString("StartTime"));
                row.put("EndTime", lesson == null ? "" : lesson.getString("EndTime"));
                data.add(row);
            }
            JSONObject out = new JSONObject(true);
            out.put("data", data);
            return Api.Reply.ok(out);
        });
        // The people who studied on one day (theDate) of the period, paged.
        api.post(P + "get_everyStudy_userDetail_list", call -> {
            JSONObject lesson = lesson(call);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject user : users(call.store, codes(call))) {
                for (JSONObject r : records(call.store, user, lesson)) {
                    if (day(r).equals(call.str("theDate"))) {
                        rows.add(detail(call.store, user, lesson, r));
                        break;
                    }
                }
            }
            return Api.Reply.ok(call.page(rows));
        });
    }

    /** The unit codes asked for: CompanyCodeStr (first app, professional variant) or OrganizationID (masses). */
    static List<String> codes(Api.Call call) {
        String text = call.str("CompanyCodeStr").isEmpty() ? call.str("OrganizationID") : call.str("CompanyCodeStr");
        List<String> out = new ArrayList<>();
        for (String code : text.split(",")) {
            if (!code.trim().isEmpty()) {
                out.add(code.trim());
            }
        }
        return out;
    }

    /**
     * The period named LessonName (the profession manager home sends the period's LessonID there): a lessons
     * row, else one made from the courses and exams of that period.
     */
    static JSONObject lesson(Api.Call call) {
        JSONObject lesson = call.store.first("lessons", "LessonName", call.str("LessonName"));
        lesson = lesson != null ? lesson : call.store.first("lessons", "LessonID", call.str("LessonName"));
        if (lesson != null) {
            return lesson;
        }
        JSONObject course = call.store.first("courses", "LessonName", call.str("LessonName"));
        course = course != null ? course : call.store.first("courses", "LessonID", call.str("LessonName"));
        JSONObject exam = course != null ? call.store.first("exams", "LessonID", course.getString("LessonID"))
                : call.store.first("exams", "LessonName", call.str("LessonName"));
        if (course == null && exam == null) {
            return null;
        }
        lesson = new JSONObject(true);
        lesson.put("LessonID", course != null ? course.getString("LessonID") : exam.getString("LessonID"));
        lesson.put("LessonName", course != null ? course.getString("LessonName") : call.str("LessonName"));
        lesson.put("StartTime", "");
        lesson.put("EndTime", "");
        lesson.put("ExamID", exam == null ? "" : exam.getString("ID"));
        lesson.put("ExamName", exam == null ? "" : exam.getString("ExamName"));
        lesson.put("CourseCount", call.store.find("courses", "LessonID", lesson.getString("LessonID")).size());
        return lesson;
    }

    static JSONObject company(Store store, String code) {
        return store.first("companies", "CompanyCode", code);
    }

    /** The code of a unit and of every unit below it. */
    static Set<String> subtree(Store store, String code) {
        Set<String> out = new LinkedHashSet<>();
        out.add(code);
        JSONObject company = company(store, code);
        if (company != null) {
            for (JSONObject child : store.find("companies", "FId", company.getString("CompanyID"))) {
                out.addAll(subtree(store, child.getString("CompanyCode")));
            }
        }
        return out;
    }

    static List<JSONObject> users(Store store, String code) {
        List<String> one = new ArrayList<>();
        one.add(code);
        return users(store, one);
    }

    /** The people of the units and of every unit below them. */
    static List<JSONObject> users(Store store, List<String> codes) {
        Set<String> all = new LinkedHashSet<>();
        for (String code : codes) {
            all.addAll(subtree(store, code));
        }
        return store.where("users", u -> all.contains(u.getString("CompanyCode")) || all.contains(u.getString("OrganizationID")));
    }

    /** The person's study records of the period, with those the course screens keep (study_records). */
    static List<JSONObject> records(Store store, JSONObject user, JSONObject lesson) {
        if (lesson == null) {
            return new ArrayList<>();
        }
        List<JSONObject> out = store.find("studyRecords", "UserCode", user.getString("UserCode"), "LessonID", lesson.getString("LessonID"));
        for (JSONObject r : store.find("study_records", "UserCode", user.getString("UserCode"), "LessonID", lesson.getString("LessonID"))) {
            JSONObject course = store.first("courses", "CourseID", r.getString("CourseID"));
            JSONObject row = new JSONObject(true);
            row.put("CourseID", r.getString("CourseID"));
            row.put("CourseTitle", course == null ? "" : course.getString("CourseTitle"));
            row.put("StudyDate", r.getString("StartTime"));
            row.put("IsFinish", r.getString("IsStudy"));
            out.add(row);
        }
        return out;
    }

    private static String day(JSONObject record) {
        String date = record.getString("StudyDate");
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    private static List<JSONObject> exams(Store store, JSONObject user, JSONObject lesson) {
        if (lesson == null) {
            return new ArrayList<>();
        }
        List<JSONObject> out = store.find("examRecords", "UserCode", user.getString("UserCode"), "ExamID", lesson.getString("ExamID"));
        JSONObject exam = store.first("exams", "ID", lesson.getString("ExamID"));
        for (JSONObject r : store.find("exam_records", "UserCode", user.getString("UserCode"), "ExamID", lesson.getString("ExamID"), "IsExam", "1")) {
            JSONObject row = new JSONObject(true);
            row.put("Times", 1);
            row.put("Score", r.getString("Score"));
            row.put("IsPass", r.getDoubleValue("Score") >= exam.getDoubleValue("PassMark") ? "1" : "0");
            row.put("ErrorCount", Math.round((1 - r.getDoubleValue("Accuracy")) * exam.getIntValue("TotalSubjectNum")));
            row.put("Accuracy", r.getString("Accuracy"));
            row.put("ExamTime", r.getString("CompleteTime"));
            out.add(row);
        }
        out.sort((a, b) -> a.getIntValue("Times") - b.getIntValue("Times"));
        return out;
    }

    private static int finishedCourses(List<JSONObject> records) {
        Set<String> done = new LinkedHashSet<>();
        for (JSONObject r : records) {
            if ("1".equals(r.getString("IsFinish"))) {
                done.add(r.getString("CourseID"));
            }
        }
        return done.size();
    }

    /** The lists (the detail lists' Flag values) one person of the period falls in. */
    static Set<String> flags(Store store, JSONObject user, JSONObject lesson) {
        Set<String> out = new LinkedHashSet<>();
        List<JSONObject> records = records(store, user, lesson);
        if (records.isEmpty()) {
            out.add("wxry");
        } else {
            out.add("cxry");
            out.add(finishedCourses(records) >= lesson.getIntValue("CourseCount") ? "wcry" : "wxwry");
            boolean active = false;
            for (JSONObject r : records) {
                active |= "1".equals(r.getString("Active"));
            }
            out.add(active ? "zdry" : "bdry");
        }
        List<JSONObject> exams = exams(store, user, lesson);
        if (exams.isEmpty()) {
            out.add("wkzry");
            return out;
        }
        out.add("skry");
        JSONObject first = exams.get(0);
        JSONObject last = exams.get(exams.size() - 1);
        boolean passed = "1".equals(last.getString("IsPass"));
        if (passed || exams.size() >= 2) {
            out.add("kswcry");
        }
        if (passed) {
            out.add("zhgry");
            out.add(exams.size() == 1 ? "ychgry" : "lchgry");
        }
        if (!"1".equals(first.getString("IsPass"))) {
            out.add("ycbhgry");
        }
        if (exams.size() >= 2 && !passed) {
            out.add("lcbhgry");
        }
        int errors = last.getIntValue("ErrorCount");
        out.add(errors == 0 ? "qdry" : errors == 1 ? "cytry" : errors == 2 ? "cltry" : "cstry");
        return out;
    }

    /** One person's row in a list: the last course studied (or the given record) and the last exam. */
    private static JSONObject detail(Store store, JSONObject user, JSONObject lesson, JSONObject record) {
        List<JSONObject> records = records(store, user, lesson);
        List<JSONObject> exams = exams(store, user, lesson);
        JSONObject last = record != null ? record : records.isEmpty() ? null : records.get(records.size() - 1);
        JSONObject exam = exams.isEmpty() ? null : exams.get(exams.size() - 1);
        String complete = "";
        for (JSONObject r : records) {
            if ("1".equals(r.getString("IsFinish"))) {
                complete = r.getString("StudyDate");
            }
        }
        JSONObject company = company(store, user.getString("CompanyCode"));
        JSONObject row = new JSONObject(true);
        row.put("CompanyID", company == null ? "" : company.getString("CompanyID"));
        row.put("CompanyName", company == null ? "" : company.getString("CompanyName"));
        row.put("UserCode", user.getString("UserCode"));
        row.put("UserName", user.getString("UserName"));
        row.put("UserPhoto", user.getString("UserPhoto") == null ? "" : user.getString("UserPhoto"));
        row.put("LessonName", lesson == null ? "" : lesson.getString("LessonName"));
        row.put("CourseTitle", last == null ? "" : last.getString("CourseTitle"));
        row.put("CompleteTime", record != null ? record.getString("StudyDate") : complete);
        row.put("StartTime", lesson == null ? "" : lesson.getString("StartTime"));
        row.put("EndTime", lesson == null ? "" : lesson.getString("EndTime"));
        row.put("Score", exam == null ? "" : exam.getString("Score"));
        row.put("ExamName", lesson == null ? "" : lesson.getString("ExamName"));
        row.put("ExamTime", exam == null ? "" : exam.getString("ExamTime"));
        row.put("CompleteNum", String.valueOf(finishedCourses(records)));
        row.put("UserExamCount", String.valueOf(exams.size()));
        row.put("Mark", exam == null ? "" : "1".equals(exam.getString("IsPass")) ? "合格" : "不合格");
        row.put("Accuracy", exam == null ? "" : exam.getString("Accuracy"));
        row.put("ExamID", lesson == null ? "" : lesson.getString("ExamID"));
        return row;
    }

    /** The rows of get_statisticsAnalyList. */
    private static JSONArray analyse(Api.Call call) {
        JSONObject lesson = lesson(call);
        if (lesson == null) {
            return new JSONArray();  // no such period: no figures
        }
        List<String> asked = codes(call);
        List<String> units = new ArrayList<>();
        if ("1".equals(call.str("IsNext"))) {
            for (String code : asked) {
                JSONObject company = company(call.store, code);
                List<JSONObject> children = company == null ? new ArrayList<>()
                        : call.store.find("companies", "FId", company.getString("CompanyID"));
                for (JSONObject child : children) {
                    units.add(child.getString("CompanyCode"));
                }
                if (children.isEmpty()) {
                    units.add(code);
                }
            }
        } else {
            units.addAll(asked);
        }
        JSONArray out = new JSONArray();
        JSONObject total = figures(call.store, asked, "合计", String.join(",", asked), "", lesson);
        for (String code : units) {
            JSONObject company = company(call.store, code);
            List<String> one = new ArrayList<>();
            one.add(code);
            out.add(figures(call.store, one, company == null ? code : company.getString("CompanyName"), code,
                    company == null ? "" : company.getString("CompLevel"), lesson));
        }
        compare(total, out);
        out.add(0, total);
        return out;
    }

    /** The figures of the people of some units in the period, and the comparison of their next-level units. */
    private static JSONObject figures(Store store, List<String> codes, String name, String code, String level, JSONObject lesson) {
        List<JSONObject> users = users(store, codes);
        TreeMap<String, Integer> n = new TreeMap<>();
        for (JSONObject user : users) {
            for (String flag : flags(store, user, lesson)) {
                n.merge(flag, 1, Integer::sum);
            }
        }
        int zrs = users.size();
        int cxrs = count(n, "cxry");
        int skrs = count(n, "skry");
        JSONObject row = new JSONObject(true);
        row.put("companycode", code);
        row.put("kcmc", lesson == null ? "" : lesson.getString("LessonName"));
        row.put("gsmc", name);
        row.put("gscode", code);
        row.put("gsdj", level);
        row.put("zrs", String.valueOf(zrs));
        row.put("cxrs", String.valueOf(cxrs));
        row.put("wxrs", String.valueOf(count(n, "wxry")));
        row.put("wxzrs", String.valueOf(count(n, "wxry")));
        rate(row, "cxl", cxrs, zrs);
        row.put("cxzt", row.getString("cxlPercent"));
        row.remove("cxlPercent");
        row.put("wcrs", String.valueOf(count(n, "wcry")));
        row.put("wxwrs", String.valueOf(count(n, "wxwry")));
        rate(row, "wcl", count(n, "wcry"), zrs);
        row.put("zdrs", String.valueOf(count(n, "zdry")));
        rate(row, "zdzb", count(n, "zdry"), cxrs);
        row.put("bdrs", String.valueOf(count(n, "bdry")));
        rate(row, "bdzb", count(n, "bdry"), cxrs);
        row.put("ksId", lesson == null ? "" : lesson.getString("ExamID"));
        row.put("ksmc", lesson == null ? "" : lesson.getString("ExamName"));
        row.put("ykrs", String.valueOf(zrs));
        row.put("skrs", String.valueOf(skrs));
        row.put("wkrs", String.valueOf(count(n, "wkzry")));
        row.put("wkzrs", String.valueOf(count(n, "wkzry")));
        rate(row, "ckl", skrs, zrs);
        row.put("kswcrs", String.valueOf(count(n, "kswcry")));
        rate(row, "kswcl", count(n, "kswcry"), skrs);
        row.put("zhgrs", String.valueOf(count(n, "zhgry")));
        row.put("ychgrs", String.valueOf(count(n, "ychgry")));
        row.put("lchgrs", String.valueOf(count(n, "lchgry")));
        rate(row, "zhgl", count(n, "zhgry"), skrs);
        rate(row, "ychgl", count(n, "ychgry"), skrs);
        rate(row, "lchgl", count(n, "lchgry"), skrs);
        row.put("bhgrs", String.valueOf(skrs - count(n, "zhgry")));
        row.put("ycbhgrs", String.valueOf(count(n, "ycbhgry")));
        row.put("lcbhgrs", String.valueOf(count(n, "lcbhgry")));
        rate(row, "zbhgl", skrs - count(n, "zhgry"), skrs);
        rate(row, "ycbhgl", count(n, "ycbhgry"), skrs);
        rate(row, "lcbhgl", count(n, "lcbhgry"), skrs);
        row.put("qdrs", String.valueOf(count(n, "qdry")));
        row.put("cytrs", String.valueOf(count(n, "cytry")));
        row.put("cltrs", String.valueOf(count(n, "cltry")));
        row.put("cstrs", String.valueOf(count(n, "cstry")));
        rate(row, "qdzb", count(n, "qdry"), skrs);
        rate(row, "cytzb", count(n, "cytry"), skrs);
        rate(row, "cltzb", count(n, "cltry"), skrs);
        rate(row, "cstzb", count(n, "cstry"), skrs);
        row.put("LessonID", lesson == null ? "" : lesson.getString("LessonID"));
        row.put("startTime", lesson == null ? "" : lesson.getString("StartTime"));
        row.put("endTime", lesson == null ? "" : lesson.getString("EndTime"));
        List<JSONObject> below = new ArrayList<>();
        for (String c : codes) {
            JSONObject company = company(store, c);
            for (JSONObject child : company == null ? new ArrayList<JSONObject>()
                    : store.find("companies", "FId", company.getString("CompanyID"))) {
                List<String> one = new ArrayList<>();
                one.add(child.getString("CompanyCode"));
                below.add(figures(store, one, child.getString("CompanyName"), child.getString("CompanyCode"),
                        child.getString("CompLevel"), lesson));
            }
        }
        compare(row, below);
        return row;
    }

    /** Average, highest and lowest participation among the units, and the units above the average. */
    private static void compare(JSONObject row, List<?> units) {
        double sum = 0;
        JSONObject max = null;
        JSONObject min = null;
        for (Object o : units) {
            JSONObject u = (JSONObject) o;
            sum += u.getDoubleValue("cxl");
            max = max == null || u.getDoubleValue("cxl") > max.getDoubleValue("cxl") ? u : max;
            min = min == null || u.getDoubleValue("cxl") < min.getDoubleValue("cxl") ? u : min;
        }
        double avg = units.isEmpty() ? 0 : sum / units.size();
        StringBuilder above = new StringBuilder();
        for (Object o : units) {
            JSONObject u = (JSONObject) o;
            if (u.getDoubleValue("cxl") > avg) {
                above.append(above.length() > 0 ? "," : "").append(u.getString("gsmc"));
            }
        }
        row.put("avgcxzt", Math.round(avg * 100) + "%");
        row.put("maxcxgs", max == null ? "" : max.getString("gsmc"));
        row.put("mincxgs", min == null ? "" : min.getString("gsmc"));
        row.put("cgpjcxgs", above.toString());
    }

    private static int count(TreeMap<String, Integer> n, String flag) {
        return n.getOrDefault(flag, 0);
    }

    /** A share as "0.50" under key and "50%" under key + "Percent". */
    private static void rate(JSONObject row, String key, int part, int whole) {
        double r = whole == 0 ? 0 : (double) part / whole;
        row.put(key, String.format(java.util.Locale.ROOT, "%.2f", r));
        row.put(key + "Percent", Math.round(r * 100) + "%");
    }
}
