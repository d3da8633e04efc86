/*
 * Shows the signed-in user's profile from the application-wide OverallUserInfo: a name line, sex,
 * ID card number and, for app role code "105" only, vehicle details. The avatar loads in onResume
 * rather than onCreate, so it is redrawn from the shared user info object on returning from
 * ChangePhotoActivity, which opens when the photo or the change icon is tapped.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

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
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;

public class UserInfoActivity extends BaseActivity {

    private MyApplication application;

    private OkHttpClientManager okManager = new OkHttpClientManager(); //OKHTTP框架的类

    private TextView nameTV,sexTV,IDcardTV,carNumTV,mileageTV,
            carTimeTV,licenseTimeTV;
    private ImageView photoIV,changePhotoIV;

    /**
     * Reference to the shared user info held by MyApplication; all text and the avatar are read
     * from it.
     */
    private OverallUserInfo userInfo;
    private LinearLayout carInfoLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_user_info);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Treats null, an empty string and the literal text "null" alike as no photo, and shows
        // the default icon cropped to a circle.
        if ("null".equals(userInfo.getUserPhoto())||userInfo.getUserPhoto()==null||TextUtils.isEmpty(userInfo.getUserPhoto())){
            Glide.with(this)
                    .load(R.mipmap.ic_default_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this))
                    .into(photoIV);
        }else {
            // Every "pic" in the URL becomes "200x200", so .../pic/a.jpg loads .../200x200/a.jpg
            // instead; the image is cached on disk and drawn circular.
            Glide.with(this).load(userInfo.getUserPhoto().replace("pic","200x200"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this))
                    .into(photoIV);
        }

    }

    private void initView() {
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
        findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both the photo and the change icon go to onClick, which opens the same photo-change
        // screen.
        photoIV.setOnClickListener(this);
        changePhotoIV.setOnClickListener(this);

        // Joins company, work and user name with dashes. When company and work are both empty the
        // string starts with "--" (for example "--abc"), and then only the user name is shown. An
        // empty company with a work name still keeps its leading dash.
        String name = userInfo.getCompanyName() + "-" + userInfo.getWorkName() + "-" + userInfo.getUserName();
        if (name.startsWith("--")){
            name = userInfo.getUserName();
        }
        nameTV.setText(name);

        String sex ;
        // Only "0" gives the male label; every other value shows the female one.
        if (userInfo.getSex().equals("0")){
            sex ="男";
        }else{
            sex ="女";
        }
        sexTV.setText(sex);
        IDcardTV.setText(userInfo.getIDCard());

        // Vehicle rows appear only for role code "105". For any other role the whole car-info
        // layout is hidden and its text views stay unset.
        if ("105".equals(userInfo.getAppRoleCode())){
            // The car number treats both empty and "null" as blank; the three rows below check
            // only the literal "null".
            if (TextUtils.isEmpty(userInfo.getCarNumber())||"null".equals(userInfo.getCarNumber())){
                carNumTV.setText("");
            }else {
                carNumTV.setText(userInfo.getCarNumber());
            }
            if ("null".equals(userInfo.getMileag())){
                mileageTV.setText("");
            }else {
                mileageTV.setText(userInfo.getMileag());
            }
            if ("null".equals(userInfo.getCheckTime())){
                carTimeTV.setText("");
            }else {
                carTimeTV.setText(userInfo.getCheckTime());
            }
            if ("null".equals(userInfo.getReplaceTime())){
                licenseTimeTV.setText("");
            }else {
                licenseTimeTV.setText(userInfo.getReplaceTime());
            }
        }else {
            carInfoLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_photo:
            case R.id.iv_change:
                // Starts ChangePhotoActivity without waiting for a result; the avatar refresh
                // relies on onResume.
                Intent mIntent = new Intent(this,ChangePhotoActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;

        }
    }
}
