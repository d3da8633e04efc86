/*
 * Shows the signed-in user's profile, read from a UserInfo built over the activity context, and
 * opens ChangePhotoActivity when the avatar or the change icon is tapped. onCreate builds UserInfo
 * and then initView fills the text fields once. onResume builds a fresh UserInfo and reloads the
 * circular avatar each time the screen returns to the foreground, including after coming back from
 * ChangePhotoActivity. The vehicle fields are filled only for role code "105"; for any other role
 * the vehicle section is hidden.
 */
package com.calridex.cultivatemasses.main.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;

public class UserInfoActivity extends BaseActivity {

    private MyApplication application;
    private ImageView photoIV;  //头像
    private ImageView changePhotoIV;

    private TextView nameTV;
    private TextView sexTV;
    private TextView IDcardTV;
    private TextView carNumTV;  //车号
    private TextView mileageTV; //里程
    private TextView carTimeTV; //车辆检验
    private TextView licenseTimeTV; //驾驶证审验

    private LinearLayout carInfoLayout;

    private OkHttpClientManager okManager = new OkHttpClientManager();
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        application=MyApplication.getsInstance();
        application.addActivity(this);
        // Must be built before initView, because initView reads every text field from it.
        userInfo = new UserInfo(mContext);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the avatar uses the values current at that moment; on first
        // launch onResume follows onCreate, so it is built twice.
        userInfo = new UserInfo(mContext);
        //加载头像
        if (!"null".equals(userInfo.getUserPhoto()) && userInfo.getUserPhoto()!=null
                && !TextUtils.isEmpty(userInfo.getUserPhoto())) {

            // Reached only when the photo value is non-null, non-empty and not the literal text
            // "null". Every "pic" substring in it is replaced with "200x200", so ".../pic/a.jpg"
            // loads as ".../200x200/a.jpg".
            Glide.with(this)
                    .load(userInfo.getUserPhoto().replace("pic", "200x200"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//保留原图
                    .transform(new GlideCircleTransform(this))
                    .into(photoIV);
        }else {
            //未设置头像时显示默认头像
            Glide.with(this)
                    .load(R.mipmap.ic_default_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//保留原图
                    .transform(new GlideCircleTransform(this))
                    .into(photoIV);
        }
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "个人资料");
        nameTV = (TextView) findViewById(R.id.tv_user_name);
        sexTV = (TextView) findViewById(R.id.tv_sex);
        IDcardTV = (TextView) findViewById(R.id.tv_ID_card);
        carNumTV = (TextView) findViewById(R.id.tv_car_num);
        mileageTV = (TextView) findViewById(R.id.tv_mileage);
        carTimeTV = (TextView) findViewById(R.id.tv_car_time);
        licenseTimeTV = (TextView) findViewById(R.id.tv_license_time);

        carInfoLayout = (LinearLayout) findViewById(R.id.ll_car_info);

        photoIV = (ImageView) findViewById(R.id.iv_photo);
        changePhotoIV = (ImageView) findViewById(R.id.iv_change);
        // The title's left area, the photo and the change icon all route their clicks to onClick
        // below.
        titleLeftLayout.setOnClickListener(this);
        photoIV.setOnClickListener(this);
        changePhotoIV.setOnClickListener(this);
        // Joins company, work and user name with hyphens, for example "A-B-C".
        nameTV.setText(userInfo.getCompanyName() + "-" + userInfo.getWorkName() +
                "-" + userInfo.getUserName());

        String sex;
        // Only "0" shows 男; any other value, including an empty one, shows 女.
        if (userInfo.getSex().equals("0"))
            sex = "男";
        else
            sex = "女";
        sexTV.setText(sex);
        IDcardTV.setText(userInfo.getIDCard());
        if ("105".equals(userInfo.getAppRoleCode())) {//角色 105 显示车辆信息
            // The car number is blanked when it is empty or the literal text "null".
            if (!TextUtils.isEmpty(userInfo.getCarNumber()) && !"null".equals(userInfo.getCarNumber())) {
                carNumTV.setText(userInfo.getCarNumber());
            }else {
                carNumTV.setText("");
            }

            // Mileage and the two dates are tested only against the literal text "null"; an empty
            // value shows as empty anyway.
            if ("null".equals(userInfo.getMileag()))
                mileageTV.setText("");
            else
                mileageTV.setText(userInfo.getMileag());

            if ("null".equals(userInfo.getCheckTime()))
                carTimeTV.setText("");
            else
                carTimeTV.setText(userInfo.getCheckTime());

            if ("null".equals(userInfo.getReplaceTime()))
                licenseTimeTV.setText("");
            else
                licenseTimeTV.setText(userInfo.getReplaceTime());
        } else {
            // For other roles the section is hidden and its text views are left unset.
            carInfoLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class sees every click, including the title's left
        // area, which this switch does not handle.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_photo:
            case R.id.iv_change://更换头像
                Intent intent = new Intent(this, ChangePhotoActivity.class);
                startActivity(intent);
                break;
        }

    }
}
