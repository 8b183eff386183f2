package com.lanvolix.gameassistant.commonmodifier.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Bound to the activity's worker looper, so messages run off the main thread. Every code gets
 * default handling.
 */
final class MainActivityHandler extends Handler {
    final CMMainActivity mainActivity;

    public MainActivityHandler(CMMainActivity mainActivity) {
        super(mainActivity.workerLooper);
        this.mainActivity = mainActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            default:
                super.handleMessage(message);
        }
    }
}
