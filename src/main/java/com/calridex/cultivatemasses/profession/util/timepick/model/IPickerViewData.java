/*
 * Contract for model objects that supply the text a picker shows for them.
 */
package com.calridex.cultivatemasses.profession.util.timepick.model;

public interface IPickerViewData {
    String getPickerViewText();
}
