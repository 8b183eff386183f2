/*
 * Handles the buttons and the cancel action of the update prompt that UpdateHandler builds.
 * Declining or cancelling while a forced update is flagged sends the user to the home screen and
 * ends the process. Accepting either queues the in-app download (update source 0) or opens the
 * store page for this package. If no activity can take that store intent, result code 3 is
 * reported.
 */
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

    /**
     * Brings the home screen forward, then ends the process, so a declined forced update leaves
     * the app closed.
     */
    private void restartApp() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
            case DialogInterface.BUTTON_NEGATIVE:
                if (UpdateManager.updateInfo.forceUpdate && (this.activity instanceof Activity)) {
                    restartApp();
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Source 0 means an in-app download: message 1 makes UpdateHandler show the
                // progress dialog and start DownloadThread.
                if (UpdateManager.updateInfo.updateSource == 0) {
                    UpdateManager.sendActivityMessage(this.activity, 1);
                    return;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + UpdateManager.appContext.getApplicationInfo().packageName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					UpdateManager.appContext.startActivity(intent);
				} catch (Exception e) {
                    UpdateManager.sendResultMessage(3);
				}
                break;
        }
    }
}
