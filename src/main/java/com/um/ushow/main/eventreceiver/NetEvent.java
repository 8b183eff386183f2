/*
 * Checks for a connected network through the shared UShow.appContext, which is dereferenced
 * directly and so must be set before the first call.
 */
package com.um.ushow.main.eventreceiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.um.ushow.main.UShow;

public final class NetEvent {

    /**
     * True when UShow.appContext's connectivity service has a connected network.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) UShow.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
