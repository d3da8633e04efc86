package com.calridex.cultivatemasses.common.interfaces;

/**
 * The train page's guide asks its host to move on to the "mine" tab.
 */
public interface GuideTrainToMineListener {
    void onTrainToMineClick();
}
