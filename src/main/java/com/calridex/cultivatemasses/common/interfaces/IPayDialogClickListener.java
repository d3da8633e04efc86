package com.calridex.cultivatemasses.common.interfaces;

/**
 * The payment way chosen in the pay dialog.
 */
public interface IPayDialogClickListener {
    void onPayDialogClick(Object obj);
}
