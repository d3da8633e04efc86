/*
 * Offers one button that either signs the user out or opens the login screen. onResume labels the
 * button from LoginAcacheUtil.isLogin. When the user is logged in, onClick builds the common
 * parameter map, adds the user code as "data" and posts it to sign_out_login_url. A true "code"
 * deletes the saved login, posts MyEvent("exit_login") on the default EventBus and closes the
 * screen. Failures and refusals only show a message and leave the saved login in place.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.entity.MyEvent;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.other.LoginRailActivity;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置：退出登录（sign_out_login_url），清除保存的登录并发出 MyEvent("exit_login")；未登录时去登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Button logoutBtn;

    @Override
    protected int setLayout() {
        return R.layout.activity_masses_setting;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("设置");
        logoutBtn = findView(R.id.btn_logout);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume rather than at creation, so the label is current after coming back from
        // the login screen.
        logoutBtn.setText(LoginAcacheUtil.isLogin() ? "退出登录" : "登录");
    }

    @Override
    public void onClick(View v) {
        // Login state is checked again at click time rather than taken from the label, so the
        // action follows the saved login as it is now.
        if (!LoginAcacheUtil.isLogin()) {
            startActivity(new Intent(this, LoginRailActivity.class));
            return;
        }
        Map<String, String> map = new Hashtable<>();
        // The common request parameters are written into the map first, and the user code is then
        // added under "data".
        NetParamtProvider.getRequestMessage(map, this);
        map.put("data", LoginAcacheUtil.getLoginData().getUserCode());
        showLoading();
        OkhttpManager.getInstance().doPostLogin(map, NetConstans.URL_CONFIG.sign_out_login_url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        if (jsonObject.getBooleanValue("code")) {
                            // The saved login is removed before the event is posted, so any
                            // subscriber that reads it on "exit_login" finds it gone.
                            LoginAcacheUtil.deleteLoginData();
                            EventBus.getDefault().post(new MyEvent("exit_login"));
                            finish();
                        } else {
                            // A false or missing "code" keeps the user logged in and shows the
                            // server's "Message".
                            ToastUtils.showShortToast(SettingActivity.this, jsonObject.getString("Message"));
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        ToastUtils.showShortToast(SettingActivity.this, error);
                    }
                });
            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }
}
