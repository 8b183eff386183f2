/*
 * Receives messages on the main looper of the panel's context and turns each message code into a
 * statistics report plus a float controller state change. Codes 0 and 1 carry search outcomes, 4
 * and 5 carry modify outcomes, and 3 only changes the state.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.os.Handler;
import android.os.Message;

import com.lanvolix.gameassistant.statistics.StatsReporter;

final class FuzzySearchHandler extends Handler {
	final SearchModifierView panel;
	
	public FuzzySearchHandler(SearchModifierView searchModifierView) {
		// Using the main looper means handleMessage runs on the UI thread, whichever thread sends
		// the message.
		super(searchModifierView.appContext.getMainLooper());
		panel = searchModifierView;
	}

	/**
	 * Reports search and modify results and updates the float controller state.
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes without a case, such as 2, fall through the switch and are ignored.
		switch (msg.what) {
		case 0:
			StatsReporter.reportSearchResult(panel.appContext, true, "Fuzzy", panel.searchAttempts, panel.floatController.getAppLabel());
			panel.floatController.transition(3);
			panel.floatController.transition(3);
			break;
		case 1:
			StatsReporter.reportSearchResult(panel.appContext, false, "Fuzzy", panel.searchAttempts, panel.floatController.getAppLabel());
			panel.floatController.transition(4);
			break;
		case 3:
			panel.floatController.transition(2);
			break;
		case 4:
			StatsReporter.reportModifyResult(panel.appContext, true, panel.floatController.getAppLabel());
			panel.floatController.transition(6);
			break;
		case 5:
			StatsReporter.reportModifyResult(panel.appContext, false, panel.floatController.getAppLabel());
			panel.floatController.transition(7);
			break;
		}
	}
}
