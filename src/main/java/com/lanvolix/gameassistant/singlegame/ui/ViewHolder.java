/*
 * Holds the name text, modify button and content container of one list row, stored in the row's
 * tag for reuse.
 */
package com.lanvolix.gameassistant.singlegame.ui;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

final class ViewHolder {
	final OneKeyActivity activity;

	TextView nameView;
	Button modifyButton;
	ViewGroup container;

	ViewHolder(OneKeyActivity activity) {
		this.activity = activity;
	}
}
