/*
 * Groups shared string constants: app and WX identifiers and secrets, plus four fixed name strings
 * whose case must match exactly.
 */
package com.calridex.cultivatemasses.masses.callback;

public final class Constants {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String CODE = "code";
    public static final String ROWS = "rows";
    public static final String RESULTJSON = "ResultJson";
    public static final String MESSAGE = "Message";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";


}
