/*
 * Handler callback that RequestSender fires after 60 seconds pass with no new request sent; any
 * message shuts down the shared HTTP client and its reaper, ignoring errors.
 */
package com.um.ushow.main.network;

import android.os.Handler;
import android.os.Message;

final class CleanupCallback implements Handler.Callback {

    private RequestSender owner;

    CleanupCallback(RequestSender requestSender) {
        owner = requestSender;
    }

    @Override
    public final boolean handleMessage(Message message) {
        try {
            RequestTask.shutdownClient();
        } catch (Exception e) {

        }
        return true;
    }
}
