package com.calridex.cultivatemasses.masses.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;

/**
 * 保存的登录信息（私有 SharedPreferences "login_cache" 里的 JSON）
 */
public class LoginAcacheUtil {

    private static final String KEY = "login_data";

    private static SharedPreferences preferences() {
        return MyApplication.getsInstance().getSharedPreferences("login_cache", Context.MODE_PRIVATE);
    }

    public static void saveLoginData(UserInfo userInfo) {
        preferences().edit().putString(KEY, JSON.toJSONString(userInfo)).commit();
    }

    /**
     * 没有保存过时为 null
     */
    public static UserInfo getLoginData() {
        String json = preferences().getString(KEY, null);
        return json == null ? null : JSON.parseObject(json, UserInfo.class);
    }

    public static void deleteLoginData() {
        preferences().edit().remove(KEY).commit();
    }

    /**
     * 保存了已登录的用户（有 UserCode）
     */
    public static boolean isLogin() {
        UserInfo userInfo = getLoginData();
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUserCode());
    }
}
