package com.lanvolix.gameassistant.commonmodifier.widget;

public interface KeyboardCallback {
	/**
	 * historyItem is the text about to be appended, a digit or a history option; input is the text
	 * before it.
	 */
	boolean canAppend(String historyItem, String input);

	void onInputUpdated(String input);

	boolean canSubmit(String input);

	void onSubmit(String input);
}
