/*
 * Exposes PUserInfo's stored login data under this package and adds no behavior of its own.
 */
package com.calridex.cultivatemasses.application;

import android.content.Context;

import com.calridex.cultivatemasses.profession.application.PUserInfo;

/**
 * 登录用户信息：与 PUserInfo 是同一份数据（YG_USER）
 */
public class UserInfo extends PUserInfo {
    public UserInfo(Context c) {
        super(c);
    }
}
