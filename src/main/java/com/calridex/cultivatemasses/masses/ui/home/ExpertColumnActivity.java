/*
 * Reuses SpecialActivity with its own title and the zj flag, which SpecialActivity passes to its
 * fragment as myflag.
 */
package com.calridex.cultivatemasses.masses.ui.home;

/**
 * 专家栏目：专家模块（5202）的全部课件
 */
public class ExpertColumnActivity extends SpecialActivity {

    @Override
    protected String titleText() {
        return "专家栏目";
    }

    @Override
    protected String myFlag() {
        return "zj";
    }
}
