/*
 * Main-thread handler of a SearchKeyboardView that turns search and modify results into controller
 * transitions and statistics reports. Message 0, reported as search success, leads to transition
 * 3; 1, search failure, resets the search index and leads to transition 4; 3 leads to transition
 * 2; 4 and 5, modify success and failure, lead to transitions 6 and 7; other codes only reach
 * super.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.os.Handler;
import android.os.Message;

import com.lanvolix.gameassistant.statistics.StatsReporter;

/**
 * SearchKeyboardView中所持有的Handler
 * @ClassName: NormalSearchHandler
 */
final class NormalSearchHandler extends Handler {

		final SearchKeyboardView panel;
		
        public NormalSearchHandler(SearchKeyboardView panel)
        {
        	// Bound to the main looper of the panel's app context, so messages run on the UI
        	// thread whatever thread sends them.
        	super(panel.appContext.getMainLooper());
        	this.panel = panel;
        }
        
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	// The reported count is the history size plus one, e.g. 2 entries report 3.
                	StatsReporter.reportSearchResult(panel.appContext, true, "Normal", panel.historyList.size()+1, panel.floatController.getAppLabel());
                    panel.floatController.transition(3);
                    break;
                case 1:
                    StatsReporter.reportSearchResult(panel.appContext, false, "Normal", panel.historyList.size()+1, panel.floatController.getAppLabel());
                    // On failure the search index is reset before the transition.
                    SearchKeyboardView.resetSearchIndex(panel);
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
            super.handleMessage(msg);
        }
    }
