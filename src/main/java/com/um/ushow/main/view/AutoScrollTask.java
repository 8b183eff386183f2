/*
 * Timer callback posting message 1 to the banner's handler unless auto-scroll is off; a
 * suppression flag skips one tick.
 */
package com.um.ushow.main.view;

import java.util.TimerTask;

final class AutoScrollTask extends TimerTask {

	private ScrollBanner banner;

	AutoScrollTask(ScrollBanner banner) {
		this.banner = banner;
	}

	public final void run() {
		if (banner.autoScrollEnabled && !banner.suppressAutoScroll)
			banner.scrollHandler.sendEmptyMessage(1);
		banner.suppressAutoScroll = false;
	}
}
