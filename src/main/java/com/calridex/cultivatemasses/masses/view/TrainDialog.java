/*
 * Shows a training countdown dialog. onCreate inflates train_hint_layout, binds the views, turns
 * the response's end time into remaining milliseconds and starts a CoutTimer that rewrites the
 * day, hour, minute and second TextViews every second. onStop and onDetachedFromWindow cancel the
 * timer and clear the field, and onStart rebuilds it only when the field is null, so a dialog
 * shown again counts from a freshly computed remainder. The close and no-jump buttons dismiss the
 * dialog; the jump button opens SpecialItemActivity with the response as an extra.
 */
package com.calridex.cultivatemasses.masses.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.ui.home.SpecialItemActivity;
import com.calridex.cultivatemasses.masses.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @ClassName: TrainDialog
 * @Description: 在线教育弹窗
 */
public class TrainDialog extends Dialog implements View.OnClickListener {

	private ImageView closeIV;
	/**
	 * Set only by the Activity constructor, like mResponse; onCreate reads mResponse, and the jump
	 * button and the notify label use mContext.
	 */
	private Context mContext;
	private OnLineTrainResponse mResponse;
	private Button btn_jump_train;
	private Button btn_no_jump;
	private TextView tv_notifiy;
	/** 天 */
	private TextView tv_remain_time;
	/** 时 */
	private TextView tv_time;
	/** 分 */
	private TextView tv_branch;
	/** 秒 */
	private TextView tv_second;
	/**
	 * Null whenever no countdown is running; cancelTimer and onStart rely on that null to decide
	 * whether to rebuild it.
	 */
	private CoutTimer timer;

	public TrainDialog(Activity context, OnLineTrainResponse response) {
		super(context, R.style.myDialogTheme);
		mContext = context;
		mResponse = response;
	}

	public TrainDialog(Context context) {
		super(context, R.style.myDialogTheme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_hint_layout);

		initView();
		setOnClickListener();

		// onStart runs after onCreate on the first show and finds timer already set, so the count
		// is not started twice.
		timer = new CoutTimer(getDifferyDate(mResponse.getEndTime()), 1000, tv_remain_time, tv_time, tv_branch,
				tv_second);
		timer.start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (timer == null) {
			timer = new CoutTimer(getDifferyDate(mResponse.getEndTime()), 1000, tv_remain_time, tv_time, tv_branch,
					tv_second);
			timer.start();
		}
	}

	@Override
	protected void onStop() {
		// Cancelling and nulling here makes the next onStart compute the remainder again from the
		// current time, rather than resume the old count.
		cancelTimer();
		super.onStop();
	}

	@Override
	public void onDetachedFromWindow() {
		// cancelTimer checks for null, so running it again after onStop is harmless.
		cancelTimer();
		super.onDetachedFromWindow();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void initView() {
		closeIV = (ImageView) findViewById(R.id.iv_delete);
		btn_no_jump = (Button) findViewById(R.id.btn_no_jump);
		btn_jump_train = (Button) findViewById(R.id.btn_jump_train);
		btn_jump_train.setOnClickListener(this);
		btn_no_jump.setOnClickListener(this);
		tv_remain_time = (TextView) findViewById(R.id.tv_remain_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_branch = (TextView) findViewById(R.id.tv_branch);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_notifiy = (TextView) findViewById(R.id.tv_notifiy);
		tv_notifiy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setCompoundDrawables draws nothing unless the drawable already has bounds, so
				// setBounds with its minimum size must come before the swap.
				Drawable img = mContext.getResources().getDrawable(R.mipmap.ic_alert_sel02);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); // 设置图片参数
				tv_notifiy.setCompoundDrawables(img, null, null, null);
			}
		});
	}

	private void setOnClickListener() {
		closeIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			dismiss();
			break;
		case R.id.btn_no_jump:
			dismiss();
			break;
		case R.id.btn_jump_train:
			// The dialog is not dismissed here, so it stays open; mResponse travels under the key
			// "data".
			Intent intent = new Intent(mContext, SpecialItemActivity.class);
			intent.putExtra("data", mResponse);
			mContext.startActivity(intent);
			break;
		}
	}

	/**
	 * Returns the milliseconds from now until endtime, or 0 when the end has passed or either
	 * string fails to parse. Now is formatted and parsed back at whole seconds, so both sides drop
	 * their milliseconds; for example, an end 90 s after the current second gives 90000. With 0,
	 * CountDownTimer finishes at once without a tick, and the TextViews keep their layout text.
	 */
	private long getDifferyDate(String endtime) {
		long lDifferTime = 0;
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = tempDate.format(new Date());
		String dateStr2 = StringUtils.formatDate(endtime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date2 = null, date = null;
		try {
			date2 = format.parse(dateStr2);
			date = format.parse(dateStr);
			if (date2.getTime() >= date.getTime()) {
				lDifferTime = date2.getTime() - date.getTime();
			}
		} catch (ParseException e) {
		}

		return lDifferTime;

	}

	class CoutTimer extends CountDownTimer {
		public CoutTimer(long millisInFuture, long countDownInterval, TextView day, TextView time, TextView branch,
				TextView second) {
			super(millisInFuture, countDownInterval);
			mDay = day;
			mTime = time;
			mBranch = branch;
			mSecond = second;
		}

		private TextView mDay;
		private TextView mTime;
		private TextView mBranch;
		private TextView mSecond;

		@Override
		public void onTick(long millisUntilFinished) {
			formatTime(millisUntilFinished);

		}

		@Override
		public void onFinish() {

		}

		/**
		 * Splits ms into days, hours, minutes and seconds by successive subtraction. For example,
		 * 90061000 ms is 1 day (86400000) with 3661000 left, giving 1 hour, 1 minute and 1 second,
		 * shown as "1" days and "01", "01", "01". Days are never zero-padded, because both
		 * branches give the same text.
		 */
		public void formatTime(long ms) {

			int ss = 1000;
			int mi = ss * 60;
			int hh = mi * 60;
			int dd = hh * 24;

			long day = ms / dd;
			long hour = (ms - day * dd) / hh;
			long minute = (ms - day * dd - hour * hh) / mi;
			long second = (ms - day * dd - hour * hh - minute * mi) / ss;
			long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

			String strDay = day < 10 ? "" + day : "" + day;
			String strHour = hour < 10 ? "0" + hour : "" + hour;
			String strMinute = minute < 10 ? "0" + minute : "" + minute;
			String strSecond = second < 10 ? "0" + second : "" + second;
			String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;
			strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;
			mDay.setText("距离本次培训结束还剩" + strDay + "天");
			mTime.setText(strHour);
			mBranch.setText(strMinute);
			mSecond.setText(strSecond);
		}
	}

}
