/*
 * Click handler for a result row's delete icon that removes the row at its bound position through
 * the adapter.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	final ResultAdapter adapter;
	private final int position;

	DeleteClickListener(ResultAdapter resultAdapter,
			int itemPosition) {
		adapter = resultAdapter;
		position = itemPosition;
	}

	public final void onClick(final View view) {
		adapter.removeItem(position);
	}
}
