package com.calridex.cultivatemasses.common.interfaces;

/**
 * The sure button of an information dialog. obj is the dialog's data, or a Boolean when it has
 * none.
 */
public interface IInfoDialogClickListener {
    void onInfoDialogClick(Object obj);
}
