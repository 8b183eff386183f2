package com.lanvolix.gameassistant.commonmodifier.widget;

import com.lanvolix.gameassistant.commonmodifier.KeyValue;

/**
 * UI上每个结果的对象，用于绑定UI控件数据
 */
public final class ResultItem {
	public KeyValue result;
	/**
	 * False after setData. Toggled by the row checkbox and set by selectAll.
	 */
	public boolean selected;
	
	final SearchResultAdapter adapter;
	
	public ResultItem(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}
}
