/*
 * Builds a PUserInfo from a users row in the ServerRule store by reflection and marks it logged
 * in. It also clears MyApplication's overall user info and the static PUserInfo.mPUserInfo.
 */
package com.calridex.cultivatemasses;

import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;

/** Stores a seed user as the signed-in user (what a login leaves in YG_USER). */
public final class SignedIn {

    private SignedIn() {
    }

    /**
     * Each column of the row goes to the public one-argument String or int setter whose name after
     * "set" equals the column name, ignoring case; for example, column LoginName goes to
     * setLoginName. Columns without such a setter are skipped.
     */
    public static PUserInfo as(ServerRule server, String loginName) throws Exception {
        JSONObject row = server.store().first("users", "LoginName", loginName);
        PUserInfo user = new PUserInfo(RuntimeEnvironment.getApplication());
        for (Method m : PUserInfo.class.getMethods()) {
            String key = m.getName().substring(3);
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                    && (m.getParameterTypes()[0] == String.class || m.getParameterTypes()[0] == int.class)) {
                for (String k : row.keySet()) {
                    if (k.equalsIgnoreCase(key)) {
                        // The parameter type picks the reader: int setters get getIntValue and
                        // String setters get getString.
                        m.invoke(user, m.getParameterTypes()[0] == int.class ? row.getIntValue(k) : row.getString(k));
                    }
                }
            }
        }
        // This runs after the setters, so the user is logged in whatever the row holds.
        user.setIsLogin(true);
        MyApplication.getsInstance().setOverallUserInfo(null);
        PUserInfo.mPUserInfo = null;
        return user;
    }
}
