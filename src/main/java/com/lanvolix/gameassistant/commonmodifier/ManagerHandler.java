/*
 * Receives the root check result from RootCheckThread on the main looper and turns it into a
 * CMModifierManager event.
 */
package com.lanvolix.gameassistant.commonmodifier;

import android.os.Handler;
import android.os.Message;

final class ManagerHandler extends Handler {

    final CMModifierManager manager;

    public ManagerHandler(CMModifierManager manager) {
        super(manager.context.getMainLooper());
        this.manager = manager;
    }

    @Override
	public final void handleMessage(Message message) {
        switch (message.what) {
            case 0: {
                // arg1 0 becomes event 1; any other value becomes event 2.
                int cmd = message.arg1 == 0 ? 1 : 2;
                manager.handleEvent(cmd);
                break;
            }
        }
        super.handleMessage(message);
    }
}
