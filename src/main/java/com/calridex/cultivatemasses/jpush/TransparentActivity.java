/*
 * Shows a pushed message in a dialog that cannot be cancelled, then signs the user out whatever
 * button they choose. Both dialog callbacks call exitLogin. That method posts the cached user code
 * to the sign-out URL and, on the UI thread, handles the reply. If "code" is true it clears cached
 * login data, posts an "exit_login" EventBus event, opens LoginRailActivity, calls
 * application.exit() and finishes. Otherwise it toasts the server message and finishes. A network
 * failure is logged and the activity finishes.
 */
package com.calridex.cultivatemasses.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.interfaces.IFaceDialogClickListener;
import com.calridex.cultivatemasses.masses.model.entity.MyEvent;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.net.NetConstans;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.ui.other.LoginRailActivity;
import com.calridex.cultivatemasses.masses.utils.LogUtil;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;
import com.calridex.cultivatemasses.masses.view.ExitLoginDialog;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TransparentActivity extends BaseActivity implements IFaceDialogClickListener {

    private PUserInfo puserInfo;

    private String message = "";

    private String title = "";

    private UserInfo userInfo;

    private MyApplication application;

    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transparent);
        application = MyApplication.getsInstance();
        // Static handle to the live instance, cleared in onDestroy.
        activity = this;
        puserInfo = new PUserInfo(this);
        // Read once here. exitLogin later reads the user code from it, so it must not be null when
        // the dialog is used.
        userInfo = LoginAcacheUtil.getLoginData();
        message = getIntent().getStringExtra("msg");
        title = getIntent().getStringExtra("title");
        ExitLoginDialog mExitDialog = new ExitLoginDialog(this, message, title);
        // Back and outside touches can't dismiss the dialog, so the user can leave only through
        // the callbacks that sign out.
        mExitDialog.setCancelable(false);
        mExitDialog.show();

    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points to this instance, so destroying an older
        // instance does not wipe a newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFaceDialogClick(Object object) {
        exitLogin();
    }

    @Override
    public void onFaceDialogClose() {
        exitLogin();
    }

    private void exitLogin() {
        showLoading();
        String url = NetConstans.URL_CONFIG.sign_out_login_url;
        // The map is filled first with the common request fields from NetParamtProvider, then
        // "data" is added. Hashtable rejects null values, so a null user code throws here.
        Map<String, String> map = new Hashtable<>();
        NetParamtProvider.getRequestMessage(map, this);
        map.put("data", userInfo.getUserCode());//用户编码
        OkhttpManager okhttpManager = OkhttpManager.getInstance();
        okhttpManager.doPostLogin(map, url, new OkhttpManager.OKHttpCallBack<Object>() {
            @Override
            public Type getType() {
                // onSuccess casts the reply to String itself.
                return null;
            }

            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject((String) object);
                // Fastjson returns a Boolean, and unboxing it throws if "code" is missing from the
                // reply.
                final boolean isCode = jsonObject.getBoolean("code");
                final String message = jsonObject.getString("Message");
                // Dismissing the loading view, starting activities and showing toasts all happen
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (isCode) {
                            LoginAcacheUtil.deleteLoginData();
                            EventBus.getDefault().post(new MyEvent("exit_login"));
                            // The login screen is started before application.exit() and finish()
                            // run.
                            TransparentActivity.this.startActivity(new Intent(TransparentActivity.this, LoginRailActivity.class));
                            application.exit();
                            finish();
                        } else {
                            ToastUtils.showShortToast(TransparentActivity.this, message);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String message) {
                // Only logged, with no message shown to the user, before the activity closes.
                LogUtil.i(message);
                finish();
            }
        });
    }
}
