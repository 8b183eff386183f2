package com.lanvolix.gameassistant.commonmodifier.widget;

import android.view.View;

final class DeleteClickListener implements android.view.View.OnClickListener {
	final SearchResultAdapter adapter;
	private final int position;
	
	DeleteClickListener(SearchResultAdapter adapter, int position) {
		this.adapter = adapter;
		// Fixed at bind time. Rebinding the row makes a new listener.
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		adapter.deleteItem(position);
	}
}
