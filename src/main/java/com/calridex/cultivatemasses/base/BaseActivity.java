/*
 * Abstract base activity that hides the soft keyboard on start, forces portrait in onResume unless
 * the subclass opted out, fills a shared title bar, finishes on a tap of the left title area, and
 * shows or hides one loading overlay. Every initTitle overload funnels into initTitle(TitleStyle),
 * which first calls findTitleText to look the views up under R.id.title_layout, so the content
 * view must be set before any initTitle call. The overloads then add center, left and right text
 * or images on top, each skipping null arguments. A granted request code 1 stores the device id in
 * NetConfig.IMEI.
 */
package com.calridex.cultivatemasses.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.Http.NetConfig;
import com.calridex.cultivatemasses.common.utils.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate to the application context rather than the activity, so it is null before
	 * onCreate runs.
	 */
	protected Context mContext;
	public static final String FLAG_DONT_LOCK_SCREEN_CHANGE = "DONT_LOCK_SCREEN_CHANGE";
	/**
	 * Compared with FLAG_DONT_LOCK_SCREEN_CHANGE in onResume; any other value, including null,
	 * keeps the portrait lock.
	 */
	private String flag;

	protected TextView titleText;
	protected TextView titleLeftText;
	protected TextView titleRightText;
	protected ImageView titleLeftImage;
	/**
	 * findTitleText never assigns this, so it stays null unless a subclass sets it; every use is
	 * null-checked for that reason.
	 */
	protected ImageView titleRightImage;
	protected RelativeLayout titleCenterLayout;
	protected RelativeLayout titleLeftLayout;
	protected RelativeLayout titleRightLayout;

	protected boolean close = true;

	/**
	 * Created on the first showLoading call and reused afterwards, so both showLoading overloads
	 * share one overlay.
	 */
	SVProgressHUD svProgressHUD;

	@Override
	@SuppressWarnings("static-access")
	@SuppressLint("HardwareIds")
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only request code 1 is handled; results for other codes are ignored.
		if (requestCode == 1) {
			// Exactly one granted result is required; a request that returned two results, even
			// both granted, is ignored.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager TelephonyMgr = (TelephonyManager) this
						.getSystemService(this.TELEPHONY_SERVICE);
				// Writes to a static field, so the device id becomes visible to any code that
				// reads NetConfig.IMEI.
				NetConfig.IMEI = TelephonyMgr.getDeviceId();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();

		// Keeps the soft keyboard closed when the window first appears, even if a text field gets
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		initBugManage();

	}

	/**
	 * Must be called before onResume runs, for example in onCreate, for the portrait opt-out to
	 * take effect on the first resume.
	 */
	public void setCreateFlag(String tag) {
		flag = tag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		if (FLAG_DONT_LOCK_SCREEN_CHANGE.equals(flag)) {
			super.onResume();
		} else {
			// Orientation is requested only when it differs, so an activity already in portrait is
			// not asked again; this happens before super.onResume.
			if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			super.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Drops the three title text references and asks for a collection; initTitle must run again
	 * before those fields are used, since findTitleText is what reassigns them.
	 */
	protected void recycle() {
		titleText = null;
		titleLeftText = null;
		titleRightText = null;
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The left title layout acts as a back button: it hides the keyboard through Utils before
		// finishing.
		case R.id.layout_title_left:
			Utils.hideSoftWindow(this);
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 顶部style
	 * @param style 参数为style
	 */
	protected void initTitle(TitleStyle style) {

		// Throws NullPointerException if R.id.title_layout or its text views are missing from the
		// content view, since findTitleText chains findViewById without null checks.
		this.findTitleText();

		switch (style) {
		case NEITHER:
			if (titleLeftImage != null)
				titleLeftImage.setVisibility(View.GONE);
			titleLeftText.setVisibility(View.GONE);
			titleRightText.setVisibility(View.GONE);
			break;

		case LEFT:
			titleLeftText.setVisibility(View.VISIBLE);
			titleRightText.setVisibility(View.GONE);
			break;

		case RIGHT:
			titleLeftText.setVisibility(View.GONE);
			titleRightText.setVisibility(View.VISIBLE);
			break;

		case BOTH:
			titleLeftText.setVisibility(View.VISIBLE);
			titleRightText.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param style
	 * @param centerString
	 */
	protected void initTitle(TitleStyle style, Integer centerString) {

		this.initTitle(style);
		// -1 works as a no-title marker, so initTitle(style, -1) keeps whatever title the layout
		// already shows; any other value is treated as a string resource id.
		if (centerString != null && centerString != -1) {
			titleText.setText(centerString);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param style
	 * @param centerString
	 */
	protected void initTitle(TitleStyle style, String centerString) {

		this.initTitle(style);
		if (centerString != null) {
			titleText.setText(centerString);
		}
	}

	/**
	 * 设置标题，第三个默认为字，只设置左的字体
	 * 
	 * @param style
	 * @param centerString
	 * @param leftString
	 */
	protected void initTitle(TitleStyle style, Integer centerString,
			Integer leftString) {

		this.initTitle(style, centerString);
		// The left image is hidden only when left text is given, so the text takes its place.
		if (leftString != null) {
			if (titleLeftImage != null)
				titleLeftImage.setVisibility(View.GONE);
			// A transparent background replaces any drawable a previous resource-based overload
			// set, leaving only the text visible.
			titleLeftText.setBackgroundResource(R.color.transparent);
			titleLeftText.setText(leftString);
		}
	}

	/**
	 * 设置标题，中间和右边是字
	 * 
	 * @param style
	 * @param centerString
	 * @param rightString
	 */
	protected void initTitle(TitleStyle style, String centerString,
			String rightString) {

		this.initTitle(style, centerString);
		if (rightString != null) {
			titleRightText.setText(rightString);
		}
	}

	/**
	 * 设置标题，第三个默认为字
	 * 
	 * @param style
	 * @param centerString
	 * @param leftString
	 */
	protected void initTitle(TitleStyle style, String centerString,
			Integer leftString) {

		// Unlike the Integer/Integer version, this one does not touch the left image.
		this.initTitle(style, centerString);
		if (leftString != null) {
			titleLeftText.setBackgroundResource(R.color.transparent);
			titleLeftText.setText(leftString);
		}
	}

	/**
	 * 设置标题，三个参数都是字
	 * 
	 * @param style
	 * @param centerString
	 * @param leftString
	 * @param rightString
	 */
	protected void initTitle(TitleStyle style, Integer centerString,
			Integer leftString, String rightString) {

		this.initTitle(style, centerString, leftString);
		if (rightString != null) {
			titleRightText.setBackgroundResource(R.color.transparent);
			titleRightText.setText(rightString);
		}
	}

	/**
	 * 设置标题，三个参数都是字
	 * 
	 * @param style
	 * @param centerString
	 * @param leftString
	 * @param rightString
	 */
	protected void initTitle(TitleStyle style, String centerString,
			Integer leftString, String rightString) {

		this.initTitle(style, centerString, leftString);
		if (rightString != null) {
			titleRightText.setBackgroundResource(R.color.transparent);
			titleRightText.setText(rightString);
		}
	}

	/**
	 * 设置标题，三个参数都是字
	 * 
	 * @param style
	 * @param centerString
	 * @param leftString
	 * @param rightString
	 */
	protected void initTitle(TitleStyle style, String centerString,
			String leftString, String rightString) {
		this.initTitle(style, centerString);
		// leftString must not be null here. An empty leftString leaves the left text as the style
		// set it.
		if (titleLeftText != null && !leftString.isEmpty()) {
			if (titleLeftImage != null)
				titleLeftImage.setVisibility(View.GONE);
			titleLeftText.setBackgroundResource(R.color.transparent);
			titleLeftText.setText(leftString);
		}
		if (rightString != null) {
			titleRightText.setBackgroundResource(R.color.transparent);
			titleRightText.setText(rightString);
		}
	}

	/**
	 * 设置标题，第三个参数是字，第四个参数是图片
	 * 
	 * @param style
	 * @param centerString
	 * @param leftString
	 * @param rightResource
	 */
	protected void initTitle(TitleStyle style, Integer centerString,
			Integer leftString, Integer rightResource) {

		this.initTitle(style, centerString, leftString);

		if (rightResource != null) {
			// Clearing the text first lets the background resource show as an icon instead of
			// sitting behind old text.
			titleRightText.setText("");
			titleRightText.setBackgroundResource(rightResource);
		}
	}

	/**
	 * 设置标题，第三个参数是字，第四个参数是图片
	 * 
	 * @param style
	 * @param centerString
	 * @param leftString
	 * @param rightResource
	 */
	protected void initTitle(TitleStyle style, String centerString,
			Integer leftString, Integer rightResource) {

		this.initTitle(style, centerString, leftString);

		if (rightResource != null) {
			titleRightText.setText("");
			titleRightText.setBackgroundResource(rightResource);
		}
	}

	/**
	 * 设置标题，第一个和第二个参数是字
	 * 
	 * @param style
	 * @param centerString
	 * @param rightResource
	 * @param isIconfont
	 */
	protected void initTitle(TitleStyle style, String centerString,
			Integer rightResource, Boolean isIconfont) {

		this.initTitle(style, centerString);

		// isIconfont is unboxed here, so passing null throws NullPointerException; when false the
		// right text is left unchanged.
		if (isIconfont && rightResource != null) {
			// 传入iconfont
			titleRightText.setText(rightResource);
			// The single-argument setTextSize uses scaled pixels, so the icon renders at 30sp.
			titleRightText.setTextSize(30);
		}
	}

	/**
	 * Every lookup goes through R.id.title_layout, so a layout without it fails here; the image
	 * views and the right and center layouts are not looked up.
	 */
	protected void findTitleText() {
		// 标题
		titleText = (TextView) this.findViewById(R.id.title_layout)
				.findViewById(R.id.tv_title);
		// 左文本
		titleLeftText = (TextView) this.findViewById(R.id.title_layout)
				.findViewById(R.id.tv_title_left);
		// 右文本
		titleRightText = (TextView) this.findViewById(R.id.title_layout)
				.findViewById(R.id.tv_right);

		titleLeftLayout = (RelativeLayout) this.findViewById(R.id.title_layout)
				.findViewById(R.id.layout_title_left);
	}

	protected void hideKeybord() {
		View v = getCurrentFocus();
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	private void initBugManage() {
		Context context = getApplicationContext();
		// 获取当前包名
		String packageName = context.getPackageName();
		// 获取当前进程名
		String processName = getProcessName(android.os.Process.myPid());
	}

	/**
	 * Reads /proc/<pid>/cmdline and returns its first line trimmed, or null if the file cannot be
	 * read or is empty.
	 */
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid
					+ "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				// cmdline separates arguments with NUL characters; trim removes leading and
				// trailing characters at or below U+0020, which strips a trailing NUL.
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 加载器...
	 */
	public void showLoading() {
		if (svProgressHUD == null) {
			svProgressHUD = new SVProgressHUD(this);
		}
		svProgressHUD.showWithStatus("加载中",
				SVProgressHUD.SVProgressHUDMaskType.Black);
	}

	public void showLoading(String string) {
		if (svProgressHUD == null) {
			svProgressHUD = new SVProgressHUD(this);
		}
		svProgressHUD.showWithStatus(string,
				SVProgressHUD.SVProgressHUDMaskType.Black);
	}

	public void dismissLoading() {
		// isShowing guards the dismiss, so calling this before any showLoading or twice in a row
		// does nothing.
		if (svProgressHUD != null && svProgressHUD.isShowing()) {
			svProgressHUD.dismiss();
		}
	}
}
