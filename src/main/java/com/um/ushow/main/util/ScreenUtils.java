/*
 * Returns the default display's width and height in pixels as a new Point obtained through the
 * window service.
 */
package com.um.ushow.main.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
	private final static String[] proxySet = { "kyc", "lycx", "tyc", "lyc",
			"krc", "lrcx", "trc", "lrc" };

	public static Point getScreenSize(final Context context) {
		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		final Point point = new Point();
		point.x = wm.getDefaultDisplay().getWidth();
		point.y = wm.getDefaultDisplay().getHeight();

		return point;
	}
}
