/*
 * Holds one app's id, package name, display label and excluded flag; an empty or null label falls
 * back to the package name.
 */
package com.lanvolix.gameassistant.commonmodifier;

import android.text.TextUtils;

public final class AppInfo {

    public boolean isExcluded;

    public int appId;

    public String label;

    public String packageName;

    public AppInfo(int appId, String packageName, CharSequence label) {
        super();
        this.appId = appId;
        this.packageName = packageName;
        this.label = TextUtils.isEmpty(label) ? this.packageName : label.toString();
    }
}
