/*
 * Closes the game details activity when its back image is tapped.
 */
package com.lanvolix.gameassistant.singlegame.ui;

import android.view.View;

final class DetailsBackClickListener implements View.OnClickListener {
	final OneKeyDetailsActivity activity;

	DetailsBackClickListener(final OneKeyDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
