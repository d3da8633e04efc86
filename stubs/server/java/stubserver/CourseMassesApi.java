// Stand-in backend: endpoints of the area "course-masses" (course catalogue, study records, completion,
// likes/collects/comments, lesson orders, face check), several shared with the other client stacks.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Tables (seed block "course-masses"): lessons (ID, LessonName, LessonPrice, ...), courseware (one
 * course of a lesson: ID, LessonID, FunType, FileType "1" video / "2" document, VideoLength, ExamID,
 * face-check settings...), lesson_exams (ID, LessonID, ExamName, EndTime), lesson_orders (OrderNO,
 * UserCode, TargetID, State "1" paid), study_records (UserCode, CourseID, TimeCount, IsStudy),
 * course_marks (UserCode, CourseID, ObjectType "0" like / "1" collect), comments (CommentObjectID,
 * ObjectType "3", NickName, Content, Grade...), face_photos (UserCode, CourseID, Photo).
 * The masses stack posts a form field "data"; the main and profession stacks post JSON.
 */
final class CourseMassesApi {

    static void register(Api api) {
        // train_courseware_list_url: a lesson's courses (LessonID 0: every course of the module).
        api.post("/api/App/Train/get_coursewareList", call -> Api.Reply.ok(call.page(courses(call))));

        // expert_course_list_url: the courses of the special (5201) and expert (5202) modules.
        api.post("/api/App/Train/get_expertCourseList", call -> Api.Reply.ok(call.page(courses(call))));

        // id_exam_list_url: the lesson's exams, each row's Reval a JSON array holding the exam.
        api.post("/api/App/Train/get_idExamList", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject exam : call.store.find("lesson_exams", "LessonID", call.str("LessonID"))) {
                JSONObject row = new JSONObject(true);
                row.put("Reval", JSON.toJSONString(new JSONArray(java.util.Collections.singletonList(exam))));
                rows.add(row);
            }
            JSONObject result = new JSONObject(true);
            result.put("total", rows.size());
            result.put("rows", rows);
            return Api.Reply.ok(result);
        });

        // user_lesson_record_url / ADD_USER_RECORD: where the user is in a course; "start" counts a visit.
        api.post("/api/Training/EducationTranin/add_UserLessonRecord", call -> {
            JSONObject course = course(call.store, courseId(call));
            if (course == null) {
                return Api.Reply.fail("课程不存在");
            }
            JSONObject record = record(call.store, call.str("UserCode"), courseId(call));
            int time = call.integer("UserTimeCount", call.integer("userTimeCount", 0));
            record.put("TimeCount", time);
            if ("start".equals(call.str("Flag")) || "start".equals(call.str("flag"))) {
                course.put("Visitors", String.valueOf(number(course.getString("Visitors")) + 1));
            }
            return Api.Reply.ok(record, "学习记录已保存");
        });

        // train_activerate_url / PLAY_END: the course is finished; points the first time, exam when
        // every course of its exam is finished. Masses callers get an array, the others an object.
        api.post("/api/Training/EducationTranin/edit_integral_activerate", call -> {
            String userCode = call.str("UserCode");
            JSONObject course = course(call.store, courseId(call));
            JSONObject user = call.store.first("users", "UserCode", userCode);
            if (course == null || user == null) {
                return Api.Reply.fail("课程或用户不存在");
            }
            int browsed = call.integer("BrowTimeCount", 0);
            if (browsed < number(course.getString("VideoLength"))) {
                return Api.Reply.fail("学习时长不足，请继续学习");
            }
            JSONObject record = record(call.store, userCode, course.getString("ID"));
            boolean first = !"1".equals(record.getString("IsStudy"));
            record.put("IsStudy", "1");
            record.put("TimeCount", Math.max(browsed, record.getIntValue("TimeCount")));
            int points = first ? number(course.getString("Points")) : 0;
            if (first) {
                course.put("Studys", String.valueOf(number(course.getString("Studys")) + 1));
                user.put("Integral", String.valueOf(number(user.getString("Integral")) + points));
            }
            boolean goExam = examReady(call.store, userCode, course);
            String message = first
                    ? "感谢您的认真学习。您已完成《" + course.getString("CourseTitle") + "》的学习。本次学习获得[" + points + "]积分"
                    : "感谢您的认真学习。您已学完过本课程";
            JSONObject result = new JSONObject(true);
            result.put("Points", String.valueOf(points));
            result.put("StudyState", first ? "1" : "2");
            result.put("IsGoExam", goExam ? "1" : "0");
            if (call.params.containsKey("data")) {
                result.put("Messga", message);
                return Api.Reply.ok(new JSONArray(java.util.Collections.singletonList(result)));
            }
            result.put("studyState", result.remove("StudyState"));
            result.put("messga", message);
            result.put("ExamMessage", message);
            return Api.Reply.ok(result);
        });

        // user_collect_url (masses: a page of comments, ObjectType 3, or of my collected courses,
        // ObjectType 1) and COLLECT_AND_GOOD (main/profession: IsStudy 1 adds, 0 removes the
        // CourseType 0 like / 1 collect of CourseId).
        api.post("/api/Training/CollectManage/edit_user_collect", call -> {
            if (!call.params.containsKey("PageIndex")) {
                mark(call.store, call.str("UserCode"), courseId(call), call.str("CourseType"), "1".equals(call.str("IsStudy")));
                return Api.Reply.ok("", "1".equals(call.str("IsStudy")) ? "操作成功" : "已取消");
            }
            if ("3".equals(call.str("ObjectType"))) {
                List<JSONObject> list = call.store.find("comments", "CommentObjectID", call.str("CommentObjectID"), "ObjectType", "3");
                List<JSONObject> newest = new ArrayList<>(list);
                java.util.Collections.reverse(newest);
                return Api.Reply.ok(call.page(newest));
            }
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject m : call.store.find("course_marks", "UserCode", call.str("UserCode"), "ObjectType", call.str("ObjectType"))) {
                JSONObject c = course(call.store, m.getString("CourseID"));
                if (c != null) {
                    mine.add(forUser(call.store, c, call.str("UserCode")));
                }
            }
            return Api.Reply.ok(call.page(mine));
        });

        // get_after_train_url: ObjectType 0 like / 1 collect (IsValid 1 sets, 0 removes), 3 a comment.
        api.post("/api/App/Train/get_afterTrain", call -> {
            String userCode = call.str("UserCode");
            if (course(call.store, call.str("CommentObjectID")) == null) {
                return Api.Reply.fail("课程不存在");
            }
            if ("3".equals(call.str("ObjectType"))) {
                if (call.str("Content").trim().isEmpty()) {
                    return Api.Reply.fail("评论内容不能为空");
                }
                JSONObject comment = new JSONObject(true);
                for (String key : new String[]{"CommentObjectID", "ObjectType", "UserCode", "NickName", "HeadImg", "Content", "Grade", "FunType"}) {
                    comment.put(key, call.str(key));
                }
                comment.put("CreationTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
                return Api.Reply.ok(call.store.insert("comments", comment), "评论成功");
            }
            boolean add = "1".equals(call.str("IsValid"));
            mark(call.store, userCode, call.str("CommentObjectID"), call.str("ObjectType"), add);
            return Api.Reply.ok("", add ? "操作成功" : "已取消");
        });

        // PAY (masses and main pay screens): an unpaid order of a lesson; the reply is the pay info
        // and the order number joined by "∮§". Only the payment service marks an order paid (State 1).
        api.post("/api/EducationTranin/EducationTranin/AddEducationTraninOrder", call -> {
            JSONObject lesson = call.store.first("lessons", "ID", call.str("TargetID"));
            if (lesson == null || call.store.first("users", "UserCode", call.str("UserCode")) == null) {
                return Api.Reply.fail("课程或用户不存在");
            }
            JSONObject order = new JSONObject(true);
            order.put("OrderNO", "LO" + System.currentTimeMillis() + call.store.rows("lesson_orders").size());
            for (String key : new String[]{"UserCode", "TargetID", "FunType", "PayType", "PayMoney"}) {
                order.put(key, call.str(key));
            }
            order.put("State", "0");
            call.store.insert("lesson_orders", order);
            JSONObject payInfo = new JSONObject(true);
            payInfo.put("appid", "WX_APP_ID_PLACEHOLDER");
            payInfo.put("partnerid", "0");
            payInfo.put("prepayid", order.getString("OrderNO"));
            payInfo.put("package", "Sign=WXPay");
            payInfo.put("noncestr", order.getString("OrderNO"));
            payInfo.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            payInfo.put("sign", "");
            String info = "4".equals(call.str("PayType")) ? payInfo.toJSONString()
                    : "out_trade_no=" + order.getString("OrderNO") + "&total_amount=" + order.getString("PayMoney")
                    + "&subject=" + lesson.getString("LessonName");
            return Api.Reply.ok(info + "∮§" + order.getString("OrderNO"), "订单已生成");
        });

        // Face check: .../FaceCompare/{UserCode}/0/... with the photo as part "mFile". Comparing faces
        // is a service not rebuilt here: the photo is kept, and it matches when the user has a stored
        // profile photo. The reply carries Status and Message.
        api.post("/api/Doc/Upload/FaceCompare/*", call -> {
            String[] parts = call.path.substring("/api/Doc/Upload/FaceCompare/".length()).split("/");
            JSONObject user = call.store.first("users", "UserCode", parts[0]);
            JSONObject reply = new JSONObject(true);
            if (user == null || call.body.length == 0) {
                reply.put("Status", false);
                reply.put("Message", user == null ? "用户不存在" : "没有收到照片");
            } else {
                JSONObject photo = new JSONObject(true);
                photo.put("UserCode", parts[0]);
                photo.put("LessonID", parts.length > 4 ? parts[4] : "");
                photo.put("CourseID", parts.length > 5 ? parts[5] : "");
                photo.put("Photo", Base64.getEncoder().encodeToString(call.body));
                call.store.insert("face_photos", photo);
                boolean match = !String.valueOf(user.get("UserPhoto") == null ? "" : user.get("UserPhoto")).isEmpty();
                reply.put("Status", match);
                reply.put("Message", match ? "人脸识别通过" : "您还没有上传头像，请先上传头像");
            }
            reply.put("code", reply.getBooleanValue("Status"));
            return Api.Reply.raw("application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** CourseID, or CourseId as the main and profession stacks spell it. */
    static String courseId(Api.Call call) {
        return call.params.containsKey("CourseID") ? call.str("CourseID") : call.str("CourseId");
    }

    static JSONObject course(Store store, String id) {
        return store.first("courseware", "ID", id);
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's record of a course, created empty on first use. */
    private static JSONObject record(Store store, String userCode, String courseId) {
        JSONObject record = store.first("study_records", "UserCode", userCode, "CourseID", courseId);
        if (record == null) {
            record = new JSONObject(true);
            record.put("UserCode", userCode);
            record.put("CourseID", courseId);
            record.put("TimeCount", 0);
            record.put("IsStudy", "0");
            store.insert("study_records", record);
        }
        return record;
    }

    private static void mark(Store store, String userCode, String courseId, String type, boolean add) {
        store.delete("course_marks", Store.matches("UserCode", userCode, "CourseID", courseId, "ObjectType", type));
        if (add) {
            JSONObject m = new JSONObject(true);
            m.put("UserCode", userCode);
            m.put("CourseID", courseId);
            m.put("ObjectType", type);
            store.insert("course_marks", m);
        }
    }

    /** "1" when the lesson is free or the user holds a paid order of it. */
    static String isPay(Store store, String userCode, JSONObject lesson) {
        boolean free = lesson == null || number(lesson.getString("LessonPrice")) <= 0;
        return free || store.first("lesson_orders", "UserCode", userCode, "TargetID", lesson.getString("ID"), "State", "1") != null ? "1" : "0";
    }

    /** Every course of the course's exam is finished by the user. */
    private static boolean examReady(Store store, String userCode, JSONObject course) {
        String examId = course.getString("ExamID");
        if (examId == null || examId.isEmpty()) {
            return false;
        }
        for (JSONObject c : store.find("courseware", "LessonID", course.getString("LessonID"), "ExamID", examId)) {
            JSONObject r = store.first("study_records", "UserCode", userCode, "CourseID", c.getString("ID"));
            if (r == null || !"1".equals(r.getString("IsStudy"))) {
                return false;
            }
        }
        return true;
    }

    /** A course as this user sees it: progress, likes, collects, and its lesson's price and pay state. */
    static JSONObject forUser(Store store, JSONObject course, String userCode) {
        JSONObject row = new JSONObject(true);
        row.putAll(course);
        row.put("CourseID", course.getString("ID"));
        row.put("Title", course.getString("CourseTitle"));
        row.put("ExpertName", course.getString("Teacher"));
        JSONObject record = store.first("study_records", "UserCode", userCode, "CourseID", course.getString("ID"));
        String studied = record == null ? "0" : record.getString("IsStudy");
        row.put("IsStudy", studied);
        row.put("IsComplete", studied);
        row.put("StudyTimeCount", record == null ? 0 : record.getIntValue("TimeCount"));
        row.put("Votes", String.valueOf(store.find("course_marks", "CourseID", course.getString("ID"), "ObjectType", "0").size()));
        row.put("Collects", String.valueOf(store.find("course_marks", "CourseID", course.getString("ID"), "ObjectType", "1").size()));
        row.put("IsVote", store.first("course_marks", "UserCode", userCode, "CourseID", course.getString("ID"), "ObjectType", "0") == null ? "0" : "1");
        row.put("IsCollect", store.first("course_marks", "UserCode", userCode, "CourseID", course.getString("ID"), "ObjectType", "1") == null ? "0" : "1");
        JSONObject lesson = store.first("lessons", "ID", course.getString("LessonID"));
        if (lesson != null) {
            row.put("LessonName", lesson.getString("LessonName"));
            row.put("LessonPrice", lesson.getString("LessonPrice"));
            row.put("CourseFee", lesson.getString("LessonPrice"));
        }
        row.put("IsPay", isPay(store, userCode, lesson));
        return row;
    }

    /** The courses a list request asks for: LessonID (0 = all of FunType), FileType and IsComplete (-1 = any). */
    private static List<JSONObject> courses(Api.Call call) {
        String userCode = call.str("UserCode");
        int lessonId = call.integer("LessonID", 0);
        int fileType = call.integer("FileType", -1);
        int complete = call.integer("IsComplete", -1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : call.store.rows("courseware")) {
            if (lessonId != 0 ? !String.valueOf(lessonId).equals(c.getString("LessonID"))
                    : !call.str("FunType").equals(c.getString("FunType"))) {
                continue;
            }
            if (fileType != -1 && !String.valueOf(fileType).equals(c.getString("FileType"))) {
                continue;
            }
            JSONObject row = forUser(call.store, c, userCode);
            if (complete != -1 && (complete == 1) != "1".equals(row.getString("IsStudy"))) {
                continue;
            }
            out.add(row);
        }
        return out;
    }
}
