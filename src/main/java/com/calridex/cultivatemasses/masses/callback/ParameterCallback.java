/*
 * Passes a chosen position, together with its BaseQuickAdapter, to a listener.
 */
package com.calridex.cultivatemasses.masses.callback;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface ParameterCallback {
    void parameterInfo(BaseQuickAdapter adapter, int position);
}
