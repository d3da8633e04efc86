package com.calridex.cultivatemasses.common.interfaces;

/**
 * The "mine" page is being opened from the new-user guide.
 */
public interface GoToMineListener {
    void onGoToMineClick();
}
