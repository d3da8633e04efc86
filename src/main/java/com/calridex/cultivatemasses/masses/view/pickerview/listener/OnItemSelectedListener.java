/*
 * Callback handed the index of the wheel item that became selected.
 */
package com.calridex.cultivatemasses.masses.view.pickerview.listener;

/**
 * 滚轮选择监听
 */
public interface OnItemSelectedListener {

	void onItemSelected(int index);
}
