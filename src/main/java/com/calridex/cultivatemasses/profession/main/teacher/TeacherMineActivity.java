/*
 * Runs the teacher's personal-center screen, showing the avatar, name, integral, total money and a
 * count badge, with entry points to related screens. onCreate binds the views and sets the name
 * once. Each onResume re-reads the global user info, loads the avatar and calls getUserData.
 * dataHandler maps that response into TeacherInfo, fills the figures and writes the result back to
 * the global user info. Choosing a new avatar returns through onActivityResult under request code
 * 1002.
 */
package com.calridex.cultivatemasses.profession.main.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.ChangePhotoActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.FeedbackActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.IntegralDetailActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.SettingActivity;
import com.calridex.cultivatemasses.profession.main.mine.activity.UserInfoActivity;
import com.calridex.cultivatemasses.profession.main.teacher.model.TeacherInfo;
import com.calridex.cultivatemasses.profession.main.train.activity.WebActivity;
import com.calridex.cultivatemasses.profession.util.Utility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherMineActivity extends BaseActivity {

    private RelativeLayout settingLayout,mallLayout;
    private LinearLayout myInfoLayout,aboutLayout,integralLayout,teacherintegralTopLayout;
    private ImageView backIV,changePhotoIV,photoIV;
    private TextView nameTV,redTV ,companyNameTV,teacherintegralTV,tvTotalMoney,tvRedPoint;
    private OverallUserInfo userInfo;
    private View vTeacherInfo,vTeacherAccount,vGetMoneyRecode;
    /**
     * Taken from the global user info on each resume and replaced by every successfully parsed
     * summary response.
     */
    private TeacherInfo mTeacherInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity__teacher_mine);
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        // Reads the cached teacher info so it is available before the fresh request completes.
        mTeacherInfo = MyApplication.getsInstance().getOverallUserInfo().getmTeacherInfo();
        // A usable photo URL must be non-null, not the literal text "null", and non-empty;
        // anything else loads the default avatar.
        if (userInfo.getUserPhoto() != null && !"null".equals(userInfo.getUserPhoto()) && !TextUtils.isEmpty(userInfo.getUserPhoto())){
            // Every "pic" in the URL is replaced with "200x200", so ".../pic/a.jpg" becomes
            // ".../200x200/a.jpg"; the image is then cropped to a circle.
            Glide.with(TeacherMineActivity.this).load(userInfo.getUserPhoto().replace("pic", "200x200")).transform(new GlideCircleTransform(TeacherMineActivity.this)).into(photoIV);

            Log.v("photo"," min userInfo.getUserPhoto() ="+userInfo.getUserPhoto());
        }else {
            // The bundled default avatar, also cropped to a circle, with DiskCacheStrategy.ALL.
            Glide.with(TeacherMineActivity.this).load(R.mipmap.ic_default_photo).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(TeacherMineActivity.this)).into(photoIV);

        }
        // Runs on every resume, so returning from the account or withdrawal screens reloads the
        // figures.
        getUserData();
    }

    private void initView() {

        backIV = (ImageView) findViewById(R.id.iv_back);
        settingLayout = (RelativeLayout) findViewById(R.id.rl_setting);
        myInfoLayout = (LinearLayout) findViewById(R.id.ll_my_info);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        integralLayout = (LinearLayout) findViewById(R.id.ll_integral);
        companyNameTV = (TextView) findViewById(R.id.tv_company_name);
        nameTV = (TextView) findViewById(R.id.tv_user_name);
        teacherintegralTV = (TextView) findViewById(R.id.tv_teacher_integral);
        photoIV = (ImageView) findViewById(R.id.iv_photo);
        changePhotoIV = (ImageView) findViewById(R.id.iv_change);
        redTV = (TextView) findViewById(R.id.tv_red);
        mallLayout = (RelativeLayout) findViewById(R.id.rl_mall);
        teacherintegralTopLayout = (LinearLayout) findViewById(R.id.ll__teacher_integral);
        vTeacherInfo = findViewById(R.id.ll_teacher_center);
        vTeacherAccount = findViewById(R.id.ll_teacher_center_account);
        vGetMoneyRecode=findViewById(R.id.ll_getmoney);
        tvTotalMoney = (TextView) findViewById(R.id.tv_teacher_money);
        tvRedPoint =(TextView) findViewById(R.id.tv_teacher_red_point);

        backIV.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        photoIV.setOnClickListener(this);
        changePhotoIV.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        vTeacherAccount.setOnClickListener(this);
        vGetMoneyRecode.setOnClickListener(this);
        teacherintegralTopLayout.setOnClickListener(this);
    }

    /**
     * The name is set only here in onCreate and is not refreshed on resume.
     */
    private void initData() {
        nameTV.setText(userInfo.getUserName());
    }

    /**
     * The activity is the click listener for every view registered in initView. The photo and the
     * change icon share one path, and the request code 1002 must match the check in
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.ll_my_info://我的信息
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.ll_integral://反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.ll_about://关于我们
                // Opens the about page in WebActivity, passing the title and link as the "title"
                // and "link" extras.
                Intent intent2 = new Intent(this, WebActivity.class);
                intent2.putExtra("title", "关于我们");
                intent2.putExtra("link", "http://www.company.example/about/about.html");
                startActivity(intent2);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_photo:
            case R.id.iv_change://头像
                startActivityForResult(new Intent(this, ChangePhotoActivity.class),1002);
                break;
            case R.id.ll_teacher_center_account://讲师账户
                startActivity(new Intent(this, TeacherAcountActivity.class));
                break;
            case R.id.ll_getmoney://提现记录
                startActivity(new Intent(this,TeacherGetMoneyRecodeActivity.class));
                break;
            // The mall entry only shows a toast and opens no screen.
            case R.id.rl_mall://商城
                Toast.makeText(this,"敬请期待...",Toast.LENGTH_SHORT).show();

                break;
            case R.id.ll__teacher_integral:
                startActivity(new Intent(this,IntegralDetailActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Sends the user, company, group and company IDs as one JSON body with a timestamp in the
     * query string; the response arrives in dataHandler.
     */
    private void getUserData() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("UserCode", userInfo.getUserCode());
        params.put("CompanyCode", userInfo.getCompanyCode());
        params.put("JTID", userInfo.getJTID());//集团ID
        params.put("CompanyID", userInfo.getCompanyID());//公司ID

        String jsonParam = Utils.hashMapToJson(params);
        MyLog.d("参数 ==", jsonParam);

        new HttpClient(this, dataHandler, "http://apihost.example/api/Lecturer/Manage/get_Comprehensive?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();

    }

    /**
     * Treats msg.what 0 as a summary to parse and display and -1 as an error whose message is
     * toasted; all other codes are ignored.
     */
    private Handler dataHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that are null or whose obj equals the empty string.
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser parser = null;
            // A failed cast is only logged and leaves parser null.
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // The "ResultJson" string goes through org.json first, so text that is not a
                    // JSON object throws JSONException and skips every UI update below; only then
                    // is it mapped to TeacherInfo with fastjson.
                    String ResultJson = parser.getJsonString("ResultJson");
                    try {
                        JSONObject resultJson = new JSONObject(ResultJson);
                        mTeacherInfo = JSON.parseObject(resultJson.toString(), new TypeReference<TeacherInfo>() {
                        });
                        teacherintegralTV.setText(mTeacherInfo.getIntegral());
                        // The integral is also stored through PUserInfo, in addition to being
                        // displayed.
                        new PUserInfo(TeacherMineActivity.this).setIntegral(mTeacherInfo.getIntegral());
                        tvTotalMoney.setText("￥"+ Utility.StringToFloat(mTeacherInfo.getSumMoney()));
                        // The badge is hidden only when the untreated count is exactly "0"; any
                        // other value, for example "3", shows the badge with that text.
                        if ("0".equals(mTeacherInfo.getUntreated())){
                            tvRedPoint.setVisibility(View.GONE);
                        }else {
                            tvRedPoint.setVisibility(View.VISIBLE);
                            tvRedPoint.setText(mTeacherInfo.getUntreated());
                        }
                        // Writing the parsed info back lets the next onResume start from these
                        // values.
                        MyApplication.getsInstance().getOverallUserInfo().setmTeacherInfo(mTeacherInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    Toast.makeText(TeacherMineActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;

            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a non-empty "path" extra updates the avatar; skipMemoryCache keeps
        // Glide from serving an older image stored in memory under the same path.
        if (requestCode == 1002) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null && data.getStringExtra("path") != null && !"".equals(data.getStringExtra("path"))) {
                        String path = data.getStringExtra("path");
                        Glide.with(TeacherMineActivity.this).load(path).skipMemoryCache(true).transform(new GlideCircleTransform(TeacherMineActivity.this)).into(photoIV);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
