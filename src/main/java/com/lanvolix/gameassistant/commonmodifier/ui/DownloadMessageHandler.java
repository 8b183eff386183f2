package com.lanvolix.gameassistant.commonmodifier.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanvolix.gameassistant.R;

/**
 * Uses the main looper so toasts and statusView updates run on the UI thread.
 */
final class DownloadMessageHandler extends Handler {
    final CMMainActivity mainActivity;

    public DownloadMessageHandler(CMMainActivity mainActivity) {
        super(mainActivity.activity.getMainLooper());
        this.mainActivity = mainActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // what 1 is success and sends event 4, 2 is failure and sends event 5, and 3 is progress
        // carrying the value in arg1.
        switch(message.what) {
            case 1:
                Toast.makeText(this.mainActivity.activity, R.string.download_succeed, Toast.LENGTH_LONG).show();
                this.mainActivity.modifierController.handleEvent(4);
                break;
            case 2:
                // arg1 2 is a network error and 3 an SD card error. Any other value shows the
                // generic failure toast.
                int errorCode = message.arg1;
                if(errorCode == 2) {
                    Toast.makeText(this.mainActivity.activity, R.string.net_error, Toast.LENGTH_LONG).show();
                } else if(errorCode == 3) {
                    Toast.makeText(this.mainActivity.activity, R.string.sdcard_error, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.mainActivity.activity, R.string.download_failed, Toast.LENGTH_LONG).show();
                }

                this.mainActivity.modifierController.handleEvent(5);
                break;
            case 3:
                this.mainActivity.statusView.setDlRootProgress(message.arg1);
        }

        super.handleMessage(message);
    }
}
