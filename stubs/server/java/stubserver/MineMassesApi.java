// Stand-in backend: endpoints of the area "mine-masses" (the masses login and logout, my centre's figures).
// Feedback and the photo upload are ColumnMineMainApi's handlers.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


final class MineMassesApi {

    static void register(Api api) {
        // user_login_url {LoginType 1 IDCard, 2 ThirdPartyCode, 4 UserName (login or shown name), PassWord, RegID}:
        // ResultJson.UserInfo = [the user].
        api.post("/api/App/User/login", call -> {
            JSONObject user;
            if ("1".equals(call.str("LoginType"))) {
                user = call.str("IDCard").isEmpty() ? null : call.store.first("users", "IDCard", call.str("IDCard"));
            } else if ("2".equals(call.str("LoginType"))) {
                user = call.str("ThirdPartyCode").isEmpty() ? null
                        : call.store.first("users", "ThirdPartyOpenID", call.str("ThirdPartyCode"));
            } else {
                user = call.store.first("users", "LoginName", call.str("UserName"));
                user = user != null ? user : call.store.first("users", "UserName", call.str("UserName"));
            }
            if (user == null) {
                return Api.Reply.fail("用户不存在");
            }
            if (!"2".equals(call.str("LoginType")) && !user.getString("PassWord").equals(call.str("PassWord"))) {
                return Api.Reply.fail("密码错误");
            }
            user.put("regid", call.str("RegID"));
            JSONObject shown = user.clone();
            shown.remove("PassWord");
            JSONObject result = new JSONObject(true);
            result.put("UserInfo", new JSONArray().fluentAdd(shown));
            return Api.Reply.ok(result, "登录成功");
        });

        // sign_out_login_url (data = the user code): forgets the device of that login.
        api.post("/api/App/User/signOut", call -> {
            JSONObject user = call.store.first("users", "UserCode", call.str("data"));
            if (user == null) {
                return Api.Reply.fail("用户不存在");
            }
            user.put("regid", "");
            return Api.Reply.ok("", "已退出登录");
        });

        // user_basic_url {UserCode}: the user's collected courses and study time in minutes (from the study records).
        api.post("/api/App/User/get_userBasic", call -> {
            String user = call.str("UserCode");
            if (call.store.first("users", "UserCode", user) == null) {
                return Api.Reply.fail("用户不存在");
            }
            int seconds = 0;
            for (JSONObject r : call.store.find("study_records", "UserCode", user)) {
                seconds += r.getIntValue("UserTimeCount");
            }
            JSONObject basic = new JSONObject(true);
            basic.put("CollectCount", call.store.find("collects", "UserCode", user, "CourseType", "1").size());
            basic.put("TimeCount", String.valueOf(seconds / 60f));
            return Api.Reply.ok(basic);
        });
    }
}
