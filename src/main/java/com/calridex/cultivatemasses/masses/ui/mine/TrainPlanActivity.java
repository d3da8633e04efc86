/*
 * Reuses OnLineTrainActivity, changing only the title and returning 1 from isCurrent.
 */
package com.calridex.cultivatemasses.masses.ui.mine;

import com.calridex.cultivatemasses.masses.ui.home.OnLineTrainActivity;

/**
 * 培训计划：进行中的培训课程
 */
public class TrainPlanActivity extends OnLineTrainActivity {

    @Override
    protected String titleText() {
        return "培训计划";
    }

    @Override
    protected int isCurrent() {
        return 1;
    }
}
