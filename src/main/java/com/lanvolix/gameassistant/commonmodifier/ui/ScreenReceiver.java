package com.lanvolix.gameassistant.commonmodifier.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Closes the float dialog when the screen goes off, as the back key does.
 */
final class ScreenReceiver extends BroadcastReceiver {
    final FloatDialogActivity activity;

    private ScreenReceiver(FloatDialogActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored and only gives access to the private constructor.
     */
    ScreenReceiver(FloatDialogActivity activity, byte unused) {
        this(activity);
    }

    public final void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        this.activity.registerReceiver(this, filter);
    }

    /**
     * Each unregister needs a prior register.
     */
    public final void unregister() {
        this.activity.unregisterReceiver(this);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            this.activity.closeFloat();
        }
    }
}
