/*
 * Decays a fling on a WheelView, one step per timer run. On the first run the velocity is capped
 * at ±2000. Each step moves the velocity into totalScrollY, clamps to the end items when the wheel
 * does not loop, cuts the velocity by 20 toward zero and posts message 1000. Once the velocity is
 * 20 or less, the task cancels itself through cancelFuture and posts 2000.
 */
package com.calridex.cultivatemasses.masses.view.pickerview.lib;

import java.util.TimerTask;

/**
 * 惯性滚动任务
 */
final class InertiaTimerTask extends TimerTask {
	float currentVelocity = Integer.MAX_VALUE;
	final float velocityY;
	final WheelView loopView;

	InertiaTimerTask(WheelView loopview, float velocityY) {
		super();
		this.loopView = loopview;
		this.velocityY = velocityY;
	}

	@Override
	public final void run() {
		if (currentVelocity == Integer.MAX_VALUE) {
			if (Math.abs(velocityY) > 2000F) {
				if (velocityY > 0.0F) {
					currentVelocity = 2000F;
				} else {
					currentVelocity = -2000F;
				}
			} else {
				currentVelocity = velocityY;
			}
		}
		if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
			loopView.cancelFuture();
			loopView.handler.sendEmptyMessage(2000);
			return;
		}
		// Pixels moved this step: a velocity of 2000 gives 20, and a positive velocity lowers
		// totalScrollY.
		int i = (int) (currentVelocity * 10F / 1000F);
		loopView.totalScrollY -= i;
		if (!loopView.isLoop) {
			float itemHeight = loopView.maxTextHeight * 1.4f;
			if (loopView.totalScrollY <= (int) (-loopView.initPosition * itemHeight)) {
				// At a bound the speed becomes ±40, which the cut below leaves at ±20, so the next
				// run stops.
				currentVelocity = 40F;
				loopView.totalScrollY = (int) (-loopView.initPosition * itemHeight);
			} else if (loopView.totalScrollY >= (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight)) {
				loopView.totalScrollY = (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight);
				currentVelocity = -40F;
			}
		}
		if (currentVelocity < 0.0F) {
			currentVelocity = currentVelocity + 20F;
		} else {
			currentVelocity = currentVelocity - 20F;
		}
		loopView.handler.sendEmptyMessage(1000);
	}
}
