/*
 * Binds training lessons to rows, showing the name, a price label, and either a live countdown to
 * the lesson end or just the end time. Each row's time TextView stores its running CountDownTimer
 * as its tag, so a recycled row can cancel the previous lesson's timer before binding a new one.
 * When a countdown reaches zero it clears the tag. If a RefreshCallback is set and the activity is
 * still alive, it then asks the host to reload. Tapping a row opens SpecialItemActivity with that
 * lesson in the "data" extra.
 */
package com.calridex.cultivatemasses.masses.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calridex.cultivatemasses.R;
import com.calridex.cultivatemasses.masses.callback.RefreshCallback;
import com.calridex.cultivatemasses.masses.model.response.OnLineTrainResponse;
import com.calridex.cultivatemasses.masses.ui.home.SpecialItemActivity;
import com.calridex.cultivatemasses.masses.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 培训课程：名称、价格或订阅状态、距结束的倒计时。倒计时走完回调 RefreshCallback 重新加载；
 * isOverdue 为 true（历史课程）时只显示结束时间。点一项进入课程目录
 */
public class HomeTrainAdapter extends BaseQuickAdapter<OnLineTrainResponse, BaseViewHolder> {
    private Activity mActivity;
    /**
     * When true, every row shows only the end time and no timer is ever started.
     */
    private boolean isOverdue;
    private RefreshCallback callback;

    public HomeTrainAdapter(Activity activity, boolean isOverdue, int layoutResId) {
        super(layoutResId);
        mActivity = activity;
        this.isOverdue = isOverdue;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, SpecialItemActivity.class);
                intent.putExtra("data", getData().get(position));
                mActivity.startActivity(intent);
            }
        });
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnLineTrainResponse item) {
        helper.setText(R.id.tv_train_name, item.getLessonName() == null ? "" : item.getLessonName());
        String price = item.getLessonPrice();
        // An empty price, or one of zero or less, shows as free. A priced lesson shows as
        // subscribed when IsPay is "1", otherwise as the price with a yuan sign: "99" gives ¥99. A
        // non-numeric price makes parseFloat throw.
        if (TextUtils.isEmpty(price) || Float.parseFloat(price) <= 0) {
            helper.setText(R.id.tv_train_price, "免费");
        } else if ("1".equals(item.getIsPay())) {
            helper.setText(R.id.tv_train_price, "已订阅");
        } else {
            helper.setText(R.id.tv_train_price, "¥" + price);
        }
        TextView timeTV = helper.getView(R.id.tv_train_time);
        // A recycled row stops the countdown of the lesson it showed before.
        CountDownTimer old = (CountDownTimer) timeTV.getTag();
        if (old != null) {
            old.cancel();
            timeTV.setTag(null);
        }
        // Reformats the end time into the exact pattern that millisUntil parses.
        String endTime = StringUtils.formatDate(item.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        long left = millisUntil(endTime);
        // An end time that has passed, is missing or cannot be parsed gives left <= 0 and falls
        // back to the static label.
        if (isOverdue || left <= 0) {
            timeTV.setText("结束时间 " + (endTime == null ? "" : endTime));
        } else {
            timeTV.setTag(startCountDown(timeTV, left));
        }
    }

    private CountDownTimer startCountDown(final TextView timeTV, long left) {
        // Ticks once per second; onTick receives the remaining milliseconds.
        return new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long ms) {
                // Stops the timer once the activity is finishing, so it no longer writes to a
                // closing screen.
                if (mActivity.isFinishing()) {
                    cancel();
                    timeTV.setTag(null);
                    return;
                }
                // Splits the remaining seconds into days and h:m:s. For example, 90061 s gives 1
                // day 01:01:01.
                long s = ms / 1000;
                timeTV.setText(String.format(Locale.CHINA, "距结束还剩%d天%02d:%02d:%02d",
                        s / 86400, s % 86400 / 3600, s % 3600 / 60, s % 60));
            }

            @Override
            public void onFinish() {
                timeTV.setTag(null);
                if (callback != null && !mActivity.isFinishing()) {
                    callback.refresh();
                }
            }
        }.start();
    }

    /**
     * Returns the milliseconds from now until the given time, negative once it has passed. An
     * empty string, or one that does not match the pattern, returns 0, which convert treats as
     * ended.
     */
    private long millisUntil(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return end.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            return 0;
        }
    }
}
