// Stand-in for the outside promotion SDK's launcher (com.ys.youshow.LaunchUtilManager): a launch is
// written to the Android log under the tag "youshow" with its channel instead of opening the SDK.
package com.ys.youshow;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class LaunchUtilManager {
    public static final String TAG = "youshow";

    private final String channel;

    private LaunchUtilManager(String channel) {
        this.channel = channel;
    }

    public static LaunchUtilManager getInstance(Context context, String channel) {
        return new LaunchUtilManager(channel);
    }

    public void launch(Intent intent) {
        Log.i(TAG, "launch " + intent + " channel=" + channel);
    }
}
