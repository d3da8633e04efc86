// Stand-in backend: endpoints of the area "prof-train" (courses, study records, comments, collects, course orders, exams).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Courses ("courses"; the masses ones in "masses_courses"), the user's study records ("study_records"), comments and their tags, collects and likes
 * ("collects"), course orders ("orders"), exams ("exams", "exam_subjects") and exam records ("exam_records").
 * Every screen's study and exam records live in those two tables: a study record per user and course (UserTimeCount
 * seconds, IsStudy "1" finished, StartTime, EndTime), an exam record per user and exam (the best attempt's Score,
 * Accuracy and Answers, IsExam "1" once handed in, Times = attempts handed in, CompleteTime of the last).
 * These paths serve the profession screens and the first app's training and exam screens alike (one handler per path).
 */
final class ProfTrainApi {

    static void register(Api api) {
        // Courses with the asking user's state. IsStudy "1": only the courses the user has finished.
        api.post("/api/Training/EducationTranin/get_courseList", call -> {
            String user = call.str("UserCode");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : call.store.rows("courses")) {
                if (!contains(c, "LessonName", call.str("LessonName")) || !contains(c, "CourseTitle", call.str("CourseTitle"))
                        || !contains(c, "Teacher", call.str("Teacher"))) {
                    continue;
                }
                // StartTime/EndTime (days): the course's period must meet that range
                if (!call.str("EndTime").isEmpty() && c.getString("StartTime").substring(0, 10).compareTo(call.str("EndTime")) > 0
                        || !call.str("StartTime").isEmpty() && c.getString("EndTime").substring(0, 10).compareTo(call.str("StartTime")) < 0) {
                    continue;
                }
                String fileType = call.str("FileType");
                if (!fileType.isEmpty() && !"0".equals(fileType) && !fileType.equals(c.getString("FileType"))) {
                    continue;
                }
                JSONObject mine = course(call.store, c, user);
                if ("1".equals(call.str("IsStudy")) && !"1".equals(mine.getString("IsStudy"))) {
                    continue;
                }
                out.add(mine);
            }
            return Api.Reply.ok(call.page(out));
        });

        // The other courses of a lesson (catalogue): the profession screens (they send JTID) read the list, the
        // first app's screens read it as {"data": [...]}.
        api.post("/api/Training/EducationTranin/get_lesson_courseList", call -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : call.store.find("courses", "LessonID", call.str("LessonId"))) {
                out.add(course(call.store, c, call.str("UserCode")));
            }
            if (call.params.containsKey("JTID")) {
                return Api.Reply.ok(out);
            }
            JSONObject page = new JSONObject();
            page.put("data", out);
            return Api.Reply.ok(page);
        });

        // Study progress: the watched seconds only grow; the first record of a course counts a visitor.
        api.post("/api/Training/EducationTranin/add_UserLessonRecord", call -> {
            String courseId = first(call, "CourseId", "CourseID");
            JSONObject c = findCourse(call.store, courseId);
            if (c == null) {
                return Api.Reply.fail("课程不存在");
            }
            JSONObject r = record(call, c);
            int time = call.integer("UserTimeCount", call.integer("userTimeCount", 0));
            r.put("UserTimeCount", Math.max(r.getIntValue("UserTimeCount"), time));
            return Api.Reply.ok("", "学习记录已保存");
        });

        // Course finished: the record is marked studied, the course's points go to the user once, and the reply
        // says whether the lesson's exam may be taken now.
        api.post("/api/Training/EducationTranin/edit_integral_activerate", call -> {
            String courseId = first(call, "CourseId", "CourseID");
            JSONObject c = findCourse(call.store, courseId);
            if (c == null) {
                return Api.Reply.fail("课程不存在");
            }
            JSONObject r = record(call, c);
            int time = call.integer("TimeCount", call.integer("UserTimeCount", call.integer("userTimeCount", 0)));
            r.put("UserTimeCount", Math.max(r.getIntValue("UserTimeCount"), time));
            r.put("BrowTimeCount", call.integer("BrowTimeCount", time));
            String points = "0";
            String state = "2";
            if (!"1".equals(r.getString("IsStudy"))) {
                r.put("IsStudy", "1");
                r.put("EndTime", now());
                points = c.getString("Points");
                state = "1";
                c.put("Studys", String.valueOf(c.getIntValue("Studys") + 1));
                JSONObject u = call.store.first("users", "UserCode", r.getString("UserCode"));
                if (u != null) {
                    u.put("Integral", String.valueOf(u.getIntValue("Integral") + c.getIntValue("Points")));
                }
            }
            boolean lessonDone = true;
            for (JSONObject other : lessonCourses(call.store, c.getString("LessonID"))) {
                lessonDone &= call.store.first("study_records", "UserCode", r.getString("UserCode"),
                        "CourseID", other.getString("CourseID"), "IsStudy", "1") != null;
            }
            boolean exam = lessonDone && !(call.store.find("exams", "LessonID", c.getString("LessonID")).isEmpty()
                    && call.store.find("masses_exams", "LessonID", c.getString("LessonID")).isEmpty());
            String message = "本课程学习完成。" + (lessonDone ? "本期课程已全部学完。" : "本期还有课程未学完。")
                    + ("1".equals(state) ? "获得积分[" + points + "]" : "已获得过本课程积分");
            JSONObject out = new JSONObject(true);
            out.put("IsGoExam", exam ? "1" : "0");
            out.put("studyState", state);
            out.put("Points", points);
            out.put("ExamMessage", message);
            out.put("messga", message);
            out.put("Messga", message);
            // the masses stack sends UserTimeCount and reads its reply as an array
            return Api.Reply.ok(call.params.containsKey("UserTimeCount") ? new JSONArray(Arrays.asList((Object) out)) : out);
        });

        // Collect (CourseType 1) toggles; like (CourseType 0) only adds. IsStudy "1" adds, "0" removes.
        api.post("/api/Training/CollectManage/edit_user_collect", call -> {
            if (call.params.containsKey("PageIndex")) {
                return CourseMassesApi.collectList(call); // the masses stack's user_collect_url lists on this path
            }
            return collect(call.store, call.str("UserCode"), first(call, "CourseId", "CourseID"), call.str("CourseType"),
                    "1".equals(call.str("IsStudy")), call.str("FunType"));
        });

        // Comments of a course, newest first.
        api.post("/api/Training/Comment/get_comment_list", call -> {
            List<JSONObject> rows = call.store.find("comments", "CourseID", first(call, "CourseId", "CourseID"));
            List<JSONObject> out = new ArrayList<>(rows);
            java.util.Collections.reverse(out);
            return Api.Reply.ok(call.page(out));
        });

        api.post("/api/Training/Comment/get_comment_tag_list", call -> {
            String funType = call.str("FunType");
            List<JSONObject> tags = funType.isEmpty() ? call.store.rows("comment_tags")
                    : call.store.find("comment_tags", "FunType", funType);
            return Api.Reply.ok(call.page(tags));
        });

        // A comment (its content is the chosen tag); the first comment on a course earns its comment points.
        api.post("/api/Training/Comment/add_comment_list", call -> {
            String courseId = first(call, "CourseId", "CourseID");
            String content = call.str("Content");
            if (content.trim().isEmpty()) {
                return Api.Reply.fail("请输入评论内容");
            }
            JSONObject u = call.store.first("users", "UserCode", call.str("UserCode"));
            if (u == null) {
                return Api.Reply.fail("用户不存在");
            }
            boolean firstComment = call.store.first("comments", "CourseID", courseId, "TargetCode", u.getString("UserCode")) == null;
            JSONObject row = new JSONObject(true);
            row.put("CourseID", courseId);
            row.put("CompanyID", u.getString("CompanyID"));
            row.put("CompanyName", u.getString("CompanyName"));
            row.put("Grade", call.str("Grade"));
            row.put("NickName", u.getString("UserName"));
            row.put("HeadImg", u.getString("UserPhoto"));
            row.put("IsSecret", "0");
            row.put("FunType", call.str("FunType"));
            row.put("CreatorId", u.getString("UserID"));
            row.put("CreationTime", now());
            row.put("IsValid", "1");
            row.put("TargetTable", "");
            row.put("TargetId", "");
            row.put("TargetCode", u.getString("UserCode"));
            row.put("Content", content);
            call.store.insert("comments", row);
            JSONObject c = findCourse(call.store, courseId);
            if (firstComment && c != null) {
                u.put("Integral", String.valueOf(u.getIntValue("Integral") + c.getIntValue("CommentPoints")));
            }
            return Api.Reply.ok("", "评论成功");
        });

        // A course order (Alipay 1 / WeChat 4): stored unpaid; the reply is "pay parameters∮§order number".
        api.post("/api/EducationTranin/EducationTranin/AddEducationTraninOrder", call -> {
            List<JSONObject> lesson = lessonCourses(call.store, call.str("TargetID"));
            if (lesson.isEmpty()) {
                return Api.Reply.fail("课程不存在");
            }
            JSONObject order = new JSONObject(true);
            order.put("OrderNO", "KC" + System.currentTimeMillis() + call.store.rows("orders").size());
            order.put("UserCode", call.str("UserCode"));
            order.put("TargetID", call.str("TargetID"));
            order.put("FunType", call.str("FunType"));
            order.put("PayType", call.str("PayType"));
            order.put("OrderMoney", lesson.get(0).getString("CourseFee"));
            order.put("PayStatus", "0");
            order.put("CreationTime", now());
            call.store.insert("orders", order);
            return Api.Reply.ok(payParams(order, lesson.get(0).getString("LessonName")) + "∮§" + order.getString("OrderNO"));
        });

        // Card payment: the card must be one the backend issued and still unused.
        api.post("/api/EducationTranin/EducationTranin/CardNumPayEducateionLesson", call -> {
            JSONObject card = call.store.first("study_cards", "TicketNO", call.str("TicketNO"), "Used", "0");
            if (card == null) {
                return Api.Reply.fail("卡号无效");
            }
            card.put("Used", "1");
            card.put("UserCode", call.str("UserCode"));
            card.put("TargetID", call.str("TargetID"));
            return Api.Reply.ok("", "支付成功");
        });

        // The user's study totals (minutes, finished courses, funds, points).
        api.post("/api/User/Car/get_TrainTime", call -> {
            JSONObject u = call.store.first("users", "UserCode", call.str("UserCode"));
            if (u == null) {
                return Api.Reply.fail("用户不存在");
            }
            JSONObject out = new JSONObject(true);
            String[] totals = studyTotals(call.store, u.getString("UserCode"));
            out.put("timeCount", totals[0]);
            out.put("trainCount", totals[1]);
            out.put("Funds", u.getString("Funds"));
            out.put("Integral", u.getString("Integral"));
            return Api.Reply.ok(out);
        });

        // Exams with the user's state. Type "0": not yet taken; "1": taken.
        api.post("/api/OnlineExam/OnlineExam/get_OnlineExamList", call -> {
            String user = call.str("UserCode");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : call.store.rows("exams")) {
                if (!contains(e, "LessonName", call.str("LessonName")) || !contains(e, "ExamName", call.str("Param"))) {
                    continue;
                }
                JSONObject mine = exam(call.store, e, user);
                // taken exams: StartTime/EndTime (days) bound the day the user handed in
                JSONObject r = call.store.first("exam_records", "ExamID", e.getString("ID"), "UserCode", user, "IsExam", "1");
                String day = r == null ? "" : r.getString("CompleteTime").substring(0, 10);
                if (r != null && (day.compareTo(call.str("StartTime")) < 0
                        || !call.str("EndTime").isEmpty() && day.compareTo(call.str("EndTime")) > 0)) {
                    continue;
                }
                if ("1".equals(call.str("Type")) != "0".equals(mine.getString("IsExam"))) {
                    out.add(mine);
                }
            }
            return Api.Reply.ok(call.page(out));
        });

        // The questions of an exam with their options (the client holds the answer key).
        api.post("/api/OnlineExam/OnlineExam/get_ExamSubjectList", call -> {
            List<JSONObject> subjects = call.store.find("exam_subjects", "ExamID", call.str("ExamId"));
            return Api.Reply.ok(call.page(subjects));
        });

        // An attempt begins (Flag "start", IsExam "-2") or another state is noted for the user's exam record.
        api.post("/api/OnlineExam/OnlineExam/edit_UserExamRecord", call -> {
            JSONObject e = call.store.first("exams", "ID", call.str("ExamId"));
            if (e == null) {
                return Api.Reply.fail("考试不存在");
            }
            JSONObject r = examRecord(call.store, e, call.str("UserCode"));
            if (!"1".equals(r.getString("IsExam"))) {
                r.put("IsExam", call.str("IsExam"));
            }
            r.put("StartTime", now());
            return Api.Reply.ok("");
        });

        // Answers handed in: scored against the stored answer key; the reply is the score.
        api.post("/api/OnlineExam/OnlineExam/edit_EditAnswerRecord", call -> {
            JSONObject e = call.store.first("exams", "ID", call.str("ExamId"));
            if (e == null) {
                return Api.Reply.fail("考试不存在");
            }
            JSONArray answers = call.params.getJSONArray("SubList");
            List<JSONObject> subjects = call.store.find("exam_subjects", "ExamID", e.getString("ID"));
            int score = 0;
            int right = 0;
            JSONArray kept = new JSONArray();
            for (JSONObject s : subjects) {
                String given = "";
                for (int i = 0; answers != null && i < answers.size(); i++) {
                    if (s.getString("ID").equals(answers.getJSONObject(i).getString("ID"))) {
                        given = answers.getJSONObject(i).getString("Optional");
                    }
                }
                JSONObject a = new JSONObject(true);
                a.put("ID", s.getString("ID"));
                a.put("Optional", given == null ? "" : given);
                kept.add(a);
                if (codes(given).equals(codes(s.getString("Optional")))) {
                    score += s.getIntValue("Score");
                    right++;
                }
            }
            JSONObject r = examRecord(call.store, e, call.str("UserCode"));
            // the best attempt counts
            if (!"1".equals(r.getString("IsExam")) || score >= r.getIntValue("Score")) {
                r.put("Score", String.valueOf(score));
                r.put("Accuracy", subjects.isEmpty() ? "0" : new DecimalFormat("0.00").format((double) right / subjects.size()));
                r.put("Answers", kept);
                r.put("UseTimeCount", call.str("UseTimeCount"));
            }
            r.put("IsExam", "1");
            r.put("Times", r.getIntValue("Times") + 1);
            r.put("CompleteTime", now());
            return Api.Reply.ok(String.valueOf(score), "交卷成功");
        });

        // The questions of a taken exam with the user's answers (AnswerCode) and the score each one earned.
        api.post("/api/OnlineExam/OnlineExam/get_ErrorExamSubjectList", call -> {
            JSONObject r = call.store.first("exam_records", "ExamID", call.str("ExamId"), "UserCode", call.str("UserCode"));
            if (r == null || !"1".equals(r.getString("IsExam"))) {
                return Api.Reply.fail("尚未参加该考试");
            }
            JSONArray answers = r.getJSONArray("Answers");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : call.store.find("exam_subjects", "ExamID", call.str("ExamId"))) {
                JSONObject copy = s.clone();
                String given = "";
                for (int i = 0; answers != null && i < answers.size(); i++) {
                    if (s.getString("ID").equals(answers.getJSONObject(i).getString("ID"))) {
                        given = answers.getJSONObject(i).getString("Optional");
                    }
                }
                copy.put("AnswerCode", given);
                copy.put("UserScore", codes(given).equals(codes(s.getString("Optional"))) ? s.getString("Score") : "0");
                out.add(copy);
            }
            return Api.Reply.ok(call.page(out));
        });
    }

    /** The user's study time in whole minutes and finished courses, as text, from the study records. */
    static String[] studyTotals(Store store, String user) {
        int seconds = 0;
        int done = 0;
        for (JSONObject r : store.find("study_records", "UserCode", user)) {
            seconds += r.getIntValue("UserTimeCount");
            done += "1".equals(r.getString("IsStudy")) ? 1 : 0;
        }
        return new String[]{String.valueOf(seconds / 60), String.valueOf(done)};
    }

    /** A course by its ID: a profession/first-app one ("courses") or a masses one ("masses_courses"). */
    static JSONObject findCourse(Store store, String courseId) {
        JSONObject c = store.first("courses", "CourseID", courseId);
        c = c != null ? c : store.first("masses_courses", "CourseID", courseId);
        return c != null ? c : store.first("period_courses", "CourseID", courseId);
    }

    /** The courses of a lesson, in either table. */
    static List<JSONObject> lessonCourses(Store store, String lessonId) {
        List<JSONObject> out = store.find("courses", "LessonID", lessonId);
        out.addAll(store.find("masses_courses", "LessonID", lessonId));
        return out;
    }

    /** Collect (type "1") or like (type "0") of a course by the user: add sets it, otherwise it is removed. */
    static Api.Reply collect(Store store, String user, String courseId, String type, boolean add, String funType) {
        JSONObject c = findCourse(store, courseId);
        JSONObject have = store.first("collects", "UserCode", user, "CourseID", courseId, "CourseType", type);
        String counter = "1".equals(type) ? "Collects" : "Votes";
        if (add) {
            if (have != null) {
                return Api.Reply.fail("1".equals(type) ? "已收藏" : "已点赞");
            }
            JSONObject row = new JSONObject(true);
            row.put("UserCode", user);
            row.put("CourseID", courseId);
            row.put("CourseType", type);
            row.put("FunType", funType);
            row.put("CreationTime", now());
            store.insert("collects", row);
            if (c != null) {
                c.put(counter, String.valueOf(c.getIntValue(counter) + 1));
            }
            return Api.Reply.ok("", "1".equals(type) ? "收藏成功" : "点赞成功");
        }
        if (have == null) {
            return Api.Reply.fail("尚未收藏");
        }
        store.delete("collects", Store.matches("UserCode", user, "CourseID", courseId, "CourseType", type));
        if (c != null) {
            c.put(counter, String.valueOf(Math.max(0, c.getIntValue(counter) - 1)));
        }
        return Api.Reply.ok("", "已取消收藏");
    }

    /** What the app hands to the pay service for an order: WeChat's request fields (PayType 4) or Alipay's order text. */
    static String payParams(JSONObject order, String subject) {
        if ("4".equals(order.getString("PayType"))) {
            JSONObject wx = new JSONObject(true);
            wx.put("appid", "WX_APP_ID_PLACEHOLDER");
            wx.put("partnerid", "1000000001");
            wx.put("prepayid", "wx" + order.getString("OrderNO"));
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", Integer.toHexString(order.getString("OrderNO").hashCode()));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", Integer.toHexString(wx.toJSONString().hashCode()).toUpperCase());
            return wx.toJSONString();
        }
        return "out_trade_no=" + order.getString("OrderNO") + "&total_fee=" + order.getString("OrderMoney") + "&subject=" + subject;
    }

    /** A copy of the course with the user's state: studied, watched seconds, paid, collected, liked, commented. */
    static JSONObject course(Store store, JSONObject c, String user) {
        JSONObject out = c.clone();
        String id = c.getString("CourseID");
        JSONObject r = store.first("study_records", "UserCode", user, "CourseID", id);
        out.put("IsStudy", r != null && "1".equals(r.getString("IsStudy")) ? "1" : "0");
        out.put("StudyTimeCount", r == null ? 0 : r.getIntValue("UserTimeCount"));
        boolean paid = store.first("orders", "UserCode", user, "TargetID", c.getString("LessonID"), "PayStatus", "1") != null
                || store.first("study_cards", "UserCode", user, "TargetID", c.getString("LessonID")) != null;
        out.put("IsPay", paid || "1".equals(c.getString("IsFree")) ? "1" : "0");
        out.put("IsCollect", store.first("collects", "UserCode", user, "CourseID", id, "CourseType", "1") == null ? "0" : "1");
        out.put("IsVote", store.first("collects", "UserCode", user, "CourseID", id, "CourseType", "0") == null ? "0" : "1");
        out.put("IsComment", store.first("comments", "CourseID", id, "TargetCode", user) == null ? "0" : "1");
        return out;
    }

    /** A copy of the exam with the user's state: taken, score, accuracy, and whether it may be started. */
    static JSONObject exam(Store store, JSONObject e, String user) {
        JSONObject out = e.clone();
        JSONObject r = store.first("exam_records", "ExamID", e.getString("ID"), "UserCode", user);
        boolean taken = r != null && "1".equals(r.getString("IsExam"));
        out.put("IsExam", taken ? "1" : "0");
        // "0" until taken: the profession home reads the first exam's score as a number whether taken or not
        // (the masses exam list, whose history screen shows 未考 for no score, answers "")
        out.put("UserScore", taken ? r.getString("Score") : "0");
        out.put("UserAccuracy", taken ? r.getString("Accuracy") : "0");
        out.put("UseTimeCount", taken ? r.getString("UseTimeCount") : "0");
        // an exam with a fee is paid once an order for it is paid
        out.put("IsPay", e.getDoubleValue("ExamFee") == 0
                || store.first("orders", "UserCode", user, "TargetID", e.getString("ID"), "PayStatus", "1") != null ? "1" : "0");
        String time = now();
        String start = e.getString("StartTime").replace('T', ' ');
        String end = e.getString("EndTime").replace('T', ' ');
        boolean studied = true;
        for (JSONObject c : lessonCourses(store, e.getString("LessonID"))) {
            studied &= store.first("study_records", "UserCode", user, "CourseID", c.getString("CourseID"), "IsStudy", "1") != null;
        }
        out.put("IsStudy", studied ? "1" : "0");
        out.put("IsExpire", time.compareTo(end) > 0 ? "1" : "0");
        if (time.compareTo(start) < 0) {
            out.put("IsStart", "0");
            out.put("TipMsg", "考试尚未开始");
        } else if (time.compareTo(end) > 0) {
            out.put("IsStart", "0");
            out.put("TipMsg", "考试已结束");
        } else if (!studied) {
            out.put("IsStart", "-1");
            out.put("TipMsg", "请先学完本期课程再参加考试");
        } else {
            out.put("IsStart", "1");
            out.put("TipMsg", "");
        }
        return out;
    }

    private static JSONObject examRecord(Store store, JSONObject e, String user) {
        JSONObject r = store.first("exam_records", "ExamID", e.getString("ID"), "UserCode", user);
        if (r == null) {
            JSONObject u = store.first("users", "UserCode", user);
            r = new JSONObject(true);
            r.put("ExamID", e.getString("ID"));
            r.put("ExamName", e.getString("ExamName"));
            r.put("UserCode", user);
            r.put("UserName", u == null ? "" : u.getString("UserName"));
            r.put("UserPhoto", u == null ? "" : u.getString("UserPhoto"));
            r.put("CompanyID", u == null ? "" : u.getString("CompanyID"));
            r.put("CompanyName", u == null ? "" : u.getString("CompanyName"));
            r.put("IsExam", "0");
            r.put("Score", "0");
            r.put("Accuracy", "0");
            store.insert("exam_records", r);
        }
        return r;
    }

    /** The user's study record of the course, made when absent. */
    private static JSONObject record(Api.Call call, JSONObject c) {
        String user = call.str("UserCode");
        JSONObject r = call.store.first("study_records", "UserCode", user, "CourseID", c.getString("CourseID"));
        if (r == null) {
            JSONObject u = call.store.first("users", "UserCode", user);
            r = new JSONObject(true);
            r.put("UserCode", user);
            r.put("CourseID", c.getString("CourseID"));
            r.put("LessonID", c.getString("LessonID"));
            r.put("CompanyID", u == null ? call.str("CompanyID") : u.getString("CompanyID"));
            r.put("UserTimeCount", 0);
            r.put("IsStudy", "0");
            r.put("StartTime", now());
            call.store.insert("study_records", r);
            c.put("Visitors", String.valueOf(c.getIntValue("Visitors") + 1));
        }
        return r;
    }

    private static TreeSet<String> codes(String optional) {
        TreeSet<String> set = new TreeSet<>();
        for (String s : (optional == null ? "" : optional).split(",")) {
            if (!s.trim().isEmpty()) {
                set.add(s.trim());
            }
        }
        return set;
    }

    private static boolean contains(JSONObject row, String key, String part) {
        return part.isEmpty() || String.valueOf(row.get(key)).contains(part);
    }

    private static String first(Api.Call call, String... keys) {
        for (String k : keys) {
            if (!call.str(k).isEmpty()) {
                return call.str(k);
            }
        }
        return "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
