// Stand-in backend: endpoints of the area "entry-main" (login, register, user figures, version, pushed notices).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class EntryMainApi {

    static void register(Api api) {
        // LOGIN {LoginName, PassWord, regid}: the user row (its JumpType picks the screen).
        api.post("/api/User/UserLogin/login", call -> {
            JSONObject user = call.store.first("users", "LoginName", call.str("LoginName"));
            if (user == null) {
                return Api.Reply.fail("该用户未注册，是否提交注册信息？");
            }
            if (!user.getString("PassWord").equals(call.str("PassWord")) || call.str("PassWord").isEmpty()) {
                return Api.Reply.fail("密码错误");
            }
            user.put("regid", call.str("regid"));
            return Api.Reply.ok(withTotals(call.store, user), "登录成功");
        });
        // GUID_LOGIN {guid, Source, regid}: the user of a stored login, refreshed.
        api.post("/api/User/UserLogin/guidLogin", call -> {
            JSONObject user = call.str("guid").isEmpty() ? null : call.store.first("users", "guid", call.str("guid"));
            return user == null ? Api.Reply.fail("登录已失效，请重新登录") : Api.Reply.ok(withTotals(call.store, user));
        });
        // EXIT_LOGIN {guid, regid, Source}: forgets the device of that login.
        api.post("/api/User/UserLogin/exitLogin", call -> {
            JSONObject user = call.store.first("users", "guid", call.str("guid"));
            if (user == null) {
                return Api.Reply.fail("登录已失效");
            }
            user.put("regid", "");
            return Api.Reply.ok("", "已退出登录");
        });
        // USER_DATA {UserCode}: the user's study time (minutes) and finished courses, counted from the study records;
        // balance and points.
        api.post("/api/User/UserLogin/getUserData", call -> {
            JSONObject user = call.store.first("users", "UserCode", call.str("UserCode"));
            if (user == null) {
                return Api.Reply.fail("用户不存在");
            }
            String[] totals = ProfTrainApi.studyTotals(call.store, user.getString("UserCode"));
            JSONObject data = new JSONObject(true);
            data.put("timeCount", totals[0]);
            data.put("trainCount", totals[1]);
            data.put("Funds", user.getString("Funds"));
            data.put("Integral", user.getString("Integral"));
            return Api.Reply.ok(data);
        });
        // REGISTER_USER {CompanyFID, CompanyFName, CompanyID, CompanyName, IDCard, UserName}: a new first-app user
        // who logs in with the ID card and the first password 123456.
        api.post("/api/User/UserLogin/registerUser", call -> {
            if (call.store.first("users", "IDCard", call.str("IDCard")) != null) {
                return Api.Reply.fail("该身份证号已注册");
            }
            JSONObject company = call.store.first("companies", "CompanyID", call.str("CompanyID"));
            JSONObject user = new JSONObject(true);
            String code = "R" + (call.store.rows("users").size() + 1);
            user.put("LoginName", call.str("IDCard"));
            user.put("PassWord", "123456");
            user.put("UserCode", code);
            user.put("guid", "G-" + code);
            user.put("UserName", call.str("UserName"));
            user.put("IDCard", call.str("IDCard"));
            user.put("JumpType", "1");
            user.put("AppRoleCode", "104");
            user.put("CompanyID", call.str("CompanyID"));
            user.put("CompanyName", call.str("CompanyName").isEmpty() ? call.str("CompanyFName") : call.str("CompanyName"));
            user.put("FName", call.str("CompanyFName"));
            user.put("CompanyCode", company == null ? "" : company.getString("CompanyCode"));
            user.put("CompLevel", company == null ? "" : company.getString("CompLevel"));
            for (String key : new String[]{"UserID", "DepartID", "DepartName", "WorkID", "WorkName", "Sex", "Phone",
                    "WorkAge", "HomeAddress", "CreatorId", "CreationTime", "UserType", "UserPhoto", "CarNumber",
                    "CheckTime", "ReplaceTime", "Mileag", "JTID"}) {
                user.put(key, "");
            }
            user.put("Funds", "0.00");
            user.put("Integral", "0");
            call.store.insert("users", user);
            return Api.Reply.ok("", "提交成功，请用身份证号和初始密码123456登录");
        });
        // UPLOAD_VERSION {ApkType, VersionValue, UserCode}: the newest version when it is newer than the caller's.
        api.post("/api/Base/Base/get_appVersion", call -> {
            JSONObject newest = newest(call.store.find("versions", "ApkType", call.str("ApkType")));
            if (newest == null || newest.getIntValue("VersionValue") <= call.integer("VersionValue", 0)) {
                return Api.Reply.fail("已是最新版本");
            }
            return Api.Reply.ok(newest);
        });
        // The update's install package (a version's Url): a zip naming its version.
        api.post("/download/*", call -> {
            for (JSONObject v : call.store.rows("versions")) {
                if (v.getString("Url").endsWith(call.path)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                        zip.putNextEntry(new ZipEntry("version.txt"));
                        zip.write(v.toJSONString().getBytes("UTF-8"));
                    }
                    return Api.Reply.raw("application/vnd.android.package-archive", bytes.toByteArray());
                }
            }
            return Api.Reply.fail("文件不存在");
        });
        // LRPUSH {UserCode}: the pushed notices, newest first, each with IsRead for this user.
        api.post("/api/Notice/Notice/get_lrPushList", call -> Api.Reply.ok(notices(call)));
        // EDITLRNUM {UserCode, ID}: the user read the notice (counted once per user); the notices again.
        api.post("/api/Notice/Notice/edit_lrNum", call -> {
            JSONObject notice = call.store.first("lrpush", "ID", call.str("ID"));
            if (notice == null) {
                return Api.Reply.fail("通知不存在");
            }
            if (call.store.first("lrreads", "ID", call.str("ID"), "UserCode", call.str("UserCode")) == null) {
                JSONObject read = new JSONObject(true);
                read.put("ID", call.str("ID"));
                read.put("UserCode", call.str("UserCode"));
                call.store.insert("lrreads", read);
                notice.put("ReadNum", notice.getIntValue("ReadNum") + 1);
            }
            return Api.Reply.ok(notices(call));
        });
    }

    /** A copy of the user row with its study totals (TimeCount minutes, TrainCount finished courses). */
    private static JSONObject withTotals(Store store, JSONObject user) {
        JSONObject out = user.clone();
        String[] totals = ProfTrainApi.studyTotals(store, user.getString("UserCode"));
        out.put("TimeCount", totals[0]);
        out.put("TrainCount", totals[1]);
        return out;
    }

    private static JSONArray notices(Api.Call call) {
        JSONArray out = new JSONArray();
        for (JSONObject n : call.store.rows("lrpush")) {
            JSONObject row = n.clone();
            row.put("IsRead", call.store.first("lrreads", "ID", n.getString("ID"), "UserCode", call.str("UserCode")) == null ? "0" : "1");
            out.add(0, row);
        }
        return out;
    }

    private static JSONObject newest(List<JSONObject> versions) {
        return versions.stream().max(Comparator.comparingInt(v -> v.getIntValue("VersionValue"))).orElse(null);
    }
}
