/*
 * Advances the banner one page per message 1 on the thread that built it, flipping direction at
 * the first and last page, so three pages cycle 0,1,2,1,0; messages are ignored after the banner's
 * lists are released on detach.
 */
package com.um.ushow.main.view;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {

	private ScrollBanner banner;

	ScrollHandler(ScrollBanner banner) {
		super();
		this.banner = banner;
	}

	public final void handleMessage(Message message) {

		if (banner != null
				&& (banner.itemViews != null && banner.dotViews != null
						&& banner.itemInfos != null && banner.context != null))
			switch (message.what) {
			case 1: {
				if (banner.currentIndex == banner.pageCount - 1) {
					banner.scrollForward = false;
				} else if (banner.currentIndex == 0) {
					banner.scrollForward = true;
				}
				if (banner.scrollForward)
					banner.currentIndex++;
				else
					banner.currentIndex--;
				banner.scrollContainer.scrollToPage(banner.currentIndex);
			}
			break;
			}
	}

}
