package com.calridex.cultivatemasses.common.interfaces;

import android.view.View;

/**
 * Tab selection of a KyIndicator: the newly selected tab, and each tab that lost the selection.
 */
public interface OnSelectedListener {
    void OnSelected(View tab, int index);

    void OnNoSelected(View tab, int index);
}
