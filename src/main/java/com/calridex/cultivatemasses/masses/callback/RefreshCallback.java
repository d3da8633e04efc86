/*
 * Single no-argument hook that implementers run to refresh.
 */
package com.calridex.cultivatemasses.masses.callback;

public interface RefreshCallback {

    void refresh();
}
