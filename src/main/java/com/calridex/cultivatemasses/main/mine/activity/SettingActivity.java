/*
 * A settings screen that shows the app version and the image cache size, flips two switch icons
 * locally, clears the image cache, and sends two server requests: a version check and a logout.
 * Each request puts its parameters in a map, turns the map into JSON, and sends it through
 * HttpClient under a timestamped request type. It then shows a loading dialog, and a matching
 * MyHandler dismisses that dialog and branches on msg.what, where -1 shows the server message and
 * 0 is success. A successful version check opens an InfoDialog, and that dialog's click comes back
 * through onInfoDialogClick, which starts UpdateIntentService with the URL.
 */
package com.calridex.cultivatemasses.main.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.tasks.TaskDownLoadApk;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.common.utils.ImageFileCacheUtils;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.main.login.LoginActivity;
import com.calridex.cultivatemasses.masses.service.UpdateIntentService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements IInfoDialogClickListener {
    /**版本更新*/
    private RelativeLayout versionLayout;
    /**清除缓存*/
    private RelativeLayout cacheLayout;
    /**版本*/
    private TextView versionTV;
    /**缓存大小*/
    private TextView cacheTV;
    /**退出登录*/
    private Button exitLoginBtn;
    /**接收消息*/
    private ImageView newsIV;
    /**夜间模式*/
    private ImageView nightIV;

    /**
     * In this class these two flags only decide which icon the next click shows; they start as
     * "news on" and "night off".
     */
    private Boolean isNews = true;
    private Boolean isNight = false;
    private Boolean isMust = false;// 是否强制更新
    /**
     * Holds the byte count from ImageFileCacheUtils only briefly, because getCacheSize overwrites
     * it with the value scaled to MB or KB; onClick only tests it against zero, and a positive
     * count stays positive after scaling.
     */
    private Long cacheSize;//缓存大小
    private MyApplication              application;
    /**
     * Holds whichever loading dialog was created last; both response handlers dismiss it, so a
     * request must always create it before its response can arrive.
     */
    private Dialog dialog;
    private InfoDialog infoDialog;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // Supplies the user code sent with the version check, the guid and regId sent with logout,
        // and the clear() used after a successful logout.
        userInfo = new UserInfo(this);
        initView();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "设置");
        versionLayout = (RelativeLayout) findViewById(R.id.rl_version);
        cacheLayout = (RelativeLayout) findViewById(R.id.rl_cache);
        versionTV = (TextView) findViewById(R.id.tv_version);
        cacheTV = (TextView) findViewById(R.id.tv_cache);
        exitLoginBtn = (Button) findViewById(R.id.btn_exit_login);
        newsIV = (ImageView) findViewById(R.id.iv_news);
        nightIV = (ImageView) findViewById(R.id.iv_night);

        // Every listener is this activity; onClick hands each click to BaseActivity.onClick before
        // its own switch, which has no case for the title layout.
        titleLeftLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        exitLoginBtn.setOnClickListener(this);
        newsIV.setOnClickListener(this);
        nightIV.setOnClickListener(this);

        versionTV.setText("V" + MyApplication.getVersionName());// 显示当前应用版本
        getCacheSize();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_version://版本更新
                checkVersion();
                break;
            case R.id.iv_news://消息
                if (isNews)
                    newsIV.setBackgroundResource(R.mipmap.ic_close);
                else
                    newsIV.setBackgroundResource(R.mipmap.ic_open);
                // Flips the flag after the icon changes, so the icon shows the state the flag is
                // about to take: with isNews true, the icon becomes ic_close and isNews becomes
                // false.
                isNews = isNews ? false : true;
                break;
            case R.id.iv_night://夜间模式
                if (isNight)
                    nightIV.setBackgroundResource(R.mipmap.ic_close);
                else
                    nightIV.setBackgroundResource(R.mipmap.ic_open);
                isNight = isNight ? false : true;
                break;
            case R.id.rl_cache://清理缓存
                // The label is reset before the branch, so it reads 0KB whether or not anything
                // was removed.
                cacheTV.setText("0KB");
                // Compares the scaled value, so 2,500,000 bytes stored as 2 still counts as a
                // cache to clear.
                if (cacheSize > 0) {
                    ImageFileCacheUtils.removeAllCache();    //缓存清零
                    cacheSize = 0l;
                    Toast.makeText(mContext, "缓存已清理", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "当前无缓存", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_exit_login://退出登录
                exitLogin();
                break;
        }
    }

    /**
     * 获得缓存大小
     */
    private void getCacheSize() {
        // Integer division truncates while scaling: 2,500,000 becomes "2MB", 1,500 becomes "1KB",
        // and 800 stays "800B". Exactly 1,000,000 fails the strict > test and shows "1000KB". Zero
        // or a negative count shows "0KB".
        cacheSize = ImageFileCacheUtils.getCacheSize();
        if (cacheSize > 0) {
            String unit = "B";//单位
            if (cacheSize > 1000000) {
                cacheSize = cacheSize / 1000000;
                unit = "MB";
            } else if (cacheSize > 1000) {
                cacheSize = cacheSize / 1000;
                unit = "KB";
            }
            cacheTV.setText(cacheSize + unit);
        } else {
            cacheTV.setText("0KB");
        }
    }



    /**
     * 版本检测
     */
    private void checkVersion() {
        // The server reads ApkType "1", the installed version code and the user code from this
        // JSON body.
        HashMap map = new HashMap<>();
        map.put("ApkType", "1");
        map.put("VersionValue", MyApplication.getVersionCode());
        map.put("UserCode", userInfo.getUserCode());

        String param = Utils.hashMapToJson(map);
        MyLog.out(param);
        // A timestamp query parameter is appended to the request-type string on every call.
        HttpClient httpClient = new HttpClient(this, mHandler, NetConfig.RequestType.UPLOAD_VERSION + "&timestamp=" + Utils.getTimeTamp(), param);
        httpClient.getRequestToArray();
        // The loading dialog is created right after the request is started, and mHandler dismisses
        // it.
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }


    /**
     * 版本检测回调
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses before the null check, so the loading dialog closes even when the message
            // carries nothing.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser result = null;
            try {
                // If the cast fails, the exception is only printed and result stays null.
                result = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any msg.what other than -1 or 0 is ignored once the dialog has closed.
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    try {
                        // getString throws JSONException when a key is absent, so a response that
                        // lacks Summarry, Url or IsUpdate shows no dialog.
                        JSONObject obj = ResponseParser.getResultJson(result);
                        String Summarry = obj.getString("Summarry");//更新描述
                        String url = obj.getString("Url");// apk下载链接
                        // The value is discarded, but a missing key still aborts before the dialog
                        // is built.
                        obj.getString("IsUpdate");// 是否强制更新

                        // Receives the description, the title and the download URL; its click
                        // returns through onInfoDialogClick.
                        infoDialog = new InfoDialog(SettingActivity.this, Summarry, "版本更新", url);
                        infoDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 退出登录
     */
    private void exitLogin() {
        // The logout body sends the stored guid, the push registration id and the application's
        // source value.
        HashMap map = new HashMap<>();
        map.put("guid", userInfo.getGuid());
        map.put("regid", userInfo.getRegId());
        map.put("Source", MyApplication.source);
        String param = Utils.hashMapToJson(map);
        MyLog.out(param);
        HttpClient httpClient = new HttpClient(this, exitHandler, NetConfig.RequestType.EXIT_LOGIN + "&timestamp=" + Utils.getTimeTamp(), param);
        httpClient.getRequestToArray();
        dialog = Utils.createLoadingDialog(this, "正在退出...");
        dialog.show();
    }

    /**
     * 退出登录回调
     */
    private Handler exitHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The same flow as mHandler: dismiss first, ignore an empty message, then branch on -1
            // or 0.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj))
                return;

            ResponseParser result = null;
            try {
                result = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // Order: drop the stored user, open login, then close MainActivity through its
                    // static reference, which is cleared once MainActivity is destroyed, and finally
                    // this screen.
                    userInfo.clear();
                    startActivity(new Intent(mContext, LoginActivity.class));
                    if (MainActivity.activity != null) {
                        MainActivity.activity.finish();
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * Downloads through a TaskDownLoadApk run by this activity, with the URL as its execute
     * argument, instead of going through UpdateIntentService.
     */
    private void doDownLoad(String url) {
        Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
        TaskDownLoadApk task = new TaskDownLoadApk(this);
        task.execute(url);
        MyLog.d("下载链接 ====", url);
    }

    /**
     * IntentService 下载APK
     *
     * @param url
     */
    private void toIntentServiceUpdate(String url) {
        // UpdateIntentService gets the action string plus the "appName" and "downUrl" extras.
        Intent updateIntent = new Intent(this, UpdateIntentService.class);
        updateIntent.setAction("com.calridex.cultivatemasses.action.UPDATE");
        updateIntent.putExtra("appName", "ues");
        updateIntent.putExtra("downUrl", url);
        startService(updateIntent);
    }

    @Override
    public void onInfoDialogClick(Object obj) {
        // Whatever object the dialog passes back is turned into a string and used as the download
        // URL.
        toIntentServiceUpdate(obj.toString());
    }
}
