/*
 * Tracks one gesture in state: startPull turns IDLE into PULL_DOWN or PULL_UP once the finger
 * passes the touch slop and the handler agrees, and later moves set offset to half the finger
 * travel. On release the pull becomes REFRESHING or LOADING, or reset undoes it; refreshComplete
 * returns to IDLE. Each offset change requests a layout, in which onLayout shifts header, content
 * and footer by offset, and the registered PtrUIHandlers hear of each step.
 */
package com.calridex.cultivatemasses.common.ptrRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: its content is the child given in XML. Pulling the content down past
 * the header's height and letting go calls the handler's onRefreshBegin; pulling it up past the
 * footer (when the mode allows loading more) calls onLoadMoreBegin. The owner calls
 * refreshComplete when the data arrived.
 */
public class PtrFrameLayout extends FrameLayout {

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH
    }

    /**
     * Only PULL_DOWN and PULL_UP follow the finger; while REFRESHING or LOADING, touches are not
     * intercepted and autoRefresh does nothing.
     */
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    /**
     * Each notify loop iterates over a copy, so a handler may add or remove handlers while it is
     * being called.
     */
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private final TextView footerView;
    private final int touchSlop;
    private View headerView;
    private PtrDefaultHandler2 ptrHandler;
    private Mode mode = Mode.BOTH;

    private int state = IDLE;
    /**
     * Content shift in pixels: positive while pulled down or refreshing, negative while pulled up
     * or loading, 0 at rest.
     */
    private int offset;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Finger travel below this is not a pull, so small moves still reach the content.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.parseColor("#666666"));
        // Footer is 50 dp tall (100 px at density 2) and stays below the visible area until offset
        // goes negative.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setHeaderView(View header) {
        // The old header leaves the layout and the listeners, but the new one is not registered
        // here; callers add it, as PtrClassicFrameLayout does.
        if (headerView != null) {
            removeView(headerView);
            if (headerView instanceof PtrUIHandler) {
                uiHandlers.remove(headerView);
            }
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrDefaultHandler2 handler) {
        ptrHandler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    private boolean canRefresh() {
        return mode == Mode.REFRESH || mode == Mode.BOTH;
    }

    private boolean canLoadMore() {
        return mode == Mode.LOAD_MORE || mode == Mode.BOTH;
    }

    private int headerHeight() {
        // Measured height, so 0 before the first measure pass; a zero-height header never starts a
        // refresh by touch.
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private View content() {
        // First child that is neither header nor footer; if there is none, null reaches the
        // handler's checks, and by default canScroll(null) is false, so the pull is allowed.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    /**
     * Starts a refresh without the user pulling, as if the header had been pulled and let go.
     */
    public void autoRefresh() {
        if (state == REFRESHING || state == LOADING || !canRefresh()) {
            return;
        }
        // Same prepare notice that a touch pull gets in startPull, then the normal begin sequence.
        for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIRefreshPrepare(this);
        }
        beginRefresh();
    }

    private void beginRefresh() {
        state = REFRESHING;
        // Holds the content down by exactly the header height, so the whole header stays in view
        // while refreshing.
        setOffset(headerHeight(), false);
        for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIRefreshBegin(this);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void beginLoadMore() {
        state = LOADING;
        footerView.setText("正在加载...");
        setOffset(-footerView.getMeasuredHeight(), false);
        if (ptrHandler != null) {
            ptrHandler.onLoadMoreBegin(this);
        }
    }

    /**
     * Ends the refresh or load that is running and puts the content back.
     */
    public void refreshComplete() {
        // Only a refresh reports completion to the UI handlers; after a load, reset just moves the
        // footer back out of view.
        if (state == REFRESHING) {
            for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
                handler.onUIRefreshComplete(this);
            }
        }
        reset();
    }

    private void reset() {
        state = IDLE;
        setOffset(0, false);
        for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
            handler.onUIReset(this);
        }
    }

    /**
     * underTouch is true only for finger moves; negative offsets are not reported to the UI
     * handlers.
     */
    private void setOffset(int value, boolean underTouch) {
        offset = value;
        if (value >= 0) {
            for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
                handler.onUIPositionChange(this, underTouch, value, headerHeight());
            }
        }
        requestLayout();
    }

    /**
     * Decides from the finger's travel so far whether a pull begins.
     */
    private boolean startPull(float dy) {
        if (ptrHandler == null) {
            return false;
        }
        // dy is positive downwards; with a slop of 16, dy 20 starts a pull down only if the
        // handler says the content can't scroll further up.
        if (dy > touchSlop && canRefresh() && ptrHandler.checkCanDoRefresh(this, content())) {
            state = PULL_DOWN;
            for (PtrUIHandler handler : new ArrayList<>(uiHandlers)) {
                handler.onUIRefreshPrepare(this);
            }
        } else if (dy < -touchSlop && canLoadMore() && ptrHandler.checkCanDoLoadMore(this, content())) {
            state = PULL_UP;
        }
        return state == PULL_DOWN || state == PULL_UP;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == REFRESHING || state == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = IDLE;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a pull has begun, every later move is taken from the content; before that,
                // each move re-checks startPull.
                return state == IDLE ? startPull(ev.getY() - downY) : state == PULL_DOWN || state == PULL_UP;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when nothing in the content took the touch.
                downY = event.getY();
                // Claims the gesture only when a pull could follow, so the later moves arrive
                // here.
                return state == IDLE && mode != Mode.NONE;
            case MotionEvent.ACTION_MOVE:
                // Moves still inside the slop are consumed but change nothing.
                if (state == IDLE && !startPull(event.getY() - downY)) {
                    return true;
                }
                // Half the finger travel, so the content lags the finger: 120 px down gives an
                // offset of 60.
                int pulled = (int) ((event.getY() - downY) / 2);
                if (state == PULL_DOWN) {
                    // Clamped so that moving back past the start never makes a pull-down offset
                    // negative.
                    setOffset(Math.max(pulled, 0), true);
                } else if (state == PULL_UP) {
                    setOffset(Math.min(pulled, 0), true);
                    // Uses the same test as ACTION_UP, so the text shows whether letting go now
                    // starts loading.
                    footerView.setText(-offset >= footerView.getMeasuredHeight() ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Needs a measured header and the content pulled its full height: a 150 px header
                // needs 300 px of finger travel.
                if (state == PULL_DOWN && headerHeight() > 0 && offset >= headerHeight()) {
                    beginRefresh();
                } else if (state == PULL_UP && -offset >= footerView.getMeasuredHeight()) {
                    beginLoadMore();
                } else if (state == PULL_DOWN || state == PULL_UP) {
                    // A pull released short snaps back; an IDLE touch leaves nothing to undo.
                    reset();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The content fills this view, moved by offset; the header sits just above it and the footer
     * just below.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop;
            if (child == headerView) {
                // Header bottom meets content top, so the header shows only as offset grows past
                // 0.
                childTop = offset - child.getMeasuredHeight();
            } else if (child == footerView) {
                // Footer top is the bottom edge plus offset, so a negative offset lifts it into
                // view.
                childTop = height + offset;
            } else {
                childTop = offset;
            }
            child.layout(0, childTop, width, childTop + child.getMeasuredHeight());
        }
    }
}
