/*
 * Signs the user in with an account and password and stores the result. onClick checks both
 * fields, hides the keyboard and calls doLogin. doLogin picks ID-card or user-name login, puts a
 * LoginRequest as JSON under "data" in the common parameter map and posts it to user_login_url. On
 * a true "code" with at least one UserInfo, the first entry is saved with the typed password and
 * account. Then MyEvent("login") is posted, RESULT_OK is set, the onLogin hook runs and the screen
 * closes.
 */
package com.calridex.cultivatemasses.masses.ui.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.entity.MyEvent;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.model.request.LoginRequest;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.utils.CodeUtils;
import com.calridex.cultivatemasses.masses.utils.KeyboardUtils;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import org.greenrobot.eventbus.EventBus;

/**
 * 登录：账号是身份证号时按身份证登录，否则按用户名登录。成功后保存用户（带密码和账号，
 * 供首页自动登录）、发出 MyEvent("login")，返回 RESULT_OK
 */
public class LoginRailActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountET;
    private EditText passwordET;

    @Override
    protected int setLayout() {
        return R.layout.activity_login_rail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("登录");
        accountET = findView(R.id.et_login_account);
        passwordET = findView(R.id.et_login_password);
        findView(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both inputs are trimmed, so leading or trailing spaces in the password are not sent and
        // an entry of only spaces counts as empty.
        String account = accountET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        // The account is checked before the password, so each tap shows at most one prompt.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(this, "请输入用户名或身份证号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(this, "请输入密码");
        } else {
            KeyboardUtils.hideSoftInput(this);
            doLogin(account, password);
        }
    }

    private void doLogin(final String account, final String password) {
        LoginRequest request = new LoginRequest();
        // Accounts that pass CodeUtils.personIdValidation log in with type "1" as an ID card; any
        // other text logs in with type "4" as a user name, and the unused field is sent empty.
        if (CodeUtils.personIdValidation(account)) {
            request.setLoginType("1");
            request.setIDCard(account);
            request.setUserName("");
        } else {
            request.setLoginType("4");
            request.setIDCard("");
            request.setUserName(account);
        }
        request.setThirdPartyCode("");
        request.setPassWord(password);
        // The JPush registration ID of this device is sent with the login.
        request.setRegID(JPushInterface.getRegistrationID(this));
        request.setPhone("");
        request.setVerificationCode("");
        // Common parameters go into the map first, and the whole request is then added as one JSON
        // string under "data".
        Map<String, String> map = new Hashtable<>();
        NetParamtProvider.getRequestMessage(map, this);
        map.put("data", new Gson().toJson(request));
        showLoading();
        OkhttpManager.getInstance().doPostLogin(map, NetConstans.URL_CONFIG.user_login_url, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // The callback gives the raw response text; a missing or false "code"
                        // shows the server message and stops.
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        if (!jsonObject.getBooleanValue("code")) {
                            ToastUtils.showShortToast(LoginRailActivity.this, jsonObject.getString("Message"));
                            return;
                        }
                        // The user list sits at ResultJson.UserInfo, and a missing object, a
                        // missing array or an empty list is treated as a failed login and shows
                        // the message.
                        JSONObject result = jsonObject.getJSONObject("ResultJson");
                        JSONArray data = result == null ? null : result.getJSONArray("UserInfo");
                        List<UserInfo> list = data == null ? null : JSON.parseArray(data.toJSONString(), UserInfo.class);
                        if (list == null || list.isEmpty()) {
                            ToastUtils.showShortToast(LoginRailActivity.this, jsonObject.getString("Message"));
                            return;
                        }
                        // Only the first user entry is kept, with the typed password and account
                        // added so the saved login carries them.
                        UserInfo userInfo = list.get(0);
                        userInfo.setPassword(password);
                        userInfo.setAccount(account);
                        // The login is saved before the event is posted, so subscribers that read
                        // it on "login" see the new user.
                        LoginAcacheUtil.saveLoginData(userInfo);
                        EventBus.getDefault().post(new MyEvent("login"));
                        // setResult comes before finish so the calling screen receives RESULT_OK.
                        setResult(RESULT_OK);
                        // The hook runs after saving and before finish, which lets a subclass
                        // start another screen from here.
                        onLogin();
                        finish();
                    }
                });
            }

            @Override
            public void onFail(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // A network failure only dismisses the loading indicator and shows the
                        // error; nothing is saved.
                        ToastUtils.showShortToast(LoginRailActivity.this, error);
                    }
                });
            }

            @Override
            public Type getType() {
                return null;
            }
        });
    }

    /**
     * 登录成功、关闭前
     */
    protected void onLogin() {
    }
}
