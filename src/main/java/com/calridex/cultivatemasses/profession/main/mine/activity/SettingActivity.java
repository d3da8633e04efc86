package com.calridex.cultivatemasses.profession.main.mine.activity;

/**
 * 设置：与 main 的设置同一界面（版本更新、清理缓存、退出登录）。
 */
public class SettingActivity extends com.calridex.cultivatemasses.main.mine.activity.SettingActivity {
}
