/*
 * One result row: the found key/value and whether the user checked it for modifying.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import com.lanvolix.gameassistant.commonmodifier.KeyValue;

final class ResultItem
{
	public KeyValue searchItem;
	public boolean checked;
	final SearchModifierView outer;

	ResultItem(SearchModifierView modifierView)
	{
		this.outer = modifierView;
	}
}
