/*
 * Touching the minimum field opens the range keyboard with the stored minimum and points keyboard
 * input at that field.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.view.MotionEvent;
import android.view.View;

final class MinTouchListener
		implements View.OnTouchListener
{
	final SearchModifierView outer;

	MinTouchListener(SearchModifierView modifierView)
	{
		this.outer = modifierView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		this.outer.searchRangeKeyboard.setVisibility(View.VISIBLE);
		this.outer.searchRangeKeyboard.setInputText(this.outer.minValue);
		this.outer.minInput.setSelection(this.outer.minValue.length());
		// Returns false, so the touch is not consumed and the field's own touch handling still
		// runs.
		this.outer.currentInput = this.outer.minInput;
		return false;
	}
}
