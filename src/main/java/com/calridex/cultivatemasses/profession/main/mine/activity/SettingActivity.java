/*
 * Handles the logout button of the shared settings screen; every other click goes to the inherited
 * handler. Logout sends the profession user's guid and regid with the app source to the exit-login
 * request. The reply comes back through a MyHandler. On what 0 it clears the user, calls the
 * application's exit(), opens login and finishes this screen. Any other reply that carries a
 * ResponseParser shows that parser's message in a toast.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.login.LoginActivity;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

import java.util.HashMap;

/**
 * 设置：与 main 的设置同一界面（版本更新、清理缓存）；退出登录用专业版的用户（YG_USER），
 * 成功后清除它、关闭专业版的界面并回到登录。
 */
public class SettingActivity extends com.calridex.cultivatemasses.main.mine.activity.SettingActivity {

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_exit_login) {
            super.onClick(v);
            return;
        }
        // Final because the reply handler reads this same object later to clear it.
        final PUserInfo user = new PUserInfo(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("guid", user.getGuid());
        map.put("regid", user.getRegId());
        map.put("Source", MyApplication.source);
        new HttpClient(this, new MyHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                // The base handler runs first, before this screen acts on the reply code.
                super.handleMessage(msg);
                if (msg.what == 0) {
                    user.clear();
                    // Order matters: the login screen starts only after the application's exit()
                    // has run, and finish() comes last.
                    MyApplication.getsInstance().exit();
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                    finish();
                } else if (msg.obj instanceof ResponseParser) {
                    Toast.makeText(SettingActivity.this, ((ResponseParser) msg.obj).getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, NetConfig.RequestType.EXIT_LOGIN + "&timestamp=" + Utils.getTimeTamp(), Utils.hashMapToJson(map)).getRequestToArray();
    }
}
