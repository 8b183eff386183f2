/*
 * Receives the UpdateInfo after notifyCallback has parsed the remote config.
 */
package com.lanvolix.gameassistant.update;

public interface UpdateCallback {
    void onUpdateInfo(UpdateInfo updateInfo);
}
