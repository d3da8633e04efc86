/*
 * Collects a feedback text and an optional phone number and posts them to the FEEDBACK request
 * type. onClick checks the text, builds a FeedBackRequest stamped with the saved user's code,
 * turns it into a parameter map and sends it through OkhttpManager.doPostLogin. Both callbacks
 * switch to the UI thread and hide the loading indicator shown before the call. They then either
 * close the screen or toast the server or network message.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.request.FeedBackRequest;
import com.calridex.cultivatemasses.masses.net.NetParamtProvider;
import com.calridex.cultivatemasses.masses.net.OkhttpManager;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;
import com.calridex.cultivatemasses.masses.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 问题反馈：问题内容和联系电话，提交到反馈接口（与第一版同一接口）
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentET;
    private EditText phoneET;

    @Override
    protected int setLayout() {
        return R.layout.activity_masses_feedback;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("问题反馈");
        contentET = findView(R.id.et_feedback_content);
        phoneET = findView(R.id.et_feedback_phone);
        findView(R.id.btn_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = contentET.getText().toString().trim();
        // The content is trimmed first, so a message of only spaces is rejected here; the phone
        // field is not checked and may be sent empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "请输入问题内容");
            return;
        }
        FeedBackRequest request = new FeedBackRequest();
        request.setUserCode(LoginAcacheUtil.getLoginData().getUserCode());
        request.setPhone(phoneET.getText().toString().trim());
        request.setContent(content);
        Map<String, String> map = NetParamtProvider.getRequestMessage(request);
        // The loading indicator is shown just before the request, and both onSuccess and onFail
        // dismiss it.
        showLoading();
        OkhttpManager.getInstance().doPostLogin(map, NetConfig.RequestType.FEEDBACK, new OkhttpManager.OKHttpCallBack() {
            @Override
            public void onSuccess(final Object o) {
                // UI work in the callback is posted with runOnUiThread so the toast and finish run
                // on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // The success value is cast to the raw response text and parsed here;
                        // getBooleanValue gives false for a missing "code", so only an explicit
                        // true closes the screen and anything else shows the server's "Message".
                        JSONObject jsonObject = JSON.parseObject((String) o);
                        if (jsonObject.getBooleanValue("code")) {
                            ToastUtils.showShortToast(FeedbackActivity.this, "提交成功");
                            finish();
                        } else {
                            ToastUtils.showShortToast(FeedbackActivity.this, jsonObject.getString("Message"));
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
                        ToastUtils.showShortToast(FeedbackActivity.this, error);
                    }
                });
            }

            @Override
            public Type getType() {
                // No type is supplied; onSuccess handles the response as a string.
                return null;
            }
        });
    }
}
