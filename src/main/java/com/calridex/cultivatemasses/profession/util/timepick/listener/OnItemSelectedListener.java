/*
 * Callback interface reporting the integer index of the item that was selected.
 */
package com.calridex.cultivatemasses.profession.util.timepick.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
