/*
 * Delivers a result as a raw JSON string through getInfo.
 */
package com.calridex.cultivatemasses.masses.callback;

public interface BizCallback {
    void getInfo(String json);
}
