package com.lanvolix.gameassistant.commonmodifier.ui;

import android.os.AsyncTask;
import android.view.View;

/**
 * Hides redTextView five seconds after execute(). The wait runs on a worker thread and the hide
 * runs on the UI thread.
 */
final class HideViewTask extends AsyncTask {
    HideViewTask(FloatDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        try {
            // An interrupt ends the wait early, and the view is still hidden.
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.activity.redTextView.setVisibility(View.GONE);
        super.onPostExecute(result);
    }

    final FloatDialogActivity activity;
}
