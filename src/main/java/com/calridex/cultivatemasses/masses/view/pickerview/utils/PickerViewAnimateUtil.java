package com.calridex.cultivatemasses.masses.view.pickerview.utils;

import android.view.Gravity;

import com.calridex.cultivatemasses.R;

/**
 * 动画工具
 */
public class PickerViewAnimateUtil {
	private static final int INVALID = -1;

	/**
	 * Get default animation resource for the given gravity
	 *
	 * @param gravity       The gravity of the dialog
	 * @param isInAnimation Dialog is animate in or out
	 * @return Animation resource
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		// Only Gravity.BOTTOM has animations. Any other gravity returns INVALID (-1), so callers
		// must check before using the value as a resource id.
		int animationRes = INVALID;
		switch (gravity) {
			case Gravity.BOTTOM:
				animationRes = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
				break;
		}
		return animationRes;
	}
}
