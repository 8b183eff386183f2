/*
 * Closes the game list activity when the back image is tapped.
 */
package com.lanvolix.gameassistant.singlegame.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final OneKeyActivity activity;

	BackClickListener(final OneKeyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
