package com.calridex.cultivatemasses.common.ptrRefresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * What a PtrFrameLayout does when the user pulls down (refresh) or up (load more). By default a
 * pull counts only when the content is scrolled to its top (bottom).
 */
public abstract class PtrDefaultHandler2 {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        return !canScroll(content, -1);
    }

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content) {
        return !canScroll(content, 1);
    }

    /** Whether the view, or a scrolling view inside it, can still scroll that way. */
    static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
