/*
 * Receives the game manager's messages on the dialog's thread. A what of 1 marks success and 2
 * marks failure; each is reported to StatsReporter with the game name before the views are
 * refreshed. Other codes are ignored.
 */
package com.lanvolix.gameassistant.singlegame.ui;

import android.os.Handler;
import android.os.Message;

import com.lanvolix.gameassistant.statistics.StatsReporter;

final class ModifyDialogHandler extends Handler {
    final ModifyDialog dialog;

    ModifyDialogHandler(final ModifyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 1:
            dialog.state = 1;
            StatsReporter.reportOneKeyModifyResult(dialog.context, true, dialog.gameName);
            dialog.updateState();
            break;
        case 2:
            dialog.state = 2;
            StatsReporter.reportOneKeyModifyResult(dialog.context, false, dialog.gameName);
            dialog.updateState();
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
