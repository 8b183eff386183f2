package com.lanvolix.gameassistant.commonmodifier;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the floating window is shown, so the process is kept alive over the game.
 * CMModifierManager starts it in state 4 and stops it in state 0.
 */
public class CMService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
