// Stand-in backend: endpoints of the area "column-mine-main" (the first app's knowledge column and mine tab).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Tables: columns (column files FileType 2 and videos FileType 1, CompanyID "" = every company), column_visits
 * {ColumnId, UserCode}, messages (train-main's: Type, FunType, IsRead, ExtJson), integral_records {UserCode, Type,
 * Integral, CreationTime}, integral_rules {ID, Explain}, feedbacks, study_guides, photos (uploaded profile photos);
 * prof-train's collects and comments (a column's CourseID is its ID).
 */
final class ColumnMineMainApi {

    private static final String[] COLUMN_KEYS = {"CompanyID", "CompanyName", "ID", "ColumnTitle", "Describe", "Teacher",
            "ColumnType", "FileType", "VideoID", "VideoUrl", "VideoLength", "FileSize", "ImgUrl", "Target", "Content",
            "Points", "IsWarn", "WarnTime", "StartTime", "EndTime", "Grade", "Remark", "IsShow", "CreationTime"};

    private static final String[] COURSE_KEYS = {"CourseID", "LessonID", "LessonName", "CompanyID", "GroupIDs",
            "CompanyName", "CourseTitle", "Describe", "Teacher", "VideoID", "VideoUrl", "VideoLength", "FileSize",
            "CourseType", "FileType", "CourseFee", "Target", "Points", "Receives", "WarnTime", "StartTime", "EndTime",
            "Grade", "Visitors", "Studys", "Collects", "Votes", "CreatorId", "CreationTime", "Remark", "Sort", "IsValid",
            "IsPay", "PicturesSeconds", "FaceCount", "ImgUrl", "TargetTable", "TargetId", "TargetCode", "IsCollect",
            "IsVote", "IsStudy", "IsStart", "StartTip", "FunType", "IsAgainLearn", "IsComment", "IsExpire", "IsFree",
            "VotePoints", "CommentPoints"};

    static void register(Api api) {
        // COLUMN_LIST {FileType, CompanyID, UserCode, StartTime, EndTime (yyyy-MM-dd or ""), PageIndex, PageSize}:
        // the column items of the user's company (and of all) made in that period, newest first, with the user's state.
        api.post("/api/Notice/Notice/get_columnList", call -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : call.store.rows("columns")) {
                String company = c.getString("CompanyID");
                String day = c.getString("CreationTime").substring(0, 10);
                if (call.str("FileType").equals(c.getString("FileType"))
                        && (company == null || company.isEmpty() || company.equals(call.str("CompanyID")))
                        && (call.str("StartTime").isEmpty() || day.compareTo(call.str("StartTime")) >= 0)
                        && (call.str("EndTime").isEmpty() || day.compareTo(call.str("EndTime")) <= 0)) {
                    out.add(0, column(call.store, c, call.str("UserCode")));
                }
            }
            return Api.Reply.ok(call.page(out));
        });

        // ADD_COLUMNRECORD {ColumnId, UserCode}: the user has opened the column item (counted once per user).
        api.post("/api/Notice/Notice/add_userColumnRecord", call -> {
            if (call.store.first("columns", "ID", call.str("ColumnId")) == null) {
                return Api.Reply.fail("专栏不存在");
            }
            if (call.store.first("column_visits", "ColumnId", call.str("ColumnId"), "UserCode", call.str("UserCode")) == null) {
                JSONObject v = new JSONObject(true);
                v.put("ColumnId", call.str("ColumnId"));
                v.put("UserCode", call.str("UserCode"));
                v.put("CreationTime", ProfTrainApi.now());
                call.store.insert("column_visits", v);
            }
            return Api.Reply.ok("", "已记录");
        });

        // MESSAGE_LIST {UserCode, Type, StartTime, EndTime, PageIndex, PageSize}: the user's messages, newest first.
        api.post("/api/Client/MessageCenter/get_user_msgcenter_list", call -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : call.store.find("messages", "UserCode", call.str("UserCode"))) {
                String day = m.getString("CreationTime").substring(0, 10);
                String type = call.str("Type").isEmpty() ? call.str("type") : call.str("Type"); // the profession list sends "type"
                if ((type.isEmpty() || type.equals(m.getString("Type")))
                        && (call.str("StartTime").isEmpty() || day.compareTo(call.str("StartTime")) >= 0)
                        && (call.str("EndTime").isEmpty() || day.compareTo(call.str("EndTime")) <= 0)) {
                    JSONObject row = new JSONObject(true);
                    row.put("ID", m.getString("ID"));
                    row.put("Title", m.getString("Title"));
                    row.put("Content", m.getString("Content"));
                    row.put("PushTime", m.getString("CreationTime"));
                    row.put("FunType", m.getString("FunType"));
                    row.put("IsReady", m.getString("IsRead"));
                    row.put("ExtJson", m.containsKey("ExtJson") ? m.getString("ExtJson") : "");
                    out.add(0, row);
                }
            }
            return Api.Reply.ok(call.page(out));
        });

        // CANCEL_MESSAGE_RED {UserCode, flag "id", funType = message ID}: the message is read; typeNum: the unread
        // messages of its kind left.
        api.post("/api/Client/MessageCenter/edit_user_msgcenter_red", call -> {
            JSONObject m = call.store.first("messages", "ID", call.str("funType"), "UserCode", call.str("UserCode"));
            if (m == null) {
                return Api.Reply.fail("消息不存在");
            }
            m.put("IsRead", "1");
            JSONObject out = new JSONObject(true);
            out.put("typeNum", call.store.find("messages", "UserCode", call.str("UserCode"), "Type", m.getString("Type"),
                    "IsRead", "0").size());
            return Api.Reply.ok(out);
        });

        // GET_INTEGRAL_DETAIL {OpenCode, Year = first day, Month = last day}: the user's points records, newest first.
        api.post("/api/UserWallet/Integral/IntegralRecord", call -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : call.store.find("integral_records", "UserCode", call.str("OpenCode"))) {
                String day = r.getString("CreationTime").substring(0, 10);
                if ((call.str("Year").isEmpty() || day.compareTo(call.str("Year")) >= 0)
                        && (call.str("Month").isEmpty() || day.compareTo(call.str("Month")) <= 0)) {
                    out.add(0, r);
                }
            }
            return Api.Reply.ok(call.page(out));
        });

        // GET_INTEGRAL_EXPLAIN: the points rules.
        api.post("/api/User/ProductPromotion/get_IntegralRuleContent", call -> {
            JSONObject rule = call.store.first("integral_rules");
            return rule == null ? Api.Reply.fail("暂无积分规则") : Api.Reply.ok(rule);
        });

        // GET_QUESTION_LIST {UserCode, PageIndex, PageSize}: the user's feedback, newest first (Remark: the answer).
        api.post("/api/User/Help/get_feedbackList", call -> {
            List<JSONObject> out = new ArrayList<>(call.store.find("feedbacks", "UserCode", call.str("UserCode")));
            Collections.reverse(out);
            return Api.Reply.ok(call.page(out));
        });

        // FEEDBACK {UserCode, Phone, Content}: a new question, not yet answered.
        api.post("/api/User/Help/add_userFeedback", call -> {
            if (call.str("Content").trim().isEmpty()) {
                return Api.Reply.fail("请填写问题");
            }
            JSONObject row = new JSONObject(true);
            row.put("UserCode", call.str("UserCode"));
            row.put("Phone", call.str("Phone"));
            row.put("Content", call.str("Content"));
            row.put("Remark", "");
            row.put("TargetId", "0");
            row.put("CreationTime", ProfTrainApi.now());
            row.put("ReviseTime", "");
            call.store.insert("feedbacks", row);
            return Api.Reply.ok("", "提交成功，我们会尽快答复");
        });

        // STUDY_HELP: the study guides; with a Type (profession StudyNoticeFragment: Type "1"), the user's study notices of
        // that Type instead.
        api.post("/api/User/Help/get_studyGuideList", call -> Api.Reply.ok(call.page(call.str("Type").isEmpty()
                ? call.store.rows("study_guides")
                : call.store.where("study_notices", row -> call.str("Type").equals(row.getString("Type"))
                        && call.str("UserCode").equals(row.getString("UserCode"))))));

        // Photo upload .../UserPost/{UserCode}/0 (part mFile): the photo is kept, made the user's, and served at the
        // URL answered as {Status, Message, URL}.
        api.post("/api/Doc/Upload/UserPost/*", call -> {
            String user = call.path.substring("/api/Doc/Upload/UserPost/".length()).split("/")[0];
            JSONObject reply = new JSONObject(true);
            boolean known = call.store.first("users", "UserCode", user) != null;
            reply.put("Status", known && call.body.length > 0);
            reply.put("Message", !known ? "用户不存在" : call.body.length == 0 ? "没有收到照片" : "上传成功");
            if (known && call.body.length > 0) {
                JSONObject photo = call.store.insert("photos", new JSONObject(true));
                photo.put("UserCode", user);
                photo.put("Photo", Base64.getEncoder().encodeToString(filePart(call.body)));
                reply.put("URL", "http://files.example/photos/" + photo.getString("ID") + ".jpg");
                // the masses photo screen only uploads: the upload is the user's photo at once
                call.store.first("users", "UserCode", user).put("UserPhoto", reply.getString("URL"));
            } else {
                reply.put("URL", "");
            }
            return Api.Reply.raw("application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        });

        // An uploaded photo.
        api.post("/photos/*", call -> {
            JSONObject photo = call.store.first("photos", "ID", call.path.replaceAll(".*/|\\.jpg$", ""));
            return photo == null ? Api.Reply.fail("文件不存在")
                    : Api.Reply.raw("image/jpeg", Base64.getDecoder().decode(photo.getString("Photo")));
        });

        // CHANGE_PHOTO {UserCode, UserPhoto}: the user's profile photo.
        api.post("/api/User/UserLogin/editUserPhoto", call -> {
            JSONObject user = call.store.first("users", "UserCode", call.str("UserCode"));
            if (user == null || call.str("UserPhoto").isEmpty()) {
                return Api.Reply.fail(user == null ? "用户不存在" : "请先上传头像");
            }
            user.put("UserPhoto", call.str("UserPhoto"));
            return Api.Reply.ok("", "头像已保存");
        });

        // COLLECT_LIST {UserCode, CourseType 1 collects / 0 likes, PageIndex, PageSize}: the user's collected courses
        // (FunType 5200) and column items (5204), newest first, as course rows.
        api.post("/api/Training/CollectManage/get_collect_list", call -> {
            String user = call.str("UserCode");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject mark : call.store.find("collects", "UserCode", user, "CourseType", call.str("CourseType"))) {
                JSONObject course = ProfTrainApi.findCourse(call.store, mark.getString("CourseID"));
                JSONObject column = call.store.first("columns", "ID", mark.getString("CourseID"));
                JSONObject row = new JSONObject(true);
                if (course != null) {
                    row.putAll(ProfTrainApi.course(call.store, course, user));
                } else if (column != null) {
                    row.putAll(column(call.store, column, user));
                    row.put("CourseID", column.getString("ID"));
                    row.put("CourseTitle", column.getString("ColumnTitle"));
                    row.put("FunType", "5204");
                } else {
                    continue;
                }
                for (String k : COURSE_KEYS) {
                    row.putIfAbsent(k, "");
                }
                out.add(0, row);
            }
            return Api.Reply.ok(call.page(out));
        });
    }

    /** The content of the first part of a multipart body (the body itself when it is not multipart). */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.startsWith("--") ? text.indexOf("\r\n\r\n") : -1;
        int end = text.lastIndexOf("\r\n--");
        return start < 0 || end < start ? body : java.util.Arrays.copyOfRange(body, start + 4, end);
    }

    /** A column item with every field the lists read, and its visits, collects, likes and the user's state. */
    private static JSONObject column(Store store, JSONObject c, String user) {
        JSONObject out = new JSONObject(true);
        for (String k : COLUMN_KEYS) {
            out.put(k, c.containsKey(k) ? c.getString(k) : "");
        }
        String id = c.getString("ID");
        out.put("Visitors", String.valueOf(store.find("column_visits", "ColumnId", id).size()));
        out.put("Collects", String.valueOf(store.find("collects", "CourseID", id, "CourseType", "1").size()));
        out.put("Votes", String.valueOf(store.find("collects", "CourseID", id, "CourseType", "0").size()));
        out.put("IsVisit", store.first("column_visits", "ColumnId", id, "UserCode", user) == null ? "0" : "1");
        out.put("IsCollect", store.first("collects", "CourseID", id, "CourseType", "1", "UserCode", user) == null ? "0" : "1");
        out.put("IsVote", store.first("collects", "CourseID", id, "CourseType", "0", "UserCode", user) == null ? "0" : "1");
        out.put("IsComment", store.first("comments", "CourseID", id, "TargetCode", user) == null ? "0" : "1");
        return out;
    }
}
