/*
 * Reuses the training list with its own title, requests IsCurrent 0 instead of -1, and tells
 * HomeTrainAdapter that the items are overdue.
 */
package com.calridex.cultivatemasses.masses.ui.home;

/**
 * 历史课程：已结束的培训课程
 */
public class OverdueTrainActivity extends OnLineTrainActivity {

    @Override
    protected String titleText() {
        return "历史课程";
    }

    @Override
    protected int isCurrent() {
        return 0;
    }

    @Override
    protected boolean isOverdue() {
        return true;
    }
}
