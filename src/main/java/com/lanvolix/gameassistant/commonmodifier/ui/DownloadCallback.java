/*
 * Download listener for CMMainActivity that turns download events into messages on the activity's
 * mainHandler or into manager events, and records through PrefsEditor whether the root download
 * succeeded. Progress goes out as message 3 with the percent in arg1; a good finish installs the
 * file and sends message 1; a failed finish sends message 2 carrying the error code in arg1.
 */
package com.lanvolix.gameassistant.commonmodifier.ui;

import android.os.Message;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;
import com.lanvolix.gameassistant.net.DownloadListener;
import com.lanvolix.gameassistant.utils.PrefsEditor;

import java.io.File;

/**
 * @ClassName: DownloadCallback
 */
final class DownloadCallback implements DownloadListener {

	final CMMainActivity activity;

	DownloadCallback(CMMainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCancelled() {
        Toast.makeText(activity.activity, R.string.download_canceled, Toast.LENGTH_LONG).show();
        // A cancel sends event 5 to the manager directly instead of posting a message, and marks
        // the root download as not enabled.
        activity.modifierController.handleEvent(5);
        PrefsEditor.setRootDownloadEnabled(activity.activity, false);
    }

    @Override
    public final void onProgress(int percent) {
        Message msg = activity.mainHandler.obtainMessage(3);
        msg.arg1 = percent;
        activity.mainHandler.sendMessage(msg);
    }

    @Override
    public final void onFinished(int errorCode, File file) {
        switch (errorCode) {
            case 0:        // 下载完成
                // Code 0 with a null or missing file counts as failure: message 2 goes out with
                // arg1 left at 0.
                if(file != null && file.exists()) {
                    activity.modifierController.installApk(file);
                    PrefsEditor.setRootDownloadEnabled(activity.activity, true);
                    Message msg = activity.mainHandler.obtainMessage(1);
                    activity.mainHandler.sendMessage(msg);
                }else {
                    PrefsEditor.setRootDownloadEnabled(activity.activity, false);
                    Message msg = activity.mainHandler.obtainMessage(2);
                    activity.mainHandler.sendMessage(msg);
                }
                break;
            case 3:
            case 2:
            case 1:
            	// Codes 1 to 3 delete any file left behind before reporting the failure.
            	if(file != null && file.exists())
                    file.delete();
            	PrefsEditor.setRootDownloadEnabled(activity.activity, false);
                Message msg = activity.mainHandler.obtainMessage(2);
                msg.arg1 = errorCode;
                activity.mainHandler.sendMessage(msg);
            	break;
            // Any other code is ignored: no message and no prefs change.
            default:
            	return;
        }
    }
}
