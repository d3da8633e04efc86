/*
 * Handles JPush broadcasts by dispatching on the intent action. A registration id is saved to
 * UserInfo. A custom message may open TransparentActivity through processCustomMessage. A tapped
 * notification reads FunType from the EXTRA JSON and opens a matching screen, and the jump type
 * stored in PUserInfo picks which of two sets of activities is used. Other actions are only
 * logged. The user-info fields are rebuilt on every onReceive, so no state carries over between
 * broadcasts.
 */
package com.calridex.cultivatemasses.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.main.LaunchActivity;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.main.column.ColumnActivity;
import com.calridex.cultivatemasses.profession.main.exam.ExamActivity;
import com.calridex.cultivatemasses.profession.main.mall.OrderNewActivity;
import com.calridex.cultivatemasses.profession.main.plan.TrainPlanActivity;
import com.calridex.cultivatemasses.profession.main.train.TrainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    private UserInfo userInfo;

    private PUserInfo pUserInfo;

    private MyApplication application;

    private OverallUserInfo overallUserInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        userInfo = new UserInfo(context);
        pUserInfo = new PUserInfo(context);
        // Read from the application singleton on every broadcast, because processCustomMessage
        // checks its jump type.
        overallUserInfo = MyApplication.getsInstance().getOverallUserInfo();
        // printBundle runs for every broadcast, including unhandled ones.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            userInfo.setRegId(regId);
            MyLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // The message text is passed on through the bundle, not as the already-read string.
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            try {
                // If EXTRA is not valid JSON or has no FunType, the JSONException is caught below
                // and no activity is started.
                JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                String funType = jsonObject.getString("FunType");
                MyLog.d(TAG, "funType ==== " + funType);
                Intent i;
                // Any jump type other than "1", including null, selects the profession-package
                // screens. "1" selects the main-package screens. For example, FunType "5201" with
                // jump type "1" opens main.train.activity.ExamActivity.
                if (!"1".equals(pUserInfo.getJumpType())) {
                    switch (funType) {
                        case "5200":// 课件推送跳转
                            i = new Intent(context, TrainActivity.class);
                            break;
                        case "5201":// 考试推送跳转
                            i = new Intent(context, ExamActivity.class);
                            break;
                        case "5202":// 培训计划推送跳转
                            i = new Intent(context, TrainPlanActivity.class);
                            break;
                        case "5204":// 视频推送跳转
                            i = new Intent(context, ColumnActivity.class);
                            i.putExtra("type", "column");
                            break;
                        case "5218":// 订单推送跳转
                            i = new Intent(context, OrderNewActivity.class);
                            break;
                        // Unknown FunType codes fall back to LaunchActivity.
                        default:
                            i = new Intent(context, LaunchActivity.class);
                            break;
                    }
                } else {
                    switch (funType) {
                        case "5200":// 课件推送跳转
                            i = new Intent(context, com.calridex.cultivatemasses.main.train.activity.TrainActivity.class);
                            break;
                        case "5201":// 考试推送跳转
                            i = new Intent(context, com.calridex.cultivatemasses.main.train.activity.ExamActivity.class);
                            break;
                        case "5202":// 培训计划推送跳转
                            i = new Intent(context, com.calridex.cultivatemasses.main.train.activity.TrainPlanActivity.class);
                            break;
                        case "5204":// 视频推送跳转
                            i = new Intent(context, MainActivity.class);
                            i.putExtra("type", "column");
                            break;
                        case "5218":// 订单推送跳转
                            i = new Intent(context, com.calridex.cultivatemasses.main.mall_new.activity.OrderNewActivity.class);
                            break;
                        default:
                            i = new Intent(context, LaunchActivity.class);
                            break;
                    }
                }
                // All push extras are copied to the target, and "from" = "push" lets it tell that
                // it was opened from a notification.
                i.putExtras(bundle);
                i.putExtra("from", "push");
                // NEW_TASK is required to start an activity from a receiver context. CLEAR_TASK
                // removes the app's existing task, so the target becomes its only activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Treated as disconnected when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra, reading each key with the getter that
        // matches its known type.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA string is logged and left out of the output.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // For example, EXTRA {"FunType":"5200"} yields
                        // "key:cn.jpush.android.EXTRA, value: [FunType - 5200]".
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed EXTRA is logged and skipped, so the rest of the bundle is still
                    // printed.
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                // Bundle.getString returns null for a value that is not a String, so such keys
                // print "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        // This path checks the jump type from OverallUserInfo, while the notification path checks
        // PUserInfo.
        if (!"1".equals(overallUserInfo.getJumpType())) {
            Intent intent = new Intent(context, TransparentActivity.class);
            // NEW_TASK is needed because the receiver's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("msg", message);
            intent.putExtra("title", "温馨提示");
            context.startActivity(intent);
        }
    }
}
