package com.calridex.cultivatemasses.common.ptrRefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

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

    /**
     * Whether the view, or a scrolling view inside it, can still scroll that way. The rows of a
     * list move with the list, so what lies inside one (a text taller than its box) is not asked; nor is a text that
     * a finger doesn't scroll (no movement method).
     */
    static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != View.VISIBLE
                || view instanceof TextView && ((TextView) view).getMovementMethod() == null) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && !(view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView)) {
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
