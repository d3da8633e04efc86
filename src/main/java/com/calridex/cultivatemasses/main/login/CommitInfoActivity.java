/*
 * Collects a user's company placement, name and ID card number, then submits them as a
 * registration request. Company choice is a three-level cascade: the group list loads on start
 * with parent ID "0", picking a group clears the lower levels and fetches its main companies, and
 * picking a main company clears the branch level and fetches its branches. Every list request goes
 * through getCompanyList and is answered in mCompanyHandler, which uses the shared type field to
 * decide which list receives the parsed entries. Submission is allowed only while the agreement
 * toggle is on, doCommitInfo validates the fields before posting, and a successful reply closes
 * the screen.
 */
package com.calridex.cultivatemasses.main.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.base.BaseActivity;
import com.calridex.cultivatemasses.base.TitleStyle;
import com.calridex.cultivatemasses.common.Http.HttpClient;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.Http.ResponseParser;
import com.calridex.cultivatemasses.common.adapter.CompanyListAdapter;
import com.calridex.cultivatemasses.common.handler.MyHandler;
import com.calridex.cultivatemasses.common.utils.MyLog;
import com.calridex.cultivatemasses.common.utils.Utils;
import com.calridex.cultivatemasses.common.utils.camera.DisplayUtil;
import com.calridex.cultivatemasses.main.train.activity.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The views register this activity as their click listener; onClick passes each click to the base
 * class first, then handles this screen's own view IDs.
 */
public class CommitInfoActivity extends BaseActivity {

	private RelativeLayout groupLayout, mainCompanyLayout, branchCompanyLayout;
	private TextView groupTV, mainCompanyTV, branchCompanyTV ,serviceTV;
	private ImageView groupIV, mainCompanyIV, branchCompanyIV;
	private EditText nameET, cardNumET;
	private Button cancelBtn, commitBtn;
	private ListPopupWindow groupPop = null;
	private ListPopupWindow mainCompanyPop = null;
	private ListPopupWindow branchCompanyPop = null;
	private BaseAdapter groupAdapter, mainCompanyAdapter, branchCompanyAdapter;
	private ArrayList<CompanyListResult> groupList = new ArrayList<>();
	private ArrayList<CompanyListResult> mainCompanyList = new ArrayList<>();
	private ArrayList<CompanyListResult> branchCompanyList = new ArrayList<>();
	/**
	 * An empty string means that level has no selection; doCommitInfo tests these with isEmpty,
	 * and choosing a higher level resets the lower ones back to empty.
	 */
	private String groupID = "", mainCompanyID = "", branchCompanyID = "";
	private LinearLayout serviceLayout;
	private ImageView agreeIV ;
	private String cardNo = "";
	/**
	 * Chooses which list mCompanyHandler appends to when a company list arrives: "group", "main"
	 * or "branch"; any other value adds nothing. It must name the level being fetched before the
	 * response is handled.
	 */
	private String type = "group";
	/**
	 * Only the most recent loading dialog is kept; each request replaces it, and the handlers
	 * cancel it when a reply arrives.
	 */
	private Dialog dialog;
	/**
	 * Toggled by the agreement row; while it is false, the commit button only shows a prompt.
	 */
	private Boolean isAgree = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_info);
		cardNo = getIntent().getStringExtra("cardNo");
		MyLog.d("cardNo === ", cardNo);
		initView();
		// The parent ID "0" asks for the top level, and because type starts as "group", the reply
		// fills groupList.
		getCompanyList("0");
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "提交信息");
		groupLayout = (RelativeLayout) findViewById(R.id.rl_group);
		mainCompanyLayout = (RelativeLayout) findViewById(R.id.rl_main_company);
		branchCompanyLayout = (RelativeLayout) findViewById(R.id.rl_branch_company);
		groupTV = (TextView) findViewById(R.id.tv_group_company);
		mainCompanyTV = (TextView) findViewById(R.id.tv_main_company);
		branchCompanyTV = (TextView) findViewById(R.id.tv_branch_company);
		groupIV = (ImageView) findViewById(R.id.iv_group_select);
		mainCompanyIV = (ImageView) findViewById(R.id.iv_main_select);
		branchCompanyIV = (ImageView) findViewById(R.id.iv_branch_select);
		nameET = (EditText) findViewById(R.id.et_user_name);
		cardNumET = (EditText) findViewById(R.id.et_card_number);
		commitBtn = (Button) findViewById(R.id.btn_commit);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		agreeIV = (ImageView) findViewById(R.id.iv_agree);
		serviceTV = (TextView) findViewById(R.id.tv_service);
		serviceLayout = (LinearLayout) findViewById(R.id.ll_service);

		titleLeftLayout.setOnClickListener(this);
		groupLayout.setOnClickListener(this);
		mainCompanyLayout.setOnClickListener(this);
		branchCompanyLayout.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		serviceTV.setOnClickListener(this);
		// A value longer than 8 characters is taken as an ID card number and anything else as a
		// name; for example, an 18-character value fills the card field, while a 4-character one
		// fills the name field.
		if (cardNo.length() > 8) {
			cardNumET.setText(cardNo);
		} else {
			nameET.setText(cardNo);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_group:// 集团公司
				type = "group";
				showGroupListPop(groupLayout);
				break;
			case R.id.rl_main_company:// 主营公司
				type = "main";
				showMainCompanyListPop(mainCompanyLayout);
				break;
			case R.id.rl_branch_company:// 分支机构
				type = "branch";
				showBranchCompanyListPop(branchCompanyLayout);
				break;
			case R.id.btn_commit:// 提交资料
				if (isAgree){
					doCommitInfo();
				} else {
					Toast.makeText(mContext,"请同意用户协议",Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.ll_service:
				// The icon is chosen from the value before it flips, so becoming agreed shows
				// ic_zxks_zq and becoming not agreed shows ic_zxks_wz; the line after the if/else
				// then inverts isAgree.
				if (isAgree) {
					agreeIV.setBackgroundResource(R.mipmap.ic_zxks_wz);
				} else {
					agreeIV.setBackgroundResource(R.mipmap.ic_zxks_zq);
				}
				isAgree = !isAgree?true:false;
				break;
			case R.id.tv_service:
				// Opens the agreement text in WebActivity, passing the page title and address as
				// the "title" and "link" extras.
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("title", "用户协议");
				intent.putExtra("link", "http://service.example/about/fwxy.html");
				startActivity(intent);
				break;
		}
	}

	/**
	 * 显示集团公司列表
	 *
	 * @param view
	 */
	private void showGroupListPop(View view) {
		// The popup and its adapter are created on the first opening and reused afterwards, so the
		// listeners below are attached only once.
		if (groupPop == null) {
			groupPop = new ListPopupWindow(this);
		}
		if (groupAdapter == null) {
			groupAdapter = new CompanyListAdapter(this, groupList);
			groupPop.setAdapter(groupAdapter);
			groupPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					CompanyListResult company = (CompanyListResult) groupAdapter.getItem(pos);
					groupTV.setText(company.getCompanyName());
					groupTV.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
					groupID = company.getID();
					// A new group invalidates everything below it, so the main and branch lists,
					// labels and IDs are cleared before the new main companies are requested.
					mainCompanyList.clear();
					mainCompanyTV.setText("");
					mainCompanyID = "";
					branchCompanyList.clear();
					branchCompanyTV.setText("");
					branchCompanyID = "";
					groupPop.dismiss();
					// type must be "main" before the request so that the reply is appended to
					// mainCompanyList rather than groupList.
					type = "main";
					getCompanyList(groupID);
				}
			});
			groupPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					groupIV.animate().setDuration(500).rotation(0).start();
				}
			});
		}
		groupPop.setAnchorView(view);
		// Shifts the popup 5 dp below the anchor row, and the next line matches its width to the
		// row.
		groupPop.setVerticalOffset(DisplayUtil.dip2px(this, 5));
		groupPop.setWidth(view.getWidth());
		groupPop.setBackgroundDrawable(new BitmapDrawable());
		groupPop.setModal(true);
		groupPop.show();
		// Rotates the arrow icon half a turn while the list is open; the dismiss listener turns it
		// back to 0.
		groupIV.animate().setDuration(500).rotation(-180).start();
		// Refreshes on each opening because a reply may have added entries to the list since the
		// adapter was created.
		groupAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示主营公司列表
	 *
	 * @param view
	 */
	private void showMainCompanyListPop(View view) {
		if (mainCompanyPop == null) {
			mainCompanyPop = new ListPopupWindow(this);
		}
		if (mainCompanyAdapter == null) {
			mainCompanyAdapter = new CompanyListAdapter(this, mainCompanyList);
			mainCompanyPop.setAdapter(mainCompanyAdapter);
			mainCompanyPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					CompanyListResult company = (CompanyListResult) mainCompanyAdapter.getItem(pos);
					mainCompanyTV.setText(company.getCompanyName());
					mainCompanyTV.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
					mainCompanyID = company.getID();
					// Choosing a main company clears only the branch level, then sets type to
					// "branch" so the fetched children go to branchCompanyList.
					branchCompanyList.clear();
					branchCompanyTV.setText("");
					branchCompanyID = "";
					mainCompanyPop.dismiss();
					type = "branch";
					getCompanyList(mainCompanyID);
				}
			});
			mainCompanyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mainCompanyIV.animate().setDuration(500).rotation(0).start();
				}
			});
		}
		mainCompanyPop.setAnchorView(view);
		mainCompanyPop.setVerticalOffset(DisplayUtil.dip2px(this, 5));
		mainCompanyPop.setWidth(view.getWidth());
		mainCompanyPop.setBackgroundDrawable(new BitmapDrawable());
		mainCompanyPop.setModal(true);
		mainCompanyPop.show();
		mainCompanyIV.animate().setDuration(500).rotation(-180).start();
		mainCompanyAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示分支机构列表
	 *
	 * @param view
	 */
	private void showBranchCompanyListPop(View view) {
		if (branchCompanyPop == null) {
			branchCompanyPop = new ListPopupWindow(this);
		}
		if (branchCompanyAdapter == null) {
			branchCompanyAdapter = new CompanyListAdapter(this, branchCompanyList);
			branchCompanyPop.setAdapter(branchCompanyAdapter);
			branchCompanyPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					CompanyListResult company = (CompanyListResult) branchCompanyAdapter.getItem(pos);
					branchCompanyTV.setText(company.getCompanyName());
					branchCompanyTV.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
					branchCompanyID = company.getID();
					// The branch level is the last one, so picking here only records the choice
					// and starts no request.
					branchCompanyPop.dismiss();
				}
			});
			branchCompanyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					branchCompanyIV.animate().setDuration(500).rotation(0).start();
				}
			});
		}
		branchCompanyPop.setAnchorView(view);
		branchCompanyPop.setVerticalOffset(DisplayUtil.dip2px(this, 5));
		branchCompanyPop.setWidth(view.getWidth());
		branchCompanyPop.setBackgroundDrawable(new BitmapDrawable());
		branchCompanyPop.setModal(true);
		branchCompanyPop.show();
		branchCompanyIV.animate().setDuration(500).rotation(-180).start();
		branchCompanyAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取公司列表
	 *
	 * @param companyId
	 */
	private void getCompanyList(String companyId) {
		HashMap<String, String> paramMap = new HashMap<>();
		// CompanyID is the parent whose children are wanted: "0" for the top-level groups,
		// otherwise the ID that was just selected.
		paramMap.put("CompanyID", companyId);// 参数
		paramMap.put("guid", "loop");
		String jsonParam = Utils.hashMapToJson(paramMap);
		MyLog.out(jsonParam);
		// The current timestamp is appended to the request type string on each call, and the reply
		// is delivered to mCompanyHandler.
		new HttpClient(mContext, mCompanyHandler, NetConfig.RequestType.GET_COMPANY_LIST + "&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
		// The loading dialog is created after the request starts and is cancelled by
		// mCompanyHandler when a message arrives.
		dialog = Utils.createLoadingDialog(this, "加载中...");
		dialog.show();
	}

	private Handler mCompanyHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cancelled first so the loading dialog closes on every reply, including empty ones
			// that return early.
			dialog.cancel();
			if (null != msg) {
				if ("".equals(msg.obj)) {
					return;
				}
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A what of -1 reports the server's message, 0 carries a ResultJson array to
				// parse, and other codes are ignored.
				switch (msg.what) {

					case -1:
						// 失败
						Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
						break;
					case 0:
						String ResultJson = parser.getJsonString("ResultJson");
						try {
							// Each array element supplies an ID and a CompanyName, and entries are
							// appended to the list selected by type. The lists are not cleared
							// here; that is left to the item listeners. If an element lacks a key,
							// JSONException stops the loop and the entries already added remain.
							JSONArray companyArray = new JSONArray(ResultJson);
							for (int i = 0; i < companyArray.length(); i++) {
								CompanyListResult company = new CompanyListResult();
								company.setID(companyArray.getJSONObject(i).getString("ID"));
								company.setCompanyName(companyArray.getJSONObject(i).getString("CompanyName"));
								switch (type) {
									case "group":
										groupList.add(company);
										break;
									case "main":
										mainCompanyList.add(company);
										break;
									case "branch":
										branchCompanyList.add(company);
										break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		}

	};

	/**
	 * 提交信息
	 */
	private void doCommitInfo() {
		String mainCompanyName = mainCompanyTV.getText().toString().trim();
		String branchCompanyName = branchCompanyTV.getText().toString().trim();
		String cardNum = cardNumET.getText().toString().trim();
		String name = nameET.getText().toString().trim();
		// With no branch chosen, the main company ID is sent as CompanyID. This assignment happens
		// before validation and stays even if a check below fails, while CompanyName is then sent
		// as the empty branch label.
		if (branchCompanyID.isEmpty()) {
			branchCompanyID = mainCompanyID;
		}
		// Checks run in order and only the first failure is shown: main company, name, empty card,
		// then a card length under 18. For example, a 15-character card number is rejected while
		// 18 characters pass. The group ID is not sent.
		if (mainCompanyID.isEmpty()) { // 判断主营公司ID
			Toast.makeText(mContext, "请选择主营公司", Toast.LENGTH_SHORT).show();
		} else if (name.isEmpty()) {
			Toast.makeText(mContext, "请填写您的姓名", Toast.LENGTH_SHORT).show();
		} else if (cardNum.isEmpty()) {// 判断是否填写身份证
			Toast.makeText(mContext, "请填写身份证号", Toast.LENGTH_SHORT).show();
		} else if (cardNum.length() < 18) { // 判断身份证号是否为18位
			Toast.makeText(mContext, "请填写正确的身份证号", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> paramMap = new HashMap<>();
			paramMap.put("CompanyFID", mainCompanyID);
			paramMap.put("CompanyFName", mainCompanyName);
			paramMap.put("CompanyID", branchCompanyID);
			paramMap.put("CompanyName", branchCompanyName);
			paramMap.put("IDCard", cardNum);
			paramMap.put("UserName", name);
			String jsonParam = Utils.hashMapToJson(paramMap);
			MyLog.out(jsonParam);
			new HttpClient(mContext, commitHandler, NetConfig.RequestType.REGISTER_USER + "&timestamp=" + Utils.getTimeTamp(), jsonParam).getRequestToArray();
			dialog = Utils.createLoadingDialog(this, "加载中...");
			dialog.show();
		}
	}

	private Handler commitHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the dialog opened by doCommitInfo before reading the reply.
			dialog.cancel();
			if (null != msg) {
				if ("".equals(msg.obj)) {
					return;
				}
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {

					case -1:
						// 失败
						Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
						break;
					// On success, the server's message is shown and the activity finishes; on -1,
					// only the message is shown and the form stays open.
					case 0:
						Toast.makeText(mContext, parser.getMsg(), Toast.LENGTH_SHORT).show();
						finish();
						break;
				}
			}
		}

	};
}
