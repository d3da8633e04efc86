// Stand-in backend: endpoints of the area "course-masses" (the masses course catalogue, likes/collects/comments,
// face check). Study records, completion, collect edits and orders are ProfTrainApi's shared handlers.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Tables: masses_lessons (the masses trainings: ID, LessonName, LessonPrice, EndTime), masses_courses and
 * masses_exams (their courses and exams, with the fields of prof-train's courses and exams; a course has a
 * numeric CourseID, FunType, ExamID and the face-check settings), face_photos (the pictures of face checks);
 * and prof-train's shared study_records, collects, comments and orders.
 */
final class CourseMassesApi {

    static void register(Api api) {
        // train_courseware_list_url: a lesson's courses (LessonID 0: every course of the module FunType).
        api.post("/api/App/Train/get_coursewareList", call -> Api.Reply.ok(page(call, courses(call))));

        // expert_course_list_url: the same for the special (5201) and expert (5202) modules.
        api.post("/api/App/Train/get_expertCourseList", call -> Api.Reply.ok(page(call, courses(call))));

        // id_exam_list_url: the lesson's exams (LessonID 0: every exam), each row's Reval a JSON array holding the exam
        // with the user's state; an exam not taken has no score (UserScore "": the history screen's 未考).
        api.post("/api/App/Train/get_idExamList", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject exam : call.store.where("masses_exams", e -> call.integer("LessonID", 0) == 0
                    || call.str("LessonID").equals(e.getString("LessonID")))) {
                JSONObject row = new JSONObject(true);
                JSONObject mine = ProfTrainApi.exam(call.store, exam, call.str("UserCode"));
                if (!"1".equals(mine.getString("IsExam"))) {
                    mine.put("UserScore", "");
                }
                row.put("Reval", JSON.toJSONString(new JSONArray(Collections.singletonList(mine))));
                rows.add(row);
            }
            JSONObject result = new JSONObject(true);
            result.put("total", rows.size());
            result.put("rows", rows);
            return Api.Reply.ok(result);
        });

        // get_after_train_url: ObjectType 0 like / 1 collect (IsValid 1 sets, 0 removes), 3 a graded comment.
        api.post("/api/App/Train/get_afterTrain", call -> {
            String courseId = call.str("CommentObjectID");
            if (ProfTrainApi.findCourse(call.store, courseId) == null) {
                return Api.Reply.fail("课程不存在");
            }
            if (!"3".equals(call.str("ObjectType"))) {
                return ProfTrainApi.collect(call.store, call.str("UserCode"), courseId, call.str("ObjectType"),
                        "1".equals(call.str("IsValid")), call.str("FunType"));
            }
            if (call.str("Content").trim().isEmpty()) {
                return Api.Reply.fail("说点什么吧!");
            }
            JSONObject row = new JSONObject(true);
            row.put("CourseID", courseId);
            row.put("Grade", call.str("Grade"));
            row.put("NickName", call.str("NickName"));
            row.put("HeadImg", call.str("HeadImg"));
            row.put("FunType", call.str("FunType"));
            row.put("CreatorId", call.str("CreatorId"));
            row.put("CreationTime", ProfTrainApi.now());
            row.put("IsValid", "1");
            row.put("TargetCode", call.str("UserCode"));
            row.put("Content", call.str("Content"));
            call.store.insert("comments", row);
            return Api.Reply.ok("", "评论成功");
        });

        // Face check: .../FaceCompare/{UserCode}/0/{OrgID}/{OrganizationID}/{LessonID}/{CourseID}/1 with the photo
        // as part "mFile". Comparing faces is a service not rebuilt here: the photo is kept, and it matches when
        // the user has a stored profile photo. The reply is {Status, Message}.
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
                boolean match = !user.getString("UserPhoto").isEmpty();
                reply.put("Status", match);
                reply.put("Message", match ? "人脸识别通过" : "您还没有上传头像，请先上传头像");
            }
            return Api.Reply.raw("application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * user_collect_url (the edit_user_collect path with PageIndex): a page of a course's comments (ObjectType 3,
     * CommentObjectID) or of the user's collected (1) or liked (0) courses.
     */
    static Api.Reply collectList(Api.Call call) {
        String user = call.str("UserCode");
        if ("3".equals(call.str("ObjectType"))) {
            List<JSONObject> out = new ArrayList<>(call.store.find("comments", "CourseID", call.str("CommentObjectID")));
            Collections.reverse(out);
            return Api.Reply.ok(call.page(out));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject mark : call.store.find("collects", "UserCode", user, "CourseType", call.str("ObjectType"))) {
            JSONObject c = ProfTrainApi.findCourse(call.store, mark.getString("CourseID"));
            if (c != null) {
                out.add(forUser(call.store, c, user));
            }
        }
        return Api.Reply.ok(call.page(out));
    }

    /** A course as the masses screens read it (VideoListModel and ExpCourseResponse names). */
    private static JSONObject forUser(Store store, JSONObject course, String user) {
        JSONObject row = ProfTrainApi.course(store, course, user);
        row.put("ID", course.getString("CourseID"));
        row.put("Title", course.getString("CourseTitle"));
        row.put("ExpertName", course.getString("Teacher"));
        row.put("LessonPrice", course.getString("CourseFee"));
        row.put("IsComplete", row.getString("IsStudy"));
        return row;
    }

    /** A page of the courses; a list that sends PageSize 0 (the video screen's and the document's own) gets them all. */
    private static JSONObject page(Api.Call call, List<JSONObject> rows) {
        return call.integer("PageSize", 10) <= 0 ? Store.page(rows, 1, rows.size()) : call.page(rows);
    }

    /** The courses a list asks for: LessonID (0 = all of FunType), FileType and IsComplete (-1 = any). */
    private static List<JSONObject> courses(Api.Call call) {
        int lessonId = call.integer("LessonID", 0);
        int fileType = call.integer("FileType", -1);
        int complete = call.integer("IsComplete", -1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : call.store.rows("masses_courses")) {
            boolean inList = lessonId != 0 ? String.valueOf(lessonId).equals(c.getString("LessonID"))
                    : call.str("FunType").equals(c.getString("FunType"));
            if (!inList || fileType != -1 && !String.valueOf(fileType).equals(c.getString("FileType"))) {
                continue;
            }
            JSONObject row = forUser(call.store, c, call.str("UserCode"));
            if (complete == -1 || (complete == 1) == "1".equals(row.getString("IsStudy"))) {
                out.add(row);
            }
        }
        return out;
    }
}
