package com.lanvolix.gameassistant.commonmodifier.widget;

import android.view.View;

import com.lanvolix.gameassistant.R;

/**
 * 键盘上面的按键事件监听器
 */
final class KeyboardClickListener implements View.OnClickListener {
	final InputKeyboard keyboard;
	
	KeyboardClickListener(InputKeyboard keyboardView) {
		this.keyboard = keyboardView;
	}
	
	@Override
	public final void onClick(View v) {
		int digitIndex = 1;
		switch (v.getId()) {
		// A press within 1000 ms of one that typed its option replaces that character with the next
		// history option; any other press starts again at index 0 and appends. E.g. with ".", "-":
		// press types ".", a quick press swaps it to "-", another quick press wraps back to ".".
		case R.id.btn_pos_or_neg:
			boolean restart = false;
			//检查是否是重新开始输入
			if (System.currentTimeMillis() - this.keyboard.lastClickTime > 1000L) {						
				this.keyboard.historyIndex = 0;
				restart = true;
			} else {
				this.keyboard.historyIndex++;
				if (this.keyboard.historyIndex == this.keyboard.history.size()) {
					this.keyboard.historyIndex = 0;
				}
			}
			this.keyboard.lastClickTime = System.currentTimeMillis();
			
			if (!restart) {
				// Drops the last character, which the previous press in the cycle typed.
				if (this.keyboard.inputText.length() <= 0) {
					this.keyboard.inputText = "";
				} else {
					this.keyboard.inputText = this.keyboard.inputText.substring(0, this.keyboard.inputText.length() - 1);
				}
			}
			
			if (this.keyboard.callback != null && this.keyboard.callback.canAppend(
					(String) this.keyboard.history.get(this.keyboard.historyIndex), 
					this.keyboard.inputText)) {
				this.keyboard.inputText += (String) this.keyboard.history.get(this.keyboard.historyIndex);
				this.keyboard.callback.onInputUpdated(this.keyboard.inputText);
			} else {
				// Nothing was typed, so the next press starts over and drops none of the user's
				// characters. A character dropped above is still reported.
				this.keyboard.lastClickTime = 0L;
				if (!restart && this.keyboard.callback != null) {
					this.keyboard.callback.onInputUpdated(this.keyboard.inputText);
				}
			}
			// 继续进入default，此按键在下面被映射为-1，不再处理
		default:
			// Maps digit keys to indexes into digits. Other ids give -1 and are not typed.
			switch (v.getId()) {
			case R.id.btn_1:
				digitIndex = 0;
				break;
			case R.id.btn_2:
				digitIndex = 1;
				break;
			case R.id.btn_3:
				digitIndex = 2;
				break;
			case R.id.btn_4:
				digitIndex = 3;
				break;
			case R.id.btn_5:
				digitIndex = 4;
				break;
			case R.id.btn_6:
				digitIndex = 5;
				break;
			case R.id.btn_7:
				digitIndex = 6;
				break;
			case R.id.btn_8:
				digitIndex = 7;
				break;
			case R.id.btn_9:
				digitIndex = 8;
				break;
			case R.id.btn_0:
				digitIndex = 9;
				break;
			default:
				digitIndex = -1;
			}
			// A digit ends any sign cycle. The index is reset and lastClickTime is set to 0 so the
			// next sign press starts over.
			if (digitIndex != -1) {
				if (this.keyboard.historyIndex != 0) {
					this.keyboard.historyIndex = 0;
				}
				this.keyboard.lastClickTime = 0L;
				
				// Without a callback nothing is typed.
				if (this.keyboard.callback != null) {
					boolean accepted = this.keyboard.callback.canAppend(this.keyboard.digits[digitIndex], this.keyboard.inputText);
					if (accepted) {
						this.keyboard.inputText += this.keyboard.digits[digitIndex];
						this.keyboard.callback.onInputUpdated(this.keyboard.inputText);
					}
				}
			}
			break;
		case R.id.btn_searchcontrol:
			// Hides the whole keyboard; this listener never shows it again.
			this.keyboard.setVisibility(View.GONE);
			break;
		case R.id.btn_delete:
			// Delete on empty input still reports the unchanged text. Like a digit, it ends any sign
			// cycle, so the next sign press drops nothing.
			this.keyboard.lastClickTime = 0L;
			if (this.keyboard.inputText.length() > 0) {
				this.keyboard.inputText = this.keyboard.inputText.substring(0, this.keyboard.inputText.length() - 1);
			}
			if (this.keyboard.callback != null) {
				this.keyboard.callback.onInputUpdated(this.keyboard.inputText);
			}
			break;
		case R.id.btn_ok:
			// onInputUpdated runs before onSubmit, so the final text is reported first.
			if (this.keyboard.callback != null && this.keyboard.callback.canSubmit(this.keyboard.inputText)) {
				this.keyboard.callback.onInputUpdated(this.keyboard.inputText);
				this.keyboard.callback.onSubmit(this.keyboard.inputText);
			}
			break;
		}
	}
}
