/*
 * Holds the fields parsed from the remote update config, shared through UpdateManager.
 */
package com.lanvolix.gameassistant.update;

public final class UpdateInfo {
    public boolean autoUpdate;
    public boolean forceUpdate;
    public String updateDate;
    public String updateLog;
    public int updateSource;
    public int versionCode;
    public String versionName;
}
