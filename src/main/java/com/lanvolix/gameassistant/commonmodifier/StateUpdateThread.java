/*
 * Calls the panel's onPause on a new thread when the UI state machine enters state 2.
 */
package com.lanvolix.gameassistant.commonmodifier;

final class StateUpdateThread extends Thread {

    final CMFloatDlgController controller;

    public StateUpdateThread(CMFloatDlgController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void run() {
        super.run();
        controller.dialogView.onPause();
    }

}
