/*
 * Abstract base fragment with the same title-bar and loading-overlay helpers as BaseActivity, but
 * views are looked up inside mView, so a subclass must assign mView in onCreateView before calling
 * any initTitle overload. onAttach casts the host activity to IFragmentClickListener, so a host
 * that does not implement it throws ClassCastException on attach. The overlay is built from
 * getActivity() and uses the BlackCancel mask. Subclasses must also implement doBack.
 */
package com.calridex.cultivatemasses.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.common.interfaces.IFragmentClickListener;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Holds the host activity after onAttach, not the application context.
	 */
	protected Context mContext;
	protected View mView;
	protected IFragmentClickListener mListener;

	protected TextView titleText;
	protected TextView titleLeftText;
	protected TextView titleRightText;
    protected ImageView titleLeftImage;
	protected RelativeLayout titleLeftLayout;
	protected RelativeLayout titleRightLayout;

	SVProgressHUD svProgressHUD;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		mListener = (IFragmentClickListener) activity;
	}

	protected void initTitle(TitleStyle style) {
		this.findTitleText();
		// Visibility rules differ from BaseActivity: NEITHER and RIGHT hide the whole left layout,
		// LEFT leaves the right text untouched, and no case hides the right text.
		switch (style) {
		case NEITHER:
			titleLeftText.setVisibility(View.GONE);
			titleLeftLayout.setVisibility(View.GONE);
			break;
		case LEFT:
			titleLeftText.setVisibility(View.VISIBLE);
			break;
		case BOTH:
			titleLeftText.setVisibility(View.VISIBLE);
			titleRightText.setVisibility(View.VISIBLE);
			break;
		case RIGHT:
			titleLeftLayout.setVisibility(View.GONE);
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
		// Unlike BaseActivity there is no -1 marker; any non-null value is used as a string
		// resource id.
		if (centerString != null) {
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
	 * 设置标题，第三个默认为字
	 * 
	 * @param style
	 * @param centerString
	 * @param leftString
	 */
	protected void initTitle(TitleStyle style, Integer centerString,
			Integer leftString) {
		this.initTitle(style, centerString);
		if (leftString != null) {
			titleLeftText.setBackgroundResource(R.color.transparent);
			titleLeftText.setText(leftString);
		}
	}

	/**
	 * 设置标题，文本，
	 * 
	 * @param style
	 * @param centerString
	 * @param rightString
	 */
	protected void initTitle(TitleStyle style, String centerString,
			String rightString) {
		this.initTitle(style, centerString);
		if (rightString != null) {
			titleRightText.setBackgroundResource(R.color.transparent);
			titleRightText.setText(rightString);
		}
	}

	protected void initTitle(TitleStyle style, Integer centerString,
			Integer leftString, String rightString) {
		this.initTitle(style, centerString, leftString);
		if (rightString != null) {
			if (titleLeftImage != null)
				titleLeftImage.setVisibility(View.GONE);
			titleRightText.setBackgroundResource(R.color.transparent);
			titleRightText.setText(rightString);
		}
	}

	protected void initTitle(TitleStyle style, Integer centerString,
			Integer leftString, Integer rightResource) {
		this.initTitle(style, centerString, leftString);

		if (rightResource != null) {
			titleRightText.setText("");
			titleRightText.setBackgroundResource(rightResource);
		}
	}

	/**
	 * The center title id here is tv_subject_title, not tv_title as in BaseActivity; a missing
	 * R.id.title_layout in mView throws NullPointerException.
	 */
	protected void findTitleText() {
		// 标题
		titleText = (TextView) mView
				.findViewById(R.id.title_layout)
				.findViewById(R.id.tv_subject_title);
		// 左文本
		titleLeftText = (TextView) mView.findViewById(R.id.title_layout)
				.findViewById(R.id.tv_title_left);

		titleRightText = (TextView) mView.findViewById(R.id.title_layout)
				.findViewById(R.id.tv_right);

		titleLeftLayout = (RelativeLayout) mView.findViewById(R.id.title_layout)
				.findViewById(R.id.layout_title_left);

	}

	/**
	 * Declared for subclasses to handle a back action; both pull-to-refresh bases implement it as
	 * empty.
	 */
	public abstract void doBack();

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 加载器...
	 */
	public void showLoading() {
		if (svProgressHUD == null) {
			// Built from getActivity(), which is null once the fragment is detached.
			svProgressHUD = new SVProgressHUD(getActivity());
		}
		svProgressHUD.showWithStatus("加载中",
				SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
	}

	public void showLoading(String res) {
		// A null message shows nothing at all rather than the default text.
		if (res != null) {
			if (svProgressHUD == null) {
				svProgressHUD = new SVProgressHUD(getActivity());
			}
			svProgressHUD.showWithStatus(res,
					SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
		}
	}

	public void dismissLoading() {
		// Does nothing when no overlay exists or it is already hidden.
		if (svProgressHUD != null && svProgressHUD.isShowing()) {
			svProgressHUD.dismiss();
		}
	}
}
