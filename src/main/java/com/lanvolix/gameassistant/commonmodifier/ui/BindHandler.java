/*
 * Runs search and modify outcomes on the handler's thread and turns each message code into a float
 * controller transition. Codes 0 and 1 come from onFloatCallback for callback types 2 and 3 and
 * are also reported to StatsReporter; 3 comes from type 1; 4 and 5 come from onFloatEvent. Any
 * other code only reaches the base handler.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.os.Handler;
import android.os.Message;

import com.lanvolix.gameassistant.statistics.StatsReporter;

final class BindHandler extends Handler {
    final BindSearchPanel panel;

    BindHandler(BindSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // searchCount is the number of searches that onPause started since the last float
                // event reset it to zero.
                StatsReporter.reportSearchResult(panel.appContext, true, "Bind", panel.searchCount, panel.floatController.getAppLabel());
                panel.floatController.transition(3);
                break;
            case 1:
                StatsReporter.reportSearchResult(panel.appContext, false, "Bind", panel.searchCount, panel.floatController.getAppLabel());
                panel.floatController.transition(4);
                break;
            case 3:
                panel.floatController.transition(2);
                break;
            case 4:
                panel.floatController.transition(6);
                break;
            case 5:
                panel.floatController.transition(7);
                break;
        }
        super.handleMessage(msg);
    }
}
