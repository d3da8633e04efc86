/*
 * Splash screen that waits three seconds and then opens either the guide or the main screen,
 * depending on cached login data. With no cached UserInfo, or one whose isGuide flag is true, it
 * opens GuideActivity and saves a UserInfo with isGuide false, so the next launch goes to
 * AppMainActivity. onDestroy drops the pending jump if the screen closes first.
 */
package com.calridex.cultivatemasses.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.ui.home.AppMainActivity;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;

/**
 * 这是启动的界面
 */
public class LaunchActivity extends Activity {
    private UserInfo userInfo;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        userInfo = LoginAcacheUtil.getLoginData();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (userInfo == null || userInfo.getIsGuide()) {
                    // A fresh UserInfo replaces the cached one, so the object saved here carries
                    // only the isGuide flag set below.
                    userInfo = new UserInfo();
                    startActivity(new Intent(LaunchActivity.this, GuideActivity.class));
                    userInfo.setIsGuide(false);
                    LoginAcacheUtil.saveLoginData(userInfo);
                    finish();
                }else {
                    startActivity(new Intent(LaunchActivity.this, AppMainActivity.class));
                    finish();
                }
            }
        }, 3000);//延时3秒执行


    }

    @Override
    protected void onDestroy() {
        // A null token removes every callback and message of this handler, including the delayed
        // Runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
