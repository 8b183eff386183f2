/*
 * Checks for root off the main thread after a two-second pause and posts the result to
 * ManagerHandler as message 0, which turns it into a handleEvent call on the main thread.
 */
package com.lanvolix.gameassistant.commonmodifier;

import android.os.Message;

import com.lanvolix.gameassistant.utils.RootChecker;

final class RootCheckThread extends Thread {

    final CMModifierManager manager;

    RootCheckThread(CMModifierManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        super.run();

        try {
            // An interrupted or failed sleep is ignored and the check runs at once.
            Thread.sleep(2000); // 2s
        } catch (Exception e) {
        }

        Message message = manager.handler.obtainMessage(0);
        boolean success = RootChecker.isRooted();

        // arg1: 0 when rooted, 1 otherwise
        if (success) {
            message.arg1 = 0;
        } else {
            message.arg1 = 1;
        }
        manager.handler.sendMessage(message);
    }

}
