package com.calridex.cultivatemasses.common.ui.DateTimePicker;

import java.util.Date;

/**
 * Result of a SlideDateTimePicker: the date and time picked, or cancel.
 */
public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
