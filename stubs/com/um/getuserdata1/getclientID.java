// Stand-in for the outside ushow SDK's client id reader (com.um.getuserdata1.getclientID): there is
// no client id and no user data, so DeviceInfo uses its default source id.
package com.um.getuserdata1;

import android.content.Context;

public final class getclientID {

    public String getClientId(Context context) {
        return "";
    }

    public static String getUserDataFromMetaData(Context context) {
        return "";
    }
}
