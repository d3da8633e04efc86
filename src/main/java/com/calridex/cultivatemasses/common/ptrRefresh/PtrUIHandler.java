package com.calridex.cultivatemasses.common.ptrRefresh;

/**
 * A view that shows the pull-to-refresh progress of a PtrFrameLayout (its header).
 */
public interface PtrUIHandler {

    /** Back at rest, content in place. */
    void onUIReset(PtrFrameLayout frame);

    /** The user started pulling down. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The refresh started; the handler is loading. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete was called. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * The content moved while pulling down.
     *
     * @param offset       how far the content is down, in pixels
     * @param headerHeight how far it must be for a release to refresh
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int offset, int headerHeight);
}
