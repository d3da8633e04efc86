package com.calridex.cultivatemasses.common.interfaces;

/**
 * A message list tells its host that the red dot of one message kind has been cleared.
 */
public interface CancelRedListener {
    void onCancel(Object obj);
}
