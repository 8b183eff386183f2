package com.lanvolix.gameassistant.commonmodifier.ui;

import com.lanvolix.gameassistant.update.UpdateManager;

/**
 * When run, calls the static UpdateManager.notifyCallback().
 */
final class UpdateCheckRunnable implements Runnable {
    final CMMainActivity mainActivity;

    UpdateCheckRunnable(CMMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        UpdateManager.notifyCallback();
    }
}
