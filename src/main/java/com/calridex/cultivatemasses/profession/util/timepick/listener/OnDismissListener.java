/*
 * Callback interface whose single method is handed an untyped Object on dismissal.
 */
package com.calridex.cultivatemasses.profession.util.timepick.listener;

public interface OnDismissListener {

    public void onDismiss(Object object);

}
