// Stand-in for the outside statistics SDK (class com.baidu.mobstat.e): every call is written to the
// Android log under the tag "mobstat" instead of being sent.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class e {
    public static final String TAG = "mobstat";

    /** App start with its channel. */
    public static void c(Context context, String channel) {
        Log.i(TAG, "start channel=" + channel);
    }

    /** Event with its id and label. */
    public static void a(Context context, String id, String label) {
        Log.i(TAG, "event " + id + " label=" + label);
    }

    /** Activity resumed. */
    public static void a(Activity activity) {
        Log.i(TAG, "resume " + activity.getClass().getName());
    }

    /** Activity paused. */
    public static void b(Activity activity) {
        Log.i(TAG, "pause " + activity.getClass().getName());
    }

    /** Named page start. */
    public static void a(Context context, String page) {
        Log.i(TAG, "page start " + page);
    }

    /** Named page end. */
    public static void b(Context context, String page) {
        Log.i(TAG, "page end " + page);
    }
}
