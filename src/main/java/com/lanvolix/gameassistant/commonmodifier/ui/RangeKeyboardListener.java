/*
 * Keyboard callback for the min and max range fields. It validates each keystroke the same way as
 * the modify keyboard and writes the text into whichever field was touched last. Submitting hides
 * the keyboard.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.util.Log;
import android.view.View;

import com.lanvolix.gameassistant.commonmodifier.NumberValidator;

final class RangeKeyboardListener
		implements com.lanvolix.gameassistant.commonmodifier.widget.KeyboardCallback
{
	final SearchModifierView outer;

	RangeKeyboardListener(SearchModifierView modifierView) {
		this.outer = modifierView;
	}

	@Override
	public final void onSubmit(String inputString) {
		// Both bounds are already stored by onInputUpdated, so submitting only closes the
		// keyboard.
		this.outer.searchRangeKeyboard.setVisibility(View.GONE);
	}

	@Override
	public final boolean canAppend(String historyItem, String input)
	{
		boolean result = false;
		int reason = NumberValidator.validateInput(this.outer.appContext,
				input, historyItem);
		switch (reason) {
			case 0:
				result = true;
				break;
		}
		return result;
	}

	@Override
	public final void onInputUpdated(String inputString)
	{
		if (this.outer.debugEnabled) {
			Log.d("XMX_GAMEASST_CM", "onClickDone:" + inputString);
		}
		this.outer.currentInput.setText(inputString);
		this.outer.currentInput.setSelection(inputString.length());
		// Both bounds are re-read from their fields, not just the edited one, so minValue and
		// maxValue stay in step whichever field currentInput points at.
		this.outer.minValue = this.outer.minInput.getText().toString();
		this.outer.maxValue = this.outer.maxInput.getText().toString();
	}

	@Override
	public final boolean canSubmit(String value)
	{
		return true;
	}
}
