/*
 * Runs the same login flow as LoginRailActivity, and its onLogin hook also opens AppMainActivity
 * before the login screen finishes.
 */
package com.calridex.cultivatemasses.masses.ui.other;

import android.content.Intent;

import com.calridex.cultivatemasses.masses.ui.home.AppMainActivity;

/**
 * 从第一版的“教育培训”进入：同样的登录，成功后打开主页面
 */
public class LoginNewActivity extends LoginRailActivity {

    @Override
    protected void onLogin() {
        startActivity(new Intent(this, AppMainActivity.class));
    }
}
