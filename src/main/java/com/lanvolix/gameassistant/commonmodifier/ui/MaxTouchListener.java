/*
 * Touching the maximum field opens the range keyboard with the stored maximum and points keyboard
 * input at that field.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.view.MotionEvent;
import android.view.View;

final class MaxTouchListener
		implements View.OnTouchListener
{
	final SearchModifierView outer;

	MaxTouchListener(SearchModifierView modifierView)
	{
		this.outer = modifierView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		this.outer.searchRangeKeyboard.setVisibility(View.VISIBLE);
		this.outer.searchRangeKeyboard.setInputText(this.outer.maxValue);
		this.outer.maxInput.setSelection(this.outer.maxValue.length());
		// RangeKeyboardListener writes keyboard output into currentInput, so this sends later
		// typing to the maximum field.
		this.outer.currentInput = this.outer.maxInput;
		return false;
	}
}
