// Stand-in for the outside ushow SDK's app constants (com.um.sdk.AppInfoConstant): plain values of
// the app id, version, channel and terminal, and no signed-in user.
package com.um.sdk;

import android.content.Context;

public final class AppInfoConstant {
    public static final String APP_APPID = "1";
    public static final String APP_VER = "1.0";
    public static final String APP_COMPILE_DATE = "2014_01_01";
    public static final String CHANNEL_NO = "default";
    public static final int TERM_TYPE = 1;
    public static final int SERVICE_TYPE = 0;

    /** Never null: DeviceInfo compares it with the last one. */
    public static String getUserId(Context context) {
        return "";
    }
}
