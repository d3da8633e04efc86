/*
 * Callback interface whose single method receives a View to configure.
 */
package com.calridex.cultivatemasses.profession.util.timepick.listener;

import android.view.View;

public interface CustomListener {
    public void customLayout(View v);
}
