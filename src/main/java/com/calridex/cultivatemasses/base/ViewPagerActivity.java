package com.calridex.cultivatemasses.base;

/**
 * The tab-and-pager screen base. It is the profession tree's ViewPagerActivity under the name the
 * other trees use; every member their screens need is there.
 */
public abstract class ViewPagerActivity extends com.calridex.cultivatemasses.profession.base.ViewPagerActivity {
}
