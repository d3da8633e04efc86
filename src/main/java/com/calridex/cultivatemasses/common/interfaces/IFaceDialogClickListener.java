package com.calridex.cultivatemasses.common.interfaces;

/**
 * Sure and cancel of a two-button prompt. onFaceDialogClick gets the dialog's data, or true when
 * it carries none.
 */
public interface IFaceDialogClickListener {
    void onFaceDialogClick(Object obj);

    void onFaceDialogClose();
}
