/*
 * Handles the keyboard that enters the replacement value. Each keystroke is checked by
 * NumberValidator, and the text is copied into the modify field and modifyValue. Submitting moves
 * the controller on only when at least one result row is checked and the value is non-empty.
 * SearchModifierView.onDestroy later passes modifyValue and the checked keys to requestModify.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.commonmodifier.NumberValidator;

import java.util.Iterator;

final class ModifyKeyboardListener
		implements com.lanvolix.gameassistant.commonmodifier.widget.KeyboardCallback
{
	final SearchModifierView outer;

	ModifyKeyboardListener(SearchModifierView modifierView) {
		this.outer = modifierView;
	}

	@Override
	public final void onSubmit(String value)
	{
		if (this.outer.debugEnabled) {
			Log.e("XMX_GAMEASST_CM", "onOK:modifystring=" + value);
		}
		// Stops at the first checked row. With no checked row there is nothing to modify, so the
		// address error toast is shown instead.
		Iterator iterator = this.outer.resultList.iterator();
		boolean hasChecked = false;
		while (iterator.hasNext()) {
			ResultItem resultItem = (ResultItem) iterator.next();
			if (resultItem.checked) {
				hasChecked = true;
				break;
			}
		}
		if (hasChecked) {
			if (!TextUtils.isEmpty(value)) {
				this.outer.modifyValue = NumberValidator.stripFraction(value);
				this.outer.floatController.transition(9);
			}
			else {
				Toast.makeText(this.outer.appContext,
						R.string.cm_modify_value_error, Toast.LENGTH_SHORT)
						.show();
			}
		}
		else
			Toast.makeText(this.outer.appContext,
					R.string.cm_modify_addr_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final boolean canAppend(String historyItem, String input)
	{
		boolean result = false;
		// Only code 0 from validateInput accepts the key; every other code rejects it.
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
		this.outer.modifyInput.setText(inputString);
		this.outer.modifyInput.setSelection(inputString.length());
		// modifyValue is read back from the field after setText, so it holds exactly what the
		// field shows.
		this.outer.modifyValue = this.outer.modifyInput.getText().toString();
	}

	@Override
	public final boolean canSubmit(String value)
	{
		// Submission is always allowed here; the empty-value and no-selection checks happen in
		// onSubmit.
		return true;
	}
}
