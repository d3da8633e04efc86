package com.calridex.cultivatemasses.common.interfaces;

/**
 * A choice made in a selection dialog (search, type, period), handed to the screen that opened it.
 */
public interface IDialogClickListener {
    void onDialogClick(Object obj);
}
