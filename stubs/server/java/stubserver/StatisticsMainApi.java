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
 * ExamID, ExamName, CourseCount and the exam's PassMark and TotalSubjectNum), the courses and exams, and
 * what the course and exam screens keep: study_records (a period's records: its LessonID; StartTime = the
 * day studied, IsStudy "1" = finished, Active "1" = studied unprompted) and exam_records (IsExam "1" =
 * handed in; the best Score and its Accuracy; Times = attempts). A unit's figures count the users of the
 * unit and of every unit below it.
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
        // The first app's manager statistics (main/train), from the course screens' study_records, exam_records and
        // collects: TRAIN_STATISTICS / EXAM_STATISTICS {Flag "list"/"zhuying": the companies below CompanyIDs,
        // "search_*": that company; StartTime, EndTime}: per company and per month of the period.
        api.post(P + "get_trainStatistics", call -> Api.Reply.ok(companyFigures(call, false)));
        api.post(P + "get_examStatistics", call -> Api.Reply.ok(companyFigures(call, true)));
        // GET_LESSON {CompanyID}: the course catalogue's training periods the company's people studied in.
        api.post(P + "get_lessonList", call -> {
            Set<String> people = people(call.store, call.str("CompanyID"));
            JSONArray out = new JSONArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JSONObject r : call.store.rows("study_records")) {
                JSONObject c = call.store.first("courses", "LessonID", r.getString("LessonID"));
                if (c != null && people.contains(r.getString("UserCode")) && seen.add(r.getString("LessonID"))) {
                    JSONObject row = new JSONObject(true);
                    row.put("LessonID", r.getString("LessonID"));
                    row.put("LessonName", c.getString("LessonName"));
                    out.add(row);
                }
            }
            return Api.Reply.ok(out);
        });
        // GET_LESSON_STUDY {LessonId, IsStudy -1 all / 1 finished / 0 not, StartTime, EndTime}: its learners.
        api.post(P + "get_lessonStudyList", call -> {
            int total = call.store.find("courses", "LessonID", call.str("LessonId")).size();
            java.util.Map<String, List<JSONObject>> byUser = new java.util.LinkedHashMap<>();
            for (JSONObject r : call.store.find("study_records", "LessonID", call.str("LessonId"))) {
                if (within(r.getString("StartTime"), call)) {
                    byUser.computeIfAbsent(r.getString("UserCode"), k -> new ArrayList<>()).add(r);
                }
            }
            List<JSONObject> out = new ArrayList<>();
            for (java.util.Map.Entry<String, List<JSONObject>> e : byUser.entrySet()) {
                JSONObject user = call.store.first("users", "UserCode", e.getKey());
                int done = 0;
                for (JSONObject r : e.getValue()) {
                    done += "1".equals(r.getString("IsStudy")) ? 1 : 0;
                }
                String ok = done >= total ? "1" : "0";
                if (!"-1".equals(call.str("IsStudy")) && !ok.equals(call.str("IsStudy"))) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                row.put("ID", call.str("LessonId"));
                row.put("UserCode", e.getKey());
                row.put("UserName", user == null ? "" : user.getString("UserName"));
                row.put("UserPhoto", user == null ? "" : user.getString("UserPhoto"));
                row.put("IsStudyOk", ok);
                row.put("IsStudy", ok);
                row.put("totalcourse", String.valueOf(total));
                row.put("studyNum", String.valueOf(done));
                row.put("StartTime", e.getValue().get(0).getString("StartTime"));
                row.put("EndTime", e.getValue().get(e.getValue().size() - 1).getString("EndTime"));
                JSONObject c = call.store.first("courses", "LessonID", call.str("LessonId"));
                row.put("LessonName", c == null ? "" : c.getString("LessonName"));
                out.add(row);
            }
            return Api.Reply.ok(call.page(out));
        });
        // GET_COURSE_STUDY {UserCode, LessonId}: the person's courses of that period (IsComplete "1": finished).
        api.post(P + "get_userCourseStudyList", call -> {
            JSONObject user = call.store.first("users", "UserCode", call.str("UserCode"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : call.store.find("study_records", "UserCode", call.str("UserCode"), "LessonID", call.str("LessonId"))) {
                JSONObject c = call.store.first("courses", "CourseID", r.getString("CourseID"));
                JSONObject row = new JSONObject(true);
                row.put("UserCode", r.getString("UserCode"));
                row.put("UserPhoto", user == null ? "" : user.getString("UserPhoto"));
                row.put("IsComplete", "1".equals(r.getString("IsStudy")) ? "1" : "0");
                row.put("StartTime", r.getString("StartTime"));
                row.put("EndTime", r.getString("EndTime") == null ? "" : r.getString("EndTime"));
                row.put("LessonName", c == null ? "" : c.getString("CourseTitle"));
                out.add(row);
            }
            return Api.Reply.ok(call.page(out));
        });
        // GET_EXAM_LIST {CompanyIds}: the exams open to the company (its own and those of the companies above it).
        api.post(P + "get_examList", call -> {
            Set<String> owners = new LinkedHashSet<>();
            for (JSONObject c = call.store.first("companies", "CompanyID", call.str("CompanyIds")); c != null;
                    c = call.store.first("companies", "CompanyID", c.getString("FId"))) {
                owners.add(c.getString("CompanyID"));
            }
            JSONArray out = new JSONArray();
            List<JSONObject> exams = call.store.where("exams", e -> owners.contains(e.getString("CompanyID")));
            exams.sort((a, b) -> a.getString("ID").compareTo(b.getString("ID")));
            for (JSONObject e : exams) {
                JSONObject row = new JSONObject(true);
                row.put("ID", e.getString("ID"));
                row.put("ExamName", e.getString("ExamName"));
                out.add(row);
            }
            return Api.Reply.ok(out);
        });
        // GET_COMPANY_EXAM_LIST {CompanyId, ExamId ("" = all), StartTime, EndTime}: per exam, how many of the
        // company's people took it in the period (ActiveRate, ExamUserCount) and passed (PassRate), of totalUserCount.
        api.post(P + "get_companyExamList", call -> {
            JSONObject company = call.store.first("companies", "CompanyID", call.str("CompanyId"));
            Set<String> people = people(call.store, call.str("CompanyId"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : call.store.rows("exams")) {
                if (!call.str("ExamId").isEmpty() && !call.str("ExamId").equals(e.getString("ID"))) {
                    continue;
                }
                int taken = 0;
                int passed = 0;
                for (JSONObject r : call.store.find("exam_records", "ExamID", e.getString("ID"), "IsExam", "1")) {
                    if (people.contains(r.getString("UserCode")) && within(r.getString("CompleteTime"), call)) {
                        taken++;
                        passed += r.getDoubleValue("Score") >= e.getDoubleValue("PassMark") ? 1 : 0;
                    }
                }
                if (taken == 0) {
                    continue;
                }
                JSONObject row = new JSONObject(true);
                for (String k : new String[]{"ID", "ExamName", "StartTime", "EndTime", "TimeCount", "TotailScore", "PassMark", "TotalSubjectNum"}) {
                    row.put(k, e.getString(k));
                }
                row.put("CompanyID", call.str("CompanyId"));
                row.put("CompanyName", company == null ? "" : company.getString("CompanyName"));
                row.put("PassRate", String.valueOf(passed));
                row.put("ActiveRate", String.valueOf(taken));
                row.put("totalUserCount", String.valueOf(people.size()));
                row.put("ExamUserCount", String.valueOf(taken));
                out.add(row);
            }
            return Api.Reply.ok(call.page(out));
        });
        // GET_EXAM_DETAIL_LIST {CompanyIds, ExamId}: the company's people who took the exam, with their results.
        api.post(P + "get_examUserDetailList", call -> {
            Set<String> people = people(call.store, call.str("CompanyIds"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : call.store.find("exam_records", "ExamID", call.str("ExamId"), "IsExam", "1")) {
                if (people.contains(r.getString("UserCode"))) {
                    JSONObject user = call.store.first("users", "UserCode", r.getString("UserCode"));
                    JSONObject row = new JSONObject(true);
                    for (String k : new String[]{"ID", "UserCode", "UserName", "UserPhoto", "ExamName", "CompanyID", "CompanyName",
                            "IsExam", "Score", "Accuracy", "CreatorId", "CreationTime", "ReviseId", "Remark", "Sort", "IsValid",
                            "CompleteTime", "TargetTable", "TargetId", "TargetCode", "WarnTime", "StartTime", "EndTime", "ExamID"}) {
                        row.put(k, r.containsKey(k) ? r.getString(k) : "");
                    }
                    row.put("UserID", user == null ? "" : user.getString("UserID"));
                    row.put("EndTime", r.getString("CompleteTime"));
                    out.add(row);
                }
            }
            return Api.Reply.ok(call.page(out));
        });
        // COURSE_STATISTIC {CourseTitle, CompanyIDs, StartTime, EndTime}: the courses, ranked by the likes of the
        // companies' people in the period, with their learners (Studys), finishers (ActiveNum) and collects;
        // companyNum: the companies counted.
        api.post(P + "get_courseStatistics", call -> {
            Set<String> people = people(call.store, call.str("CompanyIDs"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : call.store.rows("courses")) {
                if (!c.getString("CourseTitle").contains(call.str("CourseTitle"))) {
                    continue;
                }
                JSONObject row = c.clone();
                row.put("Studys", String.valueOf(count(call, "study_records", c, people, null)));
                row.put("ActiveNum", String.valueOf(count(call, "study_records", c, people, "IsStudy")));
                row.put("Collects", String.valueOf(count(call, "collects", c, people, "1")));
                row.put("Votes", String.valueOf(count(call, "collects", c, people, "0")));
                for (String k : new String[]{"FileTypeExpand", "PicturesSeconds", "FaceCount", "ImgUrl"}) {
                    row.putIfAbsent(k, "");
                }
                out.add(row);
            }
            out.sort((a, b) -> b.getIntValue("Votes") - a.getIntValue("Votes"));
            JSONObject page = call.page(out);
            JSONObject company = call.store.first("companies", "CompanyID", call.str("CompanyIDs"));
            page.put("companyNum", String.valueOf(company == null ? 0 : subtree(call.store, company.getString("CompanyCode")).size()));
            return Api.Reply.ok(page);
        });
    }

    /** The codes of the people of a company (by CompanyID) and of every company below it. */
    private static Set<String> people(Store store, String companyId) {
        JSONObject company = store.first("companies", "CompanyID", companyId);
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject u : company == null ? new ArrayList<JSONObject>() : users(store, company.getString("CompanyCode"))) {
            out.add(u.getString("UserCode"));
        }
        return out;
    }

    /** Whether a time's day lies in the call's StartTime..EndTime (an empty bound is open). */
    private static boolean within(String time, Api.Call call) {
        String day = time == null || time.length() < 10 ? "" : time.substring(0, 10);
        return (call.str("StartTime").isEmpty() || day.compareTo(call.str("StartTime")) >= 0)
                && (call.str("EndTime").isEmpty() || day.compareTo(call.str("EndTime")) <= 0);
    }

    /** Rows of a course by the people in the period: study records (IsStudy: finished ones) or collects of a type. */
    private static int count(Api.Call call, String table, JSONObject course, Set<String> people, String kind) {
        int n = 0;
        for (JSONObject r : call.store.find(table, "CourseID", course.getString("CourseID"))) {
            boolean kindOk = kind == null || ("IsStudy".equals(kind) ? "1".equals(r.getString("IsStudy")) : kind.equals(r.getString("CourseType")));
            n += people.contains(r.getString("UserCode")) && kindOk
                    && within(r.containsKey("StartTime") ? r.getString("StartTime") : r.getString("CreationTime"), call) ? 1 : 0;
        }
        return n;
    }

    /** The rows of get_trainStatistics / get_examStatistics: one per company, each with its months. */
    private static JSONArray companyFigures(Api.Call call, boolean exam) {
        List<JSONObject> companies = call.str("Flag").startsWith("search")
                ? call.store.find("companies", "CompanyID", call.str("CompanyIDs"))
                : call.store.find("companies", "FId", call.str("CompanyIDs"));
        JSONArray out = new JSONArray();
        for (JSONObject company : companies) {
            Set<String> people = people(call.store, company.getString("CompanyID"));
            TreeMap<String, List<JSONObject>> months = new TreeMap<>();
            for (JSONObject r : call.store.rows(exam ? "exam_records" : "study_records")) {
                String time = r.getString(exam ? "CompleteTime" : "StartTime");
                if (people.contains(r.getString("UserCode")) && within(time, call) && (!exam || "1".equals(r.getString("IsExam")))) {
                    months.computeIfAbsent(time.substring(0, 7), k -> new ArrayList<>()).add(r);
                }
            }
            List<JSONObject> all = new ArrayList<>();
            JSONArray monthRows = new JSONArray();
            for (java.util.Map.Entry<String, List<JSONObject>> m : months.entrySet()) {
                all.addAll(m.getValue());
                JSONObject row = figure(call, company, people, m.getValue(), exam);
                row.put("t_month", m.getKey());
                monthRows.add(row);
            }
            JSONObject row = figure(call, company, people, all, exam);
            row.put("_StudysRate", rate(row.getIntValue("Studys"), exam ? row.getIntValue("ExamUserCount") : people.size()));
            row.put("_ActiveRate", rate(row.getIntValue("ActiveNum"), people.size()));
            row.put("get_month_List", monthRows);
            out.add(row);
        }
        return out;
    }

    /** The figures of some records of a company's people: learners or passers (Studys), finishers or examinees
     * (ActiveNum), courses or exams (course_num), people (totalNum), collects and likes of the period. */
    private static JSONObject figure(Api.Call call, JSONObject company, Set<String> people, List<JSONObject> records, boolean exam) {
        Set<String> studys = new LinkedHashSet<>();
        Set<String> active = new LinkedHashSet<>();
        Set<String> items = new LinkedHashSet<>();
        for (JSONObject r : records) {
            items.add(r.getString(exam ? "ExamID" : "CourseID"));
            active.add(r.getString("UserCode"));
            JSONObject e = exam ? examOf(call.store, r.getString("ExamID")) : null;
            if (exam ? e != null && r.getDoubleValue("Score") >= e.getDoubleValue("PassMark") : true) {
                studys.add(r.getString("UserCode"));
            }
        }
        if (!exam) {
            active.clear();
            for (JSONObject r : records) {
                if ("1".equals(r.getString("IsStudy"))) {
                    active.add(r.getString("UserCode"));
                }
            }
        }
        int collects = 0;
        int votes = 0;
        for (JSONObject c : call.store.rows("collects")) {
            if (people.contains(c.getString("UserCode")) && within(c.getString("CreationTime"), call)) {
                collects += "1".equals(c.getString("CourseType")) ? 1 : 0;
                votes += "0".equals(c.getString("CourseType")) ? 1 : 0;
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("CompanyID", company.getString("CompanyID"));
        row.put("CompanyName", company.getString("CompanyName"));
        row.put("course_num", String.valueOf(items.size()));
        row.put("Studys", String.valueOf(studys.size()));
        row.put("ActiveNum", String.valueOf(active.size()));
        row.put("totalNum", String.valueOf(people.size()));
        row.put("ExamUserCount", String.valueOf(exam ? active.size() : 0));
        row.put("dt", call.str("StartTime") + "至" + call.str("EndTime"));
        row.put("Collects", String.valueOf(collects));
        row.put("Votes", String.valueOf(votes));
        return row;
    }

    private static String rate(int part, int whole) {
        return String.format(java.util.Locale.ROOT, "%.1f", whole == 0 ? 0 : part * 100.0 / whole);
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
        lesson.put("PassMark", exam == null ? "" : exam.getString("PassMark"));
        lesson.put("TotalSubjectNum", exam == null ? "" : exam.getString("TotalSubjectNum"));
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

    /** The person's study records of the period. */
    static List<JSONObject> records(Store store, JSONObject user, JSONObject lesson) {
        if (lesson == null) {
            return new ArrayList<>();
        }
        return store.find("study_records", "UserCode", user.getString("UserCode"), "LessonID", lesson.getString("LessonID"));
    }

    private static String day(JSONObject record) {
        String date = record.getString("StartTime");
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    /** The person's handed-in result of the period's exam, or null. */
    private static JSONObject exam(Store store, JSONObject user, JSONObject lesson) {
        return lesson == null ? null
                : store.first("exam_records", "UserCode", user.getString("UserCode"), "ExamID", lesson.getString("ExamID"), "IsExam", "1");
    }

    /** An exam's definition (PassMark, TotalSubjectNum): its exams row, else the training period that names it. */
    private static JSONObject examOf(Store store, String examId) {
        JSONObject e = store.first("exams", "ID", examId);
        return e != null ? e : store.first("lessons", "ExamID", examId);
    }

    private static boolean passed(JSONObject result, JSONObject lesson) {
        return result.getDoubleValue("Score") >= lesson.getDoubleValue("PassMark");
    }

    /** The questions answered wrong in the result (its accuracy of the exam's questions). */
    private static long errors(JSONObject result, JSONObject lesson) {
        return Math.round((1 - result.getDoubleValue("Accuracy")) * lesson.getIntValue("TotalSubjectNum"));
    }

    private static int finishedCourses(List<JSONObject> records) {
        Set<String> done = new LinkedHashSet<>();
        for (JSONObject r : records) {
            if ("1".equals(r.getString("IsStudy"))) {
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
        JSONObject exam = exam(store, user, lesson);
        if (exam == null) {
            out.add("wkzry");
            return out;
        }
        out.add("skry");
        int times = Math.max(1, exam.getIntValue("Times"));
        boolean passed = passed(exam, lesson);
        if (passed || times >= 2) {
            out.add("kswcry");
        }
        if (passed) {
            out.add("zhgry");
            out.add(times == 1 ? "ychgry" : "lchgry");
        }
        if (!passed || times >= 2) {  // the first attempt failed (a passed exam is not taken again)
            out.add("ycbhgry");
        }
        if (times >= 2 && !passed) {
            out.add("lcbhgry");
        }
        long errors = errors(exam, lesson);
        out.add(errors == 0 ? "qdry" : errors == 1 ? "cytry" : errors == 2 ? "cltry" : "cstry");
        return out;
    }

    /** One person's row in a list: the last course studied (or the given record) and the last exam. */
    private static JSONObject detail(Store store, JSONObject user, JSONObject lesson, JSONObject record) {
        List<JSONObject> records = records(store, user, lesson);
        JSONObject exam = exam(store, user, lesson);
        JSONObject last = record != null ? record : records.isEmpty() ? null : records.get(records.size() - 1);
        String complete = "";
        for (JSONObject r : records) {
            if ("1".equals(r.getString("IsStudy"))) {
                complete = r.getString("EndTime") == null ? r.getString("StartTime") : r.getString("EndTime");
            }
        }
        JSONObject course = last == null ? null : ProfTrainApi.findCourse(store, last.getString("CourseID"));
        JSONObject company = company(store, user.getString("CompanyCode"));
        JSONObject row = new JSONObject(true);
        row.put("CompanyID", company == null ? "" : company.getString("CompanyID"));
        row.put("CompanyName", company == null ? "" : company.getString("CompanyName"));
        row.put("UserCode", user.getString("UserCode"));
        row.put("UserName", user.getString("UserName"));
        row.put("UserPhoto", user.getString("UserPhoto") == null ? "" : user.getString("UserPhoto"));
        row.put("LessonName", lesson == null ? "" : lesson.getString("LessonName"));
        row.put("CourseTitle", course == null ? "" : course.getString("CourseTitle"));
        row.put("CompleteTime", record != null ? record.getString("StartTime") : complete);
        row.put("StartTime", lesson == null ? "" : lesson.getString("StartTime"));
        row.put("EndTime", lesson == null ? "" : lesson.getString("EndTime"));
        row.put("Score", exam == null ? "" : exam.getString("Score"));
        row.put("ExamName", lesson == null ? "" : lesson.getString("ExamName"));
        row.put("ExamTime", exam == null ? "" : exam.getString("CompleteTime"));
        row.put("CompleteNum", String.valueOf(finishedCourses(records)));
        row.put("UserExamCount", String.valueOf(exam == null ? 0 : Math.max(1, exam.getIntValue("Times"))));
        row.put("Mark", exam == null ? "" : passed(exam, lesson) ? "合格" : "不合格");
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
