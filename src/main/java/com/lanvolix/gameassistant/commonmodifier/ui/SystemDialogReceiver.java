package com.lanvolix.gameassistant.commonmodifier.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Finishes the main activity on CLOSE_SYSTEM_DIALOGS, which the system sends on events such as
 * pressing Home.
 */
final class SystemDialogReceiver extends BroadcastReceiver {
    final CMMainActivity mainActivity;

    private SystemDialogReceiver(CMMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * The byte argument is ignored and only gives access to the private constructor.
     */
    SystemDialogReceiver(CMMainActivity mainActivity, byte unused) {
        this(mainActivity);
    }

    public final void register() {
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        this.mainActivity.registerReceiver(this, filter);
    }

    /**
     * Each unregister needs a prior register. Unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    public final void unregister() {
        this.mainActivity.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            this.mainActivity.finish();
        }

    }
}
