/*
 * A small state machine drives the pull. onInterceptTouchEvent watches the first moves and,
 * through startPull, takes the gesture only when the content already sits at the edge being
 * pulled; onTouchEvent then turns half the finger's travel into offset. Every change of offset
 * requests a layout, and onLayout moves header, content and footer together by that amount, so no
 * scrolling or animation is involved. A release past the header's or footer's height enters
 * REFRESHING or LOADING and calls the listener; touches then pass to the content until finish
 * resets state and offset.
 */
package com.calridex.cultivatemasses.common.andbase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wraps a list (or any scrolling view given as its child in XML) with pull-down-to-refresh and
 * pull-up-to-load-more. Pulling the content past its top (or bottom) by the header's (footer's)
 * height and letting go starts a refresh (load); the owner ends it with onHeaderRefreshFinish
 * (onFooterLoadFinish) once its data arrived.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    /**
     * PULL_DOWN and PULL_UP last only while the finger is down; REFRESHING and LOADING last until
     * the owner calls a finish method.
     */
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private final HeaderView headerView;
    private final FooterView footerView;
    private final int touchSlop;
    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterLoadListener footerLoadListener;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;

    private int state = IDLE;
    /** How far the content is moved: positive down (header shows), negative up (footer shows). */
    private int offset;
    /**
     * Finger position at ACTION_DOWN; all travel, including the touch slop, is measured from it.
     */
    private float downY;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Travel must exceed the system touch slop before a pull starts, so taps and small jitters
        // still reach the list.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new HeaderView(context);
        footerView = new FooterView(context);
        // Children from XML come after these two; onLayout places each by its role, not its index.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));
        // These fixed heights, 60dp for the header and 50dp for the footer, are also the distances
        // that must be pulled to trigger a refresh or a load.
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, dp(60) is 120 and dp(50) is 100; at 1.5, dp(60)
     * is 90 and dp(50) is 75.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

    public FooterView getFooterView() {
        return footerView;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerLoadListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // Hiding the footer does not by itself stop pulling up; loadMoreEnable is what startPull
        // and onTouchEvent check.
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Starts a refresh as if the user had pulled the header down.
     */
    public void headerRefreshing() {
        // REFRESHING is set before the listener runs, so touches during the refresh pass through;
        // an offset of one header height shows the whole header.
        state = REFRESHING;
        setOffset(headerView.getLayoutParams().height);
        headerView.show(HeaderView.REFRESHING);
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerLoading() {
        state = LOADING;
        // A negative offset lifts the content by the footer's height, so the footer shows in full
        // below it.
        setOffset(-footerView.getLayoutParams().height);
        footerView.show(FooterView.LOADING);
        if (footerLoadListener != null) {
            footerLoadListener.onFooterLoad(this);
        }
    }

    public void onHeaderRefreshFinish() {
        // The update time is set only after a refresh, not after a load, and is formatted as
        // month-day hour:minute.
        headerView.setUpdateTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        finish();
    }

    public void onFooterLoadFinish() {
        finish();
    }

    /**
     * Resets both views whichever one was active; offset 0 moves header and footer back outside
     * the visible area.
     */
    private void finish() {
        state = IDLE;
        headerView.show(HeaderView.PULL);
        footerView.show(FooterView.PULL);
        setOffset(0);
    }

    private void setOffset(int value) {
        offset = value;
        // requestLayout makes onLayout reposition every child from the new offset; nothing else
        // moves them.
        requestLayout();
    }

    private boolean isContent(View child) {
        return child != headerView && child != footerView;
    }

    /**
     * direction -1 asks whether the content can still scroll toward its top, and 1 toward its
     * bottom; any visible content child that can scroll blocks the pull.
     */
    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child) && child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == REFRESHING || state == LOADING) {
            // While busy the gesture goes to the content untouched, so the list can still scroll
            // during a refresh.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each new gesture starts idle, clearing a pull left over from a gesture whose up
                // event never arrived here.
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the content: the child gets
                // ACTION_CANCEL and later events go to onTouchEvent.
                return startPull(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    /**
     * Decides from the finger's travel so far whether a pull begins.
     */
    private boolean startPull(float dy) {
        // Example: with a touch slop of 16px, a 20px move down while the list shows its first item
        // starts PULL_DOWN; the same move with the list scrolled down returns false and the list
        // scrolls instead.
        if (dy > touchSlop && pullRefreshEnable && !contentCanScroll(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && loadMoreEnable && !contentCanScroll(1)) {
            state = PULL_UP;
        }
        // State is not reset here, so once a pull has started this keeps returning true for the
        // rest of the gesture.
        return state == PULL_DOWN || state == PULL_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when nothing in the content took the touch (an empty list, say).
                downY = event.getY();
                // Returning true makes the following moves come here; while busy, or with both
                // pulls disabled, the gesture is ignored.
                return state == IDLE && (pullRefreshEnable || loadMoreEnable);
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE && !startPull(event.getY() - downY)) {
                    // Consumes small moves before a pull begins so the gesture stays with this
                    // view.
                    return true;
                }
                // Half the finger's travel, so the pull feels heavy.
                int pulled = (int) ((event.getY() - downY) / 2);
                if (state == PULL_DOWN) {
                    // Clamped at 0 so moving back above the start hides the header instead of
                    // turning into a pull-up. Example: header 120px, finger 300px down, pulled
                    // 150, which is at least 120, so the header shows the release tip.
                    setOffset(Math.max(pulled, 0));
                    headerView.show(offset >= headerView.getLayoutParams().height ? HeaderView.RELEASE : HeaderView.PULL);
                } else if (state == PULL_UP) {
                    setOffset(Math.min(pulled, 0));
                    footerView.show(-offset >= footerView.getLayoutParams().height ? FooterView.RELEASE : FooterView.PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released far enough, the content stays one header height down while refreshing;
                // a pull that fell short springs back through finish, and REFRESHING or LOADING is
                // left as it is.
                if (state == PULL_DOWN && offset >= headerView.getLayoutParams().height) {
                    headerRefreshing();
                } else if (state == PULL_UP && -offset >= footerView.getLayoutParams().height) {
                    footerLoading();
                } else if (state == PULL_DOWN || state == PULL_UP) {
                    finish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isContent(child)) {
                // Content gets this view's full size, so it fills the area whatever its own layout
                // params say.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                // Header and footer get exactly the heights set in the constructor, which the
                // trigger checks compare against.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The content fills this view, moved by offset; the header sits just above it and the footer
     * just below.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top;
            if (child == headerView) {
                // At offset 0 the header's top is minus its height, so it lies fully above the
                // visible area and slides in as offset grows.
                top = offset - child.getMeasuredHeight();
            } else if (child == footerView) {
                // The footer starts at the bottom edge, so a negative offset equal to its height
                // brings it fully into view.
                top = height + offset;
            } else {
                top = offset;
            }
            child.layout(0, top, width, top + child.getMeasuredHeight());
        }
    }

    /** Shown above the content while pulling down and refreshing. */
    public static class HeaderView extends LinearLayout {
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        private final ProgressBar progressBar;
        private final TextView tipsText;
        private final TextView timeText;

        HeaderView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(GONE);
            // The 30dp spinner size is truncated rather than rounded as in dp().
            int size = (int) (30 * getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER);
            tipsText = new TextView(context);
            tipsText.setTextColor(Color.parseColor("#666666"));
            timeText = new TextView(context);
            timeText.setTextColor(Color.parseColor("#999999"));
            timeText.setTextSize(12);
            // Stays hidden until the first finished refresh calls setUpdateTime.
            timeText.setVisibility(GONE);
            texts.addView(tipsText);
            texts.addView(timeText);
            addView(texts);
            show(PULL);
        }

        public void setHeaderProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }

        /**
         * Called from onHeaderRefreshFinish; after the first call the line stays visible and each
         * later refresh only replaces its text.
         */
        void setUpdateTime(String time) {
            timeText.setText("最近更新：" + time);
            timeText.setVisibility(VISIBLE);
        }

        /**
         * The spinner shows only while refreshing; RELEASE picks the release tip, and any other
         * value falls back to the pull tip.
         */
        void show(int which) {
            progressBar.setVisibility(which == REFRESHING ? VISIBLE : GONE);
            tipsText.setText(which == REFRESHING ? "正在刷新..." : which == RELEASE ? "松开刷新" : "下拉刷新");
        }
    }

    /** Shown below the content while pulling up and loading more. */
    public static class FooterView extends LinearLayout {
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int LOADING = 2;

        private final ProgressBar progressBar;
        private final TextView tipsText;

        FooterView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(GONE);
            // 24dp, truncated like the header's spinner size.
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(size, size));
            tipsText = new TextView(context);
            tipsText.setTextColor(Color.parseColor("#666666"));
            addView(tipsText);
            show(PULL);
        }

        public void setFooterProgressBarDrawable(Drawable drawable) {
            progressBar.setIndeterminateDrawable(drawable);
        }

        /**
         * The spinner shows only for LOADING; RELEASE picks the release tip, and any other value
         * falls back to the pull-up tip.
         */
        void show(int which) {
            progressBar.setVisibility(which == LOADING ? VISIBLE : GONE);
            tipsText.setText(which == LOADING ? "正在加载..." : which == RELEASE ? "松开加载更多" : "上拉加载更多");
        }
    }
}
