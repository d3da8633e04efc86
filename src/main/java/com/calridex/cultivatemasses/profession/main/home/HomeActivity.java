/*
 * Home screen that hosts either a manager fragment or a study fragment, chosen from the user's
 * flags, and checks for an app update each time it resumes. checkVersion posts the version code
 * and user code, and the reply arrives on uploadHandler, which reads the update fields and shows
 * an UpdateDialog, forced or optional. The dialog callbacks start the update service with the
 * returned URL, or exit the process when a forced update is closed. Activity results with request
 * code 1001 are forwarded to the hosted fragment.
 */
package com.calridex.cultivatemasses.profession.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IFaceDialogClickListener;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.tasks.TaskDownLoadApk;
import com.calridex.cultivatemasses.profession.common.dialog.UpdateDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.masses.service.UpdateIntentService;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.main.home.fragment.HomeFragment;
import com.calridex.cultivatemasses.profession.main.home.fragment.HomeManagerFragment;
import com.calridex.cultivatemasses.profession.main.home.fragment.HomeStudyFragment;
import com.calridex.cultivatemasses.profession.main.mine.activity.MineActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements IFaceDialogClickListener, IInfoDialogClickListener {

    HomeFragment homeFragment;


    UpdateDialog updateDialog;
    /**
     * Set by uploadHandler for each version response and read by onFaceDialogClose to decide
     * whether closing the dialog ends the app.
     */
    boolean isMust = false;

    private FrameLayout frameLayout;
    private OverallUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_activity_home);

        userInfo = MyApplication.getsInstance().getOverallUserInfo();
        homeFragment = new HomeManagerFragment();
        // The manager fragment is used only when both flags are positive; for example IsSys 1 with
        // IsJT 0 gets the study fragment.
        if (userInfo.getIsSys() > 0 && userInfo.getIsJT() > 0) {
            homeFragment = new HomeManagerFragment();
        } else {
            homeFragment = new HomeStudyFragment();
        }
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, homeFragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1001 are passed to the hosted fragment; all other codes
        // stop here.
        if (requestCode == 1001) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the check runs on every resume, it repeats each time the screen returns to the
        // foreground, for example after MineActivity closes.
        checkVersion();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_user:
                startActivity(new Intent(this, MineActivity.class));
                break;
            default:
                break;
        }

    }


    @Override
    public void onInfoDialogClick(Object obj) {
    }

    /**
     * 点击升级后，做一些相应处理
     */
    @Override
    public void onFaceDialogClick(Object obj) {
        // The dialog passes the download URL as the object, and toString turns it into the string
        // the service needs.
        String url = obj.toString();
        toIntentServiceUpdate(url);
    }

    @Override
    public void onFaceDialogClose() {
        // A forced update cannot be skipped: closing its dialog exits the process.
        if (isMust) {
            System.exit(0);
        }
    }

    /**
     * 检查版本信息
     */
    private void checkVersion() {
        HashMap paramMap = new HashMap();

        paramMap.put("ApkType", "1");
        paramMap.put("VersionValue", MyApplication.getVersionCode());
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        // A timestamp is appended to the request type, and the response is delivered to
        // uploadHandler.
        new HttpClient(this, uploadHandler, NetConfig.RequestType.UPLOAD_VERSION + "&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
    }

    private void doDownLoad(String url) {
        Toast.makeText(this, "开始下载,请在通知栏查看进度", Toast.LENGTH_SHORT).show();
        TaskDownLoadApk download = new TaskDownLoadApk(HomeActivity.this);
        download.execute(url);
        MyLog.d("下载链接 ====", url);
    }

    private void toIntentServiceUpdate(String url) {
        Intent updateIntent = new Intent(this, UpdateIntentService.class);
        // The service is started by this action, with the download URL in "downUrl" and an app
        // name in "appName".
        updateIntent.setAction("com.calridex.cultivatemasses.action.UPDATE");
        updateIntent.putExtra("appName", "ues");
        updateIntent.putExtra("downUrl", url);
        startService(updateIntent);
    }

    private Handler uploadHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages with no payload or an empty payload are ignored.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {

                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {

                // Only what == 0 shows a dialog; any other value does nothing.
                case 0:
                    String title;
                    try {
                        JSONObject result = ResponseParser.getResultJson(parser);

                        String summarry = result.getString("Summarry");
                        String url = result.getString("Url");
                        String isUpdate = result.getString("IsUpdate");

                        // IsUpdate "1" makes the update forced and the dialog non-cancelable, so
                        // Back cannot dismiss it; any other value gives an optional update.
                        if ("1".equals(isUpdate)) {
                            isMust = true;
                            title = "强制更新";
                        } else {
                            isMust = false;
                            title = "建议更新";
                        }

                        updateDialog = new UpdateDialog(HomeActivity.this, summarry, title, url, isMust);
                        if (isMust) {
                            updateDialog.setCancelable(false);
                        }
                        updateDialog.show();
                    } catch (JSONException e) {
                        // If any of Summarry, Url or IsUpdate is missing, getString throws and no
                        // dialog is shown.
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };
}
