/*
 * Toggles a result item's checked flag when its checkbox is clicked and pushes the new flag back
 * into the box, so the item holds the state.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.view.View;
import android.widget.CheckBox;

final class ItemCheckListener implements View.OnClickListener {
	private final CheckBox checkBox;
	private final ResultItem item;
	final ResultAdapter adapter;

	ItemCheckListener(ResultAdapter resultAdapter, ResultItem resultItem,
			CheckBox box) {
		adapter = resultAdapter;
		item = resultItem;
		checkBox = box;
	}

	public final void onClick(View v) {
		item.checked = (!item.checked);
		checkBox.setChecked(item.checked);
	}
};
