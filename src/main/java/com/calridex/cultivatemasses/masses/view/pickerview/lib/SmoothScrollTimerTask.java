/*
 * Eases the wheel through offset pixels. Each run moves totalScrollY by a tenth of what remains,
 * at least one pixel in its sign, and posts 1000. When one pixel or less remains, it clamps a
 * non-looping wheel to its end items, cancels the task and posts 3000.
 */
package com.calridex.cultivatemasses.masses.view.pickerview.lib;

import java.util.TimerTask;

/**
 * 缓慢滚动任务
 */

final class SmoothScrollTimerTask extends TimerTask {
	int realTotalOffset;
	int realOffset;
	int offset;
	final WheelView loopView;
	
	SmoothScrollTimerTask(WheelView loopview, int offset) {
		this.loopView = loopview;
		this.offset = offset;
		// MAX_VALUE marks that the first run has not yet loaded offset.
		realTotalOffset = Integer.MAX_VALUE;
		realOffset = 0;
	}

	@Override
	public final void run() {
		if (realTotalOffset == Integer.MAX_VALUE) {
			realTotalOffset = offset;
		}
		//把要滚动的范围细分成10小份,按10个时间单位来滚完,每次滚动一小份
		realOffset = (int) ((float) realTotalOffset * 0.1F);

		// Truncation gives 0 once fewer than 10 pixels remain, so a step of ±1 keeps the scroll
		// finishing; for example, 25 moves by 2 until under 20 remains, then by 1 per run.
		if (realOffset == 0) {
			if (realTotalOffset < 0) {
				realOffset = -1;
			} else {
				realOffset = 1;
			}
		}

		if (Math.abs(realTotalOffset) <= 1) {
			if (!loopView.isLoop) {
				float itemHeight = loopView.maxTextHeight * 1.4f;
				if (loopView.totalScrollY <= (int) (-loopView.initPosition * itemHeight)) {
					loopView.totalScrollY = (int) (-loopView.initPosition * itemHeight);
					loopView.handler.sendEmptyMessage(1000);
				} else if (loopView.totalScrollY >= (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight)) {
					loopView.totalScrollY = (int) ((loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight);
					loopView.handler.sendEmptyMessage(1000);
				}
			}
			loopView.cancelFuture();
			loopView.handler.sendEmptyMessage(3000);
		} else {
			loopView.totalScrollY = loopView.totalScrollY + realOffset;
			loopView.handler.sendEmptyMessage(1000);
			realTotalOffset = realTotalOffset - realOffset;
		}
	}
}
