package com.lanvolix.gameassistant.commonmodifier.ui;

import com.lanvolix.gameassistant.update.UpdateCallback;
import com.lanvolix.gameassistant.update.UpdateInfo;
import com.lanvolix.gameassistant.update.UpdateManager;
import com.lanvolix.gameassistant.utils.AppUtils;

/**
 * Update callback: acts only on non-null info flagged autoUpdate whose versionCode is higher than
 * the installed version code.
 */
final class UpdateCheckListener implements UpdateCallback {
    final CMMainActivity mainActivity;

    UpdateCheckListener(CMMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onUpdateInfo(UpdateInfo info) {
        if(info != null && info.autoUpdate && info.versionCode > AppUtils.getVersionCode(this.mainActivity.activity, this.mainActivity.activity.getPackageName())) {
            UpdateManager.checkUpdate(this.mainActivity);
        }

    }
}
