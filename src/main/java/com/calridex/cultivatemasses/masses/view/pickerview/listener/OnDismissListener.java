package com.calridex.cultivatemasses.masses.view.pickerview.listener;

/**
 * 选择视图消失事件监听接口
 */
public interface OnDismissListener {
    /**
     * OnDismiss Callbacks
     *
     * @param o dialog
     */
    void onDismiss(Object o);
}
