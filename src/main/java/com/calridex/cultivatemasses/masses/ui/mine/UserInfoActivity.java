/*
 * Shows the saved login's photo, name, ID card number and organization name.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.base.BaseActivity;
import com.calridex.cultivatemasses.masses.model.entity.UserInfo;
import com.calridex.cultivatemasses.masses.utils.ImageDisplay;
import com.calridex.cultivatemasses.masses.utils.LoginAcacheUtil;

/**
 * 我的资料：头像、姓名、身份证号、单位（保存的登录信息）
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_masses_user_info;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setTtle("我的资料");
    }

    @Override
    protected void onResume() {
        // The views are filled in onResume rather than onActivityCreate, so they show the saved
        // login as it is each time the screen comes back.
        super.onResume();
        UserInfo userInfo = LoginAcacheUtil.getLoginData();
        // The stored photo value is handed to ImageDisplay for the avatar view.
        ImageDisplay.displayUserImage(userInfo.getUserPhoto(), (ImageView) findView(R.id.iv_user_photo));
        ((TextView) findView(R.id.tv_user_name)).setText(userInfo.getUserName());
        ((TextView) findView(R.id.tv_user_idcard)).setText(userInfo.getIDCard());
        ((TextView) findView(R.id.tv_user_org)).setText(userInfo.getOrganizationName());
    }
}
