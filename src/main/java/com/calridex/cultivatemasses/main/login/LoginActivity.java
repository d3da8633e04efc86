/*
 * Shows a login form pre-filled from stored preferences, sends the entered credentials as JSON to
 * the login request, and on success routes the user to one of three screens according to the
 * response's JumpType field. On creation it also asks the server for version information and shows
 * an update dialog that is either forced or only suggested. Two MyHandler instances receive the
 * HttpClient results: mHandler for login and uploadHandler for the version check, each switching
 * on msg.what. The isMust flag is set by the version handler and later read by the dialog close
 * callback, so closing a forced update dialog ends the process.
 */
package com.calridex.cultivatemasses.main.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.application.UserInfo;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.interfaces.IFaceDialogClickListener;
import com.calridex.cultivatemasses.common.interfaces.IInfoDialogClickListener;
import com.calridex.cultivatemasses.common.tasks.TaskDownLoadApk;
import com.calridex.cultivatemasses.common.ui.dialog.InfoDialog;
import com.calridex.cultivatemasses.profession.common.dialog.UpdateDialog;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.main.MainActivity;
import com.calridex.cultivatemasses.masses.service.UpdateIntentService;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.application.PUserInfo;
import com.calridex.cultivatemasses.profession.base.BaseActivity;
import com.calridex.cultivatemasses.profession.main.home.HomeActivity;
import com.calridex.cultivatemasses.profession.main.teacher.TeacherMineActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the login button and as the callback target for the face
 * and info dialogs it creates.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		IFaceDialogClickListener, IInfoDialogClickListener {

	private AutoCompleteTextView accountTV;
	private EditText passET;
	private ImageView loginBtn;
	/**
	 * Holds the trimmed account from the latest doLogin call; the login handler saves it on
	 * success and onInfoDialogClick forwards it.
	 */
	private String account = "";
	/**
	 * Holds the trimmed password from the latest doLogin call; it is written to preferences only
	 * after a successful login.
	 */
	private String password = "";

	/**
	 * Loading dialog created in doLogin and dismissed first thing in mHandler, so mHandler relies
	 * on doLogin having run before any login response arrives.
	 */
	private Dialog dialog;
	/**
	 * Built only when the login response has msg.what -1 and a parser, and it shows the server's
	 * message.
	 */
	private InfoDialog infoDialog;
	// 保存登录帐号密码
	private SharedPreferences mSharedPreferences;
	/**
	 * Editor on the same "login" preferences; each of the three success branches puts both keys
	 * and then commits.
	 */
	private SharedPreferences.Editor mEditor;
    private MyApplication application;
	/**
	 * Holder filled when JumpType is "1"; its UserCode is also sent by checkVersion.
	 */
	private UserInfo userInfo;
	/**
	 * Holder filled for every JumpType other than "1".
	 */
	private PUserInfo puserInfo;
	//app更新弹窗
	private UpdateDialog updateDialog;
	//弹窗，强制更新用
	private Boolean isMust=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		application = MyApplication.getsInstance();
		//把新建的activity加在栈里
		application.addActivity(this);
		// Both holders are created before initView and checkVersion, because checkVersion reads
		// userInfo.getUserCode().
		userInfo = new UserInfo(this);
		puserInfo = new PUserInfo(this);
        //控件
		initView();
		//检查版本的更新API
		checkVersion();
	}

	private void initView() {
		accountTV = (AutoCompleteTextView) findViewById(R.id.tv_account);
		passET = (EditText) findViewById(R.id.et_password);
		loginBtn = (ImageView) findViewById(R.id.btn_login);

		// Private preferences file "login" that keeps the last successful account and password.
		mSharedPreferences = getSharedPreferences("login",Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		// Restores the saved account and password, or leaves both fields empty if nothing was
		// saved yet.
		accountTV.setText(mSharedPreferences.getString("loginname", ""));
		passET.setText(mSharedPreferences.getString("loginpass", ""));
		
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the login button is registered in initView, so the default case does nothing.
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads and trims both fields, then stops with a toast if either is empty, so a password of
	 * only spaces also counts as empty.
	 */
	private void doLogin() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		account = accountTV.getText().toString().trim();
		password = passET.getText().toString().trim();
		//是否为空
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		paramMap.put("LoginName", account);
		paramMap.put("PassWord", password);
		// The registration id from userInfo is sent along with the credentials.
		paramMap.put("regid", userInfo.getRegId());
		// Gson turns the map into a flat JSON object, for example
		// {"LoginName":"a","PassWord":"b","regid":"r"}.
		String jsonParam = new Gson().toJson(paramMap);
		//请求
		new HttpClient(this, mHandler, NetConfig.RequestType.LOGIN
				+ "&timestamp=" + Utils.getTimeTamp(), jsonParam)
				.getRequestToArray();
		// The loading dialog is shown after the request is dispatched, and mHandler dismisses it.
		dialog = Utils.createLoadingDialog(this, "加载中...");
		dialog.show();
	}

	/**
	 * Handles the login result: it dismisses the loading dialog whatever the outcome, then treats
	 * what -1 as failure and what 0 as success; any other code only closes the dialog.
	 */
	private MyHandler mHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//进度
			dialog.dismiss();
			// Skips the message when it is null or when its obj equals the empty string.
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				// If the cast fails, the exception is printed and parser stays null, which the -1
				// branch treats as a network failure.
				try {
					//全部信息
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				// A null parser means no usable response, so a network toast is shown; otherwise
				// the server's message appears in an InfoDialog.
				case -1:
					if (parser == null) {
						Toast.makeText(LoginActivity.this, "网络访问失败，请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						infoDialog = new InfoDialog(LoginActivity.this, parser.getMsg(),
								"提示", "确定", "离开");
						infoDialog.show();
					}
					break;
				case 0:
					// The ResultJson string is parsed again as a JSONObject, and its fields drive
					// the rest of the branch.
					String ResultJson = parser.getJsonString("ResultJson");
					try {
                        JSONObject result =new JSONObject(ResultJson);
                        // The whole result is mapped into OverallUserInfo with fastjson and stored
                        // in the application before branching, so it is set for every route.
                        OverallUserInfo mOverallUserInfo = JSON.parseObject(result.toString(), new TypeReference<OverallUserInfo>() {});
                        MyApplication.getsInstance().setOverallUserInfo(mOverallUserInfo);
                        Log.v("luo","JumpType = " + result.getString("JumpType"));
                        // JumpType "1" fills userInfo and opens MainActivity; "3" fills puserInfo
                        // and opens TeacherMineActivity; any other value fills puserInfo and opens
                        // HomeActivity.
                        if( result.getString("JumpType").equals("1")) {
                            // getString throws JSONException when a key is absent, so every key
                            // read here except FName must be present, or copying stops midway and
                            // no navigation happens.
                            userInfo.setGuid(result.getString("guid"));
                            userInfo.setUserID(result.getString("UserID"));
                            userInfo.setCompanyID(result.getString("CompanyID"));
                            // FName is optional and is copied only when the response has it.
                            if ( result.has("FName")) {
                                userInfo.setFName(result.getString("FName"));
                                Log.v("luo","FName = " + result.getString("FName"));
                            }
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
                            userInfo.setJumpType(result.getString("JumpType"));

                            // The login flag is set only after all required fields were copied
                            // without an exception.
                            userInfo.setIsLogin(true);
                            Toast.makeText(LoginActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                            // 成功后保存帐号
                            mEditor.putString("loginname", account);
                            mEditor.putString("loginpass", password);
                            mEditor.commit();

                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // finish removes the login screen, so pressing back from the next
                            // screen does not return to it.
                            finish();
                        }else if ( result.getString("JumpType").equals("3") ) {
                            // Same copying as the "1" branch but into puserInfo, plus a JTID field
                            // that must also be present.
                            puserInfo.setGuid(result.getString("guid"));
                            puserInfo.setUserID(result.getString("UserID"));
                            puserInfo.setCompanyID(result.getString("CompanyID"));
                            if ( result.has("FName")) {
                                userInfo.setFName(result.getString("FName"));
                            }
                            puserInfo.setCompanyName(result.getString("CompanyName"));
                            puserInfo.setDepartID(result.getString("DepartID"));
                            puserInfo.setDepartName(result.getString("DepartName"));
                            puserInfo.setWorkID(result.getString("WorkID"));
                            puserInfo.setWorkName(result.getString("WorkName"));
                            puserInfo.setUserCode(result.getString("UserCode"));
                            puserInfo.setUserName(result.getString("UserName"));
                            puserInfo.setAppRoleCode(result.getString("AppRoleCode"));
                            puserInfo.setSex(result.getString("Sex"));
                            puserInfo.setPhone(result.getString("Phone"));
                            puserInfo.setWorkAge(result.getString("WorkAge"));
                            puserInfo.setIDCard(result.getString("IDCard"));
                            puserInfo.setPassWord(result.getString("PassWord"));
                            puserInfo.setHomeAddress(result.getString("HomeAddress"));
                            puserInfo.setCreatorId(result.getString("CreatorId"));
                            puserInfo.setCreationTime(result.getString("CreationTime"));
                            puserInfo.setUserType(result.getString("UserType"));
                            puserInfo.setUserPhoto(result.getString("UserPhoto"));
                            puserInfo.setCarNumber(result.getString("CarNumber"));
                            puserInfo.setCheckTime(result.getString("CheckTime"));
                            puserInfo.setReplaceTime(result.getString("ReplaceTime"));
                            puserInfo.setMileag(result.getString("Mileag"));
                            puserInfo.setCompanyCode(result.getString("CompanyCode"));
                            puserInfo.setCompLevel(result.getString("CompLevel"));
                            puserInfo.setJumpType(result.getString("JumpType"));
                            puserInfo.setJTID(result.getString("JTID"));

                            puserInfo.setIsLogin(true);
                            Toast.makeText(LoginActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                            Log.v("luo", "HomeActivity = " + result.getString("JumpType"));
                            // 成功后保存帐号
                            mEditor.putString("loginname", account);
                            mEditor.putString("loginpass", password);
                            mEditor.commit();
                            // JumpType "3", for example, ends on TeacherMineActivity.
                            startActivity(new Intent(LoginActivity.this, TeacherMineActivity.class));
                            finish();
                        }else {
                            // Any JumpType other than "1" or "3", for example "2", follows this
                            // branch and ends on HomeActivity.
                            puserInfo.setGuid(result.getString("guid"));
                            puserInfo.setUserID(result.getString("UserID"));
                            puserInfo.setCompanyID(result.getString("CompanyID"));
                            if ( result.has("FName")) {
                                userInfo.setFName(result.getString("FName"));
                            }
                            puserInfo.setCompanyName(result.getString("CompanyName"));
                            puserInfo.setDepartID(result.getString("DepartID"));
                            puserInfo.setDepartName(result.getString("DepartName"));
                            puserInfo.setWorkID(result.getString("WorkID"));
                            puserInfo.setWorkName(result.getString("WorkName"));
                            puserInfo.setUserCode(result.getString("UserCode"));
                            puserInfo.setUserName(result.getString("UserName"));
                            puserInfo.setAppRoleCode(result.getString("AppRoleCode"));
                            puserInfo.setSex(result.getString("Sex"));
                            puserInfo.setPhone(result.getString("Phone"));
                            puserInfo.setWorkAge(result.getString("WorkAge"));
                            puserInfo.setIDCard(result.getString("IDCard"));
                            puserInfo.setPassWord(result.getString("PassWord"));
                            puserInfo.setHomeAddress(result.getString("HomeAddress"));
                            puserInfo.setCreatorId(result.getString("CreatorId"));
                            puserInfo.setCreationTime(result.getString("CreationTime"));
                            puserInfo.setUserType(result.getString("UserType"));
                            puserInfo.setUserPhoto(result.getString("UserPhoto"));
                            puserInfo.setCarNumber(result.getString("CarNumber"));
                            puserInfo.setCheckTime(result.getString("CheckTime"));
                            puserInfo.setReplaceTime(result.getString("ReplaceTime"));
                            puserInfo.setMileag(result.getString("Mileag"));
                            puserInfo.setCompanyCode(result.getString("CompanyCode"));
                            puserInfo.setCompLevel(result.getString("CompLevel"));
                            puserInfo.setJumpType(result.getString("JumpType"));
                            puserInfo.setJTID(result.getString("JTID"));

                            // Marks puserInfo as logged in; userInfo's login flag is not touched
                            // in this branch.
                            puserInfo.setIsLogin(true);
                            Toast.makeText(LoginActivity.this, parser.getMsg(), Toast.LENGTH_SHORT).show();
                            Log.v("luo", "HomeActivity = " + result.getString("JumpType"));
                            // 成功后保存帐号
                            mEditor.putString("loginname", account);
                            mEditor.putString("loginpass", password);
                            mEditor.commit();
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            finish();
                        }
					}
						catch (JSONException e) {
						// A parse failure is only printed; the loading dialog is already gone and
						// the user stays on the login screen.
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};

	// 检查版本更新
	private void checkVersion() {
		// The version check sends ApkType "1", the app's version code and the stored UserCode,
		// which may be whatever an earlier login saved.
		HashMap paramMap = new HashMap<>();
		paramMap.put("ApkType", "1");
		paramMap.put("VersionValue", MyApplication.getVersionCode());
		paramMap.put("UserCode", userInfo.getUserCode());
		// Utils.hashMapToJson, not Gson, serializes this map, and the JSON is logged before
		// sending.
		String jsonParam = Utils.hashMapToJson(paramMap);
		MyLog.out(jsonParam);
		// The result goes to uploadHandler, which is independent of the loading dialog used for
		// login.
		new HttpClient(this, uploadHandler, NetConfig.RequestType.UPLOAD_VERSION
				+ "&timestamp=" + Utils.getTimeTamp(), jsonParam)
				.getRequestToArray();
	}

	/**
	 * Handles only what 0; any other code is ignored, so a failed version check leaves the login
	 * screen usable with no message.
	 */
	private MyHandler uploadHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 0:
					try {
						// ResponseParser.getResultJson extracts the result object; Summarry, Url
						// and IsUpdate must all be present or a JSONException skips the dialog.
						JSONObject result = ResponseParser.getResultJson(parser);
						String summarry = result.getString("Summarry");
						String url = result.getString("Url");
						String IsUpdate = result.getString("IsUpdate");
						String title;
						// IsUpdate "1" means a forced update; any other value, such as "0", gives
						// a suggested update with a different title.
						if("1".equals(IsUpdate)){
							//强制更新
							isMust = true;
							title = "强制更新";
						}else{
							isMust = false;
							title = "建议更新";
						}
						// isMust is passed to the dialog and also kept in the field, because
						// onFaceDialogClose reads it later.
						updateDialog =new UpdateDialog(LoginActivity.this, summarry, title,
								url, isMust);
						//不更新不能进系统
						if (isMust) {
							// A forced update dialog cannot be dismissed with the back key, so
							// only its own close action can end it, and that exits the app.
							updateDialog.setCancelable(false);
						}
						updateDialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};

	/**
	 * 下载apk
	 * 
	 * @param url
	 */
	private void doDownLoad(String url) {
		// Shows a toast pointing to the notification bar, then runs TaskDownLoadApk with the URL
		// as its single parameter and logs the link.
		Toast.makeText(LoginActivity.this, "开始下载,请在通知栏查看进度",
				Toast.LENGTH_SHORT).show();

		TaskDownLoadApk download = new TaskDownLoadApk(LoginActivity.this);
		download.execute(new String[] { url });
		MyLog.d("下载链接 ====", url);
	}

	/**
	 * IntentService后台更新
	 * 
	 * @param url
	 */
	private void toIntentServiceUpdate(String url) {
		// Builds an explicit intent to UpdateIntentService with a fixed action and the extras
		// appName and downUrl, then starts the service.
		Intent updateIntent = new Intent(LoginActivity.this,
				UpdateIntentService.class);
		updateIntent.setAction("com.calridex.cultivatemasses.action.UPDATE");
		updateIntent.putExtra("appName", "ues");
		updateIntent.putExtra("downUrl", url);
		startService(updateIntent);
	}

	@Override
	public void onFaceDialogClick(Object obj) {
		// The string form of the clicked object is used as the download URL for the background
		// update service.
		toIntentServiceUpdate(obj.toString());
	}

	@Override
	public void onFaceDialogClose() {
		// Uses isMust from the latest version response; if the update was only suggested, closing
		// simply returns.
		if (isMust) {
			//如果是强制更新关闭那就强制关闭APP
			System.exit(0);
		}
	}

	/**
	 * The dialog's account value is the one entered in the latest doLogin call, and
	 * CommitInfoActivity receives it as the "cardNo" extra.
	 */
	@Override
	public void onInfoDialogClick(Object obj) {
		// 确定：用输入的帐号（身份证号或姓名）提交注册信息
		startActivity(new Intent(this, CommitInfoActivity.class).putExtra("cardNo", account));
	}
}
