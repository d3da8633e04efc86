/*
 * Shows the signed-in user's personal center. On create it loads a PUserInfo snapshot, binds the
 * views and click targets, and prepares the collection-count request. On each resume it reloads
 * PUserInfo, draws the avatar as a circle and sends three requests. Training-time data returns
 * through dataHandler, which refreshes the view text; the message list returns through msgHandler,
 * which toggles the red dot; and the collection total returns through the RequestHelper callback.
 * userInfo is the state every request and view update reads, and it is replaced on create, on
 * resume and when training data arrives.
 */
package com.calridex.cultivatemasses.profession.main.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.OkHttpClientManager;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.GoToMineListener;
import com.calridex.cultivatemasses.common.ui.GuideMaskView;
import com.calridex.cultivatemasses.common.utils.GlideCircleTransform;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.main.column.ColumnActivity;
import com.calridex.cultivatemasses.profession.main.plan.TrainPlanActivity;
import com.calridex.cultivatemasses.profession.main.train.activity.WebActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class MineActivity extends BaseActivity implements View.OnClickListener, GoToMineListener {

    /**
     * These view fields are filled by initView, and the handlers and callback write to them, so
     * initView must run before any reply arrives; onCreate calls it before onResume sends the
     * requests.
     */
    private ImageView backIV, photoIV, changePhotoIV;
    private RelativeLayout settingLayout;
    private LinearLayout myInfoLayout, myCollectLayout, myMessageLayout,
            aboutLayout, helpLayout;

    private TextView companyNameTV, nameTV, trainTimeTV, redTV,tvCollect;

    /**
     * Request parameters and view text are read from this object, which is rebuilt in onCreate, in
     * onResume and after the training data reply.
     */
    private PUserInfo userInfo;
    private OkHttpClientManager okManager = new OkHttpClientManager();
    private GuideMaskView photoMask;
    /**
     * Built once in initRequestHelper and reused by every getCollectData call, so
     * initRequestHelper must run before the first onResume.
     */
    RequestHelper getConlectNumRequest;

    /**
     * 消息小红点
     */
    private Handler msgHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null message or an empty-string payload stops handling here. Otherwise the payload
            // is cast to ResponseParser. A what of 0 is read as the message list and -1 shows the
            // parser's message as a toast; any other code is ignored.
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // Starting from an empty array means that when the reply cannot be parsed, the
                    // length check below hides the red dot.
                    JSONArray msgArray = new JSONArray();
                    try {
                        String msgString = responseParser.getJsonString("ResultJson");
                        MyLog.i("消息小红点：", msgString);
                        msgArray = new JSONArray(msgString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, a reply of two entries shows the dot, and "[]" hides it.
                    if (msgArray.length() > 0)
                        redTV.setVisibility(View.VISIBLE);
                    else redTV.setVisibility(View.GONE);
                    break;
                case -1:
                    Toast.makeText(MineActivity.this, responseParser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * Only what 0 is handled here, so any other code leaves the training time and name text as
     * they were.
     */
    private Handler dataHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser responseParser = null;
            try {
                responseParser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    String ResultJson = responseParser.getJsonString("ResultJson");
                    try {
                        JSONObject observerObject = new JSONObject(ResultJson);
                        // optString yields an empty string for a missing key instead of throwing,
                        // so these four setters run even when the reply is partial.
                        userInfo.setTimeCount(observerObject.optString("timeCount"));
                        userInfo.setTrainCount(observerObject.optString("trainCount"));
                        userInfo.setFunds(observerObject.optString("Funds"));
                        userInfo.setIntegral(observerObject.optString("Integral"));
                        // After the setters run, userInfo is rebuilt from the context. initView
                        // then reads the new object, so the screen shows whatever that new
                        // PUserInfo reports and rebinds the same views and listeners.
                        userInfo = new PUserInfo(MineActivity.this);
                        initView();
                        // Unlike optString above, getString throws JSONException for a missing
                        // key. By this point the view is already refreshed, so such an exception
                        // only skips this log line.
                        MyLog.d("用户数据 ===", observerObject.getString("timeCount") + " " + observerObject.getString("trainCount") + " " + observerObject.getString("Funds") + " " + observerObject.getString("Integral"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_new_activity_mine);
        // userInfo must exist before initView, which reads its names and time count.
        userInfo = new PUserInfo(this);
        initView();
        initRequestHelper();

    }


    @Override
    public void onResume() {
        super.onResume();
        userInfo = new PUserInfo(this);
        // A null value, the literal text "null" and an empty string all count as no photo and load
        // the default image.
        if (userInfo.getUserPhoto() == null || "null".equals(userInfo.getUserPhoto())
                || TextUtils.isEmpty(userInfo.getUserPhoto())) {
            Glide.with(this)
                    .load(R.mipmap.ic_default_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this))
                    .into(photoIV);
        } else {
            // replace changes every "pic" substring. For example, ".../pic/a.jpg" loads as
            // ".../200x200/a.jpg".
            Glide.with(this)
                    .load(userInfo.getUserPhoto().replace("pic","200x200"))
                    .transform(new GlideCircleTransform(this))
                    .into(photoIV);


            Log.v("dev", " min userInfo.getUserPhoto() =" + userInfo.getUserPhoto());
        }
        // The requests are sent again on every resume, and the views update only when the replies
        // arrive.
        getUserData();
        getCollectData();
        getMsgNum();

    }

    /**
     * Binds views and click listeners, then fills the company, name and training-time text from
     * userInfo. It runs again from dataHandler to refresh the screen.
     */
    private void initView() {
        backIV = findViewById(R.id.iv_back);
        settingLayout = findViewById(R.id.rl_setting);
        myInfoLayout = findViewById(R.id.ll_my_info);
        myCollectLayout = findViewById(R.id.ll_my_collect);
        myMessageLayout = findViewById(R.id.ll_my_msg);
        aboutLayout = findViewById(R.id.ll_about);
        helpLayout = findViewById(R.id.ll_help);
        companyNameTV = findViewById(R.id.tv_company_name);
        nameTV = findViewById(R.id.tv_user_name);
        trainTimeTV = findViewById(R.id.tv_train_time);
        photoIV = findViewById(R.id.iv_photo);
        changePhotoIV = findViewById(R.id.iv_change);
        redTV = findViewById(R.id.tv_red);
        tvCollect = findViewById(R.id.tv_my_collect);

        findViewById(R.id.mine_ll_history_course).setOnClickListener(this);
        findViewById(R.id.mine_ll_history_exam).setOnClickListener(this);
        findViewById(R.id.mine_ll_company_column).setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);
        findViewById(R.id.mine_ll_train_plan).setOnClickListener(this);
        findViewById(R.id.mine_ll_prob).setOnClickListener(this);
        findViewById(R.id.ll_integral_top).setOnClickListener(this);
        findViewById(R.id.ll_integral).setOnClickListener(this);
        findViewById(R.id.rl_mall).setOnClickListener(this);

        backIV.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        photoIV.setOnClickListener(this);
        changePhotoIV.setOnClickListener(this);

        // Both getters are assumed non-null, because isEmpty is called on them directly, and the
        // text "null" counts as missing. For example, FName "A" with company "B" gives "A B".
        String companyName = "";
        if (!userInfo.getFName().isEmpty() && !"null".equals(userInfo.getFName())) {
            companyName = userInfo.getFName();
        }

        if (!userInfo.getCompanyName().isEmpty() && !"null".equals(userInfo.getCompanyName())) {
            companyName = companyName + " " + userInfo.getCompanyName();
        }

        companyNameTV.setText(companyName);
        nameTV.setText(userInfo.getUserName() + "-" + userInfo.getWorkName());
        DecimalFormat df = new DecimalFormat("##0.00");
        int t = 0;
        // A null or empty time count leaves t at 0, which shows as 0 hours 0 minutes.
        if (userInfo.getTimeCount() == null || userInfo.getTimeCount().equals("")) {

        } else {
            // The cast truncates toward zero, so "125.7" becomes 125.
            t = (int) Double.parseDouble(userInfo.getTimeCount());

        }
        // total training time in minutes, shown as hours and minutes
        int m = t / 60;
        int s = t % 60;
        // Numbers are wrapped in red font tags and units in grey. For example, t = 125 gives m = 2
        // and s = 5, rendered as 2小时5分.
        String text = "<font color='#ee5953'>" + m + "</font><font color='#999999'>小时</font>" +
                "<font color='#ee5953'>" + s + "</font><font color='#999999'>分</font>";
        trainTimeTV.setText(Html.fromHtml(text));
    }

    @Override
    public void onClick(View v) {
        // Some targets share a destination: rl_setting and ll_setting both open SettingActivity,
        // and ll_integral and mine_ll_prob both open FeedbackActivity.
        switch (v.getId()) {

            case R.id.iv_back: // 返回
                finish();
                break;

            case R.id.rl_setting: // 点击进入设置
                startActivity(new Intent(MineActivity.this, SettingActivity.class));
                break;

            case R.id.ll_my_info: // 个人信息
                startActivity(new Intent(MineActivity.this, UserInfoActivity.class));
                break;

            case R.id.ll_my_collect:
                startActivity(new Intent(MineActivity.this, MyCollectActivity.class));
                break;

            case R.id.ll_my_msg: // 我的消息
                startActivity(new Intent(MineActivity.this, MyMessageActivity.class));
                break;

            case R.id.ll_about: // 关于我们
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("link", "http://web.example/about/about.html");
                startActivity(intent);
                break;

            case R.id.ll_help: // 帮助中心
                startActivity(new Intent(this, HelpCenterActivity.class));
                break;

            case R.id.iv_photo: // 头像
            case R.id.iv_change: // 更改头像
                // 1002 is the request code that onActivityResult checks to pick up the chosen
                // photo path.
                startActivityForResult(new Intent(MineActivity.this, ChangePhotoActivity.class), 1002);
                break;
            case R.id.ll_integral_top:
                startActivity(new Intent(this, IntegralDetailActivity.class));
                break;
            case R.id.ll_integral:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.rl_mall:
                // The mall entry opens nothing and only shows a toast.
                Toast.makeText(MineActivity.this, "敬请期待...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.ll_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.mine_ll_company_column:
                startActivity(new Intent(this, ColumnActivity.class));
                break;

            case R.id.mine_ll_train_plan:
                startActivity(new Intent(MineActivity.this, TrainPlanActivity.class));
                break;
            case R.id.mine_ll_history_exam:
                startActivity(new Intent(MineActivity.this, HistoryExamActivity.class));
                break;
            case R.id.mine_ll_history_course:
                startActivity(new Intent(MineActivity.this, HistoryCourseActivity.class));
                break;
            case R.id.mine_ll_prob:
                startActivity(new Intent(MineActivity.this, FeedbackActivity.class));
                break;
        }
    }

    /**
     * Overlays a circular mask around photoIV, with a guide image placed below it. The mask radius
     * is 50dp, converted to pixels for this display.
     */
    private void showPhotoGuide() {
        ImageView photoGuideIV = new ImageView(this);
        photoGuideIV.setImageResource(R.mipmap.img_photo_guide);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        photoGuideIV.setLayoutParams(params);
        photoMask = GuideMaskView.Builder
                .newInstance(this)
                .setTargetView(photoIV)
                .setCustomGuideView(photoGuideIV)
                .setDirction(GuideMaskView.Direction.BOTTOM)
                .setShape(GuideMaskView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(DisplayUtil.dip2px(this, 50))
                .setOnclickListener(new GuideMaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        photoMask.hide();
                        // Clearing the flag stops onGoToMineClick from showing the guide again.
                        // This path uses startActivity rather than startActivityForResult, so its
                        // result never reaches onActivityResult.
                        userInfo.setIsNewGuide(false);
                        startActivity(new Intent(MineActivity.this, ChangePhotoActivity.class));
                    }
                })
                .build();
        photoMask.show();

    }

    @Override
    public void onGoToMineClick() {
        // Shows the avatar guide only while the new-guide flag on userInfo is set.
        if (userInfo.getIsNewGuide()) showPhotoGuide();
    }

    /*
    小红点
     */
    private void getMsgNum() {
        // Sends the four user identifiers as a JSON body. The reply is handled by msgHandler,
        // which shows or hides the red dot.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("UserCode", userInfo.getUserCode());
        hashMap.put("CompanyCode", userInfo.getCompanyCode());
        hashMap.put("JTID", userInfo.getJTID());
        hashMap.put("CompanyID", userInfo.getCompanyID());
        String js = Utils.hashMapToJson(hashMap);
        MyLog.d("获取消息小红点参数 ==", js);

        // The timestamp is taken on each call, so every request URL differs.
        HttpClient httpClient = new HttpClient(this, msgHandler, "http://push.example/api/Client/MessageCenter/get_user_msgNum_list?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), js);

        httpClient.getRequestToArray();
    }

    /**
     * 用户数据
     */
    private void getUserData() {
        // Uses the same four identifiers as getMsgNum. The reply is handled by dataHandler, which
        // stores the training and funds values and refreshes the view.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("UserCode", userInfo.getUserCode());
        hashMap.put("CompanyCode", userInfo.getCompanyCode());
        hashMap.put("JTID", userInfo.getJTID());
        hashMap.put("CompanyID", userInfo.getCompanyID());
        String js = Utils.hashMapToJson(hashMap);
        MyLog.d("参数 ==", js);

        HttpClient httpClient = new HttpClient(this, dataHandler, "http://api.example/api/User/Car/get_TrainTime?appkey=YOUR_APP_KEY&timestamp=" + Utils.getTimeTamp(), js);
        httpClient.getRequestToArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 with RESULT_OK is handled, so a cancelled picker leaves the current
        // avatar in place. A missing or empty path is also ignored.
        if (requestCode == 1002) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data == null || data.getStringExtra("path") == null || "".equals(data.getStringExtra("path"))) return;
                    String path = data.getStringExtra("path");
                    // Skipping the memory cache lets a new image saved under an already-loaded
                    // path display instead of Glide's cached bitmap.
                    Glide.with(this)
                            .load(path)
                            .skipMemoryCache(true)
                            .transform(new GlideCircleTransform(this))
                            .into(photoIV);
                    break;
            }
        }
    }

    /**
     * Registers one callback on the shared request object, so every later getCollectData call
     * reports its total to tvCollect.
     */
    private void initRequestHelper() {


        getConlectNumRequest = new RequestHelper(this, "http://api.example/api/Training/CollectManage/get_collect_list?appkey=YOUR_APP_KEY");
        getConlectNumRequest.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(com.calridex.cultivatemasses.profession.http.ResponseParser result) {
                try {
                    JSONObject resultJson = com.calridex.cultivatemasses.profession.http.ResponseParser.getResultJson(result);
                    // getInt throws JSONException when total is absent or not numeric. The
                    // exception is caught, so the label keeps its old value; otherwise a total of
                    // 7 shows as "7".
                    int total = resultJson.getInt("total");
                    tvCollect.setText(total + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the collection count as it was.
            @Override
            public void onFail(int code, String msg) {

            }
        });

    }


    /**
     * Only the total from the reply is used, so the page index and size just need to form a valid
     * request. The call depends on initRequestHelper having built getConlectNumRequest.
     */
    private void getCollectData() {

        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("PageIndex", "1");
        hashMap.put("PageSize", "10");
        hashMap.put("UserCode", userInfo.getUserCode());
        hashMap.put("CompanyId", userInfo.getCompanyID());
        hashMap.put("CourseType","1");
        hashMap.put("FunType","-1");
        hashMap.put("CompanyCode", userInfo.getCompanyCode());
        hashMap.put("JTID", userInfo.getJTID());
        getConlectNumRequest.baseRequest(hashMap);
    }
}
