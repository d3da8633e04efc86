/*
 * Chooses which side texts initTitle shows in the title bar.
 */
package com.calridex.cultivatemasses.base;

public enum TitleStyle {

	NEITHER, LEFT, RIGHT, BOTH
}
