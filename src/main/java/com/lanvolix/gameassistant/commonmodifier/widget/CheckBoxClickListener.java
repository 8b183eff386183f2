package com.lanvolix.gameassistant.commonmodifier.widget;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements android.view.View.OnClickListener {
	final SearchResultAdapter adapter;
	private final ResultItem item;
	private final CheckBox checkBox;
	
	CheckBoxClickListener(SearchResultAdapter adapter, ResultItem resultItem, CheckBox checkBox) {
		this.adapter = adapter;
        item = resultItem;
        this.checkBox = checkBox;
	}
	
	@Override
	public final void onClick(View v) {
		// Toggles the model instead of reading the checkbox, then syncs the box, so the model
		// decides the state across recycling.
		item.selected = !item.selected;
		checkBox.setChecked(item.selected);
	}
}
