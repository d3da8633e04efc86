/*
 * Main screen that hosts three tabs (train, column, mine) in the base ViewPagerActivity pager and
 * starts several server calls on creation. onCreate builds userInfo from this context and sets up
 * the pager and the LR push helper. It then sends four requests in turn: guid refresh, user data,
 * version check and LR push. Each reply lands on its own handler, which fills userInfo, shows an
 * update dialog or, on code -1 from the guid call, returns to login. Dialog and fragment callbacks
 * reach this activity through the implemented listener interfaces.
 */
package com.calridex.cultivatemasses.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.FragmentAction;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.base.ViewPagerActivity;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.entity.LREntity;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.GoToMineListener;
import com.calridex.cultivatemasses.common.interfaces.GuideTrainToMineListener;
import com.calridex.cultivatemasses.common.interfaces.IFaceDialogClickListener;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;
import com.calridex.cultivatemasses.common.tasks.TaskDownLoadApk;
import com.calridex.cultivatemasses.common.ui.GuideMaskView;
import com.calridex.cultivatemasses.profession.common.dialog.UpdateDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.main.column.fragment.ColumnFragmentNew;
import com.calridex.cultivatemasses.main.login.LoginActivity;
import com.calridex.cultivatemasses.main.mine.fragment.MineFragment;
import com.calridex.cultivatemasses.main.train.fragment.TrainFragment;
import com.calridex.cultivatemasses.masses.service.UpdateIntentService;
import com.calridex.cultivatemasses.profession.http.RequestHelper;
import com.calridex.cultivatemasses.profession.util.AlertDialog;
import com.calridex.cultivatemasses.profession.util.AlertHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ViewPagerActivity implements View.OnClickListener, IFaceDialogClickListener, GuideTrainToMineListener, IFragmentClickListener {
    /**
     * 培训、知识专栏、我的
     */
    private TrainFragment trainFragment;
    /**
     * Together with trainFragment and mineFragment, this is created in initFragment, not directly
     * in onCreate.
     */
    private ColumnFragmentNew columnFragment;
    private MineFragment mineFragment;


    private MyApplication application;
    private UserInfo userInfo;

    private UpdateDialog updateDialog;
    /**
     * Written by uploadHandler from the IsUpdate field and read by onFaceDialogClose to decide
     * whether closing the update dialog ends the process.
     */
    private Boolean isMust = false;

    /**
     * Holds the same object as mineFragment, seen through GoToMineListener; the guide mask click
     * uses it to tell the mine tab it was opened.
     */
    private GoToMineListener gotoMineFragment;
    private GuideMaskView mineMask;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        application = MyApplication.getsInstance();
        application.addActivity(this);
        // Static reference, overwritten by each new instance; cleared in onDestroy while it still
        // points at this instance.
        activity = this;
        userInfo = new UserInfo(this);
        // A launch intent carrying any "type" extra sets the base field remindPage to 1 before
        // init runs.
        if (getIntent().hasExtra("type")) {
            remindPage = 1;
        }
        init(false, true);
        // Must run before checkLRpush, which calls baseRequest on the LrRequstHelper created here.
        initRequest();
        // 用保存的 guid 刷新用户信息；没有有效登录时回到登录页
        getUserInfo();
        // This call and checkVersion read userInfo.getUserCode() when they are made, so they use
        // the code held when onCreate runs.
        getUserData();
        checkVersion();
        checkLRpush();
    }


    private void initRequest() {
        // The callback reads the result through the static getResultJson of the profession
        // ResponseParser, not through the responseParser argument. It parses that result into a
        // List<LREntity> and uses only the first entry.
        LrRequstHelper = new RequestHelper(this, NetConfig.RequestType.LRPUSH);
        LrRequstHelper.setCallback(new RequestHelper.RequestCallBack() {
            @Override
            public void onSuccess(com.calridex.cultivatemasses.profession.http.ResponseParser responseParser) {
                List<LREntity> listResult = JSON.parseObject(com.calridex.cultivatemasses.profession.http.ResponseParser.getResultJson(), new TypeReference<List<LREntity>>() {
                });
                if (listResult != null && listResult.size() > 0) {
                    final String Name = listResult.get(0).getName();
                    final String LinkUrl = listResult.get(0).getLinkUrl();
                    final String LRid = listResult.get(0).getID();
                    final String IsRead = listResult.get(0).getIsRead();
                    MyLog.v("mylog", "LinkUrl = " + LinkUrl);
                    // The alert is shown only when IsRead is not "1"; a null IsRead also counts as
                    // not "1".
                    if (!"1".equals(IsRead)) {
                        AlertHelper.show(MainActivity.this, Name, new AlertDialog.OnAlertClick() {
                            @Override
                            public void onOkClick() {
                                // Confirming opens ShareActivity with the entry's name, link and
                                // ID as the title, link and LRid extras.
                                Intent intent = new Intent(MainActivity.this, ShareActivity.class);
                                intent.putExtra("title", Name);
                                intent.putExtra("link", LinkUrl);
                                intent.putExtra("LRid", LRid);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancleClick() {
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String message) {

            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the userInfo instance on every resume. Handlers read the field when a reply
        // arrives, so they write into whichever instance is current at that moment.
        userInfo = new UserInfo(this);
    }


    @Override
    protected void onDestroy() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }


    @Override
    protected void initViewPager(boolean isTouch) {
        super.initViewPager(isTouch);
        // ViewPager treats limits below 1 as 1, so one page on each side of the current page stays
        // kept.
        pager.setOffscreenPageLimit(0);
    }


    @Override
    protected void initFragment() {
        trainFragment = new TrainFragment();
        columnFragment = new ColumnFragmentNew();
        mineFragment = new MineFragment();
        gotoMineFragment = mineFragment;

        // List order fixes tab indexes: 0 is train, 1 is column, 2 is mine. onTrainToMineClick
        // depends on index 2.
        list.add(trainFragment);
        list.add(columnFragment);
        list.add(mineFragment);
        super.initFragment();
    }


    private void getUserInfo() {
        HashMap<String, String> paramMap = new HashMap<>();
        // Sends the stored guid, the application's source value and the stored regid. The request
        // type string gets a timestamp appended from Utils.getTimeTamp().
        paramMap.put("guid", userInfo.getGuid());
        paramMap.put("Source", MyApplication.source);
        paramMap.put("regid", userInfo.getRegId());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("guid获取信息的参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(this, mHandler, NetConfig.RequestType.GUID_LOGIN + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
    }


    private void getUserData() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.d("参数 ==", jsonParam);
        HttpClient httpClient = new HttpClient(this, dataHandler, NetConfig.RequestType.USER_DATA, jsonParam, true);
        httpClient.getRequestToArrayNew();

    }


    /**
     * Handles the guid refresh reply. On code 0 it copies the user fields from the ResultJson
     * object into userInfo. On code -1 it returns to login; other codes are ignored.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    String ResultJson = parser.getJsonString("ResultJson");
                    JSONObject result;
                    try {
                        result = new JSONObject(ResultJson);
                        // getString throws JSONException on a missing key. If, say, DepartID were
                        // absent, guid through CompanyName would already be set and every later
                        // field would keep its old value.
                        userInfo.setGuid(result.getString("guid"));
                        userInfo.setUserID(result.getString("UserID"));
                        userInfo.setCompanyID(result.getString("CompanyID"));
                        userInfo.setFName(result.getString("FName"));
                        userInfo.setCompanyName(result.getString("CompanyName"));
                        userInfo.setDepartID(result.getString("DepartID"));
                        userInfo.setDepartName(result.getString("DepartName"));
                        userInfo.setWorkID(result.getString("WorkID"));
                        userInfo.setWorkName(result.getString("WorkName"));
                        userInfo.setUserCode(result.getString("UserCode"));
                        userInfo.setUserName(result.getString("UserName"));
                        userInfo.setAppRoleCode(result.getString("AppRoleCode"));
                        userInfo.setSex(result.getString("Sex"));
                        userInfo.setPhone(result.getString("Phone"));
                        userInfo.setWorkAge(result.getString("WorkAge"));
                        userInfo.setIDCard(result.getString("IDCard"));
                        userInfo.setPassWord(result.getString("PassWord"));
                        userInfo.setHomeAddress(result.getString("HomeAddress"));
                        userInfo.setCreatorId(result.getString("CreatorId"));
                        userInfo.setCreationTime(result.getString("CreationTime"));
                        userInfo.setUserType(result.getString("UserType"));
                        userInfo.setUserPhoto(result.getString("UserPhoto"));
                        userInfo.setCarNumber(result.getString("CarNumber"));
                        userInfo.setCheckTime(result.getString("CheckTime"));
                        userInfo.setReplaceTime(result.getString("ReplaceTime"));
                        userInfo.setMileag(result.getString("Mileag"));
                        userInfo.setCompanyCode(result.getString("CompanyCode"));
                        userInfo.setCompLevel(result.getString("CompLevel"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    Toast.makeText(MainActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    // LoginActivity is started before userInfo is cleared and this activity
                    // finishes.
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    userInfo.clear();
                    finish();// 请求失败时清空用户信息并回到登录页
                    break;
                default:
            }
        }
    };
    /**
     * Handles the getUserData reply. optString returns "" for a missing key, so one absent count
     * does not stop the other three from being set. Code -1 only shows a toast and stays on this
     * screen.
     */
    private Handler dataHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    String ResultJson = parser.getJsonString("ResultJson");
                    JSONObject result;
                    try {
                        result = new JSONObject(ResultJson);
                        userInfo.setTimeCount(result.optString("timeCount"));
                        userInfo.setTrainCount(result.optString("trainCount"));
                        userInfo.setFunds(result.optString("Funds"));
                        userInfo.setIntegral(result.optString("Integral"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    Toast.makeText(MainActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                default:
            }
        }
    };
    /**
     * Handles the version check reply. It has no branch for -1, so only code 0 shows a dialog.
     */
    private Handler uploadHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    JSONObject result;
                    try {
                        // Uses the static getResultJson of the common ResponseParser; a missing
                        // Summarry, Url or IsUpdate key throws, and no dialog is shown.
                        result = ResponseParser.getResultJson(parser);
                        String summarry = result.getString("Summarry");
                        String url = result.getString("Url");
                        String isUpdate = result.getString("IsUpdate");
                        String title ="";
                        // IsUpdate "1" gives a mandatory update titled "强制更新". Any other value,
                        // such as "0", gives title "建议更新" with isMust false, and that dialog stays
                        // cancelable.
                        if ("1".equals(isUpdate)) {
                            isMust = true;
                            title = "强制更新";
                        } else {
                            isMust = false;
                            title = "建议更新";
                        }
                        updateDialog = new UpdateDialog(MainActivity.this, summarry, title, url, isMust);
                        if (isMust)
                        updateDialog.setCancelable(false);
                        updateDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
            }
        }
    };


    /**
     * 提交版本
     */
    private void checkVersion() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("ApkType", "1");
        // The installed version code is sent so the server can compare it; the reply goes to
        // uploadHandler.
        paramMap.put("VersionValue", MyApplication.getVersionCode());
        paramMap.put("UserCode", userInfo.getUserCode());
        String jsonParam = Utils.hashMapToJson(paramMap);
        MyLog.out(jsonParam);
        HttpClient httpClient = new HttpClient(this, uploadHandler, NetConfig.RequestType.UPLOAD_VERSION + "&timestamp=" + Utils.getTimeTamp(), jsonParam);
        httpClient.getRequestToArray();
    }

    /**
     * Package-private and assigned in initRequest; checkLRpush depends on it being set first.
     */
    RequestHelper LrRequstHelper;

    private void checkLRpush() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("UserCode", userInfo.getUserCode());
        // Sends the user code only; the reply is handled by the callback registered in
        // initRequest.
        LrRequstHelper.baseRequest(paramMap);
    }


    /**
     * 下载apk
     */
    private void doDownLoad(String url) {
        Toast.makeText(this, "开始下载,请在通知栏查看进度", Toast.LENGTH_SHORT).show();
        // Runs TaskDownLoadApk with the URL as its single argument after telling the user to watch
        // the notification bar.
        TaskDownLoadApk download = new TaskDownLoadApk(this);
        download.execute(new String[]{url});
        MyLog.d("下载链接 ====", url);
    }


    /**
     * 使用IntentService下载apk
     *
     * @param url 下载路径
     */
    private void toIntentServiceUpdate(String url) {
        Intent updateIntent = new Intent(this, UpdateIntentService.class);
        // The service receives this action string plus the appName and downUrl extras.
        updateIntent.setAction("com.calridex.cultivatemasses.action.UPDATE");
        updateIntent.putExtra("appName", "ues");
        updateIntent.putExtra("downUrl", url);
        startService(updateIntent);
    }


    @Override
    public void onFaceDialogClick(Object obj) {
        // The update dialog passes the download URL as obj, and its toString() is handed to the
        // service.
        toIntentServiceUpdate(obj.toString());
    }


    @Override
    public void onFaceDialogClose() {
        if (isMust) {
            // When isMust is true, closing the update dialog ends the whole process with exit code
            // 0.
            System.exit(0);
        }
    }


    @Override
    public void onTrainToMineClick() {
        // Index 2 is the mine tab, as fixed by initFragment. The guide mask appears only while
        // userInfo reports the new-user guide flag.
        doWhenCheckedChange(2);
        if (userInfo.getIsNewGuide()) {
            showGuideMask();
        }

    }


    private void showGuideMask() {

        ImageView mineIV = new ImageView(this);
        mineIV.setImageResource(R.mipmap.img_mine_guide);
        RelativeLayout.LayoutParams trainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mineIV.setLayoutParams(trainParams);


        // The mask highlights the base class's radioButtonThree with a circle of 30dp converted to
        // pixels by DisplayUtil.dip2px. It draws the guide image above it on the shadow color.
        // mineMask is assigned before show, so the click callback can hide it.
        mineMask = GuideMaskView.Builder.newInstance(this)
                .setTargetView(radioButtonThree)
                .setCustomGuideView(mineIV)
                .setDirction(GuideMaskView.Direction.TOP)
                .setShape(GuideMaskView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(DisplayUtil.dip2px(this, 30.0F))
                .setOnclickListener(new GuideMaskView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        mineMask.hide();
                        // After the mask is hidden, the mine fragment is told through
                        // GoToMineListener that it was opened from the guide.
                        gotoMineFragment.onGoToMineClick();
                    }
                })
                .build();

        mineMask.show();


    }

    /**
     * Set in onCreate to the newest instance; onDestroy clears it only while it still points at
     * that instance.
     */
    public static MainActivity activity;


    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }

}
