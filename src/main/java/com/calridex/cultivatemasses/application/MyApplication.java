/*
 * Holds process-wide state. onCreate stores the single instance that every static helper here
 * reads, installs a crash handler, and registers lifecycle callbacks that drop destroyed screens
 * from both activity lists. Screens register themselves with addActivity, optionally also into a
 * group list such as activities, and finishAll or exit then close that group or every tracked
 * screen. The logged-in user info is cached in a field and rebuilt lazily from the stored login
 * after a process restart. The company and lesson lists and several checkout strings are plain
 * shared slots that callers set and read.
 */
package com.calridex.cultivatemasses.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;

import com.calridex.cultivatemasses.base.CrashDialogActivity;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.entity.LessonEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用入口：保存打开的界面、登录后的用户信息和几个全局值
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; until then getsInstance returns null and the static helpers that
     * dereference it cannot work.
     */
    private static MyApplication sInstance;

    /**
     * 请求里的来源（Source）
     */
    public static String source = "Android";

    /**
     * 打开着的界面，exit() 关闭它们；界面销毁时去掉
     */
    private List<Activity> allActivities = new ArrayList<Activity>();

    /**
     * 购物支付流程的界面，支付完成后 finishAll(activities) 关闭它们
     */
    public List<Activity> activities = new ArrayList<Activity>();

    private OverallUserInfo overallUserInfo;
    /**
     * Shared slots: whoever loads the company or lesson list stores it here for later screens;
     * each is null until set.
     */
    private List<CompanyEntity> companyEntityList;
    private List<LessonEntity> lessonEntityList;

    /**
     * Checkout values passed between screens through static fields; each starts as an empty string
     * and keeps the last value set until the process ends.
     */
    private static String isZiti = "";
    private static String isJifenShop = "";
    private static String postage = "";
    private static String weiPayGotoActivity = "";

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // 未捕获的异常：在单独的进程里显示崩溃提示页（它随后结束自己），本进程结束
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application,
                // not from an activity; the crash page is launched before this process is killed.
                startActivity(new Intent(MyApplication.this, CrashDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // The previous default handler is not called, so the system's own crash dialog is
                // replaced by the page started above.
                Process.killProcess(Process.myPid());
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // removeAll with a singleton drops every occurrence, so an activity added twice
                // (for example through both addActivity overloads into the same list) is still
                // fully removed and no finished screen stays referenced.
                allActivities.removeAll(Collections.singleton(activity));
                activities.removeAll(Collections.singleton(activity));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static MyApplication getsInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        allActivities.add(activity);
    }

    /**
     * Adds the screen to the global list and to a group list such as activities, so it can later
     * be closed with that group by finishAll(list) or with everything by exit.
     */
    public void addActivity(Activity activity, List<Activity> list) {
        allActivities.add(activity);
        list.add(activity);
    }

    public void finishAll(List<Activity> list) {
        // Iterates over a copy so the loop is not disturbed if the list changes while screens
        // finish; null entries and screens already finishing are skipped.
        for (Activity activity : new ArrayList<Activity>(list)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared here rather than waiting for onActivityDestroyed, so the group is empty as soon
        // as finishAll returns.
        list.clear();
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        finishAll(allActivities);
    }

    /**
     * 登录时设置；进程重启后由保存的登录信息（YG_USER）重建
     */
    public OverallUserInfo getOverallUserInfo() {
        // After the process was killed and restored this field is null, so it is recreated from
        // the stored login that PUserInfo.getInstence() returns.
        if (overallUserInfo == null) {
            overallUserInfo = new OverallUserInfo(PUserInfo.getInstence());
        }
        return overallUserInfo;
    }

    public void setOverallUserInfo(OverallUserInfo overallUserInfo) {
        this.overallUserInfo = overallUserInfo;
    }

    public List<CompanyEntity> getCompanyEntityList() {
        return companyEntityList;
    }

    public void setCompanyEntityList(List<CompanyEntity> companyEntityList) {
        this.companyEntityList = companyEntityList;
    }

    public List<LessonEntity> getLessonEntityList() {
        return lessonEntityList;
    }

    public void setLessonEntityList(List<LessonEntity> lessonEntityList) {
        this.lessonEntityList = lessonEntityList;
    }

    /**
     * Falls back to an empty PackageInfo on any failure, so getVersionCode then gives "0" and
     * getVersionName gives null.
     */
    private static PackageInfo packageInfo() {
        try {
            return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0);
        } catch (Exception e) {
            return new PackageInfo();
        }
    }

    public static String getVersionCode() {
        return String.valueOf(packageInfo().versionCode);
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    /**
     * Pixel sizes come from the resources' display metrics and are read again on every call.
     */
    public static int getScreenWidth() {
        return sInstance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return sInstance.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getIsZiti() {
        return isZiti;
    }

    public static void setIsZiti(String isZiti) {
        MyApplication.isZiti = isZiti;
    }

    public static String getIsJifenShop() {
        return isJifenShop;
    }

    public static void setIsJifenShop(String isJifenShop) {
        MyApplication.isJifenShop = isJifenShop;
    }

    public static String getPostage() {
        return postage;
    }

    public static void setPostage(String postage) {
        MyApplication.postage = postage;
    }

    public static String getWeiPayGotoActivity() {
        return weiPayGotoActivity;
    }

    public static void setWeiPayGotoActivity(String weiPayGotoActivity) {
        MyApplication.weiPayGotoActivity = weiPayGotoActivity;
    }
}
