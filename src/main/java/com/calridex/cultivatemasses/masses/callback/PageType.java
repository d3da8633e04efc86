/*
 * Two-state flag for whether a page is expanded or shrunk.
 */
package com.calridex.cultivatemasses.masses.callback;

public enum PageType {
    EXPAND,  //展开
    SHRINK   //收缩
}
