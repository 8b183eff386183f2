package com.lanvolix.gameassistant.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DialogClickListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
    private Activity activity;

    public DialogClickListener(Activity activity) {
        this.activity = activity;
    }

    private void restartApp() {
        Intent i = new Intent("android.intent.action.MAIN");
        i.addCategory("android.intent.category.HOME");
        i.setFlags(268435456);
        this.activity.startActivity(i);
        System.exit(0);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        if (UpdateManager.updateInfo.forceUpdate && (this.activity instanceof Activity)) {
            restartApp();
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            // negative button
            case -2:
                if (UpdateManager.updateInfo.forceUpdate && (this.activity instanceof Activity)) {
                    restartApp();
                }
                break;
            // positive button
            case -1:
                if (UpdateManager.updateInfo.updateSource == 0) {
                    UpdateManager.sendActivityMessage(this.activity, 1);
                    return;
                }

                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(new StringBuilder("market://details?id=").append(UpdateManager.appContext.getApplicationInfo().packageName).toString()));
                    intent.setFlags(268435456);
					UpdateManager.appContext.startActivity(intent);
				} catch (Exception e) {
                    UpdateManager.sendResultMessage(3);
				}
                break;
        }
    }
}
