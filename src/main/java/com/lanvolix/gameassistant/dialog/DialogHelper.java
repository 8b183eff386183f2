/*
 * Requests a window with no title bar for the given activity, before its content is set.
 */
package com.lanvolix.gameassistant.dialog;

import android.app.Activity;
import android.view.Window;

public final class DialogHelper {
	private DialogMarker dialog;

	public final void hideTitleBar(final Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog = null;
	}

}
